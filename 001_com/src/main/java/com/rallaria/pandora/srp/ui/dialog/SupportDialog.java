/*
 * Adds no behaviour to Dialog; the one constructor hands the context straight to it.
 */
package com.rallaria.pandora.srp.ui.dialog;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog that a float panel manages.
 */
public class SupportDialog extends Dialog {
    public SupportDialog(Context context) {
        super(context);
    }
}
