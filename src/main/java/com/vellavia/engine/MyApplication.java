/*
 * Sets up the Android process before any activity starts: it caches a push type read from manifest
 * metadata, loads config, initialises the SDK returned by LiLithSDKUtils.SDKUILess() with locale
 * and landscape orientation, and starts FCM push. A small text file holds saved role data as JSON,
 * which setSaveInfo writes and initNeteasyDefence reads back to pass to HTProtect. HTProtect is
 * started only when one of three marker assets exists and usenetease_protect is set.
 * attachBaseContext runs before onCreate, and onTerminate undoes the SDK init.
 */
package com.vellavia.engine;

import android.app.Application;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.vellavia.fcmpush.FcmPush;
import com.vellavia.sdk.LiLithSDKUtils;
import com.netease.htprotect.HTProtect;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.Locale;

import org.json.JSONObject;

import sh.lilith.lilithchat.open.LilithChat;

public class MyApplication extends Application
{
    /**
     * Static handle to the running application; it stays null until onCreate assigns it.
     */
    static MyApplication instance;

    /**
     * Cache for getPushType; once it holds more than one character, the manifest is not read
     * again.
     */
    private static String pushType = "";

    /**
     * One path shared by getSaveInfo and setSaveInfo, so both always touch the same file.
     */
    private static String getSaveInfoPath()
    {
        return AndroidUtils.getSaveOtherPath() + "/sv.txt";
    }

    private static String getSaveInfo()
    {
        File file = new File(getSaveInfoPath());
        String s = "";

        try
        {
            if (file.exists())
            {
                StringBuffer buffer = new StringBuffer();
                FileReader reader = new FileReader(file);
                BufferedReader bufferedReader = new BufferedReader(reader);
                String str = bufferedReader.readLine();

                // Every line gets a trailing newline, so a file holding "abc" returns "abc\n"; a
                // missing file or any read error returns "".
                while (str != null)
                {
                    buffer.append(str);
                    buffer.append("\n");
                    str = bufferedReader.readLine();
                }
                bufferedReader.close();
                reader.close();
                s = buffer.toString();
            }
        }
        catch (Exception e)
        {

        }
        return s;
    }

    /**
     * Replaces the file with s and returns true only if a file was already there; write errors are
     * swallowed, so the result never tells whether the write worked.
     */
    public static boolean setSaveInfo(String s)
    {
        File file = new File(getSaveInfoPath());
        boolean existed = false;
        try
        {
            if (file.exists())
            {
                existed = true;
                file.delete();
            }
            file.createNewFile();
            FileWriter writer = new FileWriter(file);
            writer.write(s);
            writer.close();
        }
        catch (Exception e)
        {

        }
        return existed;
    }

    private String getPushType()
    {
        if (pushType.length() > 1)
        {
            Log.d("MyApplication", "pushType:" + pushType);
            return pushType;
        }

        try
        {
            // A missing "pushtype" entry or null metaData ends in the catch, leaving pushType
            // unchanged.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String tmp = appInfo.metaData.getString("pushtype");
            if (tmp != null && tmp.length() > 1)
            {
                pushType = tmp;
            }
        }
        catch (Exception e)
        {

        }
        // Values shorter than two characters count as unset, so "x" or no entry both become
        // "umeng".
        if (pushType.length() < 2)
        {
            pushType = "umeng";
        }
        Log.d("MyApplication", "pushType1:" + pushType);
        return pushType;
    }

