/*
 * Static helpers for the logging layer. They read app resources, probe the device (CPU ABI via
 * getprop, total RAM, a hashed DRM device id), reshape strings (strip line breaks, hex conversion,
 * JSON from a map) and track install and device changes in SharedPreferences. The typed resource
 * getters all go through getResourceValue, and the ABI lookups go through ShellProperties, which
 * starts shell processes and so blocks the caller. checkInstallState compares the version code and
 * channel id stored by saveInstallInfo with the current values and records the answer in the
 * static installChanged flag. saveInstallInfo should therefore run after the check, or the next
 * check sees the new values.
 */
package com.galnotra.sdk.logalihelper;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * provide all utility method.
 */

public class LogHelperUtils {
    /**
     * Written by checkInstallState on every path except its exception path, where it keeps its
     * previous value.
     */
    public static boolean installChanged = false;

    /**
     * Lookup table for bytesToHex, indexed by a 4-bit nibble, so the output is always uppercase
     * hex.
     */
    public final static char[] HEX_CHARS = "0123456789ABCDEF".toCharArray();
    /**
     * Command run by execShellGetprop. It is public and not final, so it can be reassigned before
     * lookups.
     */
    public static String GET_PROP_PATH = "/system/bin/getprop";
    /**
     * Matches one tab, CR or LF character. Both line-break helpers replace every match.
     */
    public static Pattern LINE_BREAK_PATTERN = Pattern.compile("\\t|\\r|\\n");

