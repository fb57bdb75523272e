package com.galnotra.sdk;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A registry of components by id: each is created by the subclass on first use and then kept, so
 * every later lookup of an id reaches the same instance.
 */
public abstract class ComponentRegistry<T> {
    private final Map<Integer, T> components = new ConcurrentHashMap<>();

    /** Builds the component of an id; null when this build has none. */
    protected abstract T createComponent(int id);

    public synchronized T getComponent(int id) {
        T component = components.get(id);
        if (component == null) {
            component = createComponent(id);
            if (component != null) {
                components.put(id, component);
            }
        }
        return component;
    }

    /** Every component created so far. */
    public Collection<T> getModules() {
        return new ArrayList<>(components.values());
    }

    public void onCreate() {
    }

    public void onDestroy() {
        components.clear();
    }
}