    /**
     * True when at least one of the three assets opens; only a true result is cached, so a false
     * result is checked again on every call.
     */
    private boolean checkIsDoNeteasyDefence()
    {
        if (isDoNeteasyDefence)
        {
            return true;
        }
        try
        {
            InputStream in = null;
            InputStream in2 = null;
            InputStream in3 = null;
            try
            {
                in = getAssets().open("showmore_noddbasocuc.png");
            }
            catch (Exception e)
            {

            }
            try
            {
                in2 = getAssets().open("frame_for_crowna812_3e9.png");
            }
            catch (Exception e)
            {

            }
            try
            {
                in3 = getAssets().open("neteasy.png");
            }
            catch (Exception e)
            {

            }
            if (in == null && in2 == null && in3 == null)
            {
                return false;
            }
            for (InputStream opened : new InputStream[] {in, in2, in3})
            {
                if (opened != null)
                {
                    opened.close();
                }
            }

            isDoNeteasyDefence = true;
            return true;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    boolean isDoNeteasyDefence = false;

    /**
     * Both this flag and the asset check must be true before HTProtect starts.
     */
    public static boolean usenetease_protect = true;

    /*
     * 网易应用加固
     */
    private boolean hasInitNeteasyDefence = false;

    public void initNeteasyDefence()
    {
        // The flag is set before the asset check, so a failed check is never retried in this
        // instance.
        if (hasInitNeteasyDefence)
        {
            return;
        }
        hasInitNeteasyDefence = true;
        if (checkIsDoNeteasyDefence() && usenetease_protect)
        {
            int secureLevel = 1;

            HTProtect.init(getApplicationContext(), "YOUR_HTPROTECT_APP_ID", "YOUR_HTPROTECT_APP_KEY", secureLevel, null);
            String s = getSaveInfo();

            // Saved text must be longer than three characters; "{}\n" has length 3 and takes the
            // else branch.
            if (s.length() > 3)
            {
                try
                {
                    JSONObject saveObj = new JSONObject(s);
                    // All five keys must be present as strings; any missing key throws, and the
                    // catch passes the raw text prefixed with "svError" as the role id.
                    HTProtect.setRoleInfo(saveObj.getString("roleid"), saveObj.getString("rolename"), saveObj.getString("roleaccount"), saveObj.getString("roleserver"), 1, saveObj.getString("gamejson"));
                }
                catch (Exception e)
                {
                    HTProtect.setRoleInfo("svError" + s, "", "", "", 1, "");
                }
            }
            else
            {
                HTProtect.setRoleInfo("roldidUnKnow", "", "", "", 1, "");
            }
        }

    }

    @Override
    public void onCreate()
    {
        super.onCreate();

        Log.d("MyApplication", "onCreate .......");

        instance = this;

        // Called only to fill the pushType cache; push startup below depends on isFcmPush, not on
        // this value.
        getPushType();
        AndroidUtils.ReadConfigFile(this);
        Log.d("test", "1");
        LiLithSDKUtils.SDKUILess().init(this);
        Log.d("test", "2");
        // Either Taiwan flag selects traditional Chinese; otherwise the device default locale is
        // used, applied after init(this).
        if (LiLithSDKUtils.isTWMycard || LiLithSDKUtils.isTWAppstore)
            LiLithSDKUtils.SDKUILess().setLocale(Locale.TRADITIONAL_CHINESE);
        else
            LiLithSDKUtils.SDKUILess().setLocale(Locale.getDefault());
        if (MyApplication.isFcmPush())
        {
            FcmPush.init(this);
            Log.d("MyApplication", "pushType3:" + pushType);
        }
        Log.d("test", "3");
        LiLithSDKUtils.SDKUILess().setOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        Log.d("test", "4");
        LilithChat.init(this, 0);
        LilithChat.checkNetwork();
        Log.d("test", "5");
    }

    public static boolean isUmengPush()
    {
        return false;
    }

    /**
     * Always true, so FcmPush.init runs on every onCreate, while isUmengPush always returns false.
     */
    public static boolean isFcmPush()
    {
        return true;
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        // Mirrors the init call in onCreate.
        LiLithSDKUtils.SDKUILess().unInit();
    }

    @Override
    protected void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);
        // Runs before onCreate, so classes from secondary dex files can be loaded when onCreate
        // starts the SDKs.
        MultiDex.install(this);
    }

}
