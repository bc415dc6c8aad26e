/*
 * Serves as the shared base for screen recorders. Subclasses supply the capture lifecycle
 * (activity result, prepare, pause, resume, stop), while this class turns recorded files into
 * results sent to an OnRecordListener. Clip requests go from generateMomentVideo through
 * executeNativeGenerate, which fills mVideoCutAudioInfoArray and hands it to MMCodecSdk;
 * handleTimeArray later reads that same array, attaches the actual cut times, reports VideoInfo
 * JSON with covers and fingerprints, and clears it. The thumbnail and fingerprint helpers resolve
 * paths through mAct, so initRecordEnv and setRecordListener should run before the generate
 * methods.
 */
package com.rallaria.pandora.nsr;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.display.VirtualDisplay;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.media.projection.MediaProjection;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.rallaria.pandora.srp.OnRecordListener;
import com.rallaria.pandora.srp.VideoEditInfo;
import com.rallaria.pandora.srp.VideoInfo;
import com.rallaria.pandora.srp.cache.DefaultSettings;
import com.rallaria.pandora.srp.cache.UserSettings;
import com.rallaria.pandora.srp.media.record.ScreenRecordService;
import com.rallaria.pandora.srp.sdk.MMCodecSdk;
import com.rallaria.pandora.srp.sdk.Timestamp;
import com.rallaria.pandora.srp.sdk.VideoCutAudioInfo;
import com.rallaria.pandora.srp.util.GalleryUtils;
import com.rallaria.pandora.srp.util.PathUtil;
import com.rallaria.pandora.srp.util.PermissionUtil;
import com.rallaria.pandora.srp.util.SecurityUtil;
import com.rallaria.pandora.srp.util.VideoUtil;
import com.rallaria.pandora.srp.util.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the recording state shared with subclasses; failures in its public methods are mostly
 * reported as negative result codes through mSRListener rather than thrown.
 */
public abstract class IRecorderProtocol {

    private static final String TAG = "PSR IRecorderProtocol";

    protected static final int REQUEST_CODE_SCREEN_CAPTURE = 111;

    /**
     * Minimum segment length in milliseconds: a segment from 5000 to 7500 (2500 ms) is dropped,
     * one from 5000 to 8000 is kept.
     */
    private static final long DEFAULT_MIN_TIME = 3000L;

    /**
     * Cover bound in pixels, used when UserSettings holds no value for the width or height key.
     */
    private static final int DEFAULT_COVER_SIZE = 200;

    /**
     * Bytes taken from each end of a file for the fingerprint, so the read buffer is 512 bytes.
     */
    private static final int DEFAULT_ENCRYPT_LENGTH = 256;

    protected int mVideoWidth, mVideoHeight;

    /**
     * Static, so one record type is shared by every instance.
     */
    protected static int mRecordType;

    protected long mTraceBegin = 0L;

    /**
     * mAct supplies the ContentResolver for content URIs and the context for permission checks;
     * mGameAct is set only by the one-argument constructor.
     */
    protected Activity mAct, mGameAct;

    protected OnRecordListener mSRListener;

    protected MediaProjection mMediaProjection;

    protected VirtualDisplay mDisplay;

    /**
     * Current recording path, copied into each VideoEditInfo as its source and cleared once a
     * cut-merge request is handed to native code.
     */
    protected String mVideoPathTmp;

    /**
     * Written by executeNativeGenerate and consumed, then nulled, by handleTimeArray, which
     * matches incoming time arrays against it by index.
     */
    protected VideoCutAudioInfo[] mVideoCutAudioInfoArray;

    public IRecorderProtocol() {
    }

    public IRecorderProtocol(Activity mGameAct) {
        this.mGameAct = mGameAct;
    }

    /**
     * Must run before createThumbnail or getVideoChanceToMD5, which call
     * mAct.getContentResolver().
     */
    public void initRecordEnv(Activity activity) {
        this.mAct = activity;
    }

