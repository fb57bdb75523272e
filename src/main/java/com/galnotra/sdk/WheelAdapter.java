/*
 * The items a wheel picker shows: how many, the one at a position, and the position of one.
 */
package com.galnotra.sdk;

public interface WheelAdapter {
    int getCount();

    Object getItem(int position);

    int indexOf(Object o);
}
