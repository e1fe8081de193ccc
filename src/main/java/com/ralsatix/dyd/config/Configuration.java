/*
 * Holds app-wide constants: numeric codes for trade, order, payment, goods, gift and return
 * states, and lookup maps that turn some of those codes into string or drawable resource ids for
 * display. All members are static, so the maps are filled once, in declaration order, when the
 * class is first loaded. The maps are plain mutable HashMaps shared by every caller, and a code
 * with no entry gives null from get. Loading the class also reads the host string through the
 * application context, so the class must not be touched before that context exists.
 */
package com.ralsatix.dyd.config;

import android.widget.RelativeLayout;

import com.cytetor.personal.R;
import com.ralsatix.dyd.DydApplication;

import java.util.HashMap;
import java.util.Map;

public class Configuration {

    //	--------------------------终端支付状态---------------------------
    public static final int COUPON_HINT_UNKNOW = 0;//未设置终端提示状态
    public static final int COUPON_HINT_NORMAL = 1;//终端设置拓展到超时状态为正常提示
    public static final int COUPON_HINT_ABNORMAL = 2;//终端设置拓展到超时状态为异常提示

    //	---------------------- 优惠券状态 ---------------------
    public static final int USE_WALLET = 1;//使用优惠券
    public static final int NOT_USE_WALLET = 0;//不使用优惠券

    public static final int TIME_LINE_GOODS = 0;//时间线商品
    public static final int TIME_LINE_PIC = 1;//时间线图片

    /**
     * Bit flags: left is 1 and right is 1 << 1 = 2, so both can be combined as 1 | 2 = 3 and each
     * tested with a mask.
     */
    public static final int VIEW_TAG_PROCESS_VIEW_LEFT = 1;//进度左边view TAG
    public static final int VIEW_TAG_PROCESS_VIEW_RIGHT = 1 << 1;//进度右边view TAG

    public static final int VIEW_MODE_TYPE_1 = 0;//receive time expand view
    public static final int VIEW_MODE_TYPE_2 = 1;//cancel time expand view
    public static final int VIEW_MODE_TYPE_3 = 2;//receive time expand view
    public static final int VIEW_MODE_TYPE_4 = 3;//deliver time expand view

    public static final boolean SHOW_INTRO_PAGE = false;//是否显示引导页

    public static final int LINESIZE = 10;//分页数量
    public static final String VERSION = "3.8.006";//版本号
    public static final String DEVICE_TYPE = "3";//设备类型
    public static final String STATE = "android";//渠道
    public static final String PLATFORM_FLAG = "android";//平台标识
    public final static String IMAGEURL = "";//自定义图片域名
    /**
     * Not a compile-time constant: it is read from the host resource during class initialization.
     * Uses of the literal constants are inlined by the compiler, but this one is read at run time,
     * and its value comes from the build's resources rather than this file.
     */
    public final static String APPURL = DydApplication.getDydApplicationContext().getString(R.string.host);//公共接口路径URL


    /**
     * Codes are not in stage order: waiting for comment is 350 while finished is 300, and cancel
     * and refund are negative, so comparisons with < or > do not follow the sequence of stages.
     */
    public static final int TRADE_CANCEL = -100;//交易取消
    public static final int TRADE_WAIT_ACCEPT = 0;//等待卖家接单
    public static final int TRADE_WAIT_PAYMENT = 1;//等待买家付款
    public static final int TRADE_WAIT_SEND_GOODS = 100;//等待卖家发货
    public static final int TRADE_WAIT_RECEIVE_GOODS = 200;//等待买家收货
    public static final int TRADE_WAIT_CONFIRM_RECEIVE = 250;//已经卖家确认收货
    public static final int TRADE_WAIT_COMMENT = 350;//等待买家评论
    public static final int TRADE_FINISHED = 300;//交易完成
    public static final int TRADE_REFUND = -50;//交易退款关闭


    public static final int PUSH_NONE = 1;//推送无
    public static final int PUSH_TYPE_JPUSH = 1;//极光推送
    /**
     * The default is an alias of another type, so changing the default platform means changing
     * only this line.
     */
    public static final int PUSH_TYPE_DEFAULT = PUSH_TYPE_JPUSH;//默认推送平台

    //	----------------------登录校验参数---------------------
    public static final String APPID = "Customer";
    public static final String APPSECRET = "YOUR_APP_SECRET";
    public static final int SELF_PICK_UP = 1; //到店自提
    public static final int NOT_SELF_PICK_UP = 0; //不是到店自提

    //	------------------------付款方式---------------------------
    public static final int ORDER_PAYMENT = 1;//订单支付
    public static final int POCKET_PAYMENT = 2;//钱包充值
    public static final int MEMBER_PAYMENT = 3;//会员开通

    //	-------------------------支付工具类型------------------------
    public static final int PAY_TYPE_COD = 0; //货到付款
    public static final int PAY_TYPE_ALIPAY = 1; //支付宝支付
    public static final int PAY_TYPE_WEIXIN = 2; //微信支付
    public static final int PAY_TYPE_CMB = 3; //一网通支付

