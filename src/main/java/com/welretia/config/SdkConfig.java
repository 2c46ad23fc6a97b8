/*
 * Holds private static SDK settings (version name and code, debug flag, log mode, library name and
 * packaging time) with no accessors.
 */
package com.welretia.config;

/**
 * SDK 配置项
 */
public final class SdkConfig {

    /**
     * 版本名称
     */
    private static String sdk_version_name = "1.0";

    private static int sdk_version_code = 1;

    /**
     * sdk 是否debug
     */
    private static boolean sdk_isDebug;

    private static String online_log = "debug";

    /**
     * aar 名称
     */
    private static String libraryName = "com.welretia.mylibrary";

    /**
     * 打包时间
     */
    private static String packageTime = "";
}
