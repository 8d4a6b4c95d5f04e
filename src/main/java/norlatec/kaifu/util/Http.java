/*
 * Holds the server endpoint addresses as string constants, each made by appending a path to HOST.
 * Every endpoint here depends on HOST, so changing HOST moves all of them. The comment above each
 * group names the screen area that uses it.
 */
package norlatec.kaifu.util;

public class Http{
    /**
     * HOST ends with a slash, which is why the paths below start without one. These are
     * compile-time constant strings, so the Java compiler copies their values into the classes
     * that use them, and changing HOST needs those classes to be recompiled too.
     */
    public static final String HOST = "https://api.example:803/";

    //登录
    public static final String UPPWD_URL = HOST + "api/user/uppwd";//忘记密码接口地址
    public static final String CHECK_URL = HOST + "api/user/check";//检查手机号码是否注册
    public static final String REGISTER_URL = HOST + "api/user/register";//注册API
    public static final String GETCODE_URL = HOST + "api/user/code";//获取验证码
    public static final String LOGIN_URL = HOST + "api/user/login";//获取登录信息
    public static final String ADDRESSADD_URL = HOST + "api/user/addressadd";//收货地址添加
    public static final String UPDATEPASS_URL = HOST + "api/user/updatepass";//修改密码
    public static final String TICKETADD_URL = HOST + "api/user/ticketadd";//添加发票
    public static final String FANKUI_URL = HOST + "api/user/fankui";//反馈
    public static final String TECHNICALSUPPORT_URL = HOST + "api/user/help";//帮助接口
    public static final String CUSTOMERSERVICES_URL = HOST + "api/user/kefu";//客服接口

    //订单
    public static final String ORDER_URL = HOST + "api/order/order";//获取订单列表
    public static final String INVOICEPROGRESS_URL = HOST + "api/order/ticket_status";//订单-开票进度
    public static final String PAYORDER_URL = HOST + "api/order/payorder";//获取立即支付订单

    //"我的"
    public static final String INTEGRAL_GET_URL = HOST + "api/jifen/getJfWay";//积分获取说明

    //选型
    public static final String BANNER_URL = HOST + "api/user/banner";//获取轮播图地址
    /**
     * GOODS_URL and PRODUCT_URL carry the same comment but point to different paths, getgoods and
     * product.
     */
    public static final String GOODS_URL = HOST + "api/goods/getgoods";//获取商品地址

    //产品
    public static final String PRODUCT_URL = HOST + "api/goods/product";//获取商品地址

    //资料
    public static final String STRAIGHTSCREW_URL = HOST + "api/goods/xzxsg";//下载直行程丝杆
    /**
     * The download endpoints all sit under api/goods and differ only in their last path segment.
     */
    public static final String SCREWMECHANISM_URL = HOST + "api/goods/sgjg";//下载丝杆机构
    public static final String HOLLOWTURNTABLE_URL = HOST + "api/goods/xzzkt";//下载中空转盘
    public static final String ROTARYMECHANISM_URL = HOST + "api/goods/xzjg";//下载旋转机构
    public static final String BELTMECHANISM_URL = HOST + "api/goods/pdjg";//下载皮带机构
    public static final String ELECTRICACTUATOR_URL = HOST + "api/goods/xdg";//下载电动执行器

    //接口通用名
    public static final String UPLOADFILE_URL2 = HOST + "app/user/get?method=uploadFile";//上传附件地址
}
