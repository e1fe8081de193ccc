/*
 * RecyclerView adapter that lists areas for one step of an address picker and labels each row with
 * the area's dqmc. The area type fixed in the constructor decides which OnSelectedAddressListener
 * method a tapped row calls, passing that area's dqbm and dqmc. The listener is supplied
 * afterwards through setSelectedAddressListener.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.func.OnSelectedAddressListener;
import com.ralsatix.dyd.net.response.SelectAddressResponse;

import java.util.List;

public class AddressSelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Kept as the caller's list; the row count and binding read it directly.
     */
    private List<SelectAddressResponse.Area> mItems;
    /**
     * 1 routes taps to selectCity, 2 to selectDistrict and 3 to confirmAddress; any other value
     * makes rows ignore taps.
     */
    private final int mAreaType;
    private LayoutInflater mInflater;
    private OnSelectedAddressListener selectedAddressListener;

    /**
     * Construct and initialize the RecyclerViewAdapter
     *
     * @param context  context
     * @param items    areas to show
     * @param areaType areatype
     */
    public AddressSelectedAdapter(Context context, List<SelectAddressResponse.Area> items, int areaType) {
        this.mContext = context;
        this.mItems = items;
        this.mAreaType = areaType;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_area, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 int position) {
        // onCreateViewHolder only ever makes ItemViewHolder, so this check passes for every holder
        // it created.
        if (holder instanceof ItemViewHolder) {
            bindItemViewHolder((ItemViewHolder) holder, position);
        }
    }

    private void bindItemViewHolder(ItemViewHolder holder,
                                    int position) {
        final SelectAddressResponse.Area item = mItems.get(position);
        holder.mTvAreaName.setText(item.getDqmc());
        // The listener field is read when the row is tapped, not when it is bound, so it must be
        // set before the first tap; the handler does not check it for null.
        holder.mVwGroups.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (mAreaType) {
                    case 1:
                        selectedAddressListener.selectCity(item.getDqbm(),
                                item.getDqmc());
                        break;
                    case 2:
                        selectedAddressListener.selectDistrict(
                                item.getDqbm(), item.getDqmc());
                        break;
                    case 3:
                        selectedAddressListener.confirmAddress(item.getDqbm(), item.getDqmc());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    public void setSelectedAddressListener(OnSelectedAddressListener selectedAddressListener) {
        this.selectedAddressListener = selectedAddressListener;
    }

    private static class ItemViewHolder extends RecyclerView.ViewHolder {
        public View mVwGroups;
        public TextView mTvAreaName;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // The whole rlt_area_groups view is the tap target, not just the name text.
            mVwGroups = itemView.findViewById(R.id.rlt_area_groups);
            mTvAreaName = (TextView) itemView.findViewById(R.id.tv_area_name);
        }
    }

}
