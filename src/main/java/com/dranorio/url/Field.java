/*
 * Shared constants: storage folder paths built under one base folder, a share link, the four
 * message codes that BackstageService compares against each socket message's code field, and a
 * payment app ID.
 */
package com.dranorio.url;

/**
 * 参数集
 */
public class Field {
    public static String floderPath = "/BusinessEnglish";
    public static String imgPath = floderPath + "/ImgCach/";
    public static String cache_path = floderPath + "/photo/";
    public static String record_video_path = floderPath + "/record/video/";
    public static String record_audio_path = floderPath + "/record/audio/";
    public static String share_path = "http://a.app.qq.com/o/simple.jsp?pkgname=com.yunguinnovate";


    public static final String SYSTEM = "system";
    public static final String LEVEL_UP = "levelup";
    public static final String ACHIEVEMENT = "achievement";
    public static final String AGGREFRIEND = "agreeFriend";

    public static final String al_APPID = "YOUR_ALIPAY_APP_ID";
}
