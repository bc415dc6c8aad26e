/*
 * A row of two image buttons for a menu and a close action, built in code and reporting clicks to
 * a Callback. initView creates the menu button, gives it a generated id, and places the close
 * button to its right using that id. Backgrounds are drawables looked up by resource name.
 * setStyle swaps both names between two groups and reapplies them to the existing buttons.
 */
package com.tencent.slugsdk.minprogram;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;

public class MenuCloseButton extends RelativeLayout {
    private final String TAG = "MenuCloseButton";
    private MenuCloseButton instance;
    private Activity ctx;

    public ImageButton menuButton;
    private RelativeLayout.LayoutParams menuButtonLP;

    public ImageButton closeButton;
    private RelativeLayout.LayoutParams closeButtonLP;

    private Callback callback;

    /**
     * Drawable resource names that initView uses for the first backgrounds; setStyle overwrites
     * them.
     */
    private String groupMenuStyle = "slugsdk_btn_group1_menu_style";
    private String groupCloseStyle = "slugsdk_btn_group1_close_style";

    /**
     * Exceptions during the build are only logged, so buttons created before the failure remain
     * and later ones stay null.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public MenuCloseButton(Activity ctx, Callback callback) {
        super(ctx);

        try {
            this.instance = this;
            this.ctx = ctx;
            this.callback = callback;

            initView();
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initView() {
        try {
            SlugLog.i(TAG, "start initView");
            menuButton = new ImageButton(ctx);
            menuButtonLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            // Both sizes are passed through SlugUtil.densityPx rather than used as raw pixels.
            menuButtonLP.width = SlugUtil.densityPx(ctx, 86);
            menuButtonLP.height = SlugUtil.densityPx(ctx, 64);

            menuButton.setBackground(SlugUtil.getDrawableResource(ctx, groupMenuStyle));

            // A generated id is required because the close button's RIGHT_OF rule below refers to
            // it.
            menuButton.setId(RelativeLayout.generateViewId());

            addView(menuButton, menuButtonLP);

            menuButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlugLog.i(TAG, "menuButton onclick");
                    // With a null callback, taps are only logged.
                    if (callback != null) {
                        callback.menuButtonClick(menuButton);
                    }
                }
            });

            closeButton = new ImageButton(ctx);
            closeButtonLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            closeButtonLP.width = SlugUtil.densityPx(ctx, 88);
            closeButtonLP.height = SlugUtil.densityPx(ctx, 64);

            closeButton.setBackground(SlugUtil.getDrawableResource(ctx, groupCloseStyle));

            closeButton.setId(RelativeLayout.generateViewId());

            // Places the close button directly to the right of the menu button, forming one row.
            closeButtonLP.addRule(RelativeLayout.RIGHT_OF, menuButton.getId());
            addView(closeButton, closeButtonLP);

            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SlugLog.i(TAG, "closeButton onclick");
                    if (callback != null) {
                        callback.closeButtonClick(closeButton);
                    }
                }
            });
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

    }

    /**
     * type 2 selects the group2 drawables; any other value, including 0 or negative, selects
     * group1. It uses the buttons made in initView, so it only works on a fully built view.
     */
    public void setStyle(int type) {
        try {
            SlugLog.i(TAG, "start setStyle");

            if (type == 2) {
                this.groupMenuStyle = "slugsdk_btn_group2_menu_style";
                this.groupCloseStyle = "slugsdk_btn_group2_close_style";
            } else {
                this.groupMenuStyle = "slugsdk_btn_group1_menu_style";
                this.groupCloseStyle = "slugsdk_btn_group1_close_style";
            }

            menuButton.setBackground(SlugUtil.getDrawableResource(ctx, groupMenuStyle));
            closeButton.setBackground(SlugUtil.getDrawableResource(ctx, groupCloseStyle));
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Each method receives the button that was tapped.
     */
    public interface Callback {
        void menuButtonClick(View v);
        void closeButtonClick(View v);
    }
}
