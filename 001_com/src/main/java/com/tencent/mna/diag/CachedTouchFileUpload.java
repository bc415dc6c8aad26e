/*
 * Records touch-screen text lines into a per-session log file, then zips, caches, uploads and
 * reports it. The public calls init, append2, resume, upload and release hand their work to
 * ThreadPool and share the static stream, the pending buffer, the file path and the server
 * settings set by init. init must run before append2, or writeToStream finds no stream and drops
 * each flushed batch. upload writes a PAUSE or END marker and sends a zip of everything written so
 * far. Failed uploads are kept in a comma-terminated preference string: each finish resends the
 * oldest entry at once and, if its own upload failed, the newest entry a minute later.
 */
package com.tencent.mna.diag;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.mna.speed.tester.ConfigFlags;
import com.tencent.mna.base.runtime.AppContextHolder;
import com.tencent.mna.base.runtime.ThreadPool;
import com.tencent.mna.base.config.ServerConfig;
import com.tencent.mna.base.jni.NativeBridge;
import com.tencent.mna.base.report.ReportBuilder;
import com.tencent.mna.base.report.ReportEvent;
import com.tencent.mna.base.report.ReporterFactory;
import com.tencent.mna.base.utils.CollectionUtils;
import com.tencent.mna.base.utils.DeviceInfoUtils;
import com.tencent.mna.base.utils.FileUtils2;
import com.tencent.mna.base.utils.Logger;
import com.tencent.mna.base.utils.NetworkUtils2;
import com.tencent.mna.base.utils.PreferenceUtils;
import com.tencent.mna.base.utils.StringUtils2;
import com.tencent.mna.base.utils.TimeFormatUtils;
import com.tencent.mna.config.AppConfig;
import com.tencent.mna.config.SessionState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.regex.Pattern;

public class CachedTouchFileUpload {
    // 记录缓存文件发送失败列表的PREF KEY
    private final static String KEY_CACHED_TOUCH_FAILED_FILES = "CachedTouchFileUpload-FailedFiles";
    /**
     * Session id set by init; written to the file header and name and used as the pvp id of
     * results for files that are not resends.
     */
    private static String pvpId = "";
    /**
     * Read from DeviceInfoUtils in init; goes into the header and the file name, and uploadFile
     * passes only its low 32 bits.
     */
    private static long devKey = 0;
    /**
     * Upload target set by init; reportResult also sends it as upload_svr together with
     * serverPort.
     */
    private static String serverIp = "";
    private static volatile int serverPort = 0; // 可能被init的线程和上报的线程访问
    /**
     * append2 compares this with pendingBuffer.length(), which counts chars, not UTF-8 bytes. init
     * replaces the 4 KB default with the configured KB times 1024.
     */
    private static int maxBufferBytes = 4 * 1024;
    /**
     * Passed to the native upload as its size limit; init replaces the default with the configured
     * KB times 1024.
     */
    private static int maxFileBytes = 200 * 1024 * 1024;
    /**
     * Passed to the native upload; init replaces the default with the configured seconds times
     * 1000.
     */
    private static int timeoutMillis = 180 * 1000;
    /**
     * Only sent in reports, as origtime.
     */
    private static long originTime = 0;

    private static FileOutputStream outputStream = null;  // 不需要考虑多线程访问
    /**
     * Holds appended lines until they pass maxBufferBytes; every marker write flushes it first so
     * lines stay ahead of the marker that follows them.
     */
    private final static StringBuilder pendingBuffer = new StringBuilder();

    /**
     * Outcome of one upload attempt. reportResult treats 0 as sent, queues positive codes for
     * resending, drops -80007 from the queue and leaves other negative codes out of the queue.
     */
    public static class UploadResult {
        public int resultCode = -1;
        public boolean isResend = false;
        public String filePath = "";
        public String pvpId = "";

        /**
         * Keep "" and -1 when the short constructor is used, as for failures before hashing
         * starts.
         */
        public String md5 = "";
        public int useTimeMillis = -1;

        public UploadResult(int resultCode, boolean isResend, String filePath, String pvpId) {
            this.resultCode = resultCode;
            this.isResend = isResend;
            this.filePath = filePath;
            this.pvpId = pvpId;
        }

