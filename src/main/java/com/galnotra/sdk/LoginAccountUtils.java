/*
 * Builds lists of login buttons, keeping only those whose login type DependencyManager reports as
 * enabled. getRecentAccounts checks one button; getAllAccounts checks six in a fixed order and may
 * append a "more" entry. Any exception ends the build early and returns whatever was collected so
 * far, so callers always get a list, possibly an empty one.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.constant.LoginType;

import java.util.ArrayList;

public class LoginAccountUtils{

    public static ArrayList<LoginAccount> getRecentAccounts(){
        ArrayList<LoginAccount> accounts=new ArrayList<>();
        try {
            LoginAccount googlePlayGames=LoginButtonFactory.googlePlayGamesButton();
            // The button's int login type is converted to a LoginType, with -1 as the parse
            // fallback, before the enablement check. A thrown exception leaves the list empty.
            LoginType type = LoginType.parseValue(googlePlayGames.getLoginType(), -1);
            if(DependencyManager.getInstance().isLoginTypeEnabled(type)){
                accounts.add(googlePlayGames);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return accounts;
    }

    public static ArrayList<LoginAccount> getAllAccounts(){
        ArrayList<LoginAccount> accounts=new ArrayList<>();
        try {
            // When the TYPE_IS_VIETNAM_PB switch is on, no buttons are offered and the empty list
            // is returned at once.
            if(DependencyManager.getInstance().isInfoSwitchEnabled(DebugType.TYPE_IS_VIETNAM_PB)){
                return accounts;
            }
            LoginAccount facebook=LoginButtonFactory.facebookLoginButton();
            LoginType faceBookType = LoginType.parseValue(facebook.getLoginType(), -1);
            // The order of these checks fixes the order of the buttons in the returned list.
            if(faceBookType!=null&&DependencyManager.getInstance().isLoginTypeEnabled(faceBookType)){
                accounts.add(facebook);
            }
            LoginAccount google=LoginButtonFactory.googleLoginButton();
            LoginType googleType = LoginType.parseValue(google.getLoginType(), -1);
            if(googleType!=null&&DependencyManager.getInstance().isLoginTypeEnabled(googleType)){
                accounts.add(google);
            }
            LoginAccount twitter=LoginButtonFactory.twitterLoginButton();
            LoginType twitterType =LoginType.parseValue(twitter.getLoginType(), -1);
            if(twitterType!=null&&DependencyManager.getInstance().isLoginTypeEnabled(twitterType)){
                accounts.add(twitter);
            }
            LoginAccount tiktok=LoginButtonFactory.tiktokLoginButton();
            LoginType tiktokType = LoginType.parseValue(tiktok.getLoginType(), -1);
            if(DependencyManager.getInstance().isLoginTypeEnabled(tiktokType)){
                accounts.add(tiktok);
            }
            LoginAccount steam=LoginButtonFactory.steamLoginButton();
            LoginType steamType = LoginType.parseValue(steam.getLoginType(), -1);
            if(DependencyManager.getInstance().isLoginTypeEnabled(steamType)){
                accounts.add(steam);
            }
            LoginAccount googlePlayGames=LoginButtonFactory.googlePlayGamesButton();
            LoginType googlePlayGamesType = LoginType.parseValue(googlePlayGames.getLoginType(), -1);
            if(DependencyManager.getInstance().isLoginTypeEnabled(googlePlayGamesType)){
                accounts.add(googlePlayGames);
            }
            // The "more" button is added only when more than five buttons were enabled. At most
            // six are added above, so this happens only when all six pass, giving a list of seven
            // entries.
            if(accounts.size()>5){
                accounts.add(LoginButtonFactory.moreLoginButton());
            }

        }
        catch (Exception e){
            e.printStackTrace();

        }
        return accounts;
    }



}
