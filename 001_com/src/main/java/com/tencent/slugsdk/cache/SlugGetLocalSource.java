/*
 * Serves a locally cached copy of an http or https resource to the web view, or returns null so
 * that the page loads the resource from the network. getFilterSourceResponse runs its checks in
 * order: the SlugConfig instance and its usePreload flag, the enableCache process value, the URL
 * scheme, a cacheConfig.hashmap marker in the directory from SlugConfigService, and then a cache
 * file named by SlugFile.getMd5FileName of the URL. When every check passes, it builds a 200
 * response whose MIME type getResponseMimetype derives from the URL's extension. The body is the
 * file stream itself or a copy read into memory, chosen by the newVersion process value.
 */
package com.tencent.slugsdk.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.tencent.slugsdk.config.SlugConfig;
import com.tencent.slugsdk.config.SlugConfigService;
import com.tencent.slugsdk.util.SlugFile;
import com.tencent.slugsdk.util.SlugLog;
import com.tencent.slugsdk.util.SlugUtil;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SlugGetLocalSource {
    private static final String TAG = "SlugGetLocalSource";

    /**
     * Each rejected check, and any exception caught by the outer handler, yields null. content
     * must be usable by SlugConfig.getProcessValueBool/Int and by
     * SlugConfigService.getLocalCacheConfigPath.
     */
    public static WebResourceResponse getFilterSourceResponse(String url, Context content)
    {

        WebResourceResponse res = null;
        try {
            SlugConfig instance = SlugConfig.getInstance();
            // usePreload is set by SlugConfigService.onStartCommand when preload is requested, so
            // until that has run, every URL falls through to the network.
            if (instance == null || !instance.usePreload ) {
                SlugLog.i(TAG, "instance:" + instance);
                return null;
            }
            //查看是否开启缓存，如果没有开启，那么直接返回null,加载网络资源
            boolean enableCache = SlugConfig.getProcessValueBool(content,"enableCache");
            //查看newVersion字段，为true时直接返回文件流，否则读入内存后返回
            boolean newVersion = SlugConfig.getProcessValueBool(content,"newVersion");
            if (!enableCache)
            {
                SlugLog.i(TAG, "enableCache is false");
                return null;
            }

            Uri uri    = Uri.parse(url);
            String scheme = uri.getScheme();
            if (scheme == null || !(scheme.trim().equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"))) {
                SlugLog.d(TAG, "getFilterSourceResponse scheme not http");
                return null;
            }


            String localCacheConfigPath = SlugConfigService.getLocalCacheConfigPath(content);
            // The marker file must exist before any resource is looked up, even if the resource's
            // own cache file is already present.
            String configfileName = localCacheConfigPath + "/cacheConfig.hashmap";
            //str在MD5 hash的时候要加入uid才对，现在没有加uid，依赖于游戏去唯一性
            boolean isConfigExist = SlugFile.isExist(configfileName);
            if (!isConfigExist){
                SlugLog.d(TAG, "getFilterSourceResponse config not exist");
                return null;
            }
            // The cached resource sits in the same directory as the marker, under the name
            // SlugFile.getMd5FileName builds from the full URL.
            String md5FileName = SlugFile.getMd5FileName(url,"");
            String localFilePath1 = localCacheConfigPath + "/" + md5FileName;
            boolean isfileExist = SlugFile.isExist(localFilePath1);
            if (!isfileExist){
                return null;
            }
            // For ".../logo.png" the extension is "png", which getResponseMimetype maps to
            // "image/png". An unlisted extension such as "woff" gets "text/html".
            String mime = SlugFile.getFileExt(url);
            String mimeType = getResponseMimetype(mime);
            String encoding = "UTF-8";
            int status = 200;
            String reasonPhrase = "ok";

            Map<String, String> responseHeaders = new HashMap<String, String>();
            responseHeaders.put("server","OfflinePackage");

            // Scripts and JSON get a wildcard CORS header, so pages served from any origin may
            // read them from this cache.
            if (mime != null && (mime.equals("js") || mime.equals("json"))){
                responseHeaders.put("Access-Control-Allow-Origin","*");
            }
            int maxAge = SlugConfig.getProcessValueInt(content, "maxAge");
            // With a maxAge of 600 the header is "max-age=600". With 0 no cache-control header is
            // added, and neither is one added when the URL has no extension.
            if (maxAge != 0 && mime != null){
                responseHeaders.put("cache-control","max-age="+maxAge);
            }

            SlugLog.i(TAG, "getFilterSourceResponse localFilePath1："+localFilePath1+"; maxAge:" + maxAge);

            if(newVersion){
                // The file stream goes to the response unread and is not closed here; reading it
                // is left to whoever consumes the response.
                InputStream byteArrayInputStream = new FileInputStream(localFilePath1);
                res = new WebResourceResponse(mimeType, encoding, status, reasonPhrase, responseHeaders, byteArrayInputStream);
            }else{
                SlugLog.i(TAG, "使用ByteArrayInputStream");
                InputStream outStream = null;
                InputStream byteArrayInputStream = null;
                ByteArrayOutputStream baos = null;
                try {
                    outStream =  new FileInputStream(localFilePath1);

                    // Images are decoded and re-encoded at quality 100. png stays PNG; jpg and svg
                    // are written as JPEG. gif and ico are served as the bytes read.
                    if (mimeType != null && mimeType.toLowerCase().indexOf("image/") > -1
                            && !mimeType.equals("image/gif") && !mimeType.equals("image/x-icon")){
                        // For a .png URL this takes the PNG branch below; a .jpg, .jpeg or .svg
                        // URL keeps the JPEG format.
                        Bitmap bitmap = BitmapFactory.decodeStream(outStream);
                        Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                        if (mime != null && mime.equals("png")){
                            format = Bitmap.CompressFormat.PNG;
                        }
                        baos = new ByteArrayOutputStream();
                        bitmap.compress(format,100,baos);
                        byteArrayInputStream = new ByteArrayInputStream(  baos.toByteArray());
                    }
                    else {
                        // available() reports how many bytes the FileInputStream can still
                        // deliver. For an empty file no body is built, res stays null and the
                        // method returns null.
                        int fileLength = outStream.available();
                        if (fileLength > 0)
                        {
                            byte[] buffer = new byte[fileLength];
                            outStream.read(buffer);
                            // The bytes are served exactly as read from the file.
                            byteArrayInputStream = new ByteArrayInputStream(buffer);
                        }
                        else
                        {
                            SlugLog.d(TAG, "fileLength is 0 ");

                        }

                    }

                    // res is set only when a body exists; otherwise the method returns null.
                    if (byteArrayInputStream != null)
                    {
                        res = new WebResourceResponse(mimeType, encoding, status, reasonPhrase, responseHeaders,byteArrayInputStream);
                    }
                } catch (Exception e) {
                    SlugLog.e(TAG, e);
                } finally {
                    // Runs on every path, including after a decode or read exception, so the file
                    // handle opened above is released.
                    if (outStream != null) {
                        outStream.close();
                    }
                    if (baos != null) {
                        baos.close();
                    }
                    if (byteArrayInputStream != null) {
                        byteArrayInputStream.close();
                    }

                }
            }

        } catch (Exception e) {
            SlugLog.e(TAG, "getFilterSourceResponse error" + e.getMessage() + "; url:" +url);
        }
        return res;
    }

    /**
     * Maps the extension, lowercased, to a MIME type. An extension that SlugUtil.strIsEmpty treats
     * as empty gives "application/json", a listed one gives its type, and any other gives the
     * default "text/html". Example: "JPEG" becomes "jpeg", then "image/jpeg".
     */
    private static String getResponseMimetype(String ext) {
        String mimeType = "text/html";
        try {
            if (SlugUtil.strIsEmpty(ext))
                return "application/json";

            switch (ext.toLowerCase()) {
                case "htm":
                case  "html":
                case  "shtml":
                case "stm":
                case  "shtm":
                    mimeType = "text/html";
                    break;
                case "js":
                    mimeType ="text/javascript";
                    break;
                case "css":
                    mimeType = "text/css";
                    break;
                case "gif":
                    mimeType = "image/gif";
                    break;
                case "png":
                    mimeType = "image/png";
                    break;
                case "jpg":
                case  "jpeg":
                    mimeType = "image/jpeg";
                    break;
                case "svg":
                    mimeType = "image/svg+xml";
                    break;
                case "ico":
                    mimeType = "image/x-icon";
                    break;
                case "json":
                    mimeType = "application/json";
                    break;
            }
        } catch (Exception e) {
            SlugLog.e(TAG, "getResponseMimetype error" + e.getMessage());
        }
        return mimeType;
    }
}
