package com.telrorio.dydovmsdk.api;

/**
 * SDKに対して、バージョン付番を行う。
 */
public class SDKInfomation {

    // SDKのバージョン情報
    public static final String VersionInfo = "VersionInfo@dydovmsdk-1.2.0---2024/01/03";

    // 「型式」の固め
    public static final String MODEL = "0051";

    // 「シリーズ」の固め
    public static final String SERIES = "0003";

    // 「シリーズ名」の固め
    public static final String SERIES_NAME = "Androidスマートフォン";

    // 「プログラム」の固め
    public static final String PROGRAM_NO = "1364";

    // ソフト名
    public static final String SOFTWARE_NAME = "anddydo";

}