    public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void prepareRecordEnv(int recordType);

    public void startRecord() {
    }

    public abstract void pauseRecord();

    public abstract void resumeRecord();

    public abstract void stopRecord();

    public void stopServiceIfNeed() {
    }

    /**
     * Builds one VideoCutAudioInfo per edit entry with the same header and tail paths, then passes
     * the whole array to MMCodecSdk; the caller guarantees details holds at least one entry. Any
     * exception is reported with code -911.
     */
    private void executeNativeGenerate(List<VideoEditInfo> details, String headerVideoPath,
                                       String tailVideoPath) {
        mVideoCutAudioInfoArray = new VideoCutAudioInfo[details.size()];
        VideoEditInfo firstInfo = details.get(0);

        try {
            for (int i = 0; i < details.size(); i++) {
                VideoEditInfo info = details.get(i);

                mVideoCutAudioInfoArray[i] = new VideoCutAudioInfo();
                // 输出视频路径，有值就用输出没有值就用默认输出
                String destFilePath = info.destVideo;
                // Falls back to a generated path when the entry has no event, no destination, or a
                // destination file that does not exist yet.
                if (info.eventID == -1 || destFilePath.isEmpty() || !(new File(destFilePath)).exists()) {
                    destFilePath = PathUtil.createVideoFilePath(i, 5);
                }

                mVideoCutAudioInfoArray[i].eventID = info.eventID;
                mVideoCutAudioInfoArray[i].tailVideoPath = tailVideoPath;
                mVideoCutAudioInfoArray[i].speed = info.speed;
                mVideoCutAudioInfoArray[i].headerVideoPath = headerVideoPath;
                mVideoCutAudioInfoArray[i].srcVideoPath = info.srcVideo;
                mVideoCutAudioInfoArray[i].destVideoPath = destFilePath;
                mVideoCutAudioInfoArray[i].srcAudioFilePath = info.bgmFilePath;
                // 核心逻辑中只处理大于3s的部分
                mVideoCutAudioInfoArray[i].timestamps = new Timestamp[info.tss.length];
                // The array keeps the length of info.tss, so a dropped segment leaves null at its
                // index instead of shifting later ones. For tss of 5000-9000 and 10000-11500 the
                // result is [5000-9000, null]; handleTimeArray skips those null slots at the same
                // index.
                for (int j = 0; j < info.tss.length; ++j) {
                    if (info.tss[j].endTime - info.tss[j].startTime >= DEFAULT_MIN_TIME) {
                        mVideoCutAudioInfoArray[i].timestamps[j] = new Timestamp();
                        mVideoCutAudioInfoArray[i].timestamps[j].startTime = info.tss[j].startTime;
                        mVideoCutAudioInfoArray[i].timestamps[j].endTime = info.tss[j].endTime;
                    } else {
                        LogUtil.e(TAG, "timestamp filtered by the limit of " + DEFAULT_MIN_TIME);
                    }
                }
            }

            // The array stays in mVideoCutAudioInfoArray so handleTimeArray can pair the returned
            // times with these entries.
            MMCodecSdk.getInstance().VideoCutMerge(mVideoCutAudioInfoArray);
            mVideoPathTmp = null;
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            // An event ID of -1 maps to 3; generateMomentVideo and handleTimeArray apply the same
            // rule.
            int eventID = firstInfo == null || firstInfo.eventID == -1 ? 3 : firstInfo.eventID;
            mSRListener.onRecordResult(eventID, -911, e.getMessage());
        }
    }

