package com.rallaria.pandora.srp.event;

import com.rallaria.pandora.srp.util.SRCommon;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hands each event to the observers of its source and code. UI observers get it on the main
 * thread.
 */
public class EventCenter {
    private static final Map<String, List<Observer>> sObservers = new HashMap<String, List<Observer>>();

    private static String key(String source, int what) {
        return source + "#" + what;
    }

    public static void addUIObserver(Observer observer, String source, int... whats) {
        synchronized (sObservers) {
            for (int what : whats) {
                List<Observer> list = sObservers.get(key(source, what));
                if (list == null) {
                    list = new ArrayList<Observer>();
                    sObservers.put(key(source, what), list);
                }
                if (!list.contains(observer)) {
                    list.add(observer);
                }
            }
        }
    }

    public static void removeObserver(Observer observer, EventSource source, int... whats) {
        synchronized (sObservers) {
            for (int what : whats) {
                List<Observer> list = sObservers.get(key(source.getName(), what));
                if (list != null) {
                    list.remove(observer);
                }
            }
        }
    }

    public static void notify(EventSource source, int what, Event.EventRank rank, Object... params) {
        final Event event = new Event(source, what, rank, params);
        final List<Observer> targets;
        synchronized (sObservers) {
            List<Observer> list = sObservers.get(key(source.getName(), what));
            targets = list == null ? new ArrayList<Observer>() : new ArrayList<Observer>(list);
        }
        for (final Observer observer : targets) {
            SRCommon.runOnMain(new Runnable() {
                @Override
                public void run() {
                    observer.onNotify(event);
                }
            });
        }
    }
}
