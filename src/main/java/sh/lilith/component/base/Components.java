/*
 * Keeps one instance per component class, keyed by that class, together with the listeners
 * registered for it, and fans every activity callback out to each held component. A Builder
 * collects class-to-listener lists, and build hands them to the private constructor, which
 * registers each entry. Registration creates the component reflectively the first time its class
 * is seen, mounts it with this container and the activity, then appends listeners without
 * duplicates. Components read their listeners back through getComponentListeners. The activity is
 * held weakly throughout, so it may be null at mount time.
 */
package sh.lilith.component.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Container of all components, which is Manager or Mediator.
 *
 * All components are managed here.
 */
public class Components implements ICallback {
    /**
     * Pairs the single instance of a component class with the listeners registered for that class.
     */
    private static class ComponentHolder<T extends ComponentListener, S extends Component<T>> {
        public S component;
        public List<T> componentListeners;

        /**
         * The class must declare a no-argument constructor; any reflection failure propagates to
         * the registerComponent callers, which catch it before the holder is stored, so nothing is
         * registered.
         */
        public ComponentHolder(Class<S> componentClass) throws Exception{
            Constructor constructor = componentClass.getDeclaredConstructor();
            // Needed because Component subclasses expose only a protected constructor.
            constructor.setAccessible(true); //设置为可访问状态
            component = (S) constructor.newInstance();
            componentListeners = new ArrayList<>();
        }
    }

    /**
     * Builder to make a proper Components, via withComponent, here all registered components & related listeners
     * will be put in, to recording needed lifecycle
     */
    public static class Builder {
        /**
         * Weak so a builder that is kept around does not retain the activity; build reads it only
         * once.
         */
        private final WeakReference<Activity> activityRef;
        /**
         * A HashMap, so the order in which build registers and mounts the collected classes is not
         * defined.
         */
        private final Map<Class, List<ComponentListener>> registeredComponents;

        public Builder(Activity activity) {
            activityRef = new WeakReference<>(activity);
            registeredComponents = new HashMap<Class, List<ComponentListener>>();
        }

        /**
         * A null class or listener is ignored; duplicates are detected by equals, so adding the
         * same listener twice for one class keeps one entry. Nothing is created or mounted until
         * build.
         */
        public <T extends ComponentListener, S extends Component<T>> Builder withComponent(Class<S> componentClass, T componentListener) {
            if (componentClass != null &&
                    componentListener != null) {
                if (!registeredComponents.containsKey(componentClass)) {
                    registeredComponents.put(componentClass, new ArrayList<ComponentListener>());
                }

                List<ComponentListener> listeners = registeredComponents.get(componentClass);
                if (!listeners.contains(componentListener)) {
                    Log.e("component", "withComponent add:" + componentListener + " for type:" + componentClass + " to container:" + listeners);
                    listeners.add(componentListener);
                }
            }

            return this;
        }

        public Components build(){
            // If the activity has already been collected, components are mounted with a null
            // activity.
            return new Components(activityRef.get(), registeredComponents);
        }
    }

    private final WeakReference<Activity> activityWeakReference;
    /**
     * Each class maps to exactly one holder, which is what keeps one component instance per class.
     */
    private final Map<Class, ComponentHolder> registeredComponents;

    private Components(Activity activity, Map<Class, List<ComponentListener>> builderList) {
        activityWeakReference = new WeakReference<>(activity);
        registeredComponents = new HashMap<Class, ComponentHolder>();

        if (null != builderList && !builderList.isEmpty()) {
            for (Map.Entry<Class, List<ComponentListener>> entry : builderList.entrySet()) {
                // Each collected list goes through the list overload of registerComponent.
                registerComponent(entry.getKey(), entry.getValue());
            }
        }

    }

    private Activity getActivity () {
        if (null == activityWeakReference) {
            return null;
        }
        return activityWeakReference.get();
    }


    /**
     * Creates and mounts only when the class is absent, then appends the listener unless an equal
     * one is present. Example: registering listener A twice for class X mounts X once and leaves X
     * with one listener.
     */
    public <T extends ComponentListener, S extends Component<T>> void registerComponent(Class<S> componentClass, T componentListener) {
        if (componentClass != null && componentListener != null) {
            try {
                if (!registeredComponents.containsKey(componentClass)) {
                    ComponentHolder componentHolder = new ComponentHolder<T, S>(componentClass);
                    // The holder is stored before mount, so hasComponent and getComponentListeners
                    // already see it during onMount, but the listener list is still empty at that
                    // point.
                    registeredComponents.put(componentClass, componentHolder);
                    componentHolder.component.mount(this, getActivity());
                }
                ComponentHolder componentHolder = registeredComponents.get(componentClass);
                if (null != componentHolder &&
                        !componentHolder.componentListeners.contains(componentListener)) {
                    Log.e("component", "registerComponent1:" + componentListener + " for type:" + componentClass + " to container:" + componentHolder.componentListeners);
                    componentHolder.componentListeners.add(componentListener);
                }
            } catch (Exception e) {
                return;
            }
        }
    }



