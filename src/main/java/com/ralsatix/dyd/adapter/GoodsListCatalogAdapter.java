/*
 * Feeds a two-level expandable list of goods categories from a CatalogModelV3 that keeps groups
 * and children in two flat lists. A child belongs to a group when its getSjlmxh matches the
 * group's getLmxh, ignoring case. Child counts and child lookups rescan the whole child list on
 * each call instead of caching per-group lists, so each call costs time proportional to the number
 * of children. Group rows are highlighted by their checked flag or by expansion.
 * getGroupAndChildPositionByCatalogId maps a category id back to a group position and a child
 * position.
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
import com.ralsatix.dyd.applicationclass.CatalogModelV3;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表页面分类目录对应的适配器类 -- 继承了BaseExpandableListAdapter
 * 
 */
public class GoodsListCatalogAdapter extends BaseExpandableListAdapter {

	private static final String TAG = GoodsListCatalogAdapter.class.getSimpleName();

	/**
	 * The adapter keeps no copy of this model: every count and lookup reads its lists directly.
	 */
	private CatalogModelV3 mData; // 数据
	private Context mContext; // 上下文

	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param data
	 */
	public GoodsListCatalogAdapter(Context context, CatalogModelV3 data) {
		mContext = context;
		mData = data;
	}

	@Override
	public int getGroupCount() {
		return mData.getCatalogGroups().size();
	}

	/**
	 * 根据大分类获取小分类的个数
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
	  // Counts the children whose parent id equals this group's id, ignoring case. With children
	  // a1 under A, b1 under B and a2 under A, group A gets 2.
	  List<CatalogGroup> catalogGroups = mData.getCatalogGroups();
		CatalogGroup catalogGroup = catalogGroups.get(groupPosition);
		int mmSize = 0;

    List<CatalogChild> catalogChilds = mData.getCatalogChildren();
    for (CatalogChild catalogChild : catalogChilds) {
      if (catalogChild.getSjlmxh().equalsIgnoreCase(catalogGroup.getLmxh())) {
        mmSize += 1;
      }
    }

		return mmSize;
	}

	/**
	 * 根据索引获取大分类对象
	 */
	@Override
	public CatalogGroup getGroup(int groupPosition) {
		return mData.getCatalogGroups().get(groupPosition);
	}

	/**
	 * 根据大分类索引 - 小分类索引获取对应的小分类对象
	 */
	@Override
	public CatalogChild getChild(int groupPosition, int childPosition) {
		CatalogGroup group = getGroup(groupPosition);
		String groupId = group.getLmxh();

		// Filtering keeps child-list order, so childPosition indexes the same ordering that
		// getChildrenCount counted. A childPosition at or past that count makes get throw
		// IndexOutOfBoundsException.
		List<CatalogChild> displayList = new ArrayList<>();
		List<CatalogChild> childs = mData.getCatalogChildren();
		for (CatalogChild child : childs) {
			if (groupId.equalsIgnoreCase(child.getSjlmxh())) {
				displayList.add(child);
			}
		}

		return displayList.get(childPosition);
	}

	/**
	 * 根据索引获取大分类的唯一标示
	 */
	@Override
	public long getGroupId(int groupPosition) {
		// Positions double as ids; with hasStableIds returning true, the list assumes they stay
		// the same while the data does.
		return groupPosition;
	}

