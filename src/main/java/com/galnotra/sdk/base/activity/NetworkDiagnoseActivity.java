package com.galnotra.sdk.base.activity;

import android.os.Bundle;

import com.galnotra.sdk.NetworkDiagnose;
import com.galnotra.sdk.base.BaseActivity;

/** The network diagnosis screen: it runs a diagnosis tagged with the extra "tag". */
public class NetworkDiagnoseActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NetworkDiagnose.getInstance().startDiagnose(null, getIntent().getStringExtra("tag"));
    }
}
