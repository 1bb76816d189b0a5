/*
 * Gathers app-wide constants: the SharedPreferences file name and keys, navigation action strings,
 * HTTP cache and timeout settings, web status codes and a heartbeat interval.
 */
package com.ixvavo.app.config;

public class Config {
    public static final String HOME_ME ="account" ;
    //全局的SharePreference统一放置处
    public static final String KEY_SHARED_PREFERENCES_NAME = "Data";//保存用户登录的返回的相关信息存储的值
    //各个页面转跳统一处理的值
    public static final String ACT_GO_LOGIN = "actGoLogin";//跳转登录页面
    public static final String ACT_REGISTER = "actRegister";//注册一个新账号
    public static final String ACT_EXIT_APP = "actExitApp";//退出应用的时候

    public static final String SP_SHOW_WELCOME = "showWelcome";//是否显示欢迎页面标志
    public static final String SP_TOKEN = "token";//保存token的key

    public static final String HTTP_CACHE_DIR = "hugh";//cache缓存目录
    /**
     * Times here are in milliseconds: 20 * 1000 is 20000 ms, so reads wait twenty seconds while
     * connects wait only five.
     */
    public static final int HTTP_READ_TIMEOUT = 20 * 1000; //网络请求timeout 20秒
    public static final int HTTP_CONNECT_TIMEOUT = 5 * 1000; //5秒
    /**
     * 30 * 1024 * 1024 equals 31457280 bytes, well within int range.
     */
    public static final int HTTP_CACHE_SIZE = 30 * 1024 * 1024; //30M
    public static final int FILE_SELECT_CODE=0;//文件选取的时候返回的code

    public static final int WEB_STATUS_ERROR=400;
    public static final int WEB_STATUS_SUCCESS=200;
    public static final int WEB_STATUS_CANCLE=300;
    //web访问平台
    public static final String WEB_PLATFROM="Android";
    public static final int WEB_SOCKET_PING=30000;//心跳包30秒
}
