package com.obretra.liveshow.wdiget.erroredittext;

/**
 * Base for one rule on the field text. A null message means no custom message, and hasErrorMessage
 * reports exactly that.
 */
public abstract class Validator {
    protected String errorMessage = null;

    /**
     * Constructor
     * @param _customErrorMessage If there is a custom error message when the field is invalid
     */
    public Validator(String _customErrorMessage) {
        errorMessage = _customErrorMessage;
    }

    /**
     * Boolean to know if we have an error message or not
     * @return True if we have a custom error message
     */
    public boolean hasErrorMessage()
    {
        // Only null counts as having no message, so an empty string still returns true here.
        return (errorMessage != null);
    }

    /**
     * Return the error message
     * @return CharSequence for the error if we have one
     */
    public String getErrorMessage()
    {
        return errorMessage;
    }

    /**
     * Function to perform the validity check
     * @param text The content to check
     * @return True if the field is ok
     */
    public abstract boolean isValid(String text);
}
