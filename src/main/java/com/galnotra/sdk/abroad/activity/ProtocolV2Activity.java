/*
 * Builds the terms screen in code: a vertical layout with the terms text and two buttons, each of
 * which finishes the screen after its action. Agreeing stores both the shown flag and the eula
 * version before the confirm broadcast goes out, so whatever reacts to the broadcast already finds
 * the version saved. Declining saves nothing.
 */
package com.galnotra.sdk.abroad.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnotra.sdk.ProtocolUtil;
import com.galnotra.sdk.R;
import com.galnotra.sdk.base.BaseActivity;

/**
 * The terms screen (extras from_init, eula_version): agreeing records the version and, when the
 * SDK's start waits on it, lets the start go on; declining tells the game.
 */
public class ProtocolV2Activity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean fromInit = getIntent().getBooleanExtra("from_init", false);
        // A missing extra yields version 0, which is then saved as it stands on agreement.
        final long version = getIntent().getLongExtra("eula_version", 0);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView terms = new TextView(this);
        terms.setText(R.string.lilith_sdk_protocol_text);
        layout.addView(terms);
        Button agree = new Button(this);
        agree.setId(R.id.lilith_sdk_protocol_agree);
        agree.setText(R.string.lilith_sdk_protocol_agree);
        agree.setOnClickListener(v -> {
            ProtocolUtil.setShowedProtocolFlag(this, true);
            ProtocolUtil.saveEulaVersion(version);
            // fromInit goes with the broadcast so the receiver can tell a start-time showing from
            // a later one.
            ProtocolUtil.sendUserConfirmBroadcast(this, fromInit);
            finish();
        });
        layout.addView(agree);
        Button decline = new Button(this);
        decline.setId(R.id.lilith_sdk_protocol_decline);
        decline.setText(R.string.lilith_sdk_protocol_decline);
        decline.setOnClickListener(v -> {
            ProtocolUtil.sendUserNoAgreeBroadcast(this);
            finish();
        });
        layout.addView(decline);
        setContentView(layout);
    }
}
