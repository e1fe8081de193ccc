/*
 * Groups string constants in four nested interfaces whose fields are all implicitly public static
 * final. Server lists base server addresses in IP_ARRAY, whose final fixes only the array
 * reference, not its elements, and relative endpoint paths that each begin with a slash, so one
 * can follow an address ending without one. Local holds custom-scheme link templates with %s
 * placeholders for String.format, a preference key, package names and intent action strings.
 * DataKey holds keys for locally cached data, and CacheKey holds business keys. Nothing here picks
 * an address or fills a template; that is left to the callers.
 */
package com.ralsatix.dyd.config;

/**
 * @description <接口相关>
 */

public interface API {
    /* 服务器相关接口 */
    interface Server {
        // 服务器地址列表
        static final String[] IP_ARRAY = new String[]{
                "http://203.0.113.1:6002",
                "http://192.168.17.215:5003",
                "http://192.168.17.205:5003",
                "http://192.168.17.223:80",
                "http://192.168.17.215:8303", // 测试兼容性服务器
                "https://capi.example" // 线上服务
        };

        /**
         * 首页大数据
         */
        static final String HOME_DATA = "/Home/AppHome";

        /**
         * 首页轮播数据
         */
        static final String Home_GetAppAdvert = "/Home/GetAppAdvert";

        /**
         * 首页2.0
         */
        static final String HOME_APPHOMEV32 = "/Home/AppHomeV3";

        /**
         * 首页4.0
         */
        static final String HOME_APPHOMEV35 = "/Home/AppHomeV35";

        /**
         * 获取系统配置
         */
        static final String SYSTEM_SETTING = "/Common/FGetSystemConfig";

        /*
         * 获取手机号码归属地
		 */
        static final String GETAREACODE = "/Common/GetAreaCode";

        //获取历史地址
        static final String HISTORY_ORDER_ADDRESS = "/User/GetUserAddress";

        //清除历史地址
        static final String CLEAR_HISTORY_ORDER_ADDR = "/User/ClearUserAddress";

        /* 菜单栏API接口 */
        static final String API_GET_ALL_CATALOG2_2 = "/Goods/ListVersionTwoPointTwo";

        /* 订单提交 */
        static final String API_SUBMIT_ORDER = "/order/BuildNewVersionV35";

        /**
         * 获取会员状态
         */
        static final String API_GET_MEMBER_INFO = "/vip/CustomerVIPState";

        /**
         * 会员充值接口
         */
        static final String API_GET_MEMBER_CMB_INFO = "";

        /**
         * 钱包招行请求数据接口
         */
        static final String API_GET_CMB_INFO = "/CMBChinaPay/GetCMBChinaPayData";

        /**
         * 钱包余额分享领取招行请求数据接口
         */
        static final String API_GET_POCKET_CMB_INFO = "/CMBChinaPay/GetCMBChinaPayDataPocket";


        /*三个钱包是否开通接口*/
        static final String AMOUNTINFO_API_PATH = "/Common/FGetUserAmountInfo";

        // 配送时间接口
        static final String API_DELIERY_TIME = "/order/delivertimes";

        // 重置缓存
        static final String PERFORMANCE_MULTIPLEREQUEST = "/Performance/MultipleRequest";

        // 检验购物车里商品是否有变化
        static final String API_CHECK_CART_GOODS_INFO = "/Goods/CheckCartGood";

        // ManyCategoryGoodListV3
        static final String API_GET_GOODS_INIT = "/Goods/ManyCategoryGoodListV3";

        // ManyCategoryGoodListV3
        static final String API_GET_GOODS_BY_CATALOGs = "/Goods/ManyCategoryGoodListV3";

        /**
         * 货架获取各级目录商品信息(3.5)
         */
        static final String API_GET_GOODS_BY_CATALOGs_35 = "/Goods/ManyCategoryGoodListOneV35";

        // 检查微信订单支付状态
        static final String API_CHECK_WECHAT_ORDER_PAYMENT_STATUS = "/Order/CheckWeChatOrderPaymentStatus";

        /**
         * 根据目录推送商品信息
         */
        static final String API_GET_DIRECT_SUPPLY_GOODS = "/Goods/ListDirectSupplyGoods";

        /**
         * 推送商品的详情
         */
        static final String API_GET_DIRECT_GOODS_DETAIL = "/Goods/DirectSupplyGoodsDetail";

        // 重新购买的接口
        static final String API_BUY_AGAIN = "/Order/BuyAgain";

        // 搜索接口
        static final String API_GET_SEARCH_GOODS = "/Goods/SearchShopGoodsV3";

        /**
         * 搜索详情
         */
        static final String SEARCH_GOOD_DETAIL_API = "/Goods/GetShopGoodsDetailV35";

