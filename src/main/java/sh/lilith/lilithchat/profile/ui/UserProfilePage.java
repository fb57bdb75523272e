/*
 * Shows one user's profile page. Each time the page is shown, four tasks run together: local
 * new-friend requests, the current account's friend uids, the target's display info and the
 * target's detail record. Their results are zipped into fields. renderProfile reads those fields
 * to fill the header, up to four info rows, the background and hero images, the overflow menu and
 * the add and send buttons, and the detail record is also saved to local storage. The target uid
 * lives in the page bundle and is mirrored in userId, and orientation changes re-inflate the inner
 * layout and re-render from fields already loaded.
 */
package sh.lilith.lilithchat.profile.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.neevek.android.lib.paginize.PageActivity;
import net.neevek.android.lib.paginize.annotation.InjectViewByName;
import net.neevek.android.lib.paginize.annotation.InsertPageLayoutByName;

import org.json.JSONArray;
import org.json.JSONObject;

import sh.lilith.lilithchat.R;
import sh.lilith.lilithchat.account.AccountManager;
import sh.lilith.lilithchat.chat.dialog.ChatDialogFactory;
import sh.lilith.lilithchat.common.db.UserDataSource;
import sh.lilith.lilithchat.common.db.UserInfoDao;
import sh.lilith.lilithchat.common.page.BasePage;
import sh.lilith.lilithchat.im.storage.MessageKey;
import sh.lilith.lilithchat.lib.ui.CircleImageView;
import sh.lilith.lilithchat.lib.util.DirectoryUtils;
import sh.lilith.lilithchat.pojo.NewFriendReq;
import sh.lilith.lilithchat.pojo.UserBasicInfo;
import sh.lilith.lilithchat.sdk.CommandDispatcher;
import sh.lilith.lilithchat.service.api.ApiCallback;
import sh.lilith.lilithchat.service.api.ProfileApi;
import sh.lilith.lilithchat.service.api.RequestApi;
import sh.lilith.lilithchat.service.event.EventDispatcher;
import sh.lilith.lilithchat.service.event.EventKeys;
import sh.lilith.lilithchat.service.image.ImageLoader;
import sh.lilith.lilithchat.util.net.callback.ResponseCallback;
import sh.lilith.lilithchat.util.task.ResultMapper;
import sh.lilith.lilithchat.util.task.Task;
import sh.lilith.lilithchat.util.task.TaskEmitter;
import sh.lilith.lilithchat.util.task.TaskErrorHandler;
import sh.lilith.lilithchat.util.task.TaskSource;

/**
 * The annotation supplies the page layout, and contentContainer is injected from it. The
 * constructor uses contentContainer right after super(context), so injection must be complete by
 * the time super(context) returns.
 */
@InsertPageLayoutByName(value = "lilithchat_sdk_page_profile", parent = "lilithchat_sdk_layout_content_container")
public class UserProfilePage extends BasePage implements View.OnClickListener {
    /**
     * Key for the target uid in the page's own bundle. newInstance writes it, and every loader and
     * the click handler read it back.
     */
    private static final String SIMPLE_UID_KEY = UserProfilePage.class.getSimpleName() + "_param_uid";
    /**
     * A separate key used only in the saved-instance bundle, so that onRestoreInstanceState can
     * recover userId.
     */
    private static final String FULL_UID_KEY = UserProfilePage.class.getName() + "_param_uid";

