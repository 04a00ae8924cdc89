package com.obretra.liveshow.wdiget.erroredittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText whose errors go through the field's own error display (setError): with the popup the
 * field takes the focus so the message pops up at once, without it only the error icon shows
 * until the user focuses the field.
 */
public class SetErrorAbleEditText extends EditText implements SetErrorAble {

    public SetErrorAbleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The field's own error popup has no padding setting, so this changes nothing.
     */
    @Override
    public void setErrorPopupPadding(int left, int top, int right, int bottom) {
    }

    @Override
    public void betterSetError(CharSequence error, Drawable icon) {
        betterSetError(error, icon, true, false);
    }

    @Override
    public void betterSetError(CharSequence error) {
        betterSetError(error, null, true, false);
    }

    @Override
    public void betterSetError(CharSequence error, boolean showErrorPopup) {
        betterSetError(error, null, showErrorPopup, false);
    }

    @Override
    public void betterSetError(CharSequence error, Drawable icon, boolean showErrorPopup) {
        betterSetError(error, icon, showErrorPopup, false);
    }

    @Override
    public void betterSetError(CharSequence error, boolean showErrorPopup, boolean delayErrorTest) {
        betterSetError(error, null, showErrorPopup, delayErrorTest);
    }

    /**
     * With delayErrorTest the error is set on the next turn of the message loop, after what is
     * already queued (e.g. a message shown first).
     */
    @Override
    public void betterSetError(final CharSequence error, final Drawable icon,
                               final boolean showErrorPopup, boolean delayErrorTest) {
        Runnable setErrorRunnable = new Runnable() {
            @Override
            public void run() {
                if (showErrorPopup) {
                    requestFocus();
                }
                if (icon == null) {
                    setError(error);
                } else {
                    setError(error, icon);
                }
            }
        };
        if (delayErrorTest) {
            post(setErrorRunnable);
        } else {
            setErrorRunnable.run();
        }
    }

    @Override
    public String getTextContent() {
        return getText().toString();
    }
}
