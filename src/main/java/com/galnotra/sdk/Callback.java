/*
 * Abstract hooks for finishing with no value, with an object, or with a string map.
 */
package com.galnotra.sdk;

import java.util.Map;

public abstract class Callback {
    public abstract void onDone();

    public abstract void onObjectResult(Object result);

    public abstract void onMapResult(Map<String, String> map);
}
