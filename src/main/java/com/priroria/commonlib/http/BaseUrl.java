/*
 * Holds constants shared across the app: Android request codes, image CDN prefixes, server
 * endpoint paths and two Places API endpoints. Nothing here is computed or changed at run time.
 * Each value is a compile-time constant that other classes read directly.
 */
package com.priroria.commonlib.http;

/**
 * The server entries are paths only, so a host must be put in front of them before they reach
 * HttpClent. Its request builder needs an absolute http or https URL.
 */
public class BaseUrl {
    /**
     * The request codes in this class all differ (45, 46, 48, 102, 103, 104, 106). A new code must
     * not repeat any of them wherever results are told apart by code.
     */
    public static final int REQUEST_CODE_CHOOSE = 102;
    public static final int REQUEST_SEARCH_PLACE = 46;
    /**
     * Storage and camera permission requests use separate codes, so each grant result is matched
     * to its own request.
     */
    public static final int REQUEST_STORAGE_PERMISSION = 103;
    public static final int REQUEST_CAMERA_PERMISSION = 104;
    public static final int REQUEST_SCAN_CODE = 106;

    /**
     * Max results of search places.
     **/
    public static final int MAX_PLACES_TO_SHOW = 5;


    //portrait
    public static final String URL_IMAGE_HEAD = "https://avatar-cdn.example/";


    //图片头
    public static final String IMG_URL = "https://img-cdn.example/";


    //发送短信验证码
    public static final String URL_SEND_CODE = "/customer/mobile/code/";


    //注册
    public static final String URL_REGISTER = "/customer/register";

    /**
     * Unlike URL_SEND_CODE, this path has no trailing slash, so nothing is meant to be joined onto
     * it as a path segment.
     */
    public static final String URL_RESET_PASSWORD = "/customer/reset-password";


    //登录
    public static final String URL_LOGIN = "/customer/login";

    //验证码登录
    public static final String URL_CODE_LOGIN = "/customer/loginByCode";

    //facebook登录
    public static final String URL_CODE_FB_LOGIN = "/customer/loginByFb";


    //上传头像
    public static final String URL_UPLOAD_PORTRAIT = "/customer/upload-avatar";

    //获取用户个人信息
    public static final String URL_USET_INFO = "/customer/user-info";


    //更新用户个人信息
    public static final String URL_ORDER_UPUSETINFO = "/customer/upUserInfo";

    //租借充电宝订单
    public static final String URL_ORDER_POWERBANK = "/customer/order/powerbank";

    /**
     * The order validate endpoint sits next to the power bank order path under the same order
     * prefix.
     */
    public static final String URL_ORDER_VALIDATE = "/customer/order/validate";

    //租借充电宝订单
    public static final String URL_CHARGEPAL_LEASING = "/customer/order/powerbank";

    /**
     * The three promo code paths share the /customer/promocode prefix and differ only in the last
     * segment.
     */
    public static final String URL_PROMO_MINUTES = "/customer/promocode/promoMinutes";

    public static final String URL_PROMOCODE_APPLY = "/customer/promocode/apply";

    public static final String URL_TOTAL_FREE_MINUTES = "/customer/promocode/totalFreeMinutes";

    /**
     * The path already carries the query size=10, so further parameters must be joined with "&",
     * not "?". For example, adding page=2 gives "/customer/order/list?size=10&page=2".
     */
    public static final String URL_RECORDS = "/customer/order/list?size=10";


    /**
     * Device and store details share the detail suffix under different resource prefixes.
     */
    public static final String URL_DEVICE_DETAILS = "/customer/device/detail";

    public static final String URL_STORE_DETAILS = "/customer/store/detail";

    // 获取店铺列表
    public static final String URL_PAY_STORE_LIST = "/customer/store/queryStores";

    // 订单记录
    public static final String URL_PAY_ORDER_LIST = "/customer/order/list";

    //订单详情
    public static final String URL_PAY_ORDER_DETAIL = "/customer/order/detail";

    //支付还未付款的欠款
    public static final String URL_ORDER_PAY_DEBT = "/customer/order/pay-debt";


    //    saveCreditCard
    public static final String URL_SAVE_CARD = "/tapPay/saveCreditCard";

    //    getCreditCard

    public static final String URL_GET_CARD = "/tapPay/getCreditCard";

    //    cancelCreditCard

    public static final String URL_CANCEL_CARD = "/tapPay/cancelCreditCard";


    //tw 支付请求的接口
    public static final String URL_PAY_TEPAY = "/tw/requestPay";


   //tw 退款的接口
    public static final String URL_PAY_REFUND= "/tw/refund";

    /**
     * This path sits beside the request and refund paths under the /tw prefix.
     */
    public static final String URL_PAY_CHECKDES = "/tw/checkDes";

    ////google 支付
    public static final String  URL_PAY_GOOGLE = "/tapPay/paymentGoole";

    ////tapPay 支付
    public static final String  URL_PAY_TAPPAY = "/tapPay/payment";

    //store首页列表
    public static final String URL_STORE_INDEX = "/customer/store/list";

    //Main banners
    public static final String URL_MAIN_BANNERS = "/customer/store/banners";

    /**
     * The trailing slash means a path segment is appended after it when the request is built.
     */
    public static final String URL_FINDPASSWORD_CHECK = "/customer/reset-pwd-code/";

    /**
     * This is a data URI prefix. Appending base64 image text yields a complete inline image string
     * such as "data:image/jpg;base64,<encoded bytes>".
     */
    public static final String URL_BASE64_IMAGE_HEAD="data:image/jpg;base64,";
    /** request to add a marker from search. */
    public static final int REQUEST_ADD_MARKER_DATA = 45;

    /** request to get store details. */
    public static final int REQUEST_STORE_DETAILS = 48;

    /**
     * This is an absolute Google Places endpoint, unlike the server paths above, and it answers in
     * JSON. Its query parameters must be appended before the request is sent.
     */
    public static final String GOOGLE_SEARCH_PLACES= "https://maps.googleapis.com/maps/api/place/findplacefromtext/json";
    /**
     * The text search variant takes a free-form query and returns a list of places. Find-place,
     * above, matches text to candidate places.
     */
    public static final String GOOGLE_SEARCH_NEARBY_PLACES= "https://maps.googleapis.com/maps/api/place/textsearch/json";

}
