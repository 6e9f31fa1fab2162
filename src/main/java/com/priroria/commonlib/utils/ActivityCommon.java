/*
 * Holds fixed navigation path strings for the app's screens, each shaped as "/group/Name". The
 * first segment names a group such as app, base_login, base_main, base_order, bacs_order or
 * base_google_map. The class has no methods and no state beyond these static final constants, plus
 * a tag string and a boolean switch at its end. Every field is a compile-time constant, so Java
 * inlines its value into each class that reads it. An edit here only reaches other modules once
 * they are rebuilt.
 */
package com.priroria.commonlib.utils;

/**
 * Only static constants live here, so the class is used by name and never needs an instance; the
 * paths shown are all distinct, so each one names a single screen.
 */
public class ActivityCommon {
    public static final String ACTIVITY_URL_NULL = "/base_order/NullActivity";  //跳转空路径


    /**
     * In the login flow, the login, password, guide and security paths share the base_login group,
     * while the start screen sits under app, so the group segment differs within one flow.
     */
    public static final String ACTIVITY_URL_LOGIN = "/base_login/LoginActivity";               //登录
    public static final String ACTIVITY_URL_START = "/app/StartActivity";                       //启动页
    public static final String ACTIVITY_URL_PASSWORD = "/base_login/Password";                  //忘记密码
    public static final String ACTIVITY_URL_GUIDE = "/base_login/Guide_Activity";               //引导页
    public static final String ACTIVITY_URL_SECURITY = "/base_login/SecurityVerificationActivity";      //安全验证
    public static final String ACTIVITY_URL_MAIN = "/base_main/MainActivity";       //首页
    public static final String ACTIVITY_URL_SCHEDULE = "/app/ScheduleActivity"; //控制
    public static final String ACTIVITY_URL_SCHEDULEMODE = "/app/ScheduleModeActivity";   //控制主页Mode
    public static final String ACTIVITY_URL_SCHEDULETIME = "/app/ScheduleTimeActivity";   //控制主页Time
    public static final String ACTIVITY_URL_SCHEDULECOPY = "/app/ScheduleCopyActivity";   //Copy
    public static final String ACTIVITY_URL_USER = "/app/UserActivity"; //用户
    public static final String ACTIVITY_URL_USERPRE = "/app/UserPreActivity"; //用户Pre
    public static final String ACTIVITY_URL_USERPREHOLD = "/app/UserPreHoldActivity";  //用户Pre Hold
    public static final String ACTIVITY_URL_USERPREHOLDIN = "/app/UserPreHoldInsideActivity";  //用户Pre Hold Inside
    public static final String ACTIVITY_URL_USERPREADAP = "/app/UserPreAdaptiveActivity";  //用户Pre Adaptive
    public static final String ACTIVITY_URL_USERPRESAVEHOME = "/app/UserPreSaveorHomeActivity";  //用户Pre Save or Home
    public static final String ACTIVITY_URL_USERTIMESET = "/app/UserTimeSetActivity";  //用户Time Set
    public static final String ACTIVITY_URL_USERTIME = "/app/UserTimeActivity";  //用户Time
    /**
     * These constant names drop the Pre part that the path keeps (UserPreTempRangeActivity), so
     * search by the path string, not by the constant name, when tracing a screen.
     */
    public static final String ACTIVITY_URL_USERTEMPRANGE = "/app/UserPreTempRangeActivity";  //用户TempRange
    public static final String ACTIVITY_URL_USERTEMPRANGEADJUST = "/app/UserPreTempRangeAdjustActivity";  //用户TempRange Adjust
    public static final String ACTIVITY_URL_USERTEMP = "/app/UserPreTempActivity";  //用户Temp
    public static final String ACTIVITY_URL_USERSCREEN = "/app/UserPreScreenActivity";  //用户Pre Screen
    public static final String ACTIVITY_URL_USERSCREENTIMER = "/app/UserPreScreenTimerActivity";  //用户Pre Screen Timer
    public static final String ACTIVITY_URL_USERRENAME = "/app/UserRenameActivity";     //用户用户Rename
    public static final String ACTIVITY_URL_SENSORSBED = "/app/SensorsBedActivity";    //传感器                 SensorsBedActivity
    public static final String ACTIVITY_URL_SENSORSBEDRENAME = "/app/SensorsBedRenameActivity";    //传感器rename                 SensorsBedRenameActivity
    /**
     * This path's last segment is SensorsDeleteActivity, without the Bed that the other sensor
     * paths and this constant's name carry.
     */
    public static final String ACTIVITY_URL_SENSORSBEDDEL = "/app/SensorsDeleteActivity";    //传感器delete                 SensorsDeleteActivity
    public static final String ACTIVITY_URL_SENSORSBEDSCH = "/app/SensorsBedSchActivity";    //传感器sch                 SensorsBedSchActivity
    /**
     * The settings and resident screens live in base_main with the main page, not in app like the
     * control and user screens above.
     */
    public static final String ACTIVITY_URL_SETTINGS = "/base_main/SettingsActivity"; //设置
    public static final String ACTIVITY_URL_RESIDENT = "/base_main/ResidentActivity";//设置resident

