/*
 * Tracks the device's GSM signal strength by registering a PhoneStateListener with the
 * TelephonyManager. start makes sure registration happens on the main thread, posting to it when
 * called from elsewhere. startListening skips registration when a listener already exists. The
 * listener holds the monitor weakly and writes each new reading while holding the monitor's lock.
 */
package app.http;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import app.task.TaskRunner;
import app.util.ThreadUtil;

import java.lang.ref.WeakReference;

public class SignalMonitor {

    private SignalListener listener;
    private int signalStrength;

    /**
     * If no TelephonyManager is available, listener stays null, so a later start call tries to
     * register again.
     */
    private void startListening(Context context) {
        if (listener != null)
            return;
        TelephonyManager tMgr = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tMgr != null)
            tMgr.listen(listener = new SignalListener(this),
                    PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    }

    public void start(final Context context) {
        if (ThreadUtil.isMainThread())
            startListening(context);
        else
            TaskRunner.main().post(new Runnable() {
                @Override
                public void run() {
                    startListening(context);
                }
            });
    }

    private static class SignalListener extends PhoneStateListener {
        /**
         * Held weakly so the system-held listener does not keep the monitor alive. Readings are
         * dropped once the monitor has been collected.
         */
        private final WeakReference<SignalMonitor> owner;

        SignalListener(SignalMonitor owner) {
            this.owner = new WeakReference<>(owner);
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            SignalMonitor monitor = owner.get();
            if (monitor != null) {
                synchronized (monitor) {
                    monitor.signalStrength = signalStrength.getGsmSignalStrength();
                }
            }
        }
    }
}
