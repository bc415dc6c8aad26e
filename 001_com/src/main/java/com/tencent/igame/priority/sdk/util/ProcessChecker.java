/*
 * Inspects the running environment through shell commands. countProcesses reads /proc/self/cgroup
 * to build an app user name such as u0_a123, runs ps, and counts the lines owned by that user
 * whose last column contains the package name. hasValidDataDir instead counts the separators in
 * the files directory path. All command output passes through execCommand and readStream, which
 * return null or partial text rather than throw. Debug messages reach SdkLog only when
 * debugEnabled is set.
 */
package com.tencent.igame.priority.sdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.util.Locale;

public class ProcessChecker {
    private static boolean debugEnabled;

    /**
     * Returns 0 when no user name can be derived, and also when ps fails or prints nothing.
     * Example: a line "u0_a123 4567 ... com.example.app:remote" matches both the user and the
     * package, so it adds 1.
     */
    public static int countProcesses(Context context)
    {
        String packageName = context.getPackageName();
        String uidName = getUidName();
        logDebug("checkUID uid is -> " + uidName);
        if (null == uidName)
            return 0;

        int count = 0;
        String result = execCommand("ps");
        if ((result != null) && (!result.isEmpty()))
        {
            String[] lines = result.split("\n");
            if (0 >= lines.length)
                return 0;

            for (int i = 0; i < lines.length; i++)
            {
                // This is a substring test anywhere in the line, not a comparison of the user
                // column.
                if (!lines[i].contains(uidName))
                    continue;

                // the process name is the last column of a ps line
                String line = lines[i].substring(lines[i].lastIndexOf(" ") <= 0 ? 0 : lines[i].lastIndexOf(" ") + 1, lines[i].length());
                // The package test is also a substring test, so process names such as
                // package:service are counted too.
                if ((TextUtils.isEmpty(line)) || !line.contains(packageName))
                    continue;

                count++;
            }
        }
        return count;
    }

    /**
     * Example: cgroup text ending in "uid_10123/pid_4567" gives the index of "uid". Skipping four
     * characters starts at "10123", and the text ends before "/pid". That yields 10123 - 10000 =
     * 123, so the method returns "u0_a123". A non-numeric result returns null.
     */
    private static String getUidName() {
        String cgroup = execCommand("cat /proc/self/cgroup");
        if ((cgroup == null) || (cgroup.length() == 0))
            return null;

        int uidIndex = cgroup.lastIndexOf("uid");
        int pidIndex = cgroup.lastIndexOf("/pid");
        if (uidIndex < 0)
            return null;

        // With no "/pid" in the text, the uid runs to the end of the output, and the newlines are
        // stripped below.
        if (0 >= pidIndex)
            pidIndex = cgroup.length();

        // skip "uid" and the separator that follows it
        String uid = cgroup.substring(uidIndex + 4, pidIndex);
        try {
            uid = uid.replaceAll("\n", "");
            if (isNumeric(uid)) {
                int appUidOffset = 10000;
                // Android app uids start at 10000, and the ps user name is u0_a plus the uid minus
                // that offset. This always assumes user 0.
                uid = String.format(Locale.US, "u0_a%d", Integer.valueOf(Integer.valueOf(uid).intValue() - appUidOffset));
                return uid;
            }
        } catch (Exception e) {
            SdkLog.logException(e);
        }
        return null;
    }

    /**
     * Reads 512-byte chunks until end of stream. After a read error it returns the text read so
     * far, and a null stream gives "".
     */
    private static String readStream(BufferedInputStream bufferedInputStream)
    {
        if (bufferedInputStream == null) {
            return "";
        }
        int bufferSize = 512;
        byte[] buffer = new byte[bufferSize];
        StringBuilder builder = new StringBuilder();
        try {
            int read;
            do
            {
                read = bufferedInputStream.read(buffer);
                if (read > 0) {
                    builder.append(new String(buffer, 0, read));
                }
            }
            while (read != -1);

        }
        catch (Exception e)
        {
            SdkLog.logException(e);
        }

        return builder.toString();
    }

    /**
     * Returns null when exec fails. If only waitFor throws, the output already read is still
     * returned. In every case the finally block closes the stream and destroys the process.
     */
    private static String execCommand(String command)
    {
        Process process = null;
        BufferedInputStream bufferedInputStream = null;
        String output = null;
        try
        {
            process = Runtime.getRuntime().exec(command);
            bufferedInputStream = new BufferedInputStream(process.getInputStream());
            output = readStream(bufferedInputStream);
            // The output is drained before waiting, so the child cannot stall on a full pipe.
            process.waitFor();
        }
        catch (Exception e)
        {
            // the command failed, null is returned
        }
        finally
        {
            if (bufferedInputStream != null) {
                try
                {
                    bufferedInputStream.close();
                }
                catch (IOException e)
                {
                    SdkLog.logException(e);
                }
            }

            if (process != null) {
                process.destroy();
            }
        }

        return output;
    }

    private static void logDebug(String message) {
        if (debugEnabled)
            SdkLog.logInfo(message);
    }

    public static boolean hasValidDataDir(Context context) {
        return checkDataDir(context);
    }

    private static boolean isNumeric(String value) {
        if ((value == null) || (value.length() == 0)) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            if (!Character.isDigit(value.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts "/" characters by comparing the path length before and after removing them. Example:
     * "/data/user/0/com.example.app/files" has 5 separators, so it returns false. A depth greater
     * than 8 returns true.
     */
    private static boolean checkDataDir(Context context) {
        String separator = "/";
        int depthLimit = 8;

        String filesDir = context.getFilesDir().getAbsolutePath();
        logDebug("filesDir -> " + filesDir);
        int length = filesDir.length();
        String empty = "";
        int lengthWithoutSeparators = filesDir.replace(separator, empty).length();
        int depth = length - lengthWithoutSeparators;
        if (depth > depthLimit)
            return true;

        return false;
    }
}
