/*
 * Maps wheel positions onto a contiguous range of ints from minValue to maxValue, both ends
 * included. With the defaults 0 and 9 there are ten positions, and position 3 shows 3.
 */
package com.galnotra.sdk;

public class IntRangeAdapter implements WheelAdapter {
    public static final int DEFAULT_MIN = 0;
    public static final int DEFAULT_MAX = 9;
    
    public int minValue;
    public int maxValue;
    
    public IntRangeAdapter() {
        this(DEFAULT_MIN, DEFAULT_MAX);
    }
    
    public IntRangeAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getCount() {
        // For example, min 5 and max 7 give 3 items. If min is greater than max the count becomes
        // zero or negative, and getItem then treats every position as out of range.
        return maxValue - minValue + 1;
    }

    @Override
    public Object getItem(int position) {
        if (position >= 0 && position < getCount()) {
            return minValue + position;
        }
        // An out-of-range position returns 0, which cannot be told apart from a real value of 0
        // when 0 is inside the range.
        return 0;
    }

    @Override
    public int indexOf(Object o) {
        try {
            // The argument is parsed from its string form; a value outside min and max, such as 20
            // with min 0 and max 9, gives -1. A null or non-numeric argument is caught and gives -1.
            int value = Integer.parseInt(o.toString());
            return value >= minValue && value <= maxValue ? value - minValue : -1;
        } catch (Exception e) {
            return -1;
        }
    }

}
