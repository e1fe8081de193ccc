/*
 * Shows a row of after-sales action buttons for a return or exchange request and reports taps to
 * one callback. The buttons are inflated and wired once at construction, and each tap sends its
 * own enum value to the listener if one has been set. Callers push state in through setViewStatus.
 * It reads the comment flags and the last entry of the request's process list, then uses that
 * entry's apply style and message style to choose which buttons are visible. In some states it
 * also splits the row width among three buttons and sets their backgrounds.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.ReturnGoodsProcess;
import com.ralsatix.dyd.applicationclass.entity.ReturnGoodsInfoVO;

import java.util.List;

/**
 * Horizontal container whose children come from the inflated layout. Its only mutable state is the
 * eight button references and the listener. Visibilities, backgrounds and widths stay as the last
 * setViewStatus call left them until another call changes them.
 */
public class CustomReturnGoodsActionGroup extends LinearLayout {

    /**
     * Values compared against the isReturnGoods argument of setViewStatus. Only the
     * PROCESS_USER_CANCEL_APPLY cases read it.
     */
    private static final int CAN_NOT_RETURN_GOODS = 0;
    private static final int ALLOW_RETURN_GOODS = 1;

    /**
     * Apply style 1 selects the first switch in setViewStatus. Every other value, 2 included,
     * selects the second switch.
     */
    private static final int APPLY_TYPE_RETURN_GOODS = 1;
    private static final int APPLY_TYPE_REPLACE_GOODS = 2;

    /**
     * 售后流程的消息类型(messageStyle)，根据最新一条流程的消息类型决定显示哪些操作按钮
     */
    public static final int PROCESS_SHOP_HANDLE_BEFORE = 0;
    public static final int PROCESS_SHOP_HANDLE_UNTREATED = 100;
    public static final int PROCESS_SHOP_HANDLE_AGREE = 101;
    public static final int PROCESS_SHOP_HANDLE_REFUSED = 102;
    public static final int PROCESS_USER_TAKE_DELIVERY = 201;
    public static final int PROCESS_USER_CANCEL_APPLY = 202;
    public static final int PROCESS_SHOP_SEND_GOODS = 103;
    public static final int PROCESS_SHOP_MESSAGE = 104;
    public static final int PROCESS_WAIT_CS_HANDLE = 300;
    public static final int PROCESS_CS_HANDLE = 301;
    /**
     * This and PROCESS_CS_HANDLE_SUCCESS are both 302, so a case on either name matches the same
     * message style. A single switch can't list both as case labels, because that would be a
     * duplicate case.
     */
    public static final int PROCESS_SC_HANDLE_SUCCESS = 302;
    public static final int PROCESS_CS_HANDLE_SUCCESS = 302;
    public static final int PROCESS_CS_HANDLE_FAILED = 303;

    /**
     * Each field is looked up by id in initView and is non-null afterwards only if the inflated
     * layout contains that id. mBtnCheckComment is never matched by a switch case in
     * setViewStatus.
     */
    private Button mBtnRevokeApply, mBtnUpdateApply, mBtnMessage, mBtnComment, mBtnLinkShop, mBtnApplyCsHandle,
            mBtnReSubmitApply, mBtnCheckComment;
    /**
     * Stays null until setOnClickListener(OnReturnGoodsButtonGroupClickListener) is called. Taps
     * before then are dropped by the null checks in each handler.
     */
    private OnReturnGoodsButtonGroupClickListener mListener;


    /**
     * All three constructors call initView after super, so every inflation path ends up with the
     * same children and click wiring.
     */
    public CustomReturnGoodsActionGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CustomReturnGoodsActionGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomReturnGoodsActionGroup(Context context) {
        super(context);
        initView(context);
    }