        /**
         * 商品图文详情
         */
        static final String SEARCH_GOODS_GRAPHIC_API = "/Goods/GetShopGoodsGraphic";

        /**
         * 搜索详情 预售商品
         */
        static final String SEARCH_ADVANCE_SELL_GOOD_DETAIL_API = "/Goods/DetailPreSaleGood";

        /**
         * 货架获取商品列表(3.5)
         */
        static final String GOODS_LIST_ORDER_REQUEST = "/Goods/ManyCategoryGoodListTwoV35";

        /**
         * 商品搜索接口
         */
        static final String API_GET_SEARCH_INFO = "/User/GetSearchInfo";

        /**
         * 商品替换接口
         */
        static final String API_GET_ALTERNATIVE_GOODS = "/Goods/GetAlternativeGoods";

        /**
         * 判断商品暂停销售
         */
        static final String API_GET_SHOPCART_GOODS_STOCK = "/Order/GetShoppingCartGoodsStocks";

        /**
         * Interface fields like this are compile-time constants, so javac copies each value into
         * every class that reads it. After changing a path, recompile all users, or older class
         * files keep sending the old one. The path is relative and starts with a slash, like its
         * siblings.
         */
        static final String FULL_GIVE_GOODS_LIST = "/Goods/FullGiveGoodList";
        /**
         * 购物车凑单
         */
        static final String BUY_GIVE_GOODS_LIST = "/Goods/BuyGiveGoodList";

        /**
         * 领取优惠券
         */
        static final String COUPONS_GETCOUPONSTOUSEFORSHOP = "/Coupons/GetCouponsToUseForShop";

        /**
         * 第一次进入
         */
        static final String API_IS_NEW_USER = "/Common/FJudgeUserIsNew";

        /*新手礼包和店铺详情的首页*/
        static final String SHOP_SHOPVISITLOG = "/Shop/ShopVisitLog";

        /**
         * Paths are sent as written, so spelling and case must match what the server expects. This
         * group mixes /Goods and /goods prefixes, and nothing shown says the server treats them
         * alike, so copy a path's case exactly when reusing it.
         */
        static final String SHOP_GOOD_LOG = "/Goods/ShopGoodLog";

        /*新手礼包，满赠和加价购分类列表*/
        static final String SELECT_GOODS_GET_SHOP_INFO = "/goods/InitSelectGoodInterFace";

        /**
         * API_GET_GOODS_INIT and API_GET_GOODS_BY_CATALOGs above hold the same path but are
         * separate constants. Editing one leaves the other at the old endpoint, so a change meant
         * for both has to be made in both.
         */
        static final String GET_FULL_GOOD_AND_GIFT_GOOD = "/Goods/GetFullGoodAndGiftGood";

        /*获取店铺详情*/
        static final String GET_SHOP_DETAIL = "/Shop/GetShopDetails";
        /*新增收货人信息*/
        static final String ADD_RECEIVE = "/User/ReceiverAdd";

        /*更改收货人信息*/
        static final String UPDATE_RECEIVE = "/User/ReceiverEdit";

        /*获取商品分类列表和，店铺优惠券*/
        static final String API_GET_SHOP_CATEGORY_LIST = "/Goods/GetShopCategoryList";

        /**
         * 推荐好友码
         */
        static final String SHARE_REDIRECT_URL_API = "/Common/FShareRedirectUrl";

        /**
         * 更改订单的收货人信息
         */
        static final String UPDATE_ORDER_RECEIVE = "/Order/UpdateOrderReceiver";

        //获取提交订单详情
        static final String SUBMIT_ORDER_DETAIL_API_V3 = "/Order/FSubmitOrderDetailsV3";

        //获取提交订单详情
        static final String SUBMIT_ORDER_DETAIL_API_V35 = "/Order/FSubmitOrderDetailsV35";

        /**
         * 获取店铺第一页商品详情
         */
        static final String HOME_GETAPPHOMESHOPDETAILS = "/Home/GetAppHomeShopDetailsV2";

        /**
         * 获取店铺活动
         */
        static final String API_GET_SHOP_ACTIVITY = "/Shop/GetShopActivitys";

        /**
         * 获取店铺配送规则
         */
        static final String API_GET_SHOP_INFO = "/Shop/GetShopInfo";

    }

    /**
     * 本地接口
     */
    interface Local {

        /**
         * 根据 商品id 以及 用于区分URL的标志, 组合成URL <br/>
         * 参数格式为: %s/%s/%s
         * ("dyd://native-app/goodsdetails/%s/%s/%s","goodsOptionNo","shopNo","url")
         */
        static final String ACT_FMT_ITEM_DETAIL = "dyd://native-app/goodsdetails/%s/%s/%s";

