/*
 * These tests cover the Components registry that a ComponentActivity owns. They check that
 * listeners register once per component class, that the activity's callbacks reach the mounted
 * component, and that the component is unmounted with its last listener and survives a
 * configuration change. The camera tests start a camera activity for a result, run it, and feed
 * its result back to the host so the listeners hear the outcome. Recorder keeps its log in a
 * static list shared by every instance and test, which the first test clears.
 */
package sh.lilith.component;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import sh.lilith.component.base.Component;
import sh.lilith.component.base.ComponentActivity;
import sh.lilith.component.base.Components;
import sh.lilith.component.camera.CameraApi;
import sh.lilith.component.camera.CameraComponent;
import sh.lilith.component.camera.activity.BaseCameraActivity;
import sh.lilith.component.camera.activity.MainProcessCameraActivity;
import sh.lilith.component.camera.activity.SubProcessCameraActivity;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    /** Records the callbacks Components hands it. */
    public static class Recorder extends Component<CameraApi.CameraComponentListener> {
        /**
         * Static, so entries from other tests stay until the list is cleared.
         */
        static final List<String> calls = new ArrayList<>();

        @Override protected void onMount(Components c, Activity a) { calls.add("mount"); }
        @Override protected void onUnmount(Components c, Activity a) { calls.add("unmount"); }
        @Override public void onActivityConfigurationChanged(Activity a, Configuration c) { calls.add("config"); }
        @Override public void onActivityWindowFocusChanged(Activity a, boolean f) { calls.add("focus " + f); }
        @Override public void onActivitySetRequestedOrientation(Activity a, int o) { calls.add("orientation " + o); }
        @Override public void onActivityResult(Activity a, int req, int res, Intent i) { calls.add("result " + req); }
        @Override public void onActivityDestroy(Activity a) { calls.add("destroy"); }
    }

    /**
     * Keeps camera events in the order they arrive, along with the last request that was handed
     * back.
     */
    static class Listener implements CameraApi.CameraComponentListener2 {
        final List<String> events = new ArrayList<>();
        CameraApi.CameraRequest request;

        public void onPictureTaken(CameraApi.CameraRequest r) { events.add("taken"); request = r; }
        public void onPictureTakeFail(int code, CameraApi.CameraRequest r) { events.add("fail " + code); request = r; }
        public void onCameraOpened(CameraApi.CameraConfigs c) { events.add("opened " + c.pictureWidth + "x" + c.pictureHeight); }
        public void onCameraClosed() { events.add("closed"); }
        public void onCameraError(String m) { events.add("error"); }
    }

    @Test
    public void componentIsRegisteredOnceAndCallbacksFanOut() {
        Recorder.calls.clear();
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).setup();
        ComponentActivity host = controller.get();
        Components components = host.getComponents();
        Listener a = new Listener(), b = new Listener();
        // Registering the same listener twice is ignored, so with b the count is 2, not 3.
        components.registerComponent(Recorder.class, a);
        components.registerComponent(Recorder.class, a);
        components.registerComponent(Recorder.class, b);
        assertEquals(2, components.getComponentListeners(Recorder.class).size());

        host.setRequestedOrientation(0);
        host.onWindowFocusChanged(true);
        controller.configurationChange(new Configuration());
        Intent request = new Intent(host, ComponentActivity.class);
        host.startActivityForResult(request, 5);
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, null);
        // "mount" comes first because the component is mounted on the first registration; the
        // result is reported with its request code, 5.
        assertEquals(List.of("mount", "orientation 0", "focus true", "config", "result 5"), Recorder.calls);

        // The component stays mounted while a listener is left, and is unmounted with the last one.
        components.unregisterComponent(Recorder.class, a);
        assertTrue(components.hasComponent(Recorder.class));
        assertFalse(Recorder.calls.contains("unmount"));
        components.unregisterComponent(Recorder.class, b);
        assertFalse(components.hasComponent(Recorder.class));
        assertTrue(Recorder.calls.contains("unmount"));
        controller.destroy();
        // Once unmounted, the component no longer receives the activity's destroy.
        assertFalse(Recorder.calls.contains("destroy"));
    }

    @Test
    public void componentsStayWhenTheScreenTurns() {
        ActivityController<ComponentActivity> controller = Robolectric.buildActivity(ComponentActivity.class).setup();
        controller.get().getComponents().registerComponent(Recorder.class, new Listener());
        Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // Swapping the dp width and height turns the current portrait sizes into landscape ones.
        turned.screenWidthDp = turned.screenHeightDp;
        turned.screenHeightDp = controller.get().getResources().getConfiguration().screenWidthDp;
        controller.configurationChange(turned);
        // The activity is recreated by the change, yet the registration is still there.
        assertTrue(controller.get().getComponents().hasComponent(Recorder.class));
    }

    /**
     * Registers the camera component on a fresh host and starts the camera with request code 7. It
     * checks which camera activity class the intent names and runs that activity from the same
     * intent. Then it hands the activity's result code and intent back to the host, which is how
     * the listener learns the outcome.
     */
    private Listener takePicture(String path, boolean mainProcess) {
        ComponentActivity host = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        Listener listener = new Listener();
        host.getComponents().registerComponent(CameraComponent.class, listener);
        CameraComponent camera = host.getComponents().getComponent(CameraComponent.class);
        camera.startCamera(7, new CameraApi.CameraRequest(path), mainProcess);

        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        // The main-process flag decides which of the two activity classes must be launched.
        Class<? extends BaseCameraActivity> cls = mainProcess ? MainProcessCameraActivity.class : SubProcessCameraActivity.class;
        assertEquals(cls.getName(), started.getComponent().getClassName());
        BaseCameraActivity cameraActivity = Robolectric.buildActivity(cls, started).setup().get();
        // Idling lets the camera activity finish its work and finish itself.
        ShadowLooper.idleMainLooper();
        assertTrue(cameraActivity.isFinishing());
        shadowOf(host).receiveResult(started, shadowOf(cameraActivity).getResultCode(), shadowOf(cameraActivity).getResultIntent());
        assertEquals(path, listener.request.outputPath);
        return listener;
    }

    @Test
    public void pictureIsTakenThroughTheCameraActivity() {
        File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "shot.jpg");
        Listener listener = takePicture(file.getPath(), true);
        // The camera opens and closes, and only then is the picture reported, with a non-empty
        // file written at the given path.
        assertEquals(List.of("opened 64x48", "closed", "taken"), listener.events);
        assertTrue(file.length() > 0);
    }

    @Test
    public void cameraFailureReachesTheListeners() {
        // A path in a directory that does not exist makes the save fail; this run also goes
        // through the sub-process activity.
        Listener listener = takePicture("/no/such/dir/shot.jpg", false);
        // The error is reported before the close, and the failure carries the activity's
        // RESULT_FIRST_USER result code.
        assertEquals(List.of("opened 64x48", "error", "closed", "fail " + Activity.RESULT_FIRST_USER), listener.events);
    }
}
