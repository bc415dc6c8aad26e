/*
 * A single shared instance with no state. Each public method creates one Typeface from an asset or
 * file path and hands it to a depth-first walk of the view tree, so every TextView found shares
 * that one typeface.
 */
package com.rallaria.pandora.srp.util;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets a font on a text view, or on every text view inside a view group.
 */
public class FontUtils {
    private static final FontUtils sInstance = new FontUtils();

    public static FontUtils getInstance() {
        return sInstance;
    }

    public void replaceFontFromAsset(View view, String path) {
        replaceFont(view, Typeface.createFromAsset(view.getContext().getAssets(), path));
    }

    public void replaceFontFromApplicationAsset(View view, String path) {
        replaceFont(view, Typeface.createFromAsset(view.getContext().getApplicationContext().getAssets(), path));
    }

    public void replaceFontFromFile(View view, String path) {
        replaceFont(view, Typeface.createFromFile(path));
    }

    private void replaceFont(View view, Typeface typeface) {
        // TextView is tested first, so its subclasses such as Button and EditText also get the
        // font. Views that are neither a TextView nor a ViewGroup are left alone.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                replaceFont(group.getChildAt(i), typeface);
            }
        }
    }
}
