/*
 * Renders an order's status timeline as an expandable list where each group row is one status node
 * and no group has children. getGroupView reuses a holder per row and branches on the item type: 1
 * is a plain node and 2 is a group-buy node. It fills the title, time, icon and a subtitle whose
 * buttons become clickable spans, then picks the timeline connector style from the row's position.
 * Group-buy rows refill one member list shared by a single grid adapter, then resize the grid to
 * its row count. Button taps go to InsideBtnClick, which dials a number, opens a URL or hands the
 * subtitle view to the listener; serverTime is read while rows bind, so set it first.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsatix.dyd.applicationclass.GroupBuyMemberInfo;
import com.ralsatix.dyd.applicationclass.OrderStatusButtonType;
import com.ralsatix.dyd.applicationclass.OrderStatusCommonNode;
import com.ralsatix.dyd.applicationclass.OrderStatusGroupEntityListItem;
import com.ralsatix.dyd.applicationclass.OrderStatusGroupOnNode;
import com.ralsatix.dyd.applicationclass.OrderStatusListItemCommon;
import com.ralsatix.dyd.applicationclass.OrderStatusListItemGroupOn;
import com.ralsatix.dyd.config.Configuration;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.util.DateUtil;
import com.ralsatix.dyd.util.DisplayUtil;
import com.ralsatix.dyd.util.ObjectUtil;
import com.ralsatix.dyd.views.MiddleLineView;

import java.util.ArrayList;
import java.util.List;

public class OrderListExpandableAdapterV35 extends BaseExpandableListAdapter {
    private static final String TAG = OrderListExpandableAdapterV35.class.getSimpleName();

    /**
     * Receives the subtitle TextView when a type-9 button span is tapped, with the button type
     * stored in that view's tag.
     */
    public interface OnOrderStatusChildClickListener {
        void onChildItemClick(View view);
    }

    /**
     * Screen density factor, used to turn dp amounts such as 13, 10 and 5 into pixels.
     */
    private float density;
    private LayoutInflater inflater;
    private Context context;
    private OnOrderStatusChildClickListener listener;
    private List<OrderStatusGroupEntityListItem> mGroupEntities;
    /**
     * Backing list of mGridAdapter; every type-2 row clears and refills it, so it holds the
     * members of whichever group-buy row was bound last.
     */
    private List<GroupBuyMemberInfo> mMemberInfos;
    /**
     * One grid adapter, bound to every inflated row's GridView.
     */
    private GroupOnMemberGridAdapter mGridAdapter;
    /**
     * Reference time passed with the extend title to DateUtil.formatOrderDate; stays 0 until
     * setServerTime is called.
     */
    private long serverTime;
    private int mFontWidth;

    public void setOnOrderStatusChildClickListener(OnOrderStatusChildClickListener l) {
        listener = l;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }

    public OrderListExpandableAdapterV35(Context context, List<OrderStatusGroupEntityListItem> groups) {
        this.context = context;
        mGroupEntities = groups;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        density = context.getResources().getDisplayMetrics().density;
        mMemberInfos = new ArrayList<GroupBuyMemberInfo>();
        mGridAdapter = new GroupOnMemberGridAdapter(mMemberInfos, context);
    }

    @Override
    public int getGroupCount() {
        return mGroupEntities.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always 0, so no group expands and the list asks for no child views.
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mGroupEntities.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // IDs are plain positions, which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {

        GroupViewHolder viewHolder;
        // Inflation and the margin setup below run only for a fresh row; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            viewHolder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_group_order_status_v35, parent, false);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) (convertView.findViewById(R.id.fl_status_image_parent)).getLayoutParams();
            float marginLeft = context.getResources().getDimension(R.dimen.order_list_between_line_margin_left);
            // Pulls the status icon 13dp left of the divider margin, e.g. a 40px margin at density
            // 2 gives 40 - 26 = 14px.
            lp.leftMargin = (int) (marginLeft - (int) (13 * density));
            mFontWidth = (int) (DisplayUtil.getScreenSize().x - marginLeft - 58 * density);

            viewHolder.parentView = convertView;
            viewHolder.ivGroupImg = (ImageView) convertView.findViewById(R.id.iv_group_order_status_img);
            viewHolder.tvGroupStatusTime = (TextView) convertView.findViewById(R.id.tv_group_order_status_time);
            viewHolder.mMiddleLineView = (MiddleLineView) convertView.findViewById(R.id.mlv_status_middle_line);
            viewHolder.tvOrderStatusTitle = (TextView) convertView.findViewById(R.id.tv_item_group_order_status_title);
            viewHolder.tvOrderStatusSubtitle = (TextView) convertView.findViewById(R.id.tv_item_group_order_status_subtitle);
            viewHolder.gvGroupOnMember = (GridView) convertView.findViewById(R.id.gv_item_group_order_status_group_on_member);
            viewHolder.gvGroupOnMember.setAdapter(mGridAdapter);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OrderListExpandableAdapterV35.GroupViewHolder) convertView.getTag();
        }
        OrderStatusGroupEntityListItem groupEntity = mGroupEntities.get(groupPosition);

        // 设置副标题的边距
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.tvOrderStatusSubtitle.getLayoutParams();
        // Cleared first because a recycled row may still show an earlier time, and only type-1
        // rows with an extend title set a new one.
        viewHolder.tvGroupStatusTime.setText("");
        //订单状态普通节点
        if (groupEntity.getItemType() == 1) {
            // The top margin is 10dp scaled by density, while the bottom value of 10 is passed as
            // raw pixels.
            lp.setMargins(0, (int) (10 * density), 0, 10);
            // The cast relies on item type 1 always being an OrderStatusListItemCommon.
            OrderStatusCommonNode orderStatusNode = ((OrderStatusListItemCommon) groupEntity).getOrderStatusNode();
            String extendTitle = orderStatusNode.getExtendTitle();
            if (!TextUtils.isEmpty(extendTitle)) {
                //拓展标题是时间
                viewHolder.tvGroupStatusTime.setText(DateUtil.formatOrderDate(context, serverTime, extendTitle));
            }
            // 设置订单状态标题
            viewHolder.tvOrderStatusTitle.setText(orderStatusNode.getTitle());
            // 设置小标题
            String subTitle = getSubTitle(orderStatusNode.getMsgList());
            setSubTitle(viewHolder.tvOrderStatusSubtitle, subTitle, orderStatusNode.getBtns());
            // 设置图标
            viewHolder.ivGroupImg.setImageResource(Configuration.orderStatusLeftIcon.get(orderStatusNode.getPicNumber()));
            //拼团成员gone掉
            viewHolder.gvGroupOnMember.setVisibility(View.GONE);

            // getTitle() is dereferenced here, so a type-1 node needs a non-null title. The tag is
            // set only when a status of 200 or more meets the delivery title, or a status of
            // exactly 100 meets the shop-order title.
            if ((groupEntity.getOrderStatus() >= 200 && orderStatusNode.getTitle().equals(
                    context.getString(R.string.order_status_shop_delivery))) ||
                    (groupEntity.getOrderStatus() == 100 && orderStatusNode.getTitle().equals(
                            context.getString(R.string.order_status_shop_order)))) {
                //已单独配送或者店铺已接单的状态，若有满X免配送费活动，点击查看活动详情
                viewHolder.tvOrderStatusTitle.setTag(context.getString(R.string.order_status_order_free));
            }
        }


        // Item type 2 marks a group-buy node, cast to OrderStatusListItemGroupOn.
        if (groupEntity.getItemType() == 2) {
            lp.setMargins(0, (int) (5 * density), 0, 12);//拼团成员居中
            OrderStatusGroupOnNode orderStatusNode = ((OrderStatusListItemGroupOn) mGroupEntities.get(groupPosition)).getOrderStatusNode();
            // 设置订单状态标题
            viewHolder.tvOrderStatusTitle.setText(orderStatusNode.getTitle());
            // 设置小标题
            String subTitle = getSubTitle(orderStatusNode.getMsgList());
            setSubTitle(viewHolder.tvOrderStatusSubtitle, subTitle, orderStatusNode.getBtns());
            // 设置图标
            viewHolder.ivGroupImg.setImageResource(Configuration.orderStatusLeftIcon.get(orderStatusNode.getPicNumber()));

            // Clearing the shared list before refilling it means the grid shows only this row's
            // members.
            mMemberInfos.clear();
            // Counts members plus missing slots in rows of five. For example, 3 members and 4
            // missing give ceil(7 / 5.0) = 2 rows, while 0 and 0 give 0, which is raised to 1
            // below.
            int lineCount = (int) Math.ceil((orderStatusNode.getMemberInfoList().size() + orderStatusNode.getLackNumbers()) / 5.0);
            if (lineCount == 0)
                lineCount = 1;
            mMemberInfos.addAll(orderStatusNode.getMemberInfoList());
            //拼团成员组
            viewHolder.gvGroupOnMember.setVisibility(View.GONE);
            // Placeholders are appended after the real members, so the real members fill the grid
            // first.
            if (orderStatusNode.getLackNumbers() > 0) //缺几个人 缺几个人就显示几个问号
                for (int i = 0; i < orderStatusNode.getLackNumbers(); i++) {
                    GroupBuyMemberInfo memberInfo = new GroupBuyMemberInfo();
                    memberInfo.setName("?");
                    mMemberInfos.add(memberInfo);
                }
            // The height routine measures item 0 of the grid, so it must run only when the list
            // has at least one entry.
            if (!ObjectUtil.isEmpty(mMemberInfos)) {
                viewHolder.gvGroupOnMember.setVisibility(View.VISIBLE);
                mGridAdapter.notifyDataSetChanged();
                //需要放在adapter绑定之后才能进行
                getTotalHeightOfListView(viewHolder.gvGroupOnMember, lineCount, viewHolder.parentView);
            }

        }
        // Middle rows default to connector 6, and the first and last rows override it. With 3
        // groups the types are 1, 6, 2; a single group gets 5, since the last-row check needs more
        // than one group.
        viewHolder.mMiddleLineView.setLineType(6);

        if (groupPosition == 0) {
            if (getGroupCount() == 1) {
                viewHolder.mMiddleLineView.setLineType(5);
            } else {
                viewHolder.mMiddleLineView.setLineType(1);
            }
        }

        if (groupPosition == getGroupCount() - 1 && (getGroupCount() - 1) > 0) {
            viewHolder.mMiddleLineView.setLineType(2);
        }
        return convertView;
    }

    /**
     * 设置标题说明，按钮做成文字链，其他的即为一般说明
     *
     * @param tvSubTitle
     * @param subTitle
     * @param btns
     */
    private void setSubTitle(TextView tvSubTitle, String subTitle, List<OrderStatusButtonType> btns) {
        // With buttons, the subtitle becomes one spannable string: the message text, then every
        // button name separated by three spaces, each name made clickable.
        if (!ObjectUtil.isEmpty(btns)) {
            // Two spaces and a newline put the buttons on a line of their own after the message
            // text.
            String text = subTitle + "  \n";
            int size = btns.size();
            List<Integer> startList = new ArrayList<>();
            String btnNames = "";
            for (int i = 0; i < size; i++) {
                OrderStatusButtonType buttonType = btns.get(i);
                // start is the index of the character just before this button's name: the newline
                // for the first button and the last of the three spaces for later ones. For
                // subtitle "ab" the text is "ab  \n", so start is 4 and the name begins at 5.
                int start = text.length() - 1;
                startList.add(start); //添加起始点，用于设置样式、加图标
                text += buttonType.getBtnName(); //添加内容+空格
                btnNames += buttonType.getBtnName();
                if (i < size - 1) {
                    text += "   ";
                    btnNames += "   ";
                }
            }
            SpannableString sp = new SpannableString(text);
            for (int j = 0; j < size; j++) {//添加监听器
                OrderStatusButtonType btn = btns.get(j);
                final int type = btn.getType();
                final String btnName = btn.getBtnName();
                // end is where the button name begins. The icon covers the one character before
                // it, and the click span covers that character plus the name, e.g. [4, 9) for a
                // four-letter name starting at 5.
                int end = startList.get(j) + 1;
                // Types 1 and 10 are the two that dial a number in InsideBtnClick.
                if (type == 1 || type == 10) {
                    //插入一个电话小图标
                    ImageSpan imageSpan = new ImageSpan(context, R.drawable.ic_order_detail_call, ImageSpan.ALIGN_BOTTOM);
                    sp.setSpan(imageSpan, end - 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The span keeps the subtitle view so a type-9 tap can pass it to the listener.
                InsideBtnClick clickableSpan = new InsideBtnClick(type, btn.getParam(), tvSubTitle);
                sp.setSpan(clickableSpan, end - 1, end + btnName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            tvSubTitle.setText(sp);
            // LinkMovementMethod routes touches to the ClickableSpans. Setting it also makes the
            // TextView focusable, clickable and long-clickable, which the next three calls turn
            // off again.
            tvSubTitle.setMovementMethod(LinkMovementMethod.getInstance());
            tvSubTitle.setClickable(false);
            tvSubTitle.setFocusable(false);
            tvSubTitle.setLongClickable(false);
        } else {
            // Without buttons, the joined messages are shown as plain text.
            tvSubTitle.setText(subTitle);
        }
    }

    /**
     * 内部按钮点击监听【联系商家】【客服】【配送】
     */
    public class InsideBtnClick extends ClickableSpan {
        /**
         * The subtitle TextView this span lives in, handed to the listener for type 9.
         */
        View view;
        int btnType;
        /**
         * Button parameters of any shape; onClick converts them to JSON and reads fields from the
         * resulting object.
         */
        Object param;

        public InsideBtnClick(int btnType, Object param, View widget) {
            this.btnType = btnType;
            this.param = param;
            view = widget;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the span text in the blue colour from the base library resources, with no
            // underline.
            ds.setColor(context.getResources().getColor(com.cytetor.lib.base.R.color.com_blue_bg_mc2));
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Round-tripping param through Gson turns any object into a JsonObject readable by
            // key. A param that does not serialize to a JSON object makes getAsJsonObject throw.
            JsonParser parser = new JsonParser();
            JsonObject jsonObj = null;
            if (!ObjectUtil.isNull(param)) {
                jsonObj = parser.parse(new Gson().toJson(param)).getAsJsonObject();
            }
            switch (btnType) {
                case 1://（1：联系商家）
                    if (!ObjectUtil.isNull(jsonObj)) {
                        // Reads the "shsj" field as the number to dial, so that field must be
                        // present.
                        String shoppingPhone = jsonObj.get("shsj").getAsString();
                        IntentManager.getInstance().dialPhone(context, shoppingPhone);
                    }
                    break;
                case 9://（9：客服），交由监听处理
                    if (listener != null) {
                        // The button type goes in the view's tag so the listener can tell which
                        // button fired.
                        view.setTag(btnType);
                        listener.onChildItemClick(view);
                    }
                    break;
                case 10://（10：配送）
                    if (!ObjectUtil.isNull(jsonObj)) {
                        // Works like type 1, but the number comes from the "shygsj" field.
                        String deliverPhone = jsonObj.get("shygsj").getAsString();
                        IntentManager.getInstance().dialPhone(context, deliverPhone);
                    }
                    break;
                case 18://（18：配送员点击【配送】跳转本地app配送助手）
                    if (!ObjectUtil.isNull(jsonObj)) {
                        // The "url" value is passed to handleUriAction with an empty second
                        // argument.
                        String deliveryUrl = jsonObj.get("url").getAsString();
                        IntentManager.getInstance().handleUriAction(context, deliveryUrl, "");
                    }
                    break;
                // Other button types are drawn as links but do nothing when tapped.
                default:
                    break;
            }

        }

    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // Not reached while groups have no children; it still returns a blank view rather than
        // null.
        if (convertView == null)
            return new View(context);
        return convertView;
    }

    /**
     * 获取订单状态的副标题
     *
     * @param msgList
     * @return
     */
    private String getSubTitle(List<String> msgList) {
        // Joins every message with no separator; a null or empty list yields an empty string.
        String subTitle = "";
        if (!ObjectUtil.isEmpty(msgList)) {
            for (String msg : msgList) {
                subTitle += msg;
            }
        }
        return subTitle;
    }

    private class GroupViewHolder {
        public ImageView ivGroupImg;
        public TextView tvOrderStatusTitle;
        public TextView tvGroupStatusTime;
        public TextView tvOrderStatusSubtitle;
        public MiddleLineView mMiddleLineView;
        public GridView gvGroupOnMember;
        public View parentView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * 当GridView放在ScrollView内部 会出现只显示一行，显示不出剩余几行的情况，采用方法重新计算改变GridView高度
     *
     * @param listView
     */
    public void getTotalHeightOfListView(GridView listView, int lineCount, View parent) {
        // Builds a fresh view for item 0 and measures it unconstrained to get one row's height,
        // taking every cell to be as tall as the first.
        View mView = listView.getAdapter().getView(0, null, listView);
        mView.measure(
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        int totalHeight = mView.getMeasuredHeight() * (lineCount); //所有行的高度
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Adds 10dp for each gap between rows, e.g. a 60px item, 2 rows and density 2 give 120 +
        // 20 = 140px.
        params.height = totalHeight + (int) (10 * (lineCount - 1) * density);//divider的高度 是10
        listView.setLayoutParams(params);
        listView.requestLayout();
        // The parent row is laid out again too, so the list item grows with the grid.
        parent.requestLayout();
    }


}
