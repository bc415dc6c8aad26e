package com.rallaria.pandora.srp.ui.component.fontview;

/**
 * Stroke Font Info
 */
public class StrokeFontInfo {
    /**
     * Fields are set only in the constructor; no method here changes them.
     */
    private float mStrokeWidth;
    private int mTextColor;
    private int mStrokeColor;
    private String mFontPath;

    /**
     * Construct stroke font info
     * @param strokeColor       stroke color
     * @param strokeWidth       stroke width
     * @param textColor         text color
     * @param fontPath          font path
     */
    public StrokeFontInfo(int strokeColor, float strokeWidth, int textColor, String fontPath) {
        // Argument order differs from field order: stroke color comes first and text color third.
        this.mStrokeColor = strokeColor;
        this.mStrokeWidth = strokeWidth;
        this.mTextColor = textColor;
        this.mFontPath = fontPath;
    }

    /**
     * get font path
     * @return  font path
     */
    public String getFontPath() {
        return mFontPath;
    }

    /**
     * get stroke color
     * @return  stroke color
     */
    public int getStrokeColor() {
        return mStrokeColor;
    }

    /**
     * get stroke text color
     * @return  text stroke color
     */
    public int getStrokeTextColor() {
        // This is the fill color drawn over the outline, not the outline color.
        return mTextColor;
    }

    /**
     * get stroke width
     * @return stroke width
     */
    public float getStrokeWidth() {
        return mStrokeWidth;
    }
}