        /**
         * goodsNo & fromType
         */
        static final String ACT_FMT_ITEM_DETAIL_RETURN_2_LIST = "dyd://native-app/goodsdetails-returnlist/%s/%s/%s";

        /**
         * 根据 直供商品 以及 用于区分URL的标志, 组合成URL <br/>
         * 参数格式为: %s
         * ("dyd://native-app/direct/%s/","fromType")
         */
        static final String ACT_FMT_DIRECT_LIST = "dyd://native-app/direct/%s/";

        /**
         * 根据 直供商品 详情 以及 用于区分URL的标志, 组合成URL <br/>
         * 参数格式为: %s/%s
         */
        static final String ACT_FMT_DIRECT_DETAIL = "dyd://native-app/ddeteail/%s/%s/";

        /**
         * 根据 预售 以及 用于区分URL的标志, 组合成URL <br/>
         * 参数格式为: %s
         * ("dyd://native-app/presalelist/%s/","fromType")
         */
        static final String ACT_FMT_PRESALE_LIST = "dyd://native-app/presalelist/%s/";

        /**
         * 根据 预售 详情 以及 用于区分URL的标志, 组合成URL <br/>
         * 参数格式为: %s/%s ("dyd://native-app/presalelist/%s/%s/","groupNo","preSaleId")
         */
        static final String ACT_FMT_PRESALE_DETAIL = "dyd://native-app/presalelist/%s/%s/";

        /**
         * 根据 店铺 以及 用于区分URL的标志, 组合成URL <br/>
         * 参数格式为: %s/%s ("dyd://native-app/goodslist/%s/%s","shopNo","fromType")
         */
        static final String ACT_FMT_GOODS_LIST = "dyd://native-app/goodslist/%s/%s";

        /**
         * 根据 店铺 以及 跳转到哪个tan
         */
        public static final String ACT_SHOP_DETAIL_COMMENT_LIST = "dyd://native-app/shopinfo/%s/%s";

        /**
         * 根据 店铺 进入店铺商品列表
         */
        public static final String ACT_SHOP_DETAIL = "dyd://native-app/shopinfo/%s";


        /**
         * The templates above need one argument per %s, in order. For example,
         * String.format(ACT_FMT_GOODS_LIST, a, b) fills its two slots. Too few arguments throws
         * MissingFormatArgumentException, and extra ones are silently ignored. This login link has
         * no placeholder and is used as it stands.
         */
        static final String ACT_TO_LOGIN = "dyd://native-app/login";

        /* for shared preference */
        static final String KEY_LOCAL_API = "api";

        /**
         * This is a lookup key, separate from the package-name values below. Like KEY_LOCAL_API it
         * is a plain string, so renaming the constant is harmless. Changing the string itself,
         * however, makes values already saved under the old key unreachable.
         */
        static final String KEY_PKG_NEWER = "key_pkg_newer";

        /**
         * 其他App使用Action的前缀
         */
        static final String PKG_NEWER = "com.cytetor.consumer";

        /**
         * 新版App的包名
         */
        static final String PKG_NEWER_FIXED = "com.cytetor.personal";

        /**
         * PKG_NEWER, PKG_NEWER_FIXED and PKG_OLDER hold three different dotted names.
         * String.equals compares character by character, case included, so a caller that must
         * recognise all three has to test each one. Of the action strings below, the first two
         * share one prefix and the two pick actions share another.
         */
        static final String PKG_OLDER = "com.brivevel.dyd.shz.activity";

        /**
         * 本地Action前缀; For Filter Activity Intent. e.g. .action.*
         */
        static final String ACTION_ACTIVITY = "com.ralsatix.dyd.config.ACTION_ACTIVITY";

        // Category
        static final String ACTION_CATEGORY = "com.ralsatix.dyd.config.HTML5";

        // 多选
        static final String ACTION_MULTIPLE_PICK = "com.dyd.android.ACTION_MULTIPLE_PICK";

        // Action
        static final String ACTION_PICK = "com.dyd.android.ACTION_PICK";

    }

    /**
     * 本地缓存的key
     */
    interface DataKey {
        /**
         * 地址信息
         */
        String KEY_LOCATION = "key_location";
        /**
         * 是否为预订单
         */
        String KEY_IS_PRE_ORDER = "key_is_pre_order";
        /* 直供商品是否为路碑API */
        String KEY_IS_LB_API = "key_is_lb_api";
        /**
         * 配送的类型
         */
        String KEY_ORDER_TYPE = "key_order_type";