    /* ------------- 工具类 /资源获取 ------------*/
    public static final int getIntResource(final Context context, String resName, Integer defaultValue) {
        // The Integer result is unboxed to int, so a null defaultValue combined with a missing
        // resource throws NullPointerException here.
        return getResourceValue(context, resName, Integer.class, defaultValue);
    }
    /**
     * Returns the whole minutes from now until a UTC timestamp, minus one. It returns 50 when the
     * string has neither T nor Z, or when parsing fails. Example: a timestamp 30.5 minutes ahead
     * truncates to 30 and returns 29. A timestamp already in the past gives a negative count.
     */
    public static long parseMinutesSince(String expirationTime) {
        long minutes = 50;
        if (expirationTime.contains("T") || expirationTime.contains("Z")) {
            try {
                // Converts the T/Z form into the space-separated form parsed below as UTC. parse
                // reads only the leading match, so trailing text is ignored.
                expirationTime = expirationTime.replace("T", " ").replace("Z", "");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date date = simpleDateFormat.parse(expirationTime);
                // Formatting and reparsing in the default zone normally gives back the same
                // instant, so currentDate matches date.
                SimpleDateFormat serverDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                serverDateFormat.setTimeZone(TimeZone.getDefault());
                String currentTime = serverDateFormat.format(date.getTime());
                Date currentDate = serverDateFormat.parse(currentTime);
                // Integer division truncates toward zero before the extra minute is subtracted.
                minutes = (currentDate.getTime() - System.currentTimeMillis()) / (1000 * 60) - 1;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return minutes;
    }
    /**
     * Maps the requested type to a resource type name and looks the name up in the context's own
     * package. Long is looked up as an integer resource and returned as a Long. A null context, an
     * empty name, an unknown resource or NotFoundException all return defaultValue.
     */
    public static final <T> T getResourceValue(final Context castContext, String name, Class<T> type, final T defaultValue) {
        String key = null;
        if (type != null) {
            if (String.class.isAssignableFrom(type)) key = "string";
            else if (Integer.class.isAssignableFrom(type)) key = "integer";
            else if (Boolean.class.isAssignableFrom(type)) key = "bool";
            else if (Long.class.isAssignableFrom(type)) key = "integer";
        }
        // This check runs before the context and name checks, so an unsupported type throws even
        // when the context is null.
        if (TextUtils.isEmpty(key)) throw new IllegalArgumentException("return type not valid...");

        if (castContext == null || TextUtils.isEmpty(name)) return defaultValue;
        Resources rose = castContext.getResources();
        int resId = rose.getIdentifier(name, key, castContext.getPackageName());
        // getIdentifier returns 0 when no resource has this name and type.
        if (resId <= 0) return defaultValue;
        try {
            if ("string".equals(key)) {
                return (T) rose.getString(resId);
            } else if ("integer".equals(key) && Long.class.isAssignableFrom(type)) {
                return (T) (Long.valueOf(rose.getInteger(resId)));
            } else if ("integer".equals(key)) {
                return (T) (Integer.valueOf(rose.getInteger(resId)));
            } else if ("bool".equals(key)) {
                return (T) (Boolean.valueOf(rose.getBoolean(resId)));
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }
    public static String getGetPropPath() {
        return GET_PROP_PATH;
    }

    /**
     * Returns an empty string when the version resource is absent.
     */
    public static final String getSdkVersionName(final Context context) {
        return getResourceValue(context, "lilith_sdk_version_name", String.class, "");
    }

    /**
     * Any exception is swallowed and gives an empty string rather than defaultValue. The String
     * type always passes the type check in getResourceValue.
     */
    public static final String getStringResource(final Context context, String name, String defaultValue) {
        String result = "";
        try {
            result = getResourceValue(context, name, String.class, defaultValue);
        } catch (Exception e) {
        }
        return result;
    }
    /**
     * Copies the map, replacing every "event_value" substring in a key with "info", then
     * serializes the copy to JSON. Example: key "event_value_1" becomes "info_1". If two keys
     * collide after the rename, the one the iterator visits last wins. A null map ends in the
     * catch and returns an empty string.
     */
    public static String mapToJsonString(HashMap<String, String> hashMap) {
        HashMap<String, String> newHashMap = new HashMap<String, String>();
        String json = "";
        try {
            Iterator iter = hashMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                Object key = entry.getKey();
                String keys = (String) key;
                if(keys.contains("event_value")) {
                    String replace = "info";
                    keys = keys.replace("event_value", replace);
                }
                newHashMap.put(keys, (String) entry.getValue());
            }
            JSONObject hashMapJson = new JSONObject(newHashMap);
            json = hashMapJson.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Reads the DRM scheme's deviceUniqueId bytes, hashes them with SHA-256 and returns 64
     * uppercase hex characters. Any failure, such as an unsupported scheme, returns an empty
     * string.
     */
    public static String getDrmIdHash(UUID uuid) {
        try {
            MediaDrm mediaDrm = new MediaDrm(uuid);
            byte []id = mediaDrm.getPropertyByteArray("deviceUniqueId");
            mediaDrm.release();
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(id);
            byte[] bytes = messageDigest.digest();
            return bytesToHex(bytes);
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * Writes two characters per byte, high nibble first. Masking with 0xFF stops negative bytes
     * from sign-extending. Example: byte -1 gives v=255 and "FF", and byte 0x0A gives "0A". An
     * empty array gives an empty string.
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_CHARS[v >>> 4];
            hexChars[j * 2 + 1] = HEX_CHARS[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * Skips the put when the map is null or when either string is null or empty.
     */
    private void putIfNotEmpty(final Map<String, String> paramsItem, String type, String param) {
        if (paramsItem == null) return;
        if (TextUtils.isEmpty(type)) return;
        if (TextUtils.isEmpty(param)) return;

        paramsItem.put(type, param);
    }

    /**
     * A null context returns defaultValue directly, but an exception during lookup returns false
     * whatever the default is.
     */
    public static final boolean getBooleanResource(final Context context, String name, Boolean defaultValue) {
        if (context == null) return defaultValue;

        boolean result = false;
        try {
            result = getResourceValue(context, name, Boolean.class, defaultValue);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Reads ro.product.cpu.abi through ShellProperties and returns it trimmed and lowercased.
     * Returns null when the property cannot be read.
     */
    public static final String getCpuAbi() {
        String cpu_abi = null;
        cpu_abi = ShellProperties.getSystemProperty("ro.product.cpu.abi");
        if(cpu_abi != null) {
            cpu_abi = cpu_abi.trim().toLowerCase();
        }
        return cpu_abi;
    }
    /**
     * Returns total RAM from ActivityManager in units of 1024 bytes with a "kb" suffix. Example:
     * 4,000,000,000 bytes gives "3906250kb". Any failure, including a null context, gives an empty
     * string.
     */
    public static String getTotalMemory(Context context) {
        String str_mem = "";
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);
            str_mem = memInfo.totalMem / 1024l + "kb";
        } catch (Exception e) {
        }
        return removeLineBreaks(str_mem);
    }
    /**
     * Resolves through the application context's resources. A null context returns an empty
     * string, while a missing resource returns defaultValue.
     */
    public static final String getStringResourceOrDefault(final Context context, String name, String defaultValue) {
        if (context == null) return "";

        final Resources rose = context.getApplicationContext().getResources();
        int resId = rose.getIdentifier(name, "string", context.getPackageName());
        if (resId <= 0) return defaultValue;

        try {
            return rose.getString(resId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Trims the string, then deletes every tab, CR and LF. Example: " a\tb\n " becomes "ab". Null
     * or empty input is returned unchanged.
     */
    public static String removeLineBreaks(String text) {
        try {
            if (!TextUtils.isEmpty(text)) {
                text = text.trim();
                Matcher lineBreakMatcher = LINE_BREAK_PATTERN.matcher(text);
                if (lineBreakMatcher.find()) {
                    System.out.println("=== replaceChar ===");
                    text = lineBreakMatcher.replaceAll("");
                }
            }
        } catch (Exception e) {
        }
        return text;
    }
    /**
     * replace line break characters to space character.
     * eg: split lines.
     */
    public static String replaceLineBreaksWithSpace(String text) {
        // Each tab, CR or LF becomes one space, so a CRLF pair becomes two spaces. Trimming runs
        // first, so breaks at either end vanish instead.
        try {
            if (!TextUtils.isEmpty(text)) {
                text = text.trim();
                Matcher lineBreakMatcher = LINE_BREAK_PATTERN.matcher(text);
                if (lineBreakMatcher.find()) {
                    System.out.println("=== replaceChar ===");
                    text = lineBreakMatcher.replaceAll(" ");
                }
            }
        } catch (Exception e) {
        }
        return text;
    }
    /**
     * Reads Android system properties by running getprop in a shell and parsing its output lines.
     */
    public static final class ShellProperties {
        /**
         * Runs a full getprop dump on every call, with nothing cached between calls. It falls back
         * to a plain "sh" when /system/bin/sh is missing or not executable. Returns null when the
         * dump yields no parsable line. Otherwise it returns the key's value, or the result of a
         * single-key getprop when the dump lacks the key.
         */
        public static String getSystemProperty(String key) {
            Map<String,String> properties = new HashMap<>();
            String sh = "/system/bin/sh";
            File file = new File(sh);
            if(!file.exists() || !file.canExecute()){
                sh = "sh";
            }
            // Group 1 is the key and group 2 the possibly empty value, e.g. "[ro.product.cpu.abi]:
            // [arm64-v8a]".
            Pattern pattern = Pattern.compile("\\[(.+)\\]: \\[(.*)\\]");
            Matcher matcher;
            try {
                // Reading stdout blocks the calling thread until the process closes its output.
                Process process = Runtime.getRuntime().exec(new String[]{sh,"-c","getprop"});
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String str;
                while((str = bufferedReader.readLine()) != null) {
                    matcher = pattern.matcher(str.trim());
                    if(matcher.find()) {
                        String key_s = matcher.group(1);
                        String value = matcher.group(2);
                        if(key_s != null && value != null) {
                            properties.put(key_s.trim(), value.trim());
                        }
                    }
                }
                bufferedReader.close();
                process.destroy();
            } catch (Exception e) {
            }
            // An empty dump counts as failure, and the single-key fallback is skipped too.
            if(properties.size() > 0) {
                String value = null;
                if (properties.containsKey(key)) {
                    value = properties.get(key);
                }else {
                    value = execShellGetprop(key);
                    if(value != null) {
                        value = value.trim();
                        // This put only changes the local map, which is discarded on return.
                        properties.put(key,value);
                    }
                }
                return value;
            }
            return null;
        }

        /**
         * Runs GET_PROP_PATH with the key as its argument and returns only the first output line,
         * with stderr merged into it. Returns null on failure. The finally block closes the reader
         * and destroys the process even after a successful return.
         */
        public static String execShellGetprop(String key) {
            Process process = null;
            BufferedReader reader = null;

            try {
                process = new ProcessBuilder().command(getGetPropPath(), key).redirectErrorStream(true).start();
                reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                return reader.readLine();
            } catch (Exception ignored) {

            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException ignored) {

                    }
                }

                if (process != null) {
                    process.destroy();
                }
            }

            return null;
        }
    }
    /**
     * Splits ro.product.cpu.abilist on commas into trimmed, lowercased entries. Example:
     * "arm64-v8a, armeabi-v7a" gives [arm64-v8a, armeabi-v7a]. An empty property gives a list
     * holding one empty string, and an unreadable one gives null.
     */
    public static final List<String> getCpuAbiList() {
        String cpuAbiListProp = ShellProperties.getSystemProperty("ro.product.cpu.abilist");
        if (cpuAbiListProp != null) {
            final String[] cpuAbiArray = cpuAbiListProp.split(",");
            if (cpuAbiArray != null && cpuAbiArray.length > 0) {
                final List<String> result = new ArrayList<>();
                for (String cpuAbi : cpuAbiArray) {
                    if (cpuAbi != null) result.add(cpuAbi.trim().toLowerCase());
                }

                return result;
            }
        }
        return null;
    }
    /**
     * Compares the android id cached in a per-package preferences file with the current one. A
     * missing or empty cached id counts as changed. A null context or an exception counts as
     * unchanged. This method only reads and never writes the cache.
     */
    public static boolean isDeviceIdChanged(Context context) {
        if(context == null) {
            return false;
        }
        try {
            String Name = String.format(Locale.US,"%s.lilith.alilogger.extra",context.getPackageName());
            SharedPreferences preferences = context.getSharedPreferences(Name, Context.MODE_PRIVATE);
            if(preferences.contains("llhsls_android_id")) {
                String cache_android_id = preferences.getString("llhsls_android_id","");
                String current_android_id = com.galnotra.sdk.logalihelper.DeviceInfoUtils.getAndroidId(context);
                if(!TextUtils.isEmpty(cache_android_id)) {
                    return !cache_android_id.equals(current_android_id);
                }else {
                    return true;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Hashes the device id of the DRM scheme given by the fixed UUID below. Requires API 18, where
     * MediaDrm exists. Returns an empty string on older releases or on any failure.
     */
    public static String getDrmDeviceId() {
        try {
            final UUID WIDEVINE_UUID = new UUID(-0x121074568629b532L, -0x5c37d8232ae2de13L);
            if (Build.VERSION.SDK_INT >= 18) {
                return getDrmIdHash(WIDEVINE_UUID);
            }
        } catch (Exception e) {
        }
        return "";
    }
    /**
     * Flips the case of each letter with probability one half. Math.random()*6 gives 0 to 5, and
     * the even draws 0, 2 and 4 cause a flip. Digits are copied unchanged. Empty input, null
     * input, or input with anything other than ASCII letters and digits returns an empty string.
     * The output differs between calls.
     */
    public static String randomizeLetterCase(String deviceId) {
        String result = "";
        try{
            int length = deviceId.length();
            char[] data = new char[length];
            if( deviceId == null || !Pattern.matches("^[a-z0-9A-Z]+$", deviceId) ){
                return result;
            }
            for(int i = 0 ; i < deviceId.length() ; i++){
                data[i] = deviceId.charAt(i);
                int charCodeAt = deviceId.charAt(i);
                String dataS = Character.toString((char)charCodeAt);
                if(!Pattern.matches("^[a-zA-Z]+$", dataS)){
                    continue;
                }
                int rand = (int)(Math.random()*6);
                if(rand % 2 == 0){
                    // ASCII upper and lower case differ by 32, so 'A' (65) becomes 'a' (97) and
                    // the reverse.
                    if(charCodeAt >= 65 && charCodeAt <= 90){
                        data[i] = (char)(charCodeAt + 32);
                    }else if(charCodeAt >= 97 && charCodeAt <= 122){
                        data[i] = (char)(charCodeAt - 32);
                    }
                }
            }
            if(length > 0){
                result = new String(data);
            }
        }catch (Exception ex){
        }
        return result;
    }
    /**
     * Reports a first run, a changed version code, or a changed channel id compared with what
     * saveInstallInfo stored. No stored version means a first run and returns true. With the same
     * version, the answer is true only if the channel ids differ, and a stored empty id matches
     * only a current empty id. A different version returns true. installChanged gets the same
     * answer, except on exception, where false is returned and the flag is left as it was.
     */
    public static boolean checkInstallState(final Context context) {
        if (context == null) {
            installChanged = false;
            return false;
        }
        try {
            String Name = String.format(Locale.US,"%s.lilith.loggerali.install",context.getPackageName());
            SharedPreferences preferences = context.getSharedPreferences(Name, Context.MODE_PRIVATE);
            int installVersion = 0;
            if (preferences.contains("lilith_loggerali_version_code")) {
                installVersion = preferences.getInt("lilith_loggerali_version_code", 0);
            }else {
                installChanged = true;
                return true;
            }
            boolean result = false;
            int hostVersion = com.galnotra.sdk.logalihelper.DeviceInfoUtils.getVersionCode(context);
            if(installVersion == hostVersion) {
                //未变更
                String installChannelId = preferences.getString("lilith_loggerali_channel_id",null);
                String channelId = SLSUserInfoHolder.getInstance().getChannelId();
                if(TextUtils.isEmpty(installChannelId)) {
                    if(TextUtils.isEmpty(channelId)) {
                        result = false;
                    }else {
                        result = true;
                    }
                }else {
                    result = !installChannelId.equals(channelId);
                }
                installChanged = result;
            }else {
                installChanged = true;
                result = true;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Returns the 32 lowercase hex digits of a random UUID without hyphens; the substring keeps
     * all 32.
     */
    public static String generateRandomId() {
        String result = "";
        try{
            UUID uuid = UUID.randomUUID();
            result = uuid.toString();
            result = result.replaceAll("-", "");
            result = result.substring(0,32);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Decodes pairs of hex digits into bytes, then decodes the bytes as UTF-8. Example: "48690A"
     * gives "Hi\n". A trailing odd digit is ignored, an invalid pair leaves a zero byte, and empty
     * input gives an empty string.
     */
    public static String hexToUtf8(String hex) {
        String result = "";
        if(TextUtils.isEmpty(hex)) {
            return result;
        }
        int len = hex.length() / 2;
        byte[] bs = new byte[len];
        for(int i = 0; i < len; i++) {
            try {
                bs[i] = (byte) (Integer.parseInt(hex.substring(i * 2, (i + 1) * 2), 16) & 0xFF);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Returned unchanged if UTF-8 decoding throws.
        result = hex;
        try {
            result = new String(bs,"utf-8");
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }
    /**
     * Stores the current version code, plus the channel id when non-empty, on a new background
     * thread. A checkInstallState call made right after may still read the old values. An empty
     * channel id leaves any previously stored one in place.
     */
    public static void saveInstallInfo(final Context context) {
        if (context == null) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                String Name = String.format(Locale.US,"%s.lilith.loggerali.install",context.getPackageName());
                SharedPreferences preferences  = context.getSharedPreferences(Name, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("lilith_loggerali_version_code",com.galnotra.sdk.logalihelper.DeviceInfoUtils.getVersionCode(context));
                String channelId = SLSUserInfoHolder.getInstance().getChannelId();
                if(!TextUtils.isEmpty(channelId)) {
                    editor.putString("lilith_loggerali_channel_id",channelId);
                }
                editor.commit();
            }
        }).start();
    }
    /**
     * Returns a package-specific folder under external storage's Android/data when
     * AppContextHolder holds a context, otherwise the storage root with a trailing separator. It
     * only builds the path and creates nothing on disk.
     */
    public static String getLogDirectory() {
        String logDir = "";
        if (com.galnotra.sdk.logalihelper.AppContextHolder.getInstance().getContext() != null) {
            Context context = (Context) com.galnotra.sdk.logalihelper.AppContextHolder.getInstance().getContext();
            String packageName = context.getPackageName();
            logDir = Environment.getExternalStorageDirectory().getPath() + "/Android/data/" +  packageName + "/lilith_sdk/";
        } else {
            logDir = Environment.getExternalStorageDirectory().getPath() + File.separator;
        }
        return logDir;
    }
    /**
     * Joins System.nanoTime, the log session id and a random number below 100,000,000 with no
     * separators. Example: 123, "abc" and 42 give "123abc42". A null session id appends "null".
     */
    public static String generateSeqId() {
        String seq_id = "";
        try {
            double random = Math.random() * 100000000;
            long ranId = (long) random;
            seq_id = new StringBuffer()
                    .append(System.nanoTime())
                    .append(com.galnotra.sdk.logalihelper.helper.LogConfigSettingHelper.getInstance().getLogSessionId())
                    .append(ranId)
                    .toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return seq_id;
    }
    /**
     * Returns the current UTC time as "yyyy-MM-dd HH:mm:ss" by shifting a local Calendar back by
     * its zone and DST offsets. Example: 14:05:09 local at UTC+8 gives 06:05:09.
     */
    public static String getCurrentTimeString() {
        try {
            DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            StringBuffer stringBuffer = new StringBuffer();
            Calendar cd = Calendar.getInstance();
            int zoneOffset = cd.get(Calendar.ZONE_OFFSET);
            int dstOffset = cd.get(Calendar.DST_OFFSET);
            cd.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
            String year = String.valueOf(cd.get(Calendar.YEAR));
            String month = String.format(Locale.ENGLISH, "%02d", cd.get(Calendar.MONTH) + 1);
            String day = String.format(Locale.ENGLISH, "%02d", cd.get(Calendar.DATE));
            String hour = String.format(Locale.ENGLISH, "%02d", cd.get(Calendar.HOUR_OF_DAY));
            String minute = String.format(Locale.ENGLISH, "%02d", cd.get(Calendar.MINUTE));
            String second = String.format(Locale.ENGLISH, "%02d", cd.get(Calendar.SECOND));
            stringBuffer.append(year)
                    .append('-')
                    .append(month)
                    .append('-')
                    .append(day)
                    .append(" ")
                    .append(hour)
                    .append(':')
                    .append(minute)
                    .append(':')
                    .append(second);
            // The parse only validates the built string; a failure returns an empty string.
            formatter.parse(stringBuffer.toString());
            return stringBuffer.toString();
        } catch (Exception exception){
            exception.printStackTrace();
        }
        return "";
    }
    /**
     * Calls a static getOsBrand method of a vendor BuildEx class through reflection. Any
     * Throwable, such as the class being absent, returns false.
     */
    public static boolean isHarmonyOs() {
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "harmony".equals(osBrand);
        } catch (Throwable e) {
            return false;
        }
    }
    public static boolean isMainThread(){
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
    /**
     * Prefers ro.product.cpu.abi and falls back to the first abilist entry. Both may start shell
     * processes, so this call blocks. Returns null when neither property can be read.
     */
    public static final String getDeviceAbi() {
        String abi = "";
        try {
            abi = getCpuAbi();
            if(abi == null) {
                List<String> abiList = getCpuAbiList();
                if(abiList != null && !abiList.isEmpty()){
                    abi = abiList.get(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return removeLineBreaks(abi);
    }
}
