/*
 * A wheel picker's view: shows its adapter's item at the current position; when the position
 * settles, WheelViewScrollTask tells the selection listener.
 */
package com.galnotra.sdk.base.pickerview.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.galnotra.sdk.WheelAdapter;
import com.galnotra.sdk.WheelViewScrollTask;

public class WheelView extends TextView {
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    public OnItemSelectedListener onItemSelectedListener;
    private WheelAdapter adapter;
    private int currentItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        onItemSelectedListener = listener;
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Moves to a position and reports the selection once the main thread is free. */
    public void setCurrentItem(int position) {
        currentItem = position;
        setText(adapter == null ? "" : String.valueOf(adapter.getItem(position)));
        if (onItemSelectedListener != null) {
            new Handler(Looper.getMainLooper()).post(new WheelViewScrollTask(this));
        }
    }
}
