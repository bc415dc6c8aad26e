/*
 * Supplies the default script, the gray script and the accel node info, choosing between two
 * strategies in create. The default strategy reads each value straight from options with no
 * waiting. The sync strategy starts the script, gray script and node downloads in its constructor
 * and gives each one a volatile ready flag, set by that download's completion callback. Each
 * getter polls its own flag every 100 ms and then reads the result from the matching downloader
 * through options. A background task sets any flag still unset after about one second, so getters
 * stop waiting even when a download never completes.
 */
package app.accel.data;

import android.util.Log;
import app.accel.Logger;
import app.accel.util.ConfigHolder;

public class AccelDataStrategyFactory {
    /**
     * True gives the strategy whose getters block until their download finishes or the one-second
     * timer fires; false gives the strategy that returns stored data at once.
     */
    public static ScriptSource create(boolean syncData, AccelContext accelContext) {
        return syncData ? new SyncAccelDataStrategy(accelContext) : new DefaultAccelDataStrategy(accelContext);
    }

    /**
     * Never waits on downloads; each getter hands the request straight to the matching load method
     * on options.
     */
    public static class DefaultAccelDataStrategy extends ScriptSource {
        DefaultAccelDataStrategy(AccelContext accelContext) {
            super(accelContext);
            Log.d("DalvolinData", "create : DefaultAccelDataProvideStrategy");
        }

        @Override
        public byte[] getDefaultScript() {
            return options.loadScript();
        }

        @Override
        public byte[] getGrayScript() {
            return options.loadGrayScript();
        }

        @Override
        public NodeInfoDownloader.AccelNodeInfo getInfo() {
            return options.loadNodeInfo();
        }
    }

    public static class SyncAccelDataStrategy extends ScriptSource {
        /**
         * There is one signal per resource, so each getter waits only on its own download and not
         * on the others.
         */
        private final SyncSignal scriptReady = new SyncSignal();
        private final SyncSignal grayScriptReady = new SyncSignal();
        private final SyncSignal nodeReady = new SyncSignal();
        private final ScriptDownloader scriptDownloader;
        private final NodeInfoDownloader nodeDownloader;
        /**
         * This field is not final because it is assigned only when the gray script may be
         * downloaded, and it stays null otherwise.
         */
        private GrayScriptLoader grayScriptDownloader;

        private static class SyncSignal {
            /**
             * The flag is volatile so a write from a download callback or the timer thread is seen
             * by the thread polling in waitForSignal.
             */
            private volatile boolean ready = false;

            private void markReady() {
                this.ready = true;
            }
        }

        SyncAccelDataStrategy(AccelContext accelContext) {
            super(accelContext);
            Log.d("DalvolinData", "create : SyncAccelDataProvideStrategy");
            this.scriptDownloader = accelContext.startScriptDownload(new ResourceTask.DownloadCallback() {
                @Override
                public void onCompleted() {
                    scriptReady.markReady();
                    Log.d("DalvolinData", "Sync data strategy, script info downloading completed, set data ready");
                }
            });
            Log.d("DalvolinData", "Sync data strategy, start script info download");
            // When this check is false no gray download starts, grayScriptDownloader stays null
            // and getGrayScript returns null without waiting.
            if (LuaScriptChooser.canDownloadGrayScript()) {
                this.grayScriptDownloader = accelContext.startGrayScriptDownload(new ResourceTask.DownloadCallback() {
                    @Override
                    public void onCompleted() {
                        grayScriptReady.markReady();
                        Log.d("DalvolinData", "Sync data strategy, gray script info downloading completed, set data ready");
                    }
                });
                Logger.debug("DalvolinData", "Sync data strategy, start gray script info download");
            } else {
                this.grayScriptReady.markReady();
                Logger.debug("DalvolinData", "Sync data strategy, gray script not need download,set signal ready");
            }
            this.nodeDownloader = accelContext.startNodeDownload(new ResourceTask.DownloadCallback() {
                @Override
                public void onCompleted() {
                    nodeReady.markReady();
                    Log.d("DalvolinData", "SyncAccelDataProvideStrategy, node info downloading completed, set data ready");
                }
            });
            Log.d("DalvolinData", "SyncAccelDataProvideStrategy, start node info download");
            // After one second, any signal still pending is marked ready so waiting callers are released.
            ConfigHolder.runAsync(new Runnable() {
                @Override
                public void run() {
                    try {
                        // An interrupt is only logged and does not skip the steps after it, so the
                        // pending signals are then forced ready early.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        Log.d("DalvolinData", "Sync data strategy, wait for timeout, sleep interrupted");
                    }
                    timeoutReady(scriptReady, "script");
                    timeoutReady(grayScriptReady, "gray script");
                    timeoutReady(nodeReady, "accel nodes");
                }
            });
            Log.d("DalvolinData", "Sync data strategy, start timer");
        }

        /**
         * Polls every 100 ms. An interrupt is logged and the loop continues, so the method returns
         * only once the flag is set, either by the download callback or by the timer.
         */
        private static void waitForSignal(SyncSignal signal) {
            while (!signal.ready) {
                try {
                    Log.d("DalvolinData", "Sync data strategy, wait for data, sleep for 100 ms");
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Log.d("DalvolinData", "Sync data strategy, SyncPortalInfoSignal, sleep interrupted");
                }
            }
        }

        /**
         * Checking first means the timeout log line appears only for resources whose download had
         * not already signalled completion.
         */
        private void timeoutReady(SyncSignal syncSignal, String label) {
            if (!syncSignal.ready) {
                syncSignal.markReady();
                Logger.debug("DalvolinData", String.format("Sync data strategy, wait for %s download, timeout, set data ready", new Object[]{label}));
            }
        }

        @Override
        public byte[] getDefaultScript() {
            Log.d("DalvolinData", "Sync data strategy, get script info, wait for data");
            waitForSignal(this.scriptReady);
            Log.d("DalvolinData", "Sync data strategy, script info waiting finished, return data");
            // Reads from scriptDownloader whether the signal came from completion or from the
            // one-second timeout.
            return options.readScript(this.scriptDownloader);
        }

        @Override
        public byte[] getGrayScript() {
            // This is null when canDownloadGrayScript returned false during construction, so the
            // method returns null before any waiting.
            if (this.grayScriptDownloader == null) {
                Logger.e("DalvolinData", "Sync data strategy, get gray script info, grayScriptDownloader is null");
                return null;
            }
            Logger.debug("DalvolinData", "Sync data strategy, get gray script info, wait for data");
            waitForSignal(this.grayScriptReady);
            Logger.debug("DalvolinData", "Sync data strategy, gray script info waiting finished, return data");
            return options.readGrayScript(this.grayScriptDownloader);
        }

        @Override
        public NodeInfoDownloader.AccelNodeInfo getInfo() {
            Log.d("DalvolinData", "SyncAccelDataProvideStrategy, get node info, wait for data");
            waitForSignal(this.nodeReady);
            Log.d("DalvolinData", "SyncAccelDataProvideStrategy, node info waiting finished, return data");
            // As with the scripts, node info is read from nodeDownloader even when the wait ended
            // by timeout.
            return options.readNodeInfo(this.nodeDownloader);
        }
    }
}
