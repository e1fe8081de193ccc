/*
 * Shows a row for the case with no shop nearby; its change-location button opens the
 * location-change screen through IntentManager, using the row's own context.
 */
package com.ralsatix.dyd.adapter.vh;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.applicationclass.GoodsListItemNoShop;
import com.ralsatix.dyd.manager.IntentManager;

public class NoShopNearbyViewHolder extends RecyclerView.ViewHolder {
	public View mVJoinLineRoot;
	public TextView mTvHotLine;

	public NoShopNearbyViewHolder(View itemView) {
		super(itemView);
		// The click handler is attached once in the constructor because it uses no item data, so
		// rebinding never needs to replace it.
		itemView.findViewById(R.id.btn_no_shop_change_location).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentManager.getInstance().goChangeLocationActivity(itemView.getContext());
			}
		});
	}

	public void bindNoShopData(GoodsListItemNoShop the_item, Context context) {
		DydApplication.getJoinHotLine();
	}
}