        public UploadResult(int resultCode, boolean isResend, String filePath, String pvpId, String md5, int useTimeMillis) {
            this.resultCode = resultCode;
            this.isResend = isResend;
            this.filePath = filePath;
            this.pvpId = pvpId;
            this.md5 = md5;
            this.useTimeMillis = useTimeMillis;
        }
    }

    /**
     * 获取失败列表文件个数
     */
    private static int getFailedFileCount() {
        // Each entry is stored with a trailing comma, so counting commas counts entries:
        // "a.zip,b.zip," gives 2; an empty string gives 0.
        String failedFiles = PreferenceUtils.getString(AppContextHolder.getContext(), KEY_CACHED_TOUCH_FAILED_FILES, "");
        if (!TextUtils.isEmpty(failedFiles)) {
            int idex = 0;
            int counter = 0;
            while (true) {
                idex = failedFiles.indexOf(',', idex);
                if (idex < 0) {
                    break;
                }
                ++idex;
                ++counter;
            }
            return counter;
        }
        return 0;
    }

    /**
     * 获取失败列表的第一个元素
     */
    private static String getOldestFailedFile() {
        // addFailedFile appends at the end, so the first entry is the oldest: "a,b," gives "a". A
        // value without a comma is returned whole.
        String failedFiles = PreferenceUtils.getString(AppContextHolder.getContext(), KEY_CACHED_TOUCH_FAILED_FILES, "");
        if (!TextUtils.isEmpty(failedFiles)) {
            int idx = failedFiles.indexOf(',');
            if (idx >= 0) {
                return failedFiles.substring(0, idx);
            }
            return failedFiles;
        }
        return "";
    }

    /**
     * 获取失败列表的最后一个元素
     */
    private static String getLatestFailedFile() {
        // split drops the trailing empty piece, and the loop skips any empty pieces left between
        // commas: "a,b," gives "b".
        String files = PreferenceUtils.getString(AppContextHolder.getContext(), KEY_CACHED_TOUCH_FAILED_FILES, "");
        if (!TextUtils.isEmpty(files)) {
            String[] array = files.split(",");
            for (int idx = array.length - 1; idx >= 0; --idx) {
                if (!TextUtils.isEmpty(array[idx])) {
                    return array[idx];
                }
            }
        }
        return "";
    }

    /**
     * Checks the external cache copy made by copyToCache, not the given path, and is false when
     * external storage can't be used.
     */
    private static boolean localFileExists(String remotePath) {
        String localPath = getLocalPath(remotePath);
        if (TextUtils.isEmpty(localPath)) {
            return false;
        }
        File f = new File(localPath);
        return f.exists();
    }

    /**
     * 添加文件到发送失败列表
     */
    private static void addFailedFile(String filePath) {
        // The contains check on "path," keeps the same path from being queued twice; new entries
        // go at the end, which keeps the list in age order.
        String failedFiles = PreferenceUtils.getString(AppContextHolder.getContext(), KEY_CACHED_TOUCH_FAILED_FILES, "");
        if (failedFiles.contains(filePath + ",")) {
            return;
        }
        failedFiles = failedFiles + filePath + ",";
        PreferenceUtils.putString(AppContextHolder.getContext(), KEY_CACHED_TOUCH_FAILED_FILES, failedFiles);
    }

    /**
     * 从发送失败列表中移除文件
     */
    private static void removeFailedFile(String filePath) {
        // Removes every occurrence of "path,"; a path not in the list leaves the string as it was,
        // and it is still written back.
        String failedFiles = PreferenceUtils.getString(AppContextHolder.getContext(), KEY_CACHED_TOUCH_FAILED_FILES, "");
        failedFiles = failedFiles.replace(filePath + ",", "");
        PreferenceUtils.putString(AppContextHolder.getContext(), KEY_CACHED_TOUCH_FAILED_FILES, failedFiles);
    }

