/*
 * Keeps a local directory of pre-downloaded files in line with a JSON manifest. The constructor
 * parses the manifest at once, finds files that are missing or whose MD5 differs from the listed
 * version, records every expected file in a map written to cacheConfig.hashmap, and hands
 * downloads to the shared thread pool. Mini-program packages under mini_program are compared with
 * the locally installed ones and fetched again when they are absent, have another version or are
 * not unpacked. Each download is written under a temporary name and renamed to its final name only
 * on success. When the download counter reaches the list size, shutdown deletes files in the
 * directory that the manifest did not list, keeping the config file.
 */
package com.tencent.slugsdk.cache;

import android.content.Context;

import com.tencent.slugsdk.minprogram.MinProgramConfig;
import com.tencent.slugsdk.minprogram.MinProgramUtil;
import com.tencent.slugsdk.util.SlugException;
import com.tencent.slugsdk.util.SlugFile;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预下载服务
 */
public class SlugDowndoadCache {
    private final static String TAG = "SlugDowndoadCache";

    /**
     * Name of the config map file inside localCacheDir. shutdown always skips it, and only a null
     * manifest deletes it.
     */
    public final static String LOCALCACHEFILE_NAME = "cacheConfig.hashmap";

    private static final String KEY_ENABLECACHE = "enableCache";
    private static final String KEY_LIST = "list";
    private static final String KEY_URL = "url";
    private static final String KEY_VERSION = "version";
    /**
     * Suffix tag passed to getMd5FileName for in-progress downloads, so a partial file never takes
     * the name of the finished one.
     */
    private static final String TEMPTAG = "temp";
    /**
     * Manifest sections read for plain files, in this order. A missing section is logged and
     * skipped.
     */
    private static final String[] ROOTS = {"static", "data", "source"};

    //context
    private Context ctx;
    //线程池
    private ThreadPoolExecutor threadPool;
    //文件缓存地址
    private String localCacheDir;
    //本地对应文件文件
    private String localCacheUrl;
    //已经缓存下来的md5文件
    private ArrayList<String> cacheSourceList;
    //页面入口
    private ArrayList<String> hippyPageRouteJS;
    //下载计数
    private int downloadCount;

    /**
     * Deletes each file in localCacheDir that is neither the config file nor in cacheSourceList.
     * For example, with files cacheConfig.hashmap, A and B and a list of [A], only B is removed.
     */
    private void shutdown() {
        SlugLog.i(TAG, "start shutdown()");
        try {
            //删除本地多余的文件
            ArrayList<String> list = SlugFile.getFilesByDir(localCacheDir);
            // A null or empty listing means there is nothing to remove.
            if (list != null && !list.isEmpty()) {
                for (String fileName : list) {
                    if (!LOCALCACHEFILE_NAME.equals(fileName)
                        && !cacheSourceList.contains(fileName)) {
                        SlugFile.deleteFile(localCacheDir + File.separator + fileName);
                    }
                }
            }
        }catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        SlugLog.i(TAG, "end shutdown()");
    }

