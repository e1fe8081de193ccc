package com.ralsatix.dyd.error;

/**
 * Server status codes and location failure codes share one namespace. -1, -3 and -4 each carry a
 * location meaning and a server meaning, so the caller's context decides which applies.
 */
public interface ErrCode {

    /** 未知错误 */
    int ERR_LOCATION_COM = 0;//未知错误
    /** 定位禁止 */
    int ERR_LOCATION_FORBITTEN = -1;//定位禁止
    /** 没有检索到定位结果 */
    int ERR_LOCATION_GEO_EMPTY = -2;//没有检索到定位结果
    /** 区域编码没有开通优惠 */
    int ERR_LOCATION_AREACODE = -3;//区域编码没有开通优惠
    /** 配置项为空,不能开启优惠 */
    int ERR_LOCATION_CONFIG = -4;//配置项为空,不能开启优惠

    /** 客户端没有传递必填参数 */
    int ERR_MISS_PARAMETERS = -5;//客户端没有传递必填参数

    /** signature 签名无效 */
    int ERR_SERVER_INVALIDATE_SIGNATURE = -6;

    /** 接口请求间隔过短 */
    int ERR_SERVER_INTERVAL_TOO_SHORT = -3;//接口请求间隔过短
    /** 请求超时 */
    int ERR_SERVER_TIME_OUT = -4;//请求超时
    /** 服务器端业务处理失败 */
    int ERR_SERVER_COMMON_FAILED = -1;//服务器端业务处理失败
    /** 接口返回正常 */
    int ERR_SERVER_SUCCESS = 1;//接口返回正常

    /** 指定商品已售完 */
    int ERR_SERVER_SOLD_OUT = -101;//指定商品已售完
    /** 购买数量有限制 */
    int ERR_SERVER_BUY_COUNT = -102;//购买数量有限制

    /** 多店相同商品 */
    int ERR_SERVER_GOODS_IN_SHOP = -103;//多店相同商品
    /** 不是新注册用户 */
    int ERR_SERVER_NO_NEW_USER = -104;//不是新注册用户
    /** 超过指定商品个数限制 */
    int ERR_SERVER_OUT_OF_LIMIT = -105;//超过指定商品个数限制

    /** 礼物不完整 */
    int ERR_SERVER_GIFTS_NOT_FULL = -107;//礼物不完整
    /** 礼物过多 */
    int ERR_SERVER_GIFTS_TOO_MUCH = -108;//礼物过多

    /** 多个商品已售完，返回用户未售完商品 */
    int ERR_SERVER_SHOW_MSG_ON_GOODS_LIST_PAGE = 900;
    /** 使用Toast弹窗 */
    int ERR_SERVER_SHOW_TOAST = -901;
    /** 删除购物车中指定商品，弹出提示，并确认弹窗 */
    int ERR_SERVER_SHOW_CONFIRM_DIALOG = -902;
    /** 校验app版本号失败 */
    int ERR_SERVER_VERSION_OLD = -903;
    /** 登录验证失败，退出当前会话 */
    int ERR_SERVER_REMOVE_LOGIN = -904;
    /** 登录验证失败，跳转至登录页面 */
    int ERR_SERVER_RELOGIN = -905;
    /** 退出应用 */
    int ERR_SERVER_EXIT = -906;
    /** 清空购物车 */
    int ERR_SERVER_CLEAR_CART = -907;
    /** 清空图片缓存 */
    int ERR_SERVER_CLEAR_IMAGE_CACHE = -908;
    /** 清空web路径缓存 */
    int ERR_SERVER_CLEAR_WEB_CACHE = -909;
    /** 刷新大首页 */
    int ERR_SERVER_REFRESH_HOME_PAGE = -910;

    /** 指定shopId商铺不存在 */
    int ERR_NO_SUCH_SHOP = -600;//指定shopId商铺不存在

    /** 礼物品不在售卖，详见msg */
    int ERR_GIFT_GOODS_SOLD_OUT = -110;//礼物品不在售卖，详见msg
}
