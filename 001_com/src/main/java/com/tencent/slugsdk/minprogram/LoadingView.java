/*
 * A rotating spinner image, driven through static methods that all act on the most recently
 * constructed LoadingView. start() lazily builds one endless rotation animator, shows the view and
 * marks it loading. cancel() stops the animator and hides the view. showErrorDialog() acts only
 * while loading: it stops the spinner, then shows a dialog that cannot be cancelled, whose OK
 * button finishes the activity. destroy() drops the shared reference, so every later static call
 * does nothing until a new view is built.
 */
package com.tencent.slugsdk.minprogram;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;

public class LoadingView extends ImageView {
    private static final String TAG = "LoadingView";
    /**
     * Shared by all static methods; each of them returns early or reports false while it is null.
     */
    private static LoadingView instance;
    private Activity ctx;
    private ObjectAnimator animator;

    private boolean loading;
    private static final String TITLE = "提示";
    private static final String OK = "确定";
    private static final String MESSAGE = "页面加载失败，请尝试重新打开 ";

    public LoadingView(Activity ctx) {
        super(ctx);
        try {
            this.ctx = ctx;
            // Each new LoadingView replaces the previous one as the target of the static API.
            this.instance = this;

            setImageDrawable(SlugUtil.getDrawableResource(ctx, "slugsdk_loading"));
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void cancel() {
        if (instance == null) {
            return;
        }

        // The animator only exists after the first start(), so before that there is nothing to
        // stop or hide.
        if (instance.animator == null) {
            return;
        }

        try {
            // loading is cleared just below, so a repeated cancel() skips the animator and only
            // hides the view again.
            if (instance.loading) {
                instance.animator.cancel();
            }
            instance.loading = false;
            instance.setVisibility(INVISIBLE);
        } catch (Exception e) {} // 此处异常非错误
    }

    public static void destroy() {
        try {
            cancel();
            // After this, start(), cancel(), isLoading() and showErrorDialog() do nothing until
            // another LoadingView is constructed.
            instance = null;
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public static boolean isLoading() {
        if (instance == null) {
            return false;
        }
        return instance.loading;
    }

    private void showError(String url) {
        try {
            // cancel() sets loading to false, so a second call while the dialog is up shows no
            // second dialog.
            if (loading) {
                cancel();

                try {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setTitle(TITLE)
                            .setMessage(MESSAGE + url)
                            .setPositiveButton(OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ctx.finish();
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return true;
                        }
                    });
                } catch (Exception e) {
                    SlugLog.e(TAG, e);
                    // If the dialog cannot be built or shown, the activity is finished directly
                    // instead.
                    ctx.finish();
                }
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    public static void showErrorDialog(String url) {
        try {
            if (instance == null) {
                return;
            }

            instance.showError(url);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void start() {
        if (instance == null) {
            return;
        }

        try {
            SlugLog.i(TAG, "start loading start");

            // Built once and kept on the instance, so later start() calls reuse the same animator.
            if (instance.animator == null) {
                ObjectAnimator animator1 = new ObjectAnimator();
                animator1.setPropertyName("rotation");
                animator1.setTarget(instance);
                // One full turn every 900 ms, restarted from 0 without end at constant speed; only
                // cancel() stops it.
                animator1.setFloatValues(0.0f, 360.0f);
                animator1.setDuration(900);
                animator1.setRepeatMode(ValueAnimator.RESTART);
                animator1.setRepeatCount(ValueAnimator.INFINITE);
                animator1.setInterpolator(new LinearInterpolator());
                instance.animator = animator1;
            }
            instance.animator.start();
            instance.loading = true;
            instance.setVisibility(VISIBLE);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }
}
