/*
 * Binds one member-zone row of a RecyclerView. It has a header that switches between a logged-out
 * prompt and the member's avatar, name and status badges, and below it a privilege list that is
 * rebuilt from a row layout on every bind. The constructor looks up the child views once.
 * bindMemberInfoViewData fills them from a MemberZoneMemberItem, header first and then privileges.
 * bindAction routes the login and charge clicks to an adapter listener. Holders are recycled, so
 * the bind paths set visibilities explicitly in both directions instead of relying on the layout's
 * defaults.
 */
package com.ralsatix.dyd.adapter.vh;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.lib.base.utils.ObjectUtil;
import com.cytetor.personal.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralsatix.dyd.adapter.MemberRecyclerAdapter;
import com.ralsatix.dyd.applicationclass.MemberInfo;
import com.ralsatix.dyd.applicationclass.MemberPrivilege;
import com.ralsatix.dyd.applicationclass.MemberZoneMemberItem;
import com.ralsatix.dyd.util.CircularImage;
import com.ralsatix.dyd.util.StatisticsUtil;

import java.util.List;

public class MemberInfoViewHolder extends RecyclerView.ViewHolder {

	private static final String TAG = "MemberInfoViewHolder";
	private View mVwMemberInfoGroups;
	private CircularImage mCiMemberPhoto;
	private View mVwMemberFlag;
	private View mVwMemberImage;
	private View mVwExpiredMemberImage;
	private TextView mTvMemberName;
	private View mVwMemberLevelGroups;
	private TextView mTvMemberLevel;
	private Button mTvMemberCharge;
	private Button mTvMemberRegister;
	private View mVwNotLoginGroups;
	private Button mTvMemberLogin;
	private LinearLayout mLltMemberPrivilegeGroups;
	/**
	 * Avatar loading options shared by every bind of this holder. The default user drawable shows
	 * while loading and also when the URL is empty. resetViewBeforeLoading clears the view first,
	 * so a recycled row does not keep showing the previous member's photo while the new one loads.
	 */
	private DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ic_pic_urer_default)
			.showImageForEmptyUri(R.drawable.ic_pic_urer_default)
			.resetViewBeforeLoading(true)// 设置图片在加载前是否重置、复位
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
			.build();

	/**
	 * Each cast assumes the inflated layout uses the matching widget class at that id; a mismatch
	 * fails here with a ClassCastException rather than later during a bind.
	 */
	public MemberInfoViewHolder(View itemView) {
		super(itemView);
		mVwMemberInfoGroups = itemView.findViewById(R.id.llt_member_info_groups);
		mCiMemberPhoto = (CircularImage) itemView.findViewById(R.id.iv_member_customer_photo);
		mVwMemberFlag = itemView.findViewById(R.id.rlt_member_flag);
		mVwMemberImage = itemView.findViewById(R.id.iv_member_image);
		mVwExpiredMemberImage = itemView.findViewById(R.id.iv_expired_member_image);
		mTvMemberName = (TextView) itemView.findViewById(R.id.tv_member_name);
		mVwMemberLevelGroups = itemView.findViewById(R.id.llt_member_level_groups);
		mTvMemberLevel = (TextView) itemView.findViewById(R.id.tv_member_level);
		mTvMemberCharge = (Button) itemView.findViewById(R.id.tv_member_charge);
		mTvMemberRegister = (Button) itemView.findViewById(R.id.btn_member_register);
		mVwNotLoginGroups = itemView.findViewById(R.id.llt_not_login_groups);
		mTvMemberLogin = (Button) itemView.findViewById(R.id.btn_member_login);
		mLltMemberPrivilegeGroups = (LinearLayout) itemView.findViewById(R.id.llt_member_privilege_groups);
	}

	/**
	 * A null item returns without touching any view, so the row keeps whatever the previous bind
	 * showed.
	 */
	public void bindMemberInfoViewData(Context context, MemberZoneMemberItem mmItem) {
		if (mmItem != null) {
			bindMemberInfo(mmItem.getMemberInfo());
			bindMemberPrivilegeData(context, mmItem.getVipPrivilegeList());
		}
	}

	/**
	 * A null MemberInfo is the logged-out case. When logged in, hyzt 0 hides the flag and level
	 * and offers register. Any other value shows the flag and level text, and sftxxf 1 shows the
	 * charge button. Within that branch, hyzt 1 shows the member badge and every other nonzero
	 * value shows the expired badge.
	 */
	private void bindMemberInfo(MemberInfo memberInfo) {
		if (memberInfo == null) {// 未登录
			mVwMemberInfoGroups.setVisibility(View.GONE);
			mVwNotLoginGroups.setVisibility(View.VISIBLE);
		} else {// 已登录
			mVwNotLoginGroups.setVisibility(View.GONE);
			mVwMemberInfoGroups.setVisibility(View.VISIBLE);
			// 用户头像
			ImageLoader.getInstance().displayImage(memberInfo.getYhtx(), mCiMemberPhoto, mOptions);
			// 用户昵称
			mTvMemberName.setText(memberInfo.getYhmc());
			// Worked case: with hyzt 2 and sftxxf 1, this test fails, the level text and charge
			// button appear, and the check on hyzt 1 below falls through to the expired image.
			if (memberInfo.getHyzt() == 0) { // 会员状态：0未开通，1已开通，2已过期
				// INVISIBLE rather than GONE, so the flag keeps its space in the layout while
				// hidden.
				mVwMemberFlag.setVisibility(View.INVISIBLE);
				mVwMemberLevelGroups.setVisibility(View.GONE);

				mTvMemberRegister.setVisibility(View.VISIBLE);
			} else {
				mVwMemberFlag.setVisibility(View.VISIBLE);
				// 会员状态名称
				mTvMemberLevel.setText(memberInfo.getZtms());
				mVwMemberLevelGroups.setVisibility(View.VISIBLE);

				mTvMemberRegister.setVisibility(View.GONE);

				// 是否显示续费和开通选项，0=不显示，1=显示
				if ((memberInfo).getSftxxf() == 1) {
					mTvMemberCharge.setVisibility(View.VISIBLE);
				} else {
					mTvMemberCharge.setVisibility(View.GONE);
				}
				if (memberInfo.getHyzt() == 1) {
					mVwMemberImage.setVisibility(View.VISIBLE);
					mVwExpiredMemberImage.setVisibility(View.GONE);
				} else {
					mVwMemberImage.setVisibility(View.GONE);
					mVwExpiredMemberImage.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	/**
	 * Old rows are removed first; without this a recycled holder would append a second copy of the
	 * privileges on every bind. When ObjectUtil.isEmpty reports the list empty, the container is
	 * simply left empty.
	 */
	private void bindMemberPrivilegeData(Context context, List<MemberPrivilege> privilegeList) {
		mLltMemberPrivilegeGroups.removeAllViews();
		if (!ObjectUtil.isEmpty(privilegeList)) {
			for (MemberPrivilege item : privilegeList) {
				// The container is passed as parent so the row gets LinearLayout layout params,
				// but attachToRoot is false because addView below does the attaching. A fresh view
				// is inflated for each entry on each bind.
				View view = LayoutInflater.from(context).inflate(R.layout.item_member_zone_privilege_list, mLltMemberPrivilegeGroups, false);
				SimpleDraweeView mmSdvPrivilegeImage = (SimpleDraweeView) view.findViewById(R.id.iv_member_zone_privilege_image);
				TextView mmTvPrivilegeTitle = (TextView) view.findViewById(R.id.tv_member_zone_privilege_title);

				mmSdvPrivilegeImage.setImageURI(Uri.parse(item.getXtlj()));
				mmTvPrivilegeTitle.setText(item.getZbt());
				mLltMemberPrivilegeGroups.addView(view);
			}
		}
	}

	/**
	 * Listeners are rebuilt on each call, and a null listener turns the login and charge callbacks
	 * into no-ops.
	 */
	public void bindAction(final MemberRecyclerAdapter.OnMemberActionListener mOnMemberActionListener) {
		View.OnClickListener loginListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnMemberActionListener != null)
					mOnMemberActionListener.onLogin();
			}
		};
		mTvMemberLogin.setOnClickListener(loginListener);
		// The whole logged-out group acts as a login target, not only its button.
		mVwNotLoginGroups.setOnClickListener(loginListener);
		// 会员信息部分，点击相关会员充值页面
		View.OnClickListener memberChargeListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mOnMemberActionListener != null)
					mOnMemberActionListener.onMemberCharge();
				// The statistics event is recorded even when no listener is set.
				StatisticsUtil.onEvent(view.getContext(), R.string.dyd_event_vip_click_buy_vip);
			}
		};
		// The info group, the charge button and the register button all lead to the same charge
		// callback.
		mVwMemberInfoGroups.setOnClickListener(memberChargeListener);
		mTvMemberCharge.setOnClickListener(memberChargeListener);
		mTvMemberRegister.setOnClickListener(memberChargeListener);
	}
}
