package com.obretra.liveshow.util;

public class IntentAddress implements Constants {

    public static String ip = IP;
    public static String port = PORT;
    /**
     * Built once at class load. showDebugDialog later rewrites ip, port, API_PATH and SHARE_TARGET_URL.
     */
    public static String API_PATH = ip + ":" + port;
    public static String SHARE_TARGET_URL = ip + "/share/";

}
