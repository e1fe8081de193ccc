/*
 * Lists payment methods, one row per PaymentType, each showing an icon, a name, a check mark and a
 * grey coupon tip. Two caller-set flags drive the look: isNewUser picks both the row layout and
 * the icon set, and isConfigUseCoupon decides whether coupon tips appear. Both should be set
 * before the list binds, since the layout is fixed when a row is first inflated and recycled rows
 * keep it.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.PaymentType;
import com.ralsatix.dyd.config.Configuration;

import java.util.List;

public class PaymentAdapter extends BaseAdapter {
    private Context mContext;
    private List<PaymentType> mData;
    /**
     * Set to true while inflating a row if any item has the COD type; nothing in this class sets
     * it back to false.
     */
    boolean isContainCOD ;//判断是否包含货到付款


    public PaymentAdapter(Context context, List<PaymentType> data) {
        mContext = context;
        mData = data;
    }


    /**
     * Chooses between the two layouts and the two icon sets; false by default.
     */
    private boolean isNewUser;

    public void setNewUser(boolean isNewUser) {
        this.isNewUser = isNewUser;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public PaymentType getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID follows the PaymentType object itself rather than its position.
        return System.identityHashCode(getItem(position));
    }

    private static class ViewHolder {
        ImageView payIcon;
        TextView payType;
        View dividerLine;
        CheckedTextView checkText;
        TextView payTypeTip;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The COD scan runs only when a row is inflated, not on every bind.
            for (int i = 0; i < getCount(); i++) {
                PaymentType payMethod = mData.get(i);
                int type = payMethod.getPayType();
                if (type == Configuration.PAY_TYPE_COD) {
                    isContainCOD = true;
                    break;
                }
            }
            int i;
            // The layout is chosen once per inflated view, and a recycled view keeps the layout it
            // was created with.
            if (isNewUser) {
                i = R.layout.item_payment_list_for_order;
            } else {
                i = R.layout.item_payment_list_for_old_order;
            }

            //通过LayoutInflater装入一个布局文件
            convertView = LayoutInflater.from(mContext).inflate(i, parent, false);
            //声明一个ViewHolder对象
            ViewHolder holder = new ViewHolder();
            holder.payIcon = (ImageView) convertView.findViewById(R.id.iv_pay_type_icon);
            holder.payType = (TextView) convertView.findViewById(R.id.tv_pay_type_name);
            holder.dividerLine = convertView.findViewById(R.id.pay_divider_line_view);
            holder.checkText = (CheckedTextView) convertView.findViewById(R.id.ct_payment_selected);
            //显示灰色文字提示语
            holder.payTypeTip = (TextView) convertView.findViewById(R.id.tv_pay_type_tip);
            convertView.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();
        PaymentType item = getItem(position);

        // The tip starts hidden on every bind so a recycled row does not keep an earlier tip.
        holder.payTypeTip.setVisibility(View.GONE);
        // The check mark mirrors the item's own checked flag.
        holder.checkText.setChecked(item.isChecked());

        int type = item.getPayType();
        String payMethodTip="";
        switch (type) {
            case Configuration.PAY_TYPE_COD:
                // 货到付款 设置icon
                int codIconId;
                if (isNewUser) {
                    codIconId = R.drawable.ic_pay_method_cod;
                } else {
                    codIconId = R.drawable.ic_pay_method_old_cod;
                }
                holder.payIcon.setImageResource(codIconId);
                payMethodTip = mContext.getString(R.string.ocp_can_not_use_coupon);
                // New users see the can-not-use-coupon tip on the COD row only, and only when
                // coupons are switched off.
                if(isNewUser && !isConfigUseCoupon) {
                    holder.payTypeTip.setVisibility(View.VISIBLE);
                    holder.payTypeTip.setText(payMethodTip);
                }
                break;

            case Configuration.PAY_TYPE_ALIPAY:
                int aliIconId;
                if (isNewUser) {
                    aliIconId = R.drawable.ic_pay_method_ali;
                } else {
                    aliIconId = R.drawable.ic_pay_method_old_ali;

                }
                holder.payIcon.setImageResource(aliIconId);
                // The ALIPAY, WEIXIN and CMB rows carry the can-use-coupon text, which is shown
                // only by the old-user rule below.
                payMethodTip = mContext.getString(R.string.ocp_can_use_coupon);
                break;

            case Configuration.PAY_TYPE_WEIXIN:
                int weixinIconId;
                if (isNewUser) {
                    weixinIconId = R.drawable.ic_pay_method_weixin;
                } else {
                    weixinIconId = R.drawable.ic_pay_method_old_weixin;

                }
                holder.payIcon.setImageResource(weixinIconId);
                payMethodTip = mContext.getString(R.string.ocp_can_use_coupon);
                break;
            case Configuration.PAY_TYPE_CMB:
                // 设置icon
                int cmbIconId;
                if (isNewUser) {
                    cmbIconId = R.drawable.ic_pay_method_cmb;
                } else {
                    cmbIconId = R.drawable.ic_pay_method_cmb_old;

                }
                holder.payIcon.setImageResource(cmbIconId);
                payMethodTip = mContext.getString(R.string.ocp_can_use_coupon);

                break;
        }

        //如果是老用户，但是当前这个不能用优惠券的时候，要灰色显示。
        if(!isConfigUseCoupon && !isNewUser  && isContainCOD){
            holder.payTypeTip.setVisibility(View.VISIBLE);
            holder.payTypeTip.setText(payMethodTip);
        }
        // getPayTextId is a string resource ID, resolved through the row's resources.
        String tipText = convertView.getResources().getString(item.getPayTextId());
        holder.payType.setText(tipText);

        // The divider is hidden only on the last row.
        if (position == getCount() - 1) {
            holder.dividerLine.setVisibility(View.GONE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Coupons count as allowed until the caller says otherwise, so by default no tip appears
     * through either rule.
     */
    private boolean isConfigUseCoupon = true;

    public void setIsConfigUseCoupon(boolean configUseCoupon) {
        isConfigUseCoupon = configUseCoupon;
    }

}
