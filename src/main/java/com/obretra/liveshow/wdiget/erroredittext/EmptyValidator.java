package com.obretra.liveshow.wdiget.erroredittext;

import android.text.TextUtils;

/**
 * This validator assert that the EditText has some content
 */
public class EmptyValidator extends Validator {
    /**
     * Constructor
     * @param _customErrorMessage If there is a custom error message when the field is invalid
     */
    public EmptyValidator(String _customErrorMessage) {
        super(_customErrorMessage);
    }

    /**
     * Assert that the string is not empty
     * @param string The content of the EditText
     * @return True if the text is not empty
     */
    @Override
    public boolean isValid(String string) {
        // TextUtils.isEmpty treats both null and a zero-length string as empty, so a null text
        // also fails this check.
        return !TextUtils.isEmpty(string);
    }
}