    public static final String RESP_DATA_KEY = "data";//获取数据key
    public static final String RESP_MSG_KEY = "msg";//获取消息key

    public static final int RESP_INVITE_CODE_WRONG = -120;//邀请码输入错误
    /**
     * Success value of the response code read under RESP_CODE_KEY; RESP_INVITE_CODE_WRONG is
     * another value of that same code.
     */
    public static final int RESP_CODE_OK = 1;

    public static final String RESP_CODE_KEY = "code";//获取code key

    public static final int SEND_SMS_CHANNEL = 0; //正常短信发送通道
    public static final int RESEND_SMS_CHANNEL = 1; //发送语音验证短信通道

    public static final int REQUEST_QQ_SHARE = 10103;
    public static final String TENCENT_APP_ID = "YOUR_TENCENT_APP_ID";

    public static final String MI_APP_ID = "YOUR_MI_APP_ID";
    public static final String MI_APP_KEY = "YOUR_MI_APP_KEY";

    public static final int HOME_TAB_INDEX_MINE = 4;//首页我的下标
    public static final int HOME_TAB_INDEX_MY_ORDER = 3;//首页我的订单下标

    public static final int GOODS_MARK_BACKGROUND_STYLE_PROMOTION = 1;//商品标识背景，促销
    public static final int GOODS_MARK_BACKGROUD_STYLE_FAVORABLE = 2;//商品标识背景，优惠

    //	------------------------商品显示方式------------------------
    public static final int GOODS_DISPLAY_STYLE_VERTICAL = 1; //竖向显示
    public static final int GOODS_DISPLAY_STYLE_HORIZONTAL = 2; //横向显示

    //	------------------------商品类型------------------------
    public static final int GOODS_TYPE_NORMAL = 0; //正常商品
    public static final int GOODS_TYPE_BOOKING = 1; //预约商品
    public static final int GOODS_TYPE_FULLGIFT = 2; //满赠

    /**
     * Unknown sale type is -1, while unknown order type is 0, which also means all orders. No sale
     * type has value 3, and the cloud-warehouse mode uses 4, the same number as
     * ORDER_TYPE_NORMAL_BOOKING.
     */
    public static final int SALE_TYPE_UNKNOW = -1;//销售模式未知
    public static final int SALE_TYPE_NORMAL = 0;//常规模式
    public static final int SALE_TYPE_BOOKING = 1;//预订模式
    public static final int SALE_TYPE_GROUP = 2;//团购模式
    public static final int SALE_TYPE_NORMAL_BOOKING = 4;//云仓模式
    //	-----------------------订单类型-------------------------
    public static final int ORDER_TYPE_UNKNOW = 0;//所有订单
    public static final int ORDER_TYPE_NORMAL = 1; //非预约、团购类订单
    public static final int ORDER_TYPE_BOOKING = 2; //预约订单
    public static final int ORDER_TYPE_GROUP = 3; //团购/合团订单
    public static final int ORDER_TYPE_NORMAL_BOOKING = 4;//预售订单

	//订单状态按钮
    public static final int ORDER_STATUS_BUTTON_CALL_SHOP = 1;//打电话给商家
    public static final int ORDER_STATUS_BUTTON_CANCEL_ORDER = 2;//取消订单
    public static final int ORDER_STATUS_BUTTON_CANCEL_GROUPON = 3;//取消拼团
    public static final int ORDER_STATUS_BUTTON_PAY_ORDER = 4;//去支付(支付剩余金额)
    public static final int ORDER_STATUS_BUTTON_CONFIRM_ORDER = 5;//确认收货
    public static final int ORDER_STATUS_BUTTON_BUY_AGAIN = 6;//再次购买
    public static final int ORDER_STATUS_BUTTON_RETURN_GOODS = 7;//退货和撤销退货
    public static final int ORDER_STATUS_BUTTON_COMPLAINT = 8;//投诉
    public static final int ORDER_STATUS_BUTTON_RETURN_INFO = 9;//退款信息
    public static final int ORDER_STATUS_BUTTON_CALL_DELIVER = 10;//打电话给配送人员
    public static final int ORDER_STATUS_BUTTON_APPLY_AFTER_SALE = 11;//申请售后
    public static final int ORDER_STATUS_BUTTON_EVALUATE = 12;//评价订单
    public static final int ORDER_STATUS_BUTTON_INVITE_FRIEND = 13;//邀请朋友参加拼团
    public static final int ORDER_STATUS_BUTTON_OPEN_GROUPON_AGAIN = 14;//再次开启拼团
    public static final int ORDER_STATUS_BUTTON_SHOW_EVALUATE = 15;//晒单
    public static final int ORDER_STATUS_BUTTON_GROUPON_AGAIN = 17;//拼团
    public static final int ORDER_STATUS_BUTTON_SHOW_EXPRESS_DELIVERY = 18;//查看物流
    public static final int ORDER_STATUS_BUTTON_ONLINE_CUSTOMER_SERVICE = 19;//在线客服
    /**
     * Keyed by the TRADE_ codes above, and several codes share a label: cancel (-100) and refund
     * (-50) both show the closed text, and waiting for comment (350) shows the finished text like
     * 300.
     */
    public static final Map<Integer, Integer> orderStatus = new HashMap<>();//订单状态
    static {
        orderStatus.put(TRADE_CANCEL, R.string.trade_closed);
        orderStatus.put(TRADE_WAIT_ACCEPT, R.string.wait_seller_accept);
        orderStatus.put(TRADE_WAIT_PAYMENT, R.string.wait_buyer_pay);
        orderStatus.put(TRADE_WAIT_SEND_GOODS, R.string.wait_seller_send_goods);
        orderStatus.put(TRADE_WAIT_RECEIVE_GOODS, R.string.wait_buyer_confirm_goods);
        orderStatus.put(TRADE_WAIT_CONFIRM_RECEIVE, R.string.already_seller_confirm_goods);
        orderStatus.put(TRADE_WAIT_COMMENT, R.string.trade_finished);
        orderStatus.put(TRADE_FINISHED, R.string.trade_finished);
        orderStatus.put(TRADE_REFUND, R.string.trade_closed);
    }

