/*
 * Uploads report files from the app's private files directory to COS object storage, using
 * temporary credentials held in a CosTokenBean from CosTokenManager. report2Cos routes one report
 * type to a single signed PUT of the whole file. The other type goes to a multipart upload: obtain
 * an upload id, PUT each block and keep its ETag, then POST an XML list of the parts to finish.
 * Each step pairs an execute* method, which opens a connection, sets signed headers and writes the
 * body, with a request* method, which reads the status, handles a redirect by rewriting the
 * token's uploadUrl, and disconnects. initOnce must run first, or report2Cos returns false.
 */
package com.tencent.hawk.reporter;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Build;
import android.os.SystemClock;

import com.tencent.hawk.bridge.FileUtil;
import com.tencent.hawk.bridge.HawkLogger;
import com.tencent.hawk.cloudctrol.CCInfo;
import com.tencent.hawk.utils.AttachmentUtil;
import com.tencent.hawk.utils.HttpProxyUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class CosUploadManager
{
    /**
     * Caps attempts in the whole-file, upload-id and complete loops. With this value and
     * MAX_REDIRECT_TIMES both 1, each of those loops sends one request: the first pass raises
     * retry to 1, and a redirect raises redirectCount to 1, so either way the loop condition fails
     * on the next check.
     */
    public static final int RETRY_TIMES = 1;
    /**
     * Base pause in milliseconds before a repeated attempt; the actual sleep adds a random amount
     * below this, so it lands between 10 and 20 seconds.
     */
    public static final int RETRY_PERIOD = 10*1000;
    /**
     * Connect and read timeouts in milliseconds, applied to every connection in
     * getHttpUrlConnection.
     */
    public static final int CONNECT_TIMEOUT = 30*1000;
    public static final int READ_TIMEOUT = 10*1000;
    /**
     * Upper bound on redirects followed by the upload loops; reaching it ends the loop, so a
     * request is not re-sent to the new Location.
     */
    public static final int MAX_REDIRECT_TIMES = 1;
    /**
     * Response header name that getResponseHeaders stores under its lower-case form, whatever case
     * the server used.
     */
    public static final String SECURITY_HTTP_PARAM_RESPONSE_STATUS = "status";

    /**
     * Single shared instance created by initOnce; the static report2Cos does nothing while it is
     * null.
     */
    private static CosUploadManager instance = null;
    /**
     * Part uploads get up to two attempts, the second after the 10 to 20 second pause, because the
     * loop counter is pre-incremented and the sleep fires once it exceeds 1.
     */
    public static final int MULTIPART_RETRY_TIMES = 2;
    protected Context mContext;
    /**
     * Headers of the last 200 response seen by request(); each success replaces the map, and other
     * paths leave it unchanged.
     */
    public Map<String, String> responseHeaders = null;
    /**
     * Initial value only; the constructor always replaces it with the cloud-control setting.
     */
    private int mBlockSize = 1 * 1024 * 1024;  // 1M,业务单独配置，最大4M


    /**
     * Creates the singleton on the first call and keeps the first Context; later calls, even with
     * another Context, change nothing.
     */
    public static void initOnce(Context context)
    {
        if(instance == null)
        	instance = new CosUploadManager(context);
    }


    private CosUploadManager(Context context)
    {
        mContext = context;
        // Part size in bytes for multipart uploads, taken from the cloud-control key; files
        // smaller than this go through the single-PUT path.
        mBlockSize = (int) CCInfo.getCCValue("APM_CUSTOM_FILE_REPORT_COS_BLOCK");

        // Caps the configured block at 4 MiB, so a setting of 8 MiB is cut to 4,194,304 bytes;
        // smaller values are kept as they are.
        if (mBlockSize >= 4*1024*1024)   // 最大4M
        {
            mBlockSize = 4*1024*1024;
        }
    }

    /**
     * Static entry point. Returns false when initOnce has not run, when type matches neither
     * ReportType ordinal, or when the upload throws.
     */
    public static boolean report2Cos(int type)
    {
        try
        {
            if (instance != null)
            {
                // The type is compared with enum ordinals, so callers pass 0 for the whole-file
                // performance report and 1 for the custom binary report.
                if (type == ReportType.PERF_COS.ordinal())
                {
                    return instance.report("perfsight_report");
                }
                else if (type == ReportType.CUSTOM_COS.ordinal())
                {
                    return instance.reportBinFile("perfsight_bin_report");
                }
            }
        }
        catch(Exception e)
        {
            // Any exception escaping the upload path is logged here and turned into a false
            // result.
            HawkLogger.e("uploadcos failed: " + e.getMessage());
        }

        return  false;
    }


    /* 手动获取uploadid分段上传文件
     * 带Content_MD5检查
     */
    private boolean reportBinFile(String filename)
    {
        // Without a Context the private files directory cannot be resolved, so nothing is
        // uploaded.
        if (mContext == null)
        {
            return false;
        }

        // Checks existence before getFileStreamPath, so a missing report is logged and reported as
        // a failure instead of giving a zero length.
        if (!FileUtil.checkFileExists(mContext, filename))
            {
            HawkLogger.e("cannot stat file: " + filename);
            return false;
        }

        // Resolves the name inside the app's private files directory, the same place report()
        // reads from.
        File f = mContext.getFileStreamPath(filename);
        long zipAttachSize = f.length();

        // An empty file has nothing to split and is rejected before any network call is made.
        if (zipAttachSize == 0)
            {
            HawkLogger.e("file length is 0: " + filename);
            return false;
        }

        // A file smaller than one block goes through report(), which re-checks the file and sends
        // it in one signed PUT, with no upload id and no complete step.
        if (zipAttachSize < mBlockSize)
            {
            return report(filename);
        }

        try
        {
            int blockIdx = 1;
            long readLen = 0;
            String retUploadId = null;
            String retEtag = null;
            StringBuilder commitEtags = new StringBuilder();
            boolean isAllPartSuccess = false;
            // If no token is available yet, waits one second once and checks again; a
            // still-missing token ends the upload with false.
            if (CosTokenManager.getInstance().getTokenBean() == null)
            {
                Thread.sleep(1000);
            }

            CosTokenBean tokenBean = CosTokenManager.getInstance().getTokenBean();
            if (tokenBean == null)
            {
                return false;
            }

            // Called on the token before the upload-id, part and complete requests, which all sign
            // with the token's startTime and expiredTime.
            tokenBean.GenTokenTime();

            // get uploadId
            HawkLogger.d("getUploadId start");
            // Called before the upload id is requested, so the id is created for whatever object
            // path the token manager then holds.
            CosTokenManager.getInstance().updatePayloadFileName();

            // Any redirect followed here rewrites tokenBean.uploadUrl, so the part and complete
            // requests below go to the redirected address.
            retUploadId = requestAttachUploadId(tokenBean);

            if (CosTokenBean.isEmpty(retUploadId))
            {
                HawkLogger.e("getUploadId failed");
                return false;
            }

            HawkLogger.i("getUploadId success, UploadId:" + retUploadId);

            // add Start
            commitEtags.append("<CompleteMultipartUpload>\n");
            // Copied once so that every part in this upload uses the same size, even if mBlockSize
            // is changed during the loop.
            int blockSize = mBlockSize;

            // upload each part
            while (readLen < zipAttachSize)
            {
                HawkLogger.d("part " + blockIdx);

                // Reads up to blockSize bytes starting at offset readLen; a null result stops the
                // loop without completing the upload.
                byte[] blockContent = FileUtil.readFileData2(f, readLen, blockSize);
                // Breaking here leaves isAllPartSuccess false, so no complete request is sent and
                // the method returns false; parts already uploaded are left as they are.
                if (blockContent == null)
                {
                    break;
                }

                HawkLogger.d("uploadPart");

                // Part numbers start at 1 and are sent as decimal strings. A null or empty ETag
                // means the part failed, which aborts the whole upload.
                retEtag = requestAttachMultipartUpload(tokenBean, retUploadId, blockIdx+"", blockContent);
                if (CosTokenBean.isEmpty(retEtag))
                {
                    HawkLogger.e("uploadPart failed");
                    break;
                }
                else
                {
                    HawkLogger.d("uploadPart success");
                }

                // Each part adds its number and the ETag returned by the server; the complete
                // request lists parts in this order.
                commitEtags.append("<Part>\n");
                commitEtags.append("<PartNumber>");
                commitEtags.append(blockIdx);
                commitEtags.append("</PartNumber>\n");
                commitEtags.append("<ETag>");
                commitEtags.append(retEtag);
                commitEtags.append("</ETag>\n");
                commitEtags.append("</Part>\n");

                // Advances by the bytes actually read. If each read returns a full block except
                // the last, a 2.5 MiB file with 1 MiB blocks becomes parts 1, 2 and 3, and readLen
                // reaches 2,621,440 after the third.
                readLen += blockContent.length;
                HawkLogger.d("[attach] readLen=" + readLen + " zipAttachSize=" + zipAttachSize);

                // The closing tag is added and success recorded only when the offset lands exactly
                // on the file length.
                if (readLen == zipAttachSize)
                {
                    commitEtags.append("</CompleteMultipartUpload>");
                    isAllPartSuccess = true;
                    break;
                }

                // Part numbers advance only after a part succeeds and more data remains, so they
                // stay contiguous from 1.
                blockIdx++;
            }

            // complete
            boolean ret = false;
            // The complete request is sent only when every part uploaded and the XML was closed;
            // otherwise ret stays false.
            if (isAllPartSuccess)
            {
                HawkLogger.d("completeUploadPart start");

                // The XML is sent as UTF-8 bytes, and the same bytes are hashed for the
                // Content-MD5 header.
                byte[] commitEtagBytes = AttachmentUtil.getUtf8Byte(commitEtags.toString());

                ret = requestCompleteMultipartUpload(tokenBean, retUploadId, commitEtagBytes);

                if (ret)
                {
                    HawkLogger.i("completeUploadPart success");
                }
            }

            // True only when the server answered 200 to the complete request.
            return ret;
        }
        catch (Exception e)
        {
            HawkLogger.e(e.getMessage());
        }

        return false;
    }


    /**
     * 整体上传文件
     * 带Content_MD5检查
     */
    private boolean report(String filename)
    {
        // Whole-file upload, also used for multipart-sized-down files. Every failure, including
        // exceptions, ends in false.
        if (mContext == null)
        {
            return false;
        }

        try
        {
            if (!FileUtil.checkFileExists(mContext, filename)) // 用来判断文件是否存在的
            {
                HawkLogger.e("cannot stat file: " + filename);
                return false;
            }

            File f = mContext.getFileStreamPath(filename);
            if (f.length() == 0)
            {
                HawkLogger.e("file length is 0: " + filename);
                return false;
            }

            // Reads the whole file into memory, so this path is meant for files below the block
            // size or for the performance report.
            byte[] bodydata = FileUtil.readFile2Bytes(f);
            if (bodydata == null)
            {
                HawkLogger.e("file byte is null: " + filename);
                return false;
            }

            // Same one-second wait for a token as the multipart path; a second null ends with
            // false.
            if (CosTokenManager.getInstance().getTokenBean() == null)
            {
                Thread.sleep(1000);
            }
            
            CosTokenBean tokenBean = CosTokenManager.getInstance().getTokenBean();
            if (tokenBean == null)
            {
                return false;
            }

            // Called after the token is fetched and before the PUT that uses it, as in the
            // multipart path.
            CosTokenManager.getInstance().updatePayloadFileName();
            
            // The result is true only when the PUT returns 200.
            return requestAttachUpload(bodydata, tokenBean);
        }
        catch (Exception e)
        {
            HawkLogger.e(e.getMessage());
            return false;
        }
    }

    /**
     * Builds and sends a signed PUT of the full body. It returns the connection with the body
     * already written, so the caller reads the status; any failure disconnects and returns null.
     */
    protected HttpURLConnection executeAttachUploadPut(String destUrl, byte[] bodydata, CosTokenBean tokenBean)
    {
        if (destUrl == null)
        {
            HawkLogger.e("[attach][uploadPut] destUrl is null.");
            return null;
        }

        // Installs a fresh default TLS socket factory before each connection is opened.
        trustAllHosts();
        // The connection starts as a POST with output enabled and redirects off; the method is
        // switched to PUT below.
        HttpURLConnection conn = getHttpUrlConnection(destUrl);

        if (conn == null)
        {
            HawkLogger.e("[attach][uploadPut] Failed to get HttpURLConnection object.");
            return null;
        }

        try
        {
            conn.setRequestMethod("PUT");

            // Base64 of the body's MD5 digest; it goes both into the header and into the signed
            // header set.
            String md5sum = AttachmentUtil.toMd5ByteToBase64String(bodydata);
            conn.setRequestProperty("Host", tokenBean.domain);
            conn.setRequestProperty("Content-MD5", md5sum);
            // Set explicitly so the declared length matches the bytes written below.
            conn.setRequestProperty("Content-Length", Integer.toString(bodydata.length));

            if(new java.io.File("/data/local/tmp/__apm_test1").exists()) {
                conn.setRequestProperty("x-cos-security-token", "123");
            }else{
                conn.setRequestProperty("x-cos-security-token", tokenBean.sessionToken);
            }

            // The storage class header is sent only when the token carries one, unlike the
            // multipart requests, which always send a fixed class.
            if(!CosTokenBean.isEmpty(tokenBean.storage))
            {
                conn.setRequestProperty("x-cos-storage-class", tokenBean.storage);
            }

            attachSse(conn, tokenBean);

            // Only Content-MD5 and Host are signed; the signature must be computed from the same
            // values placed on the connection.
            Map<String, String> headers = new HashMap<String, String>();                    // 构建Authorization string
            headers.put("Content-MD5", md5sum);
            headers.put("Host", tokenBean.domain);
            // The signature window is in seconds and shifted by the token's server-client time
            // gap. For example, a clock of 1,700,000,000,000 ms with a gap of 5,000 ms gives a
            // start of 1,700,000,005.
            long uploadStartTime = (System.currentTimeMillis() + tokenBean.serverClientTimeGap) / 1000;
            // The window lasts 15 minutes, so the example start gives an end of 1,700,000,905.
            long uploadEndTime = uploadStartTime + 15 * 60;
            //生成时间长一点
            String authStr = AttachmentUtil.cosSignature(
                tokenBean.tmpSecretKey, tokenBean.tmpSecretId, headers, "PUT",
                uploadStartTime, uploadEndTime, tokenBean.uriPath);
            // 添加到 Header
            conn.setRequestProperty("Authorization", authStr);


            // Tags this thread's socket traffic for the platform's per-tag network statistics; the
            // call exists from API level 14.
            if (Build.VERSION.SDK_INT >= 14)
            {
                TrafficStats.setThreadStatsTag(10000);
            }
            // Writing the body opens the connection; the response is read later by the caller
            // through getResponseCode.
            conn.getOutputStream().write(bodydata);

            return conn;
        }
        catch (Throwable e)
        {
            // Releases the connection on any failure, so callers never receive a half-built
            // connection.
            if(conn != null){
              try{
                 conn.disconnect();
               }catch (Throwable t){
                 HawkLogger.e(t.getMessage());
                 }
            }
            HawkLogger.e(e.getMessage());
            HawkLogger.e("[attach][uploadPut] Failed to upload, please check your network.");
        }

        return null;
    }

    /**
     * Declaration order matters: report2Cos matches callers' integer types against these ordinals,
     * 0 and 1.
     */
    private enum ReportType
    {
        PERF_COS,
        CUSTOM_COS
    }

    /**
     * Sends one file body in a single PUT. It returns true only on 200; other statuses, a redirect
     * without Location, or no connection all end in false.
     */
    public boolean requestAttachUpload(byte[] bodydata, CosTokenBean tokenBean)
    {
        if (tokenBean == null || tokenBean.uploadUrl == null)
        {
            HawkLogger.e("[OPE_BIN][Upload] Failed for no URL.");
            return false;
        }
        
        try
        {
            boolean retryPost;
            int retry = 0;
            int redirectCount = 0;

            // Used only for the log line; a null body is logged as size 0.
            int sendSize = bodydata == null ? 0 : bodydata.length;

            // The loop ends when retry reaches RETRY_TIMES or a redirect brings redirectCount to
            // MAX_REDIRECT_TIMES; with both at 1, one request is made.
            for (retryPost = false, retry = 0, redirectCount = 0; (retry < RETRY_TIMES) && (redirectCount < MAX_REDIRECT_TIMES); )
            {
                if (retryPost)
                {
                    retryPost = false;
                }
                else
                {
                    // The sleep needs retry to exceed 1 before incrementing, so with RETRY_TIMES
                    // at 1 no pause happens.
                    if (retry++ > 1)
                    {
                        HawkLogger.d("[OPE_BIN][Upload] try time: " + retry);
                        SystemClock.sleep(RETRY_PERIOD + new Random(System.currentTimeMillis()).nextInt(RETRY_PERIOD));
                    }
                }

                HawkLogger.d(String.format("[OPE_BIN] request: %s, send: %d (pid=%d | tid=%d)", tokenBean.uploadUrl, sendSize,  android.os.Process.myPid(),  android.os.Process.myTid()));

                // /PUT
                HttpURLConnection conn = executeAttachUploadPut(tokenBean.uploadUrl, bodydata, tokenBean);
                // A null connection means building or sending failed; the loop then re-checks its
                // counters and stops.
                if (conn != null)
                {
                    try
                    {
                        // Taking the status first also sends any pending request;
                        // processAttachResponse then reads and logs the body.
                        int resCode = conn.getResponseCode();
                        processAttachResponse(conn, "[Upload]", true, null);
                        if (resCode == HttpURLConnection.HTTP_OK) // 200
                        {
                            return true;
                        }
                        else if (isRedirect(resCode))
                        {
                            // A redirect is followed only to a Location header. The new address
                            // replaces tokenBean.uploadUrl, so later calls with the same token use
                            // it too.
                            String reloc = conn.getHeaderField("Location");
                            if (reloc == null)
                            {
                                HawkLogger.e("[OPE_BIN][Upload] Failed to redirect: %d" + resCode);
                                return false;
                            }

                            // Resetting retry while bumping redirectCount ties the next pass to
                            // the redirect limit rather than to the retry count.
                            redirectCount++;
                            retry = 0;
                            tokenBean.uploadUrl = reloc;
                            HawkLogger.d(String.format("[attach][Upload] redirect code: %d ,to:%s", resCode, tokenBean.uploadUrl));

                            retryPost = true;
                        }
                        else
                        {
                            return false;
                        }
                    }
                    catch (IOException e)
                    {
                        // An IOException while reading the response counts as a failed attempt and
                        // falls through to the loop check.
                        HawkLogger.e(e.getMessage());
                    }
                    finally
                    {
                        // Every attempt disconnects its own connection, whatever the outcome.
                        if (conn != null)
                        {
                            try
                            {
                                conn.disconnect();
                            }
                            catch (Throwable e)
                            {
                                HawkLogger.e(e.getMessage());
                            }
                        }
                    }
                }
                else
                {
                    HawkLogger.d("[attach][Upload] Failed to execute post.");
                }
            }

            return false;
        }
        catch (Exception e)
        {
            HawkLogger.e("requestAttachUpload: " + e.getMessage());
        }

        return false;
    }

    /*
     * 手动获取uploadid分段上传文件, 获取uploadid
     */
    private HttpURLConnection executeAttachUploadIdPost(String destUrl, CosTokenBean cosTokenBean)
    {
        // Builds the POST that starts a multipart upload. No body is written, so the request goes
        // out when the caller asks for the response code.
        try
        {
          // 发起请求
          trustAllHosts();
          HttpURLConnection conn = getHttpUrlConnection(destUrl); // /POST
          if (conn == null)
          {
              HawkLogger.e("[attach][UploadIdPost] Failed to get HttpURLConnection object.");
              return null;
            }

            // The method is set again explicitly, although getHttpUrlConnection already set POST.
            conn.setRequestMethod("POST");

        // 设置请求头
            conn.setRequestProperty("Host", cosTokenBean.domain);
            conn.setRequestProperty("x-cos-security-token", cosTokenBean.sessionToken);
            // Multipart requests always ask for the STANDARD_IA storage class, regardless of the
            // token.
            conn.setRequestProperty("x-cos-storage-class", "STANDARD_IA");

            attachSse(conn, cosTokenBean);

            // Params are empty here, because the uploads query flag is not signed; only Host is
            // signed, and the token's startTime and expiredTime bound the signature.
            Map<String, String> params = new HashMap<String, String>(); //构建Authorization
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Host", cosTokenBean.domain);

            String auth = AttachmentUtil.cosSignature(
            	cosTokenBean.tmpSecretKey, cosTokenBean.tmpSecretId, params, headers, "POST",
            	cosTokenBean.startTime, cosTokenBean.expiredTime, cosTokenBean.uriPath);

            // 添加到 Header
            conn.setRequestProperty("Authorization", auth);

            if (Build.VERSION.SDK_INT >= 14)
            {
                TrafficStats.setThreadStatsTag(10000);
            }

            // The connection is returned without a body written; requestAttachUploadId reads the
            // status to send it.
            return conn;
        }
        catch (Throwable e)
        {
            HawkLogger.e(e.getMessage());
        }

        return null;
    }

    /**
     * 获取上传ID
     */
    public String requestAttachUploadId(CosTokenBean tokenBean)
    {
        // Only the URL is checked here; the token itself must be non-null, which reportBinFile
        // ensures.
        if (tokenBean.uploadUrl == null)
        {
            HawkLogger.e("[attach][uploadId] Failed for no URL.");
            return null;
        }

        int retry = 0;
        int redirectCount = 0;
        boolean retryPost;

        // Same single-attempt bound as requestAttachUpload: one pass, ended either by RETRY_TIMES
        // or by the first redirect.
        for (retryPost = false, retry = 0; (retry < RETRY_TIMES) && (redirectCount < MAX_REDIRECT_TIMES); )
        {
            if (retryPost)
            {
                retryPost = false;
            }
            else
            {
                if (retry++ > 1)
                {
                    HawkLogger.d("[attach][uploadId] try time: " + retry);
                    SystemClock.sleep(RETRY_PERIOD + new Random(System.currentTimeMillis()).nextInt(RETRY_PERIOD));
                }
            }

            // The uploads query marks this POST as the start of a multipart upload on the object
            // at uploadUrl.
            String destUrl = tokenBean.uploadUrl + "?uploads";
            HawkLogger.d("[attach] request: " + destUrl + ", send: " + " 0");

            HttpURLConnection conn = executeAttachUploadIdPost(destUrl, tokenBean);
            if (conn != null)
            {
                try
                {
                    int resCode = conn.getResponseCode();
                    // Holder that processAttachResponse fills, because this call is made with
                    // isUpload false.
                    CosMessage cosMsg = new CosMessage();
                    // retMsg receives the whole formatted log line, with the response body
                    // embedded in it, not the bare body.
                    processAttachResponse(conn, "[uploadId]", false, cosMsg);
                    String retMsg = cosMsg.retMsg;

                    //获取uploadId

                    if (resCode == HttpURLConnection.HTTP_OK) // 200
                    {
                        if (!CosTokenBean.isEmpty(retMsg))
                        {
                            // The id is cut from the first UploadId element in that log line. For
                            // "...<UploadId>abc</UploadId>..." the start index plus 10, the length
                            // of the opening tag, through the closing tag gives "abc".
                            int uid = retMsg.indexOf("<UploadId>");
                            int uide = retMsg.indexOf("</UploadId>");
                            String uploadId = retMsg.substring(uid + 10, uide);
                            HawkLogger.i("[attach][uploadId] uploadId:" + uploadId);
                            return uploadId;
                        }
                    }
                    else if (isRedirect(resCode))
                    {
                        String reloc = conn.getHeaderField("Location");
                        if (reloc == null)
                        {
                            HawkLogger.e("[attach][uploadId] Failed to redirect: %d" + resCode);
                            return null;
                        }

                        // Rewriting uploadUrl here also redirects every later part and complete
                        // request made with this token.
                        redirectCount++;
                        retry = 0;
                        tokenBean.uploadUrl = reloc;

                        retryPost = true;
                    }
                    else
                    {
                        return null;
                    }
                }
                catch (IOException e)
                {
                    HawkLogger.e(e.getMessage());
                }
                finally
                {
                    if (conn != null)
                    {
                        try
                        {
                            conn.disconnect();
                        }
                        catch (Throwable e)
                        {
                            HawkLogger.e(e.getMessage());
                        }
                    }
                }
            }
            else
            {
                HawkLogger.i("[attach][uploadId] Failed to execute post.");
            }
        }

        return null;
    }

    /*
     * 手动获取uploadid分段上传文件, 上传单个分块
     */
    private HttpURLConnection executeAttachMultipartUploadPut(String destUrl, String uploadId, String partNumber, byte[] bodydata, CosTokenBean cosTokenBean)
    {
        // Builds and sends one signed part PUT, and returns the connection with the part bytes
        // written, or null on any failure.
        try
        {
            trustAllHosts();

            HttpURLConnection conn = getHttpUrlConnection(destUrl); // PUT
            if (conn == null)
            {
                HawkLogger.e("[attach][multiUploadPut] Failed to get HttpURLConnection object.");
                return null;
            }

            conn.setRequestMethod("PUT");
            // Each part carries its own MD5, so the server can check that block on its own.
            String md5sum = AttachmentUtil.toMd5ByteToBase64String(bodydata);
            conn.setRequestProperty("Host", cosTokenBean.domain);
            conn.setRequestProperty("Content-MD5", md5sum);
            conn.setRequestProperty("Content-Length", Integer.toString(bodydata.length));
            conn.setRequestProperty("x-cos-security-token", cosTokenBean.sessionToken);
            conn.setRequestProperty("x-cos-storage-class", "STANDARD_IA");

            attachSse(conn, cosTokenBean);

            // partNumber and uploadId are signed as query parameters and must match the query
            // string built in requestAttachMultipartUpload.
            Map<String, String> params = new HashMap<String, String>();
            params.put("partNumber", partNumber);
            params.put("uploadId", uploadId);

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-MD5", md5sum);
            headers.put("Host", cosTokenBean.domain);

            String authStr = AttachmentUtil.cosSignature(
                cosTokenBean.tmpSecretKey, cosTokenBean.tmpSecretId, params, headers, "PUT",
                cosTokenBean.startTime, cosTokenBean.expiredTime, cosTokenBean.uriPath);

            // 添加到 Header
            conn.setRequestProperty("Authorization", authStr);

            if (Build.VERSION.SDK_INT >= 14)
            {
                TrafficStats.setThreadStatsTag(10000);
            }

            // Writing the part sends the request body; the status is read by the caller.
            conn.getOutputStream().write(bodydata);

            return conn;
        }
        catch (Throwable e)
        {
            HawkLogger.e(e.getMessage());
        }

        return null;
    }

    /**
     * 上传单个分块, 成功返回ETag
     */
    public String requestAttachMultipartUpload(CosTokenBean tokenBean, String uploadId, String partNumber, byte[] bodydata)
    {
        // Uploads one part and returns the ETag header from a 200 response; other outcomes return
        // null, which makes reportBinFile abandon the upload.
        if (tokenBean.uploadUrl == null)
        {
            HawkLogger.e("[attach][multiUpload] Failed for no URL.");
            return null;
        }

        int retry = 0;
        int redirectCount = 0;
        boolean retryPost;

        // Up to two attempts, or one redirect, whichever limit is reached first.
        for (retryPost = false, retry = 0; (retry < MULTIPART_RETRY_TIMES) && (redirectCount < MAX_REDIRECT_TIMES); )
        {
            if (retryPost)
            {
                retryPost = false;
            }
            else
            {
                // Pre-increment means the first pass makes retry 1 with no pause, and the second
                // pass makes it 2 and sleeps 10 to 20 seconds before sending again.
                if (++retry > 1)
                {
                    HawkLogger.d("[attach][multiUpload] try time: " + retry);
                    SystemClock.sleep(RETRY_PERIOD + new Random(System.currentTimeMillis()).nextInt(RETRY_PERIOD));
                }
            }

            // The query values must match the signed params, or the signature check fails.
            String destUrl = tokenBean.uploadUrl + "?partNumber=" + partNumber + "&uploadId=" + uploadId;
            HawkLogger.d("[attach] request:" + destUrl);

            HttpURLConnection conn = executeAttachMultipartUploadPut(destUrl, uploadId, partNumber, bodydata, tokenBean);
            if (conn != null)
            {
                try
                {
                    int resCode = conn.getResponseCode();
                    // The response body is consumed and logged first; the headers read below stay
                    // available afterwards.
                    processAttachResponse(conn, "[multiUpload]", true, null);

                    if (resCode == HttpURLConnection.HTTP_OK) // 200
                    {
                        // A 200 with no headers at all continues the loop, so it uses a retry
                        // instead of returning.
                        Map<String, String> resHeaders = getResponseHeaders(conn);
                        if (resHeaders != null)
                        {
                            HawkLogger.i("[attach][multiUpload] ETag:" + resHeaders.get("ETag"));
                            // The ETag is returned exactly as the server sent it, quotes included,
                            // and goes straight into the complete XML.
                            return resHeaders.get("ETag");
                        }
                    }
                    else if (isRedirect(resCode))
                    {
                        String reloc = conn.getHeaderField("Location");
                        if (reloc == null)
                        {
                            HawkLogger.d("[attach][multiUpload] Failed to redirect: %d" + resCode);
                            return null;
                        }

                        redirectCount++;
                        retry = 0;
                        tokenBean.uploadUrl = reloc;
                        HawkLogger.d("[attach][multiUpload] redirect code:" + resCode);

                        retryPost = true;
                    }
                    else
                    {
                        return null;
                    }
                }
                catch (IOException e)
                {
                    // An IOException here lets the loop try again while attempts remain.
                    HawkLogger.e(e.getMessage());
                }
                finally
                {
                    try
                    {
                        conn.disconnect();
                    }
                    catch (Throwable e)
                    {
                        HawkLogger.e(e.getMessage());
                    }
                }
            }
            else
            {
                HawkLogger.w("[attach][multiUpload] Failed to execute post.");
            }
        }

        return null;
    }

    /**
     * Mutable holder used to pass a response text back out of processAttachResponse.
     */
    static class CosMessage
    {
        /**
         * Starts empty, so a failed response read leaves an empty string rather than null.
         */
        public String retMsg = "";
    }

    private void attachSse(HttpURLConnection conn, CosTokenBean cosTokenBean)
    {
    }
    
    /**
     * Sends the complete request that joins the uploaded parts; true only on 200.
     */
    public boolean requestCompleteMultipartUpload(CosTokenBean tokenBean, String uploadId, byte[] data)
    {
        if (tokenBean.uploadUrl == null)
        {
            HawkLogger.e("[attach][cmpMultipart] Failed for no URL.");
            return false;
        }

        int retry = 0;
        int redirectCount = 0;
        boolean retryPost;
        // Single-attempt bound, as for the upload-id request.
        for (retryPost = false, retry = 0;  (retry < RETRY_TIMES) && (redirectCount < MAX_REDIRECT_TIMES); )
        {
            if (retryPost)
            {
                retryPost = false;
            }
            else
            {
                if (retry++ > 1)
                {
                    HawkLogger.d("[attach][cmpMultipart] try time: " + retry);
                    SystemClock.sleep(RETRY_PERIOD + new Random(System.currentTimeMillis()).nextInt(RETRY_PERIOD));
                }
            }

            // Only uploadId goes in the query, and it matches the single param signed in
            // executeCompleteMultipartUploadPost.
            StringBuilder destUrl = new StringBuilder();
            destUrl.append(tokenBean.uploadUrl);
            destUrl.append("?uploadId=");
            destUrl.append(uploadId);

            HawkLogger.d("[attach] request: " + destUrl.toString());

            HttpURLConnection conn = executeCompleteMultipartUploadPost(destUrl.toString(), uploadId, data, tokenBean);
            if (conn != null)
            {
                try
                {
                    int resCode = conn.getResponseCode();
                    processAttachResponse(conn, "[cmpMultipart]", true, null);

                    // Other non-redirect statuses end with false at once, without another attempt.
                    if (resCode == HttpURLConnection.HTTP_OK) // 200
                    {
                        return true;
                    }
                    else if (isRedirect(resCode))
                    {
                        String reloc = conn.getHeaderField("Location");
                        if (reloc == null)
                        {
                            HawkLogger.d("[attach][cmpMultipart] Failed to redirect:" + resCode);
                            return false;
                        }

                        redirectCount++;
                        retry = 0;
                        tokenBean.uploadUrl = reloc;
                        HawkLogger.d("[attach][cmpMultipart] redirect code: " + resCode);

                        retryPost = true;
                    }
                    else
                    {
                        return false;
                    }
                }
                catch (IOException e)
                {
                    HawkLogger.e(e.getMessage());
                }
                finally
                {
                    try
                    {
                        conn.disconnect();
                    }
                    catch (Throwable e)
                    {
                        HawkLogger.e(e.getMessage());
                    }
                }
            }
            else
            {
                HawkLogger.d("[attach][cmpMultipart] Failed to execute post.");
            }
        }

        return false;
    }

    /**
     * Builds and sends the signed POST carrying the part-list XML; it returns the connection after
     * writing, or null on failure.
     */
    private HttpURLConnection executeCompleteMultipartUploadPost(String destUrl, String uploadId, byte[] bodydata, CosTokenBean cosTokenBean)
    {
        try
        {
          trustAllHosts();

          HttpURLConnection conn = getHttpUrlConnection(destUrl); // POST
          if (conn == null)
          {
              HawkLogger.e("[attach][cmpMultipartPost] Failed to get HttpURLConnection object.");
              return null;
            }

            conn.setRequestMethod("POST");
            String md5sum = AttachmentUtil.toMd5ByteToBase64String(bodydata);
            conn.setRequestProperty("Host", cosTokenBean.domain);
            conn.setRequestProperty("Content-MD5", md5sum);
            conn.setRequestProperty("Content-Length", Integer.toString(bodydata.length));
            // The body is the CompleteMultipartUpload XML built in reportBinFile, so it is marked
            // as XML.
            conn.setRequestProperty("Content-Type", "application/xml");
            conn.setRequestProperty("x-cos-security-token", cosTokenBean.sessionToken);
            conn.setRequestProperty("x-cos-storage-class", "STANDARD_IA");

            attachSse(conn, cosTokenBean);

            // Only uploadId is signed as a param, matching the query string built by the caller.
            Map<String, String> params = new HashMap<String, String>();
            params.put("uploadId", uploadId);

            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-MD5", md5sum);
            headers.put("Host", cosTokenBean.domain);

            String authStr = AttachmentUtil.cosSignature(
                cosTokenBean.tmpSecretKey, cosTokenBean.tmpSecretId, params, headers, "POST",
                cosTokenBean.startTime, cosTokenBean.expiredTime, cosTokenBean.uriPath);

            // 添加到 Header
            conn.setRequestProperty("Authorization", authStr);


            if (Build.VERSION.SDK_INT >= 14)
            {
                TrafficStats.setThreadStatsTag(10000);
            }

            // The XML is written in full before the connection is returned.
            conn.getOutputStream().write(bodydata);

            return conn;
        }
        catch (Throwable e)
        {
            HawkLogger.e(e.getMessage());
        }

        return null;
    }

    /**
     * Generic POST. Returns the response body on 200 and stores its headers in responseHeaders;
     * any other result gives null.
     */
    public byte[] request(String url, byte[] send, Map<String, String> headers)
    {
        if (url == null)
        {
            HawkLogger.e("Failed for no URL.");
            return null;
        }

        // A null send is logged as size 0; executePost still writes one byte in that case.
        HawkLogger.d(String.format("request: %s, send: %d (pid=%d | tid=%d)", url, send == null ? 0 : send.length, android.os.Process.myPid(), android.os.Process.myTid()));

        boolean retryPost = false;
        boolean redirectPost = false;
        int retry = 0;

        // The loop runs while retry is below RETRY_TIMES and redirectPost is false; a redirect
        // sets redirectPost, which fails the next check.
        for (retryPost = false, redirectPost = false, retry = 0; (retry < RETRY_TIMES) && !redirectPost; )
        {
            // retryPost, set by a redirect, turns into redirectPost on the following pass, and a
            // plain retry clears redirectPost.
            if (retryPost)
            {
                redirectPost = true;
                retryPost = false;
            }
            else
            {
                // The pause needs retry to exceed 1 before incrementing, which RETRY_TIMES at 1
                // never allows.
                redirectPost = false;
                if (retry++ > 1)
                {
                    HawkLogger.d("try time: " + retry);
                    SystemClock.sleep(RETRY_PERIOD + new Random(System.currentTimeMillis()).nextInt(RETRY_PERIOD)); // 重试间隔
                }
            }

            HttpURLConnection conn = executePost(url, send, headers);
            if (conn != null)
            {
                boolean shouldBreak = false;
                try
                {
                    int resCode = conn.getResponseCode();
                    if (resCode == HttpURLConnection.HTTP_OK) // 200
                    {
                        // Headers are taken before the body is read, and they replace any earlier
                        // map.
                        responseHeaders = getResponseHeaders(conn);                    // 获取header

                        // A failed read yields null, and that null is returned as the result.
                        byte[] rec = readResponse(conn);

                        shouldBreak = false;
                        return rec;
                    }
                    else if (isRedirect(resCode))
                    {
                        // Without a Location header the loop stops through shouldBreak, and the
                        // method returns null.
                        String reloc = conn.getHeaderField("Location");
                        if (reloc == null)
                        {
                            HawkLogger.e("Failed to redirect: %d" + resCode);
                            shouldBreak = true;
                        }
                        else
                        {
                            // The redirect target replaces url, and redirectPost fails the loop
                            // condition on its next check.
                            redirectPost = true;
                            url = reloc;
                            retry = 0;
                            HawkLogger.d(String.format("redirect code: %d ,to:%s", resCode, reloc));

                            retryPost = true;

                            shouldBreak = false;
                        }
                    }
                }
                catch (IOException e)
                {
                    HawkLogger.e(e.getMessage());
                }
                finally
                {
                    try
                    {
                        conn.disconnect();
                    }
                    catch (Throwable e)
                    {
                        HawkLogger.e(e.getMessage());
                    }
                }

                // The break happens after the finally block, so the connection is already
                // disconnected.
                if (shouldBreak)
                {
                    break;
                }
            }
            else
            {
                HawkLogger.d("Failed to execute post.");
            }
        } //for循环

        return null;
    }

    /**
     * Opens a POST to destUrl, sets the caller's headers and writes the body. It returns the
     * connection for the caller to read, or null on failure.
     */
    protected HttpURLConnection executePost(String destUrl, byte[] bodydata, Map<String, String> headers)
    {
        if (destUrl == null)
        {
            HawkLogger.e("destUrl is null.");
            return null;
        }

        HttpURLConnection conn = null;
        try
        {
            trustAllHosts();
            conn = getHttpUrlConnection(destUrl);
            if (conn == null)
            {
                HawkLogger.e("Failed to get HttpURLConnection object.");
                return null;
            }

            // Header values are URL-encoded as UTF-8 before being set, so spaces become "+" and
            // non-ASCII characters become percent escapes.
            if ((headers != null) && (headers.size() > 0))
            {
                for (Map.Entry<String,String> header:headers.entrySet()){
                    conn.setRequestProperty(header.getKey(), URLEncoder.encode(header.getValue(), "utf-8"));
                }
            }
            if (Build.VERSION.SDK_INT >= 14)
            {
                TrafficStats.setThreadStatsTag(10000);
            }

            OutputStream os = conn.getOutputStream();

            // A null body still produces a one-byte body of value 0, so the request always carries
            // content.
            if (bodydata == null)
            {
                os.write(0);
            }
            else if (bodydata.length >= 0)
            {
                HawkLogger.i("outputStream.write...");
                os.write(bodydata);
                HawkLogger.i("outputStream.write done");
            }

            // The connection is returned open; request() reads the status and disconnects it.
            return conn;
        }
        catch (Throwable e)
        {
            // On any failure after opening, the connection is released before null is returned.
            try
            {
                if (conn != null)
                {
                    conn.disconnect();
                }
            }
            catch (Throwable ee)
            {
                HawkLogger.e(ee.getMessage());
            }

            HawkLogger.e(e.getMessage());
            HawkLogger.e("Failed to upload, please check your network.");
        }

        return null;
    }

    /**
     * Treats 301, 302, 303 and 307 as redirects; every other code, including 308, is not one.
     */
    protected boolean isRedirect(int responseCode)
    {
        switch (responseCode)
        {
            case HttpURLConnection.HTTP_MOVED_TEMP /* 302 */:
            case HttpURLConnection.HTTP_MOVED_PERM /* 301 */:
            case HttpURLConnection.HTTP_SEE_OTHER /* 303 */:
                // The three classic codes break out of the switch and reach the final return true.
                break;
            case 307:// Temporary redirect
                return true;
            default:
                return false;
        }

        // Reached only from the 301, 302 and 303 cases.
        return true;
    }
    
    /**
     * Opens a connection through the configured HTTP proxy when one exists, otherwise directly,
     * and returns null if the URL is malformed or opening fails.
     */
    protected HttpURLConnection getHttpUrlConnection(String urlStr)
    {
        try
        {
            URL url = new URL(urlStr);
            HttpURLConnection conn = null;

            // 添加代理判断
            if (HttpProxyUtil.getHttpProxy() != null)
            {
                 // The proxy getter is called twice, once to test and once to use.
                 conn = (HttpURLConnection) url.openConnection(HttpProxyUtil.getHttpProxy());
            }
            else
            {
                conn = (HttpURLConnection) url.openConnection();
            }

            // 30 s to connect and 10 s per read.
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            // Defaults to POST; the PUT builders override the method after this.
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            // Redirects are not followed automatically, so the request loops can see 3xx codes and
            // handle Location themselves.
            conn.setInstanceFollowRedirects(false);                           // 不自动跟随重定向

            return conn;
        }
        catch (Throwable e)
        {
            HawkLogger.e(e.getMessage());
        }

        return null;
    }

    /*
     * 得到http请求返回的内容
     */
    protected byte[] readResponse(HttpURLConnection conn)
    {
        // Reads the whole response body, using the error stream for non-200 statuses. It returns
        // null when there is no connection or the read fails.
        if (conn == null)
        {
            return null;
        }

        InputStream is = null;
        BufferedInputStream bf = null;

        byte[] ret = null;

        try
        {
            // The response code is cached by the connection, so calling it again after the caller
            // did makes no new request.
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) // 200
            {
                is = conn.getInputStream();
            }
            else
            {
                is = conn.getErrorStream();
            }

            // If the connection gives no stream, the read below throws; the Throwable is caught
            // and null is returned.
            bf = new BufferedInputStream(is);

            ByteArrayOutputStream ba = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len = 0;
            // Reads in 1 KiB chunks until the stream reports end of data.
            while ((len = bf.read(buf)) > 0)
            {
                ba.write(buf, 0, len);
            }
            ba.flush();
            // An empty body yields a zero-length array, not null.
            ret = ba.toByteArray();
        }
        catch (Throwable e)
        {
            HawkLogger.e(e.getMessage());
        }
        finally
        {
            // Only the buffered wrapper is closed, which also closes the stream underneath.
            if (bf != null)
            {
                try
                {
                    bf.close();
                }
                catch (Throwable ee)
                {
                    HawkLogger.e(ee.getMessage());
                }
            }
        }

        return ret;
    }


    /**
     * Builds a TLS context from the default key and trust managers and installs its socket factory
     * as the default for all later HttpsURLConnections in the process.
     */
    private static void trustAllHosts() {
        // 使用系统默认的 TrustManager 校验证书
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // Null managers make the context use the platform's default key managers and trust
            // managers.
            sc.init(null, null, new SecureRandom());

            // 获取 ssl 工厂
            SSLSocketFactory newFactory = sc.getSocketFactory();

            // This changes a process-wide default, and it runs again before each request.
            HttpsURLConnection.setDefaultSSLSocketFactory(newFactory);

        } catch (Exception e) {
            HawkLogger.e(e.getMessage());
        }

    }


    /**
     * Reads and logs the status and body of a response. For non-upload calls it copies the
     * formatted log line into the message holder.
     */
    private void processAttachResponse(HttpURLConnection conn, String logTag, boolean isUpload, CosMessage message)
    {
        try
        {
            int resCode = conn.getResponseCode();
            // This consumes the body, so later callers can still read headers but not the body
            // again.
            byte[] response = readResponse(conn);
            String resMsg = "";
            if (response != null)
            {
                // The body is decoded with the platform default charset.
                resMsg = new String(response);
            }
            // Locale.ROOT keeps the number formatting independent of the device locale.
            String logMsg = String.format(Locale.ROOT, "OPE_BIN %s resCode=[%d] resMsg=[%s]", "[attach]" + logTag, resCode, resMsg);
            HawkLogger.d(logMsg);
            // Upload calls pass isUpload true and no holder, so only the upload-id request
            // receives the text.
            if (!isUpload && message != null)
            {
                message.retMsg = logMsg;
            }
        }
        catch (Throwable e)
        {
            HawkLogger.e(e.getMessage());
        }
    }

    /**
     * Flattens the response headers to their first values. It returns null when the connection
     * reports no headers, which callers treat as a missing ETag.
     */
    private Map<String, String> getResponseHeaders(HttpURLConnection conn)
    {
        Map<String, String> ret = new HashMap<String, String>();
        Map<String, List<String>> headers = conn.getHeaderFields();
        // An empty map is turned into null here, so callers must check for null rather than for an
        // empty map.
        if ((headers == null) || (headers.size() == 0)) {
            return null;
        }
        for (String key : headers.keySet())
        {
            // Headers with no values are skipped; repeated headers keep only their first value.
            List<String> values = headers.get(key);
            if ((values == null) || (values.size() < 1)) {
                continue;
            }
            // Only the status header is stored under a lower-case key. Others keep the server's
            // casing, so a lookup of "ETag" matches only that exact case.
            if ((key != null) && (key.toLowerCase().equals(SECURITY_HTTP_PARAM_RESPONSE_STATUS)))
            {
                ret.put(key.toLowerCase(), values.get(0));
            }
            else
            {
                ret.put(key, values.get(0));
            }
        }
        return ret;
    }
    
}
