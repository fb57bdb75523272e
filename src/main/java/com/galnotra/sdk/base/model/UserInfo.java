/*
 * Holds one signed-in user's account state: ids, contact details, flags, and the set of bound
 * login types with an info map for each type. The add and remove methods lock on the instance and
 * keep the bound-type set and boundInfoMap in step. Extra key-value pairs are written under a lock
 * on userExtra. Collection getters return new outer collections, so callers can read them without
 * resizing the stored ones. from builds a partial copy of another instance.
 */
package com.galnotra.sdk.base.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.galnotra.sdk.common.constant.LoginType;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class UserInfo implements Serializable {
    /**
     * Kept fixed so serialized instances stay readable after the class changes; changing it makes
     * earlier serialized forms fail to load.
     */
    public static final long serialVersionUID = 2303087093890879668L;

    public final static String KEY_BOUND_ID = "bound_id";

    public String ip;
    public String open_id;
    public String gmOpenId;
    public int restPoint;
    public String bindPhone;
    public String bindEmail;
    public boolean newReg = false;
    public boolean identified = false;
    /**
     * Starts true, unlike the other flags, so a fresh instance reports abuse prevention on until
     * setAbusePrevented(false) is called.
     */
    public boolean abusePrevented = true;
    /**
     * Matches the key set of boundInfoMap as long as changes go through addBoundLoginType and
     * removeBoundLoginType; the field is public, so direct edits can break that pairing.
     */
    public final HashSet<LoginType> boundLoginTypes = new HashSet<LoginType>();
    public final HashMap<String, String> userExtra = new HashMap<String, String>();
    public final HashMap<LoginType, HashMap<String, String>> boundInfoMap = new HashMap<LoginType, HashMap<String, String>>();

    public String lilithId;
    public boolean hasPass;
    public String bindPGSName;
    public String bindFaceBookName;
    public String bindGoogleName;

    public String associatePhone;
    public String associateEmail;
    public String userRegion;

    public String getIp() {
        return this.ip;
    }

    public UserInfo() {
    }

    /**
     * Returns null for null input. Otherwise it returns a new instance with most fields copied,
     * but bindPhone, bindEmail, the bind*Name fields and lilithId stay null. The collections are
     * new, yet putAll puts the same inner per-type HashMaps into both instances, so editing one
     * type's info through one instance shows in the other.
     */
    public static final UserInfo from(UserInfo src) {
        if (src == null) {
            return null;
        }

        UserInfo dst = new UserInfo();
        dst.associatePhone = src.associatePhone;
        dst.associateEmail = src.associateEmail;

        dst.newReg = src.newReg;
        dst.identified = src.identified;
        dst.abusePrevented = src.abusePrevented;
        synchronized (src) {
            dst.boundLoginTypes.addAll(src.boundLoginTypes);
            dst.boundInfoMap.putAll(src.boundInfoMap);
        }
        dst.userExtra.putAll(src.userExtra);
        dst.restPoint = src.restPoint;
        dst.ip = src.ip;
        dst.open_id = src.open_id;
        dst.gmOpenId = src.gmOpenId;
        dst.userRegion = src.userRegion;
        dst.hasPass = src.hasPass;
        return dst;
    }

    /**
     * True when two or more types are bound, or when exactly one is bound and its getLoginType()
     * value is above zero. For example, a set holding a single type whose value is 0 gives false,
     * and so does an empty set.
     */
    public boolean aboradHasBindAnyOne() {
        if (boundLoginTypes.size() > 1) {
            return true;
        } else {
            if (boundLoginTypes.size() == 1 && boundLoginTypes.iterator().next().getLoginType() > 0) {
                return true;
            }
            return false;
        }
    }

    public void addBoundLoginType(LoginType loginType) {
        addBoundLoginType(loginType, new HashMap<String, String>());
    }

    /**
     * Null and TYPE_NONE are ignored. A type already in boundInfoMap keeps its first info map, so
     * a later call with new infos only re-adds it to the set. Otherwise the given map is copied,
     * or an empty map is stored when it is null; the cast holds because both branches create a
     * HashMap.
     */
    public void addBoundLoginType(LoginType loginType, Map<String, String> boundInfos) {
        if (loginType == null || loginType == LoginType.TYPE_NONE) {
            return;
        }
        // Locks the instance so the set and the map change together with respect to
        // removeBoundLoginType.
        synchronized (this) {
            boundLoginTypes.add(loginType);

            if (!boundInfoMap.containsKey(loginType)) {
                Map<String, String> bindInfos = new HashMap<String, String>();
                if (boundInfos != null) {
                    bindInfos = new HashMap<String, String>(boundInfos);
                }
                boundInfoMap.put(loginType, (HashMap<String, String>) bindInfos);
            }
        }
    }

    /**
     * Each type gets an empty info map unless it already has one; null or empty input does
     * nothing.
     */
    public void addBoundLoginTypes(Collection<LoginType> loginTypes) {
        if (loginTypes == null || loginTypes.isEmpty()) {
            return;
        }
        for (LoginType type : loginTypes) {
            addBoundLoginType(type);
        }
    }

    /**
     * Passes each key's own map, which addBoundLoginType copies; keys that are already bound keep
     * their old info.
     */
    public void addBoundLoginTypes(Map<LoginType, Map<String, String>> loginTypes) {
        if (loginTypes == null || loginTypes.isEmpty()) {
            return;
        }
        for (LoginType type : loginTypes.keySet()) {
            addBoundLoginType(type, loginTypes.get(type));
        }
    }

    public boolean containsLoginType(LoginType loginType) {
        return boundLoginTypes.contains(loginType);
    }

    /**
     * True if any one of the four listed types is bound, whatever other types are bound too.
     */
    public boolean domesticHasBindAnyOne() {
        return boundLoginTypes.contains(LoginType.TYPE_MOBILE_LOGIN)
                || boundLoginTypes.contains(LoginType.TYPE_QQ_LOGIN)
                || boundLoginTypes.contains(LoginType.TYPE_WECHAT_LOGIN)
                || boundLoginTypes.contains(LoginType.TYPE_WEIBO_LOGIN);
    }

    public String getAssociateEmail() {
        return associateEmail;
    }

    public String getAssociatePhone() {
        return associatePhone;
    }

    public String getBindEmail() {
        return bindEmail;
    }

    public String getBindFaceBookName() {
        return bindFaceBookName;
    }

    public String getBindGoogleName() {
        return bindGoogleName;
    }

    public String getBindPGSName() {
        return bindPGSName;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    /**
     * Only the outer map is copied. The inner per-type maps are the stored ones, so changing them
     * through the result changes this instance.
     */
    public synchronized Map<LoginType, Map<String, String>> getBoundInfoMap() {
        return new HashMap<LoginType, Map<String, String>>(boundInfoMap);
    }

    public synchronized Set<LoginType> getBoundLoginTypes() {
        return new HashSet<LoginType>(boundLoginTypes);
    }

    public String getGmOpenId() {
        return this.gmOpenId;
    }

    public String getLilithId() {
        return lilithId;
    }

    /**
     * Null when the type has no entry; otherwise a copy of its info map, so edits to the result
     * are not stored.
     */
    public Map<String, String> getLoginTypeInfo(LoginType loginType) {
        if (!boundInfoMap.containsKey(loginType)) {
            return null;
        }
        return new HashMap<String, String>(boundInfoMap.get(loginType));
    }

    public String getOpen_id() {
        return open_id;
    }

    public int getRestPoint() {
        return restPoint;
    }

    public Map<String, String> getUserExtra() {
        return new HashMap<String, String>(userExtra);
    }

    public String getUserExtraValue(String key) {
        return userExtra.get(key);
    }

    public String getUserRegion() {
        return userRegion;
    }

    public boolean isAbusePrevented() {
        return abusePrevented;
    }

    public boolean isHasPass() {
        return hasPass;
    }

    public boolean isIdentified() {
        return identified;
    }

    public boolean isNewReg() {
        return newReg;
    }

    /**
     * Skips empty keys and null values and stores every other value as its toString() text, so
     * non-string Bundle values are flattened; existing keys are overwritten.
     */
    public void putUserExtra(Bundle extras) {
        if (extras == null || extras.isEmpty()) {
            return;
        }
        // Locks userExtra rather than the instance, so it does not wait on the bound-type methods.
        synchronized (userExtra) {
            Object value;
            for (String key : extras.keySet()) {
                if (!TextUtils.isEmpty(key) && (value = extras.get(key)) != null) {
                    userExtra.put(key, value.toString());
                }
            }
        }
    }

    /**
     * No checks: a null key or value is stored as given, since HashMap accepts both.
     */
    public void putUserExtra(String key, String value) {
        synchronized (userExtra) {
            userExtra.put(key, value);
        }
    }

    public void putUserExtra(Map<String, String> userExtras) {
        if (userExtras == null || userExtras.isEmpty()) {
            return;
        }
        synchronized (userExtra) {
            userExtra.putAll(userExtras);
        }
    }

    /**
     * Drops the type from both the set and the info map under the same instance lock used when
     * adding.
     */
    public void removeBoundLoginType(LoginType loginType) {
        if (loginType == null) {
            return;
        }
        synchronized (this) {
            boundLoginTypes.remove(loginType);
            boundInfoMap.remove(loginType);
        }
    }

    public void setAbusePrevented(boolean abuse) {
        abusePrevented = abuse;
    }

    public void setAssociateEmail(String associateEmail) {
        this.associateEmail = associateEmail;
    }

    public void setAssociatePhone(String associatePhone) {
        this.associatePhone = associatePhone;
    }

    public void setBindEmail(String bindEmail) {
        this.bindEmail = bindEmail;
    }

    public void setBindFaceBookName(String bindFaceBookName) {
        this.bindFaceBookName = bindFaceBookName;
    }

    public void setBindGoogleName(String bindGoogleName) {
        this.bindGoogleName = bindGoogleName;
    }

    public void setBindPGSName(String bindPGSName) {
        this.bindPGSName = bindPGSName;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setGmOpenId(String gmOpenId) {
        this.gmOpenId = gmOpenId;
    }

    public void setHasPass(boolean hasPass) {
        this.hasPass = hasPass;
    }

    public void setIdentified(boolean identified) {
        this.identified = identified;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLilithId(String lilithId) {
        this.lilithId = lilithId;
    }

    public void setNewReg(boolean isNewReg) {
        this.newReg = isNewReg;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public void setRestPoint(int restPoint) {
        this.restPoint = restPoint;
    }

    public void setUserRegion(String region) {
        userRegion = region;
    }

    /**
     * Lists only some fields; ip, the contact details, region and the other bind names are left
     * out.
     */
    @Override
    public String toString() {
        return "{" +
                "openid='" + open_id + '\'' +
                ", gmOpenId=" + gmOpenId +
                ", restPoint=" + restPoint +
                ", bNewReg=" + newReg +
                ", bIdentified=" + identified +
                ", bAbusePrevented=" + abusePrevented +
                ", boundTypes=" + boundLoginTypes +
                ", boundInfoMap=" + boundInfoMap +
                ", lilithId=" + lilithId +
                ", hasPass=" + hasPass +
                ", bindPGSName=" + bindPGSName +
                '}';
    }

}
