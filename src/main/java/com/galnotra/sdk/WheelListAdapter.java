/*
 * Wheel adapter backed by a caller-owned list, which is kept by reference rather than copied.
 * Changes to that list show up in getCount and getItem. None of these methods read visibleCount.
 */
package com.galnotra.sdk;

import java.util.List;

public class WheelListAdapter<T> implements WheelAdapter {
    public static final int DEFAULT_VISIBLE_COUNT = 4;
    
    public List<T> items;
    public int visibleCount;
    
    public WheelListAdapter(List<T> items) {
        this(items, DEFAULT_VISIBLE_COUNT);
    }
    
    public WheelListAdapter(List<T> items, int count) {
        this.items = items;
        visibleCount = count;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // A position outside 0..size-1 gives an empty string instead of throwing, so a wheel
        // scrolled past its ends still gets something it can render.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return "";
    }

    @Override
    public int indexOf(Object o) {
        // The lookup uses List.indexOf, which compares with equals and returns -1 when the object
        // is absent.
        return items.indexOf(o);
    }

}
