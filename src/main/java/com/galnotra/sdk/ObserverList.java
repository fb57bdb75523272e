package com.galnotra.sdk;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners of an event bus. Each listener is held once however often it is added, and a
 * notification goes to the listeners of that moment, so a listener may remove itself while it is
 * told.
 */
public class ObserverList<T extends UpdateDispatcher> {
    private final List<T> observers = new ArrayList<>();

    public synchronized void addObserver(T observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    /** threadType: one of UpdateDispatcher's TYPE_ constants. */
    public void addObserver(T observer, int threadType) {
        observer.setType(threadType);
        addObserver(observer);
    }

    public void addObserver(T observer, Handler handler) {
        observer.setHandler(handler);
        addObserver(observer);
    }

    public synchronized void removeObserver(T observer) {
        observers.remove(observer);
    }

    public synchronized void clearObservers() {
        observers.clear();
    }

    public void notifyObservers(Object data) {
        List<T> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(observers);
        }
        for (T observer : snapshot) {
            observer.update(this, data);
        }
    }
}
