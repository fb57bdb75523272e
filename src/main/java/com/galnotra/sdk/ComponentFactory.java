/*
 * Builds the SDK's service modules by numeric id and groups them for start-up. createComponent
 * maps each id to one module, constructing some directly and loading the others by class name
 * through reflection, so a module whose class is absent from the build yields null instead of an
 * exception. getEagerComponents and getLazyComponents walk fixed id lists through the inherited
 * getComponent and drop nulls. initAll calls onCreate on every module from id 0 through
 * MAX_COMPONENT_ID.
 */
package com.galnotra.sdk;

import com.galnotra.sdk.common.util.LLog;

import java.util.ArrayList;
import java.util.List;

public class ComponentFactory extends ComponentRegistry<BaseServiceModule> {
    public static final String TAG = "ManagerCenter";
    /**
     * Shares the value 0 with USER_SESSION_COMPONENT_ID, so both names refer to the module that
     * createComponent builds as a UserSessionManager.
     */
    public static final int DEFAULT_COMPONENT_ID = 0;

    public static final int USER_SESSION_COMPONENT_ID = 0;
    public static final int PAYMENT_COMPONENT_ID = 1;
    public static final int VERSION_CHECK_COMPONENT_ID = 2;
    public static final int PLAY_PHONE_PAY_COMPONENT_ID = 3;
    public static final int FACEBOOK_LOGIN_COMPONENT_ID = 4;
    public static final int MYCARD_PAY_COMPONENT_ID = 5;
    public static final int GOOGLE_GAMES_LOGIN_COMPONENT_ID = 6;
    public static final int ABUSE_PREVENTION_COMPONENT_ID = 7;
    public static final int SAMSUNG_PAY_COMPONENT_ID = 8;
    public static final int VIP_COMPONENT_ID = 9;
    public static final int ERROR_CODE_COMPONENT_ID = 10;
    public static final int SERVER_ERROR_CODE_COMPONENT_ID = 11;
    public static final int ALI_REPORT_COMPONENT_ID = 12;
    public static final int GOOGLE_PLAY_GAMES_COMPONENT_ID = 13;
    public static final int MOBILE_SCORE_COMPONENT_ID = 14;
    public static final int THIRD_USER_INFO_COMPONENT_ID = 15;
    /**
     * The last id: createComponent returns an IPv6Helper for 16, and initAll reaches it because
     * its loop bound is inclusive.
     */
    public static final int IPV6_COMPONENT_ID = 16;

    public static final int MAX_COMPONENT_ID = IPV6_COMPONENT_ID;

    /**
     * Payment modules. These arrays are public and non-final, so their contents can be replaced at
     * run time, which the null and length checks in the getters tolerate.
     */
    public static int[] LAZY_COMPONENT_IDS = {
            PAYMENT_COMPONENT_ID,
            PLAY_PHONE_PAY_COMPONENT_ID,
            MYCARD_PAY_COMPONENT_ID,
            SAMSUNG_PAY_COMPONENT_ID
    };
    public static int[] EAGER_COMPONENT_IDS = {
            FACEBOOK_LOGIN_COMPONENT_ID
    };

