/*
 * Outlines the text of an EditText: with a non-zero stroke width, onDraw calls the base draw
 * twice, first with the paint in stroke style and the stroke color, then in fill style and the
 * text color. Settings are resolved in order from the shared style (StrokeFontUtil.getInfo) and
 * then from the view's PSRStrokedFontTextView attributes, after which the font is applied with
 * StrokeFontUtil.setFont. Colors reach the base draw by reflective writes to TextView's
 * mCurTextColor plus direct TextPaint changes. setTextColor and setTextAppearance update the
 * stroke fields and invalidate, but only while stroking is active.
 */
package com.rallaria.pandora.srp.ui.component.fontview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.TextView;

import com.rallaria.pandora.srp.util.ResUtil;
import com.rallaria.pandora.srp.util.log.LogUtil;

import java.lang.reflect.Field;

/**
 * Stroke font edittext
 */
public class StrokedFontEditText extends EditText {
    /**
     * This is obtained from getPaint() the first time a stroked draw happens, and is needed by
     * setTextColorUserReflection, which only onDraw calls after that.
     */
    private TextPaint mTextPaint;
    private String mFontPath;
    private int mStrokeColor;
    private float mStrokeWidth;
    private int mTextColor;
    /**
     * These are fallback values, overwritten by the shared style's values when one is found, and
     * then used when the view's attributes omit a value.
     */
    private int defaultStrokeColor = StrokeFontUtil.DEFAULT_STROKE_COLOR;
    private float defaultStrokeWidth = StrokeFontUtil.DEFAULT_STROKE_WIDTH;
    private int defaultTextColor = StrokeFontUtil.DEFAULT_STROKE_TEXT_COLOR;

    public StrokedFontEditText(Context context) {
        super(context);
        init(context, null, 0);
    }

    public StrokedFontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public StrokedFontEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        initTypeArrayByStrokeFontInfo(context);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResUtil.getStyleableIntArray(context, "PSRStrokedFontTextView"), defStyle, 0);
        // These attributes must be read after the shared style, because the shared values serve as
        // their fallbacks.
        initTypeArrayByAttrs(context, typedArray);
        StrokeFontUtil.setFont(this, this.mFontPath);
    }

    private void initTypeArrayByAttrs(Context context, TypedArray typedArray) {
        mStrokeColor = typedArray.getColor(ResUtil.getStyleableFieldId(context, "PSRStrokedFontTextView", "strokeColor"), defaultStrokeColor);
        mStrokeWidth = typedArray.getDimension(ResUtil.getStyleableFieldId(context, "PSRStrokedFontTextView", "strokeWidth"), defaultStrokeWidth);
        mTextColor = typedArray.getColor(ResUtil.getStyleableFieldId(context, "PSRStrokedFontTextView", "strokeTextColor"), defaultTextColor);
        String fontPath = typedArray.getString(ResUtil.getStyleableFieldId(context, "PSRStrokedFontTextView", "fontPath"));
        // Only a non-empty path replaces the one taken from the shared style.
        if (!TextUtils.isEmpty(fontPath)) {
            mFontPath = fontPath;
        }
        typedArray.recycle();
    }

    private void initTypeArrayByStrokeFontInfo(Context context) {
        StrokeFontInfo info = StrokeFontUtil.getInfo(context);
        if (info != null) {
            defaultStrokeColor = info.getStrokeColor();
            defaultStrokeWidth = info.getStrokeWidth();
            defaultTextColor = info.getStrokeTextColor();
            mFontPath = info.getFontPath();
        }
    }

    private void setTextColorUserReflection(int color) {
        try {
            Field field = TextView.class.getDeclaredField("mCurTextColor");
            field.setAccessible(true);
            field.set(this, color);
            field.setAccessible(false);
        } catch (NoSuchFieldException e) {
            LogUtil.e("ContentValues", "NoSuchFieldException:" + e.toString());
        } catch (IllegalArgumentException e) {
            LogUtil.e("ContentValues", "IllegalArgumentException:" + e.toString());
        } catch (IllegalAccessException e) {
            LogUtil.e("ContentValues", "IllegalAccessException:" + e.toString());
        }
        mTextPaint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zero width means no outline, just the one base draw at the end.
        if (mStrokeWidth != 0) {
            if (mTextPaint == null) {
                mTextPaint = this.getPaint();
            }
            int currentTextColor = this.getCurrentTextColor();
            // The reflective write sets the color the base draw uses; any failure is logged, and
            // the paint color is still set.
            setTextColorUserReflection(mStrokeColor);
            mTextPaint.setStrokeWidth(mStrokeWidth);
            mTextPaint.setStyle(Paint.Style.STROKE);

            // This pass draws the outline, in stroke style.
            super.onDraw(canvas);

            // For example, when strokeTextColor is the default 0xffffffff, the fill uses the color
            // the view had before this draw, and that color is kept in mTextColor from now on.
            if (mTextColor == 0xffffffff) {
                mTextColor = currentTextColor;
            }

            setTextColorUserReflection(mTextColor);
            mTextPaint.setStrokeWidth(0);
            // After drawing, the paint is left in fill mode with mCurTextColor at the fill color.
            mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        }
        // This is the fill pass over the outline, or the only draw with no stroke.
        super.onDraw(canvas);
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);
        // Views without a stroke get only the base appearance; the new style cannot add a stroke.
        if (mStrokeWidth == 0) {
            return;
        }
        // Values absent from resid fall back to the shared-style defaults, not to the view's
        // current ones.
        TypedArray typedArray = context.obtainStyledAttributes(resid, ResUtil.getStyleableIntArray(context, "PSRStrokedFontTextView"));
        initTypeArrayByAttrs(context, typedArray);
        invalidate();
        StrokeFontUtil.setFont(this, this.mFontPath);
    }

    @Override
    public void setTextColor(int color) {
        // Stroking views keep the color for the fill pass only, and it is drawn after invalidate;
        // 0xffffffff becomes the current text color at that draw.
        if (mStrokeWidth != 0) {
            mTextColor = color;
            invalidate();
        } else {
            super.setTextColor(color);
        }
    }
}