    /**
     * Root of the inner layout that is currently attached. relayout replaces it, so every view
     * field bound below always refers to the latest inflation.
     */
    private ViewGroup profileView;
    private ViewGroup cameraView;
    private ImageView backImage;
    private ImageView heroImage;
    private CircleImageView avatarImage;
    private TextView usernameView;
    private TextView serverDescView;
    private ImageView infoIcon1;
    private TextView infoTitle1;
    private TextView infoContent1;
    private ImageView infoIcon2;
    private TextView infoTitle2;
    private TextView infoContent2;
    private ImageView infoIcon3;
    private TextView infoTitle3;
    private TextView infoContent3;
    private ImageView infoIcon4;
    private TextView infoTitle4;
    private TextView infoContent4;
    /**
     * Holds "extra" command strings from action_list in list order. Toolbar item ids are action
     * indexes, and they are looked up in this list.
     */
    private List<String> extraList = new ArrayList<>();
    private Button addButton;
    private Button sendButton;
    /**
     * Holds the landscape and portrait background urls from the last render, so that
     * loadBackgroundImage can choose between them for any orientation.
     */
    private JSONObject backgroundImage;
    /**
     * Stays null until a load succeeds. While it is null, renderProfile does nothing.
     */
    private JSONObject userInfo;
    /**
     * Filled from the zipped results. hasFriendRequest scans it to hide the add button for users who
     * appear in a pending request.
     */
    private List<NewFriendReq> friendRequests = new ArrayList<>();
    /**
     * Friend uids returned by the server for the current account. The set is empty when that fetch
     * returned a non-zero code.
     */
    private Set<Long> friendUids = new HashSet<>();
    private String playerUrl;
    /**
     * Set after a successful friend request, so a later re-render, such as after rotation, still
     * shows the "added" label.
     */
    private boolean addedFlag = false;
    /**
     * The target uid that renderProfile compares with the logged-in account and the friend sets.
     * It is set by newInstance or restored from saved state.
     */
    private long userId;
    @InjectViewByName(value = "lilithchat_sdk_profile_view")
    private ViewGroup contentContainer;

    public UserProfilePage(final PageActivity context) {
        super(context);

        setTitle(R.string.lilithchat_sdk_profile);

        // relayout runs here while userInfo is still null, so at this point it only inflates and
        // binds views and renders nothing.
        final int orientation = getResources().getConfiguration().orientation;
        relayout(orientation);
    }

    /**
     * Must run after every inflation of the inner layout, because each lookup searches only the
     * current profileView.
     */
    private void bindViews() {
        cameraView = (ViewGroup) profileView.findViewById(R.id.lilithchat_sdk_profile_camera);
        backImage = (ImageView) profileView.findViewById(R.id.lilithchat_sdk_profile_backimg);
        heroImage = (ImageView) profileView.findViewById(R.id.lilithchat_sdk_profile_heroimg);
        avatarImage = (CircleImageView) profileView.findViewById(R.id.lilithchat_sdk_user_profile_avatar_img);
        usernameView = (TextView) profileView.findViewById(R.id.lilithchat_sdk_profile_username);
        serverDescView = (TextView) profileView.findViewById(R.id.lilithchat_sdk_profile_server_desc);
        infoIcon1 = (ImageView) profileView.findViewById(R.id.lilithchat_sdk_profile_info_icon1);
        infoIcon2 = (ImageView) profileView.findViewById(R.id.lilithchat_sdk_profile_info_icon2);
        infoIcon3 = (ImageView) profileView.findViewById(R.id.lilithchat_sdk_profile_info_icon3);
        infoIcon4 = (ImageView) profileView.findViewById(R.id.lilithchat_sdk_profile_info_icon4);
        infoTitle1 = (TextView) profileView.findViewById(R.id.lilithchat_sdk_profile_info_title1);
        infoTitle2 = (TextView) profileView.findViewById(R.id.lilithchat_sdk_profile_info_title2);
        infoTitle3 = (TextView) profileView.findViewById(R.id.lilithchat_sdk_profile_info_title3);
        infoTitle4 = (TextView) profileView.findViewById(R.id.lilithchat_sdk_profile_info_title4);
        infoContent1 = (TextView) profileView.findViewById(R.id.lilithchat_sdk_profile_info_content1);
        infoContent2 = (TextView) profileView.findViewById(R.id.lilithchat_sdk_profile_info_content2);
        infoContent3 = (TextView) profileView.findViewById(R.id.lilithchat_sdk_profile_info_content3);
        infoContent4 = (TextView) profileView.findViewById(R.id.lilithchat_sdk_profile_info_content4);
        sendButton = (Button) profileView.findViewById(R.id.lilithchat_sdk_profile_btn_send);
        addButton = (Button) profileView.findViewById(R.id.lilithchat_sdk_profile_btn_add);
    }

