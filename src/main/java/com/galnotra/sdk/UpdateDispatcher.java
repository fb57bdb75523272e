/*
 * Delivers observer updates on a chosen thread and unpacks each one into a command number plus
 * arguments for onUpdate. The handler decides the thread. By default it is the main looper, and it
 * can be replaced through setHandler or setType. A null handler means synchronous delivery on the
 * caller's thread.
 */
package com.galnotra.sdk;

import android.os.Handler;
import android.os.Looper;

/**
 * 转发servre 的回调 到mainThread
 */
public abstract class UpdateDispatcher {
    public static final int TYPE_MAIN_THREAD_ASYNC = 0;
    public static final int TYPE_CURRENT_THREAD_SYNC = 1;
    public static final int TYPE_CURRENT_THREAD_ASYNC = 2;
    public static final int TYPE_SUB_THREAD_ASYNC = 3;

    public Handler mHandler;

    public UpdateDispatcher() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void setHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }


    /**
     * Unknown type values leave the current handler unchanged. TYPE_CURRENT_THREAD_ASYNC needs a
     * Looper on the calling thread.
     */
    public void setType(int type) {
        switch (type) {
            case TYPE_MAIN_THREAD_ASYNC:
                mHandler = new Handler(Looper.getMainLooper());
                break;
            case TYPE_CURRENT_THREAD_SYNC:
                mHandler = null;
                break;
            case TYPE_CURRENT_THREAD_ASYNC:
                mHandler = new Handler(Looper.myLooper());
                break;
            case TYPE_SUB_THREAD_ASYNC:
                mHandler = SdkRuntime.getInstance().getThreadManager().getSubThreadHandler();
                break;
        }
    }


    public final void update(final ObserverList mObserverList, final Object data) {
        if (mHandler == null) {
            updateInternal(mObserverList, data);
        } else {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    updateInternal(mObserverList, data);
                }
            });
        }
    }

    private void updateInternal(ObserverList mObserverList, Object data) {
        // A null observer list, or data that is not an Object[], is dropped silently.
        if (mObserverList == null || !(data instanceof Object[])) {
            return;
        }
        Object[] args = (Object[]) data;

        if (args.length <= 0 || !(args[0] instanceof Integer)) {
            return;
        }
        // The first element is the command and the rest shift down one place. For example, [332,
        // true, 0, "msg"] calls onUpdate(332, [true, 0, "msg"]).
        int cmd = (int) args[0];
        Object[] mTempData = new Object[args.length - 1];
        System.arraycopy(args, 1, mTempData, 0, args.length - 1);
        onUpdate(cmd, mTempData);
    }


    public abstract void onUpdate(int cmd, Object[] args);
}
