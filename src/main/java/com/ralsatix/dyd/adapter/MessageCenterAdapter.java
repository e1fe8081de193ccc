/*
 * Lists message-center entries in a ListView, showing title, send date, content and an unread
 * badge for each. The send date is formatted against a server time set through setServerTime,
 * which stays 0 until called. Taps and long presses become a MessageAction that is handed, with
 * the message, to one OnMessageStateAction listener, which must be set before rows are
 * long-pressed.
 */
package com.ralsatix.dyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytetor.personal.R;
import com.ralsatix.dyd.applicationclass.MessageCenter;
import com.ralsatix.dyd.util.DateUtil;
import com.ralsatix.dyd.util.PublicUtil;
import com.ralsatix.dyd.util.XXLog;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterAdapter extends BaseAdapter {
    private Context mContext;
    private List<MessageCenter> mMessageCenters=new ArrayList<MessageCenter>();
    private long serverTime;
    private OnMessageStateAction mOnMessageStateAction;
    /**
     * Shared by every row's handlers; each click or long press overwrites it before reporting, so
     * it only holds the last action chosen.
     */
    private OnMessageStateAction.MessageAction act;

    public MessageCenterAdapter(Context context, List<MessageCenter> messageCenters){
        mContext=context;
        mMessageCenters=messageCenters;
    }


    public void setOnMessageStateAction(OnMessageStateAction mOnMessageStateAction) {
        this.mOnMessageStateAction = mOnMessageStateAction;
    }

    @Override
    public int getCount() {
        return mMessageCenters.size();
    }

    @Override
    public MessageCenter getItem(int position) {
        return mMessageCenters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift when messages are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        XXLog.i("position",position+"");
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_center_info, parent, false);
            ViewHolder holder=new ViewHolder();
            // The holder is built once per inflated row and stored in its tag before its fields
            // are filled; the tag holds that same object, so the lookups below still land in it.
            convertView.setTag(holder);
            holder.mmTvMessageNotRead = (TextView) convertView.findViewById(R.id.tv_not_read);
            holder.mmTvMessageTitle = (TextView) convertView.findViewById(R.id.tv_message_title);
            holder.mmTvMessageSendDate = (TextView) convertView.findViewById(R.id.tv_message_send_date);
            holder.mmTvMessageContent = (TextView) convertView.findViewById(R.id.tv_message_content);
            holder.mmRlMessageCenter = (RelativeLayout) convertView.findViewById(R.id.rl_item_message_center);
        }
        final ViewHolder holder= (ViewHolder) convertView.getTag();
        final MessageCenter messageCenter = mMessageCenters.get(position);
        holder.mmTvMessageSendDate.setText(DateUtil.formatOrderDate(mContext, serverTime, messageCenter.getFssj()));
        holder.mmTvMessageTitle.setText(messageCenter.getXxbt());
        // The badge shows only when getXxzt is 0; other values hide it with GONE.
        holder.mmTvMessageNotRead.setVisibility(messageCenter.getXxzt()==0?View.VISIBLE:View.GONE);
        holder.mmTvMessageContent.setText(PublicUtil.formatText(messageCenter.getXxnr()));
        // Handlers are attached anew on every bind because each captures this row's message; a
        // reused row would otherwise report the message it showed before. The long press always
        // reports DELETE and returns false, so the event is not marked consumed.
        holder.mmRlMessageCenter.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
               act=OnMessageStateAction.MessageAction.DELETE;
                mOnMessageStateAction.onMessageStateAction(messageCenter, act);
                return false;
            }
        });
        holder.mmRlMessageCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                act = null;
                // Maps getTzdz 0 to 6 onto READ, ORDER_STATE, CASH_COUPON, GO_TO_HTML5,
                // GO_TO_WALLET, EVALUATE_DETAIL and ONLINE_CUSTOMER_SERVICE in turn; for example 4
                // reports GO_TO_WALLET. Any other value leaves act null and the tap reports
                // nothing.
                switch (messageCenter.getTzdz()) {
                    case 0:
                        act = OnMessageStateAction.MessageAction.READ;
                        break;
                    case 1:
                        act = OnMessageStateAction.MessageAction.ORDER_STATE;
                        break;
                    case 2:
                        act = OnMessageStateAction.MessageAction.CASH_COUPON;
                        break;
                    case 3:
                        act = OnMessageStateAction.MessageAction.GO_TO_HTML5;
                        break;
                    case 4:
                        act= OnMessageStateAction.MessageAction.GO_TO_WALLET;
                        break;
                    case 5:
                        act = OnMessageStateAction.MessageAction.EVALUATE_DETAIL;
                        break;
                    case 6:
                        act = OnMessageStateAction.MessageAction.ONLINE_CUSTOMER_SERVICE;
                        break;
                }
                if (act != null && mOnMessageStateAction != null)
                    mOnMessageStateAction.onMessageStateAction(messageCenter, act);
            }
        });

        return convertView;
    }

    private static class ViewHolder {
        public TextView mmTvMessageTitle;
        public TextView mmTvMessageSendDate;
        public TextView mmTvMessageContent;
        public TextView mmTvMessageNotRead;
        public RelativeLayout mmRlMessageCenter;
    }

    public void setServerTime(long serverTime) {
        this.serverTime = serverTime;
    }
    /**
     * Receives the message and the action picked by a tap or long press; DELETE comes only from a
     * long press.
     */
    public interface OnMessageStateAction{
        enum MessageAction{
            DELETE, READ,ORDER_STATE,CASH_COUPON,GO_TO_HTML5,GO_TO_WALLET,EVALUATE_DETAIL,ONLINE_CUSTOMER_SERVICE
        }
        public void onMessageStateAction(MessageCenter messageCenter, MessageAction act);
        }
}
