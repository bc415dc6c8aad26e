/*
 * Detects new screenshots by watching the internal and external image tables of the media store
 * and passing matching image paths to a listener, which by default forwards them to a native
 * method. Call init first to build the two observers, then startListen to register them; each
 * change notification queries the newest image row, and handleMediaRowData filters it by capture
 * time, size against the cached screen size, and path keywords. Paths that pass are then
 * de-duplicated and throttled before onShot is called. stopListen unregisters and resets the
 * listen time and the seen-path list, and shutdown also drops the observers so init is needed
 * again.
 */
package com.tencent.tmgp.pubgmhd;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import java.io.FileNotFoundException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ScreenShotListenManager {
    private static final String TAG = "ScreenShotListenManager";
    /**
     * Shared by every instance and filled once by the first constructor; null means the size
     * lookup failed and the size filter is skipped.
     */
    private static Point sScreenRealSize;
    private static final String[] MEDIA_PROJECTIONS;
    private static final String[] MEDIA_PROJECTIONS_API_16;
    private static final String[] KEYWORDS;
    /**
     * Recent paths already delivered, oldest first, capped at 20 entries by checkCallback.
     */
    private final List<String> sHasCallbackPaths;
    private MediaContentObserver mExternalObserver;
    private MediaContentObserver mInternalObserver;
    private boolean mIsListen;
    /**
     * Wall-clock time of the last delivered screenshot; reset to 0 by startListen so the first
     * shot is never throttled.
     */
    private long mLastOnShotTime;
    private OnScreenShotListener mListener;
    /**
     * Wall-clock time startListen began; rows captured earlier are rejected, and 0 after
     * stopListen.
     */
    private long mStartListenTime;
    private final Handler mUiHandler;
    private Context mContext;

    /**
     * Returns true if the path was already delivered, otherwise records it and returns false. At
     * 20 stored paths the five oldest are removed before adding, so the list goes 20 -> 15 -> 16
     * and never exceeds 20.
     */
    private boolean checkCallback(String imagePath) {
        if (this.sHasCallbackPaths.contains(imagePath)) {
            Log.w("ScreenShotListenManager", "levin ScreenShotManager checkCallback already call");
            return true;
        } else {
            if (this.sHasCallbackPaths.size() >= 20) {
                for(int i = 0; i < 5; ++i) {
                    this.sHasCallbackPaths.remove(0);
                }
            }

            this.sHasCallbackPaths.add(imagePath);
            return false;
        }
    }

    /**
     * Accepts a row only if it passes three filters in order: time, size, then path keyword; the
     * first failure logs its reason and returns false.
     */
    private boolean checkScreenShot(String data, long dateTaken, int width, int height) {
        long nowTime = System.currentTimeMillis();
        // The capture time must fall after listening started and at most 10 seconds before now,
        // e.g. a row taken 12000 ms ago is rejected even if listening began earlier.
        if (dateTaken >= this.mStartListenTime && nowTime - dateTaken <= 10000L) {
            // The size check is skipped when the screen size is unknown; either orientation is accepted
            if (sScreenRealSize == null || (width <= sScreenRealSize.x && height <= sScreenRealSize.y || width <= sScreenRealSize.y && height <= sScreenRealSize.x)) {
                if (TextUtils.isEmpty(data)) {
                    Log.w("ScreenShotListenManager", "levin ScreenShotManager checkScreenShot path is empty");
                    return false;
                } else {
                    // Lowercasing makes the keyword test case-insensitive, e.g.
                    // "/DCIM/Screenshots/a.png" matches "screenshot".
                    data = data.toLowerCase();
                    String[] keywords = KEYWORDS;
                    int length = KEYWORDS.length;

                    for(int i = 0; i < length; ++i) {
                        String keyWork = keywords[i];
                        if (data.contains(keyWork)) {
                            return true;
                        }
                    }

                    Log.w("ScreenShotListenManager", "levin ScreenShotManager checkScreenShot Path not match!");
                    return false;
                }
            } else {
                Log.w("ScreenShotListenManager", "levin ScreenShotManager checkScreenShot Size not match!");
                return false;
            }
        } else {
            Log.w("ScreenShotListenManager", "levin ScreenShotManager checkScreenShot Time not match!dateTaken=" + dateTaken + ",mStartListenTime=" + this.mStartListenTime + ",currentTime=" + nowTime);
            return false;
        }
    }

    /**
     * Decodes only the image header, so no pixel memory is allocated; if decoding fails
     * BitmapFactory leaves both dimensions at -1, which then pass the size check.
     */
    private Point getImageSize(String imagePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        return new Point(options.outWidth, options.outHeight);
    }

    /**
     * Picks the physical display size by API level: the display mode on 23+, getRealSize on 17 to
     * 22, and the getRawWidth/getRawHeight methods by reflection below that. If an exception
     * escapes the outer try, the Point is still returned, left at 0 by 0 rather than null.
     */
    private Point getRealScreenSize() {
        Point screenSize = null;

        try {
            screenSize = new Point();
            WindowManager mWindowManager = (WindowManager)this.mContext.getSystemService(Context.WINDOW_SERVICE);
            Display mDisplay = mWindowManager.getDefaultDisplay();
            if (Build.VERSION.SDK_INT >= 23) {
                Display.Mode mode = mDisplay.getMode();
                screenSize.set(mode.getPhysicalWidth(), mode.getPhysicalHeight());
            } else if (Build.VERSION.SDK_INT >= 17) {
                mDisplay.getRealSize(screenSize);
            } else {
                try {
                    Method mGetRawW = Display.class.getMethod("getRawWidth", new Class[0]);
                    Method mGetRawH = Display.class.getMethod("getRawHeight", new Class[0]);
                    screenSize.set(((Integer)mGetRawW.invoke(mDisplay, new Object[0])).intValue(), ((Integer)mGetRawH.invoke(mDisplay, new Object[0])).intValue());
                } catch (Exception e) {
                    // Falls back to the application display size, which can be smaller than the
                    // physical screen.
                    screenSize.set(mDisplay.getWidth(), mDisplay.getHeight());
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return screenSize;
    }

    /**
     * Reads only the newest image row of the given table and hands it to handleMediaRowData; any
     * exception is printed and the cursor is always closed in finally.
     */
    private void handleMediaContentChange(Uri contentUri) {
        Cursor cursor = null;

        try {
            // On API 30 and later the limit and sort order are passed as query-argument keys, with
            // sort direction 1 meaning descending, so only the most recently added row comes back.
            if (Build.VERSION.SDK_INT >= 30) {
                Bundle queryArgs = new Bundle();
                queryArgs.putStringArray("android:query-arg-sort-columns", new String[]{"date_added"});
                queryArgs.putInt("android:query-arg-sort-direction", 1);
                queryArgs.putInt("android:query-arg-limit", 1);
                cursor = this.mContext.getContentResolver().query(contentUri, MEDIA_PROJECTIONS_API_16, queryArgs, null);
            } else {
                // Older releases take the limit appended to the sort-order string; below API 16
                // the projection has no width or height columns.
                cursor = this.mContext.getContentResolver().query(contentUri, Build.VERSION.SDK_INT < 16 ? MEDIA_PROJECTIONS : MEDIA_PROJECTIONS_API_16, (String)null, (String[])null, "date_added desc limit 1");
            }

            if (cursor == null) {
                Log.e("ScreenShotListenManager", "levin handleMediaContentChange Deviant logic.");
                return;
            }

            if (!cursor.moveToFirst()) {
                Log.d("ScreenShotListenManager", "levin handleMediaContentChange Cursor no data.");
                return;
            }

            int dataIndex = cursor.getColumnIndex("_data");
            int dateTakenIndex = cursor.getColumnIndex("datetaken");
            int widthIndex = -1;
            int heightIndex = -1;
            // The indices stay -1 when the columns are absent, which sends control to the
            // file-decoding fallback below.
            if (Build.VERSION.SDK_INT >= 16) {
                widthIndex = cursor.getColumnIndex("width");
                heightIndex = cursor.getColumnIndex("height");
            }

            String imagePath = cursor.getString(dataIndex);
            long dateTaken = cursor.getLong(dateTakenIndex);

            int width;
            int height;
            if (widthIndex >= 0 && heightIndex >= 0) {
                width = cursor.getInt(widthIndex);
                height = cursor.getInt(heightIndex);
            } else {
                Point point = this.getImageSize(imagePath);
                width = point.x;
                height = point.y;
            }

            // May throw FileNotFoundException from the listener; the catch below swallows it.
            handleMediaRowData(imagePath, dateTaken, width, height);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }

        }

    }

    /**
     * After checkScreenShot passes, delivers only when a listener is set and the path is new, and
     * at most once per second. The path is recorded by checkCallback before the throttle test, so
     * a throttled path is not delivered on a later notification either.
     */
    private void handleMediaRowData(String data, long dateTaken, int width, int height) throws FileNotFoundException {
        Log.d("ScreenShotListenManager", "levin ScreenShotManager handleMediaRowData");
        if (checkScreenShot(data, dateTaken, width, height)) {
            Log.d("ScreenShotListenManager", "levin ScreenShotManager handleMediaRowData path = " + data + "; size = " + width + " * " + height + "; date = " + dateTaken);
            if (this.mListener != null && !checkCallback(data)) {
                long nowTime = System.currentTimeMillis();
                Log.d("ScreenShotListenManager", "levin ScreenShotManager handleMediaRowData path=" + data + ",nowTime=" + nowTime);
                // E.g. a shot 600 ms after the previous one is dropped; 1000 ms or more is
                // delivered.
                if (nowTime - this.mLastOnShotTime < 1000L) {
                    Log.w("ScreenShotListenManager", "levin ScreenShotManager handleMediaRowData too frequently!");
                    return;
                }

                this.mLastOnShotTime = nowTime;
                this.mListener.onShot(data);
            } else {
                Log.w("ScreenShotListenManager", "levin ScreenShotManager handleMediaRowData but not screenshot: path = " + data + "; size = " + width + " * " + height + "; date = " + dateTaken);
            }
        }

    }

    /**
     * Both observers use a main-looper handler, so onChange and its media query run on the main
     * thread.
     */
    public void init() {
        this.mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, this.mUiHandler);
        this.mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, this.mUiHandler);
    }

    public void setListener(OnScreenShotListener listener) {
        this.mListener = listener;
        Log.d("ScreenShotListenManager", "levin ScreenShotManager Init : setListener");
    }

    public void shutdown() {
        this.stopListen();
        this.mInternalObserver = null;
        this.mExternalObserver = null;
    }

    /**
     * Does nothing if already listening or if init has not run, since both observers would be null
     * and mIsListen stays false. On API 29 and later descendant URIs are also observed.
     */
    public void startListen() {
        if (!this.mIsListen) {
            this.sHasCallbackPaths.clear();
            this.mStartListenTime = System.currentTimeMillis();
            this.mLastOnShotTime = 0L;
            if (this.mInternalObserver != null) {
                this.mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, Build.VERSION.SDK_INT >= 29, this.mInternalObserver);
                this.mIsListen = true;
            }

            if (this.mExternalObserver != null) {
                this.mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Build.VERSION.SDK_INT >= 29, this.mExternalObserver);
                this.mIsListen = true;
            }

        }
    }

    /**
     * Unregister failures are printed and ignored so the state is reset regardless.
     */
    public void stopListen() {
        if (this.mIsListen) {
            if (this.mInternalObserver != null) {
                try {
                    this.mContext.getContentResolver().unregisterContentObserver(this.mInternalObserver);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.mIsListen = false;
            }

            if (this.mExternalObserver != null) {
                try {
                    this.mContext.getContentResolver().unregisterContentObserver(this.mExternalObserver);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.mIsListen = false;
            }

            this.mStartListenTime = 0L;
            this.sHasCallbackPaths.clear();
        }
    }

    /**
     * Implemented in native code; the default listener set in the constructor calls it for each
     * delivered path.
     */
    public native void ScreenshotCallback(String imagePath);

    static {
        MEDIA_PROJECTIONS = new String[]{"_data", "datetaken"};
        MEDIA_PROJECTIONS_API_16 = new String[]{"_data", "datetaken", "width", "height"};
        // Matched as plain substrings of the lowercased path, so "snap" also matches any path
        // containing it.
        KEYWORDS = new String[]{"screenshot", "screen_shot", "screen-shot", "screen shot", "screencapture", "screen_capture", "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap", "snap", "截屏"};
    }

    /**
     * Throws IllegalArgumentException on a null context; the screen size is computed only if no
     * earlier instance already stored one.
     */
    public ScreenShotListenManager(Context context) {
        this.sHasCallbackPaths = new ArrayList();
        this.mUiHandler = new Handler(Looper.getMainLooper());
        if (context == null) {
            throw new IllegalArgumentException("The context must not be null.");
        } else {
            this.mContext = context;
            this.mIsListen = false;
            if (sScreenRealSize == null) {
                sScreenRealSize = this.getRealScreenSize();
                if (sScreenRealSize != null) {
                    Log.d("ScreenShotListenManager", "Screen Real Size: " + sScreenRealSize.x + " * " + sScreenRealSize.x + " * " + sScreenRealSize.y);
                } else {
                    Log.w("ScreenShotListenManager", "Get Screen real size failed.");
                }
            }

            this.setListener(new OnScreenShotListener() {
                public void onShot(String imagePath) throws FileNotFoundException {
                    ScreenShotListenManager.this.ScreenshotCallback(imagePath);
                }
            });
        }
    }

    public interface OnScreenShotListener {
        void onShot(String imagePath) throws FileNotFoundException;
    }

    /**
     * Ignores which URI changed and always re-queries the table it was built for.
     */
    private class MediaContentObserver extends ContentObserver {
        private Uri mContentUri;

        public MediaContentObserver(Uri contentUri, Handler handler) {
            super(handler);
            this.mContentUri = contentUri;
        }

        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            ScreenShotListenManager.this.handleMediaContentChange(this.mContentUri);
        }
    }
}
