/*
 * Builds account-binding requests and turns their responses into updates of the logged-in user
 * held by the session manager and of the local account database. Each public method fills a
 * parameter map, usually with app info and the current user's app_uid and app_token, then calls
 * sendRequest with a request code. onResult receives the outcome under that same code and, on
 * success, builds or edits a User from the response JSON, saves it, then calls notifyResult. Early
 * failures such as empty input or no logged-in user call onResult directly with success false, so
 * listeners get them the same way. Every call here uses manager 0 and db helper 0 of SdkRuntime.
 */
package com.galnotra.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.base.model.User;
import com.galnotra.sdk.common.constant.Constants;
import com.galnotra.sdk.common.constant.LoginType;
import com.galnotra.sdk.common.util.LLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AccountBindHandler extends BaseHandler {

    public static final String TAG = "BindHandler";
    public static final int HANDLER_ID = 2;

    /**
     * Dispatches on the request code given to sendRequest. The server's JSON arrives as response,
     * and data is read for user_name, third-party credentials and user_extra in the bind cases.
     * Codes not listed are ignored.
     */
    @Override
    public void onResult(int what, Map<String, String> params, Bundle data, boolean success, int errorCode,
                         JSONObject response) {

        switch (what) {


            // Codes 327 and 328 come from bindGooglePlayGames and unbindGooglePlayGames. On
            // success the session user gains or loses the Play Games bound type and name, takes a
            // new app token if one came back, and is saved before listeners are told.
            case 328:
            case 327: {
                if (success) {
                    UserSessionManager sessionManager = (UserSessionManager) SdkRuntime.getInstance()
                            .getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
                    User loginUser = sessionManager.getUser();
                    if (loginUser == null) {
                        // No session user to update: the token check below and saveLoginUser
                        // skip a null user, so only the result is reported.
                    } else if (what == 327) {
                        // optString returns an empty string when pgs_nickname is absent, so the
                        // stored name then becomes empty.
                        loginUser.userInfo.setBindPGSName(response.optString("pgs_nickname"));
                        loginUser.userInfo.addBoundLoginType(LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN);
                    } else {
                        loginUser.userInfo.removeBoundLoginType(LoginType.TYPE_GOOGLE_PLAY_GAMES_SERVICES_LOGIN);
                        loginUser.userInfo.setBindPGSName("");
                    }
                    // The token is only replaced by a non-empty value, so the current session
                    // token survives a response without one.
                    if (loginUser != null && !TextUtils.isEmpty(response.optString("app_token"))) {
                        loginUser.setAppToken(response.optString("app_token"));
                    }
                    // Cache login information
                    sessionManager.saveLoginUser(loginUser);
                    notifyResult(what, true, 0, params, response);
                } else {
                    notifyResult(what, false, errorCode, params, response);
                }

                break;
            }

            // bind a login type to the current account
            case 6: {
                // Code 6 comes from bindAccount. Success also needs both the response and params,
                // else failure 10021009 is reported, and a response without a non-empty app_token
                // or a positive app_uid gives failure 10021010.
                if (success) {
                    //record login user info

                    if (response != null && params != null) {
                        long userId = response.optLong("app_uid");
                        String appToken = response.optString("app_token");
                        long uid;
                        // uid and access_token are optional: uid defaults to 0 and the token to
                        // null, which later selects the plain saveUser path.
                        if (response.has("uid")) {
                            uid = response.optLong("uid");
                        } else {
                            uid = 0L;
                        }
                        String accessToken;
                        if (response.has("access_token")) {
                            accessToken = response.optString("access_token");
                        } else {
                            accessToken = null;
                        }

                        if (!TextUtils.isEmpty(appToken) && userId > 0) {
                            // type and auth_type default to -1 when params lack them, and parseInt
                            // throws NumberFormatException on a non-numeric value.
                            int type = -1;
                            int authType = -1;
                            if (params.containsKey("type")) {
                                type = Integer.parseInt(params.get("type"));
                            }
                            if (params.containsKey("auth_type")) {
                                authType = Integer.parseInt(params.get("auth_type"));
                            }

                            LoginType loginType = LoginType.parseValue(type, authType);
                            // A new User replaces the session user; extras, bound types and the
                            // identified flag are copied from the previous user so they carry
                            // over.
                            User user = new User(userId, appToken, LoginType.parseValue(type, authType));
                            // Record the latest login user
                            UserSessionManager userSessionManager = (UserSessionManager) SdkRuntime.getInstance()
                                    .getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
                            User currentUser = userSessionManager.getUser();
                            if (currentUser != null) {
                                user.userInfo.putUserExtra(currentUser.userInfo.getUserExtra());
                                user.userInfo.addBoundLoginTypes(currentUser.userInfo.getBoundInfoMap());
                                user.userInfo.setIdentified(currentUser.userInfo.isIdentified());
                            }
                            userSessionManager.saveLoginUser(user);

                            // the bound login type is removed from the in-memory bound types
                            user.userInfo.removeBoundLoginType(loginType);

                            AccountManager accountManager = (AccountManager) SdkRuntime.getInstance()
                                    .getDbHelper(0);
                            // Storing the login detail in memory and in the database needs both a
                            // positive uid and a non-empty access token; otherwise only the user
                            // record is written.
                            if (uid > 0 && !TextUtils.isEmpty(accessToken)) {
                                BindingRequest bindingRequest = new BindingRequest(user);
                                bindingRequest.setUid(uid);
                                bindingRequest.setAccessToken(accessToken);
                                // store uid and access token in memory and database
                                userSessionManager.saveLoginDetail(bindingRequest);
                                accountManager.saveLoginDetail(bindingRequest);

                            } else {
                                // Only write login user information to database
                                accountManager.saveUser(user);
                            }
                            // Remember the login type used by this user
                            accountManager.setLastLoginType(user.getAppUid(), loginType);

                            notifyResult(what, true, 0, params);
                        } else {
                            notifyResult(what, false, 10021010, params);
                        }
                    } else {
                        notifyResult(what, false, 10021009, params);
                    }

                } else {
                    notifyResult(what, false, errorCode, params);
                }

                break;
            }

            // bind account
            case 3:
            case 11:
            case 12: {
                // Codes 3, 11 and 12 come from bindPlayerAccount (also reached through
                // bindLilithAccount), bindThirdPartyAccount and bindVerified. On success a new
                // User is built from the response and request and merged with the current user's
                // state. It is then saved with its extras, any third-party credentials and the
                // last login id, and listeners receive the response JSON.
                if (success) {

                    // A missing response or params turns success into failure 10021009, and the
                    // break leaves the switch so only one result is sent.
                    if (response == null || params == null) {
                        notifyResult(what, false, 10021009, params);
                        break;
                    }
                    long userId = response.optLong("app_uid");
                    String appToken = response.optString("app_token");

                    // thirdpartyExtra holds the server's player_id under bound_id and goes to the
                    // User constructor.
                    Map<String, String> thirdpartyExtra = new HashMap<>();
                    long uid;
                    if (response.has("uid")) {
                        uid = response.optLong("uid");
                    } else {
                        uid = 0L;
                    }
                    String accessToken;
                    if (response.has("access_token")) {
                        accessToken = response.optString("access_token");
                    } else {
                        accessToken = null;
                    }
                    // Bound id returned by the server
                    if (response.has("player_id")) {
                        thirdpartyExtra.put("bound_id",
                                response.optString("player_id"));
                    }

                    // Same rule as code 6: a non-empty app_token and a positive app_uid are
                    // required, else failure 10021010.
                    if (TextUtils.isEmpty(appToken) || userId <= 0) {
                        notifyResult(what, false, 10021010, params);
                    } else {
                        int type = -1;
                        int authType = -1;
                        if (params.containsKey("type")) {
                            type = Integer.parseInt(params.get("type"));
                        }
                        if (params.containsKey("auth_type")) {
                            authType = Integer.parseInt(params.get("auth_type"));
                        }
                        // Because the rewrite happens before the login type is parsed, it also
                        // enables the bound-email step below, which checks type == 1. E.g. code 12
                        // with type 0 and auth type 3 ends as type 1 and auth type 0, and the
                        // request's player_id is stored as the bound email.
                        if (what == 12) {
                            // type 0 on this request is stored as type 1 with auth type 0
                            if (type == 0) {
                                authType = 0;
                                type = 1;
                            }
                        }

                        String name = null;
                        ThirdPartyLogin t3Account = null;
                        Bundle extra = new Bundle();
                        if (data != null) {
                            if (data.containsKey("user_name")) {
                                name = data.getString("user_name");
                            }
                            // A third-party login record is built only when data has both the open
                            // id and the access token. It carries the app uid and is saved after
                            // the user.
                            if (data.containsKey("third_party_open_id")
                                    && data.containsKey("third_party_access_token")) {
                                String t3OpenId = data
                                        .getString("third_party_open_id");
                                String t3AccessToken = data
                                        .getString("third_party_access_token");
                                t3Account = new ThirdPartyLogin(userId,
                                        LoginType.parseValue(type,
                                                authType),
                                        t3OpenId,
                                        t3AccessToken);
                            }
                            // A non-empty user_extra Bundle is copied into extra, which is put
                            // into the user's extras just before saving.
                            if (data.containsKey("user_extra")) {
                                Bundle extraBundle = data
                                        .getBundle("user_extra");
                                if (extraBundle != null && !extraBundle.isEmpty()) {
                                    extra.putAll(extraBundle);
                                }
                            }
                        }
                        User user = new User(userId, appToken,
                                LoginType.parseValue(type, authType), thirdpartyExtra);

                        user.setName(name);

                        UserSessionManager userSessionManager = (UserSessionManager) SdkRuntime.getInstance()
                                .getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
                        User currentUser = userSessionManager.getUser();
                        // State the response doesn't carry is copied from the current user: safe
                        // flag, device limit, bound types, IP, identified and new-registration
                        // flags, and the Play Games name.
                        if (currentUser != null) {
                            user.setSafe(currentUser.isSafe());
                            user.setLimitDeviceCount(currentUser.getLimitDeviceCount());
                            user.userInfo.addBoundLoginTypes(currentUser.userInfo.getBoundInfoMap());
                            user.userInfo.setIp(currentUser.userInfo.getIp());
                            user.userInfo.setIdentified(currentUser.userInfo.isIdentified());
                            user.userInfo.setNewReg(currentUser.userInfo.isNewReg());
                            user.userInfo.setBindPGSName(currentUser.userInfo.getBindPGSName());
                        }
                        // third party nicknames from the response
                        if (response.has("fb_nickname")) {
                            // These names are set whenever the key is present, so an empty value
                            // in the response overwrites the name copied above.
                            user.userInfo.setBindFaceBookName(
                                    response.optString("fb_nickname"));
                        }
                        if (response.has("gpl_nickname")) {
                            user.userInfo.setBindGoogleName(
                                    response.optString("gpl_nickname"));
                        }

                        String qqName = response
                                .optString("qq_nickname");
                        String wxName = response
                                .optString("wx_nickname");
                        String wbName = response
                                .optString("wb_nickname");

                        // For QQ, WeChat and Weibo, a non-empty nickname replaces the bound entry:
                        // the type is removed and then added again with the nickname under
                        // bound_id, refreshing what was copied from the current user.
                        if (!TextUtils.isEmpty(qqName)) {
                            HashMap<String, String> mapQQ = new HashMap<>();
                            mapQQ.put("bound_id", qqName);
                            user.userInfo.removeBoundLoginType(LoginType.TYPE_QQ_LOGIN);
                            user.userInfo.addBoundLoginType(
                                    LoginType.TYPE_QQ_LOGIN, mapQQ);
                        }
                        if (!TextUtils.isEmpty(wxName)) {
                            HashMap<String, String> mapWX = new HashMap<>();
                            mapWX.put("bound_id", wxName);
                            user.userInfo.removeBoundLoginType(LoginType.TYPE_WECHAT_LOGIN);
                            user.userInfo.addBoundLoginType(
                                    LoginType.TYPE_WECHAT_LOGIN, mapWX);
                        }
                        if (!TextUtils.isEmpty(wbName)) {
                            HashMap<String, String> mapWB = new HashMap<>();
                            mapWB.put("bound_id", wbName);
                            user.userInfo.removeBoundLoginType(LoginType.TYPE_WEIBO_LOGIN);
                            user.userInfo.addBoundLoginType(
                                    LoginType.TYPE_WEIBO_LOGIN, mapWB);
                        }
                        if (what == 12 && type == 1) {
                            // The bound email is taken from the request's player_id, not from the
                            // response.
                            user.userInfo.setBindEmail(params.get("player_id"));
                        }
                        user.userInfo.putUserExtra(extra);
                        // The session user is saved before the database writes below, so memory
                        // already holds the new user when they run.
                        userSessionManager.saveLoginUser(user);

                        AccountManager accountManager = (AccountManager) SdkRuntime.getInstance()
                                .getDbHelper(0);

                        //cache login information
                        if (uid > 0 && !TextUtils.isEmpty(accessToken)) {
                            // When a uid and access token are present, the detail goes to memory
                            // and database and a refresh broadcast is sent; the saveUser path
                            // sends no broadcast.
                            BindingRequest bindingRequest = new BindingRequest(user);
                            bindingRequest.setUid(uid);
                            bindingRequest.setAccessToken(accessToken);
                            //store uid and access token in memory and database
                            userSessionManager.saveLoginDetail(bindingRequest);
                            accountManager.saveLoginDetail(bindingRequest);
                            SdkRuntime.getInstance().sendRefreshBroadcast();
                        } else {
                            //Only write login user information to database
                            accountManager.saveUser(user);
                        }

                        // Persist the user extras
                        Map<String, String> extraData = user.userInfo.getUserExtra();
                        // Extras, which now include those from data's user_extra, are written only
                        // when non-empty.
                        if (extraData != null && !extraData.isEmpty()) {
                            accountManager.saveUserExtra(user, extraData, true);
                        }
                        // Binding third party account, record the binding information locally
                        if (t3Account != null) {
                            accountManager.saveThirdPartyLogin(t3Account, true);
                        }
                        // Remember the last logged in account
                        SharedPreferences lastLoginInfo = SdkRuntime.getInstance()
                                .getPreferences(
                                        Constants.SPConstants.SP_NAME_LAST_ACCOUNT,
                                        Context.MODE_PRIVATE);
                        // When the preferences are null, the last login id is not recorded.
                        // Otherwise the new app uid is stored under last_login_ID, and apply
                        // writes it in the background.
                        if (null != lastLoginInfo) {
                            lastLoginInfo.edit()
                                    .putLong("last_login_ID", userId)
                                    .apply();
                        }
                        notifyResult(what, true, 0, params, response);
                    }
                } else {
                    // On failure the response is logged and passed on with the server's error
                    // code.
                    LLog.re(TAG, "bind failed . errorInfo-->" + response);
                    notifyResult(what, false, errorCode, params, response);
                }

                break;
            }
            // Bind 3rd party account
            case 312:
                // Code 312 comes from addBoundLoginType. On success the type from params is added
                // with auth type -1 and the session user is saved, with no database write. A
                // missing response or params gives failure 10021009.
                if (success) {
                    if (response != null && params != null) {
                        UserSessionManager sessionManager = (UserSessionManager) SdkRuntime.getInstance()
                                .getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
                        User user = sessionManager.getUser();

                        // An empty or absent type, or no session user, leaves bound types unchanged
                        // but still saves and reports success; a non-numeric type makes parseInt
                        // throw.
                        String type = params.get("type");
                        if (user != null && !TextUtils.isEmpty(type)) {
                            user.userInfo
                                    .addBoundLoginType(LoginType.parseValue(Integer.parseInt(type), -1));
                        }
                        sessionManager.saveLoginUser(user);
                        notifyResult(what, true, 0, params, response);
                    } else {
                        notifyResult(what, false, 10021009, params);
                    }

                } else {
                    LLog.re(TAG, "bind failed . errorInfo-->" + response);
                    notifyResult(what, false, errorCode, params, response);
                }

                break;
            //receive sms token
            case 318: {
                if (success) {
                    // Code 318 comes from requestSmsToken, and the response's sms_token string
                    // goes to the notifyResult overload that takes a String.
                    String smsToken = response.optString("sms_token");
                    notifyResult(what, true, smsToken, params);
                } else {
                    notifyResult(what, false, errorCode, params);
                }
                break;
            }
        }
    }

    /**
     * Binds the given login type to the current user
     *
     * @param loginType account type to connect
     * @param extra     extra add information
     */
    public void bindAccount(LoginType loginType, Bundle extra) {
        // A null login type is reported as failure 10021002 under code 6, and no request is sent.
        if (loginType == null) {
            onResult(6, null, extra, false, 10021002, null);
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Third party account type and authorization type
        params.put("type", String.valueOf(loginType.getLoginType()));
        params.put("auth_type", String.valueOf(loginType.getAuthType()));
        // putAppInfo adds the common app fields, then the user's app_uid and app_token are added
        // after them.
        SdkRuntime.getInstance().putAppInfo(params);

        UserSessionManager sessionManager = (UserSessionManager) SdkRuntime.getInstance()
                .getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
        User user = sessionManager.getUser();
        // Without a logged-in user nothing is sent and failure 10020013 is reported under code 6,
        // with the partly filled params.
        if (user != null) {
            params.put("app_uid", String.valueOf(user.getAppUid()));
            params.put("app_token", user.getAppToken());
            sendRequest(6, params, extra);
        } else {
            onResult(6, params, extra, false,
                    10020013, null);
        }
    }

    /**
     * Binds a Lilith account with the given player id and password
     *
     * @param playerId player id
     * @param password password
     * @param extra    extra add information
     */
    public void bindLilithAccount(String playerId, String password, Bundle extra) {

        Map<String, String> params = null;

        // errorCode starts as 10021002 for an empty player id or password and becomes 10020013
        // when no user is logged in; both reach the single failure report under code 3.
        int errorCode = 10021002;

        // An empty player id or password skips all setup and leaves params null for the failure
        // report.
        if (TextUtils.isEmpty(playerId)
                || TextUtils.isEmpty(password)) {
        } else {
            params = new HashMap<>();
            params.put("player_id", playerId);
            // A fixed suffix is appended to the password before hashing, and only the hash goes
            // into params.
            password += "PassHandler";
            params.put("pass", HashUtil.hash(password));
            params.put("is_reg", "1");
            params.put("type", LoginType.TYPE_LILITH_LOGIN.getLoginType() + "");
            params.put("auth_type",
                    LoginType.TYPE_LILITH_LOGIN.getAuthType() + "");

            UserSessionManager sessionManager = (UserSessionManager) SdkRuntime.getInstance()
                    .getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
            User user = sessionManager.getUser();
            if (user != null) {
                params.put("app_uid", user.getAppUid() + "");
                params.put("app_token", user.getAppToken());

                Bundle b = new Bundle();
                // The player id travels in data as user_name so the code 3 result can name the
                // user; caller extras are added afterwards and can replace it.
                b.putString("user_name", playerId);
                if (extra != null) {
                    b.putAll(extra);
                }
                // Returning here skips the failure report below.
                bindPlayerAccount(params, b);
                return;
            } else {
                errorCode = 10020013;
            }
        }
        onResult(3, params, extra, false, errorCode, null);
    }

    /**
     * Requests an SMS token
     *
     * @param params request parameters
     */
    public void requestSmsToken(Map<String, String> params) {
        // Params are copied into a new map so the caller's map stays unchanged; unlike the bind
        // methods, no app info or user fields are added.
        Map<String, String> requestParams = new HashMap<>();
        if (params != null) {
            requestParams.putAll(params);
        }
        sendRequest(318, requestParams);

    }

    /**
     * Sends bind request 12 with the common app parameters
     *
     * @param params request parameters
     * @param extra  extra add information
     */
    public void bindVerified(Map<String, String> params, Bundle extra) {
        // App info goes in first and caller params after, so a caller key overrides an app info
        // field of the same name. bindPlayerAccount, bindThirdPartyAccount and addBoundLoginType
        // use the same order.
        Map<String, String> requestParams = new HashMap<>();
        SdkRuntime.getInstance().putAppInfo(requestParams);
        if (params != null) {
            requestParams.putAll(params);
        }
        sendRequest(12, requestParams, extra);
    }


    /**
     * Bind player account
     *
     * @param params request parameters
     * @param extra  extra add information
     */
    public void bindPlayerAccount(Map<String, String> params, Bundle extra) {
        Map<String, String> requestParams = new HashMap<>();
        SdkRuntime.getInstance().putAppInfo(requestParams);
        if (params != null) {
            requestParams.putAll(params);
        }
        // The outcome comes back to onResult under code 3.
        sendRequest(3, requestParams, extra);
    }

    /**
     * Bind third-party accounts
     *
     * @param params request parameters
     * @param extra  extra add information
     */
    public void bindThirdPartyAccount(Map<String, String> params, Bundle extra) {
        Map<String, String> requestParams = new HashMap<>();
        SdkRuntime.getInstance().putAppInfo(requestParams);
        if (params != null) {
            requestParams.putAll(params);
        }
        // The outcome comes back to onResult under code 11, which shares the code 3 handling.
        sendRequest(11, requestParams, extra);
    }

    /**
     * Adds a bound login type to the current account
     *
     * @param params request parameters
     * @param extra  extra add information
     */
    public void addBoundLoginType(Map<String, String> params, Bundle extra) {
        Map<String, String> requestParams = new HashMap<>();
        SdkRuntime.getInstance().putAppInfo(requestParams);
        if (params != null) {
            requestParams.putAll(params);
        }
        // The outcome comes back to onResult under code 312.
        sendRequest(312, requestParams, extra);
    }

/**
 * Bind the user's Google Play Games account
 */
public void bindGooglePlayGames(Map<String, String> params, Bundle extra){
        // No app info is added here. app_uid and app_token are put only when a user is logged in,
        // the request is sent even without one, and caller params can override them.
        Map<String, String> requestParams = new HashMap<>();
        UserSessionManager sessionManager = (UserSessionManager) SdkRuntime.getInstance()
        .getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
        User user = sessionManager.getUser();
        if (user != null) {
        requestParams.put("app_uid", user.getAppUid() + "");
        requestParams.put("app_token", user.getAppToken());
        }
        if (params != null) {
        requestParams.putAll(params);
        }
        sendRequest(327, requestParams, extra);
        }

/**
 * Unbind the user's Google Play Games account
 */
        public void unbindGooglePlayGames(){
        Map<String, String> requestParams = new HashMap<>();
        UserSessionManager sessionManager = (UserSessionManager) SdkRuntime.getInstance()
        .getManager(ComponentFactory.USER_SESSION_COMPONENT_ID);
        User user = sessionManager.getUser();
        if (user != null) {
        requestParams.put("app_uid", user.getAppUid() + "");
        requestParams.put("app_token", user.getAppToken());
        }
        // Sent with no extra Bundle; the outcome arrives under code 328.
        sendRequest(328, requestParams, null);
        }
        }
