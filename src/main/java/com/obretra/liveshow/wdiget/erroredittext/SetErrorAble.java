package com.obretra.liveshow.wdiget.erroredittext;

import android.graphics.drawable.Drawable;

/**
 * Contract for an EditText that shows its error either in a popup or in a text view beneath it.
 * The betterSetError overloads differ only in which of icon, popup choice and delay they pass.
 */
public interface SetErrorAble {
    /**
     * This will control how much pixel should be added to the padding of the popup error
     * @param left Pixels added to the left
     * @param top Pixels added to the top
     * @param right Pixels added to the right
     * @param bottom Pixels added to the bottom
     */
    public void setErrorPopupPadding(int left, int top, int right, int bottom);

    /**
     * Will set the error message in the EditText's content either in a popup view or in a textview under the EditText
     * @param error message for the error
     * @param icon Icon to display in the error' popup
     */
    public void betterSetError(CharSequence error, Drawable icon);

    /**
     * Will set the error message in the EditText's content either in a popup view or in a textview under the EditText
     * @param error message for the error
     */
    public void betterSetError(CharSequence error);

    /**
     * Will set the error message in the EditText's content either in a popup view or in a textview under the EditText
     * @param error message for the error
     * @param showErrorPopup Set to false if you want to show a textview instead of a popup view containing the error
     */
    public void betterSetError(CharSequence error, boolean showErrorPopup);

    /**
     * Will set the error message in the EditText's content either in a popup view or in a textview under the EditText
     * @param error message for the error
     * @param icon Icon to display in the error' popup
     * @param showErrorPopup Set to false if you want to show a textview instead of a popup view containing the error
     */
    public void betterSetError(CharSequence error, Drawable icon, boolean showErrorPopup);

    /**
     * Will set the error message in the EditText's content either in a popup view or in a textview under the EditText
     * @param error message for the error
     * @param showErrorPopup Set to false if you want to show a textview instead of a popup view containing the error
     * @param delayErrorTest This will wait the error test incase you want to show some message
     */
    public void betterSetError(CharSequence error, boolean showErrorPopup, boolean delayErrorTest);

    /**
     * Will set the error message in the EditText's content either in a popup view or in a textview under the EditText
     * @param error message for the error
     * @param icon Icon to display in the error' popup
     * @param showErrorPopup Set to false if you want to show a textview instead of a popup view containing the error
     * @param delayErrorTest This will wait the error test incase you want to show some message
     */
    public void betterSetError(CharSequence error, Drawable icon, boolean showErrorPopup, boolean delayErrorTest);

    /**
     * Returns the field text as a String, the form that Validator.isValid takes.
     */
    public String getTextContent();

    /**
     * This and the next method have the same signatures as EditText.setError, so an EditText
     * subclass meets them without extra code.
     */
    public void setError(CharSequence error);

    public void setError(CharSequence error, Drawable icon);
}
