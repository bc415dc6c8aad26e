/*
 * A singleton loading spinner for a web page host: constructing it decodes an embedded image,
 * scales it to the screen density and records the view as the shared static instance.
 * addViewToGroup centers the view inside a SlugLayout's container. The static start, cancel,
 * isLoading, destroy and showErrorDialog methods all act on that last-constructed instance. start
 * turns on an endless rotation and marks the view as loading, and cancel stops it and hides the
 * view. showErrorDialog, while loading, replaces the spinner with a modal dialog whose button
 * finishes the hosting Activity.
 */
package com.tencent.slugsdk.stable.webview;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.slugsdk.newest.webview.SlugLayout;
import com.tencent.slugsdk.util.SlugLog;

public class LoadingView extends ImageView {
    private static final String TAG = "LoadingView";

    /**
     * Last LoadingView constructed; every static method reads it and does nothing when it is null,
     * and destroy resets it.
     */
    private static LoadingView instance;
    /**
     * Hosting Activity, used both to build the error dialog and to finish the screen.
     */
    private Activity ctx;
    /**
     * True from a successful start until cancel; showError only reacts while this is set.
     */
    private boolean loading;
    /**
     * Built lazily by the first start and reused by later starts, so one animator drives the
     * rotation for the life of this view.
     */
    private ObjectAnimator animator;