	/**
	 * 根据大分类索引和小分类索引获取小分类的唯一标识
	 */
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// These ids are unique only within one group, since the same childPosition recurs under
		// every group.
		return childPosition;
	}

	/**
	 * 当某一个小类列表关闭时被调用
	 */
	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition); // 调用父类方法
	}

	/**
	 * 唯一标识是否稳定 - 也就是点击或操作列表时，两个对象的关系是否永远不会改变
	 */
	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_goods_list_catalog_parent, parent, false);
			GroupHolder holder = new GroupHolder();
			holder.mmIvGroupIndicator = (ImageView) convertView.findViewById(R.id.iv_item_shop_goods_catalog_group_indicator);
			holder.mmTvCatalogGroupName = (TextView) convertView.findViewById(R.id.tv_shop_goods_list_item_catalog_name);
			holder.mmIvPromotion = (ImageView) convertView.findViewById(R.id.iv_item_shop_catalog_group_promotion);
			convertView.setTag(holder);
		}

		GroupHolder holder = (GroupHolder) convertView.getTag();

		// Groups with no children cannot expand, so their highlight follows the group's checked
		// flag and their indicator stays hidden. Groups with children are highlighted and show the
		// indicator only while expanded.
		if (getChildrenCount(groupPosition) == 0) {
			holder.mmIvGroupIndicator.setVisibility(View.INVISIBLE);

			if (getGroup(groupPosition).isChecked()) {
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.shop_goods_catalog_bg_expanded));
				holder.mmTvCatalogGroupName.setSelected(true);
			} else {
				convertView.setBackgroundColor(mContext.getResources().getColor(R.color.shop_goods_catalog_bg_collapsed));
				holder.mmTvCatalogGroupName.setSelected(false);
			}
		} else {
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

		CatalogGroup data = getGroup(groupPosition);
		holder.mmTvCatalogGroupName.setText(data.getLmmc());
		// The promotion icon shows for any getIshdlm value other than 0.
		holder.mmIvPromotion.setVisibility(data.getIshdlm() == 0 ? View.GONE : View.VISIBLE);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_goods_list_catalog_son, parent, false);
			ChildHolder holder = new ChildHolder();
			holder.mmIvFirstTip = (ImageView) convertView.findViewById(R.id.iv_item_shop_good_catalog_child_first);
			holder.mmTvChildCatalogName = (TextView) convertView.findViewById(R.id.tv_shop_goods_list_item_child_catalog_name);
			holder.mmFootDivider = convertView.findViewById(R.id.divider_shop_catalog_child_footer);
			convertView.setTag(holder);
		}

		ChildHolder holder = (ChildHolder) convertView.getTag();

		// The marker appears only on the first child row. Setting it to INVISIBLE on other rows
		// matters because convertView may be a recycled first row.
		if (childPosition == 0) {
			holder.mmIvFirstTip.setVisibility((childPosition == 0) ? View.VISIBLE : View.INVISIBLE);
		} else {
			holder.mmIvFirstTip.setVisibility(View.INVISIBLE);
		}

		CatalogChild data = getChild(groupPosition, childPosition);
		holder.mmTvChildCatalogName.setText(data.getLmmc());

		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * 根据分类目录的ID，获取其在大类列表list中的索引和子类列表list中的索引
	 * 
	 * @param catalogId
	 *          目录ID
	 * @return Pair对象，first值为group在列表中的索引，second值为child在子类列表中的索引，如果小类不存在，那么默认为大类下面的第一个子类
	 */
	public Pair<Integer, Integer> getGroupAndChildPositionByCatalogId(String catalogId) {
	  Pair<Integer, Integer> res;
		// Group ids are tried first, so an id present both as a group and as a child resolves to
		// the group.
		int groupPositionIndex = getDirectGroupIndexByCatalogId(catalogId);
		int childPositionIndex = -1;

		if (groupPositionIndex != -1) { // 直接在大类中找到了id
			// A group hit returns a child index of -1, meaning no child is chosen.
			res = new Pair<>(groupPositionIndex, childPositionIndex);
		} else { // 直接在大类中没有找到id,则说明catalogId代表一个小类
			// Example: group A sits at index 1 with children a1, a2, a3 in list order, and
			// catalogId a3 gives (1, 2). An id found nowhere gives (-1, 0), because
			// getGroupIndexByCatalogId returns -1 and getChildPositionByCatalogId then returns 0
			// for the out-of-range index.
			groupPositionIndex = getGroupIndexByCatalogId(catalogId);
			childPositionIndex = getChildPositionByCatalogId(groupPositionIndex, catalogId);
			res = new Pair<>(groupPositionIndex, childPositionIndex);
		}

		return res;
	}

	/**
	 * 根据分类ID直接在大类中查找 - 是否有该分类ID对应的大类
	 * 
	 * @param catalogId
	 *          分类ID
	 * @return 索引 或者 -1
	 */
	private int getDirectGroupIndexByCatalogId(String catalogId) {
	  int len = mData.getCatalogGroups().size();

		for (int i = 0; i < len; i++) {
      CatalogGroup groupCatalog = mData.getCatalogGroups().get(i);
			if (groupCatalog.getLmxh().equalsIgnoreCase(catalogId)) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * 获取指定大分类在小类列表中一共有多少个子类在其下 - 同时返回catalogId在小类列表中的索引
	 * 
	 * @param groupIndex
	 *          大分类组在列表list中的索引
	 * @param catalogId
	 *          分类ID
	 * @return catalogId在其所属的大类中的所有小类中的索引
	 */
	private int getChildPositionByCatalogId(int groupIndex, String catalogId) {
		// Returns how many of the group's children are listed before the one with catalogId, which
		// is that child's position among its siblings. It returns 0 for an invalid group index or
		// for a group with a null id.
		int childAmount = 0;

		if (groupIndex < 0 || groupIndex >= mData.getCatalogGroups().size()) {
			return childAmount;
		}

    CatalogGroup catalogGroup = mData.getCatalogGroups().get(groupIndex);
		String groupLmxh = catalogGroup.getLmxh(); // 所属大类的分类ID

		if (groupLmxh == null) {
			return childAmount;
		}
		// 遍历小类
		int len = mData.getCatalogChildren().size();
		for (int i = 0; i < len; i++) {
      CatalogChild childCatalog = mData.getCatalogChildren().get(i);
			// Parent ids are compared ignoring case here, as in getChildrenCount and
			// getChild.
			if (childCatalog.getSjlmxh().equalsIgnoreCase(groupLmxh)) { // 此小类 隶属于 需要找的大类下面
				if (childCatalog.getLmxh().equalsIgnoreCase(catalogId)) { // 此子类即为catalogId对应的目录
					break;
				} else { // 此小类 隶属于 但此小类的index不等于catalogId对应的index index增加
					childAmount++;
				}
			}
		}

		// If no sibling matches catalogId, the result equals the group's full child count.
		return childAmount;
	}

	/**
	 * 根据指定分类目录ID，查询其所在大类索引下标
	 * 
	 * @param catalogId
	 *          指定大分类目录ID
	 * @return 大类在大类列表list中的索引
	 */
	private int getGroupIndexByCatalogId(String catalogId) {
		String catalogGroupLmxh = null;

		// 查找该catalogId对应的小类在小类列表中的索引 - 然后获取其隶属的大类的分类ID
		int len = mData.getCatalogChildren().size();
		for (int i = 0; i < len; i++) {
      CatalogChild childCatalog = mData.getCatalogChildren().get(i);
			// Child ids are matched with equals here, so case must match exactly, unlike the
			// ignore-case group lookup that follows.
			if (childCatalog.getLmxh().equals(catalogId)) { // 找到catalogId对应的小类
				catalogGroupLmxh = childCatalog.getSjlmxh(); // 获取其所属大类的分类ID
				break;
			}
		}

		int index = -1;

		// Null here covers both a missing child and a child whose parent id is null.
		if (catalogGroupLmxh == null) { // catalogId对应的小类在小类列表中没有找到
			return index;
		} else { // 查找该大类在大类列表中的索引
			len = mData.getCatalogGroups().size();
			for (int i = 0; i < len; i++) {
        CatalogGroup catalogGroup = mData.getCatalogGroups().get(i);
				// The first group whose id matches, ignoring case, wins; the result stays -1 if
				// the parent id names no group.
				if (catalogGroup.getLmxh().equalsIgnoreCase(catalogGroupLmxh)) {
					index = i;
					break;
				}
			}
		}

		return index;
	}

	/**
	 * 一级目录数据holder
	 */
	private static class GroupHolder {
		public ImageView mmIvGroupIndicator; // 目录指示器
		public TextView mmTvCatalogGroupName; // 目录名称
		public ImageView mmIvPromotion; // 是否为查看促销活动
	}

	/**
	 * 二级目录数据holder
	 */
	private static class ChildHolder {
		public ImageView mmIvFirstTip; // 子目录的箭头指示
		public TextView mmTvChildCatalogName; // 子目录名称
		public View mmFootDivider; // 底部 - 分割线
	}
}
