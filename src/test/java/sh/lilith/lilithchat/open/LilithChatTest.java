/*
 * Checks LilithChat.checkNetwork against Robolectric's ConnectivityManager: it reports true with
 * the default active network and false once the shadow's active network info is set to null.
 */
package sh.lilith.lilithchat.open;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class LilithChatTest {
    @Test
    public void applicationStartsTheChatLibraryWhichChecksTheNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(LilithChat.checkNetwork());

        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network info is what makes the check fail; Robolectric otherwise
        // reports a connected network.
        Shadows.shadowOf(manager).setActiveNetworkInfo(null);
        assertFalse(LilithChat.checkNetwork());
    }
}
