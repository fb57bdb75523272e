/*
 * Builds the URLs for the park way JSON files. Two settings flags pick one of four host lists, and
 * an index chooses a host within that list, so the list size sets how many hosts a caller can try.
 */
package com.galnotra.sdk.core;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class ParkWayUrls {
  public static final List<String> PRIMARY_GL_HOSTS = Arrays.asList(
      PrimaryGlHosts.GL_HOST,
      PrimaryGlHosts.GL2_HOST);
  public static final List<String> PRIMARY_HOSTS = Arrays.asList(
      PrimaryHosts.HOST,
      PrimaryHosts.HOST_2);
  public static final List<String> SECONDARY_GL_HOSTS = Arrays.asList(
      SecondaryGlHosts.GL_HOST,
      SecondaryGlHosts.GL2_HOST);
  public static final List<String> SECONDARY_HOSTS = Arrays.asList(SecondaryHost.HOST);

  public static final String PARK_WAY_PATH = "/park/parkway/";

  /**
   * Returns host + "/park/parkway/" + prefix + ".json", so prefix "abc" at index 0 gives the first
   * host of the list followed by /park/parkway/abc.json. An empty prefix returns an empty string.
   * An index past the end of the list leaves the host empty and yields a path with no host.
   */
  public static String buildParkWayUrl(Context context, String prefix, int index) {
    if (TextUtils.isEmpty(prefix)) {
      Log.e("ConstantsHelper", "=== parkWayEnvId \u8bf7\u68c0\u67e5\u53c2\u6570\u662f\u5426\u4e3a\u7a7a ===");
      return "";
    }

    String hostUrl = "";
    try {
      List<String> hostList = getHostList(context);
      if (index < hostList.size()) {
        hostUrl = hostList.get(index);
        Log.e("test", "=== hostUrl === " + hostUrl);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    StringBuffer stringBuffer = new StringBuffer();
    stringBuffer.append(hostUrl)
        .append(PARK_WAY_PATH)
        .append(prefix)
        .append(".json");

    return stringBuffer.toString();
  }

  /**
   * The foreign flag chooses between the global and domestic lists, and the second flag between
   * the two brands. Both default to false, which gives PRIMARY_HOSTS.
   */
  public static List<String> getHostList(Context context) {
    boolean isForeign = SettingsStore.getBoolean(context, "lilith_sdk_is_foreign", false);
    boolean isSecondaryBrand = SettingsStore.getBoolean(context, "lilith_sdk_is_far_light", false);

    if (isForeign) {
      return isSecondaryBrand ? SECONDARY_GL_HOSTS : PRIMARY_GL_HOSTS;
    } else {
      return isSecondaryBrand ? SECONDARY_HOSTS : PRIMARY_HOSTS;
    }
  }


  /**
   * Both fields hold the same value, so indexes 0 and 1 reach the same host.
   */
  public interface PrimaryHosts {
    String HOST = "https://imv2.brand-one.example";
    String HOST_2 = "https://imv2.brand-one.example";
  }

  public interface PrimaryGlHosts {
    String GL_HOST = "https://imv2-gl.brand-one.example";
    String GL2_HOST = "https://imv2-gl2.brand-one.example";
  }

  public interface SecondaryHost {
    String HOST = "https://imv2.brand-two.example";
  }

  public interface SecondaryGlHosts {
    String GL_HOST = "https://imv2-gl.brand-two.example";
    String GL2_HOST = "https://imv2-gl2.brand-two.example";
  }
}
