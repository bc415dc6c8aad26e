/*
 * Draws text with an outline by painting it twice: first with the paint in stroke style and the
 * stroke color, then again in fill style with the fill color on top. Colors, width and font path
 * take defaults from StrokeFontUtil's info first, styled attributes then override them, and the
 * font is applied last. A stroke width of 0 turns all of this off, so drawing, setTextColor and
 * setTextAppearance act as in a plain TextView. Between the two passes, colors are swapped by
 * writing TextView's private current-color fields through reflection.
 */
package com.rallaria.pandora.srp.ui.component.fontview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rallaria.pandora.srp.util.ResUtil;
import com.rallaria.pandora.srp.util.log.LogUtil;

import java.lang.reflect.Field;

public class StrokedFontTextView extends TextView {
    private int defaultStrokeColor = Color.BLACK;//默认的描边颜色
    private float defaultStrokeWidth = 0;//默认的描边宽度，为0表示不显示描边
    private int defaultTextColor = Color.WHITE;//默认的填充颜色

    /**
     * Values resolved at construction and used by onDraw; an mStrokeWidth of 0 selects plain
     * TextView behavior everywhere in this class.
     */
    private int mStrokeColor;//描边颜色
    private float mStrokeWidth;//描边宽度
    private int mTextColor;//文本填充颜色
    private String mFontPath;//字体路径

    /**
     * Taken from super.getPaint() on the first stroked draw and null until then; the reflection
     * setters below are only called from onDraw after it is set.
     */
    private TextPaint mTextPaint;

