package com.obretra.liveshow.wdiget.erroredittext;

import java.util.regex.Pattern;

/**
 * This validator checks a mainland China mobile number: 11 digits, starting with 1 and 3 to 9
 */
public class PhoneValidator extends PatternValidator {
    /**
     * Constructor
     * @param _customErrorMessage If there is a custom error message when the field is invalid
     */
    public PhoneValidator(String _customErrorMessage) {
        super(_customErrorMessage, Pattern.compile("1[3-9]\\d{9}"));
    }
}