        /**
         * DataKey fields omit static final, but as interface fields they are still public static
         * final constants. Most values here are lowercase; this one is mixed case. String keys
         * match exactly, so keep the value as it is, or data saved under it would be missed.
         */
        String KEY_CASH_STRATEGY = "KEY_Cash_Strategy";

        /**
         * 商品只具有最基本的属性
         */
        String KEY_CATALOG_BASE = "key_catalog_base";
        /**
         * 商品包含了订单中的部分内容
         */
        String KEY_CATALOG_MODEL = "key_catalog_model";
        /*商品详情 造数据*/
        String KEY_GOODS_LIST = "key_goods_list";
        /*存取优惠券列表数据*/
        String KEY_COUPON_LIST = "key_coupon_list";

        /*商品详情 优惠券*/
        String KEY_FAVORABLE_REMIND_TEXT = "key_favorable_remind_text";
        /* 抽奖页面的数据 */
        String KEY_VALIDATE_SCOPE = "key_validate_scope";

        /**
         * Every value in DataKey is currently distinct, and a new key must be distinct too. Two
         * constants sharing one value would address the same stored entry, so one key would end up
         * reading and overwriting another's data.
         */
        String KEY_UPDATE_SELF = "key_update_self";

        /* 设定返回来源 乱码大转盘 */
        String KEY_TRY_LUCK_FROM = "key_try_luck_from";

        /**
         * KEY_GUIDE_TYPE and KEY_GUIDE_POINTS below are separate keys with separate values, so
         * reading one never returns what was stored under the other. The stored string, not the
         * constant name, is what counts: KEY_SHOP_INFO's value differs in wording from its name.
         * Renaming a constant is harmless, while editing its value is not.
         */
        String KEY_GUIDE_TYPE = "key_guide_type";

        /**
         * 指导点的类型
         */
        String KEY_GUIDE_POINTS = "key_guide_points";

        /**
         * 保存订单确认商品页面的商品
         */
        String KEY_ORDER_CONFRIM_VIEW_GOODS = "key_order_confrim_view_goods";

        /**
         * 保存购物车的商品
         */
        String KEY_CART_GOODS = "key_cart_goods";

        /**
         * 缓存CacheKey
         */
        String KEY_CACHE_KEY_LIST = "key_cache_key_list";

        /**
         * 缓存Model
         */
        String KEY_ORDER_MODEL = "key_order_model";

        /**
         * 缓存商店详情Model
         */
        String KEY_SHOP_MODEL = "key_shop_model";


        /**
         * 缓存商店查询使用的信息
         */
        String KEY_SHOP_INFO = "key_shop_infromation";

        /**
         * 缓存商店账户信息
         */
        String KEY_SHOP_ACCOUNT = "KEY_shop_account";

        /**
         * 用户选择的商品信息仅仅是订单号
         */
        String KEY_ORDER_NO = "key_order_no";

        /**
         * 缓存座标
         */
        String KEY_CHANGE_LOCATION = "key_change_location";

        /**
         * 缓存选择的收货地址Model
         */
        String KEY_REC_ADDRESS = "key_receive_address";

        /**
         * 缓存选择的商品
         */
        String KEY_SHOP_GOODS = "key_shop_goods";

        /**
         * 缓存订单金额
         */
        String KEY_ORDER_AMOUNT = "key_order_amount";
        /**
         * 缓存选择的收货地址Model位置
         */
        String KEY_REC_ADDRESS_INDEX = "key_rec_address_index";

        /**
         * 缓存选择的优惠券
         */
        String KEY_COUPON_NO = "key_coupon_no";


        /**
         * Last DataKey entry. The CacheKey values below have no key_ prefix and use mixed case, so
         * as the two sets stand, no DataKey value coincides with a CacheKey value, and an entry
         * stored under a key from one set cannot be reached through a key from the other.
         */
        String KEY_VIEWPAGER_INDEX = "key_viewpager_index";


    }

    /**
     * 业务相关的key
     */
    interface CacheKey {

        /**
         * 0 = 货架不需要账户信息 1 = 货架需要获取用户的资金信息
         */
        static final String SHOW_REDEEM_FUNCTION = "ShowRedeemFunction";

        /**
         * 缓存的客服QQ号码
         */
        String CUSTOMER_QQ = "customerQQ";


        /**
         * 编辑订单电话以及语音提醒时间选择是否存在的key
         */
        String KEY_OBTAIN_AUDIO_TEL = "ValidateCodeDisplayPhone";

        /**
         * 好友邀请邀请好友页面
         */
        static final String KEY_INVITING_PAGE = "Invitecallback";

        /**
         * 好友邀请别的好友好友页面
         */
        static final String KEY_INVITED_PAGES = "Invitecallbackforfriends";
    }
}