    /**
     * 商铺
     */
    public static final String ACTIVITY_URL_STORE_INFO = "/base_order/StoreInformationActivity";
    public static final String ACTIVITY_URL_ORDERLIST = "/base_order/OrderListActivity"; //订单列表
    public static final String ACTIVITY_URL_PROMOCODE = "/base_order/PromoCodeActivity"; //优惠码
    public static final String ACTIVITY_URL_INVITE_FRIENDS = "/base_main/InviteFriendsActivity"; //邀请好友
    /**
     * There are two about screens: ABOUTUS routes into base_order while ABOUT routes into app, so
     * the two constants are not interchangeable.
     */
    public static final String ACTIVITY_URL_ABOUTUS = "/base_order/AboutUsActivity";
    public static final String ACTIVITY_URL_ABOUT = "/app/AboutActivity";
    /**
     * 切换钱包
     */
    public static final String ACTIVITY_URL_USER_WALLET = "/base_order/UserWallerActivity";
    public static final String ACTIVITY_URL_BUSINESS = "/base_order/BusinessActivity";
    /**
     * 店铺公共跳转
     * book service payment order
     */

    public static final String ACTIVITY_URL_DEPOSIT = "/base_order/Deposit_paymentActivity";
    public static final String ACTIVITY_URL_DEVICE = "/base_order/DeviceDetailsActivity";

    /**
     * EDIT_CREDIT_CARD and EDIT_CREDIT lead to different screens (EditCardActivity and
     * Edit_credit_cardActivity) even though their names are close.
     */
    public static final String ACTIVITY_URL_EDIT_CREDIT_CARD = "/base_order/EditCardActivity";             //edit card列表
    public static final String ACTIVITY_URL_DOWNPAY = "/base_order/DownPaymentActivity";                     //down payment
    public static final String ACTIVITY_URL_EDIT_CREDIT = "/base_order/Edit_credit_cardActivity";      //edit credit
    public static final String ACTIVITY_URL_NEARBY = "/base_order/NearbyShopsActivity";          //nearby shops
    /**
     * BACS
     */
    public static final String ACTIVITY_URL_EQUIPMENT = "/bacs_order/equipmentActivity";
    /**
     * Only these two paths use the bacs_order group; the equipment path starts with a lowercase
     * name, so the string has to be matched exactly as written.
     */
    public static final String ACTIVITY_URL_SHOPINFORMATION = "/bacs_order/ShopInformationActivity";
    /**
     * update address
     */
    public static final String ACTIVITY_URL_SELECTLOCATION = "/base_google_map/SelectLocationActivity"; //跳转地址编辑
    /**
     * reminders
     */
    public static final String ACTIVITY_URL_REMINDERS = "/app/RemindersActivity"; //Reminders
    /**
     * Reminder sub-screens build on the Reminders name with a Pre or Alert part and then a detail,
     * so RemindersPreHFVUnitsActivity is the units step under Pre HFV.
     */
    public static final String ACTIVITY_URL_REMINDERSPRE = "/app/RemindersPreActivity"; //Pre
    public static final String ACTIVITY_URL_REMINDERSPREHFV = "/app/RemindersPreHFVActivity"; //Pre HFV
    public static final String ACTIVITY_URL_REMINDERSPREHFVUNITS= "/app/RemindersPreHFVUnitsActivity"; //Pre HFV Units
    public static final String ACTIVITY_URL_REMINDERSPREHFVTIME= "/app/RemindersPreHFVTimeActivity"; //Pre HFV Time
    public static final String  ACTIVITY_URL_REMINDERSPRETEMP= "/app/RemindersPreTempActivity"; //Pre Temp
    public static final String  ACTIVITY_URL_REMINDERSPRETEMPADJUST= "/app/RemindersPreTempAdjustActivity"; //Pre Temp Adjust
    public static final String  ACTIVITY_URL_REMINDERSPRELAST= "/app/RemindersPreLastTwoActivity"; //Pre LastTwo
    public static final String ACTIVITY_URL_REMINDERSALERT = "/app/RemindersAlertActivity"; //Alert
    public static final String ACTIVITY_URL_REMINDERSALERTPROBLEM = "/app/RemindersAlertProblemActivity"; //Alert Problem
    /**
     * Volume
     */
    public static final String ACTIVITY_URL_VOLUME = "/app/VolumeActivity"; //Volume
    /**
     * Vacation
     */
    public static final String ACTIVITY_URL_VACATION= "/app/VacationActivity"; //Vacation
    /**
     * Each vacation sub-screen extends the VacationActivity name in the app group, with one path
     * per step from details to delete.
     */
    public static final String ACTIVITY_URL_VACATIONDETAILS= "/app/VacationDetailsActivity"; //Vacation Details
    public static final String ACTIVITY_URL_VACATIONDETAILSSETTEMP= "/app/VacationDetailsSetTempActivity"; //Vacation Details Set Temp
    public static final String ACTIVITY_URL_VACATIONTIME= "/app/VacationTimeActivity"; //Vacation Time
    public static final String ACTIVITY_URL_VACATIONDATE= "/app/VacationDateActivity"; //Vacation Date
    public static final String ACTIVITY_URL_VACATIONDELETE= "/app/VacationDeleteActivity"; //Vacation Delete
    public static final String ACTIVITY_URL_VACATIONDR= "/app/VacationDRActivity"; //Vacation DR

    /**
     * This is a short tag string, not a path; it has no leading slash and is not shaped like the
     * navigation paths above.
     */
    public static final String TAG = "app";
    /**
     * This is a compile-time true constant, so reading classes get it inlined and the compiler may
     * drop branches it guards; flipping it takes a rebuild of every dependent module.
     */
    public static final boolean UserInterceptor = true;
}
