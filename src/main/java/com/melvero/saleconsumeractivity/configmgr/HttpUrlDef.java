/*
 * Holds the app's server endpoints as string constants. IMG_URL, URL, EDIT_URL and shareUrl are
 * absolute. Every other constant is a relative path with no scheme or host, so it has to be
 * resolved against a base before use. ORDER_EDIT and PAYEDIT hold the same path, so both name one
 * endpoint.
 */
package com.melvero.saleconsumeractivity.configmgr;

/**
 * Only static constants, with no state or methods; these are compile-time constants, so changing
 * one requires recompiling every class that reads it.
 */
public class HttpUrlDef {


    /**
     * Relative path outside the guest, view, action and json groups that the other paths use;
     * nothing in this class ties it to URL or EDIT_URL.
     */
    public static final String UPLOAD_IMG = "3party/create.php";
    /**
     * 图片下载地址
     */
    public static final String IMG_URL = "https://admin.example/download/";

    /**
     * 新的请求路径
     */
    public static final String URL ="https://client.example/client/seller/";
    /**
     * Second base, differing from URL only in its last path segment; none of the relative paths
     * here states whether it belongs under URL or EDIT_URL.
     */
    public static final String EDIT_URL="https://client.example/client/admin/";

    /**
     * 登陆
     */
    public final static String LOGIN = "guest/login.php";
    /**
     * PERSOM sits in the guest group next to LOGIN and has no comment describing it.
     */
    public static final String PERSOM = "guest/power.php";
    /**
     * 版本更新
     */
    public static final String CHECK_VERSION = "json/version.json";
    /**
     *客户列表
     */
    public static final String CUSTOMER_LIST="view/user_list.php";
    /**
     * 添加客户
     */
    public static final String CUSTOMER_ADD="action/adduser.php";

    /**
     * 客户详情
     */
    public static final String CUSTOMER_DETAIL="action/userdetail.php";
    /**
     * 编辑客户
     */
    public static final String CUSTOMER_EDIT="action/edituser.php";
    /**
     *修改密码
     */
    public static final String UPDATE_PWD = "guest/change.php";
    /**
     * 商品
     */
    public static final String PRODUCE = "view/good_list.php";
    /**
     * 商品列表
     */
    public static final String PRODUCT_LIST = "view/product_list.php";
    /**
     * 常用商品列表
     */
    public static final String PRODUCT_SOURCE = "view/usual_com.php";
    /**
     * 订单详情
     */
    public static final String ORDER_DETAIL = "view/order_detail.php";
    /**
     * 添加订单
     */
    public static final String ADDORDER = "action/order_create.php";
    /**
     * 获取推送到的地址
     */
    public static final String PUB_URL = "action/qiniu_getpublishUrl.php";
    /**
     * 获取融云Token
     */
    public static final String TOKEN = "action/rongyun_gettoken.php";
    /**
     * 订单列表
     */
    public static final String ORDER_LIST = "view/order.php";
    /**
     * 订单编辑
     */
    public static final String ORDER_EDIT = "action/order_modify.php";
    /**
     * 更新单价
     */
    public static final String UPDATE_PRICE = "action/editprice.php";
    /**
     * 运单装车功能
     */
    public static final String LOADING = "action/truck_load.php";
    /**
     * 搜索
     */
    public static final String SEARCH = "view/order_check.php";
    /**
     * 统计
     */
    public static final String STATISTIC = "view/sale_stats.php";
    /**
     * 确认单
     */
    public static final String ORDER_ONSURE = "view/order_confirm_list.php";
    /**
     * 状态更新
     */
    public static final String UPDATE_STATE = "action/editflag.php";
    /**
     *分享
     */
    public static final String shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.melvero.saleconsumeractivity";
    /**
     * 付款状态修改
     */
    public static final String PAYEDIT = "action/order_modify.php";
    /**
     * 财务查询
     */
    public static final String FINANCE_SEARCH = "view/order_finance_list.php";
    /**
     * 运单已到付此单接口
     */
    public static final String COMPLETE_BILL = "action/confirm_bill.php";
    /**
     * 订单导出
     */
    public static final String ORDER_EXPORT = "view/order_export.php";

}
