/*
 * Shows the profile page of the user whose id is in the start intent's EXTRA_UID.
 */
package sh.lilith.lilithchat.profile.ui;

import android.os.Bundle;

import net.neevek.android.lib.paginize.PageActivity;

public class UserProfileActivity extends PageActivity {
    public static final String EXTRA_UID = "uid";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserProfilePage.newInstance(this, getIntent().getLongExtra(EXTRA_UID, 0)).show(false);
    }
}
