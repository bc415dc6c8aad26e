/*
 * Decides whether gray scripts may be used, based on a version string saved in ConfigStore. init
 * must run first to set appVersion, the HR node and appId; until then appVersion is empty.
 * onMiscDownloaded looks for the current version with a _gray suffix in the misc list. If it is
 * absent, the saved version is cleared; otherwise a CounterTask post is made, and the current
 * version is saved only when that post succeeds. chooseScript returns the gray script only when
 * the saved version passes Sanitizer.isNewerVersion against appVersion and the source has one.
 */
package app.accel.data;

import app.accel.Logger;
import app.accel.node.NodeResolver;
import app.accel.node.Version;
import app.util.Sanitizer;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用灰度脚本前，检测灰度脚本并回写服务器
 *   1.检测本地存储的版本是否允许使用灰度脚本
 *   2.检测 misc 服务器是否配置了当前版本的灰度脚本
 *   3.配置了灰度脚本的版本，调用 beanCounter 回写服务器，成功后保存当前版本
 */
public class LuaScriptChooser {

    private static String appVersion = "";
    private static AccelNode sdkInfo;
    private static String appId;

    /**
     * Builds a one-element list that isConfiguredOnMisc passes to Sanitizer.splitList alongside
     * the raw string.
     */
    private static List<String> singletonList(String s) {
        List<String> out = new ArrayList<>(1);
        out.add(s);
        return out;
    }

    public static void init(AccelConfig config, String appId) {
        appVersion = Version.getVersion();
        sdkInfo = NodeResolver.getHrNode(config);
        LuaScriptChooser.appId = appId;
    }


    public static boolean canDownloadGrayScript() {
        // An empty saved version disables gray scripts at once. Otherwise the result is
        // Sanitizer.isNewerVersion(saved, current).
        String spVersion = getSavedVersion();
        if (Sanitizer.isEmpty(spVersion)) {
            Logger.debug("ExampleData", "[LuaScriptChooser]canDownloadGrayScript result = false, sp version is empty");
            return false;
        }
        Logger.debug("ExampleData", String.format("%s canDownloadGrayScript sp version:%s, currentAppVersion:%s",
                "[LuaScriptChooser]", spVersion, appVersion));
        return Sanitizer.isNewerVersion(spVersion, appVersion);
    }

    /**
     * 获取要使用的版本的脚本
     */
    public static byte[] chooseScript(ScriptSource source) {
        // A null gray script falls back to the default, even when gray scripts are allowed.
        if (canDownloadGrayScript()) {
            final byte[] grayScript = source.getGrayScript();
            if (grayScript != null) {
                Logger.debug("ExampleData", "[LuaScriptChooser]use gray script");
                return grayScript;
            }
        }
        return source.getDefaultScript();
    }

    private static String getSavedVersion() {
        return ConfigStore.getInstance().getGrayScriptVersion();
    }


    private static void onBeanCounterResult(boolean succeeded) {
        Logger.debug("ExampleData", String.format("%s requestBeanCounter result %s", "[LuaScriptChooser]", succeeded));
        // A failed post saves an empty string, which turns gray scripts off until a later success.
        saveVersion(succeeded ? appVersion : "");
    }

    private static boolean isConfiguredOnMisc(String miscVersions) {
        if (Sanitizer.isEmpty(miscVersions)) {
            return false;
        }
        final List<String> versions = Sanitizer.splitList(miscVersions, singletonList(miscVersions));
        if (versions == null) {
            Logger.error("ExampleData", "[LuaScriptChooser]miscVersions split fail");
            return false;
        }
        // For example, appVersion 2.1.0 matches only an entry that equals 2.1.0_gray exactly.
        return versions.contains(String.format("%s_gray", appVersion));
    }

    private static void requestBeanCounter() {
        Logger.debug("ExampleData", "[LuaScriptChooser]start requestBeanCounter");
        // For appVersion 2.1.0, the counter name is sdk_gray_script_2.1.0.
        CounterTask.post(appId, sdkInfo, String.format("sdk_gray_script_%s", appVersion),
                new CounterTask.Callback() {
                    @Override
                    public void onComplete(boolean succeeded) {
                        onBeanCounterResult(succeeded);
                    }
                });
    }


    public static void onMiscDownloaded(String miscVersions) {
        Logger.debug("ExampleData", String.format("%s onMiscDownloaded miscVersion: %s, current version: %s",
                "[LuaScriptChooser]", miscVersions, appVersion));
        if (!isConfiguredOnMisc(miscVersions)) {
            Logger.debug("ExampleData", "[LuaScriptChooser] isCurrentVersionConfiguredOnMisc return false");
            saveVersion("");
            return;
        }
        // Skips the counter post when the saved version already passes the check, so an enabled
        // version is not posted again.
        if(Sanitizer.isNewerVersion(getSavedVersion(),appVersion)) {
            // 已保存的版本已允许使用灰度脚本
            return;
        }
        requestBeanCounter();
    }

    private static void saveVersion(String version) {
        // An empty string is the disabled state that canDownloadGrayScript checks for.
        ConfigStore.getInstance().setGrayScriptVersion(version);
    }
}
