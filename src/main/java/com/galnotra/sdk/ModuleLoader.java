/*
 * Builds service modules for a registry by mapping an integer index to a class name, loading that
 * class by reflection and casting a new instance to BaseServiceModule. An index the switch does
 * not cover, a missing class or a failed instantiation gives null instead of an exception, so
 * modules not bundled in the build are simply absent. onCreate(Activity) keeps the activity only
 * through a weak reference, so the loader does not keep it alive.
 */
package com.galnotra.sdk;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * This class handles loading of service modules
 */
public class ModuleLoader extends ComponentRegistry<BaseServiceModule> {
    public static final int MODULE_GOOGLE_GAMES_LOGIN = 0;
    /**
     * Has the same value 0 as MODULE_GOOGLE_GAMES_LOGIN, so both pick the same case below.
     */
    @Deprecated
    public static final int MODULE_GOOGLE_GAMES_LOGIN_LEGACY = 0;
    public static final int MODULE_X4 = 1;
    public static final int MODULE_ABUSE_PREVENTION = 2;
    public static final int MODULE_INDEX_D = 3;
    public static final int MAX_MODULE_INDEX = 3;
    public WeakReference<Activity> activityRef;
    @Override
    public BaseServiceModule createComponent(int index) {
        Class clazz = null;
        try {
            switch (index) {
                case MODULE_GOOGLE_GAMES_LOGIN:
                    clazz = Class.forName("com.galnotra.sdk.base.strategy.login.google_games.GoogleGamesLoginManager");
                    break;
                case MODULE_X4:
                    clazz = Class.forName("com.galnotra.sdk.x4");
                    break;
                case MODULE_ABUSE_PREVENTION:
                    clazz = Class.forName("com.galnotra.sdk.GuestTimeoutDialogManager");
                    break;
                case MODULE_INDEX_D:
                    clazz = Class.forName("com.galnotra.sdk.d");
                    break;
                default:
                    return null;
            }
            // newInstance needs an accessible no-argument constructor; a class that loads but is
            // not a BaseServiceModule makes the cast throw ClassCastException, which none of the
            // catches below handle.
            return (BaseServiceModule) clazz.newInstance();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void initModules() {
        // The loop starts and ends at 3, so only the module at MODULE_INDEX_D gets onCreate here;
        // a null from getModule is skipped.
        for (int i = MODULE_INDEX_D; i <= MAX_MODULE_INDEX; i++) {
            BaseServiceModule module = getComponent(i);
            if (module != null) {
                module.onCreate();
            }
        }
    }

    public void onCreate(Activity activity) {
        super.onCreate();
        activityRef = new WeakReference<>(activity);
    }
}
