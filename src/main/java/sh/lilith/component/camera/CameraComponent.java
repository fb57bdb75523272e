/*
 * Tracks one Activity through a weak reference while mounted, starts a camera activity for a
 * caller-chosen request code, and turns two kinds of feedback into listener callbacks. Live camera
 * events (opened, closed, error) arrive as app-private broadcasts on a package-scoped action and
 * reach only listeners that implement CameraComponentListener2. The final photo outcome arrives
 * through onActivityResult and reaches every listener. onMount must run before startCamera or any
 * broadcast can be received, and onUnmount undoes the registration.
 */
package sh.lilith.component.camera;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.List;

import sh.lilith.component.base.Component;
import sh.lilith.component.base.Components;
import sh.lilith.component.camera.activity.BaseCameraActivity;
import sh.lilith.component.camera.activity.MainProcessCameraActivity;
import sh.lilith.component.camera.activity.SubProcessCameraActivity;

public class CameraComponent extends Component<CameraApi.CameraComponentListener> {

    protected CameraComponent() {
    }

    /**
     * Weak so the component never keeps a finished Activity alive; getActivity returns null before
     * onMount, after onUnmount clears it, or once the Activity is collected.
     */
    private WeakReference<Activity> activityWeakReference;

    private Activity getActivity() {
        return activityWeakReference == null ? null : activityWeakReference.get();
    }

    // Receives camera events broadcast by the camera activity and forwards them to the listeners
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Must equal the action registered in onMount; both are built from the package name,
            // so other apps' packages yield a different action.
            final String expectedAction = context.getPackageName() + ".lilith.component.camera.event";
            if (expectedAction.equals(intent.getAction())) {
                // A missing or unrecognised type matches no branch, so the broadcast is dropped.
                final String type = intent.getStringExtra("type");
                Log.e("cameracomponent", "onReceive   type:" + type);
                if ("camera_opened".equals(type)) {
                    // Null when the sender attached no configs; it is forwarded unchanged.
                    final CameraApi.CameraConfigs configs = intent.getParcelableExtra("configs");
                    List<CameraApi.CameraComponentListener> listeners = getListeners();
                    if (listeners != null && !listeners.isEmpty()) {
                        for (CameraApi.CameraComponentListener listener : listeners) {
                            // Plain CameraComponentListener instances skip open, close and error
                            // events and only see results from onActivityResult.
                            if (listener instanceof CameraApi.CameraComponentListener2) {
                                ((CameraApi.CameraComponentListener2) listener).onCameraOpened(configs);
                            }
                        }
                    }
                } else if ("camera_closed".equals(type)) {
                    List<CameraApi.CameraComponentListener> listeners = getListeners();
                    if (listeners != null && !listeners.isEmpty()) {
                        for (CameraApi.CameraComponentListener listener : listeners) {
                            if (listener instanceof CameraApi.CameraComponentListener2) {
                                ((CameraApi.CameraComponentListener2) listener).onCameraClosed();
                            }
                        }
                    }
                }
                else if ("camera_error".equals(type)) {
                    // May be null when the broadcast carries no message.
                    final String message = intent.getStringExtra("message");
                    List<CameraApi.CameraComponentListener> listeners = getListeners();
                    if (listeners != null && !listeners.isEmpty()) {
                        Log.e("cameracomponent", "onReceive   camera_error listeners:" + listeners.size());
                        for (CameraApi.CameraComponentListener listener : listeners) {
                            if (listener instanceof CameraApi.CameraComponentListener2) {
                                Log.e("cameracomponent", "dispatch   camera_error to listener:" + listener);
                                ((CameraApi.CameraComponentListener2) listener).onCameraError(message);
                            } else {
                                Log.e("cameracomponent", "dispatch   camera_error failed to listener:" + listener);
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    protected void onMount(Components components, Activity activity) {
        Log.e("cameracomponent", "onMount  called:");

        this.activityWeakReference = new WeakReference<>(activity);

        IntentFilter filter = new IntentFilter();
        filter.addAction(activity.getPackageName() + ".lilith.component.camera.event");
        // Context.RECEIVER_NOT_EXPORTED exists from API 33 and keeps broadcasts from other apps
        // out; older versions use the overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onUnmount(Components components, Activity activity) {
        Log.e("cameracomponent", "onUnmount  called:");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this relies on onMount having run first.
        activity.unregisterReceiver(receiver);
        if (this.activityWeakReference != null) {
            this.activityWeakReference.clear();
        }
    }

    /**
     * Only one pending request is tracked: a second startCamera overwrites the first code, and
     * results for the earlier one are then ignored.
     */
    private int lastRequestCode = 0;

    /**
     * Does nothing when no Activity is held. useMainProcess selects MainProcessCameraActivity or
     * SubProcessCameraActivity as the target passed to BaseCameraActivity.startCameraActivity.
     */
    public void startCamera(int requestCode, CameraApi.CameraRequest cameraRequest, boolean useMainProcess) {
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        this.lastRequestCode = requestCode;
        if (useMainProcess) {
            BaseCameraActivity.startCameraActivity(activity, requestCode, cameraRequest, MainProcessCameraActivity.class);
        } else {
            BaseCameraActivity.startCameraActivity(activity, requestCode, cameraRequest, SubProcessCameraActivity.class);
        }
    }

    @Override
    public void onActivityResult(Activity current, int requestCode, int resultCode, Intent data) {
        // Results with any other request code belong to other components and are ignored.
        if (requestCode == this.lastRequestCode) {
            final List<CameraApi.CameraComponentListener> listeners = getListeners();
            if (listeners != null && !listeners.isEmpty()) {
                CameraApi.CameraRequest request = null;
                // The request is read back from the result data, so listeners get null when data
                // is absent or lacks the extra.
                if (data != null && data.hasExtra("PARAM_CAMERA_REQUEST")) {
                    request = data.getParcelableExtra("PARAM_CAMERA_REQUEST");
                }
                // Every non-OK code counts as failure; for example RESULT_CANCELED (0) reaches
                // listeners as onPictureTakeFail(0, request).
                if (resultCode == Activity.RESULT_OK) {
                    for (CameraApi.CameraComponentListener listener : listeners) {
                        listener.onPictureTaken(request);
                    }
                } else {
                    for (CameraApi.CameraComponentListener listener : listeners) {
                        listener.onPictureTakeFail(resultCode, request);
                    }
                }
            }
        }
    }
}
