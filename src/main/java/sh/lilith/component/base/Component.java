/*
 * Base class for units that a Components container creates, mounts and forwards activity callbacks
 * to. The container calls mount, which stores a weak back-reference and then runs the subclass's
 * onMount. Unmount runs onUnmount before clearing that reference, so getComponents returns null
 * afterwards. Subclasses reach the listeners registered for their class through the container via
 * getListeners. They override only the dispatch callbacks they need, since every default does
 * nothing.
 */
package sh.lilith.component.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * A base class for components, mounted into and unmounted from a {@link Components} container.
 */
public abstract class Component<T extends ComponentListener> implements ICallback {

    /**
     * Held weakly so a component does not keep its container alive; it stays null until the first
     * mount.
     */
    private WeakReference<Components> componentsReference;

    /**
     * Kept protected and argument-free because Components builds instances reflectively through
     * the declared no-argument constructor.
     */
    protected Component() {
    }

    /**
     * Returns null before the first mount, and again once the reference is cleared by unmount or
     * the container is collected.
     */
    protected Components getComponents() {
        if (null == componentsReference) {
            return null;
        }
        return componentsReference.get();
    }

    protected abstract void onMount(Components components, Activity activity);

    protected abstract void onUnmount(Components components, Activity activity);

    void mount(Components components, Activity activity) {
        // The reference is stored before onMount runs, so a subclass can already call
        // getComponents or getListeners from inside onMount.
        componentsReference = new WeakReference<>(components);
        onMount(components, activity);
    }

    void unmount(Components components, Activity activity) {
        // onUnmount runs while the container is still reachable, and the reference is cleared only
        // afterwards.
        onUnmount(components, activity);
        if (null != componentsReference) {
            componentsReference.clear();
        }
    }

    /**
     * This func is used to get current listeners with special types via Components
     */
    protected List<T> getListeners() {
        // The lookup uses the runtime class, so it finds the entry only when the component was
        // registered under its own concrete class; the container hands back a fresh copy, and null
        // comes back when unmounted or unregistered.
        Components container = getComponents();
        if (null != container &&
                container.hasComponent(this.getClass())) {
            Log.e("component", "components has listener for:" + this.getClass());
            return container.getComponentListeners(this.getClass());
        }
        return null;
    }

    /**
     * Dispatch functions START
     */
    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void onActivityConfigurationChanged(Activity activity, Configuration newConfiguration) {

    }

    @Override
    public void onActivitySetRequestedOrientation(Activity activity, int requestedOrientation) {

    }

    @Override
    public void onActivityWindowFocusChanged(Activity activity, boolean hasFocus) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {

    }

    /**
     * Dispatch functions END
     */
}