    /**
     * View.inflate with this as root adds the layout's views directly under this LinearLayout. The
     * findViewById calls must come after inflation, or they find nothing. If an id were absent,
     * the matching setOnClickListener call below would throw a NullPointerException.
     */
    private void initView(Context context) {
        View.inflate(context, R.layout.layout_btn_group_return_goods, this);

        mBtnRevokeApply = (Button) findViewById(R.id.btn_revoke_apply_return_goods);
        mBtnUpdateApply = (Button) findViewById(R.id.btn_update_apply_return_goods);
        mBtnMessage = (Button) findViewById(R.id.btn_message_return_goods);
        mBtnComment = (Button) findViewById(R.id.btn_comment_apply_return_goods);
        mBtnLinkShop = (Button) findViewById(R.id.btn_link_shop_apply_return_goods);
        mBtnApplyCsHandle = (Button) findViewById(R.id.btn_apply_cs_apply_return_goods);
        mBtnReSubmitApply = (Button) findViewById(R.id.btn_re_apply_return_goods);
        mBtnCheckComment = (Button) findViewById(R.id.btn_check_comment_apply_return_goods);

        // Each handler checks mListener at click time rather than capturing it. A listener set
        // after construction, or replaced later, is the one that receives the event.
        mBtnRevokeApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReturnGoodsBtnGroupClickListener(OnReturnGoodsButtonGroupClickListener.ReturnGoodsBtnGroupClickType
                            .REVOKEAPPLY);
                }
            }
        });

        mBtnUpdateApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReturnGoodsBtnGroupClickListener(OnReturnGoodsButtonGroupClickListener.ReturnGoodsBtnGroupClickType
                            .UPDATEAPPLY);
                }
            }
        });

        mBtnMessage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReturnGoodsBtnGroupClickListener(OnReturnGoodsButtonGroupClickListener.ReturnGoodsBtnGroupClickType
                            .MESSAGE);
                }
            }
        });

        mBtnComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReturnGoodsBtnGroupClickListener(OnReturnGoodsButtonGroupClickListener.ReturnGoodsBtnGroupClickType
                            .COMMENT);
                }
            }
        });

        // The link-shop button reports LINKCUSTOMERSERVICE, not a type named after the shop.
        mBtnLinkShop.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReturnGoodsBtnGroupClickListener(OnReturnGoodsButtonGroupClickListener.ReturnGoodsBtnGroupClickType
                            .LINKCUSTOMERSERVICE);
                }
            }
        });

        mBtnReSubmitApply.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReturnGoodsBtnGroupClickListener(OnReturnGoodsButtonGroupClickListener.ReturnGoodsBtnGroupClickType
                            .RESUBMIT);
                }
            }
        });

        mBtnApplyCsHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReturnGoodsBtnGroupClickListener(OnReturnGoodsButtonGroupClickListener.ReturnGoodsBtnGroupClickType
                            .APPLYCSHANDLE);
                }
            }
        });

        mBtnCheckComment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReturnGoodsBtnGroupClickListener(OnReturnGoodsButtonGroupClickListener.ReturnGoodsBtnGroupClickType
                            .CHECKCOMMENT);
                }
            }
        });
    }

    /**
     * Expects a non-null returnGoodsInfoVO, because getIsAllowComment is called on it before
     * anything else. The method returns nothing and only changes child visibilities, backgrounds
     * and layout widths.
     */
    public void setViewStatus(ReturnGoodsInfoVO returnGoodsInfoVO, int isReturnGoods) {
        int commentVisibility;
        // Computed once and reused by nearly every case. Whether the comment button appears
        // depends on the allow-comment flag, not on which state is active.
        if (returnGoodsInfoVO.getIsAllowComment()) {
            commentVisibility = VISIBLE;
        } else {
            commentVisibility = GONE;
        }
        int checkCommentVisibility;
        // The check-comment button shows only when getIsCommented is exactly 1. Any other number
        // hides it.
        if (returnGoodsInfoVO.getIsCommented() == 1) {
            //已参与过评论
            checkCommentVisibility = VISIBLE;
        } else {
            //未参与过评论
            checkCommentVisibility = GONE;
        }
        // Applied before the process checks, so the check-comment button updates even when the
        // method returns early or the process list is empty.
        mBtnCheckComment.setVisibility(checkCommentVisibility);

        // The newest step is taken to be the last list element. A null or empty list leaves
        // process null, so only the check-comment button changes.
        List<ReturnGoodsProcess> processes = returnGoodsInfoVO.getProcessList();
        ReturnGoodsProcess process = null;
        if (processes != null && processes.size() > 0) {
            process = processes.get(processes.size() - 1);
        }
        if (process != null) {
            //最新流程为商家留言时不改变按钮状态
            if (process.getMessageStyle() == PROCESS_SHOP_MESSAGE) {
                // Returning here keeps every other button exactly as the previous call set it.
                return;
            }
            //按最新流程的消息类型(messageStyle)显示操作按钮
            if (process.getApplyStyle() == APPLY_TYPE_RETURN_GOODS) {
                // Message styles with no case in this switch go to default, for example 103 and
                // 201. Style 104 never reaches here because of the early return.
                switch (process.getMessageStyle()) {
                    case PROCESS_SHOP_HANDLE_BEFORE:
                        mBtnRevokeApply.setVisibility(VISIBLE);
                        mBtnUpdateApply.setVisibility(VISIBLE);
                        mBtnMessage.setVisibility(VISIBLE);
                        mBtnComment.setVisibility(GONE);
                        mBtnApplyCsHandle.setVisibility(GONE);
                        mBtnLinkShop.setVisibility(GONE);
                        mBtnReSubmitApply.setVisibility(GONE);
                        // The buttons fill the first two slots at 35% each and the third at 30%,
                        // and all three are visible here. The three-button backgrounds are
                        // therefore applied.
                        setBtnGroupWidths(mBtnRevokeApply, mBtnUpdateApply, mBtnMessage);
                        break;
                    case PROCESS_SHOP_HANDLE_UNTREATED:
                        mBtnRevokeApply.setVisibility(GONE);
                        mBtnUpdateApply.setVisibility(GONE);
                        mBtnMessage.setVisibility(GONE);
                        mBtnComment.setVisibility(commentVisibility);
                        mBtnApplyCsHandle.setVisibility(GONE);
                        mBtnLinkShop.setVisibility(GONE);
                        mBtnReSubmitApply.setVisibility(GONE);
                        // The comment button takes the background that the revoke button uses as
                        // the left slot.
                        mBtnComment.setBackgroundResource(R.drawable
                                .bg_btn_revoke_apply_return_goods);

                        break;
                    case PROCESS_SHOP_HANDLE_AGREE:
                        mBtnRevokeApply.setVisibility(GONE);
                        mBtnUpdateApply.setVisibility(GONE);
                        mBtnMessage.setVisibility(GONE);
                        mBtnComment.setVisibility(commentVisibility);
                        mBtnApplyCsHandle.setVisibility(GONE);
                        mBtnLinkShop.setVisibility(GONE);
                        mBtnReSubmitApply.setVisibility(GONE);
                        mBtnComment.setBackgroundResource(R.drawable
                                .bg_btn_revoke_apply_return_goods);

                        break;
                    case PROCESS_SHOP_HANDLE_REFUSED:
                        mBtnRevokeApply.setVisibility(VISIBLE);
                        mBtnUpdateApply.setVisibility(GONE);
                        mBtnMessage.setVisibility(GONE);
                        mBtnComment.setVisibility(commentVisibility);
                        mBtnApplyCsHandle.setVisibility(GONE);
                        mBtnLinkShop.setVisibility(GONE);
                        mBtnReSubmitApply.setVisibility(VISIBLE);
                        // The third width slot goes to the comment button when it is visible,
                        // otherwise to check-comment. Example: with comment not allowed and
                        // isCommented 0, neither third candidate is visible. The widths are still
                        // set, but the backgrounds are left as they were.
                        setBtnGroupWidths(mBtnRevokeApply, mBtnReSubmitApply, mBtnComment
                                .getVisibility() == VISIBLE ?
                                mBtnComment : mBtnCheckComment);
                        break;
                    // Styles 300 and 301 share one button set.
                    case PROCESS_WAIT_CS_HANDLE:
                    case PROCESS_CS_HANDLE:
                        mBtnRevokeApply.setVisibility(VISIBLE);
                        mBtnUpdateApply.setVisibility(GONE);
                        mBtnMessage.setVisibility(GONE);
                        mBtnComment.setVisibility(commentVisibility);
                        mBtnApplyCsHandle.setVisibility(GONE);
                        mBtnLinkShop.setVisibility(GONE);
                        mBtnReSubmitApply.setVisibility(VISIBLE);
                        setBtnGroupWidths(mBtnRevokeApply, mBtnReSubmitApply, mBtnComment);
                        break;
                    case PROCESS_USER_CANCEL_APPLY:
                        mBtnRevokeApply.setVisibility(GONE);
                        mBtnUpdateApply.setVisibility(GONE);
                        mBtnMessage.setVisibility(GONE);
                        mBtnComment.setVisibility(GONE);
                        mBtnApplyCsHandle.setVisibility(GONE);
                        mBtnLinkShop.setVisibility(GONE);
                        // Any value other than ALLOW_RETURN_GOODS hides resubmit, leaving no action
                        // buttons at all.
                        mBtnReSubmitApply.setVisibility(isReturnGoods == ALLOW_RETURN_GOODS ?
                                VISIBLE : GONE);
                        mBtnReSubmitApply.setBackgroundResource(R.drawable
                                .bg_btn_revoke_apply_return_goods);
                        break;
                    // 302 matches both success constants. 302 and 303 share the comment-only
                    // layout.
                    case PROCESS_CS_HANDLE_SUCCESS:
                    case PROCESS_CS_HANDLE_FAILED:
                        mBtnRevokeApply.setVisibility(GONE);
                        mBtnUpdateApply.setVisibility(GONE);
                        mBtnMessage.setVisibility(GONE);
                        mBtnComment.setVisibility(commentVisibility);
                        mBtnApplyCsHandle.setVisibility(GONE);
                        mBtnLinkShop.setVisibility(GONE);
                        mBtnReSubmitApply.setVisibility(GONE);
                        mBtnComment.setBackgroundResource(R.drawable
                                .bg_btn_revoke_apply_return_goods);
                        break;
                    // Shows only the comment button when comments are allowed. Revoke, update,
                    // message, apply-cs, link-shop and resubmit are all hidden.
                    default:
                        mBtnRevokeApply.setVisibility(GONE);
                        mBtnUpdateApply.setVisibility(GONE);
                        mBtnMessage.setVisibility(GONE);
                        mBtnComment.setVisibility(commentVisibility);
                        mBtnApplyCsHandle.setVisibility(GONE);
                        mBtnLinkShop.setVisibility(GONE);
                        mBtnReSubmitApply.setVisibility(GONE);
                        mBtnComment.setBackgroundResource(R.drawable
                                .bg_btn_revoke_apply_return_goods);
                        break;
                }
            } else {
                // Unlike the first switch, this one has cases for 103 (shop sent goods) and 201
                // (user took delivery). Styles 303 and 104 have no case here. 104 never arrives
                // because of the early return, so 303 falls to default.
                switch (process.getMessageStyle()) {
                    case PROCESS_SHOP_HANDLE_BEFORE:
                        mBtnRevokeApply.setVisibility(VISIBLE);
                        mBtnUpdateApply.setVisibility(VISIBLE);
                        mBtnMessage.setVisibility(VISIBLE);
                        mBtnComment.setVisibility(GONE);
                        mBtnApplyCsHandle.setVisibility(GONE);
                        mBtnLinkShop.setVisibility(GONE);
                        mBtnReSubmitApply.setVisibility(GONE);
                        setBtnGroupWidths(mBtnRevokeApply, mBtnUpdateApply,
                                mBtnMessage);
                        break;
                    case PROCESS_SHOP_HANDLE_UNTREATED:
                        mBtnRevokeApply.setVisibility(GONE);
                        mBtnUpdateApply.setVisibility(GONE);
                        mBtnMessage.setVisibility(GONE);
                        mBtnComment.setVisibility(commentVisibility);
                        mBtnApplyCsHandle.setVisibility(GONE);
                        mBtnLinkShop.setVisibility(GONE);
                        mBtnReSubmitApply.setVisibility(GONE);
                        mBtnComment.setBackgroundResource(R.drawable
                                .bg_btn_revoke_apply_return_goods);

                        break;
                    case PROCESS_SHOP_HANDLE_AGREE:
                        mBtnRevokeApply.setVisibility(GONE);
                        mBtnUpdateApply.setVisibility(GONE);
                        mBtnMessage.setVisibility(GONE);
                        mBtnComment.setVisibility(commentVisibility);
                        // Only this state shows the apply-cs-handle button. No width or background
                        // call is made, so the buttons keep the sizes and backgrounds set by an
                        // earlier call.
                        mBtnApplyCsHandle.setVisibility(VISIBLE);
                        mBtnLinkShop.setVisibility(GONE);
                        mBtnReSubmitApply.setVisibility(GONE);
                        break;
                    case PROCESS_SHOP_HANDLE_REFUSED:
                        mBtnRevokeApply.setVisibility(VISIBLE);
                        mBtnUpdateApply.setVisibility(GONE);
                        mBtnMessage.setVisibility(GONE);
                        mBtnComment.setVisibility(commentVisibility);
                        mBtnApplyCsHandle.setVisibility(GONE);
                        mBtnLinkShop.setVisibility(GONE);
                        mBtnReSubmitApply.setVisibility(VISIBLE);
                        setBtnGroupWidths(mBtnRevokeApply, mBtnReSubmitApply, mBtnComment
                                .getVisibility() == VISIBLE ?
                                mBtnComment : mBtnCheckComment);

                        break;
                    // Styles 103 and 201 show the same buttons: link-shop plus comment when
                    // allowed.
                    case PROCESS_SHOP_SEND_GOODS:
                        mBtnRevokeApply.setVisibility(GONE);
                        mBtnUpdateApply.setVisibility(GONE);
                        mBtnMessage.setVisibility(GONE);
                        mBtnComment.setVisibility(commentVisibility);
                        mBtnApplyCsHandle.setVisibility(GONE);
                        mBtnLinkShop.setVisibility(VISIBLE);
                        mBtnReSubmitApply.setVisibility(GONE);
                        break;
                    case PROCESS_USER_TAKE_DELIVERY:
                        mBtnRevokeApply.setVisibility(GONE);
                        mBtnUpdateApply.setVisibility(GONE);
                        mBtnMessage.setVisibility(GONE);
                        mBtnComment.setVisibility(commentVisibility);
                        mBtnApplyCsHandle.setVisibility(GONE);
                        mBtnLinkShop.setVisibility(VISIBLE);
                        mBtnReSubmitApply.setVisibility(GONE);
                        break;
                    case PROCESS_USER_CANCEL_APPLY:
                        mBtnRevokeApply.setVisibility(GONE);
                        mBtnUpdateApply.setVisibility(GONE);
                        mBtnMessage.setVisibility(GONE);
                        mBtnComment.setVisibility(GONE);
                        mBtnApplyCsHandle.setVisibility(GONE);
                        mBtnLinkShop.setVisibility(GONE);
                        mBtnReSubmitApply.setVisibility(isReturnGoods == ALLOW_RETURN_GOODS ?
                                VISIBLE : GONE);
                        mBtnReSubmitApply.setBackgroundResource(R.drawable
                                .bg_btn_revoke_apply_return_goods);
                        break;
                    case PROCESS_WAIT_CS_HANDLE:
                        boolean isChanged = false;
                        // The loop scans every step, not only the latest one. The list is non-null
                        // here because process came from it. Example: styles [0, 101, 300] set
                        // isChanged, so only comment shows. Styles [0, 102, 300] leave it false,
                        // so revoke and resubmit show.
                        for (ReturnGoodsProcess returnGoodsProcess : returnGoodsInfoVO.getProcessList()) {
                            if (returnGoodsProcess.getMessageStyle() == PROCESS_SHOP_HANDLE_AGREE) {
                                isChanged = true;
                            }
                        }
                        //流程中出现过商家同意的记录时只显示评论按钮
                        if (isChanged) {
                            mBtnRevokeApply.setVisibility(GONE);
                            mBtnUpdateApply.setVisibility(GONE);
                            mBtnMessage.setVisibility(GONE);
                            mBtnComment.setVisibility(commentVisibility);
                            mBtnApplyCsHandle.setVisibility(GONE);
                            mBtnLinkShop.setVisibility(GONE);
                            mBtnReSubmitApply.setVisibility(GONE);
                            mBtnComment.setBackgroundResource(R.drawable
                                    .bg_btn_revoke_apply_return_goods);

                        } else {
                            mBtnRevokeApply.setVisibility(VISIBLE);
                            mBtnUpdateApply.setVisibility(GONE);
                            mBtnMessage.setVisibility(GONE);
                            mBtnComment.setVisibility(commentVisibility);
                            mBtnApplyCsHandle.setVisibility(GONE);
                            mBtnLinkShop.setVisibility(GONE);
                            mBtnReSubmitApply.setVisibility(VISIBLE);
                            // Widths are set only when comment is visible. In that case comment
                            // sits in the middle slot and takes the update background, and
                            // resubmit takes the 30% slot and the message background.
                            if (commentVisibility == VISIBLE)
                                setBtnGroupWidths(mBtnRevokeApply, mBtnComment, mBtnReSubmitApply);
                        }
                        break;
                    // Matches 302 only. 303 has no case in this switch and goes to default.
                    case PROCESS_CS_HANDLE_SUCCESS:
                        mBtnRevokeApply.setVisibility(GONE);
                        mBtnUpdateApply.setVisibility(GONE);
                        mBtnMessage.setVisibility(GONE);
                        mBtnComment.setVisibility(commentVisibility);
                        mBtnApplyCsHandle.setVisibility(GONE);
                        mBtnLinkShop.setVisibility(VISIBLE);
                        mBtnReSubmitApply.setVisibility(GONE);
                        break;
                    // Shows the same buttons as the not-changed 300 case, but makes no width call.
                    case PROCESS_CS_HANDLE:
                        mBtnRevokeApply.setVisibility(VISIBLE);
                        mBtnUpdateApply.setVisibility(GONE);
                        mBtnMessage.setVisibility(GONE);
                        mBtnComment.setVisibility(commentVisibility);
                        mBtnApplyCsHandle.setVisibility(GONE);
                        mBtnLinkShop.setVisibility(GONE);
                        mBtnReSubmitApply.setVisibility(VISIBLE);
                        break;
                    default:
                        mBtnRevokeApply.setVisibility(GONE);
                        mBtnUpdateApply.setVisibility(GONE);
                        mBtnMessage.setVisibility(GONE);
                        mBtnComment.setVisibility(commentVisibility);
                        mBtnApplyCsHandle.setVisibility(GONE);
                        mBtnLinkShop.setVisibility(GONE);
                        mBtnReSubmitApply.setVisibility(GONE);
                        mBtnComment.setBackgroundResource(R.drawable
                                .bg_btn_revoke_apply_return_goods);

                        break;
                }
            }
        }
    }

    /**
     * Splits the group's measured width 35/35/30 between the three buttons, truncating each share.
     * Example: 1000 px gives 350, 350 and 300. 999 px gives 349, 349 and 299, which leaves a pixel
     * or two unassigned.
     */
    private void setBtnGroupWidths(Button left, Button middle, Button right) {
        // This is the width from the group's most recent measure pass. If the group has not been
        // measured yet, the value is 0 and every share becomes 0.
        int totalWidth = getMeasuredWidth();
        ViewGroup.LayoutParams params;
        // This changes the existing LayoutParams object in place, then sets it back so the change
        // triggers a new layout.
        params = left.getLayoutParams();
        params.width = (int) (totalWidth * 0.35);
        left.setLayoutParams(params);

        params = middle.getLayoutParams();
        params.width = (int) (totalWidth * 0.35);
        middle.setLayoutParams(params);

        params = right.getLayoutParams();
        params.width = (int) (totalWidth * 0.3);
        right.setLayoutParams(params);

        // Backgrounds change only when all three buttons are visible. Otherwise the buttons keep
        // their previous backgrounds.
        if (left.getVisibility() == VISIBLE &&
                middle.getVisibility() == VISIBLE &&
                right.getVisibility() == VISIBLE) {
            left.setBackgroundResource(R.drawable
                    .bg_btn_revoke_apply_return_goods);
            middle.setBackgroundResource(R.drawable
                    .bg_btn_update_apply_return_goods);
            right.setBackgroundResource(R.drawable
                    .bg_btn_message_return_goods);
        }
    }

    /**
     * This is an overload by parameter type, separate from
     * View.setOnClickListener(OnClickListener). It doesn't make the group itself clickable; it
     * only stores the callback for the eight buttons. Passing null silences them.
     */
    public void setOnClickListener(OnReturnGoodsButtonGroupClickListener listener) {
        mListener = listener;
    }

    /**
     * Callback contract for the button row, where each enum constant is tied to exactly one
     * button.
     */
    public interface OnReturnGoodsButtonGroupClickListener {
        enum ReturnGoodsBtnGroupClickType {
            REVOKEAPPLY, UPDATEAPPLY, MESSAGE, COMMENT, RESUBMIT, LINKCUSTOMERSERVICE,
            APPLYCSHANDLE, CHECKCOMMENT
        }

        /**
         * Called once per tap, on the thread that delivers the click, with the tapped button's
         * type.
         */
        void onReturnGoodsBtnGroupClickListener(ReturnGoodsBtnGroupClickType type);
    }
}