    /**
     * All parsing happens here and downloads are queued before the constructor returns. Errors are
     * only logged, so the object can be left partly set up.
     */
    public SlugDowndoadCache(Context ctx, ThreadPoolExecutor threadPool, String localCacheDir, JSONObject list) {
        try {
            this.ctx = ctx;
            this.threadPool = threadPool;
            this.localCacheDir = localCacheDir;
            this.localCacheUrl = localCacheDir + File.separator + LOCALCACHEFILE_NAME;

            //解析下载列表
            parsePreloadCache(list);
        }catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

    //预缓存list解析服务
    private void parsePreloadCache(JSONObject list) {
        SlugLog.i(TAG, "start parsePreloadCache()");
        try {
            //list为空，删除本地的缓存配置文件
            if (list == null) {
                SlugFile.deleteFile(localCacheUrl);
                shutdown();
                return ;
            }

            ArrayList<String> downLoadList = new ArrayList<>();
            HashMap<String, Map<String, String>> cacheConfigMap = new HashMap<>();
            // Rebuilt on each parse; this is the keep-list that shutdown uses.
            cacheSourceList = new ArrayList<>();
            hippyPageRouteJS = new ArrayList<>();

            //解析mapp相关配置
            for (int i = 0; i < ROOTS.length; i++) {
                JSONObject sourceJsonObject;
                try {
                    SlugLog.d(TAG, ROOTS[i] + "");
                    sourceJsonObject = list.getJSONObject(ROOTS[i]);
                } catch (JSONException e) {
                    SlugLog.e(TAG, "不存在字段：" + ROOTS[i]);
                    continue;
                }

                boolean enableCache;
                try {
                    // A section without enableCache is cached, e.g. {"static":{"list":[...]}} is
                    // processed as enabled.
                    enableCache = (boolean) sourceJsonObject.getBoolean(KEY_ENABLECACHE);
                } catch (JSONException e) {
                    enableCache = true;
                    SlugLog.e(TAG, ROOTS[i] + "对象不存在" + KEY_ENABLECACHE + "字段");
                }

                if (enableCache) {
                    JSONArray sourceJsonArray;
                    try {
                        sourceJsonArray = sourceJsonObject.getJSONArray(KEY_LIST);
                    } catch (JSONException e) {
                        SlugLog.e(TAG, e);
                        continue;
                    }

                    int sourceJsonArrayLenth = sourceJsonArray.length();
                    for (int j = 0; j < sourceJsonArrayLenth; j++) {
                        try {
                            JSONObject object = sourceJsonArray.getJSONObject(j);
                            String url = object.getString(KEY_URL);
                            String md5FileName_ = object.getString(KEY_VERSION);
                            // The local file name depends only on the URL, so the same URL maps to
                            // the same file on every run. The manifest's version is the MD5
                            // expected for its contents.
                            String md5FileName_temp = SlugFile.getMd5FileName(url, null);
                            String filePath = localCacheDir + File.separator + md5FileName_temp;
                            // The URL is queued when the file is missing or its MD5 differs from
                            // version: version "abc" against a file hash "abd" queues it. An
                            // existing file whose hash comes back null is kept and not downloaded.
                            String md5Value = SlugFile.getFileMd5(filePath);

                            // Added before the download check, so files about to be refreshed are
                            // also kept by shutdown.
                            cacheSourceList.add(md5FileName_temp);
                            //md5校验
                            if (!SlugFile.isExist(filePath)
                                    || (md5Value != null && !md5Value.equals(md5FileName_))) {
                                downLoadList.add(url);
                            }

                            //cache file save
                            Map<String, String> value = new HashMap<>();
                            value.put(KEY_URL, url);
                            value.put(KEY_VERSION, md5FileName_);
                            // Config map entry: local file name to {url, version}, written for
                            // every parsed entry whether or not it needs downloading.
                            cacheConfigMap.put(md5FileName_temp, value);
                        } catch (JSONException | SlugException e) {
                            // A malformed entry is skipped and the rest of the list continues.
                            SlugLog.e(TAG, e);
                        }
                    }
                }
            }

            //更新cache配置文件，key为md5文件名称，value为HashMap<String, String>
            SlugFile.writeMapToFile(localCacheUrl, cacheConfigMap);

            //小游戏相关资源
            try {
                SlugLog.i(TAG, "start miniProgramData");
                // Any failure in this section is logged and does not stop the plain-file downloads
                // below.
                JSONObject minProgramObject = list.getJSONObject("mini_program");
                if (minProgramObject.getBoolean(KEY_ENABLECACHE)) {
                    JSONArray miniProgramArray = minProgramObject.getJSONArray(KEY_LIST);
                    JSONArray updateList = new JSONArray();
                    JSONObject localMapp = MinProgramUtil.getLocalMiniProgramInfo(ctx);
                    int arrayMiniProgramSize = miniProgramArray.length();
                    for (int j = 0; j < arrayMiniProgramSize; j++) {
                        JSONObject object = miniProgramArray.getJSONObject(j);
                        String appid = object.getString("appid");
                        String version = object.getString(KEY_VERSION);
                        // A package is queued when the local info has no entry for its appid, when
                        // its local version string differs, or when its unpack directory is
                        // missing.
                        if (localMapp == null || !localMapp.has(appid)) {
                            //本地不存在该mapp，下载
                            updateList.put(object);
                        }else {
                            String versionLocal = localMapp.getJSONObject(appid).getString(KEY_VERSION);
                            if (!versionLocal.equals(version)) {
                                //版本不一致，重新下载
                                updateList.put(object);
                            }else {
                                // Sets the shared static directory on first use, so later readers
                                // see the same path.
                                if (MinProgramConfig.localminiprogramDir == null) {
                                    MinProgramConfig.localminiprogramDir = SlugUtil.getLocalDownLoadFilePath(ctx) + "miniprogramZip";
                                }

                                String miniDir = MinProgramConfig.localminiprogramDir + File.separator + appid;
                                File localFileeDir = new File(miniDir);
                                if (!localFileeDir.exists()) {
                                    //解压目录不存在，重下
                                    updateList.put(object);
                                }
                            }
                        }
                    }
                    // Only a non-empty update list starts mini-program tasks.
                    if (updateList.length() > 0) {
                        downloadMinProgram(updateList);
                    }else {
                        SlugLog.i(TAG, "updateMinProgramList is null");
                    }
                }
            }catch (Exception e) {
                SlugLog.e(TAG, e);
            }

            //下载
            downloadSource(downLoadList);

        }catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        SlugLog.i(TAG, "end parsePreloadCache()");
    }

    /**
     * 下载文件
     * @param list
     */
    private void downloadSource(final ArrayList<String> list) {
        SlugLog.i(TAG, "start downloadSource()");
        try {
            //空判断
            if (list == null || list.isEmpty()) {
                SlugLog.i(TAG, "list is null");
                shutdown();
                return ;
            }

            //计数器置空
            downloadCount = 0;

            for (final String fileUrl : list) {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        SlugLog.i(TAG, "start downloadSource() thread " + fileUrl);
                        try {
                            boolean result = SlugFile.downloadFile(fileUrl, new SlugFile.DownloadCallback() {
                                @Override
                                public boolean callback(InputStream is) {
                                    //临时文件
                                    String md5FileName_Temp = null;
                                    try {
                                        // The stream goes to the temporary name so that an
                                        // existing good file stays in place until the download
                                        // completes.
                                        md5FileName_Temp = SlugFile.getMd5FileName(fileUrl, TEMPTAG);
                                    } catch (SlugException e) {
                                        return false;
                                    }
                                    StringBuilder keyFileDown = new StringBuilder();
                                    keyFileDown.append(localCacheDir);
                                    keyFileDown.append(File.separator);
                                    keyFileDown.append(md5FileName_Temp);

                                    FileOutputStream fos = null;
                                    try {
                                        fos = new FileOutputStream(keyFileDown.toString());
                                        byte[] buffer = new byte[1024];
                                        int len = -1;
                                        // Copies in 1 KB chunks until read returns -1. Any error
                                        // makes the callback report failure.
                                        while ((len = is.read(buffer)) != -1) {
                                            fos.write(buffer, 0, len);
                                        }
                                    } catch (Exception e) {
                                        SlugLog.e(TAG, e);
                                        return false;
                                    } finally {
                                        if (fos != null) {
                                            try {
                                                fos.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    return true;
                                }
                            });

                            //filename
                            String md5FileName_Temp = SlugFile.getMd5FileName(fileUrl, TEMPTAG);
                            StringBuilder keyFileDown = new StringBuilder();
                            keyFileDown.append(localCacheDir);
                            keyFileDown.append(File.separator);
                            keyFileDown.append(md5FileName_Temp);
                            String md5FileName = SlugFile.getMd5FileName(fileUrl, null);
                            StringBuilder fileKey = new StringBuilder();
                            fileKey.append(localCacheDir);
                            fileKey.append(File.separator);
                            fileKey.append(md5FileName);
                            //下载成功或非页面入口时删除原始文件
                            if (result || (hippyPageRouteJS.indexOf(fileUrl) == -1)) {
                                SlugFile.deleteFile(fileKey.toString());
                            }
                            if (result) {
                                //文件改名
                                SlugLog.i(TAG, "md5FileName:" + fileKey.toString() + ";url:" + fileUrl);
                                // On success the temporary file takes the final name; on failure
                                // it is deleted so no partial file remains.
                                SlugFile.renameFile(keyFileDown.toString(), fileKey.toString());
                            } else {
                                SlugFile.deleteFile(keyFileDown.toString());
                                SlugLog.d(TAG, "download failed url is " + fileUrl);
                            }
                            //计数器做加法
                            downloadCount++;
                            // The task that brings the count to the list size runs shutdown. For
                            // three URLs, the third completion triggers it.
                            if (downloadCount >= list.size()) {
                                shutdown();
                            }

                        }catch (Exception e) {
                            SlugLog.e(TAG, e);
                        }
                        SlugLog.i(TAG, "end downloadSource() thread " + fileUrl);
                    }
                };
                // Every task is queued right away, so this method returns before any download
                // finishes.
                threadPool.execute(runnable);
            }

        }catch (Exception e) {
            SlugLog.e(TAG, e);
        }
        SlugLog.i(TAG, "end downloadSource()");
    }

    /**
     * 下载小游戏资源
     * @param list
     */
    private void downloadMinProgram(final JSONArray list) {
        // Each package gets its own pool task, which reads downloadURL, appid and version from its
        // own list index. A missing key fails only that item, which is logged.
        try {
            SlugLog.i(TAG, "start downloadMinProgram list size:" + list.length());
            int length = list.length();
            for (int i = 0; i < length; i++) {
                final int index = i;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        SlugLog.i(TAG, "start downloadMinProgram() thread");
                        try {
                            JSONObject item = list.getJSONObject(index);
                            MinProgramUtil.downloadMiniProgramZip(ctx, item.getString("downloadURL"), item.getString("appid"), item.getString("version"));
                        }catch (Exception e) {
                            SlugLog.e(TAG, e);
                        }
                    }
                };
                threadPool.execute(runnable);
            }
        }catch (Exception e) {
            SlugLog.e(TAG, e);
        }
    }

}
