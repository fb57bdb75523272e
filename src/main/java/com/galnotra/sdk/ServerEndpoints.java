/*
 * Holds the host names, IP addresses and ports the SDK uses, grouped by environment and service,
 * with each host next to the port constant that shares its prefix. GLOBAL_HOSTS is the only value
 * built at class initialization; the rest are literals.
 */
package com.galnotra.sdk;

import java.util.Arrays;
import java.util.List;

/**
 * 服务端 Endpoint 地址集合，纯常量类。
 */
public class ServerEndpoints {
    /**
     * These are compile-time constants, so Java copies their values into every class that reads
     * them; changing one means those classes must be rebuilt too.
     */
    public static final String GLOBAL_HOST = "app-global.game-sdk.example";
    public static final String GLOBAL_HOST_BACKUP = "app-global.game-sdk.example";
    public static final String GLOBAL_HOST_ALT = "app-global.game-sdk.example";
    public static final int GLOBAL_PORT = 443;
    public static final int GLOBAL_SECURE_PORT = 443;
    public static final String TEST_HOST = "apptest.game-sdk.example";
    public static final int TEST_PORT = 443;
    public static final String DEV_HOST = "app-dev3.game-sdk.example";
    public static final int DEV_PORT = 8443;
    public static final String DEV_IP = "203.0.113.1";
    public static final int DEV_IP_PORT = 8882;
    public static final String BACKUP_IP = "203.0.113.2";
    public static final int BACKUP_PORT = 80;
    public static final String TEST_HOST_ALT = "apptest.game-sdk.example";
    public static final int TEST_SOCKET_PORT = 11090;
    public static final String TEST_HOST_SECOND = "apptest.game-sdk.example";
    public static final int TEST_SOCKET_PORT_ALT = 11090;
    public static final String LED_HOST = "led.game-sdk.example";
    public static final int LED_PORT = 443;
    public static final String PUSH_IP = "203.0.113.3";
    public static final int PUSH_PORT = 4000;
    public static final String PUSH_TEST_HOST = "gear-push-test.game-sdk.example";
    public static final int PUSH_TEST_PORT = 80;
    public static final String PUSH_US_HOST = "gear-push-us.game-sdk.example";
    public static final int PUSH_US_PORT = 443;
    public static final String PUSH_HOST = "gear-push.game-sdk.example";
    /**
     * Lists the three global host constants in order, primary first. Arrays.asList gives a
     * fixed-size list backed by the array, so add or remove throws UnsupportedOperationException.
     * The raw List type means readers must cast each element to String.
     */
    public static final List GLOBAL_HOSTS = Arrays.asList(new String[]{GLOBAL_HOST, GLOBAL_HOST_BACKUP, GLOBAL_HOST_ALT});
}