    /**
     * Embedded image data, Base64-decoded into the spinner bitmap in the constructor.
     */
    private static final String BASE64IMG = "iVBORw0KGgoAAAANSUhEUgAAADIAAAAyCAYAAAAeP4ixAAAACXBIWXMAAAsTAAALEwEAmpwYAAAKTWlDQ1BQaG90b3Nob3AgSUNDIHByb2ZpbGUAAHjanVN3WJP3Fj7f92UPVkLY8LGXbIEAIiOsCMgQWaIQkgBhhBASQMWFiApWFBURnEhVxILVCkidiOKgKLhnQYqIWotVXDjuH9yntX167+3t+9f7vOec5/zOec8PgBESJpHmomoAOVKFPDrYH49PSMTJvYACFUjgBCAQ5svCZwXFAADwA3l4fnSwP/wBr28AAgBw1S4kEsfh/4O6UCZXACCRAOAiEucLAZBSAMguVMgUAMgYALBTs2QKAJQAAGx5fEIiAKoNAOz0ST4FANipk9wXANiiHKkIAI0BAJkoRyQCQLsAYFWBUiwCwMIAoKxAIi4EwK4BgFm2MkcCgL0FAHaOWJAPQGAAgJlCLMwAIDgCAEMeE80DIEwDoDDSv+CpX3CFuEgBAMDLlc2XS9IzFLiV0Bp38vDg4iHiwmyxQmEXKRBmCeQinJebIxNI5wNMzgwAABr50cH+OD+Q5+bk4eZm52zv9MWi/mvwbyI+IfHf/ryMAgQAEE7P79pf5eXWA3DHAbB1v2upWwDaVgBo3/ldM9sJoFoK0Hr5i3k4/EAenqFQyDwdHAoLC+0lYqG9MOOLPv8z4W/gi372/EAe/tt68ABxmkCZrcCjg/1xYW52rlKO58sEQjFu9+cj/seFf/2OKdHiNLFcLBWK8ViJuFAiTcd5uVKRRCHJleIS6X8y8R+W/QmTdw0ArIZPwE62B7XLbMB+7gECiw5Y0nYAQH7zLYwaC5EAEGc0Mnn3AACTv/mPQCsBAM2XpOMAALzoGFyolBdMxggAAESggSqwQQcMwRSswA6cwR28wBcCYQZEQAwkwDwQQgbkgBwKoRiWQRlUwDrYBLWwAxqgEZrhELTBMTgN5+ASXIHrcBcGYBiewhi8hgkEQcgIE2EhOogRYo7YIs4IF5mOBCJhSDSSgKQg6YgUUSLFyHKkAqlCapFdSCPyLXIUOY1cQPqQ28ggMor8irxHMZSBslED1AJ1QLmoHxqKxqBz0XQ0D12AlqJr0Rq0Hj2AtqKn0UvodXQAfYqOY4DRMQ5mjNlhXIyHRWCJWBomxxZj5Vg1Vo81Yx1YN3YVG8CeYe8IJAKLgBPsCF6EEMJsgpCQR1hMWEOoJewjtBK6CFcJg4Qxwicik6hPtCV6EvnEeGI6sZBYRqwm7iEeIZ4lXicOE1+TSCQOyZLkTgohJZAySQtJa0jbSC2kU6Q+0hBpnEwm65Btyd7kCLKArCCXkbeQD5BPkvvJw+S3FDrFiOJMCaIkUqSUEko1ZT/lBKWfMkKZoKpRzame1AiqiDqfWkltoHZQL1OHqRM0dZolzZsWQ8ukLaPV0JppZ2n3aC/pdLoJ3YMeRZfQl9Jr6Afp5+mD9HcMDYYNg8dIYigZaxl7GacYtxkvmUymBdOXmchUMNcyG5lnmA+Yb1VYKvYqfBWRyhKVOpVWlX6V56pUVXNVP9V5qgtUq1UPq15WfaZGVbNQ46kJ1Bar1akdVbupNq7OUndSj1DPUV+jvl/9gvpjDbKGhUaghkijVGO3xhmNIRbGMmXxWELWclYD6yxrmE1iW7L57Ex2Bfsbdi97TFNDc6pmrGaRZp3mcc0BDsax4PA52ZxKziHODc57LQMtPy2x1mqtZq1+rTfaetq+2mLtcu0W7eva73VwnUCdLJ31Om0693UJuja6UbqFutt1z+o+02PreekJ9cr1Dund0Uf1bfSj9Rfq79bv0R83MDQINpAZbDE4Y/DMkGPoa5hpuNHwhOGoEctoupHEaKPRSaMnuCbuh2fjNXgXPmasbxxirDTeZdxrPGFiaTLbpMSkxeS+Kc2Ua5pmutG003TMzMgs3KzYrMnsjjnVnGueYb7ZvNv8jYWlRZzFSos2i8eW2pZ8ywWWTZb3rJhWPlZ5VvVW16xJ1lzrLOtt1ldsUBtXmwybOpvLtqitm63Edptt3xTiFI8p0in1U27aMez87ArsmuwG7Tn2YfYl9m32zx3MHBId1jt0O3xydHXMdmxwvOuk4TTDqcSpw+lXZxtnoXOd8zUXpkuQyxKXdpcXU22niqdun3rLleUa7rrStdP1o5u7m9yt2W3U3cw9xX2r+00umxvJXcM970H08PdY4nHM452nm6fC85DnL152Xlle+70eT7OcJp7WMG3I28Rb4L3Le2A6Pj1l+s7pAz7GPgKfep+Hvqa+It89viN+1n6Zfgf8nvs7+sv9j/i/4XnyFvFOBWABwQHlAb2BGoGzA2sDHwSZBKUHNQWNBbsGLww+FUIMCQ1ZH3KTb8AX8hv5YzPcZyya0RXKCJ0VWhv6MMwmTB7WEY6GzwjfEH5vpvlM6cy2CIjgR2yIuB9pGZkX+X0UKSoyqi7qUbRTdHF09yzWrORZ+2e9jvGPqYy5O9tqtnJ2Z6xqbFJsY+ybuIC4qriBeIf4RfGXEnQTJAntieTE2MQ9ieNzAudsmjOc5JpUlnRjruXcorkX5unOy553PFk1WZB8OIWYEpeyP+WDIEJQLxhP5aduTR0T8oSbhU9FvqKNolGxt7hKPJLmnVaV9jjdO31D+miGT0Z1xjMJT1IreZEZkrkj801WRNberM/ZcdktOZSclJyjUg1plrQr1zC3KLdPZisrkw3keeZtyhuTh8r35CP5c/PbFWyFTNGjtFKuUA4WTC+oK3hbGFt4uEi9SFrUM99m/ur5IwuCFny9kLBQuLCz2Lh4WfHgIr9FuxYji1MXdy4xXVK6ZHhp8NJ9y2jLspb9UOJYUlXyannc8o5Sg9KlpUMrglc0lamUycturvRauWMVYZVkVe9ql9VbVn8qF5VfrHCsqK74sEa45uJXTl/VfPV5bdra3kq3yu3rSOuk626s91m/r0q9akHV0IbwDa0b8Y3lG19tSt50oXpq9Y7NtM3KzQM1YTXtW8y2rNvyoTaj9nqdf13LVv2tq7e+2Sba1r/dd3vzDoMdFTve75TsvLUreFdrvUV99W7S7oLdjxpiG7q/5n7duEd3T8Wej3ulewf2Re/ranRvbNyvv7+yCW1SNo0eSDpw5ZuAb9qb7Zp3tXBaKg7CQeXBJ9+mfHvjUOihzsPcw83fmX+39QjrSHkr0jq/dawto22gPaG97+iMo50dXh1Hvrf/fu8x42N1xzWPV56gnSg98fnkgpPjp2Snnp1OPz3Umdx590z8mWtdUV29Z0PPnj8XdO5Mt1/3yfPe549d8Lxw9CL3Ytslt0utPa49R35w/eFIr1tv62X3y+1XPK509E3rO9Hv03/6asDVc9f41y5dn3m978bsG7duJt0cuCW69fh29u0XdwruTNxdeo94r/y+2v3qB/oP6n+0/rFlwG3g+GDAYM/DWQ/vDgmHnv6U/9OH4dJHzEfVI0YjjY+dHx8bDRq98mTOk+GnsqcTz8p+Vv9563Or59/94vtLz1j82PAL+YvPv655qfNy76uprzrHI8cfvM55PfGm/K3O233vuO+638e9H5ko/ED+UPPR+mPHp9BP9z7nfP78L/eE8/sl0p8zAAAAIGNIUk0AAHolAACAgwAA+f8AAIDpAAB1MAAA6mAAADqYAAAXb5JfxUYAAAQQSURBVHja3NpdiFVVFAfw39yZScsKKS3oQyvUyrAQlOhDyTII+5AeMsiHwHoohUghIq23lJ6UerCXEAoSrCc1hECKJgpiqiE1QUhwsiKTIlHxYxynh1lD18v5umfO9V78w4F79l5n7/Pfe6+1/nuf2zUyMqIKLHx5Q2PRk1iN+XHfj434bMyg7/21qkJNa/A2dmARroxrEXZGXeVoBZEnsC6jfl3MVscTWVPAZnXVnfYUWOvNYl4zNmX7a/SvnoLPXY4ZOIdfMDROsl1N2I2UmpEEAm9gefyGE/gAm1IIfR+OnYX+jLrJmIUp6MZJHMZBnC/jI73YhhfrSIgI9GqQ6U54blOBAUyzuREP4Pq6tifhDtyX0l8ukZU56/1RLEso34n1Gc+tD5uk2b8n452uwZ1liCwrMLLPpZS/iaX4MpbGyfj9VNQlYVrWiOfZ9GQsq1sLELkto25HXEUxuYBNdyztY0WJDOE0JuY0fKpCuTEurZS1tL4t8Pw3Fea0fwvYnMPxZolsyskXp/BehUQGC+SnQ2khOIvID3glllgjjuOFiO1V4Qx+xHBK/REcKJsQt0eCez5C30h09jGOtkCn/YU+zMS14dwnIiEezvKjIhLld2xw8XACA52yH7no6Frw0vrSirPVaEYZXzIzUu8jC0NyzI77/eHUX3fIu07HHEyN+6PYg1/riazEioTNzzxsweY2k5iPuQ1lN8Q1gP4aFiSQqMeKmK12YVoCiXrMxfRabJrKqtyLgbsL2Myp1flEFma3kcjUIjaXTNSqRXTKw/42vmMRKXS0hq0FDLe2kcjeIja1EGlbMoy2hE27MJijvQYwOJZHNmNfRKe7ouznmIm+DnCB/lDGc3BdnVLeG0QvyOx9HfLSWTMzmCoaq/qs0Elaq2nFWYUyrqq/S1L9Ji49oyeKi40eZ56OoLANf7Tona4K/XRT9H8knP1YWSI9WOv/T2dwNR7G/XgnDiiqxAw8gwl1ZTNxb5wf7CuzsVreQKIeE/GaYqeDRTEFzzaQGEMvno5V0RSRXjye0/EkPFYhkQej3zR046Fmidzswk8JaZhVIZFbxmPTM869fG08YbQhhF5W4JHemJnhokR+w9kCjR/M2RAtrhvFQ9gd++wk/IMrcvr7W8pJZNrIn8bnOY2ezbBZilW4PZx3QvxeFXVp4i8PP5WJWh+GcEzCObwbwi1pJpZktLskZfs6IONs1+iR6TdliJzBW/jI6LHpWFk/Xs8QmIsLjGySzXl8Eu2eqSsfwnfxHsNlM/sQPo2rO6uhhvOnsjbD+AJfxV69FjvE3M/hPU0EmWHVoatAX3821WAL/h20Jhw7CwewsdP/HbS7Ipu2E9mDXRn1uzJySctkfFlsjwT4SBMJcVz4bwCKKeK8pyjrfgAAAABJRU5ErkJggg==";
    /**
     * Dialog message prefix; the failed URL is appended directly after it.
     */
    private static final String MESSAGE = "页面加载失败，请尝试重新打开 ";
    private static final String OK = "确定";
    private static final String TITLE = "提示";
    private static final int WEBVIEW_ID = 1;

