package com.obretra.liveshow.wdiget.erroredittext;

import java.util.regex.Pattern;

/**
 * This validator will check a password against a pattern of 6 to 16 word characters
 */
public class PasswordValidator extends PatternValidator {
    /**
     * Constructor
     * @param _customErrorMessage If there is a custom error message when the field is invalid
     */
    public PasswordValidator(String _customErrorMessage) {
        // \w covers letters, digits and underscore, and {6,16} bounds the run length, so a
        // five-character text like "abc12" never matches.
        super(_customErrorMessage, Pattern.compile("[\\w]{6,16}"));
    }
}
