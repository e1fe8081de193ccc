/*
 * Holds one row containing a HomeFunctionLayout, looked up once in the constructor and exposed as
 * a public field for the binding code to fill.
 */
package com.ralsatix.dyd.adapter.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cytetor.personal.R;
import com.ralsatix.dyd.views.functrion.HomeFunctionLayout;

public class ShopFunctionViewHolder extends RecyclerView.ViewHolder{

	public HomeFunctionLayout mFunctionLayout;

	public ShopFunctionViewHolder(View itemView) {
		super(itemView);

		mFunctionLayout = (HomeFunctionLayout) itemView.findViewById(R.id.llyt_fun_menu);
	}
}