    /**
     * Parses a JSON array of edit entries, each starting from eventID and the current recording
     * path before fromJson overlays its fields. Unparsable or empty input reports -1, a missing
     * source on the first entry reports -2, and otherwise the cut-merge starts with no header or
     * tail.
     */
    public void generateMomentVideo(int eventID, String timestamps) {
        // With no listener no result could be delivered, so the call returns after logging.
        if (mSRListener == null) {
            LogUtil.d(TAG, "please setScreenRecordListener first");
            return;
        }
        List<VideoEditInfo> infos = new ArrayList<VideoEditInfo>();
        try {
            JSONArray array = new JSONArray(timestamps);
            for (int i = 0; i < array.length(); i++) {
                VideoEditInfo info = new VideoEditInfo(eventID, mVideoPathTmp);
                info.fromJson(array.getJSONObject(i));
                infos.add(info);
            }
            // An empty array such as "[]" counts as invalid and ends in the -1 report.
            if (infos.isEmpty()) {
                throw new IllegalArgumentException("no video edit info");
            }
        } catch (Exception e1) {
            mSRListener.onRecordResult(eventID == -1 ? 3 : eventID, -1, "video edit info invalid");
            return;
        }

        // Only the first entry's source is checked before the native call.
        if (infos.get(0).srcVideo == null || infos.get(0).srcVideo.isEmpty()) {
            LogUtil.d(TAG, "please invoke startRecord first");
            mSRListener.onRecordResult(eventID == -1 ? 3 : eventID, -2,
                "please invoke startRecord first");
            return;
        }

        executeNativeGenerate(infos, "", "");
    }

    /**
     * Fills a VideoInfo with cover, fingerprint, size, duration and both timestamp sets. An
     * exception is logged and the partly filled object is still returned, so this never returns
     * null.
     */
    protected VideoInfo createOneVideoInfo(String path, Timestamp[] timestamps,
                                           Timestamp[] actualTimestamps,
                                           long timeUs) {
        VideoInfo info = new VideoInfo();
        try {
            // Passing info lets createThumbnail also set duration and size; with throughMediaApi
            // true the returned bytes are the saved image path, which becomes the cover string.
            byte[] cover = createThumbnail(path, timeUs, true, info);
            info.md5 = getVideoChanceToMD5(path);
            info.videoWidth = mVideoWidth;
            info.videoHeight = mVideoHeight;
            info.cover = cover == null ? null : new String(cover);
            info.localVideoPath = path;
            info.originalTimeStamp = timestamps;
            info.trueTimeStamp = actualTimestamps;
        } catch (Exception e) {
            LogUtil.e(TAG, "createOneVideoInfo : " + "\r\n" + e.getMessage());
        }

        return info;
    }

    /**
     * Returns null only for a null argument; the cover is taken from time 0 of the destination
     * video.
     */
    public VideoInfo createOneVideoInfo(VideoCutAudioInfo info) {
        if (info == null) {
            return null;
        }
        return createOneVideoInfo(info.destVideoPath, info.timestamps, info.actualTimestamps,
            0);
    }

    /**
     * Returns PNG bytes when throughMediaApi is false, or the bytes of the saved image path when
     * it is true; returns null when no frame can be read, no image path is made, or an exception
     * occurs. The path is first tried as a content URI and then as a plain file.
     */
    public byte[] createThumbnail(String path, long timeUs, boolean throughMediaApi, VideoInfo info) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        ParcelFileDescriptor pfd = null;
        Bitmap map = null;
        byte[] bytes = null;
        FileOutputStream fos = null;

