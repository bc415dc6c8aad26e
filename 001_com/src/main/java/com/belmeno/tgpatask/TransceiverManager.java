/*
 * Process-wide singleton that keeps the game's ids, network facts and current config, and runs
 * probe tasks one at a time. init records the context and ids and, like every onScene, queues an
 * AutoInitTask for the current scene. addTaskList puts tasks on a locked LinkedList and wakes a
 * single worker thread that drains it. No task is queued until init has set the context;
 * loadConfig may run before or after init, since it only swaps the config reference.
 */
package com.belmeno.tgpatask;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.belmeno.tgpatask.transceivertool.command.TNetCommandTask;
import com.belmeno.tgpatask.transceivertool.command.autotask.AutoInitTask;
import com.belmeno.tgpatask.transceivertool.constant.ConfigConsts;
import com.belmeno.tgpatask.transceivertool.constant.TaskStatus;
import com.belmeno.tgpatask.transceivertool.local.QosService;
import com.belmeno.tgpatask.transceivertool.report.ReportBase;
import com.belmeno.tgpatask.transceivertool.util.LogUtil;

import org.json.JSONObject;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The transceiver SDK's front door. The game starts it with its ids and a callback for signals
 * (init), hands it its config (loadConfig) and scene changes; every scene asks the cloud for probe
 * tasks, which run one after another on the SDK's task thread.
 */
public class TransceiverManager {
    private static final TransceiverManager INSTANCE = new TransceiverManager();
    /**
     * Pause in milliseconds before a task that ended in REDO is queued again.
     */
    private static final long REDO_DELAY_MS = 5000;

    /**
     * Public volatile fields read by task code on the worker thread; volatile makes each write
     * visible there, though the fields are set one at a time.
     */
    public volatile String randomUrl;
    public volatile String localDns4;
    public volatile String localIp4 = "";
    public volatile String netaccesstype = "";
    public volatile String netprottype = "";
    public volatile String appid = "";
    public volatile String openid = "";
    public volatile String xid = "";
    /**
     * The scene last passed to onScene (empty for null), given to each queued AutoInitTask.
     */
    public volatile String scene = "";
    public volatile long lastQueryTaskCloudTime = 0;
    public volatile VmpCallback signalPipeCallback;

    /**
     * Null until init; queryTasks and refreshNetworkInfo do nothing while it is null.
     */
    private volatile Context appContext;
    /**
     * Starts as an all-off config, and loadConfig only ever replaces it with a parsed one, so the
     * getters never return null.
     */
    private volatile TransceiverConfig config = new TransceiverConfig();
    /**
     * Pending tasks; every access holds the list's own lock, since callers add from any thread
     * while the worker polls.
     */
    private final LinkedList<TNetCommandTask> tasks = new LinkedList<>();
    /**
     * A single thread, so tasks never run in parallel, and delayed REDO requeues are scheduled on
     * the same thread.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    /**
     * Every addTaskList submits this runnable, so a later submission finds the list already empty
     * and returns at once; a task added while a drain runs is picked up by that same loop.
     */
    private final Runnable drain = new Runnable() {
        @Override
        public void run() {
            TNetCommandTask task;
            while ((task = nextTask()) != null) {
                runTask(task);
            }
        }
    };

    public static TransceiverManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the SDK: keeps the context, the game's ids and signal callback, readies reporting,
     * cancels QoS left over from an earlier run, and asks the cloud for the tasks of the scene.
     */
    public static void init(Context context, String appid, String openid, String xid, VmpCallback signalPipeCallback) {
        TransceiverManager manager = INSTANCE;
        manager.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Null ids are stored as empty strings, so these fields hold no null after init.
        manager.appid = appid == null ? "" : appid;
        manager.openid = openid == null ? "" : openid;
        manager.xid = xid == null ? "" : xid;
        manager.signalPipeCallback = signalPipeCallback;
        manager.refreshNetworkInfo();
        ReportBase.getInstance().init();
        QosService.getInstance().clearHistoryQos();
        manager.queryTasks();
    }

    /**
     * Takes the cloud config (JSON): host, ldnsSwitch, ldnsDomain, tdmPackage, cosDefaultDomain,
     * qcloudAppid, the switches signalpipeAvailable, localMonitorAvailable,
     * localTaskShowToastAvailable, qosAvailable, the lists releaseTaskFuncList and
     * localMonitorFuncList, and "qos": {securityTokenUrl, qosType, detect, detectFreq,
     * detectDuration, detectTimeout}. False (old config kept) when it does not parse.
     */
    public static boolean loadConfig(String json) {
        try {
            // A parse error leaves the previous config in place, because the field is assigned
            // only after fromJson returns.
            INSTANCE.config = TransceiverConfig.fromJson(new JSONObject(json));
            return true;
        } catch (Exception e) {
            LogUtil.e(ConfigConsts.LOG_TAG, "loadConfig " + e);
            return false;
        }
    }

