package com.obretra.liveshow.wdiget.erroredittext;

import java.util.regex.Pattern;

/**
 * This validator checks that the whole text matches a pattern
 */
public class PatternValidator extends Validator {
    private Pattern pattern;

    /**
     * Constructor
     * @param _customErrorMessage If there is a custom error message when the field is invalid
     * @param _pattern The pattern the whole text must match
     */
    public PatternValidator(String _customErrorMessage, Pattern _pattern) {
        super(_customErrorMessage);
        pattern = _pattern;
    }

    @Override
    public boolean isValid(String text) {
        return pattern.matcher(text).matches();
    }
}
