/*
 * Stand-in for the embedded UI engine SDK's edit box (not in the tree): a plain EditText.
 */
package com.pelronix.embedded;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class PxOverlayedEditText extends EditText {
    public PxOverlayedEditText(Context context) {
        super(context);
    }

    public PxOverlayedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
