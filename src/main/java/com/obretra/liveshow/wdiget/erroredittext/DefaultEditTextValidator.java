package com.obretra.liveshow.wdiget.erroredittext;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the validators of one field in the order they were added; the first one that fails shows
 * its message on the field.
 */
public class DefaultEditTextValidator implements EditTextValidator {
    private SetErrorAble editText;
    private List<Validator> validators = new ArrayList<Validator>();

    public DefaultEditTextValidator(SetErrorAble _editText) {
        editText = _editText;
    }

    @Override
    public void addValidator(Validator validator) throws IllegalArgumentException {
        if (validator == null) {
            throw new IllegalArgumentException("validator is null");
        }
        validators.add(validator);
    }

    @Override
    public boolean testValidity() {
        String text = editText.getTextContent();
        for (Validator validator : validators) {
            if (!validator.isValid(text)) {
                editText.betterSetError(validator.getErrorMessage());
                return false;
            }
        }
        editText.setError(null);
        return true;
    }
}
