package com.galnotra.sdk;

import android.os.Bundle;

/** Hears the auth code that the Play Games login module fetches ("auth_code", "player_id"). */
public interface AuthCodeCallback {
    void onResponse(boolean success, int errCode, Bundle result);
}
