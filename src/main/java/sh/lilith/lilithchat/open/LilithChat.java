/*
 * The chat library's start. The host calls init once with its context and the storage mode
 * (usually from Application.onCreate), then login with the user's id once it is known; login opens
 * that user's database and message storage.
 */
package sh.lilith.lilithchat.open;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.activeandroid.ActiveAndroid;

import sh.lilith.lilithchat.im.storage.MessageStorage;
import sh.lilith.lilithchat.jni.LilithChatInternal;
import sh.lilith.lilithchat.pojo.ChatImage;
import sh.lilith.lilithchat.pojo.ChatMessageExt;
import sh.lilith.lilithchat.pojo.ChatMessageTableInfo;
import sh.lilith.lilithchat.pojo.NewFriendReq;
import sh.lilith.lilithchat.pojo.UserBasicInfo;
import sh.lilith.lilithchat.sdk.SdkHolder;

public final class LilithChat {
    private LilithChat() {
    }

    /** storageMode 1 keeps messages in the database, any other value in files. */
    public static void init(Context context, int storageMode) {
        Context app = context.getApplicationContext();
        LilithChatInternal.setContext(app != null ? app : context);
        SdkHolder.getInstance().setStorageMode(storageMode);
    }

    /** Opens the user's chat database and message storage; init must have run. */
    public static void login(long userId) {
        Context context = LilithChatInternal.getContext();
        LilithChatInternal.setUserId(userId);
        ActiveAndroid.initialize(context, "lilithchat_" + userId + ".db",
                ChatImage.class, ChatMessageExt.class, ChatMessageTableInfo.class, UserBasicInfo.class, NewFriendReq.class);
        MessageStorage.getInstance().initialize(context, userId);
    }

    /** Whether the device has a connected network; false before init. */
    public static boolean checkNetwork() {
        Context context = LilithChatInternal.getContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
