package com.qs.launcher;

import java.util.LinkedList;

/**
 * Installs waiting for the system installer; the next one starts when the previous install returns.
 */
public class InstallQueue {

    private static InstallQueue mInstance = new InstallQueue();
    private final LinkedList<Runnable> mPending = new LinkedList<Runnable>();

    public static InstallQueue instance() {
        return mInstance;
    }

    public synchronized Runnable poll() {
        Runnable next = mPending.poll();
        if (next != null) {
            next.run();
        }
        return next;
    }
}