    public Context getAppContext() {
        return appContext;
    }

    public TransceiverConfig getBaseConfig() {
        return config;
    }

    /**
     * Returns the same object as getBaseConfig: the config from the last successful loadConfig.
     */
    public TransceiverConfig getControlConfig() {
        return config;
    }

    /** The game entered a scene: the cloud is asked for the tasks of that scene. */
    public void onScene(String sceneName) {
        // A null scene becomes empty, and the scene is stored before queryTasks so the new task
        // carries it; entering the same scene again still queues another query.
        scene = sceneName == null ? "" : sceneName;
        queryTasks();
    }

    private void queryTasks() {
        if (appContext != null) {
            // -1 puts the query behind any pending tasks.
            addTaskList(-1, new AutoInitTask("autotask", 0, "autotask", new HashMap<String, String>(), scene));
        }
    }

    /** Queues a task at pos (0 is next); a pos below 0 or past the end queues it last. */
    public void addTaskList(int pos, TNetCommandTask task) {
        synchronized (tasks) {
            // With three tasks pending, pos 0 runs next, pos 3 appends, and pos 5 or -1 also
            // appends.
            if (pos < 0 || pos > tasks.size()) {
                tasks.addLast(task);
            } else {
                tasks.add(pos, task);
            }
        }
        worker.execute(drain);
    }

    private TNetCommandTask nextTask() {
        synchronized (tasks) {
            // poll returns null on an empty list, which ends the drain loop.
            return tasks.poll();
        }
    }

    /** One run of a task; a task that asks to be redone is queued again after a pause. */
    private void runTask(final TNetCommandTask task) {
        try {
            // The three checks run in this order and stop at the first false, which skips
            // executeTask and goes straight to reportResult.
            if (task.checkExecuteNum() && task.checkPramaResult() && task.checkState()) {
                task.executeTask();
                if (task.status == TaskStatus.REDO.getKey()) {
                    task.status = TaskStatus.TODO.getKey();
                    // After 5000 ms the worker requeues the task through addTaskList, so it lands
                    // at the end, behind any tasks queued meanwhile.
                    worker.schedule(new Runnable() {
                        @Override
                        public void run() {
                            addTaskList(-1, task);
                        }
                    }, REDO_DELAY_MS, TimeUnit.MILLISECONDS);
                    // Returning here skips reportResult, so a redone task reports only when it
                    // finally finishes or fails a check.
                    return;
                }
            }
            task.reportResult();
        } catch (Throwable e) {
            LogUtil.e(ConfigConsts.LOG_TAG, "task " + task.taskID + " " + e);
        }
    }

    /** Reads the network type (WIFI, 2G to 5G, NONE), the IP versions in use and the local IPv4. */
    public void refreshNetworkInfo() {
        // Read once into a local so the null check and the later use see the same value.
        Context context = appContext;
        if (context == null) {
            return;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                netaccesstype = "NONE";
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netaccesstype = "WIFI";
            } else {
                netaccesstype = mobileGeneration(info.getSubtype());
            }
            boolean v4 = false;
            boolean v6 = false;
            // Addresses come from every network interface on the device, not only from the active
            // network.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Loopback and link-local addresses are skipped, so they never count toward
                    // v4, v6 or localIp4.
                    if (address.isLoopbackAddress() || address.isLinkLocalAddress()) {
                        continue;
                    }
                    if (address instanceof Inet4Address) {
                        // The first IPv4 address found is kept; later ones only keep v4 true.
                        if (!v4) {
                            localIp4 = address.getHostAddress();
                        }
                        v4 = true;
                    } else if (address instanceof Inet6Address) {
                        v6 = true;
                    }
                }
            }
            // Both families give dual, IPv6 alone gives ipv6, and IPv4 alone or no address at all
            // gives ipv4.
            netprottype = v4 && v6 ? "dual" : v6 ? "ipv6" : "ipv4";
        } catch (Exception e) {
            // A failure during the interface scan leaves netaccesstype already updated while
            // netprottype keeps its old value.
            LogUtil.e(ConfigConsts.LOG_TAG, "refreshNetworkInfo " + e);
        }
    }

    private static String mobileGeneration(int subtype) {
        // IWLAN counts as 4G; any subtype not listed, unknown ones included, falls back to 2G.
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3G";
            default:
                return "2G";
        }
    }
}