    /**
     * Shows the loading state, then builds four tasks. Task.zip waits for one emit from each, and
     * the combined array is read by position.
     */
    private void loadProfile() {
        showLoading();

        final Task<Object> friendTask = Task.create(new TaskSource<Object>() {
            @Override
            public void run(final TaskEmitter<Object> emitter) {
                // Result 0: the new-friend requests read from the local data source.
                emitter.emit(UserDataSource.getNewFriendRequests());
            }
        });

        final Task<Object> friendUidTask = Task.create(new TaskSource<Object>() {
            @Override
            public void run(final TaskEmitter<Object> emitter) {
                // Result 1: the logged-in account's friend list, reduced to a set of uids.
                ProfileApi.fetchFriendUids(AccountManager.getInstance().getAccount().uid, false, false,
                    new ResponseCallback<JSONObject>() {
                        @Override
                        public void onResponse(
                            JSONObject content,
                            boolean isSuccess,
                            int statusCode,
                            int code,
                            String msg) {
                            // A non-zero code emits an empty set, so the add button check then
                            // relies only on pending requests.
                            Set<Long> uids = new HashSet<>();
                            if (code == 0) {
                                JSONArray list = content.optJSONArray("list");
                                // Each entry adds its "uid". For example, a list of {uid:5} and
                                // {uid:9} gives the set {5, 9}.
                                for (int i = 0; i < list.length(); ++i) {
                                    JSONObject userInfo = list.optJSONObject(i);
                                    uids.add(userInfo.optLong("uid"));
                                }
                            }

                            emitter.emit(uids);
                        }
                    });
            }
        });

        final Task<JSONObject> userInfoTask = Task.create(new TaskSource<JSONObject>() {
            @Override
            public void run(final TaskEmitter<JSONObject> emitter) {
                // Result 2: the target's display info as seen by the current account. Failure
                // emits null, which later selects the empty state.
                ProfileApi.fetchUserInfo(getBundle().getLong(SIMPLE_UID_KEY),
                    AccountManager.getInstance().getAccount().uid, true,
                    new ResponseCallback<JSONObject>() {
                        @Override
                        public void onResponse(
                            JSONObject content,
                            boolean isSuccess,
                            int statusCode,
                            int code,
                            String msg) {
                            if (code == 0) {
                                emitter.emit(content);
                            } else {
                                emitter.emit(null);
                            }
                        }
                    });
            }
        });

        final Task<JSONObject> userDetailTask = Task.create(new TaskSource<JSONObject>() {
            @Override
            public void run(final TaskEmitter<JSONObject> emitter) {
                final long uid = getBundle().getLong(SIMPLE_UID_KEY);
                // The target is recorded as a recent user before the fetch, so it is recorded even
                // when the fetch fails.
                ProfileApi.addRecentUser(ProfileApi.RECENT_USERS_KEY, Long.valueOf(uid));
                // Result 3: the target's detail record. A null result here still lets the profile
                // show; only the local cache step is skipped.
                ProfileApi.fetchUserDetail(uid, true, true,
                    new ResponseCallback<JSONObject>() {
                        @Override
                        public void onResponse(
                            JSONObject content,
                            boolean isSuccess,
                            int statusCode,
                            int code,
                            String msg) {
                            if (code == 0) {
                                emitter.emit(content);
                            } else {
                                emitter.emit(null);
                            }
                        }
                    });
            }
        });

        // The argument order fixes the result indexes: 0 is requests, 1 is friend uids, 2 is user
        // info, 3 is detail.
        Task.zip(friendTask, friendUidTask, userInfoTask, userDetailTask).then(new ResultMapper<Object[]>() {
            @Override
            public Object[] map(final Object[] results) {
                // Field assignment, view switching and rendering all happen inside the runnable
                // run on the main thread. The mapper itself returns null.
                getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        friendRequests = (List<NewFriendReq>) results[0];
                        friendUids = (Set<Long>) results[1];
                        userInfo = (JSONObject) results[2];
                        final JSONObject userDetail = (JSONObject) results[3];

                        // Only the user info result decides between the empty state and the
                        // content view.
                        if (userInfo == null) {
                            showEmptyState();
                        } else {
                            showContent();
                            renderProfile();

                            // save user info into local storage
                            saveUserInfo(userDetail);
                        }
                    }
                });

                return null;
            }
        }, new TaskErrorHandler() {
            @Override
            public Object handle(Object errors) {
                // Any task error shows the empty state. onRetry can then run the whole load again.
                getContext().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showEmptyState();
                    }
                });
                return null;
            }
        });
    }

    /**
     * Fills the bound views from the fields. It is called both after a load and after every
     * relayout, and it does nothing until userInfo is set and the views are bound.
     */
    private void renderProfile() {
        if (userInfo != null && avatarImage != null) {
            String avatarUrl = userInfo.optString("avatar_url");
            if (avatarUrl != null) {
                DirectoryUtils.loadWithPlaceholder(avatarImage, avatarUrl, R.drawable.lilithchat_sdk_user_default_avatar);
            }

            String name = userInfo.optString("name");
            if (name != null) {
                usernameView.setText(name);
            }

            String subTitle = userInfo.optString("subtitle");
            if (subTitle != null) {
                serverDescView.setText(subTitle);
            }

            // These are stored in fields rather than locals so that loadBackgroundImage can choose
            // a url from them.
            backgroundImage = userInfo.optJSONObject("background_image");
            playerUrl = userInfo.optString("player_url");

            // Info entry i fills row slot i+1. optJSONObject returns null past the end of the
            // array, and bindInfoItem ignores null. For example, two entries fill slots 1 and 2
            // and leave slots 3 and 4 as inflated.
            JSONArray infoList = userInfo.optJSONArray("info_list");
            JSONObject info;
            if (infoList != null) {
                int length = infoList.length();

                if (length >= 0) {
                    info = infoList.optJSONObject(0);
                    bindInfoItem(infoIcon1, infoTitle1, infoContent1, info);
                }

                if (length >= 1) {
                    info = infoList.optJSONObject(1);
                    bindInfoItem(infoIcon2, infoTitle2, infoContent2, info);
                }

                if (length >= 2) {
                    info = infoList.optJSONObject(2);
                    bindInfoItem(infoIcon3, infoTitle3, infoContent3, info);
                }

                if (length >= 3) {
                    info = infoList.optJSONObject(3);
                    bindInfoItem(infoIcon4, infoTitle4, infoContent4, info);
                }
            }

            // The background is picked from the orientation current at render time.
            loadBackgroundImage(getResources().getConfiguration().orientation);

            JSONArray actionList = userInfo.optJSONArray("action_list");
            if (actionList != null) {
                // The menu and extraList are cleared together before rebuilding, so that item ids
                // keep matching list positions after a re-render.
                getToolbar().getMenu().clear();
                extraList.clear();
                inflateMenu(R.menu.lilithchat_sdk_menu_personal_info_roc);
                for (int idx = 0; idx < actionList.length(); ++idx) {
                    JSONObject action = actionList.optJSONObject(idx);
                    if (action != null) {
                        String title = action.optString("title");
                        if (title != null) {
                            // The item id is the action index idx, which onToolbarMenuItemClick
                            // later uses as the extraList position.
                            getToolbar().getMenu().add(Menu.NONE, idx, Menu.NONE, title).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                        }

                        String extra = action.optString("extra");
                        if (extra != null) {
                            extraList.add(extra);
                        }
                    } else {
                        // Keeps later extras at their action indexes.
                        extraList.add(null);
                    }
                }
            }

            // On the user's own profile, both buttons are hidden and no click listeners are
            // attached.
            if (userId == AccountManager.getInstance().getAccount().uid) {
                addButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.GONE);
                return;
            }

            if (addButton != null) {
                // The add button is hidden when the server friend list contains the uid, or when a
                // pending request carries that uid.
                if (friendUids.contains(userId) || hasFriendRequest(userId)) {
                    addButton.setVisibility(View.GONE);
                } else {
                    addButton.setVisibility(View.VISIBLE);
                    if (addedFlag) {
                        addButton.setText(R.string.lilithchat_sdk_added);
                    } else {
                        addButton.setText(R.string.lilithchat_sdk_add);
                    }
                }
                addButton.setOnClickListener(this);
            }

            if (sendButton != null) {
                sendButton.setOnClickListener(this);
                sendButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(final View view) {
        // The button is disabled so that repeated taps cannot send duplicate requests. A failure
        // re-enables it; a success leaves it disabled and labelled "added".
        if (view.getId() == R.id.lilithchat_sdk_profile_btn_add) {
            final Button button = (Button) view;
            button.setEnabled(false);

            final long targetId = getBundle().getLong(SIMPLE_UID_KEY);
            String url = "/whmp/friend.sendRequest";

            // The JSON body is built by string concatenation. Both ids are longs, so they need no
            // quoting; a sender uid of 100 and a target of 200 give {"uid": 100, "request_source":
            // 3, "target_uid": 200}.
            String content = "{\"uid\": " + AccountManager.getInstance().getAccount().uid + ", \"request_source\": 3, \"target_uid\": " + targetId + "}";
            RequestApi.post(url, content, new ApiCallback() {
                @Override
                public void onResult(JSONObject response, int code, String message) {
                    if (code != 0) {
                        button.setEnabled(true);
                    } else {
                        addedFlag = true;
                        addButton.setText(R.string.lilithchat_sdk_added);
                    }
                }
            });
        } else if (view.getId() == R.id.lilithchat_sdk_profile_btn_send) {
            // Opens a chat dialog keyed by the target uid taken from the page bundle.
            ChatDialogFactory.create(getContext(),
                MessageKey.of(2, getBundle().getLong(SIMPLE_UID_KEY)),
                "", "", null).show(true);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // Rotation re-inflates the layout and re-renders from the stored fields, without any new
        // network calls.
        relayout(config.orientation);
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Restores userId, so that the self check and friend checks in renderProfile still have
        // the target after recreation.
        userId = bundle.getLong(FULL_UID_KEY);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Copies the bundle uid into the saved state under the full key that
        // onRestoreInstanceState reads.
        bundle.putLong(FULL_UID_KEY, getBundle().getLong(SIMPLE_UID_KEY));
    }

    @Override
    public void onShow() {
        super.onShow();

        // The profile is fetched again every time the page is shown, so friend status and the menu
        // reflect the latest server state.
        loadProfile();
    }

    private void relayout(int orientation) {
        // The previous inner layout is detached before a fresh one is added, so only one profile
        // layout stays in the container.
        contentContainer.removeView(profileView);
        ViewGroup rootView = (ViewGroup) getContext().getLayoutInflater().inflate(R.layout.lilithchat_sdk_inner_page_profile, null);
        contentContainer.addView(rootView);
        profileView = rootView;
        bindViews();

        renderProfile();

        // The camera view is hidden after every inflation, because each new layout brings its own
        // copy.
        if (cameraView != null) {
            cameraView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onRetry() {
        loadProfile();
        return true;
    }

    /**
     * Chooses the landscape or portrait url from the current orientation; any other orientation
     * value loads no background. The hero image loads only when background data exists.
     */
    private void loadBackgroundImage(int orientation) {
        if (backImage != null && backgroundImage != null) {
            String landscapeUrl = backgroundImage.optString("landscape_url");
            String portraitUrl = backgroundImage.optString("portrait_url");
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                ImageLoader.getInstance().load(backImage, landscapeUrl, false);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                ImageLoader.getInstance().load(backImage, portraitUrl, false);
            }

            ImageLoader.getInstance().load(heroImage, playerUrl, false);
        }
    }

    /**
     * Stores the uid both in the bundle, for the loaders, and in userId, for the render checks. A
     * page built with the constructor alone has neither set.
     */
    public static UserProfilePage newInstance(final PageActivity context, long uid) {
        UserProfilePage page = new UserProfilePage(context);
        page.getBundle().putLong(SIMPLE_UID_KEY, uid);
        page.userId = uid;
        return page;
    }

    @Override
    public boolean onToolbarMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The menu item id is the action_list index assigned in renderProfile. It selects the
        // command string passed to CommandDispatcher; an item from the inflated menu resource has
        // a resource id past the list and is left unhandled.
        if (itemId >= extraList.size()) {
            return false;
        }
        CommandDispatcher.dispatch(extraList.get(itemId));
        return true;
    }

    /**
     * Builds a UserBasicInfo record from the detail record. It returns without saving when the
     * user info or detail is absent, or when the avatar or nickname is missing.
     */
    private void saveUserInfo(JSONObject userDetail) {
        if (userInfo == null) {
            return;
        }

        UserBasicInfo basicInfo = new UserBasicInfo();
        basicInfo.userId = userId;

        if (userDetail == null) {
            return;
        }

        String avatarUrl = userDetail.optString("avatar_url", null);
        if (avatarUrl == null) {
            return;
        }

        String nickname = userDetail.optString("nickname", null);
        if (nickname == null) {
            return;
        }

        basicInfo.avatarUrl = avatarUrl;
        basicInfo.nickname = nickname;

        // The guild name becomes the title, and the kingdom avatar becomes the badge url. Each is
        // set only when its object is present.
        JSONObject guildInfo = userDetail.optJSONObject("guild");
        if (guildInfo != null) {
            String title = guildInfo.optString("name");
            if (title != null) {
                basicInfo.title = title;
            }
        }

        JSONObject kingdomInfo = userDetail.optJSONObject("kingdom");
        if (kingdomInfo != null) {
            String badgeUrl = kingdomInfo.optString("avatar_url");
            if (badgeUrl != null) {
                basicInfo.badgeUrl = badgeUrl;
            }
        }

        JSONArray subTitleList = userDetail.optJSONArray("sub_title_list");
        if (subTitleList != null) {
            // The subtitle list is stored as its JSON text rather than as parsed fields.
            basicInfo.subTitleList = subTitleList.toString();
        }

        // The timestamp is the save time. After saving, a REFRESH_CONVERSATION_MESSAGE_LIST event
        // is posted with false.
        basicInfo.timestamp = System.currentTimeMillis();
        UserInfoDao.getInstance().save(basicInfo);

        EventDispatcher.getInstance().post(EventKeys.Type.REFRESH_CONVERSATION_MESSAGE_LIST, Boolean.valueOf(false));
    }

    /**
     * Does a linear scan of the pending requests and returns true at the first entry whose uid
     * matches.
     */
    private boolean hasFriendRequest(long uid) {
        for (NewFriendReq user : friendRequests) {
            if (user.uid == uid) {
                return true;
            }
        }

        return false;
    }

    /**
     * A null entry leaves the row exactly as inflated. Otherwise it loads the icon from "img_url"
     * with -1 as the third loadImage argument, and sets the title and content text.
     */
    private void bindInfoItem(ImageView infoIcon, TextView infoTitle, TextView infoContent, JSONObject info) {
        if (info == null) {
            return;
        }

        String iconUrl = info.optString("img_url");
        if (iconUrl != null) {
            DirectoryUtils.loadImage(infoIcon, iconUrl, -1);
        }

        String title = info.optString("title");
        if (title != null) {
            infoTitle.setText(title);
        }

        String content = info.optString("content");
        if (content != null) {
            infoContent.setText(content);
        }
    }
}
