/*
 * Shows catalog groups and their child catalogs from a CatalogModel as an expandable list.
 * Children are not stored per group: a child belongs to a group when its getSjlmxh equals the
 * group's getLmxh, ignoring case. Counting and fetching children therefore scan the whole child
 * list on each call. Group rows are styled by expanded or checked state.
 * getGroupAndChildPositionByCatalogId maps a catalog id back to a (group, child) position pair.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.CatalogChild;
import com.ralsatix.dyd.applicationclass.CatalogGroup;
import com.ralsatix.dyd.applicationclass.CatalogModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 商家商品目录的Adapter
 * 
 */
public class ShopGoodsCatalogAdapter extends BaseExpandableListAdapter { 
	private static final String TAG = ShopGoodsCatalogAdapter.class.getSimpleName();
	private Context mContext;
	private CatalogModel mData;
	
	public ShopGoodsCatalogAdapter(Context context, CatalogModel data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getGroupCount() {
		// Group positions are plain indexes into getCatalogGroups.
		return mData.getCatalogGroups().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Counts the children whose parent id matches this group's id; for example, children with
		// parent ids G1, g1 and G2 give group G1 a count of 2.
		List<CatalogGroup> catalogGroups = mData.getCatalogGroups();
		CatalogGroup catalogGroup = catalogGroups.get(groupPosition);
		List<CatalogChild> catalogChildren = mData.getCatalogChildren();
		int count = 0;
		for(CatalogChild catalogChild : catalogChildren) {
			if (catalogChild.getSjlmxh().equalsIgnoreCase(catalogGroup.getLmxh())) {
				count++;
			}
		}
		
		return count;
	}

	@Override
	public CatalogGroup getGroup(int groupPosition) {
		return mData.getCatalogGroups().get(groupPosition);
	}

	@Override
	public synchronized CatalogChild getChild(int groupPosition, int childPosition) {
		String parentCatalogGroupId = getGroup(groupPosition).getLmxh();
		
		List<CatalogChild> res = new ArrayList<CatalogChild>();
		
		List<CatalogChild> catalogChildren = mData.getCatalogChildren();
		for(CatalogChild catalogChild : catalogChildren) {
			if (parentCatalogGroupId.equalsIgnoreCase(catalogChild.getSjlmxh())) {
				res.add(catalogChild);
			}
		}
		
		return res.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves, so a child's id repeats across groups.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_goods_list_catalog_parent, parent, false);
			GroupHolder holder = new GroupHolder();
			holder.mmIvGroupIndicator = (ImageView) convertView.findViewById(R.id.iv_item_shop_goods_catalog_group_indicator);
			holder.mmTvCatalogGroupName = (TextView) convertView.findViewById(R.id.tv_shop_goods_list_item_catalog_name);
			holder.mmIvPromotion = (ImageView) convertView.findViewById(R.id.iv_item_shop_catalog_group_promotion);
			convertView.setTag(holder);
		}
		GroupHolder holder = (GroupHolder) convertView.getTag();
		
		// A group with no children never expands, so its highlight follows the group's isChecked
		// flag and its indicator stays hidden.
		if (getChildrenCount(groupPosition) == 0) { //没有子目录数
			holder.mmIvGroupIndicator.setVisibility(View.INVISIBLE);
			if (getGroup(groupPosition).isChecked()) {
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.shop_goods_catalog_bg_expanded));
				holder.mmTvCatalogGroupName.setSelected(true);
			} else {
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.shop_goods_catalog_bg_collapsed));
				holder.mmTvCatalogGroupName.setSelected(false);
			}
		} else {
			// A group with children is highlighted and shows its indicator only while expanded.
			if (isExpanded) {
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.shop_goods_catalog_bg_expanded));
				holder.mmTvCatalogGroupName.setSelected(true);
				holder.mmIvGroupIndicator.setVisibility(View.VISIBLE);
			} else {
				holder.mmIvGroupIndicator.setVisibility(View.INVISIBLE);
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.shop_goods_catalog_bg_collapsed));
				holder.mmTvCatalogGroupName.setSelected(false);
			}
		}
		
		CatalogGroup catalogGroup = getGroup(groupPosition);
		holder.mmTvCatalogGroupName.setText(catalogGroup.getLmmc());
		// The promotion icon shows for any getIshdlm value other than 0.
		holder.mmIvPromotion.setVisibility(catalogGroup.getIshdlm() == 0 ? View.GONE : View.VISIBLE);
		
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_goods_list_catalog_son, parent, false);
			ChildHolder holder = new ChildHolder();
			holder.mmIvFirstTip = (ImageView) convertView.findViewById(R.id.iv_item_shop_good_catalog_child_first);
			holder.mmTvChildCatalogName = (TextView) convertView.findViewById(R.id.tv_shop_goods_list_item_child_catalog_name);
			holder.mmFootDivider = convertView.findViewById(R.id.divider_shop_catalog_child_footer);
			holder.mmHeadDivider = convertView.findViewById(R.id.divider_shop_catalog_child_header);
			convertView.setTag(holder);
		}
		ChildHolder holder = (ChildHolder) convertView.getTag();
		
		// Only the first child of a group shows the leading tip icon and the header divider.
		if (childPosition == 0) {
			holder.mmIvFirstTip.setVisibility(View.VISIBLE);
			holder.mmHeadDivider.setVisibility(View.VISIBLE);
		} else {
			holder.mmIvFirstTip.setVisibility(View.INVISIBLE);
			holder.mmHeadDivider.setVisibility(View.GONE);
		}
		
		CatalogChild catalogChild = getChild(groupPosition, childPosition);
		holder.mmTvChildCatalogName.setText(catalogChild.getLmmc());
		
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * Caches a child row's views; the footer divider is looked up but not changed in getChildView.
	 */
	private static class ChildHolder {
		public View mmHeadDivider;
		public TextView mmTvChildCatalogName;
		public View mmFootDivider;
		public ImageView mmIvFirstTip;
	}
	
	/**
	 * Caches a group row's indicator, name and promotion views.
	 */
	private static class GroupHolder {
		public ImageView mmIvGroupIndicator;
		public TextView mmTvCatalogGroupName;
		public ImageView mmIvPromotion;
	}
	
	/**
	 * 
	 * 查询某个二级目录或者子类目的在左侧listView中所处的位置index
	 *  返回数值Pair:  如果是二级目录, first为parentIndex, second为-1
	 *                         如果是子类目录, first为parentIndex, second为category 的子目录索引index  
	 *  
	 * @param catalogId
	 * @return 
	 *  
	 */
	public Pair<Integer, Integer> getGroupAndChildPositionByCatalogId(String catalogId) {
		Pair<Integer, Integer> res = null;

		// A match among the groups themselves wins and yields (groupIndex, -1) without searching
		// the children.
		int directParentPosition = getDirectGroupIndexByCatalogId(catalogId);
		if (directParentPosition != -1) { // 相同
			res = new Pair<Integer, Integer>(directParentPosition, -1);
		} else {
			// If the id matches no group and no child, this gives -1, and the child lookup skips
			// its range check and returns 0, so the result is (-1, 0).
			int parentCatalogIndex = getGroupIndexByCatalogId(catalogId);
			int childIndex = getChildPositionByCatalogId(parentCatalogIndex, catalogId);
			res = new Pair<Integer, Integer>(parentCatalogIndex, childIndex);
		}
		return res;
	}
	
	/**
	 * 
	 * 通过商品分类的catalogId匹配直接父级目录, 返回parentIndex的值
	 * 
	 * @param catalogId
	 * @return 
	 *  
	 */
	private int getDirectGroupIndexByCatalogId(String catalogId) {
		int index = -1;
		// Returns the first group whose id matches, ignoring case, or -1 if none matches.
		for (int i = 0, len = mData.getCatalogGroups().size(); i < len; i++) {
			CatalogGroup groupCatalog = mData.getCatalogGroups().get(i);
			if (groupCatalog.getLmxh().equalsIgnoreCase(catalogId)) {
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * 
	 * 通过parent katalogId的索引值在给定的catalogId商品目录值匹配子目录的index
	 * 
	 * @param groupIndex
	 * @param katalogId
	 * @return 
	 *  
	 */
	private int getChildPositionByCatalogId(int groupIndex, String katalogId) {
		// When the id is not among the group's children, the loop finishes and the number of
		// children in that group is returned; for a group with 3 children that is 3.
		int index = 0;
		if (groupIndex >= 0 && groupIndex < mData.getCatalogGroups().size()) {
			//首先获得group的lmxh
			CatalogGroup group = mData.getCatalogGroups().get(groupIndex);
			String groupKatalogId = group.getLmxh();
			if (null != groupKatalogId) {
				// Counts only children whose parent id equals the group id, ignoring case. For
				// children A (parent G1), B (parent G2), C (parent G1), looking up C in G1 returns
				// 1.
				for (int i = 0, len = mData.getCatalogChildren().size(); i < len; i++) {
					CatalogChild child = mData.getCatalogChildren().get(i);
					if (child.getSjlmxh().equalsIgnoreCase(groupKatalogId)) {
						if (child.getLmxh().equalsIgnoreCase(katalogId)) {
							return index;
						} else {
							++index;
						}
					} else {
						//如果不一致，则continue循环
						continue;
					}
				}
			}
		}
		return index;
	}
	
	/**
	 * 
	 * 通过子目录的catalogId值 匹配在父目录中的下标值
	 * 
	 * @param katalogId
	 * @return 
	 *  
	 */
	private int getGroupIndexByCatalogId(String katalogId) {
		// Resolves the child's parent id first, then the index of the group with that id.
		int index = -1;
		String groupCatalogId = null;
		//首先获得此Child的父目录ID
		for (int i = 0, len = mData.getCatalogChildren().size(); i < len; i++) {
			CatalogChild child =  mData.getCatalogChildren().get(i);
			// The first child whose id matches decides the parent; any later duplicates are
			// ignored.
			if (child.getLmxh().equalsIgnoreCase(katalogId)) {
				groupCatalogId = child.getSjlmxh();
				break;
			}
		}
		// A child whose parent id matches no group also leaves index at -1.
		if (null != groupCatalogId) {
			for (int i = 0, len = mData.getCatalogGroups().size(); i < len; i++) {
				CatalogGroup group = mData.getCatalogGroups().get(i);
				if (group.getLmxh().equalsIgnoreCase(groupCatalogId)) {
					index = i;
					break;
				}
			}
			return index;
		}
		return index;
	}
}
