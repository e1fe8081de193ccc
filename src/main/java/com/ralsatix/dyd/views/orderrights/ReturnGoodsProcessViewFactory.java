/*
 * Picks the card view for a return-goods process from its message style code. getViewByTag
 * switches on getMessageStyle, builds the matching BaseProcessView subclass with the application
 * context, and returns it as a plain View. The constants are the recognised codes, named by stage:
 * shop, user, customer service, refund and free order. Gaps between the codes, and any code not
 * listed, fall through to null. Two codes can share a class, and the class for a code doesn't
 * always match its constant's name, so check the switch before adding a case.
 */
package com.ralsatix.dyd.views.orderrights;

import android.view.View;

import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.ReturnGoodsProcess;

/**
 * 退换货（维权）进度详情factory
 */
public class ReturnGoodsProcessViewFactory {
    /**
     * 商户处理状态：未处理
     */
    public static final int STATUS_SHOP_HANDLE_BEFORE = 0;
    /**
     * 商户处理状态：未处理
     */
    public static final int STATUS_SHOP_UNTREATED = 100;
    /**
     * 商户处理状态：同意退货
     */
    public static final int STATUS_SHOP_HANDLE_AGREE = 101;
    /**
     * 商户处理状态：拒绝退货
     */
    public static final int STATUS_SHOP_HANDLE_REFUSED = 102;
    /**
     * 商户处理状态：已发货
     */
    public static final int STATUS_SHOP_SEND_GOODS = 103;
    /**
     * 商家留言
     */
    public static final int STATUS_SHOP_MESSAGE = 104;


    /**
     * 用户取消申请
     */
    public static final int STATUS_USER_CANCEL_APPLY = 202;
    /**
     * 等待快递员代取
     */
    public static final int STATUS_USER_TAKE_DELIVERY = 201;


    /**
     * 等待客服处理
     */
    public static final int STATUS_WAIT_CS_HANDLE = 300;
    /**
     * 客服处理状态
     */
    public static final int STATUS_CS_HANDLE = 301;
    /**
     * 客服处理状态:成功受理
     */
    public static final int STATUS_CS_HANDLE_SUCCESS = 302;
    /**
     * 客服处理状态:审核不成功
     */
    public static final int STATUS_CS_HANDLE_FAILED = 303;

    /**
     * 客服处理状态：免单
     */
    public static final int STATUS_ORDER_FREE = 304;


    /**
     * 退款申请成功
     */
    public static final int STATUS_REFUND_SUCCESS = 400;

    /**
     * 获取免单信息
     */
    public static final int STATUS_FREE_ORDER = 500;
    /**
     * 免单成功
     */
    public static final int STATUS_FREE_ORDER_SUCCESS = 501;

    /**
     * 按状态获取对应的进度View
     *
     * @param process ProcessStatus
     * @return View，未知状态时为null
     */
    public static View getViewByTag(ReturnGoodsProcess process) {
        // Stays null when no case matches, which is why the return value can be null.
        View viewGroup = null;
        // process must not be null, and the code must match a constant exactly.
        switch (process.getMessageStyle()) {
            // Code 0 and code 100 carry the same label but build different cards:
            // WaitHandleProcessView for 0, ShopUntreatedProcessView for 100.
            case STATUS_SHOP_HANDLE_BEFORE:
                // Every case builds with the application context from DydApplication, not a
                // caller's context, so each card resolves its resources and theme through that
                // context.
                viewGroup = new WaitHandleProcessView(
                        DydApplication.getDydApplicationContext(), process);
                break;
            case STATUS_SHOP_UNTREATED:
                viewGroup = new ShopUntreatedProcessView(
                        DydApplication.getDydApplicationContext(), process);
                break;
            case STATUS_SHOP_HANDLE_AGREE:
                viewGroup = new ShopAgreeProcessView(
                        DydApplication.getDydApplicationContext(), process);
                break;
            case STATUS_SHOP_HANDLE_REFUSED:
                viewGroup = new ShopRefusedProcessView(
                        DydApplication.getDydApplicationContext(), process);
                break;
            case STATUS_SHOP_SEND_GOODS:
                viewGroup = new ShopSendGoodsProcessView(
                        DydApplication.getDydApplicationContext(), process);
                break;
            case STATUS_SHOP_MESSAGE:
                viewGroup = new ShopMessageProcessView(
                        DydApplication.getDydApplicationContext(), process);
                break;
            // 202 and 201 are declared in reverse order; only exact matches matter to the switch,
            // not case order.
            case STATUS_USER_CANCEL_APPLY:
                viewGroup = new UserCancelApplyProcessView(
                        DydApplication.getDydApplicationContext(), process);
                break;
            case STATUS_USER_TAKE_DELIVERY:
                viewGroup = new UserTakeDeliveryProcessView(
                        DydApplication.getDydApplicationContext(), process);
                break;
            case STATUS_WAIT_CS_HANDLE:
                viewGroup = new WaitCsHandleProcessView(
                        DydApplication.getDydApplicationContext(), process);
                break;
            // Codes 301 to 303 give the in-progress, accepted and failed customer-service cards,
            // in that order.
            case STATUS_CS_HANDLE:
                viewGroup = new CsHandleProcessView(
                        DydApplication.getDydApplicationContext(), process);
                break;
            case STATUS_CS_HANDLE_SUCCESS:
                viewGroup = new CsHandleSuccessProcessView(
                        DydApplication.getDydApplicationContext(), process);
                break;
            case STATUS_CS_HANDLE_FAILED:
                viewGroup = new CsHandleFailedProcessView(
                        DydApplication.getDydApplicationContext(), process);
                break;
            // Code 304 builds CsHandleSuccessFreeOrderProcessView, not FreeOrderProcessView, even
            // though its constant is named for a free order.
            case STATUS_ORDER_FREE:
                viewGroup = new CsHandleSuccessFreeOrderProcessView(
                        DydApplication.getDydApplicationContext(), process);
                break;
            case STATUS_REFUND_SUCCESS:
                viewGroup = new RefundSuccessProcessView(
                        DydApplication.getDydApplicationContext(), process);
                break;
            // 500 and 501 both build FreeOrderProcessView, so the card for either code shows
            // whatever its process data holds.
            case STATUS_FREE_ORDER:
                viewGroup = new FreeOrderProcessView(
                        DydApplication.getDydApplicationContext(), process);
                break;
            case STATUS_FREE_ORDER_SUCCESS:
                viewGroup = new FreeOrderProcessView(
                        DydApplication.getDydApplicationContext(), process);
                break;
            // Any other code, such as 105 or 203, builds nothing.
            default:
                break;
        }
        // Callers must check for null before adding the result to a layout.
        return viewGroup;
    }
}