        try {
            try {
                Uri uri = Uri.parse(path);
                // A plain file path normally fails here or gives null, and the swallowed exception
                // leads to the file branch below.
                pfd = mAct.getContentResolver().openFileDescriptor(uri, "r");
            } catch (Exception e) {
            }

            long fileLength = 0;
            try {
                if (pfd != null) {
                    retriever.setDataSource(pfd.getFileDescriptor());
                    fileLength = pfd.getStatSize();
                } else {
                    retriever.setDataSource(path);
                    File file = new File(path);
                    fileLength = file.length();
                }
            } catch (Exception e) {
                // If the descriptor cannot be used, the plain path is retried; a second failure
                // reaches the outer catch and the method returns null.
                retriever.setDataSource(path);
                File file = new File(path);
                fileLength = file.length();
            }
            map = retriever.getFrameAtTime(timeUs);
            // fall back to the first frame
            if (map == null) {
                map = retriever.getFrameAtTime(0);
            }

            if (map == null) {
                return null;
            } else {
                if (info != null) { // 包含这些信息
                    // The duration metadata is in milliseconds, so "12500" becomes 12 seconds.
                    info.duration = Integer
                        .parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;

                    info.size = fileLength;
                }

                float sx = UserSettings.getInt(100016, DEFAULT_COVER_SIZE);
                float sy = UserSettings.getInt(100017, DEFAULT_COVER_SIZE);
                int width = map.getWidth();
                int height = map.getHeight();
                // Scaling happens only when both ratios fall strictly between 0 and 1, using the
                // smaller one to keep the aspect ratio. A 1280x720 frame with a 200 bound gives
                // 0.156 and 0.278, so it becomes 200x113; a frame narrower than the bound is left
                // at full size.
                sx = sx / width;
                sy = sy / height;
                if (sx > 0 && sy > 0 && sx < 1 && sy < 1) {
                    float scaleMin = Math.min(sx, sy);
                    width = Math.round(width * scaleMin);
                    height = Math.round(height * scaleMin);
                    map = Bitmap.createScaledBitmap(map, width, height, true);
                }
                if (!throughMediaApi) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    map.compress(Bitmap.CompressFormat.PNG, 100, baos);
                    bytes = baos.toByteArray();
                } else {
                    // The image path is derived from the video path and the final, possibly
                    // scaled, size.
                    String imgPath = PathUtil.createImgPathFromVideoFile(path, width, height);
                    if (imgPath == null) {
                        LogUtil.d(TAG, "can not create thumbnail path");
                        return null;
                    }

                    File file = new File(imgPath);
                    if (!file.exists()) {
                        boolean created = file.createNewFile();
                        if (!created) {
                            LogUtil.e(TAG, "can not create file " + file.getAbsolutePath());
                        }
                    }
                    fos = new FileOutputStream(file);

                    map.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    // The caller gets the path's bytes, not the image data.
                    bytes = imgPath.getBytes();
                }
            }
        } catch (Exception e) {
            LogUtil.d(TAG, e.getMessage());
        } finally {
            // The descriptor, bitmap, stream and retriever are released on every path; the bitmap
            // is recycled only after compress has written it.
            try {
                if (pfd != null) {
                    pfd.close();
                }
                if (map != null) {
                    map.recycle();
                }
                if (fos != null) {
                    fos.close();
                }

                retriever.release();
            } catch (Exception e) {
                LogUtil.d(TAG, e.getMessage());
            }
        }

        return bytes;
    }

    /**
     * Expects {"paths":[...], "timeUs":[...]}, where timeUs is optional and read at the same index
     * as paths. The result is an array of {path: imagePath} (null where no image could be made)
     * when throughMediaApi is set, otherwise one object of {path: fingerprint}.
     */
    public void generatePandoraJson(int eventID, String timestamps, boolean throughMediaApi) {
        // For paths ["a","b"] with timeUs [1000000], the second getLong fails and the whole call
        // reports -1. Without throughMediaApi, results share one object keyed by path, so a
        // repeated path keeps only its last value; an empty paths list returns "[]".
        try {
            JSONObject obj = new JSONObject(timestamps);
            JSONArray array = obj.getJSONArray("paths");
            JSONArray times = null;
            if (obj.has("timeUs")) {
                times = obj.getJSONArray("timeUs");
            }

            JSONArray arrayResult = new JSONArray();
            JSONObject objResult = null;
            String path = null;
            long timeUs = 0;
            for (int i = 0; i < array.length(); i++) {
                path = array.getString(i);
                if (throughMediaApi) {
                    JSONObject jsonObject = new JSONObject();
                    timeUs = times == null ? 0 : times.getLong(i);
                    byte[] bytes = createThumbnail(path, timeUs, true, null);
                    jsonObject.put(path, bytes == null ? JSONObject.NULL : new String(bytes));
                    arrayResult.put(jsonObject);
                } else {
                    if (objResult == null) {
                        objResult = new JSONObject();
                    }
                    objResult.put(path, getVideoChanceToMD5(path));
                }
            }

            // With no listener set, this call throws, and the catch then skips reporting, so the
            // request ends with no result.
            mSRListener.onRecordResult(eventID, 0,
                objResult == null ? arrayResult.toString() : objResult.toString());
        } catch (Exception e) {
            if (mSRListener != null) {
                mSRListener.onRecordResult(eventID, -1, e.getMessage());
            }
        }
    }

    /**
     * Takes the same {"paths", "timeUs"} input as generatePandoraJson and reports an array of full
     * VideoInfo objects, one per path, or -1 on any parse or lookup failure.
     */
    public void generateVideoInfoJson(int eventID, String timestamps) {
        try {
            JSONObject obj = new JSONObject(timestamps);
            JSONArray array = obj.getJSONArray("paths");
            JSONArray times = null;
            if (obj.has("timeUs")) {
                times = obj.getJSONArray("timeUs");
            }

            JSONArray arrayResult = new JSONArray();
            String path = null;
            long timeUs = 0;
            for (int i = 0; i < array.length(); i++) {
                path = array.getString(i);
                if (times != null) {
                    timeUs = times.getLong(i);
                }
                VideoInfo info = createOneVideoInfo(path, null, null, timeUs);
                // createOneVideoInfo does not return null here, so each path gets an entry even
                // when its fields could not all be filled.
                if (info != null) {
                    arrayResult.put(info.toJsonObject());
                } else {
                    LogUtil.d(TAG, "create video info error : " + path);
                }
            }

            mSRListener.onRecordResult(eventID, 0, arrayResult.toString());
        } catch (Exception e) {
            if (mSRListener != null) {
                mSRListener.onRecordResult(eventID, -1, e.getMessage());
            }
        }
    }

    /**
     * Unlike most methods here, this checks for a missing listener instead of throwing.
     */
    public void dispatchResult(int eventID, int resultCode, String msg) {
        if (mSRListener != null) {
            mSRListener.onRecordResult(eventID, resultCode, msg);
        }
    }

    public void setRecordListener(OnRecordListener listener) {
        mSRListener = listener;
        // The service is given the same listener, so its results reach the same receiver.
        ScreenRecordService.setScreenRecordListener(mSRListener);
    }

    /**
     * When gallery support is off, this reports code 0 with "moveVideoToAlbum" and saves nothing.
     * Otherwise the save runs on a new thread, first asking for the storage permission if needed,
     * and reports -17 if it is refused. The save outcome arrives through callback, not the
     * listener.
     */
    public void scanSavedMediaFile(final int eventID, final String path, final String albumName,
                                   final MediaScannerConnection.OnScanCompletedListener callback) {
        if (!DefaultSettings.getInstance().getSupportGallery()) {
            mSRListener.onRecordResult(eventID, 0, "moveVideoToAlbum");
            return;
        }

        if (PermissionUtil.hasPermission(mAct, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    GalleryUtils.saveVideo2Gallery(mAct, path, albumName, callback);
                }
            }).start();
        } else {
            PermissionUtil.checkSystemPermission(mAct,
                new PermissionUtil.OnCheckPermissionListener() {
                    @Override
                    public void onResult(String permission, boolean hasPermission) {
                        if (hasPermission) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    GalleryUtils.saveVideo2Gallery(mAct, path, albumName, callback);
                                }
                            }).start();
                        } else {
                            mSRListener.onRecordResult(eventID, -17, "WRITE_EXTERNAL_STORAGE denied");
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * Rejects an empty source (-2) or a missing header and tail (-1), then names the output
     * "merge_" plus the source file name in the source's directory. An existing output is reported
     * at once as code 0 instead of being rebuilt.
     */
    public void videoMergeInner(final int eventID, final String srcPath,
                                final String headerVideoPath, final String tailVideoPath) {
        if (srcPath == null || srcPath.isEmpty()) {
            mSRListener.onRecordResult(eventID, -2, "src path is empty");
            return;
        }
        if ((headerVideoPath == null || headerVideoPath.isEmpty()) &&
            (tailVideoPath == null || tailVideoPath.isEmpty())) {
            mSRListener.onRecordResult(eventID, -1, "header and tail both empty");
            return;
        }
        String fileDir = PathUtil.getFileDir(srcPath);
        String fileName = PathUtil.getFileName(srcPath);
        final StringBuffer destBF = new StringBuffer();

        destBF.append(fileDir);
        destBF.append(File.separator);
        destBF.append("merge_");
        destBF.append(fileName);

        File file = new File(destBF.toString());
        if (file.exists()) {
            dispatchResult(eventID, 0, file.getAbsolutePath());
            return;
        }

        // "init" marks a transcode that has not reported yet. Each listener stores its result and
        // starts VideoMergeNdk only once the other has also reported, so the merge runs after both
        // finish in either order. Single-element arrays let the anonymous listeners write to
        // values captured as final.
        final String[] header = { "init" };
        final String[] tail = { "init" };

        try {
            // Looked up by reflection, so when the class is absent the catch logs and no result is
            // reported for this event.
            Method transCode =
                Class.forName("com.rallaria.pandora.srp.ext.VideoUtilExt")
                    .getMethod("transCoder", String.class, String.class, VideoUtil.OnTransCodeListener.class,
                        boolean.class);

            transCode.invoke(null, headerVideoPath, srcPath, new VideoUtil.OnTransCodeListener() {
                @Override
                public void onTransResult(String path) {
                    header[0] = path;
                    if (!"init".equals(tail[0])) {
                        VideoMergeNdk(eventID, srcPath, destBF.toString(), header[0], tail[0]);
                    }
                }
            }, true);

            transCode.invoke(null, tailVideoPath, srcPath, new VideoUtil.OnTransCodeListener() {
                @Override
                public void onTransResult(String path) {
                    tail[0] = path;
                    if (!"init".equals(header[0])) {
                        VideoMergeNdk(eventID, srcPath, destBF.toString(), header[0], tail[0]);
                    }
                }
            }, false);
        } catch (Exception e) {
            LogUtil.e(TAG, "not found VideoUtilExt and ignore header and tail operate : " + e
                .getMessage());
        }
    }

    /**
     * Implemented in native code; it receives the transcoded header and tail paths produced above.
     */
    public native void VideoMergeNdk(int eventID, String srcPath, String destPath,
                                     String headerVideoPath, String tailVideoPath);

    /**
     * Builds a fingerprint from at most 512 bytes: the whole file if 512 or fewer are available,
     * otherwise 256 head bytes plus 256 more after a skip, then passed to SecurityUtil.encrypt. A
     * null path gives null and any exception gives "". A short file leaves the rest of the buffer
     * as zeros.
     */
    public String getVideoChanceToMD5(String filePath) {
        if (filePath == null) {
            LogUtil.e(TAG, "filePath is null");
            return null;
        }

        ParcelFileDescriptor pfd = null;
        FileInputStream fi = null;
        try {
            Uri uri = Uri.parse(filePath);
            try {
                pfd = mAct.getContentResolver().openFileDescriptor(uri, "r");
            } catch (Exception e) {
            }

            try {
                if (pfd != null) {
                    fi = new FileInputStream(pfd.getFileDescriptor());
                } else {
                    File file = new File(filePath);
                    fi = new FileInputStream(file);
                }
            } catch (Exception e) {
                File file = new File(filePath);
                fi = new FileInputStream(file);
            }

            byte[] bytesEncrypt = new byte[DEFAULT_ENCRYPT_LENGTH * 2];
            if (fi.available() <= DEFAULT_ENCRYPT_LENGTH * 2) {
                fi.read(bytesEncrypt);
            } else {
                fi.read(bytesEncrypt, 0, DEFAULT_ENCRYPT_LENGTH);
                // For a 10000-byte file with available() reporting the remaining length, 9744
                // remain after the first read, the skip is 9232, and the second block is bytes
                // 9488 to 9743.
                fi.skip(fi.available() - DEFAULT_ENCRYPT_LENGTH * 2);
                fi.read(bytesEncrypt, DEFAULT_ENCRYPT_LENGTH, DEFAULT_ENCRYPT_LENGTH);
            }

            return SecurityUtil.encrypt(bytesEncrypt);
        } catch (Exception e) {
            LogUtil.e(TAG, "getVideoChanceToMD5 : " + e.getMessage());
            return "";
        } finally {
            try {
                if (fi != null) {
                    fi.close();
                }
                if (pfd != null) {
                    pfd.close();
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Copies the actual start and end times, indexed [video][segment], onto the entries built by
     * executeNativeGenerate. It then reports every entry as VideoInfo JSON and clears the array.
     * Empty input or a count that differs from the stored array only logs and keeps the array.
     */
    protected void handleTimeArray(long[][] startTimes, long[][] endTimes) {
        if (startTimes == null || startTimes.length <= 0) {
            LogUtil.d(TAG, "onVideoCutTime time is empty");
            return;
        }

        if (mVideoCutAudioInfoArray == null
            || mVideoCutAudioInfoArray.length != startTimes.length) {
            LogUtil.d(TAG, "onVideoCutTime video length not equals");
            return;
        }

        LogUtil.d(TAG, "time array : " + Arrays.deepToString(startTimes));

        for (int i = 0; i < mVideoCutAudioInfoArray.length; ++i) {
            VideoCutAudioInfo obj = mVideoCutAudioInfoArray[i];
            long[] times = startTimes[i];
            long[] times2 = endTimes[i];
            // An entry with more requested segments than returned times is skipped and keeps no
            // actual timestamps.
            if (obj == null || times == null || obj.timestamps == null
                || obj.timestamps.length > times.length) {
                continue;
            }

            obj.actualTimestamps = new Timestamp[obj.timestamps.length];
            for (int j = 0; j < obj.actualTimestamps.length && j < times.length; ++j) {
                LogUtil.d(TAG, "onVideoCutTime actualStartTime: " + times[j] + ", actualEndTime : "
                    + times2[j]);
                // Slots dropped by the 3-second filter stay null here too, keeping both arrays
                // aligned by index.
                if (obj.timestamps[j] == null) {
                    continue;
                }
                obj.actualTimestamps[j] = new Timestamp(times[j], times2[j]);
            }
        }

        // The first entry's event ID is used for the whole report, with 3 when it is missing or
        // -1.
        int eventID = 3;
        if (mVideoCutAudioInfoArray[0] != null && mVideoCutAudioInfoArray[0].eventID != -1) {
            eventID = mVideoCutAudioInfoArray[0].eventID;
        }
        if (mSRListener != null) {
            JSONArray transfer = new JSONArray();
            for (int i = 0; i < mVideoCutAudioInfoArray.length; ++i) {
                // Each entry becomes a VideoInfo with a cover from time 0 and a fingerprint of its
                // destination file.
                VideoInfo info = createOneVideoInfo(mVideoCutAudioInfoArray[i]);
                if (info != null) {
                    transfer.put(info.toJsonObject());
                }
            }
            mSRListener.onRecordResult(eventID, 0, transfer.toString());
        } else {
            LogUtil.d(TAG, "listener is empty !!!");
        }
        // Cleared so a repeated call without a new cut-merge stops at the length check.
        mVideoCutAudioInfoArray = null;
    }

    /**
     * Callback carrying per-video time arrays in the same [video][segment] layout that
     * handleTimeArray takes.
     */
    public interface CutMergeListener {
        void onCutMergeResult(long[][] times);
    }
}