    //	--------------------------退货进度---------------------------
    public static final Map<Integer, Integer> returnGoodsProcessStatus = new HashMap<>();
    static {
        // Keys fall into the bands 0, 100-103, 200-202, 300-304 and 400. Any other code, such as
        // 104, has no entry, and get returns null.
        returnGoodsProcessStatus.put(0, R.string.wait_shop_handle);
        returnGoodsProcessStatus.put(100, R.string.shop_untreated);
        returnGoodsProcessStatus.put(101, R.string.shop_agree);
        returnGoodsProcessStatus.put(102, R.string.shop_refused);
        returnGoodsProcessStatus.put(103, R.string.shop_send_goods);
        returnGoodsProcessStatus.put(200, R.string.user_message);
        returnGoodsProcessStatus.put(201, R.string.user_take_delivery);
        returnGoodsProcessStatus.put(202, R.string.user_cancel_apply);
        returnGoodsProcessStatus.put(300, R.string.wait_cs_handle);
        returnGoodsProcessStatus.put(301, R.string.cs_handle);
        returnGoodsProcessStatus.put(302, R.string.cs_handle_success);
        returnGoodsProcessStatus.put(303, R.string.cs_handle_failed);
        returnGoodsProcessStatus.put(304, R.string.cs_handle_success_free_order);
        returnGoodsProcessStatus.put(400, R.string.refund_success);
    }

    //	--------------------------退货状态---------------------------
    public static final Map<Integer, String> returnGoodsStatus = new HashMap<>();
    static {
        // Unlike the other maps, the values here are literal display texts rather than resource
        // ids, so they are not resolved through resources.
        returnGoodsStatus.put(-300, "退货关闭");
        returnGoodsStatus.put(-200, "退货失败");
        returnGoodsStatus.put(-100, "商家拒绝");
        returnGoodsStatus.put(0, "等待商家处理");
        returnGoodsStatus.put(100, "商家同意");
        returnGoodsStatus.put(200, "退货成功");
    }

    public static final Map<Integer, Integer> giftSelectStatus = new HashMap<>();//礼包选择状态
    /**
     * These two gift codes are not keys of giftSelectStatus, whose keys are 0 to 3 only.
     */
    public static final int NORMAL_GIFT = 101;//普通满赠
    public static final int BOOKING_GIFT = 102;//预约满赠
    static {
        giftSelectStatus.put(0, R.string.gift_select_status_select);
        giftSelectStatus.put(1, R.string.gift_select_status_change_select);
        giftSelectStatus.put(2, R.string.gift_select_status_have_select);
        giftSelectStatus.put(3, R.string.gift_select_status_sale_out);
    }

    /**
     * One instance is shared by every user of this field. LayoutParams is mutable, so changing its
     * fields changes them for every view that holds it.
     */
    public static final RelativeLayout.LayoutParams RLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

    //	--------------------------------订单状态图标----------------------
    public static final Map<Integer, Integer> orderStatusLeftIcon = new HashMap<>();
    static {
        // These keys are a separate 0 to 10 scale, not the TRADE_ codes, so 100, for example, has
        // no entry. Keys 0 and 1 share the same icon.
        orderStatusLeftIcon.put(0, R.drawable.ic_order_status_confirm_order);
        orderStatusLeftIcon.put(1, R.drawable.ic_order_status_confirm_order);
        orderStatusLeftIcon.put(2, R.drawable.ic_order_status_wait_pay);
        orderStatusLeftIcon.put(3, R.drawable.ic_order_status_order_receiver);
        orderStatusLeftIcon.put(4, R.drawable.ic_order_status_confirm_receiver);
        orderStatusLeftIcon.put(5, R.drawable.ic_order_status_have_delivered);
        orderStatusLeftIcon.put(6, R.drawable.ic_order_status_on_road);
        orderStatusLeftIcon.put(7, R.drawable.ic_order_status_apply_return);
        orderStatusLeftIcon.put(8, R.drawable.ic_order_status_cancel_order);
        orderStatusLeftIcon.put(9, R.drawable.ic_order_status_wait_groupon);
        orderStatusLeftIcon.put(10, R.drawable.ic_order_status_count_down);
    }
}
