/*
 * Camera activity running in the app's main process.
 */
package sh.lilith.component.camera.activity;

public class MainProcessCameraActivity extends BaseCameraActivity {
}
