/*
 * Detects new screenshots by watching the MediaStore image tables and reporting likely screenshot
 * files to one registered callback. start posts work to the main thread: it records the start
 * time, stores the callback and registers one observer each for the internal and external image
 * URIs. On every change notice, the observer queries the newest image by DATE_TAKEN and drops
 * repeats, images older than the start time and paths that look unlike screenshots. Anything left
 * goes to the callback on the main thread. stop clears the callback and unregisters both
 * observers, and a second start is ignored until stop has run.
 */
package com.evrivel.ue4;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ScreenShotDetect {
    private static final String TAG = "ScreenShotDetect";

    /**
     * 调用 {@link #start(Context, ScreenShotCallback)} 时记录的时间，
     * 比该时间早的图片不会触发回调。
     */
    private static long sStartListenTime = 0L;

    /**
     * 截屏回调
     */
    private static ScreenShotCallback sCallback = null;

    /**
     * 主线程 Handler
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 只处理 onChange(boolean selfChange)，在其中主动查询最新的图片
     */
    private static final ContentObserver sInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, sMainHandler);
    /**
     * Both observers are built with the main-thread Handler, so onChange and every read or write
     * of the static fields below happen on the main thread, alongside the Runnables posted by
     * start and stop.
     */
    private static final ContentObserver sExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sMainHandler);

    /**
     * These are matched as plain substrings of the lowercased path, and the first hit is enough.
     * For example, "/sdcard/Pictures/Screenshots/a.png" lowercases to a path that contains
     * "screenshot".
     */
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap",
            "snap", "截屏"
    };

    /**
     * Filled in by the first successful start and not cleared by stop, so later starts keep using
     * it.
     */
    private static Context sApplicationContext = null;

    /**
     * getFilePathFromContentResolver 执行结果的 key， 取值 {@link String}
     */
    private static final String PIC_PATH = "PIC_PATH";

    /**
     * getFilePathFromContentResolver 执行结果的 key， 取值 {@link Long}
     */
    private static final String PIC_DELAY = "PIC_DELAY";

    /**
     * 尝试从 ContentResolver 获取图片
     *
     * @param out 接收图片信息
     */
    @SuppressLint("InlinedApi")
    private static void getFilePathFromContentResolver(Uri contentUri, Map<String, Object> out) {
        if (contentUri == null) {
            Log.w(TAG, "getFilePathFromContentResolver contentUri is null");
            return;
        }

        // Until start has run there is no context to query with, so a change notice then yields no
        // result.
        if (sApplicationContext == null) {
            Log.w(TAG, "getFilePathFromContentResolver sApplicationContext is null");
            return;
        }

        final ContentResolver contentResolver = sApplicationContext.getContentResolver();
        if (contentResolver == null) {
            Log.w(TAG, "getFilePathFromContentResolver contentResolver is null");
            return;
        }

        // A missing permission is only logged and the query still runs; if the provider then
        // throws, the catch below swallows it and no screenshot is reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (sApplicationContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                Log.w(TAG, "getFilePathFromContentResolver READ_EXTERNAL_STORAGE Not GRANTED");
            }
        }

        Cursor cursor = null;
        try {
            // From Android Q on, sort order, limit and offset go in query-argument Bundle keys.
            // Older versions append "limit 1 offset 0" to the sort-order string, which only works
            // if the provider passes that text straight into its SQL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                final Bundle queryArgs = new Bundle();
                //排序的列名
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[]{MediaStore.Images.ImageColumns.DATE_TAKEN});

                //指定顺序，是升序还是降序
                queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);
                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
                queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, 0);
                cursor = contentResolver.query(contentUri, null, queryArgs, null);
            } else {
                final String sortOrder = MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC" + " limit 1 offset 0";
                cursor = contentResolver.query(contentUri, null, null, null, sortOrder);
            }

            if (cursor == null) {
                Log.w(TAG, "getFilePathFromContentResolver cursor is null");
                return;
            }

            // An empty image table gives an empty cursor, so there is nothing to report.
            if (!cursor.moveToFirst()) {
                Log.w(TAG, "getFilePathFromContentResolver cursor !cursor.moveToFirst()");
                return;
            }

            int dataIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            int dateTakenIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN);

            // getColumnIndex returns -1 for a column the result lacks, and reading with -1 would
            // throw.
            if (dataIndex < 0 || dateTakenIndex < 0) {
                Log.w(TAG, "getFilePathFromContentResolver dataIndex:" + dataIndex + " dateTakenIndex:" + dateTakenIndex);
                return;
            }

            final String data = cursor.getString(dataIndex);
            final long dateTaken = cursor.getLong(dateTakenIndex);
            Log.d(TAG, "getFilePathFromContentResolver data:" + data + " dateTaken:" + dateTaken);

            if (TextUtils.isEmpty(data)) {
                return;
            }

            // Several change notices can arrive for the same newest image; comparing with the last
            // path seen ensures each image is handled at most once.
            if (TextUtils.equals(sLastOnChangePicPath, data)) {
                Log.d(TAG, "getFilePathFromContentResolver data equals sLastOnChangePicPath");
                return;
            }

            // The path is recorded before the time and directory checks, so an image rejected
            // below is also skipped on later notices instead of being checked again.
            sLastOnChangePicPath = data;

            // The check runs only while start's timestamp is set. With a start time of 1000 ms, an
            // image taken at 900 ms is ignored because it existed before listening began.
            if (sStartListenTime > 0 && dateTaken < sStartListenTime) {
                Log.d(TAG, "getFilePathFromContentResolver dateTaken:"
                        + dateTaken + " < sStartListenTime:" + sStartListenTime);
                return;
            }

            // The delay is the time from capture to detection: now = 5000 and dateTaken = 4200
            // give 800 ms. A negative value means the capture time is later than the clock, and
            // that image is dropped.
            final long delay = System.currentTimeMillis() - dateTaken;
            Log.d(TAG, "getFilePathFromContentResolver delta:" + delay);

            if (delay < 0) {
                return;
            }

            // This is empty below Android Q, so only the keyword test below applies there.
            String screenShotDir = getPublicScreenshotDirectoryPath();
            if (!TextUtils.isEmpty(screenShotDir)) {
                Log.d(TAG, "screenShotDir:" + screenShotDir + " \ndata:" + data);
                if (data.startsWith(screenShotDir)) {
                    out.put(PIC_PATH, data);
                    out.put(PIC_DELAY, delay);
                    return;
                }
            }

            // The path is lowercased so the keywords match names such as "Screenshot_x.png"
            // regardless of case.
            final String lowerData = data.toLowerCase(Locale.getDefault());
            for (String keyword : KEYWORDS) {
                if (lowerData.contains(keyword)) {
                    out.put(PIC_PATH, data);
                    out.put(PIC_DELAY, delay);
                    break;
                }
            }
        } catch (Throwable t) {
            Log.w(TAG, "getFilePathFromContentResolver " + t);
        } finally {
            // The cursor is closed on every exit path, including the early returns inside the try.
            if (cursor != null && !cursor.isClosed()) cursor.close();
        }
    }

    /**
     * 获取系统截图目录的位置，低于 Android Q 时返回空字符串
     */
    private static String getPublicScreenshotDirectoryPath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final File screenShotPublicDirectory =
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_SCREENSHOTS);
            if (screenShotPublicDirectory != null) {
                return screenShotPublicDirectory.getAbsolutePath();
            } else {
                Log.w(TAG, "getPublicScreenshotDirectoryPath DIRECTORY_SCREENSHOTS file is null");
                return "";
            }
        } else {
            return "";
        }
    }

    /**
     * This holds the newest image path already processed. It starts empty, stop does not reset it,
     * and it is read and written only on the main thread.
     */
    private static String sLastOnChangePicPath = "";

    /**
     * 处理媒体内容变化
     */
    private static void handleMediaContentChange(Uri contentUri) {
        // An empty map means no screenshot was found. The instanceof checks leave picPath empty or
        // delay at 0 if a key holds an unexpected type.
        Map<String, Object> out = new HashMap<>();
        getFilePathFromContentResolver(contentUri, out);

        String picPath = "";
        if (out.containsKey(PIC_PATH)) {
            final Object value = out.get(PIC_PATH);
            if (value instanceof String) {
                picPath = (String) value;
            }
        }

        long delay = 0L;
        if (out.containsKey(PIC_DELAY)) {
            final Object value = out.get(PIC_DELAY);
            if (value instanceof Long) {
                delay = (Long) value;
            }
        }

        if (!TextUtils.isEmpty(picPath)) {
            // This can be null when a notice was already queued on the main thread before stop
            // cleared the callback.
            if (sCallback == null) {
                Log.w(TAG, "handleMediaContentChange sCallback is null");
                return;
            }

            Log.d(TAG, "handleMediaContentChange onScreenShot picPath:" + picPath);
            sCallback.onScreenShot(picPath, delay);
        }
    }

    /**
     * 监听 MediaStore 图片内容的变化
     */
    private static class MediaContentObserver extends ContentObserver {
        private final Uri mContentUri;

        /**
         * Creates a content observer.
         */
        MediaContentObserver(Uri contentUri, Handler handler) {
            // Passing the handler makes the framework deliver onChange on that handler's thread.
            super(handler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            Log.d(TAG, ">>> onChange selfChange:" + selfChange);
            super.onChange(selfChange);
            // Each observer passes its own table URI, so the newest-image query runs against the
            // table that changed.
            handleMediaContentChange(mContentUri);
        }
    }

    /**
     * 开启截图监听
     *
     * @param callback 捕捉到截图之后的回调，在主线程执行。
     */
    public static void start(Context context, ScreenShotCallback callback) {
        // Checks and state changes run later on the main thread, in the order they were posted, so
        // the caller gets no result. A null argument or a repeated start only logs.
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    Log.w(TAG, "start context is null");
                    return;
                }

                if (callback == null) {
                    Log.w(TAG, "start callback is null");
                    return;
                }

                // A non-null callback marks the detector as running; a second start is refused
                // until stop clears it.
                if (sCallback != null) {
                    Log.w(TAG, "ScreenShotDetect has already start, please stop first");
                    return;
                }

                final ContentResolver contentResolver = context.getContentResolver();
                if (contentResolver == null) {
                    Log.w(TAG, "start ContentResolver is null");
                    return;
                }

                // The application context is kept instead of the one passed in, so an Activity
                // given as context is not held by the static field.
                if (sApplicationContext == null)
                    sApplicationContext = context.getApplicationContext();

                // Images whose DATE_TAKEN is earlier than this moment are filtered out in
                // getFilePathFromContentResolver.
                sStartListenTime = System.currentTimeMillis();
                sCallback = callback;
                // The true flag also delivers changes to URIs under each table, such as single
                // image rows.
                contentResolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, sInternalObserver);
                contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, sExternalObserver);
                Log.d(TAG, "start success");
            }
        });
    }

    /**
     * 停止截图监听
     */
    public static void stop(Context context) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (context == null) {
                    Log.w(TAG, "stop context is null");
                    return;
                }

                if (sCallback == null) {
                    Log.w(TAG, "ScreenShotDetect please start first");
                    return;
                }

                final ContentResolver contentResolver = context.getContentResolver();
                if (contentResolver == null) {
                    Log.w(TAG, "stop ContentResolver is null");
                    return;
                }

                // Resetting the start time and callback lets a later start succeed. Both static
                // observers are unregistered through the resolver of the context given here.
                sStartListenTime = 0;
                sCallback = null;
                contentResolver.unregisterContentObserver(sInternalObserver);
                contentResolver.unregisterContentObserver(sExternalObserver);
                Log.d(TAG, "stop success");
            }
        });
    }

    /**
     * Implemented by the caller, it receives the screenshot's file path and the delay in
     * milliseconds between its DATE_TAKEN and detection; it is called on the main thread.
     */
    public interface ScreenShotCallback {
        void onScreenShot(String picPath, long delay);
    }
}
