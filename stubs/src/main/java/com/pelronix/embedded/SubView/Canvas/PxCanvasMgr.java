/*
 * Stand-in for the embedded UI engine SDK's canvas font registry (not in the tree): keeps the
 * fonts handed in and the default font.
 */
package com.pelronix.embedded.SubView.Canvas;

import android.graphics.Typeface;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class PxCanvasMgr {
    private static PxCanvasMgr sInstance;
    private final Map<String, Typeface> mFonts = new HashMap<String, Typeface>();
    private String mDefaultFontName = "";
    private int mDefaultFontSize = 0;

    public static synchronized PxCanvasMgr Ptr() {
        if (sInstance == null) {
            sInstance = new PxCanvasMgr();
        }
        return sInstance;
    }

    public static synchronized void Destroy() {
        sInstance = null;
    }

    public boolean AddFontByBuffer(String family, byte[] data) {
        if (family == null || data == null || data.length == 0) {
            return false;
        }
        mFonts.put(family, Typeface.DEFAULT);
        return true;
    }

    public boolean AddFontByPath(String family, String path) {
        if (family == null || path == null || !new File(path).isFile()) {
            return false;
        }
        mFonts.put(family, Typeface.createFromFile(path));
        return true;
    }

    public String DefaultFontName() {
        return mDefaultFontName;
    }

    public int DefaultFontSize() {
        return mDefaultFontSize;
    }

    public void SetDefaultFontName(String name) {
        mDefaultFontName = name;
    }

    public void SetDefaultFontSize(int size) {
        mDefaultFontSize = size;
    }
}
