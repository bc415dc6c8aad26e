/*
 * Shows a full-screen, dimmed dialog with a single message and a close button. Its layout and
 * child views are looked up at runtime by name in the host app's package. The constructor inflates
 * that layout, shifts the content on notched screens and sets the window's bar flags. initData
 * sets the message text and then calls the overridden show, which stretches the window to full
 * screen.
 */
package com.tencent.slugsdk.newest.webview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.slugsdk.util.SlugDevice;
import com.tencent.slugsdk.util.SlugNotchScreen;

/**
 * 权限设置引导弹窗
 */

public class PermissionReminderView extends Dialog {

    private TextView mTextView;
    private RelativeLayout mRoot;
    private ImageView mClose;

    public PermissionReminderView(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        String packageName = context.getPackageName();
        // Each getIdentifier lookup returns 0 when the name is missing from the host package, so
        // the layout and the three ids must exist there.
        int viewId = context.getResources().getIdentifier("view_permission_reminder", "layout", packageName);
        int textId = context.getResources().getIdentifier("permission_text", "id", packageName);
        int closeId = context.getResources().getIdentifier("permission_close", "id", packageName);
        int layoutId = context.getResources().getIdentifier("root", "id", packageName);
        final View view = LayoutInflater.from(context).inflate(viewId, null);
        // Tapping outside does not close the dialog, so the close button's dismiss is the only
        // close path this class sets up.
        setCanceledOnTouchOutside(false);
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // An ARGB colour of 0xb3 alpha gives a black backdrop at about 70 % opacity.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#b3000000")));
        mTextView = findViewById(textId);
        mClose = findViewById(closeId);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mRoot = findViewById(layoutId);
        // 判断是否是刘海屏
        boolean isNotchScreen = SlugNotchScreen.isNotchScreen(context);
        // On notched screens the content is moved right by the notch height, except on devices for
        // which SlugDevice.isHuaWei returns true, where padding is cleared to zero.
        if (isNotchScreen) {
            if (SlugDevice.isHuaWei()) {
                // 华为刘海屏不做偏移
                mRoot.setPadding(0, 0, 0, 0);
            } else {
                // 适配刘海屏，把提示文案从 0,0 位置在向右偏移 notchHeight 高度
                mRoot.setPadding(SlugNotchScreen.getNotchHeight(context), 0, 0, 0);
            }
        }

        // Before KitKat the window is made fullscreen; from KitKat on, the status and navigation
        // bars are made translucent instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {

            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * The dialog is shown with whatever text is passed, so this must be called on a constructed
     * dialog and does not wait for a separate show call.
     */
    public void initData(String text) {
        mTextView.setText(text);
        show();
    }

    /**
     * 核心方法，通过设置Dialog的window属性，达到全屏效果
     */
    @Override
    public void show() {
        super.show();
        // FLAG_NOT_FOCUSABLE is set only while the size and fullscreen attributes are applied,
        // then cleared, so the dialog can take input again afterwards.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;

        // 全屏
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(params);
        getWindow().clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }


}
