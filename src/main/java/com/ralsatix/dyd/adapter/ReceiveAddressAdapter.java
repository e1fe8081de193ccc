/*
 * Renders a list of receive addresses. Each row shows the name, the phone, the address text with
 * an optional type icon, and the joined province-city-district line. The row background depends on
 * both selection and whether the address is within range. getView reuses recycled rows through a
 * ViewHolder tag and fills them from the ReceiveAddress at that position. getAddressSpanned builds
 * the icon-bearing address text through Html.fromHtml.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.ReceiveAddress;

import java.util.List;

public class ReceiveAddressAdapter extends BaseAdapter {

    private Context mContext;
    private List<ReceiveAddress> mReceiveAddressList;

    public ReceiveAddressAdapter(Context context, List<ReceiveAddress> list) {
        mContext = context;
        mReceiveAddressList = list;
    }

    @Override
    public int getCount() {
        return mReceiveAddressList.size();
    }

    @Override
    public Object getItem(int position) {
        return mReceiveAddressList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Views are looked up once per inflated row; a recycled convertView already carries its
        // holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_receive_address_list, parent, false);
            ViewHolder mViewHolder = new ViewHolder();
            convertView.setTag(mViewHolder);
            mViewHolder.mTvReceiveName = (TextView) convertView.findViewById(R.id.tv_order_confirm_receive_name);
            mViewHolder.mTvReceivePhone = (TextView) convertView.findViewById(R.id.tv_receive_phone);
            mViewHolder.mTvReceiveAddress = (TextView) convertView.findViewById(R.id.tv_recieve_address);
            mViewHolder.mIvWithIn = (ImageView) convertView.findViewById(R.id.iv_receive_addr_within);
            mViewHolder.mRLReceiveAddress = (RelativeLayout) convertView.findViewById(R.id.rl_receive_address_root);
            mViewHolder.mLlDwdzRoot = (LinearLayout) convertView.findViewById(R.id.ll_dwdz_layout_root);
            mViewHolder.mTvDwdz = (TextView) convertView.findViewById(R.id.tv_receive_dwdz);

        }

        ViewHolder mViewHolder = (ViewHolder)convertView.getTag();

        ReceiveAddress receiveAddress = (ReceiveAddress) getItem(position);
        mViewHolder.mTvReceiveName.setText(receiveAddress.getReceiveName());
        mViewHolder.mTvReceivePhone.setText(receiveAddress.getReceivePhone());

        // address type: 1 = company, 2 = home
        switch (receiveAddress.getAddrType()) {
            case 1:
                mViewHolder.mTvReceiveAddress.setText(getAddressSpanned(receiveAddress.getAddress(), R.drawable.ic_addr_company));
                break;
            case 2:
                mViewHolder.mTvReceiveAddress.setText(getAddressSpanned(receiveAddress.getAddress(), R.drawable.ic_addr_home));
                break;
            // Any other type value shows the address as plain text with no trailing icon.
            default:
                mViewHolder.mTvReceiveAddress.setText(receiveAddress.getAddress());
                break;
        }

        // Province, city and district are joined with no separator; StringBuilder writes a null
        // part as the text null.
        StringBuilder dwdzBuilder = new StringBuilder();
        dwdzBuilder.append(receiveAddress.getProvince()).append(receiveAddress.getCity()).append(receiveAddress.getDistrict());
        mViewHolder.mTvDwdz.setText(dwdzBuilder.toString());

        // This background choice is replaced by the block below, which sets the background again
        // in every case.
        if (receiveAddress.isSelected()) {
            mViewHolder.mRLReceiveAddress.setBackgroundResource(R.drawable.bg_receive_address_selected);
        } else {
            mViewHolder.mRLReceiveAddress.setBackgroundResource(R.drawable.selector_receive_address);
        }

        // The marker image is shown only when the address is not within range.
        mViewHolder.mIvWithIn.setVisibility(receiveAddress.isWithIn() ? View.GONE : View.VISIBLE);

        // Within-range rows switch between the selected and normal backgrounds; rows not within
        // range always get the no-within background, whether selected or not.
        if (receiveAddress.isWithIn()) {
            if (receiveAddress.isSelected()) {
                mViewHolder.mRLReceiveAddress.setBackgroundResource(R.drawable.bg_receive_address_selected);
            } else {
                mViewHolder.mRLReceiveAddress.setBackgroundResource(R.drawable.selector_receive_address);
            }
        } else {
            mViewHolder.mRLReceiveAddress.setBackgroundResource(R.drawable.bg_receive_address_no_within_selected);
        }

        return convertView;
    }

    /**
     * Builds the address followed by a space and an inline image. The ImageGetter ignores the
     * tag's source and always returns the drawable for resId, so the single img tag yields that
     * icon.
     */
    private Spanned getAddressSpanned(String address, final int resId) {

        return Html.fromHtml(address + " <img src=''/>", new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Drawable drawable = mContext.getResources().getDrawable(resId);
                // Bounds must be set before the drawable is placed in the span, or it has zero
                // size and draws nothing; intrinsic size keeps the icon at its natural dimensions.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        }, null);
    }

    /**
     * Caches each row's child views so getView avoids repeated findViewById calls on recycled
     * rows.
     */
    private static class ViewHolder {
        public TextView mTvReceiveName;
        public TextView mTvReceivePhone;
        public TextView mTvReceiveAddress;
        public ImageView mIvWithIn;
        public RelativeLayout mRLReceiveAddress;
        public LinearLayout mLlDwdzRoot;
        public TextView mTvDwdz;
    }
}
