/*
 * Camera activity started by CameraComponent for a result. It opens the camera, takes one picture
 * into the request's output path, reports opened/error/closed through the app-private broadcast
 * CameraComponent listens to, and returns the request in its result (RESULT_OK when the picture was
 * written, RESULT_FIRST_USER on a camera error).
 */
package sh.lilith.component.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import sh.lilith.component.camera.CameraApi;

public abstract class BaseCameraActivity extends Activity {
    static final String PARAM_CAMERA_REQUEST = "PARAM_CAMERA_REQUEST";

    public static void startCameraActivity(Activity activity, int requestCode, CameraApi.CameraRequest request,
                                           Class<? extends BaseCameraActivity> activityClass) {
        Intent intent = new Intent(activity, activityClass);
        intent.putExtra(PARAM_CAMERA_REQUEST, request);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraApi.CameraRequest request = getIntent().getParcelableExtra(PARAM_CAMERA_REQUEST);
        int resultCode = RESULT_OK;
        CameraCapture camera = new CameraCapture();
        sendEvent(new Intent().putExtra("type", "camera_opened").putExtra("configs", camera.getConfigs()));
        try {
            camera.takePicture(request.outputPath);
        } catch (Exception e) {
            resultCode = RESULT_FIRST_USER;
            sendEvent(new Intent().putExtra("type", "camera_error").putExtra("message", String.valueOf(e.getMessage())));
        }
        sendEvent(new Intent().putExtra("type", "camera_closed"));
        setResult(resultCode, new Intent().putExtra(PARAM_CAMERA_REQUEST, request));
        finish();
    }

    private void sendEvent(Intent event) {
        event.setAction(getPackageName() + ".lilith.component.camera.event");
        event.setPackage(getPackageName());
        sendBroadcast(event);
    }
}
