/*
 * Host activity for components: builds an empty Components container for itself and forwards its
 * callbacks to it. Components are added through getComponents().registerComponent.
 */
package sh.lilith.component.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class ComponentActivity extends Activity {
    /**
     * Created once during construction, bound to this activity, and used for every forwarded
     * callback for the activity's whole life.
     */
    private final Components components = new Components.Builder(this).build();

    public Components getComponents() {
        return components;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forwarded after super, so components registered after this call, for example later in a
        // subclass's onCreate, never receive the create callback.
        components.onActivityCreate(this, savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Components hear of the destroy before the activity's own teardown runs.
        components.onActivityDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        components.onActivityConfigurationChanged(this, newConfig);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(requestedOrientation);
        // Forwarded every time, even when the requested orientation equals the current one.
        components.onActivitySetRequestedOrientation(this, requestedOrientation);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        components.onActivityWindowFocusChanged(this, hasFocus);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded whatever its request code, so each component must pick out its
        // own codes.
        components.onActivityResult(this, requestCode, resultCode, data);
    }
}
