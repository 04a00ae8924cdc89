package com.obretra.liveshow.wdiget.erroredittext;

/**
 * Allows to validate the text of an EditText with a list of validators.
 */
public interface EditTextValidator {
    /**
     * Will add a validator to the list of validators to test when <code>testValidity()</code> is launched
     * @param validator The validator to add
     */
    void addValidator(Validator validator) throws IllegalArgumentException;

    /**
     * Will launch validation tests for all validators added to the list
     * @return True if all validators are valid
     */
    boolean testValidity();
}
