/*
 * Resolves the outline and font settings shared by the stroked text widgets, and loads fonts onto
 * views. getInfo reads the app style whole_stroke_text once through the PSRStrokedFontTextView
 * styleable and keeps the result in static fields for the whole process. setFont looks a font path
 * up in the view's assets, then in the application's assets, then on the file system, and passes
 * the first match to FontUtils.
 */
package com.rallaria.pandora.srp.ui.component.fontview;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;

import com.rallaria.pandora.srp.util.FileUtil;
import com.rallaria.pandora.srp.util.FontUtils;
import com.rallaria.pandora.srp.util.ResUtil;
import com.rallaria.pandora.srp.util.log.LogUtil;

import java.io.IOException;
import java.util.Arrays;

/**
 * Stroke font util
 */
public class StrokeFontUtil {
    private static String TAG = "PSR " + StrokeFontUtil.class.getSimpleName();
    private static final String STYLE_NAME = "whole_stroke_text";
    /**
     * These fallbacks apply when a style or view omits an attribute; a stroke width of 0 makes the
     * widgets skip their outline pass.
     */
    public static final int DEFAULT_STROKE_COLOR = 0xff000000;
    public static final float DEFAULT_STROKE_WIDTH = 0;
    public static final int DEFAULT_STROKE_TEXT_COLOR = 0xffffffff;
    private static StrokeFontInfo cacheStrokeFontInfo;
    /**
     * The flag is set before any lookup, so every later call returns the cache, even for a
     * different Context. If the style was missing, the cache is null and the style is never looked
     * up again.
     */
    private static boolean isGetInfo = false;

    /**
     * get stroke font info
     * @param context     context
     * @return  stroke font info
     */
    public static StrokeFontInfo getInfo(Context context) {
        if (isGetInfo) {
            return cacheStrokeFontInfo;
        }
        isGetInfo = true;
        // A zero id means no such style was found, so the code ends in the null branch below.
        int styleId = ResUtil.getStyleId(context, STYLE_NAME);
        if (styleId != 0) {
            TypedArray typedArray = context.obtainStyledAttributes(styleId, ResUtil.getStyleableIntArray(context, "PSRStrokedFontTextView"));
            int defaultStrokeColor = typedArray.getColor(ResUtil.getStyleableFieldId(context, "PSRStrokedFontTextView", "strokeColor"), DEFAULT_STROKE_COLOR);
            float defaultStrokeWidth = typedArray.getDimension(ResUtil.getStyleableFieldId(context, "PSRStrokedFontTextView", "strokeWidth"), DEFAULT_STROKE_WIDTH);
            int defaultTextColor = typedArray.getColor(ResUtil.getStyleableFieldId(context, "PSRStrokedFontTextView", "strokeTextColor"), DEFAULT_STROKE_TEXT_COLOR);
            // The value is null when the style sets no fontPath; widgets then keep null unless
            // their own attribute gives a non-empty path.
            String defaultFontPath = typedArray.getString(ResUtil.getStyleableFieldId(context, "PSRStrokedFontTextView", "fontPath"));
            typedArray.recycle();
            cacheStrokeFontInfo = new StrokeFontInfo(defaultStrokeColor, defaultStrokeWidth, defaultTextColor, defaultFontPath);
            return cacheStrokeFontInfo;
        }
        cacheStrokeFontInfo = null;
        return cacheStrokeFontInfo;
    }

    /**
     * set font to View
     * @param view      View
     * @param fontPath  font path
     */
    public static void setFont(View view, String fontPath) {
        if (!TextUtils.isEmpty(fontPath) && view != null) {
            try {
                // The path is split at the last slash. For example, "fonts/a.ttf" gives dir
                // "fonts" and fileName "a.ttf"; "a.ttf" has index -1, so dir stays "" (the asset
                // root) and fileName starts at 0.
                int index = fontPath.lastIndexOf("/");
                String dir = "";
                if (index != -1) {
                    dir = fontPath.substring(0, index);
                }
                String fileName = fontPath.substring(index + 1, fontPath.length());
                // The exact file name is matched against the listing of dir, with the view's own
                // context tried before the application context.
                if (Arrays.asList(view.getContext().getAssets().list(dir)).contains(fileName)) {
                    // View Attach Assets
                    FontUtils.getInstance().replaceFontFromAsset(view, fontPath);
                } else if (Arrays.asList(view.getContext().getApplicationContext().getAssets().list(dir)).contains(fileName)) {
                    // ApplicationContext Attach Assets
                    FontUtils.getInstance().replaceFontFromApplicationAsset(view, fontPath);
                } else if (FileUtil.isExistFile(fontPath)) {
                    // File
                    FontUtils.getInstance().replaceFontFromFile(view, fontPath);
                } else {
                    LogUtil.i(TAG, "replaceFontFromFile fail because not font be found!");
                }
            } catch (IOException e) {
                // AssetManager.list can throw; the error is only logged, and no font is applied.
                e.printStackTrace();
                LogUtil.e(TAG, "setFont fail : " + e.getMessage());
            }
        }
    }
}
