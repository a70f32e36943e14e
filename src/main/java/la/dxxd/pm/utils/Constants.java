/*
 * Holds the name of the shared-preferences file and the key of the login token stored in it, plus
 * the full URL of each REST endpoint, built by appending a method name to the common DOMAIN
 * prefix. Other classes read these values: JSONObjectRequest and PushManager take the token from
 * the file named here, and PushManager appends its own method name to DOMAIN.
 */
package la.dxxd.pm.utils;

/**
 * 静态常量类
 */
public class Constants
{
    // 用户设置存储文件
    public static final String USERPREFERENCE = "user_nb";
    /**
     * Key of the token string inside the USERPREFERENCE file. Readers fall back to an empty string
     * when it is absent. JSONObjectRequest sends the value as the Authorization header, while
     * PushManager posts it as the token form parameter.
     */
    public static final String USERPREFERENCETOKEN = "token";

    // REST API 域名
    public static final String DOMAIN = "https://api.service.example/api/v1/";
    // SYSTEM 系统状态接口
    public static final String SYSTEMSTATUS = DOMAIN + "system.status";
    // 获取验证码接口
    public static final String AUTHGETSMSCODE = DOMAIN + "auth.get_smscode";
    // 注册接口
    public static final String AUTHREGISTER = DOMAIN + "auth.register";
    // 登陆接口
    public static final String AUTHLOGINBYPASSWORD = DOMAIN + "auth.login_by_passwd";
    // 重置密码接口
    public static final String AUTHRESETPASSWD = DOMAIN + "auth.reset_passwd";
    // 快捷支付订单接口
    public static final String QUICKPAYDETAILS = DOMAIN + "quickpay.details";
    // 快捷支付备注接口
    public static final String QUICKPAYADDNOTE = DOMAIN + "quickpay.add_note";
    // 请求付款接口
    public static final String QUICKPAYASKFORMONEY = DOMAIN + "quickpay.ask_for_money";
    // 快递公司列表
    public static final String AUTHLOGISTICS = DOMAIN + "auth.companies";
    // 获取用户的信息
    public static final String PERSONALINFO = DOMAIN + "personal.info";
    // 完善用户信息
    public static final String PERSONALUPDATEINFO = DOMAIN + "personal.update_info";
    // 通知列表
    public static final String NOTIFICATIONLIST = DOMAIN + "notification.list";
    // 删除通知
    public static final String NOTIFICATIONDELETE = DOMAIN + "notification.delete";
    // 通知详情
    public static final String NOTIFICATIONDETAIL = DOMAIN + "notification.details";
    // 电话号快速查询
    public static final String NOTIFICATIONSEARCHBYPHONE = DOMAIN + "notification.search_by_phone";
    // 物流单号快速查询
    public static final String NOTIFICATIONSEARCHBYWDNUMBER = DOMAIN + "notification.search_by_wdnumber";
    // 查询余额接口
    public static final String FINANCEBALANCE = DOMAIN + "finance.balance";
    // 余额支付接口
    public static final String FINANCEBALANCEPAY = DOMAIN + "finance.balance_pay";
    // 获取支付数据
    public static final String FINANCEREQUESTPAYDATA = DOMAIN + "finance.request_pay_data";
    // 申请提现
    public static final String FINANCEMAKEWITHDRAWREQUEST = DOMAIN + "finance.make_withdraw_request";

}
