/*
 * Feeds a ListView with saved locations, one address per row, and shows a section title above a
 * row when its location type starts a new group. Every change to the list calls
 * notifyDataSetChanged so the view redraws. Grouping relies on rows of one type sitting next to
 * each other.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.XXLocation;
import com.ralsatix.dyd.applicationclass.type.ELocationType;

import java.util.ArrayList;
import java.util.List;

public class LocationHistoryAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Starts empty so getCount works before data arrives; the second constructor and update may
	 * swap in the caller's own list object.
	 */
	private List<XXLocation> mHistories = new ArrayList<XXLocation>();

	public LocationHistoryAdapter(Context context) {
		mContext = context;
	}

	public LocationHistoryAdapter(Context context,
								  List<XXLocation> histories) {
		mContext = context;
		if (histories != null) {
			mHistories = histories;
		}
	}

	public List<XXLocation> getData() {
		return mHistories;
	}

	/**
	 * Inserts the batch before index, so index may run from 0 to getCount(); a null or empty batch
	 * changes nothing and skips the redraw.
	 */
	public void add(int index, List<XXLocation> histories) {
		if (histories != null && !histories.isEmpty()) {
			mHistories.addAll(index, histories);
			notifyDataSetChanged();
		}
	}

	public void add(List<XXLocation> histories) {
		if (histories != null && !histories.isEmpty()) {
			mHistories.addAll(histories);
			notifyDataSetChanged();
		}
	}

	public void update(List<XXLocation> histories) {
		// A null or empty list is ignored, so update cannot empty the adapter; clear does that.
		if (histories != null && !histories.isEmpty()) {
			mHistories = histories;
			notifyDataSetChanged();
		}
	}

	public void clear() {
		mHistories.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mHistories.size();
	}

	@Override
	public XXLocation getItem(int position) {
		return mHistories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return System.identityHashCode(getItem(position).getId());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_change_location, parent, false);
			ViewHolder holder = new ViewHolder();
			holder.mmTitle = (TextView) convertView
					.findViewById(R.id.tv_item_location_history_title);
			holder.mmContent = (TextView) convertView
					.findViewById(R.id.tv_item_location_history);
			holder.mmTitleContentLine = convertView
					.findViewById(R.id.tv_title_content_line);
			convertView.setTag(holder);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();
		XXLocation location = getItem(position);
		// Each branch sets title visibility because recycled rows keep the last row's state. Row 0
		// always shows a title. For types HISTORY_TYPE, HISTORY_TYPE, NEARBY_TYPE, NEARBY_TYPE,
		// titles appear on rows 0 and 2 only.
		if (position == 0) {
			holder.mmTitle.setVisibility(View.VISIBLE);
			holder.mmTitleContentLine.setVisibility(View.VISIBLE);
			holder.mmTitle.setText(getViewTitle(getItem(0)));
		} else {
			// A type change shows a title only for NEARBY_TYPE or an unlisted type; a change into
			// either history type stays untitled.
			if (location.getLocationType() != getItem(position - 1)
					.getLocationType()) {
				switch (ELocationType.valueOf(location.getLocationType())) {
				case HISTORY_ORDER_TYPE:
				case HISTORY_TYPE:
					holder.mmTitle.setVisibility(View.GONE);
					holder.mmTitleContentLine.setVisibility(View.GONE);
					break;
				case NEARBY_TYPE:
				default:
					holder.mmTitle.setVisibility(View.VISIBLE);
					holder.mmTitleContentLine.setVisibility(View.VISIBLE);
					holder.mmTitle.setText(getViewTitle(getItem(position)));
					break;
				}
			} else {
				holder.mmTitle.setVisibility(View.GONE);
				holder.mmTitleContentLine.setVisibility(View.GONE);
			}
		}
		holder.mmContent.setText(getItem(position).getAddress());
		return convertView;
	}

	/**
	 * Both history types and any unlisted type share one title, and NEARBY_TYPE gets its own.
	 */
	private String getViewTitle(XXLocation location) {
		String title;
		switch (ELocationType.valueOf(location.getLocationType())) {
		case HISTORY_ORDER_TYPE:
			title = "历史定位";
			break;
		case NEARBY_TYPE:
			title = "附近";
			break;
		case HISTORY_TYPE:
		default:
			title = "历史定位";
			break;
		}
		return title;
	}

	private static class ViewHolder {
		public TextView mmTitle;
		public TextView mmContent;
		public View mmTitleContentLine;
	}
}