    /**
     * Any reflection failure, such as ClassNotFoundException, a missing no-argument constructor or
     * a failed cast, is caught, logged with its message and turned into null; an id with no case
     * also returns null.
     */
    @Override
    public BaseServiceModule createComponent(int id) {
        try {
            switch (id) {
                case PAYMENT_COMPONENT_ID: {
                    Class<?> googlePayManager = Class.forName("com.galnotra.sdk.base.strategy.pay.google.GooglePayManager");
                    return (BaseServiceModule) googlePayManager.newInstance();
                }
                case VIP_COMPONENT_ID: {
                    Class<?> vipRedPointManager = Class.forName("com.galnotra.sdk.VipRedPointManager");
                    return (BaseServiceModule) vipRedPointManager.newInstance();
                }
                case PLAY_PHONE_PAY_COMPONENT_ID: {
                    Class<?> playPhonePayManager = Class.forName("com.galnotra.sdk.base.strategy.pay.playphone.PlayPhonePayManager");
                    return (BaseServiceModule) playPhonePayManager.newInstance();
                }
                case FACEBOOK_LOGIN_COMPONENT_ID: {
                    Class<?> facebookLoginManager = Class.forName("com.galnotra.sdk.base.strategy.login.facebook.FacebookLoginManager");
                    return (BaseServiceModule) facebookLoginManager.newInstance();
                }
                case MYCARD_PAY_COMPONENT_ID: {
                    Class<?> myCardPayManager = Class.forName("com.galnotra.sdk.base.strategy.pay.mycard.MyCardPayManager");
                    return (BaseServiceModule) myCardPayManager.newInstance();
                }
                case GOOGLE_GAMES_LOGIN_COMPONENT_ID: {
                    Class<?> googleGamesLoginManager = Class.forName("com.galnotra.sdk.base.strategy.login.google_games.GoogleGamesLoginManager");
                    return (BaseServiceModule) googleGamesLoginManager.newInstance();
                }
                case GOOGLE_PLAY_GAMES_COMPONENT_ID:{
                    Class<?> googlePlayGamesLoginManager = Class.forName("com.galnotra.sdk.base.strategy.login.gps.GooglePlayGamesLoginManager");
                    return (BaseServiceModule) googlePlayGamesLoginManager.newInstance();
                }
                case ABUSE_PREVENTION_COMPONENT_ID: {
                    Class<?> abusePreventionManager = Class.forName("com.galnotra.sdk.AbusePreventionManager");
                    return (BaseServiceModule) abusePreventionManager.newInstance();
                }
                case SAMSUNG_PAY_COMPONENT_ID: {
                    Class<?> samsungPayManager = Class.forName("com.galnotra.sdk.base.strategy.pay.samsung.SamsungPayManager");
                    return (BaseServiceModule) samsungPayManager.newInstance();
                }

                // These modules are constructed directly without reflection, so these ids fail
                // only if the constructor itself throws.
                case VERSION_CHECK_COMPONENT_ID:
                    return new VersionCheckManager();
                case ERROR_CODE_COMPONENT_ID:
                    Class<?> errorCodeManager = Class.forName("com.galnotra.sdk.e");
                    return (BaseServiceModule) errorCodeManager.newInstance();
                case SERVER_ERROR_CODE_COMPONENT_ID: {
                    Class<?> serverErrorCodeManager = Class.forName("com.galnotra.sdk.abroad.manager.ServerErrorCodeManager");
                    return (BaseServiceModule) serverErrorCodeManager.newInstance();
                }

                case  USER_SESSION_COMPONENT_ID:
                    return new UserSessionManager();
                case MOBILE_SCORE_COMPONENT_ID:
                    return new MobileScoreManager();
                case THIRD_USER_INFO_COMPONENT_ID:
                    return new ThirdUserInfoManager();
                case IPV6_COMPONENT_ID:
                    return new IPv6Helper();
                case ALI_REPORT_COMPONENT_ID: {
                    Class<?> aliReportDiagnoseManager = Class.forName("com.galnotra.sdk.base.report.ali.AliReportDiagnoseManager");
                    return (BaseServiceModule) aliReportDiagnoseManager.newInstance();
                }
                default:
                    return null;
            }
        } catch (Exception e) {
            LLog.w(TAG, "createComponent fail " + e.getMessage());
        }
        return null;
    }


    /**
     * The order follows EAGER_COMPONENT_IDS. An id whose module comes back null is skipped, so an
     * empty list means no eager module was available.
     */
    public List<BaseServiceModule> getEagerComponents() {
        List<BaseServiceModule> componentList = new ArrayList<>();
        if (EAGER_COMPONENT_IDS != null && EAGER_COMPONENT_IDS.length > 0) {
            for (int componentId : EAGER_COMPONENT_IDS) {
                BaseServiceModule component = getComponent(componentId);
                if (component != null) componentList.add(component);
            }
        }
        return componentList;
    }

    /**
     * This does the same walk as getEagerComponents over the four payment ids; for example, if
     * getComponent returns null for three of them, the list holds one module.
     */
    public List<BaseServiceModule> getLazyComponents() {
        List<BaseServiceModule> componentList = new ArrayList<>();
        if (LAZY_COMPONENT_IDS != null && LAZY_COMPONENT_IDS.length > 0) {
            for (int componentId : LAZY_COMPONENT_IDS) {
                BaseServiceModule component = getComponent(componentId);
                if (component != null) componentList.add(component);
            }
        }
        return componentList;
    }

    /**
     * Visits ids 0 to 16 in ascending order, so the id 0 module gets onCreate first and the
     * IPv6Helper last; ids that yield null are skipped.
     */
    public void initAll() {
        for (int i = 0; i <= MAX_COMPONENT_ID; i++) {
            BaseServiceModule component = getComponent(i);
            if (component != null) {
                component.onCreate();
            }
        }
    }
}