    public StrokedFontTextView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public StrokedFontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public StrokedFontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // Must run before the attributes are read, because the info values become the fallbacks
        // passed to getColor and getDimension; attrs is null for the code-only constructor.
        initTypeArrayByStrokeFontInfo(context);
        TypedArray a = context.obtainStyledAttributes(attrs,
                ResUtil.getStyleableIntArray(context, "PSRStrokedFontTextView"), defStyle, 0);
        initTypeArrayByAttrs(context, a);
        // Applied after both sources are read, so a font path from the attributes wins over the
        // one from StrokeFontInfo.
        StrokeFontUtil.setFont(this, mFontPath);
    }

    private void initTypeArrayByAttrs(Context context, TypedArray a) {
        mStrokeColor = a.getColor(ResUtil.getStyleableFieldId(context,
                "PSRStrokedFontTextView", "strokeColor"), defaultStrokeColor);
        // getDimension converts units to pixels; for example, 2dp on a density-3 screen gives 6.0.
        mStrokeWidth = a.getDimension(ResUtil.getStyleableFieldId(context,
                "PSRStrokedFontTextView", "strokeWidth"), defaultStrokeWidth);
        mTextColor = a.getColor(ResUtil.getStyleableFieldId(context,
                "PSRStrokedFontTextView", "strokeTextColor"), defaultTextColor);
        String fontPath = a.getString(ResUtil.getStyleableFieldId(context,
                "PSRStrokedFontTextView", "fontPath"));
        // A missing or empty attribute keeps the path taken from StrokeFontInfo instead of
        // clearing it.
        if (!TextUtils.isEmpty(fontPath)) {
            mFontPath = fontPath;
        }
        // The array is recycled here, so callers must not use it afterwards.
        a.recycle();
    }

    /**
     * 从StrokeFontInfo初始化(主要用于填充默认值)
     * @param context
     */
    private void initTypeArrayByStrokeFontInfo(Context context) {
        StrokeFontInfo strokeFontInfo = StrokeFontUtil.getInfo(context);
        if (strokeFontInfo != null) {
            defaultStrokeColor = strokeFontInfo.getStrokeColor();
            defaultStrokeWidth = strokeFontInfo.getStrokeWidth();
            defaultTextColor = strokeFontInfo.getStrokeTextColor();
            mFontPath = strokeFontInfo.getFontPath();
        }
    }

    /**
     * Sets the hint color TextView draws with without going through its public setters, then sets
     * the cached paint color; if reflection fails, the error is logged and only the paint color
     * changes.
     */
    private void setHintTextColorUserReflection(int color) {
        Field field;
        try {
            field = TextView.class.getDeclaredField("mCurHintTextColor");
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

    private void setTextColorUserReflection(int color) {
        Field field;
        try {
            // Writing mCurTextColor directly bypasses this class's own setTextColor override,
            // which while stroking only stores mTextColor and invalidates instead of changing the
            // drawn color.
            field = TextView.class.getDeclaredField("mCurTextColor");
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
        // 如果描边厚度为0，则按照普通的TextView来处理
        if (mStrokeWidth != 0) {
            // 拿到TextView 自动生成的TextPaint
            if (mTextPaint==null) {
                mTextPaint = super.getPaint();
            }

            // Text takes precedence over hint; when both are empty, only the single normal draw at
            // the end runs.
            if (!TextUtils.isEmpty(super.getText())) {
                // 获取当前textview的画笔颜色
                int textColor = super.getCurrentTextColor();
                //设置画笔为描边颜色
                setTextColorUserReflection(mStrokeColor);
                //设置描边厚度
                mTextPaint.setStrokeWidth(mStrokeWidth);
                //设置描边样式
                mTextPaint.setStyle(Paint.Style.STROKE);
                //绘制描边，原始绘制方法有复用
                super.onDraw(canvas);
                //恢复画笔为本来的字体颜色
                if (mTextColor == -1) {
                    // A fill color of -1 means "use the color the view had before the stroke
                    // pass"; that captured color is then kept in mTextColor for later frames.
                    mTextColor = textColor;
                }
                setTextColorUserReflection(mTextColor);

                //设置描边厚度为0，设置描边样式为填充描边,绘制内容。
                mTextPaint.setStrokeWidth(0);
                // Width 0 and FILL_AND_STROKE leave the paint ready for the final super.onDraw,
                // which paints the fill over the outline.
                mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            }else if (!TextUtils.isEmpty(super.getHint())) {//主要是结合EditText做描边内容的显示
                //获取hint的颜色
                int hintColor = super.getCurrentHintTextColor();
                //设置画笔为描边颜色
                setHintTextColorUserReflection(mStrokeColor);
                //设置描边厚度
                mTextPaint.setStrokeWidth(mStrokeWidth);
                //设置描边样式
                mTextPaint.setStyle(Paint.Style.STROKE);
                //绘制描边颜色
                super.onDraw(canvas);
                //恢复画笔为本来的字体颜色
                setHintTextColorUserReflection(hintColor);

                //设置描边宽度为0，样式为填充颜色
                mTextPaint.setStrokeWidth(0);
                // Same reset as the text branch, so the final draw fills the hint over its
                // outline.
                mTextPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            }
        }
        //绘制文本（有描边时在描边之上绘制填充）
        super.onDraw(canvas);
    }

    @Override
    public void setTextAppearance(Context context, int resid) {
        super.setTextAppearance(context, resid);

        // With no stroke, only the superclass applies the appearance, and the stroke attributes in
        // that style are not read.
        if (this.mStrokeWidth == 0) {
            return;
        }
        // Rereads this view's stroke attributes from the appearance style; any attribute the style
        // omits falls back to the default fields, not to the previous m-values.
        TypedArray a = context.obtainStyledAttributes(resid,
                ResUtil.getStyleableIntArray(context, "PSRStrokedFontTextView"));
        initTypeArrayByAttrs(context, a);
        invalidate();
        StrokeFontUtil.setFont(this, mFontPath);
    }

    //设置文本填充颜色
    @Override
    public void setTextColor(int color) {
        // While stroking, the fill color is only stored here and applied through reflection in
        // onDraw, so the two draw passes can swap colors freely.
        if (mStrokeWidth != 0) {
            this.mTextColor = color;
            invalidate();
        } else {
            super.setTextColor(color);
        }
    }
}
