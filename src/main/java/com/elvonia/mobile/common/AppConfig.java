/*
 * Shared constants: the online endpoint and its description, assorted numeric codes, a placeholder
 * id, preference keys, and the selectable server presets.
 */
package com.elvonia.mobile.common;

public class AppConfig {

    public static final String onlineUrl = "http://www.shop.example";
    public static final String onlineSecret = "YOUR_ONLINE_SECRET";
    public static final String onlineDesc = "线上";
    public static final int NONE = -1;
    public static final int CODE_207 = 207;
    public static final int CODE_4 = 4;
    public static final int CODE_303 = 303;
    public static final int ONE = 1;
    public static final int ZERO = 0;
    public static final String NO_ID = "-1";

    public static final String MAIN_PREFS = "com.elvonia.mobile.common.Main";
    public static final String DEBUG_FLAG = "Main.isDebug";

    /**
     * Each row is {description, base URL, signing secret}, the column order
     * DomainManager.saveDomains reads; the first row repeats the online constants, so that preset
     * matches the default domain.
     */
    public static String[][] domainPresets = {
            { onlineDesc, onlineUrl, onlineSecret },
            { "内网", "http://10.11.1.20:8081/user-app", "YOUR_TEST_SECRET" },
            { "FAT", "http://10.11.1.26:8081/user-app", "YOUR_TEST_SECRET" },
            { "UAT", "http://10.11.1.36:8081/user-app", "YOUR_TEST_SECRET" }
    };
}
