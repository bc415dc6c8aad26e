/*
 * Uploads log files for a remote command. checkParamValid checks the task's parameter map, fills
 * in defaults and copies the values into fields. executeTask then resolves the log path to files,
 * newest first by UploadFileInfo's ordering. Several matches are split into one queued child
 * TransferFileTask per file; a single match is zipped under ENQSDK/zipfiles and sent through
 * ReportBase.upload2Cos. The inherited status, errorCode and result map carry the outcome, and
 * checkParamValid must run before executeTask because executeTask reads only the fields it sets.
 */
package com.belmeno.tgpatask.transceivertool.command.transferfile;

import com.belmeno.tgpatask.TransceiverManager;
import com.belmeno.tgpatask.transceivertool.command.TNetCommandTask;
import com.belmeno.tgpatask.transceivertool.constant.ErrorCode;
import com.belmeno.tgpatask.transceivertool.constant.TaskStatus;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.CosSigUtil;
import com.belmeno.tgpatask.transceivertool.util.FileUtil;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class TransferFileTask extends TNetCommandTask {
    /**
     * These parameter fields are set only by checkParamValid; the empty and zero defaults make
     * executeTask fail if validation was skipped, e.g. maxFileNumParam 0 makes getFileSize return
     * 0, which fails the size filter.
     */
    private String logPathParam = "";
    private String authCodeParam = "";
    private String authCodesParam = "";
    private String urlParam = "";
    private String destNameParam = "";
    private String methodParam = "";
    private int maxFileNumParam = 0;
    private long maxFileSizeParam = 0;

    /**
     * Builds either a top-level task or, from executeTask's multi-file branch, a single-file child
     * task that shares the parent's name, taskId and scene.
     */
    public TransferFileTask(String name, long taskId, String type, Map<String, String> data, String taskScene) {
        this.name = name;
        this.taskScene = taskScene;
        this.taskID = taskId;
        this.type = type;
        this.result = new HashMap<>();

        // The parameters are copied into a new map so that the defaults checkParamValid writes
        // into data do not change the caller's map.
        this.data = new HashMap<>();
        this.data.putAll(data);

        // Every report key is present from the start with an empty value, so the report has the
        // same keys whichever step the task stops at.
        this.result.put("taskScene", taskScene);
        this.result.put("taskid", String.valueOf(taskId));
        this.result.put("event_id", CosSigUtil.getUUID());
        this.result.put("event_type", name);
        this.result.put("network_type", "");
        this.result.put("client_addr", "");
        this.result.put("filename", "");
        this.result.put("filesize", "");
        this.result.put("client_path", "");
        this.result.put("server_path", "");
        this.result.put("upload_time", "");
        this.result.put("event_code", "");
        this.result.put("event_total_time", "");
    }

    //目录是不是gdpr受限
    private boolean checkFileGDPR(String filePath) {
        // Returns false when the path must not be read; executeTask fails with ERROR_PRIVATE_FILE
        // on false.
        boolean gdpr = true;
        String ExFileDir = FileUtil.getExFileDir(TransceiverManager.getInstance().getAppContext());
        String package_name = TransceiverManager.getInstance().getAppContext().getPackageName();
        // If the external files directory or the package name is unavailable, every path is
        // refused.
        if (null == ExFileDir || 0 == ExFileDir.length() || null == package_name || 0 == package_name.length()) {
            return false;
        }

        // Any "..", even inside a file name, is refused before the path is resolved.
        if (filePath.contains("..")) {//检查路径中的..
            return false;
        }

        // An absolute path passes only if one segment of its canonical path equals the package
        // name exactly, e.g. a path under .../Android/data/<package>/files passes, while a sibling
        // app's directory does not.
        if (filePath.startsWith("/")) {//包名检查
            try {
                for (String part : new File(filePath).getCanonicalPath().split(Pattern.quote(File.separator))) {
                    if (part.equals(package_name)) {
                        return true;
                    }
                }
            } catch (IOException e) {
                LogUtil.e(tag, e.toString());
            }
            return false;
        }
        // Relative paths pass, because executeTask resolves them under the external files
        // directory.
        return gdpr;
    }

    /**
     * Writes a flat zip in which each entry is named by the file's base name, and returns an
     * ErrorCode key rather than throwing.
     */
    private int compressFile(ArrayList<UploadFileInfo> fileList, String zipFile, int maxFileNum) {
        int compress_errorcode = ErrorCode.SUCCESS.getKey();
        byte[] buffer = new byte[1024];
        File zip = new File(zipFile);
        ZipOutputStream out = null;
        FileInputStream in = null;
        try {
            out = new ZipOutputStream(new FileOutputStream(zip));

            int count = 0;
            for (UploadFileInfo temp : fileList) {
                in = new FileInputStream(temp.fileHandle);
                out.putNextEntry(new ZipEntry(temp.fileHandle.getName()));
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                in.close(); // 完成之后关闭输入流
                count++;
                // The count stops the zip after maxFileNum files; with the list sorted newest
                // first and maxFileNum 1, only the newest file is packed.
                if (count >= maxFileNum) {
                    break;
                }
            }
            out.close();   // 关闭输出流
            return compress_errorcode;
        } catch (FileNotFoundException e) {
            // A missing or unreadable source or target maps to ERROR_SYSTEM_NO_FILE; any other I/O
            // failure maps to ERROR_SYSTEM_IO.
            compress_errorcode = ErrorCode.ERROR_SYSTEM_NO_FILE.getKey();
            return compress_errorcode;
        } catch (IOException e) {
            compress_errorcode = ErrorCode.ERROR_SYSTEM_IO.getKey();
        } finally {
            // The finally block closes both streams on the error paths, where the loop's own close
            // calls were skipped.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return compress_errorcode;
    }

    //filePath是文件或文件夹的路径,或者最后一段为正则通配符的路径
    private ArrayList<UploadFileInfo> getFileListOrderByTimeDesc(String filePath) {
        // Returns an empty list, never null, when nothing matches; only the direct child files of
        // a directory are taken, with no recursion.
        ArrayList<UploadFileInfo> fileList = new ArrayList<>();
        // Stripping one trailing slash lets ".../logs/" and ".../logs" resolve to the same
        // directory.
        if (null != filePath && filePath.endsWith("/")) {
            filePath = filePath.substring(0, filePath.length() - 1);
        }

        //直接是文件或者文件夹
        if (FileUtil.checkFileExsits(filePath)) {
            File file = new File(filePath);
            if (file.isFile()) {
                fileList.add(new UploadFileInfo(file));
            } else if (file.isDirectory()) {
                // listFiles returns null when the directory cannot be read, and that case yields
                // an empty list.
                File children[] = file.listFiles();
                if (children == null) {
                    return fileList;
                }
                for (File child : children) {
                    if (child.isFile()) {
                        fileList.add(new UploadFileInfo(child));
                    }
                }
            }
        } else {
            //文件路径带有通配符,不是文件，就是文件夹
            String[] pathList = filePath.split("/");
            // Example: "/data/log/app.*\.txt" splits into ["", "data", "log", "app.*\.txt"], four
            // parts, so it is accepted, while "/x" gives two parts and an empty list.
            if (pathList.length < 3) {
                return fileList;
            }
            // The pattern cannot contain "/" because the path is split on it; an invalid
            // expression yields an empty list.
            String pattern = pathList[pathList.length - 1];
            Pattern namePattern = null;
            try {
                namePattern = Pattern.compile(pattern);
            } catch (Exception e) {
                e.printStackTrace();
                return fileList;
            }

            // The prefix is rebuilt as an absolute path from the non-empty segments, so
            // "/data/log/x" gives "/data/log".
            StringBuilder pathPrefix = new StringBuilder();
            for (int i = 0; i < pathList.length - 1; i++) {
                if (pathList[i].length() > 0) {
                    pathPrefix.append("/");
                    pathPrefix.append(pathList[i]);
                }
            }

            File file = new File(pathPrefix.toString());
            // If the prefix itself is a file, it is added without testing it against the pattern.
            if (file.isFile()) {
                fileList.add(new UploadFileInfo(file));
            } else if (file.isDirectory()) {
                File children[] = file.listFiles();
                if (children == null) {
                    return fileList;
                }
                for (File child : children) {
                    if (child.isFile()) {
                        // matches() must match the whole name, so "app.*" matches "app1.txt", but
                        // "app" does not.
                        if (namePattern.matcher(child.getName()).matches()) {
                            fileList.add(new UploadFileInfo(child));
                        }
                    }
                }
            }
        }
        // Sorting and then reversing gives the descending order of UploadFileInfo's natural
        // ordering.
        Collections.sort(fileList);
        Collections.reverse(fileList);

        return fileList;
    }

    private long getFileSize(ArrayList<UploadFileInfo> fileList, int maxFileNum) {
        long totalSize = 0;
        // A limit outside 1..10 yields 0, which executeTask's size filter then rejects.
        if (maxFileNum < 1 || maxFileNum > 10) {
            return totalSize;
        }

        int count = 0;
        // Only the first maxFileNum entries are summed, the same ones compressFile would pack.
        for (UploadFileInfo info : fileList) {
            if (count < maxFileNum) {
                totalSize += info.fileSize;
                count++;
            } else {
                break;
            }
        }
        return totalSize;
    }

    @Override
    public boolean checkParamValid() {
        // Returns false on the first missing or empty required key; later keys are then left
        // unchecked and their fields keep their defaults.
        if (null == data) {
            return false;
        }

        // For type only the presence of the key is checked; its value may be null or empty.
        if (!data.containsKey("type")) {
            return false;
        }

        if (!data.containsKey("logPath") || null == data.get("logPath") || data.get("logPath").length() < 1) {
            return false;
        } else {
            logPathParam = data.get("logPath");
        }
        if (!data.containsKey("authCode") || null == data.get("authCode") || data.get("authCode").length() < 1) {
            return false;
        } else {
            authCodeParam = data.get("authCode");
        }

        if (!data.containsKey("authCodes") || null == data.get("authCodes") || data.get("authCodes").length() < 1) {
            return false;
        } else {
            authCodesParam = data.get("authCodes");
        }

        if (!data.containsKey("url") || null == data.get("url") || data.get("url").length() < 1) {
            return false;
        } else {
            urlParam = data.get("url");
        }

        if (!data.containsKey("destName") || null == data.get("destName") || data.get("destName").length() < 1) {
            return false;
        } else {
            destNameParam = data.get("destName");
        }

        // bucket and method are optional and get defaults written back into data, so child tasks
        // copied from data inherit them.
        if (!data.containsKey("bucket") || null == data.get("bucket") || data.get("bucket").length() < 1) {
            data.put("bucket", "transceivertool");
        }

        if (!data.containsKey("method") || null == data.get("method") || data.get("method").length() < 1) {
            data.put("method", "tdm-binary");
        }

        methodParam = data.get("method");

        {
            //maxFileNum是否有效
            try {
                // Example: "0", "11" or a missing or unparsable value become 10, while "5" stays
                // 5.
                int maxFileNum = Integer.parseInt(data.get("maxFileNum"));
                if (maxFileNum < 1 || maxFileNum > 10) {
                    data.put("maxFileNum", String.valueOf(10));
                    maxFileNumParam = 10;
                } else {
                    maxFileNumParam = maxFileNum;
                }
            } catch (Exception e) {
                data.put("maxFileNum", String.valueOf(10));
                maxFileNumParam = 10;
            }

            //maxFileSize是否有效
            try {
                // The value is parsed as an int, so anything beyond int range fails to parse and
                // falls back to 104857600 bytes.
                int maxFileSize = Integer.parseInt(data.get("maxFileSize"));
                if (maxFileSize < 1 || maxFileSize > 104857600) {
                    data.put("maxFileSize", String.valueOf(104857600));
                    maxFileSizeParam = 104857600L;
                } else {
                    maxFileSizeParam = maxFileSize;
                }
            } catch (Exception e) {
                data.put("maxFileSize", String.valueOf(104857600));
                maxFileSizeParam = 104857600L;
            }

            //敏感信息 sensitiveInfo
            if (!data.containsKey("sensitiveInfo") || null == data.get("sensitiveInfo")) {
                data.put("sensitiveInfo", "");
            }
        }

        return true;
    }

    @Override
    public void executeTask() {
        // Every return inside the try still passes through the finally block, so event_code and
        // event_total_time are recorded on all exits.
        long startTimeStamp = System.currentTimeMillis();
        LogUtil.i(tag, String.format(Locale.ENGLISH, "TaskId=%d Begin: msg=%s,startTimeStamp=%d", taskID, data.toString(), startTimeStamp));
        try {
            //安全检查
            if (!checkFileGDPR(logPathParam)) {
                LogUtil.e(tag, String.format(Locale.ENGLISH, "TaskId=%d Failed: checkFileGDPR fail", taskID));
                status = TaskStatus.FAILED.getKey();
                errorCode = ErrorCode.ERROR_PRIVATE_FILE.getKey();
                return;
            }

            result.put("filename", data.get("logPath"));
            result.put("client_path", data.get("logPath"));
            result.put("server_path", data.get("destName"));
            result.put("network_type", TransceiverManager.getInstance().netaccesstype);
            result.put("client_addr", TransceiverManager.getInstance().localIp4);


            //任务类型不在放开的功能列表中则不执行
            if (!TransceiverManager.getInstance().getControlConfig().getReleaseTaskFuncList().contains(type)) {
                LogUtil.e(tag, String.format("forbidden task type %s", name));
                errorCode = ErrorCode.ERROR_CONFIG_FUNC_CLOSE.getKey();
                return;
            }
            //通过文件通配符+最新修改时间捞取文件,相对路径基于外部文件目录
            String filePath = logPathParam;
            // A relative path is joined to the external files directory with the platform
            // separator.
            if (!filePath.startsWith("/")) {
                String ExFileDir = FileUtil.getExFileDir(TransceiverManager.getInstance().getAppContext());
                filePath = ExFileDir + File.separator + filePath;
            }

            //文件存在,绝对/相对地址+通配符,根据最新修改时间降序
            ArrayList<UploadFileInfo> fileList = getFileListOrderByTimeDesc(filePath);
            if (0 == fileList.size()) {
                LogUtil.e(tag, String.format(Locale.ENGLISH, "TaskId=%d Failed: Get src filelist is empty", taskID));
                status = TaskStatus.FAILED.getKey();
                errorCode = ErrorCode.ERROR_SYSTEM_FILELIST_EMPTY.getKey();
                return;
            } else if (fileList.size() > 1) {
                //多个文件: 拆分成单文件的子任务,各子任务的authCode取自authCodes(分隔符;;)
                String[] authCodeList = authCodesParam.split(";;");
                if (authCodeList.length - 1 < Math.min(fileList.size(), maxFileNumParam)) {
                    LogUtil.e(tag, String.format(Locale.ENGLISH, "TaskId=%d Failed: maxFileNum=%d,authcode.size=%d", taskID, maxFileNumParam, authCodeList.length));
                    status = TaskStatus.FAILED.getKey();
                    errorCode = ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
                    return;
                }

                // Child i gets destName suffixed with i+1 (name_1, name_2) and the absolute path
                // of one file, so its own run takes the single-file branch.
                for (int i = 0; i < fileList.size() && i < maxFileNumParam; i++) {
                    String tempDestName = String.format(Locale.ENGLISH, "%s_%d", destNameParam, i + 1);

                    String tempFileName = fileList.get(i).fileHandle.getPath();
                    //New一个新的参数
                    Map<String, String> temp = new HashMap<String, String>(data);
                    temp.put("authCode", authCodeList[i + 1]);
                    temp.put("destName", tempDestName);
                    temp.put("logPath", tempFileName);

                    //添加一个小任务,类型修改成log,destname就是各自子任务的有间隔名字,logpath就是各自子任务的路径
                    TransceiverManager.getInstance().addTaskList(1, new TransferFileTask(this.name, this.taskID, "log", temp, taskScene));
                    LogUtil.i(tag, String.format(Locale.ENGLISH, "TaskId=%d add task: logPath=%s,destName=%s", taskID, tempFileName, tempDestName));
                }
                // The parent is marked done once the children are queued; their uploads report
                // separately under the same taskId.
                status = TaskStatus.DONE.getKey();
                errorCode = ErrorCode.SUCCESS.getKey();
            } else {
                //单个文件: 压缩后上传
                long fileSize = getFileSize(fileList, maxFileNumParam);
                result.put("filesize", String.valueOf(fileSize));

                //文件大小过滤
                if (fileSize <= maxFileSizeParam && fileSize >= 1) {
                    String exFileDir = FileUtil.getExFileDir(TransceiverManager.getInstance().getAppContext());
                    if (null == exFileDir || 0 == exFileDir.length()) {
                        LogUtil.e(tag, String.format(Locale.ENGLISH, "TaskId=%d Failed: can not get exFileDir", taskID));
                        status = TaskStatus.FAILED.getKey();
                        errorCode = ErrorCode.ERROR_SYSTEM_IO.getKey();
                        return;
                    }
                    // The two formats avoid a doubled slash when the external directory already
                    // ends with one.
                    String zipDir = String.format("%s/ENQSDK/zipfiles/", exFileDir);
                    if (exFileDir.endsWith("/")) {
                        zipDir = String.format("%sENQSDK/zipfiles/", exFileDir);
                    }
                    File zipDirFile = new File(zipDir);
                    if (!zipDirFile.exists()) {
                        LogUtil.v(tag, String.valueOf(zipDirFile.mkdirs()));
                    }

                    String destFile = String.format("%s%s", zipDir, destNameParam);
                    String zipDirCanonical = zipDirFile.getCanonicalPath();
                    // destName comes from the command, so its canonical path must stay under the
                    // zip directory; "a.zip" passes, while "../a.zip" resolves outside and fails.
                    if (!new File(destFile).getCanonicalPath().startsWith(zipDirCanonical + File.separator)) {
                        LogUtil.e(tag, String.format(Locale.ENGLISH, "TaskId=%d Failed: invalid destName %s", taskID, destNameParam));
                        status = TaskStatus.FAILED.getKey();
                        errorCode = ErrorCode.ERROR_PARAM_TASK_INVALID.getKey();
                        return;
                    }

                    // errorCode is overwritten here, so the checks below read the compression
                    // result.
                    errorCode = compressFile(fileList, destFile, maxFileNumParam);
                    long compressTime = System.currentTimeMillis();
                    LogUtil.v(tag, String.valueOf(compressTime));

                    // Success also requires the zip file to exist, because compressFile can return
                    // success for an empty list.
                    if (errorCode == ErrorCode.SUCCESS.getKey() && FileUtil.checkFileExsits(destFile)) {
                        long zipSize = FileUtil.getFileSize(destFile);

                        //文件大小过滤(0B~20M)
                        if (zipSize <= 20971520L && zipSize >= 1) {
                            //上传文件,并返回错误码
                            errorCode = ReportBase.getInstance().upload2Cos(destFile, destNameParam, urlParam, authCodeParam, methodParam);
                            long uploadTime = System.currentTimeMillis();
                            // upload_time spans only the upload, measured from the end of
                            // compression.
                            result.put("upload_time", String.valueOf(uploadTime - compressTime));
                            // A null HTTP response is treated as a network failure and marked
                            // REDO; any other error is final.
                            if (ErrorCode.SUCCESS.getKey() == errorCode) {
                                status = TaskStatus.DONE.getKey();
                            } else if (ErrorCode.ERROR_HTTP_RESP_NULL.getKey() == errorCode) {//网络
                                status = TaskStatus.REDO.getKey();
                                LogUtil.e(tag, String.format(Locale.ENGLISH, "TaskId=%d Fail:response is null(timeout) ", taskID));
                            } else {
                                status = TaskStatus.FAILED.getKey();
                                LogUtil.e(tag, String.format(Locale.ENGLISH, "TaskId=%d Faild:cos server error(reporter invalid/auth fail/parse fail) ", taskID));
                            }
                        } else {
                            LogUtil.e(tag, String.format(Locale.ENGLISH, "TaskId=%d Failed: compressed filesize is not ok: %d", taskID, zipSize));
                            status = TaskStatus.FAILED.getKey();
                            errorCode = ErrorCode.ERROR_SYSTEM_FILE_SIZE.getKey();
                        }
                    } else {
                        LogUtil.e(tag, String.format(Locale.ENGLISH, "TaskId=%d Failed: Compress zip file %s", taskID, destFile));
                        status = TaskStatus.FAILED.getKey();
                        errorCode = ErrorCode.ERROR_SYSTEM_COMPRESS.getKey();
                    }
                } else {
                    LogUtil.e(tag, String.format(Locale.ENGLISH, "TaskId=%d Failed: Src fileSize is not ok: %d", taskID, fileSize));
                    status = TaskStatus.FAILED.getKey();
                    errorCode = ErrorCode.ERROR_SYSTEM_FILE_SIZE.getKey();
                    return;
                }
            }
        } catch (Exception e) {
            // Any unexpected exception, including canonical-path I/O errors, ends the task as
            // FAILED with ERROR_TASK_FAIL_UNKNOWN.
            status = TaskStatus.FAILED.getKey();
            errorCode = ErrorCode.ERROR_TASK_FAIL_UNKNOWN.getKey();
            LogUtil.i(tag, String.format(Locale.ENGLISH, "TaskId=%d Fail:%s", taskID, e.toString()));
        } finally {
            LogUtil.i(tag, String.format(Locale.ENGLISH, "TaskId=%d End ", taskID));
            result.put("event_code", String.valueOf(errorCode));
            long endTimeStamp = System.currentTimeMillis();
            result.put("event_total_time", String.valueOf(endTimeStamp - startTimeStamp));
        }
    }
}
