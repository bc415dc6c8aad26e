/*
 * Starts another installed app's launcher activity. launchPackage asks PackageManager for the
 * package's launch intent. It first tries AmStarter, which runs am start for the intent's
 * component and scans the command's output. Only when that reports no success does it fall back to
 * Context.startActivity. Every failure path, thrown errors included, ends in false rather than an
 * exception.
 */
package app.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Locale;

public class AppLauncher {
    /**
     * Gives package/class. For example, a component with package com.example and class
     * com.example.Main gives com.example/com.example.Main. A null intent or one without an
     * explicit component gives null, and the shell path then returns false.
     */
    static String describeComponent(Intent intent) {
        if (intent == null) {
            return null;
        }
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            return String.format("%s/%s", componentName.getPackageName(), componentName.getClassName());
        }
        return null;
    }

    public static boolean launchPackage(Context context, String packageName) {
        return launchPackageWith(context, packageName, null);
    }

    /**
     * A null AmStarter means a fresh default one. A null or empty package name, a missing launch
     * intent, or any Throwable from either start path returns false.
     */
    static boolean launchPackageWith(Context context, String packageName, AmStarter amStarter) {
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            Intent launchIntent = getLaunchIntent(context, packageName);
            if (launchIntent == null) {
                return false;
            }
            if (amStarter == null) {
                amStarter = new AmStarter();
            }
            if (amStarter.startActivityViaShell(launchIntent, null)) {
                return true;
            }
            // Reached only when the shell start did not report success. This start counts as
            // successful unless it throws.
            context.startActivity(launchIntent);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Lookup exceptions are printed and swallowed. A null result therefore means no launcher
     * activity, a failed lookup, or a null PackageManager.
     */
    private static Intent getLaunchIntent(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Intent intent = null;
        if (packageManager != null) {
            try {
                intent = packageManager.getLaunchIntentForPackage(packageName);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return intent;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * setCommand must run before start. start passes an IOException out undeclared through
     * rethrow.
     */
    static class ShellProcess {
        private final ProcessBuilder processBuilder = new ProcessBuilder();

        public Process start() {
            try {
                return this.processBuilder.start();
            } catch (Throwable e) {
                throw rethrow(e);
            }
        }

        public void setRedirectErrorStream(boolean redirectErrorStream) {
            this.processBuilder.redirectErrorStream(redirectErrorStream);
        }

        public void setCommand(String[] command) {
            this.processBuilder.command(command);
        }
    }

    static class AmStarter {
        /**
         * A null ShellProcess means a new one. Merging stderr into stdout lets the loop scan error
         * text as well.
         */
        public boolean startActivityViaShell(Intent intent, ShellProcess shellProcess) {
            boolean started = false;
            String describeComponent = AppLauncher.describeComponent(intent);
            if (describeComponent == null) {
                return false;
            }
            if (shellProcess == null) {
                shellProcess = new ShellProcess();
            }
            // ProcessBuilder runs am directly, without a shell interpreter, so the component
            // string reaches it as one argument. --user 0 targets user 0.
            shellProcess.setCommand(new String[]{"am", "start", "--user", "0", describeComponent});
            try {
                shellProcess.setRedirectErrorStream(true);
                Process start = shellProcess.start();
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(start.getInputStream()));
                // The last matching line decides the result. For example, a starting line followed
                // by an error line gives false.
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    String toLowerCase = readLine.toLowerCase(Locale.US);
                    if (toLowerCase.contains("starting: intent")) {
                        started = true;
                    } else if (toLowerCase.contains("error") || toLowerCase.contains("exception")) {
                        // An error line clears the result; a later start line may set it again.
                        started = false;
                    }
                }
            } catch (IOException | RuntimeException e) {
                // A failure while starting or reading counts as not started, so the caller falls
                // back to startActivity.
                return false;
            }
            return started;
        }
    }
}
