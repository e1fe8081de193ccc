/*
 * Holds one banner row of a RecyclerView: it finds a ViewFlow carousel and its CircleFlowIndicator
 * in the item view, links them, and gives the carousel a HomeBannerAdapter built over this
 * holder's own mHomeBanners list.
 */
package com.ralsatix.dyd.adapter.vh;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cytetor.personal.R;
import com.ralsatix.dyd.adapter.HomeBannerAdapter;
import com.ralsatix.dyd.applicationclass.HomeBanner;
import com.ralsatix.dyd.views.viewflow.CircleFlowIndicator;
import com.ralsatix.dyd.views.viewflow.ViewFlow;

import java.util.ArrayList;
import java.util.List;

public class BannerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public ViewFlow mViewFlow;
    public CircleFlowIndicator mFlowIndicator;
    /**
     * The list is created by the field initializer, which runs before the constructor body, so the
     * adapter always receives a non-null, initially empty list.
     */
    public List<HomeBanner> mHomeBanners = new ArrayList<HomeBanner>();
    public HomeBannerAdapter mViewFlowAdapter;

    public BannerViewHolder(View itemView) {
        super(itemView);
        mViewFlow = (ViewFlow) itemView.findViewById(R.id.vf_home_banner);
        mFlowIndicator = (CircleFlowIndicator) itemView.findViewById(R.id.indicator_home_banner);
        mViewFlow.setFlowIndicator(mFlowIndicator);
        mViewFlowAdapter = new HomeBannerAdapter(itemView.getContext(), mHomeBanners);
        mViewFlow.setAdapter(mViewFlowAdapter);
    }

    @Override
    public void onClick(View v) {
        
    }
}