    /**
     * 获取用于存储host机内容的路径
     */
    private static String getLocalPath(String remotePath) {
        // Only the file name is kept, so files with the same name in different folders map to the
        // same cache path under the external base dir.
        if (TextUtils.isEmpty(remotePath)) {
            return "";
        }
        if (!DeviceInfoUtils.canUseExternalStorage(AppContextHolder.getContext())) {
            return "";
        }
        return getBaseDir(AppContextHolder.getContext(), true) + FileUtils2.getFileName(remotePath);
    }

    /**
     * 复制文件到cache path
     */
    private static void copyToCache(String remotePath) {
        // Both folders are cleaned with the current time and 7L on every call, even when the
        // switch blocks the copy. The copy itself runs only for switch 1 or 3, while uploadFile
        // needs 2 or 3, so 3 does both, 1 only caches and 2 only uploads.
        File inputFile = new File(remotePath);
        FileUtils2.cleanDir(inputFile.getParent(), System.currentTimeMillis(), 7L);
        String outputPath = getLocalPath(remotePath);
        if (TextUtils.isEmpty(outputPath)) {
            return;
        }
        File outputFile = new File(outputPath);
        FileUtils2.cleanDir(outputFile.getParent(), System.currentTimeMillis(), 7L);
        if (ServerConfig.getUploadSwitch() != 1
                && ServerConfig.getUploadSwitch() != 3) {
            return;
        }
        FileUtils2.copy(inputFile, outputFile);
    }

    /**
     * The pattern gives a date and time separated by a space, which is turned into a T, so the
     * stamp has no space when used in file names and markers.
     */
    private static String formatTime(long timeMillis) {
        return FileUtils2.formatTime(timeMillis, "yyyyMMdd HHmmss").replace(" ", "T");
    }

    /**
     * 录制结束
     */
    private static void finishSession(final boolean tempForPause) {
        // Order matters: flush the buffer, write the last touch time, write the marker, upload the
        // zip, then deal with the failed list. The stream stays open, so after a PAUSE later lines
        // go on in the same file.
        if (outputStream != null) {
            // 先flush缓存区内容
            writeToStream(outputStream, pendingBuffer.toString());
            pendingBuffer.setLength(0);
            // 再添加录制结束标识和时间
            long theLastTouchTime = tempForPause ?
                    (System.currentTimeMillis() - 5 * 60 * 1000) : SessionState.lastTouchTime;
            // Only reachable when finishing, since the pause value is always now minus five
            // minutes; a zero last touch time is written as thirty minutes ago.
            if (theLastTouchTime == 0) {
                theLastTouchTime = System.currentTimeMillis() - 30 * 60 * 1000;
                Logger.debug("CachedTouchFileUpload mills is 0, then set to half hour ago");
            }
            String endOff = TimeFormatUtils.format(AppContextHolder.getContext(), theLastTouchTime);
            writeToStream(outputStream, endOff);
            String endTag = tempForPause ? "PAUSE" : "END";
            writeMarker(outputStream, endTag);
            // 发送文件
            final UploadResult result = zipUploadAndReport(tempForPause, filePath);

            // 如果上报失败, 1分钟后重试最近的失败文件
            if (result.resultCode != 0) {
                // The task reads the list when it runs, a minute later. If this upload failed with
                // a positive code it was queued and will be the newest entry; negative codes are
                // not queued, so some other entry may be picked.
                ThreadPool.schedule(new Runnable() {
                    @Override
                    public void run() {
                        final String latestFailedFile = getLatestFailedFile();
                        Logger.info("CachedTouchFileUpload resend [AfterOneMinute] failedCount:" + getFailedFileCount()
                                + ",  latest file:" + latestFailedFile);
                        // The current session's pause flag is passed even for an older file, so
                        // with the flag set and ConfigFlags.resumable off, uploadFile refuses it
                        // with 80008.
                        uploadAndReport(tempForPause, latestFailedFile);
                    }
                }, 60 * 1000);
            }

            // 从发送失败列表里面获取最老的那个再次发送, 若返回成功, 则从列表中删除
            final String theOldestFailedFile = getOldestFailedFile();
            // Skipped when the oldest entry is the zip just tried, so that file isn't sent twice
            // in a row.
            if (!TextUtils.isEmpty(theOldestFailedFile) && !theOldestFailedFile.equals(result.filePath)) {
                Logger.info("CachedTouchFileUpload resend [Immediately], failedCount:" + getFailedFileCount()
                        + ",  oldest file:" + theOldestFailedFile);
                uploadAndReport(tempForPause, theOldestFailedFile);
            }
        }
    }

