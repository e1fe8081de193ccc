package com.ralsatix.dyd.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;

import com.cytetor.lib.base.utils.StringUtil;
import com.meiqia.core.MQManager;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.activity.AddAddressActivityV2;
import com.ralsatix.dyd.activity.AmapAddressSelectActivity;
import com.ralsatix.dyd.activity.CashCouponActivity;
import com.ralsatix.dyd.activity.ChangeLocationActivityV2;
import com.ralsatix.dyd.activity.FavorableListActivity;
import com.ralsatix.dyd.activity.GoodsSearchActivity;
import com.ralsatix.dyd.activity.GuideIndexActivity;
import com.ralsatix.dyd.activity.HtmlPageLoaderActivity;
import com.ralsatix.dyd.activity.IntroductionActivity;
import com.ralsatix.dyd.activity.LoginActivity;
import com.ralsatix.dyd.activity.MainActivity32;
import com.ralsatix.dyd.activity.OrderConfirmActivityV2;
import com.ralsatix.dyd.activity.OrderDetailActivity;
import com.ralsatix.dyd.activity.PayMethodActivity;
import com.ralsatix.dyd.activity.PaymentConfirmActivity;
import com.ralsatix.dyd.activity.ProvinceSelectActivity;
import com.ralsatix.dyd.activity.ReceiveAddressActivity;
import com.ralsatix.dyd.activity.WalletBalanceActivity;
import com.ralsatix.dyd.applicationclass.Member;
import com.ralsatix.dyd.applicationclass.ReceiveAddress;
import com.ralsatix.dyd.applicationclass.ShopGoods;
import com.ralsatix.dyd.applicationclass.ShopModel;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.applicationclass.entity.ShareVO;
import com.ralsatix.dyd.applicationclass.type.EUriType;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;
import com.ralsatix.dyd.views.GuideView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IntentManager {
    private static final String TAG = IntentManager.class.getSimpleName();
    /**
     * The holder class is initialised by the JVM on the first getInstance call, creating the
     * single instance then.
     */
    private static class IntentManagerHolder {
        private static final IntentManager instance = new IntentManager();
    }
    
    private IntentManager() {
    }
    
    public static IntentManager getInstance() {
        return IntentManagerHolder.instance;
    }
    
    /**
     * @param context context
     * @return MainActivity Intent
     */
    public static Intent getMainActivityIntent(Context context) {
        // Static, so callers can build the Intent without the singleton.
        return new Intent(context, MainActivity32.class);
    }
    
    /**
     * @param context context
     * @return MainActivity Intent, cls code [FLAG_ACTIVITY_CLEAR_TASK]
     */
    public static Intent getInitActivityIntent(Context context) {
        Intent intent = new Intent(context, MainActivity32.class);
        // CLEAR_TASK only takes effect together with NEW_TASK; the pair finishes every activity in
        // the task, leaving the main activity as its only screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
    
    public void goHtmlPageLoaderActivity(Context context, String url, String title, ShareVO shareData) {
        // A null context or a blank URL returns without starting anything.
        if (context == null || StringUtil.isNullorBlank(url)) {
            return;
        }
        Intent adWebIntent = new Intent(context, HtmlPageLoaderActivity.class);
        adWebIntent.addCategory("com.ralsatix.dyd.config.HTML5");
        // The keys url, share_data and title must match what HtmlPageLoaderActivity reads.
        adWebIntent.putExtra("url", url);
        adWebIntent.putExtra("share_data", shareData);
        adWebIntent.putExtra("title", title);
        context.startActivity(adWebIntent);
    }
    
    public void handleUriAction(Context context, String uri, String title) {
        // The URI is classified first; each type below decides whether it is opened natively, in
        // the in-app page loader, or only logged.
        EUriType uriType = PublicUtil.getUriType(uri);
        switch (uriType) {
            case URI_TYPE_ACTION:
                try {
                    // A generic VIEW intent lets the system pick a handler; when none resolves,
                    // the exception is logged and reported instead of crashing.
                    Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
                    context.startActivity(viewIntent);
                } catch (Exception e) {
                    XXLog.e(TAG, "uri error :" + uri);
                    StatisticsUtil.reportError(context, e.getMessage() + uri);
                }
                break;
            case URI_TYPE_UNKNOWN:
                XXLog.e(TAG, "uri is unknown :" + uri);
                break;
            case URI_TYPE_WEB_NORMAL:
                // A plain web URL opens with an empty title and an empty ShareVO.
                getInstance().goHtmlPageLoaderActivity(context, uri, "", new ShareVO());
                break;
            case URI_TYPE_WEB_PARAMS:
                // For URLs that carry parameters, the share data is parsed from the URL, and the
                // page loaded is shareData.getWebUrl(), not the raw URI.
                ShareVO shareData = ShareManager.getInstance().parseUrlParams(uri);
                goHtmlPageLoaderActivity(context, shareData.getWebUrl(), "", shareData);
                break;
            default:
                break;
        }
    }
    
    public void handleUriAction(Context context, String uri) {
        // Same routing, with an empty title.
        handleUriAction(context, uri, "");
    }
    
    /**
     * @param context context
     */
    public void goMainActivity(Context context) {
        if (context != null) {
            Intent mainIntent = new Intent(context, MainActivity32.class);
            context.startActivity(mainIntent);
        }
    }
    
    /**
     * go to IntroductionActivity.
     * @param context context
     */
    public void goIntroductionActivity(Context context) {
        if (context != null) {
            Intent mainIntent = new Intent(context, IntroductionActivity.class);
            context.startActivity(mainIntent);
        }
    }
    
    public void goShopGoodsListActivity(Context context, String shopId, String goodsClassId) {
        if (context != null && !StringUtil.isNullorBlank(shopId)) {
            String uriFormat = "dyd://native-app/goodslist/%s/%s";
            String uri = String.format(uriFormat, shopId, goodsClassId);
            Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(uri));
            // Setting the package keeps the deep link from resolving to another app.
            viewIntent.setPackage(context.getPackageName());
            context.startActivity(viewIntent);
        }
    }
    
    public void goChangeLocationActivity(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, ChangeLocationActivityV2.class);
            context.startActivity(intent);
        }
    }
    
    public void dialPhone(Context context, String phoneNum) {
        try {
            // DIAL only opens the dialer with the number filled in; it places no call. Failures to
            // start are logged.
            Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phoneNum));
            context.startActivity(phoneIntent);
        } catch (Exception e) {
            XXLog.e(TAG, e.getMessage(), e);
        }
    }
    
    public void goAmapAddressSelectActivity(Activity context, XXLocation curLocation) {
        if (context != null) {
            Intent intent = new Intent(context, AmapAddressSelectActivity.class);
            if (curLocation != null) {
                intent.putExtra("key_location", curLocation);
            }
            // This and goAddressSelectActivity both use request code 0, so the caller's
            // onActivityResult cannot tell them apart by code.
            context.startActivityForResult(intent, 0);
        }
    }
    
    public void goAddressSelectActivity(Activity context) {
        if (context != null) {
            Intent intent = new Intent(context, ProvinceSelectActivity.class);
            context.startActivityForResult(intent, 0);
        }
    }
    
    public void goAddAddressActivity(Context context) {
        // Delegates with a null address, so the Intent carries no key_receive_address extra.
        goAddAddressActivity(context, null);
    }
    
    public void goAddAddressActivity(Context context, ReceiveAddress receiveAddress) {
        if (context != null) {
            Intent intent = new Intent(context, AddAddressActivityV2.class);
            if (receiveAddress != null) {
                // The address extra is added only when present.
                intent.putExtra("key_receive_address", receiveAddress);
            }
            context.startActivity(intent);
        }
    }
    
    public void goItemDetailActivity(Context context, String shopId, String goodsId,int goodsType) {
        // Delegates with isActivity set to false.
        goItemDetailActivity(context, shopId, goodsId, false, goodsType);
    }
    
    public void goItemDetailActivity(Context context, String shopId, String goodsId, boolean isActivity,int goodsType) {
        if (context != null) {
            // A blank shopId or goodsId is logged at debug level and nothing is started.
            if (StringUtil.isNullorBlank(shopId)) {
                XXLog.d(TAG, "go item detail shopId is null");
            } else if (StringUtil.isNullorBlank(goodsId)) {
                XXLog.d(TAG, "go item detail goodsId is null");
            } else {
                if(StringUtil.isNullorBlank(""+goodsType)){
                    goodsType = 0;
                }
                String uri = String.format("dyd://native-app/goodsdetails/%s/%s/%s", shopId, goodsId, goodsType);
                Uri schemeUri = Uri.parse(uri);
                Intent viewIntent = new Intent("android.intent.action.VIEW", schemeUri);
                viewIntent.setPackage(context.getPackageName());
                context.startActivity(viewIntent);
            }
        }
    }
    
    public void goModifyOrderDetailAddress(Context context, String orderNo, ReceiveAddress address) {
        // Unlike the other address methods, this one neither checks the context for null nor skips
        // a null address.
        Intent intent = new Intent(context, AddAddressActivityV2.class);
        intent.putExtra("key_receive_address", address);
        intent.putExtra("key_order_no", orderNo);
        context.startActivity(intent);
    }
    
    public void goFavorableListActivity(Context context, String shopId, String readme, List<ShopGoods> shopGoods) {
        Intent intent = new Intent(context, FavorableListActivity.class);
        intent.putExtra("KEY_shop_account", shopId);
        intent.putExtra("key_favorable_remind_text", readme);
        // The list is cast to the raw ArrayList type, so the caller must pass an ArrayList whose
        // elements are Parcelable, or the cast or the put fails.
        intent.putParcelableArrayListExtra("key_shop_goods", (ArrayList) shopGoods);
        context.startActivity(intent);
    }

    public void gotoUserAgreementActivity(Context context) {
        // The agreement URL comes from the system configuration and is shown under a fixed title.
        String pageUrl = SystemConfigManager.getInstance().getAgreementPage();
        Intent intent = new Intent(context, HtmlPageLoaderActivity.class);
        intent.putExtra("url", pageUrl);
        intent.putExtra("title", "用户协议");
        context.startActivity(intent);
    }
    
    public void goOrderConfirmActivity(Activity context, int requestCode, ShopModel shopModel,
            int orderNo, SparseArray viewGoods, SparseArray cartGoods) {
        if (context != null) {
            Intent intent = new Intent(context, OrderConfirmActivityV2.class);
            intent.putExtra("key_shop_model", shopModel);
            // Intent has no direct put method for SparseArray, so both goods arrays travel in a
            // Bundle that putExtras merges into the Intent.
            Bundle bundle = new Bundle();
            bundle.putSparseParcelableArray("key_cart_goods", cartGoods);
            bundle.putSparseParcelableArray("key_order_confrim_view_goods", viewGoods);
            intent.putExtras(bundle);
            // The order number is passed as an int here, while other screens receive it as a
            // String.
            intent.putExtra("key_order_no", orderNo);
            // The caller's request code is returned to its onActivityResult.
            context.startActivityForResult(intent, requestCode);
        }
    }
    
    public void goReceiveAddressActivity(Activity context, String shopId, int receiveAddressIndex, int requestCode) {
        if (context != null) {
            Intent intent = new Intent(context, ReceiveAddressActivity.class);
            intent.putExtra("KEY_shop_account", shopId);
            intent.putExtra("key_rec_address_index", receiveAddressIndex);
            context.startActivityForResult(intent, requestCode);
        }
    }
    
    public void goCashCouponActivityForResult(Activity context, int orderType, String shopId, String couponNo, 
            double orderAmount, SparseArray cartGoods, int requestCode) {
        if (context != null) {
            Intent intent = new Intent(context, CashCouponActivity.class);
            // When shopId is blank, the key_shop_account extra is omitted entirely rather than
            // sent empty.
            if(!StringUtil.isNullorBlank(shopId)){
                intent.putExtra("KEY_shop_account", shopId);
            }
            intent.putExtra("key_coupon_no", couponNo);
            intent.putExtra("key_order_amount", orderAmount);
            // The goods bundle is attached only when cart goods exist.
            if (cartGoods != null) {
                Bundle bundle = new Bundle();
                bundle.putSparseParcelableArray("key_goods_list", cartGoods);
                intent.putExtras(bundle);
            }
            // The order type is always sent, whatever the shop and goods values.
            intent.putExtra("key_order_type", orderType);
            context.startActivityForResult(intent, requestCode);
        }
    }
    
    /**
     * 选择支付方式
     * @param context Activity
     * @param shopId 店铺ID
     * @param payType 支付方式
     * @param isConfigCoupon 是否可使用优惠券
     * @param requestCode 请求码
     */
    public void goPayMethodActForResult(Activity context, String shopId, int payType, boolean isConfigCoupon, int requestCode) {
        if (context != null) {
            Intent intent = new Intent(context, PayMethodActivity.class);
            // shopId is sent only when non-blank; paymode and isConfigUseCoupon are always sent.
            if(!StringUtil.isNullorBlank(shopId)){
                intent.putExtra("shopId", shopId);
            }
            intent.putExtra("paymode", payType);
            intent.putExtra("isConfigUseCoupon", isConfigCoupon);
            context.startActivityForResult(intent, requestCode);
        }
    }
    
    /**
     * 钱包余额
     * @param context Activity
     * @param oldBalance 当前钱包余额
     * @param requestCode 请求码
     */
    public void goWalletBalanceActForResult(Activity context, double oldBalance, int requestCode) {
        if (context != null) {
            Intent intent = new Intent(context, WalletBalanceActivity.class);
            // Passes the current balance under walletBalance; the new value returns through
            // onActivityResult with the caller's request code.
            intent.putExtra("walletBalance", oldBalance);
            context.startActivityForResult(intent, requestCode);
        }
    }
    
    public void goPaymentConfirmActivity(Context context, String orderNo, double payAmount, int payType, boolean isDirectPay) {
        // No null check on the context, unlike the Activity-based starters above.
        Intent intent = new Intent(context, PaymentConfirmActivity.class);
        intent.putExtra("orderNo", orderNo);
        intent.putExtra("payAmount", payAmount);
        intent.putExtra("payType", payType);
        intent.putExtra("directPay", isDirectPay);
        context.startActivity(intent);
    }
    
    public void goOrderDetailActivity(Context context, String orderNo) {
        // No null check on the context, unlike the Activity-based starters above.
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderNo", orderNo);
        context.startActivity(intent);
    }
    
    public void goGoodsSearchActivity(Context context, String shopId){
        if (context != null) {
            Intent intent = new Intent(context, GoodsSearchActivity.class);
            // Uses the same KEY_shop_account key as the other shop-scoped screens.
            intent.putExtra("KEY_shop_account", shopId);
            context.startActivity(intent);
        }
    }

    public void goGuideIndexActivity(Context context, String guideUpdateJson, GuideView.EGuideViewType... guideTypes){
        // Returns when the context, JSON or guide types are missing, or when no types are given.
        if(context == null || StringUtil.isNullorBlank(guideUpdateJson) || guideTypes == null || guideTypes.length == 0){
            return;
        }
        // The varargs are copied into an ArrayList so the list can go into the Intent as a
        // Serializable extra, since both ArrayList and the enum values are Serializable.
        List<GuideView.EGuideViewType> list = new ArrayList<>();
        for(int i = 0; i < guideTypes.length; i++ ){
            list.add(guideTypes[i]);
        }
        Intent intent = new Intent(context,GuideIndexActivity.class);
        intent.putExtra("key_guide_type", (Serializable)list);
        // The guide points stay a raw JSON string; GuideIndexActivity parses them.
        intent.putExtra("key_guide_points",guideUpdateJson);
        context.startActivity(intent);
    }

    /**
     * No null check on the context, unlike the Activity-based starters above.
     */
    public void gotoLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        context.startActivity(intent);
    }

    public void gotoChatActivity(Context context) {
        MQIntentBuilder builder = new MQIntentBuilder(context);
        // The member is read from preferences; when one is stored, its name, avatar URL and phone
        // number are passed to the chat SDK as client info, and without one the chat opens with no
        // client info.
        Member member = PreferenceUtil.getMemberInfo();
        if (member != null) {
            HashMap<String, String> clientInfo = new HashMap<>();
            clientInfo.put("name", member.getUsername());
            clientInfo.put("avatar", member.getHeadPicURL());
            clientInfo.put("tel", member.getPhoneNumber());
            builder.setClientInfo(clientInfo);
        }
        // The Intent is built only after the client info is set, so that info goes into the
        // Intent.
        Intent chatIntent = builder.build();
        // A push opens the chat from the receiver's context, which is no activity.
        if (!(context instanceof Activity)) {
            chatIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chatIntent);
        // Runs after the chat activity starts, so the push registration does not delay the launch.
        enableOfflineMessage(context);
    }

    private void enableOfflineMessage(Context context) {
        MQManager mqManager = MQManager.getInstance(context);
        // Registers the push client id with the chat SDK as the device token, then opens the SDK's
        // service.
        mqManager.registerDeviceToken(DydApplication.sPushClientId, null);
        mqManager.openMeiqiaService();
    }
}
