/*
 * Loads the portraits resource through ResourceTask and passes its bytes to an AccelSender under
 * the key key_portal_portraits. startWithListener runs the load synchronously, sends the data only
 * when isValid accepts the result, and then notifies the listener. Separately, onLoaded sends the
 * data whenever a load reports it was updated. The overrides at the end return "v3" and
 * "portraits" as the version, category and store name.
 */
package app.accel.data;

import app.accel.engine.AccelSender;

public class PortraitTask extends ResourceTask {
    private final AccelSender sender;

    protected PortraitTask(
            ConfigOption config,
            AccelSender sender,
            DownloadCallback callback) {
        super(config, callback);
        this.sender = sender;
    }

    public static void start(
            ConfigOption config,
            AccelSender sender) {
        startWithListener(config, sender, null);
    }

    /**
     * @param listener Callback to receive when done.  May be null.
     */
    public static void startWithListener(
            ConfigOption config,
            AccelSender sender,
            DownloadCallback listener) {

        PortraitTask instance = new PortraitTask(config, sender, listener);
        // doInBackground is called directly, so the load blocks the calling thread.
        LoadResult loadedResult = instance.doInBackground();
        boolean resultValid = false;
        if (loadedResult != null && instance.isValid(loadedResult)) {
            instance.savePortrait(loadedResult);
            resultValid = true;
        }
        // The listener receives null both when nothing was loaded and when isValid rejected the
        // result.
        instance.notifyResult(resultValid ? loadedResult : null);
    }

    private void savePortrait(LoadResult result) {
        // Nothing is sent unless there is data.
        if (result != null && result.data != null)
            sender.sendBytes(0, "key_portal_portraits", result.data);
    }

    @Override
    protected void onLoaded(LoadResult result) {
        super.onLoaded(result);
        // Results that were not updated are not sent again.
        if (result != null && result.updated)
            savePortrait(result);
    }

    @Override
    protected String getVersion() {
        return "v3";
    }

    @Override
    protected String getCategory() {
        return "portraits";
    }

    @Override
    protected String getStoreName() {
        return "portraits";
    }
}
