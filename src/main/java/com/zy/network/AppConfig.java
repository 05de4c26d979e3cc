package com.zy.network;

/**
 * Switches of the network module.
 */
public class AppConfig {

    /**
     * When true, RequestEncryptInterceptor sends POST bodies as plain JSON even if they could be
     * encrypted.
     */
    public static boolean DISABLE_ENCRYPT = false;
}
