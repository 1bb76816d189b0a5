/*
 * Holds the app's server endpoints as string constants, each built by joining a base constant with
 * a relative path. Most paths are added to BASE_URL, which ends in a slash, so those paths start
 * without one. The last three use BASE_URL2, which has no trailing slash, so their paths begin
 * with one. Each field is a static final String made only from literals and other such constants,
 * so the compiler copies the values into the calling classes, and changing a base here means
 * rebuilding those callers too.
 */
package com.ixvavo.app.config;

/**
 * Declares no instance members, so its values are read through the class name, as in Api.HOME.
 */
public class Api {

    /**
     * Base for nearly every endpoint below. Because of its trailing slash, HOME comes out as the
     * host, one slash, then activity/index. Paths such as tender/toTenderPage/,
     * product/borrowbid/list/ and apptender/bid/ also end in a slash, so text a caller appends to
     * them becomes a further path segment. APP_SEND_MESSAGE and APPSENDMESSAGE resolve to the same
     * URL, so editing one leaves the other unchanged.
     */
    public static final String BASE_URL="https://android.lending-platform.example/"; //baseUrl

    /**
     * Same address without the trailing slash. success, account and tender append /friendsuccess,
     * /account and /tender to it, which gives the same single-slash form as BASE_URL plus a bare
     * path.
     */
    public static final String BASE_URL2="https://android.lending-platform.example"; //baseUrl

    /**
     * Host name alone, with no scheme and no slash. None of the endpoint constants is built from
     * it, so changing it does not move them, and the two base URLs must be edited separately to
     * stay on the same host.
     */
    public static final String BASE="android.lending-platform.example";

    /**
     * 首页
     * */
    public static final String HOME=BASE_URL+"activity/index";
    
    /**
     * 获取token
     * */
    public static final String TOKEN=BASE_URL+"login/token";

    /**
     * 首页轮播
     * */
    public static final String APP_bannerimg_list=BASE_URL+"app/home/bannerimg/list";

    /**
     * 启动屏
     * */
    public static final String APP_bootpage_flag=BASE_URL+"app/home/bootpage/flag";


    /**
     * 获取app版本
     * */
    public static final String APP_VERSION_LAST=BASE_URL+"app/version/last";

    /**
     * 首页各项数据
     * */
    public static final String APP_HOME_MULTIDATA=BASE_URL+"app/home/multidata";


    /**
     * 前往借款页面
     * */
    public static final String APP_toTenderPage=BASE_URL+"tender/toTenderPage/";

    /**
     * 提交申请认购
     */
    public static final String APP_tender_submitAppTender=BASE_URL+"tender/submitAppTender";

    /**
     * 借款列表
     */
    public final static String APP_borrowbid_list=BASE_URL+"product/borrowbid/list/";

    /**
     * app判断当前是否是登录状态
     * */
    public static final String APP_isLogin=BASE_URL+"login/isLogin";

    /**
     * app退出登出操作
     * */
    public static final String APP_APPCLEANSESSION=BASE_URL+"login/appCleanSession";

    /**
     * APP发送手机验证码
     * */
    public static final String APP_SEND_MESSAGE=BASE_URL+"regist/appSendMessage";

    /**
     * APP现金红包列表
     */
    public static final String APP_account_redAccount_apppage=BASE_URL+"account/redAccount/apppage";

    /**
     * APP账户资金记录列表
     */
    public static final String APP_accountLog_applogList=BASE_URL+"accountLog/applogList";

    /**
     * APP列表投标
     */
    public static final String APP_apptender_tenderList_bid=BASE_URL+"apptender/bid/tenderList";

    /**
     * APP投标
     * */
    public static final String APP_apptender_bid=BASE_URL+"apptender/bid/";

    /**
     * APP发送短信验证码是否正确
     */
    public static final String APP_SMS_SAVE=BASE_URL+"regist/appSMSSave";

    /**
     * APP短信验证码登录
     * */
    public static final String APPSMSLOGIN=BASE_URL+"login/app/smslogin";

    /**
     * APP获取验证码
     * */
    public static final String APPSENDMESSAGE=BASE_URL+"regist/appSendMessage";

    /**
     * APP密码登录
     * */
    public static final String APPSAVE=BASE_URL+"login/appSave";

    /**
     * APP查找密码
     */
    public static final String APP_FIND_PWD=BASE_URL+"find/pwd";

    /**
     * APP我的账户页面
     */
    public static final String APP_account_appIndex=BASE_URL+"account/appIndex.html";

    /**********************************充值**************************************/


    /**
     * APP充值账务记录列表
     */
    public static final String APP_asset_recharge_list=BASE_URL+"asset/recharge/list";

    /**
     * APP充值第一次
     */
    public static final String APP_asset_recharge_first=BASE_URL+"asset/recharge/first";

    /**
     * APP充值第二次
     */
    public static final String APP_asset_recharge_second=BASE_URL+"asset/recharge/second";

    /**********************************提现****************************************/
    /**
     * APP提现账务记录列表
     */
    public static final String APP_asset_withdraw_list=BASE_URL+"asset/withdraw/list";

    /**
     * APP提现第一次
     */
    public static final String APP_asset_withdraw_first=BASE_URL+"asset/withdraw/first";

    /**
     * APP提现第二次
     */
    public static final String APP_asset_withdraw_second=BASE_URL+"asset/withdraw/second";

    /**
     * 提现计算手续费
     */
    public static final String APP_asset_withdraw_fee=BASE_URL+"asset/withdraw/fee";

    /**
     * 检测实名认证
     */
    public static final String APP_checkUserInfo=BASE_URL+"account/checkUserInfo";

    /**
     * 邀请好友成功
     */
    public static final String APP_FRIEND_SUCCESS=BASE_URL+"friend/success";

    /**
     * 协议
     */
    public static final String APP_xieYi=BASE_URL+"regist/xieYiRegist";

    /**
     * APP抽奖次数查询
     */
    public static final String APP_lottery_queryChanceInfoByUserId=BASE_URL+"lottery/queryChanceInfoByUserId";

    /**
     * APP抽奖
     */
    public static final String APP_lottery_award_appPage=BASE_URL+"lottery/award/appPage";

    /**
     * 使用优惠券列表
     */
    public static final String APP_favorite_appUnCollectData=BASE_URL+"favorite/appUnCollectData";

    /**
     * bbin游戏
     */
    public static final String APP_bbin_appGetListData=BASE_URL+"app/bbin/appGetListData";

    /**
     * 邀请成功
     */
    public static final String success = BASE_URL2+"/friendsuccess";

    /**
     * 账户我的页面
     */
    public static final String account = BASE_URL2+"/account";

    /**
     * 我要借款
     */
    public static final String tender = BASE_URL2+"/tender";

}
