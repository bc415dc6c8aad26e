/*
 * Loads the config named "general" from "configs/general" through BaseConfig.load and forwards
 * each key and value it receives to an AccelSender.
 */
package app.accel.data;

import android.text.TextUtils;
import app.accel.report.AccelSender;

public class GeneralConfig extends BaseConfig {
    private final AccelSender reporter;

    protected GeneralConfig(ResourceTask.ConfigOption configOption, AccelSender sender) {
        super(configOption);
        this.reporter = sender;
    }

    public static void start(ResourceTask.ConfigOption configOption, AccelSender sender) {
        BaseConfig.load(new GeneralConfig(configOption, sender));
    }

    @Override
    protected String getName() {
        return "general";
    }

    @Override
    protected String getPath() {
        return "configs/general";
    }

    @Override
    protected void onConfigValue(String key, String value) {
        // TextUtils.isEmpty treats both null and "" as empty, so such entries are dropped and
        // never sent.
        if (!TextUtils.isEmpty(key)) {
            this.reporter.send(key, value);
        }
    }
}