    /**
     * With switch 0 nothing is queued and the stream stays open. On the pool it uploads an END zip
     * first if doFinish is set, then closes the stream and clears the port. If close throws,
     * outputStream and serverPort keep their values.
     */
    public static void release(final boolean doFinish) {
        if (ServerConfig.getUploadSwitch() == 0) {
            Logger.debug("CachedTouchFileUpload release failed for port 0");
            return;
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (outputStream == null) {
                        return;
                    }
                    if (doFinish) {
                        finishSession(false);
                    }
                    outputStream.close();
                    outputStream = null;
                    serverPort = 0;
                    Logger.debug("CachedTouchFileUpload release");
                } catch (Exception e) {
                    Logger.debug("CachedTouchFileUpload release failed:" + e);
                }
            }
        });
    }

    /**
     * Writes one line of the form "====NAME : stamp====" followed by a newline.
     */
    private final static void writeMarker(final FileOutputStream stream, final String markerName) {
        String marker = "============" + markerName + " : " + formatTime(System.currentTimeMillis()) + "============\n";
        writeToStream(stream, marker);
    }

    /**
     * 初始化
     */
    public static void init(final String pvpId, final String serverIp, final int port, final long origTime) {
        // Runs on the pool: closes any previous stream without an end marker or upload, loads
        // limits from ServerConfig and opens a new file. Fields must be set before openOutputFile,
        // which writes pvpId and devKey into the header. An exception can leave some fields set
        // and the stream null.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (outputStream != null) {
                        outputStream.close();
                        outputStream = null;
                    }
                    CachedTouchFileUpload.pvpId = pvpId;
                    CachedTouchFileUpload.devKey = DeviceInfoUtils.getDevKey(AppContextHolder.getContext(), true);
                    CachedTouchFileUpload.serverIp = serverIp;
                    // Set on the pool, in order with release's reset to 0: a release queued before
                    // this init uploads its session to the old port and cannot clear the new one.
                    CachedTouchFileUpload.serverPort = port;
                    CachedTouchFileUpload.maxBufferBytes = ServerConfig.getBufferSizeKb() * 1024;
                    CachedTouchFileUpload.maxFileBytes = ServerConfig.getMaxFileSizeKb() * 1024;
                    CachedTouchFileUpload.timeoutMillis = ServerConfig.getTimeoutSeconds() * 1000;
                    CachedTouchFileUpload.originTime = origTime;
                    String dirPath = getBaseDir(AppContextHolder.getContext(), false);
                    String cnow = formatTime(System.currentTimeMillis());
                    // The field order in the name matters: uploadFile splits resent names on ".-."
                    // and reads index 2 as openid and index 3 as pvp id.
                    filePath = dirPath + FileUtils2.normalizeName(buildTouchFileName(cnow, devKey, SessionState.openId, pvpId));
                    outputStream = openOutputFile(filePath, cnow);
                    Logger.debug("CachedTouchFileUpload init with ip:" + serverIp + ", port:" + port + ", filePath:" + filePath);
                } catch (Exception ex) {
                    Logger.debug("CachedTouchFileUpload init failed:" + ex);
                }
            }
        });
    }

    /**
     * Path of the current raw log, set by init and read by finishSession; raw logs live under the
     * app's internal files dir.
     */
    private static String filePath = "";

    /**
     * Opens in append mode, so reopening an existing name adds a new header after the old content
     * instead of truncating it. Missing parent folders are created first.
     */
    private static FileOutputStream openOutputFile(String filePath, String fileCnow) throws FileNotFoundException {
        File outfile = new File(filePath);
        File dir = outfile.getParentFile();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream stream = null;
        stream = new FileOutputStream(new File(filePath), true);
        // 写入表头
        String header = "============START : " + fileCnow + "============\n"
                + "OPENID : " + SessionState.openId + "\n"
                + "DEVKEY : " + devKey + "\n"
                + "PVPID : " + pvpId + "\n";
        writeToStream(stream, header);
        return stream;
    }

    /**
     * 重新上传文件, 并上报结果
     */
    private static void uploadAndReport(boolean tempForPause, String filePath) {
        // Sends an existing zip again without rezipping; with isResending set, openid and pvp id
        // come from the file name.
        UploadResult result = uploadFile(tempForPause, filePath, true);
        reportResult(result);
    }

    /**
     * 添加触屏文案
     */
    public static void append2(final String touchData) {
        // The empty and switch checks run on the caller's thread; buffering runs on the pool. With
        // the 4096 default, lines pile up until the length passes 4096, then the whole buffer is
        // written and cleared, and it is cleared even when there is no stream to write to.
        if (TextUtils.isEmpty(touchData)) {
            Logger.debug("CachedTouchFileUpload append failed for touchData empty");
            return;
        }
        if (ServerConfig.getUploadSwitch() == 0) {
            Logger.debug("CachedTouchFileUpload append failed for port 0");
            return;
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                pendingBuffer.append(touchData).append("\n");
                Logger.debug("CachedTouchFileUpload append dataLen:" + touchData.length()
                        + ", totalLen:" + pendingBuffer.length() + "/" + maxBufferBytes);
                if (pendingBuffer.length() > maxBufferBytes) {
                    writeToStream(outputStream, pendingBuffer.toString());
                    pendingBuffer.setLength(0);
                }
            }
        });
    }

    /**
     * 上传文件
     */
    public static void upload(final boolean tempForPause) {
        // Queues finishSession; the stream is not closed, so appending can go on afterwards.
        if (ServerConfig.getUploadSwitch() == 0) {
            Logger.debug("CachedTouchFileUpload upload failed for port 0");
            return;
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                finishSession(tempForPause);
            }
        });
    }

    /**
     * Gives "start.-.devKey.-.openId.-.pvp"; buildZipName adds ".-.stamp.-.END.zip", so splitting
     * a zip name on ".-." gives six parts.
     */
    private static String buildTouchFileName(String startTime, long devKey, String openId, String pvp) {
        return startTime + ".-." + devKey + ".-." + openId + ".-." + pvp;
    }

    /**
     * Picks the external storage root or the internal files dir, adds AppConfig.dirName and makes
     * sure the result ends with a slash, so callers can append a file name.
     */
    private static String getBaseDir(Context c, boolean useExternal) {
        String rootDir = "";
        if (useExternal) {
            rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + AppConfig.dirName;
        } else {
            rootDir = c.getFilesDir().getAbsolutePath() + "/" + AppConfig.dirName;
        }
        if (!rootDir.endsWith("/")) {
            rootDir += "/";
        }
        return rootDir;
    }

    /**
     * Flushes the buffer and writes a RESUME marker into the file that is still open; nothing is
     * reopened, so if no stream exists the call does nothing.
     */
    public static void resume() {
        if (ServerConfig.getUploadSwitch() == 0) {
            Logger.debug("CachedTouchFileUpload resume failed for port 0");
            return;
        }
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (outputStream != null) {
                    writeToStream(outputStream, pendingBuffer.toString());
                    pendingBuffer.setLength(0);
                    writeMarker(outputStream, "RESUME");
                    Logger.debug("CachedTouchFileUpload resume");
                }
            }
        });
    }

    /**
     * Returns the result so finishSession can decide on the delayed retry and compare paths with
     * the oldest failed file.
     */
    private static UploadResult zipUploadAndReport(boolean isPause, String filePath) {
        UploadResult result = zipAndUpload(isPause, filePath);
        reportResult(result);
        return result;
    }

    private static String buildZipName(String filePath, boolean tempForPause) {
        return filePath + ".-."
                + formatTime(System.currentTimeMillis()) + ".-."
                + (tempForPause ? "PAUSE" : "END")
                + ".zip";
    }

    /**
     * Failures before the upload give -80001 for an empty path, with an empty result path so
     * reportResult sends nothing, -80002 for a missing raw file and -80003 for a zip error. The
     * internal zip is uploaded; the external copy only serves the status bit in reportResult.
     */
    private static UploadResult zipAndUpload(boolean isPause, String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Logger.debug("CachedTouchFileUpload zipAndUpload file failed for path is empty");
            return new UploadResult(-80001, false, "", pvpId);
        }

        final String outputPath = buildZipName(filePath, isPause);
        if (!FileUtils2.exists(filePath)) {
            Logger.debug("CachedTouchFileUpload zipAndUpload file failed for rawInput not exist:" + filePath);
            return new UploadResult(-80002, false, outputPath, pvpId);
        }

        if (!FileUtils2.zip(filePath, outputPath)) {
            Logger.debug("CachedTouchFileUpload zipAndUpload file:" + outputPath + " failed for zip error");
            return new UploadResult(-80003, false, outputPath, pvpId);
        }
        // 复制到缓存目录后上传
        copyToCache(outputPath);
        return uploadFile(isPause, outputPath, false);
    }

    /**
     * An empty path ends the call before the list is touched. The list is updated before the
     * report is built, so upload_failed_count already counts this file.
     */
    private static void reportResult(UploadResult result) {
        if (TextUtils.isEmpty(result.filePath)) {
            return;
        }

        // isExist - bit0, 是否存在
        // hasSent - bit1, 是否已发送成功
        int status = 0;
        // Bit 0 means the external cache copy exists and bit 1 means sent: a cached and sent file
        // gives 3, a cached unsent one gives 1.
        if (localFileExists(result.filePath)) {
            status |= 0x1;
        }

        if (result.resultCode == 0) {
            status |= 0x2;
            // 发送成功，尝试从缓存列表中删除
            removeFailedFile(result.filePath);
        } else if (result.resultCode == -80007) { // 文件本身不存在
            // 如果文件不存在, 则从缓存文件队列中删除
            removeFailedFile(result.filePath);
        } else if (result.resultCode > 0) {
            // 尝试缓存文件发送失败
            addFailedFile(result.filePath);
        }

        final ReportBuilder builder = ReporterFactory.create(ReportEvent.CACHED_TOUCH_UPLOAD);
        final String reportDevid = DeviceInfoUtils.getDevId(AppContextHolder.getContext(), ServerConfig.getDevIdSource());
        builder.add("devid", reportDevid);
        builder.add("devkey", String.valueOf(DeviceInfoUtils.toDevKey(reportDevid)));
        builder.add("ex_client_ip", String.valueOf(ServerConfig.getClientIp()));
        builder.add("net", String.valueOf(NetworkUtils2.getNetType(AppContextHolder.getContext())));
        builder.add("mnaver", AppConfig.getVersion());
        builder.add("gamever", String.valueOf(DeviceInfoUtils.getGameVersion(AppContextHolder.getContext())));
        builder.add("openid", String.valueOf(SessionState.openId));
        builder.add("pvpid", String.valueOf(result.pvpId));
        builder.add("origtime", String.valueOf(originTime));
        builder.add("upload_svr", serverIp + ":" + serverPort);
        builder.add("upload_status", String.valueOf(status));
        builder.add("upload_errcode", String.valueOf(result.resultCode));
        builder.add("upload_resend", result.isResend ? "1" : "0");
        builder.add("upload_file", String.valueOf(result.filePath));
        builder.add("upload_use_time", String.valueOf(result.useTimeMillis));
        builder.add("upload_file_md5", String.valueOf(result.md5));
        // Size of the internal zip at report time, not of the cache copy.
        builder.add("upload_file_size", String.valueOf(FileUtils2.getFileSize(result.filePath)));
        builder.add("upload_switch", String.valueOf(ServerConfig.getUploadSwitch()));
        builder.add("upload_failed_count", String.valueOf(getFailedFileCount()));
        builder.report();
    }

    /**
     * Encodes as UTF-8 and loops, since a channel write may take only part of the buffer. A write
     * of zero bytes stops the loop, and exceptions are logged and swallowed, so callers keep
     * going. Empty content or a null stream is a no-op.
     */
    private static void writeToStream(FileOutputStream stream, String content) {
        try {
            if (TextUtils.isEmpty(content)) {
                return;
            }
            if (stream == null) {
                Logger.debug("CachedTouchFileUpload writeFile failed, channel is null");
                return;
            }

            FileChannel fileChannel = stream.getChannel();
            ByteBuffer docContent = ByteBuffer.wrap(content.getBytes("UTF-8"));
            /** 写入文件 */
            while (docContent.hasRemaining()) {
                int wroteBytes = fileChannel.write(docContent);
                if (wroteBytes <= 0) {
                    Logger.debug("CachedTouchFileUpload writeFile channel interrupt");
                    break;
                }
            }
            Logger.debug("CachedTouchFileUpload writeFile len:" + content.length());
        } catch (Exception ex) {
            Logger.debug("CachedTouchFileUpload writeFile failed:" + ex);
        }
    }

    /**
     * For resends, openid and pvp id come from the file name while devKey is still the current
     * one. The switch is checked before the path, so with switch 0 or 1 an empty path still gives
     * -80005.
     */
    private static UploadResult uploadFile(boolean isPause, String filePath, boolean isResending) {
        String openid = SessionState.openId;
        long devkey = devKey;
        String curPvpId = pvpId;
        if (isResending) {
            String fileName = FileUtils2.getFileName(filePath);
            if (!TextUtils.isEmpty(fileName)) {
                String[] array = fileName.split(Pattern.quote(".-."));
                if (array != null && array.length > 3) {
                    openid = array[2];
                    curPvpId = array[3];
                }
            }
        }

        if (ServerConfig.getUploadSwitch() != 2
                && ServerConfig.getUploadSwitch() != 3) {
            return new UploadResult(-80005, isResending, filePath, curPvpId);
        }
        if (TextUtils.isEmpty(filePath)) {
            Logger.debug("CachedTouchFileUpload uploadFile isResend:" + isResending + ", file failed for path is empty");
            return new UploadResult(-80006, isResending, "", curPvpId);
        }
        if (!FileUtils2.exists(filePath)) {
            Logger.debug("CachedTouchFileUpload zipAndUpload file failed for zip file not exist:" + filePath);
            return new UploadResult(-80007, isResending, filePath, curPvpId);
        }
        long fileUseTime = System.currentTimeMillis();
        String md5 = CollectionUtils.md5(filePath);
        int tryCount = 2;
        int code = -1;
        // At most two attempts: a first nonzero code runs the second, and a 0 ends the loop; the
        // log shows tryCount 1 and then 0.
        while (tryCount-- > 0 && code != 0) {
            // Checked inside the loop, so it returns before any native call; 80008 is positive, so
            // reportResult queues the file for resending.
            if (isPause && !ConfigFlags.resumable) {
                Logger.debug("CachedTouchFileUpload uploadFile isResend:" + isResending + ", file:" + filePath + " failed for pause resume 2");
                return new UploadResult(80008, isResending, filePath, curPvpId, md5, -1);
            }
            // A non-numeric gameId is sent as 0. The cast of devKey to int keeps only its low 32
            // bits.
            code = NativeBridge.upload(
                    serverIp,
                    serverPort,
                    filePath,
                    isPause,
                    StringUtils2.toInt(SessionState.gameId),
                    (int) devkey,
                    md5,
                    curPvpId,
                    openid,
                    maxFileBytes,
                    timeoutMillis
            );
            Logger.debug("CachedTouchFileUpload uploadFile[" + tryCount + "] pvpid:" + curPvpId + "/" + CachedTouchFileUpload.pvpId + ", isResend:" + isResending + ", maxFileSize:" + maxFileBytes + ", maxTimeoutMills :" + timeoutMillis + ", file:" + filePath + ", md5:" + md5 + ", errCode:" + code);
        }

        // Measured from before the md5 hash, so it covers the hashing and both attempts.
        fileUseTime = (int) (System.currentTimeMillis() - fileUseTime);
        return new UploadResult(code, isResending, filePath, curPvpId, md5, (int) fileUseTime);
    }
}