    /**
     * Each construction replaces the static instance, so an older LoadingView is no longer
     * reachable through the static methods. Any decode or scaling failure is logged, and the view
     * is left without an image.
     */
    public LoadingView(Activity activity) {
        super(activity);

        try {
            ctx = activity;
            instance = this;

            byte bytes[] = Base64.decode(BASE64IMG, Base64.DEFAULT);
            float density = activity.getResources().getDisplayMetrics().density;
            // Density divided by 3 makes comp equal 1.0 at density 3, the xxhdpi scale.
            float comp = density / 3;
            // 135px at xxhdpi, scaled to the current density
            int size = (int) (135 * comp + 0.5f);

            // The bitmap is decoded at its natural size and then scaled to a square of size by
            // size pixels. For example, density 2.0 gives comp 0.667, 135 * 0.667 + 0.5 = 90.5,
            // and the cast yields 90. Density 1.5 gives 67.5 + 0.5, which is 68.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);
            this.setImageBitmap(scaledBitmap);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * The spinner is added with wrap-content RelativeLayout params and both centering rules, so it
     * sits in the middle of the container returned by layout.getView(). A failure while adding is
     * logged rather than thrown.
     */
    public void addViewToGroup(SlugLayout layout) {
        try {
            RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layout_params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
            layout_params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            layout.getView().addView(this, layout_params);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void cancel() {
        // This first block only validates state. Without an instance or an animator, which means
        // start never succeeded, cancel returns and leaves loading and visibility unchanged.
        try {
            if (instance == null) {
                return;
            }
            if (instance.animator == null) {
                return;
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
            return;
        }

        try {
            // The animator is cancelled only while loading, but loading is cleared and the view
            // hidden on every call that gets this far. That makes repeated cancels harmless.
            if (instance.loading) {
                instance.animator.cancel();
            }
            instance.loading = false;
            instance.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * The spinner is stopped before the reference is dropped, so the static methods become no-ops
     * and the Activity held in ctx is no longer reachable from the static field.
     */
    public static void destroy() {
        try {
            cancel();
            instance = null;
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Returns false when no instance exists, so callers need no null check.
     */
    public static boolean isLoading() {
        if (instance == null) {
            return false;
        } else {
            return instance.loading;
        }
    }

    /**
     * When not loading (never started, or already cancelled) nothing is shown, so a second failure
     * report after the first does not stack dialogs. The cancel call clears loading before the
     * dialog appears.
     */
    private void showError(String url) {
        try {
            if (loading) {
                cancel();
                try {
                    // The dialog is not cancelable, so back or outside touches do not dismiss it.
                    // Its only exit is the positive button, which finishes the Activity.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    AlertDialog dialog = builder.setTitle(TITLE).setMessage(MESSAGE + url).
                            setPositiveButton(OK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ctx.finish();
                                }
                            }).setCancelable(false).create();
                    dialog.show();
                    builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                        @Override
                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                            return true;
                        }
                    });
                } catch (Exception e) {
                    // If the dialog cannot be built or shown, the Activity is finished anyway, so
                    // a failed load ends the screen either way.
                    SlugLog.e(TAG, e);
                    ctx.finish();
                }
            }
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    /**
     * Static entry point that forwards to the current instance. It does nothing when the instance
     * is null or not loading.
     */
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
            if (instance.animator == null) {
                // The rotation property goes from 0 to 360 degrees every 900 ms at a constant
                // rate, restarting forever. The result is one full turn per 900 ms until cancel
                // stops it.
                ObjectAnimator animator = new ObjectAnimator();
                animator.setPropertyName("rotation");
                animator.setTarget(instance);
                animator.setFloatValues(0f, 360f);
                animator.setDuration(900);
                animator.setRepeatMode(ObjectAnimator.RESTART);
                animator.setRepeatCount(ObjectAnimator.INFINITE);
                animator.setInterpolator(new LinearInterpolator());
                instance.animator = animator;
            }
            // start is called on every invocation, including when the animator already exists, so
            // a later start after cancel reuses the same animator. Loading is set and the view
            // shown only after the animator starts without throwing.
            instance.animator.start();
            instance.loading = true;
            instance.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }
}
