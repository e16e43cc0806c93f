package com.app.notify;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the data changed under a key (a new chat message, a coupon, an address) to the listeners
 * registered for that key. Listeners register under their owner's class and leave together.
 */
public class NotifyManager {

    /**
     * One manager per process, created eagerly; registrations outlive any screen until
     * unregistered.
     */
    private static final NotifyManager instance = new NotifyManager();
    private final List<Entry> entries = new ArrayList<>();

    public static NotifyManager getInstance() {
        return instance;
    }

    /**
     * mainThread: the listener is called on the main thread, whichever thread delivers.
     */
    public synchronized void register(Class owner, String key, boolean mainThread, NotifyListener listener) {
        entries.add(new Entry(owner, key, mainThread, listener));
    }

    public synchronized void unregister(Class owner) {
        // Removes every entry of owner across all keys; owners match by class, so all instances of
        // one class leave together.
        entries.removeIf(entry -> entry.owner == owner);
    }

    public void notifyDataChanged(String key, List set) {
        // Copy the matching entries under the lock, then call them outside it, so a listener may
        // register or unregister without changing the list being iterated.
        List<Entry> targets = new ArrayList<>();
        synchronized (this) {
            for (Entry entry : entries) {
                if (entry.key.equals(key)) {
                    targets.add(entry);
                }
            }
        }
        for (Entry entry : targets) {
            // A posted call runs after this method returns and still runs if its owner
            // unregistered in between; set is passed on as the same object, not copied.
            if (entry.mainThread && Looper.myLooper() != Looper.getMainLooper()) {
                new Handler(Looper.getMainLooper()).post(() -> entry.listener.onDataChanged(key, set));
            } else {
                entry.listener.onDataChanged(key, set);
            }
        }
    }

    private static class Entry {
        final Class owner;
        final String key;
        final boolean mainThread;
        final NotifyListener listener;

        Entry(Class owner, String key, boolean mainThread, NotifyListener listener) {
            this.owner = owner;
            this.key = key;
            this.mainThread = mainThread;
            this.listener = listener;
        }
    }
}
