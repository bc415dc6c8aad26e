/*
 * Turns each public detection request into a PendingTask, runs it on a shared background looper
 * and binds to the remote service on demand. A request first passes checkRequestStatus, which
 * rejects calls on the main thread and a second request of an API type already in flight.
 * dispatchTask then queues the task in pendingTasks and asks TaskHandler to bind when no service
 * is connected, or posts the task straight to the handler otherwise. onServiceConnected
 * re-dispatches the queued tasks, and TaskHandler moves each into handlingTasks and calls the
 * matching remote method. The callback classes deliver the result and clear the in-flight flag,
 * while a 30-second idle unbind or binder death fails whatever is still waiting.
 */
package com.xiaomi.security.xsof;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.util.Pair;

import com.xiaomi.security.xsof.common.VersionUtils;
import com.xiaomi.security.xsof.common.api.MiSafetyDetectApi;
import com.xiaomi.security.xsof.internal.ConnectionSupervisor;
import com.xiaomi.security.xsof.internal.Response;
import com.xiaomi.security.xsof.internal.SafetyDetectThread;
import com.xiaomi.security.xsof.internal.Status;
import com.xiaomi.security.xsof.internal.safetydetect.RiskAppsResult;
import com.xiaomi.security.xsof.internal.safetydetect.SimulatedTouchResult;
import com.xiaomi.security.xsof.internal.safetydetect.TrustDeviceStatusResult;
import com.xiaomi.security.xsof.safetydetect.MiSafetyDetectClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public final class MiSafetyDetectClientImpl extends MiSafetyDetectClient {
    /**
     * Keyed by API type (10, 11, 12); a TRUE value marks a request of that type as running. The
     * map is static, so it spans every client instance, and both binder death and the idle unbind
     * clear it.
     */
    public static final HashMap inFlightApis = new HashMap();
    /**
     * Set true as soon as bindService succeeds, before the connection arrives, so later bind
     * messages are ignored.
     */
    public boolean bound;
    /**
     * dispatchTask creates it on the shared background looper and the idle unbind resets it to
     * null, so the next dispatch builds a new one.
     */
    public TaskHandler handler;
    /**
     * Non-null only while connected; dispatchTask checks it to choose between queuing the task and
     * posting it directly.
     */
    public IMiSafetyDetectServer service;
    public final Context context;
    /**
     * Tasks accepted while no service is connected; the client monitor guards them, and
     * onServiceConnected drains them.
     */
    public final ArrayList pendingTasks = new ArrayList();
    /**
     * Tasks whose remote call has been made and that wait for a callback; each callback removes
     * its own task.
     */
    public final ArrayList handlingTasks = new ArrayList();
    public final ClientConfig config;
    /**
     * A single connection object per client, used as the bind key in ConnectionSupervisor and
     * again for unbinding.
     */
    public final BindingConnection connection = new BindingConnection();

    public final class BindingConnection implements ServiceConnection {
        /**
         * Registered as the death recipient in onServiceConnected. Queued tasks fail with code
         * 1001 and tasks already sent fail with 1004. The in-flight table is cleared so every API
         * type can be requested again. The listener of each sent task is cleared so a late
         * callback cannot report that task twice.
         */
        public final void onBinderDied() {
            MiSafetyDetectClientImpl.this.bound = false;
            MiSafetyDetectClientImpl.this.service = null;
            synchronized (MiSafetyDetectClientImpl.this) {
                Iterator it = MiSafetyDetectClientImpl.this.pendingTasks.iterator();
                while (it.hasNext()) {
                    ((PendingTask) it.next()).complete(1001);
                }
                MiSafetyDetectClientImpl.inFlightApis.clear();
                MiSafetyDetectClientImpl.this.pendingTasks.clear();
            }
            MiSafetyDetectClientImpl client = MiSafetyDetectClientImpl.this;
            if (!client.handlingTasks.isEmpty()) {
                Log.w("MiSafetyDetectClientImpl", "endHandlingTasks");
                Iterator handlingIt = client.handlingTasks.iterator();
                while (handlingIt.hasNext()) {
                    PendingTask task = (PendingTask) handlingIt.next();
                    task.complete(1004);
                    task.listener = null;
                }
                client.handlingTasks.clear();
            }
        }

        @Override
        public final void onServiceConnected(ComponentName componentName, IBinder binder) {
            // Marks the client bound first, so any bind message still queued treats the connection
            // as present.
            MiSafetyDetectClientImpl.this.bound = true;
            IMiSafetyDetectServer server;
            if (binder == null) {
                server = null;
            } else {
                // A service in the same process returns its own object, while a remote one is
                // wrapped in the Proxy.
                IInterface localInterface = binder.queryLocalInterface("com.xiaomi.security.xsof.IMiSafetyDetectServer");
                server = localInterface != null && localInterface instanceof IMiSafetyDetectServer
                        ? (IMiSafetyDetectServer) localInterface
                        : new IMiSafetyDetectServer.Stub.Proxy(binder);
            }
            MiSafetyDetectClientImpl.this.service = server;
            try {
                // Holds the client lock, as dispatchTask does, so no task can be added between the
                // drain and the clear. Because service is already set, each drained task is posted
                // straight to the handler.
                synchronized (MiSafetyDetectClientImpl.this) {
                    Iterator it = MiSafetyDetectClientImpl.this.pendingTasks.iterator();
                    while (it.hasNext()) {
                        MiSafetyDetectClientImpl.this.dispatchTask((PendingTask) it.next());
                    }
                    MiSafetyDetectClientImpl.this.pendingTasks.clear();
                    // Starts the 30-second idle timer that leads to unbinding. An idle unbind may
                    // have cleared handler meanwhile; the next request's message restarts the timer.
                    if (MiSafetyDetectClientImpl.this.handler != null) {
                        MiSafetyDetectClientImpl.this.handler.removeMessages(2);
                        MiSafetyDetectClientImpl.this.handler.sendEmptyMessageDelayed(2, 30000);
                    }
                }
                // Death registration comes last. If the binder has already died, linkToDeath
                // throws and the error is only logged, and the tasks just posted end with code
                // 1000 once their remote call throws.
                binder.linkToDeath(this::onBinderDied, 0);
            } catch (RemoteException e) {
                Log.e("MiSafetyDetectClientImpl", "onServiceConnected: " + e);
            }
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentName) {
            // Only drops the service reference and leaves tasks and in-flight flags alone; with
            // bound false, the next dispatch queues its task and sends a fresh bind message.
            MiSafetyDetectClientImpl.this.bound = false;
            MiSafetyDetectClientImpl.this.service = null;
        }
    }

    /**
     * Runs on the shared background looper. Message 1 binds, message 2 unbinds after idling, and
     * messages 10 to 12 carry a PendingTask whose API type equals the message code.
     */
    public final class TaskHandler extends Handler {
        /**
         * The outer client, captured once; the callbacks reach handlingTasks through it.
         */
        public final MiSafetyDetectClientImpl client = MiSafetyDetectClientImpl.this;

        public TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message message) {
            int what = message.what;
            // Every message except the unbind message restarts the 30-second idle timer, so the
            // connection stays up while requests keep coming. A message left on a handler that an
            // idle unbind already cleared restarts nothing.
            if (what != 2 && client.handler != null) {
                client.handler.removeMessages(2);
                client.handler.sendEmptyMessageDelayed(2, 30000);
            }
            switch (what) {
                case 1:
                    // A bind that is pending or already done means that repeated bind messages
                    // from several queued requests lead to only one bindService call.
                    if (client.bound) {
                        Log.i("MiSafetyDetectClientImpl", "Already bound.");
                        return;
                    } else {
                        try {
                            Intent intent = new Intent("com.xiaomi.security.xsof.SAFETY_DETECT_SERVICE");
                            intent.setPackage("com.miui.securitycenter");
                            // Creates the process-wide supervisor lazily, with double-checked
                            // locking on its lock object.
                            if (ConnectionSupervisor.instance == null) {
                                synchronized (ConnectionSupervisor.lock) {
                                    if (ConnectionSupervisor.instance == null) {
                                        ConnectionSupervisor.instance = new ConnectionSupervisor();
                                    }
                                }
                            }
                            ConnectionSupervisor connectionSupervisor = ConnectionSupervisor.instance;
                            Context requestOwner = client.context;
                            BindingConnection bindingConnection = client.connection;
                            boolean bindSucceeded = false;
                            // Registers the connection with itself as the key. A different value
                            // already stored under it is only logged, and the bind goes ahead
                            // anyway.
                            ServiceConnection serviceConnection = connectionSupervisor.connections.putIfAbsent(bindingConnection, bindingConnection);
                            if (serviceConnection != null && bindingConnection != serviceConnection) {
                                Log.w("ConnectionSupervisor", String.format("Duplicate binding with the same ServiceConnection: %s, %s.", bindingConnection, intent.getAction()));
                            }
                            try {
                                // BIND_AUTO_CREATE starts the service if it is not running, and an
                                // exception from bindService is handled like a false return.
                                bindSucceeded = requestOwner.bindService(intent, bindingConnection, Context.BIND_AUTO_CREATE);
                            } catch (Exception e) {
                            }
                            if (bindSucceeded) {
                                client.bound = true;
                                return;
                            }
                            // A failed bind drops the registration so a later attempt starts
                            // clean. Tasks already queued stay in pendingTasks until the idle
                            // unbind fails them with 1004.
                            connectionSupervisor.connections.remove(bindingConnection, bindingConnection);
                            client.bound = false;
                            return;
                        } catch (Exception e2) {
                            Log.e("MiSafetyDetectClientImpl", "bind service error: " + e2);
                            client.bound = false;
                            client.service = null;
                            return;
                        }
                    }
                case 2:
                    // Reached only after 30 seconds with no other message, because every other
                    // message pushes this one back.
                    client.bound = false;
                    try {
                        if (client.service != null) {
                            if (ConnectionSupervisor.instance == null) {
                                synchronized (ConnectionSupervisor.lock) {
                                    if (ConnectionSupervisor.instance == null) {
                                        ConnectionSupervisor.instance = new ConnectionSupervisor();
                                    }
                                }
                            }
                            ConnectionSupervisor connectionSupervisor2 = ConnectionSupervisor.instance;
                            Context requestOwner2 = client.context;
                            BindingConnection bindingConnection2 = client.connection;
                            // Uses the connection stored in the supervisor when there is one, and
                            // the finally block removes the entry even if unbindService throws.
                            if (connectionSupervisor2.connections.containsKey(bindingConnection2)) {
                                try {
                                    ServiceConnection connection = connectionSupervisor2.connections.get(bindingConnection2);
                                    try {
                                        requestOwner2.unbindService(connection);
                                    } catch (Exception e3) {
                                    }
                                } finally {
                                    connectionSupervisor2.connections.remove(bindingConnection2);
                                }
                            } else {
                                requestOwner2.unbindService(bindingConnection2);
                            }
                        }
                    } catch (Exception unused) {
                    }
                    // Clearing handler makes the next dispatchTask create a fresh TaskHandler.
                    // Queued tasks fail with 1004 under the client lock, so no task can be added
                    // while they are drained.
                    synchronized (client) {
                        client.service = null;
                        client.handler = null;
                        Iterator it = client.pendingTasks.iterator();
                        while (it.hasNext()) {
                            ((PendingTask) it.next()).complete(1004);
                        }
                        client.pendingTasks.clear();
                    }
                    // Clearing the in-flight table lets every API type be requested again.
                    MiSafetyDetectClientImpl.inFlightApis.clear();
                    if (!client.handlingTasks.isEmpty()) {
                        Log.w("MiSafetyDetectClientImpl", "endHandlingTasks");
                        Iterator handlingIt = client.handlingTasks.iterator();
                        while (handlingIt.hasNext()) {
                            PendingTask task = (PendingTask) handlingIt.next();
                            task.complete(1004);
                            // A nulled listener stops a late service callback from reporting this
                            // task a second time.
                            task.listener = null;
                        }
                        client.handlingTasks.clear();
                    }
                    return;
                case 10:
                case 11:
                case 12:
                    // The task that dispatchTask posted with this message.
                    PendingTask pendingTask = (PendingTask) message.obj;
                    if (client.service != null) {
                        try {
                            // Recorded before the remote call, so an unbind or binder death while
                            // the callback is still due can fail the task.
                            client.handlingTasks.add(pendingTask);
                            switch (pendingTask.apiType) {
                                case 10:
                                    // Type 10 reads challenge and dataType back from params. Each
                                    // callback gets this handler and the task so that it can
                                    // remove the task once it is done.
                                    client.service.getTrustDeviceStatus(MiSafetyDetectClientImpl.buildCallerInfo(client), pendingTask.params.getString("challenge"), pendingTask.params.getInt("dataType"), new TrustDeviceStatusCallback(this, pendingTask));
                                    return;
                                case 11:
                                    client.service.getRiskApps(MiSafetyDetectClientImpl.buildCallerInfo(client), new RiskAppsCallback(this, pendingTask));
                                    return;
                                case 12:
                                    // A missing params key throws JSONException and, like a
                                    // RemoteException, falls through to the failure below.
                                    client.service.getSimulatedTouchDetectResult(MiSafetyDetectClientImpl.buildCallerInfo(client), pendingTask.params.getLong("timeInterval"), new SimulatedTouchCallback(this, pendingTask));
                                    return;
                                default:
                                    return;
                            }
                        } catch (JSONException | RemoteException unused2) {
                        }
                    }
                    // Reached when no service is connected, or when a parameter lookup or the
                    // remote call threw; the listener is told code 1000.
                    pendingTask.complete(1000);
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Produces the caller-info JSON string sent as the first argument of every remote call. It
     * holds the app's package name plus the key and id saved by init, and a failed put only leaves
     * that entry out.
     */
    public static String buildCallerInfo(MiSafetyDetectClientImpl client) {
        JSONObject callerInfo = new JSONObject();
        try {
            callerInfo.put("PACKAGE_NAME", client.context.getPackageName());
            callerInfo.put("APP_KEY", client.config.appKey);
            callerInfo.put("APP_ID", client.config.appId);
        } catch (JSONException unused) {
        }
        return callerInfo.toString();
    }

    /**
     * The context serves binding, package lookup and caller info; config holds the credentials
     * once init fills them in.
     */
    public MiSafetyDetectClientImpl(Context cx) {
        this.context = cx;
        this.config = new ClientConfig();
    }

    /**
     * Rejects calls on the main thread with MAIN_THREAD_CALL and leaves no flag behind. A type
     * already flagged gets DUPLICATE_REQUEST; any other type is flagged and gets NEW_REQUEST.
     * Example: two getRiskApps calls from worker threads before the first finishes; the first
     * flags 11, the second finds TRUE and is answered at once with DUPLICATE_REQUEST.
     */
    public static Status checkRequestStatus(int apiType) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            return Status.MAIN_THREAD_CALL;
        }
        // apiType is boxed to an Integer key, the same kind of key the callbacks remove.
        if (Boolean.TRUE.equals(inFlightApis.get(apiType))) {
            return Status.DUPLICATE_REQUEST;
        }
        inFlightApis.put(apiType, Boolean.TRUE);
        return Status.NEW_REQUEST;
    }

    @Override
    public final void init(String appId, String appKey) {
        // Saves the credentials that buildCallerInfo sends. Any exception while reading version
        // data or metadata is swallowed, and the credentials set first are kept.
        try {
            this.config.appId = appId;
            this.config.appKey = appKey;
            Pair pair = VersionUtils.getVersionCodes(this.context);
            ((Integer) pair.first).intValue();
            ((Integer) pair.second).intValue();
            Context context = this.context;
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (packageInfo.applicationInfo.metaData.containsKey("com.xiaomi.security.xsof.client.version")) {
                packageInfo.applicationInfo.metaData.getInt("com.xiaomi.security.xsof.client.version");
            }
        } catch (Exception unused) {
        }
    }

    @Override
    public final void getTrustDeviceStatus(String challenge, OnCompleteListener<MiSafetyDetectApi.TrustDeviceStatusResponse> listener) {
        // Uses data type 2 when the caller gives none.
        getTrustDeviceStatus(2, challenge, listener);
    }

    @Override
    public final void getTrustDeviceStatus(int dataType, String challenge, OnCompleteListener<MiSafetyDetectApi.TrustDeviceStatusResponse> listener) {
        // A null listener makes the call do nothing, and no in-flight flag is set because the
        // status check comes after this.
        if (listener == null) {
            return;
        }
        Status checkRequestStatus = checkRequestStatus(10);
        Response trustDeviceStatusResponse = new MiSafetyDetectApi.TrustDeviceStatusResponse();
        // A status code other than 0 means rejection. The listener hears of it synchronously on
        // the caller's thread, and nothing is dispatched.
        if (!(checkRequestStatus.statusCode == 0)) {
            trustDeviceStatusResponse.setResult(new TrustDeviceStatusResult(null, checkRequestStatus));
            ((OnCompleteListener) listener).onComplete(trustDeviceStatusResponse);
            return;
        }
        // Parameters travel as JSON, and TaskHandler reads them back under the same key names.
        JSONObject params = new JSONObject();
        try {
            params.put("dataType", dataType);
            params.put("challenge", challenge);
        } catch (JSONException unused) {
        }
        dispatchTask(new PendingTask(10, params, listener, trustDeviceStatusResponse));
    }

    @Override
    public final void getRiskApps(OnCompleteListener<MiSafetyDetectApi.RiskAppResponse> listener) {
        if (listener == null) {
            return;
        }
        Status checkRequestStatus = checkRequestStatus(11);
        Response response = new MiSafetyDetectApi.RiskAppResponse();
        if (!(checkRequestStatus.statusCode == 0)) {
            response.setResult(new RiskAppsResult(null, checkRequestStatus));
            ((OnCompleteListener) listener).onComplete(response);
            return;
        }
        // Risk apps take no parameters, so params is null and TaskHandler never reads it for type
        // 11.
        dispatchTask(new PendingTask(11, null, listener, response));
    }

    @Override
    public final void getSimulatedTouchDetectResult(long timeInterval, OnCompleteListener<MiSafetyDetectApi.SimulatedTouchResponse> listener) {
        if (listener == null) {
            return;
        }
        Status checkRequestStatus = checkRequestStatus(12);
        Response response = new MiSafetyDetectApi.SimulatedTouchResponse();
        if (!(checkRequestStatus.statusCode == 0)) {
            response.setResult(new SimulatedTouchResult(null, checkRequestStatus));
            ((OnCompleteListener) listener).onComplete(response);
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("timeInterval", timeInterval);
        } catch (JSONException unused) {
        }
        dispatchTask(new PendingTask(12, params, listener, response));
    }

    /**
     * Synchronized on the client, the same lock that onServiceConnected and the idle unbind hold
     * around pendingTasks.
     */
    public final synchronized void dispatchTask(PendingTask pTask) {
        Class<SafetyDetectThread> lockClass = SafetyDetectThread.class;
        // The first dispatch, or the first after an idle unbind, builds a TaskHandler on the
        // shared background thread, creating and starting that thread if needed.
        if (this.handler == null) {
            synchronized (lockClass) {
            }
            SafetyDetectThread detectThread = SafetyDetectThread.instance;
            try {
                // 按需创建并启动后台线程
                synchronized (detectThread) {
                    if (detectThread.handlerThread == null) {
                        detectThread.handlerThread = new HandlerThread("MI_SAFETY_DETECT");
                    }
                    if (!detectThread.handlerThread.isAlive()) {
                        detectThread.handlerThread.start();
                    }
                }
            } catch (Exception unused) {
            }
            // getLooper blocks until a newly started thread has prepared its looper.
            Looper looper = detectThread.handlerThread.getLooper();
            this.handler = new TaskHandler(looper);
        }
        // With no service, the task waits in pendingTasks and a bind message is sent; once bound
        // is set, repeated bind messages do nothing.
        if (this.service == null) {
            this.handler.sendEmptyMessage(1);
            this.pendingTasks.add(pTask);
            return;
        }
        // With a service connected, the task is posted under its apiType as the message code, and
        // TaskHandler routes it by that code.
        Message message = Message.obtain();
        message.what = pTask.apiType;
        message.obj = pTask;
        this.handler.sendMessage(message);
    }
}
