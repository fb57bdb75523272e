package com.galnotra.sdk.special.uiless;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.galnotra.sdk.IdentityVerifier;
import com.galnotra.sdk.MapResponseHandler;
import com.galnotra.sdk.R;
import com.galnotra.sdk.SdkRuntime;
import com.galnotra.sdk.base.BaseActivity;

import java.util.Map;

/**
 * The SDK's real-name screen, in the SDK process: the player's name and id number go to the
 * server (request 300). Verified, the screen closes with RESULT_OK; refused, it shows the error
 * code, and the face verification the server may ask for (action "face") with the chances left.
 * Face verification needs a provider's SDK that this build does not hold.
 */
public class UILessRealNameActivity extends BaseActivity {
    private TextView tip;

    private final MapResponseHandler results = new MapResponseHandler() {
        @Override
        public void onSuccessResult(int cmd, int action, Map<String, String> attrs) {
            setResult(RESULT_OK);
            finish();
        }

        @Override
        public void onFailureResult(int cmd, int action, Map<String, String> attrs, ActionData actionData) {
            Intent face = buildFaceIntent(actionData);
            tip.setText(face != null
                    ? getString(R.string.lilith_sdk_real_name_face, face.getIntExtra("remaining_chance", 0))
                    : getString(R.string.lilith_sdk_real_name_failed, action));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lilith_sdk_uiless_real_name);
        tip = findViewById(R.id.lilith_sdk_real_name_tip);
        SdkRuntime.getInstance().registerListener(results);
        findViewById(R.id.lilith_sdk_real_name_confirm).setOnClickListener(v -> {
            String name = ((EditText) findViewById(R.id.lilith_sdk_real_name_name)).getText().toString().trim();
            String idNumber = ((EditText) findViewById(R.id.lilith_sdk_real_name_id)).getText().toString().trim();
            ((IdentityVerifier) SdkRuntime.getInstance().getHandler(IdentityVerifier.HANDLER_ID)).verifyIdentity(name, idNumber);
        });
    }

    @Override
    protected void onDestroy() {
        SdkRuntime.getInstance().unregisterListener(results);
        super.onDestroy();
    }
}