    /**
     * Same flow as the single-listener overload; an empty list still creates and mounts the
     * component, leaving it with no listeners.
     */
    public <T extends ComponentListener, S extends Component<T>> void registerComponent(Class<S> componentClass, List<T> componentListeners) {
        if (componentClass != null && componentListeners != null) {
            try {
                if (!registeredComponents.containsKey(componentClass)) {
                    ComponentHolder componentHolder = new ComponentHolder<T, S>(componentClass);
                    registeredComponents.put(componentClass, componentHolder);
                    componentHolder.component.mount(this, getActivity());
                }
                ComponentHolder componentHolder = registeredComponents.get(componentClass);
                if (null != componentHolder) {
                    for (T listener : componentListeners) {
                        if (!componentHolder.componentListeners.contains(listener)) {
                            Log.e("component", "registerComponent2:" + listener + " for type:" + componentClass + " to container:" + componentHolder.componentListeners);
                            componentHolder.componentListeners.add(listener);
                        }
                    }
                }
            } catch (Exception e) {
                return;
            }
        }
    }


    /**
     * A null listener, a null class or an unknown class leaves everything unchanged.
     */
    public <T extends ComponentListener, S extends Component<T>> void unregisterComponent(Class<S> componentClass, T componentListener) {
        if (componentClass != null && registeredComponents.containsKey(componentClass)) {
            ComponentHolder holder = registeredComponents.get(componentClass);
            if (null != componentListener && null != holder) {
                if (holder.componentListeners.contains(componentListener)) {
                    holder.componentListeners.remove(componentListener);
                    Log.e("component", "unregisterComponent:" + componentListener + " for type:" + componentClass + " to container:" + holder.componentListeners);
                }
                // Once the entry is removed, a later registerComponent for the same class builds
                // and mounts a fresh instance.
                if (holder.componentListeners.size() == 0) {
                    holder.component.unmount(this, getActivity());
                    registeredComponents.remove(componentClass);
                }
            }
        }
    }

    /**
     * The match is on the exact class, so a superclass or subclass of a registered class reports
     * false.
     */
    public boolean hasComponent(Class<? extends Component> componentClass) {
        boolean ret = false;
        if (null != componentClass) {
            ret = registeredComponents.containsKey(componentClass);
        }
        return ret;
    }

    /**
     * Expects the class to be registered; check hasComponent first, since the map lookup for an
     * absent class yields no holder.
     */
    public <S extends Component> S getComponent(Class<S> componentClass) {
        S ret = null;
        if (null != componentClass) {
            ret = (S) registeredComponents.get(componentClass).component;
        }
        return ret;
    }

    /**
     * Returns a copy, so later registrations or removals do not change a list a caller is
     * iterating; yields null, not an empty list, for an absent class.
     */
    public <T extends ComponentListener, S extends Component<T>> List<T> getComponentListeners(Class<S> componentClass) {
        List<T> ret = null;
        if (null != componentClass && registeredComponents.containsKey(componentClass)) {
            ComponentHolder<T, S> holder = registeredComponents.get(componentClass);
            if (holder != null) {
                ret = new ArrayList<T>(holder.componentListeners);
            }
        }
        return ret;
    }

    /**
     * Dispatch functions START
     */
    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // Iterates the HashMap directly, so a callback must not register or unregister components,
        // or the iteration throws ConcurrentModificationException; call order across components is
        // undefined.
        for (ComponentHolder<? extends ComponentListener, ? extends Component> holder: registeredComponents.values()) {
            holder.component.onActivityCreate(activity, savedInstanceState);
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        for (ComponentHolder<? extends ComponentListener, ? extends Component> holder: registeredComponents.values()) {
            // Components already removed by unregisterComponent receive no further callbacks.
            holder.component.onActivityDestroy(activity);
        }

    }

    @Override
    public void onActivityConfigurationChanged(Activity activity, Configuration newConfiguration) {
        for (ComponentHolder<? extends ComponentListener, ? extends Component> holder: registeredComponents.values()) {
            // Forwarded unchanged to each held component, in the same undefined order.
            holder.component.onActivityConfigurationChanged(activity, newConfiguration);
        }

    }

    @Override
    public void onActivitySetRequestedOrientation(Activity activity, int requestedOrientation) {
        for (ComponentHolder<? extends ComponentListener, ? extends Component> holder: registeredComponents.values()) {
            holder.component.onActivitySetRequestedOrientation(activity, requestedOrientation);
        }

    }

    @Override
    public void onActivityWindowFocusChanged(Activity activity, boolean hasFocus) {
        for (ComponentHolder<? extends ComponentListener, ? extends Component> holder: registeredComponents.values()) {
            // Every held component gets the same focus flag, regardless of how many listeners it
            // has.
            holder.component.onActivityWindowFocusChanged(activity, hasFocus);
        }

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        for (ComponentHolder<? extends ComponentListener, ? extends Component> holder: registeredComponents.values()) {
            // The result is broadcast to all components, so each one must check requestCode itself
            // to pick out its own results.
            holder.component.onActivityResult(activity, requestCode, resultCode, intent);
        }

    }

    /**
     * Dispatch functions END
     */
}
