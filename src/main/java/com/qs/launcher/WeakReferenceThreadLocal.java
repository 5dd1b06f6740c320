package com.qs.launcher;

import java.lang.ref.WeakReference;

/**
 * A per-thread value held weakly, so the garbage collector may reclaim it; it is created again
 * by initialValue() when it is gone.
 */
abstract class WeakReferenceThreadLocal<T> {
    private ThreadLocal<WeakReference<T>> mThreadLocal = new ThreadLocal<WeakReference<T>>();

    protected abstract T initialValue();

    public void set(T t) {
        mThreadLocal.set(new WeakReference<T>(t));
    }

    public T get() {
        WeakReference<T> reference = mThreadLocal.get();
        T obj = reference == null ? null : reference.get();
        if (obj == null) {
            obj = initialValue();
            mThreadLocal.set(new WeakReference<T>(obj));
        }
        return obj;
    }
}
