/*
 * Camera activity running in its own process (android:process in the manifest).
 */
package sh.lilith.component.camera.activity;

public class SubProcessCameraActivity extends BaseCameraActivity {
}
