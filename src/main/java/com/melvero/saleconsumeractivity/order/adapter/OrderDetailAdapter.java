/*
 * Draws an order's status history as a vertical timeline: each StateBean row gets a point image,
 * connecting line views, and a status label and sentence chosen from its state code. setList
 * supplies the entries together with the two names that the sentences embed, then redraws. Row
 * styling depends only on position and list size: the first row is highlighted with a green point,
 * later rows use the plain point and a muted colour.
 */
package com.melvero.saleconsumeractivity.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.order.bean.StateBean;
import com.valvitec.wzframe.utils.DateTimeUtil;

import java.util.List;

public class OrderDetailAdapter extends BaseAdapter {

    private List<StateBean> list;
    private Context mContext;
    /**
     * Inserted into the sentences for state codes 110, 120 and 180.
     */
    private String name;
    /**
     * Inserted into the sentence for state code 0.
     */
    private String marketname;

    /**
     * All three values are replaced together, so the sentences always use the names passed with
     * the same list.
     */
    public void setList(List<StateBean> list, String name, String marketname) {
        this.list = list;
        this.name = name;
        this.marketname = marketname;
        notifyDataSetChanged();
    }

    public OrderDetailAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ordermgr_detail_item, null);
            holder.mLineImg = (TextView) convertView.findViewById(R.id.tv_ordermgr_detail_line);
            holder.mLongLineImg = (TextView) convertView.findViewById(R.id.tv_ordermgr_detail_long_line);
            holder.mPointImg = (ImageView) convertView.findViewById(R.id.iv_ordermgr_detail_point);
            holder.mStateTxt = (TextView) convertView.findViewById(R.id.tv_ordermgr_detail_state);
            holder.mStateTitle = (TextView) convertView.findViewById(R.id.tv_ordermgr_detail_state_title);
            holder.mUpdateTime = (TextView) convertView.findViewById(R.id.tv_ordermgr_detail_updatetime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        StateBean bean = list.get(position);
        if (bean != null) {
            // A single entry shows only its green point, with both line views hidden.
            if (list.size() == 1) {
                holder.mLineImg.setVisibility(View.GONE);
                holder.mLongLineImg.setVisibility(View.GONE);
                holder.mPointImg.setImageResource(R.mipmap.ordermgr_detail_green_point);
            } else {
                // With two or more entries every row but the last shows the long line; the
                // last-row branch hides it again.
                holder.mLongLineImg.setVisibility(View.VISIBLE);
                // The first row hides its short upper line and uses the green point and highlight
                // colour; for example with three entries, row 0 is highlighted, rows 1 and 2 are
                // muted, and row 2 also loses its long line.
                if (position == 0) {
                    holder.mLineImg.setVisibility(View.GONE);
                    holder.mPointImg.setImageResource(R.mipmap.ordermgr_detail_green_point);
                    holder.mStateTxt.setTextColor(mContext.getResources().getColor(R.color.detail_title_text_color));
                    holder.mStateTitle.setTextColor(mContext.getResources().getColor(R.color.detail_title_text_color));
                    holder.mUpdateTime.setTextColor(mContext.getResources().getColor(R.color.detail_title_text_color));
                } else if (position == list.size() - 1) {
                    holder.mLineImg.setVisibility(View.VISIBLE);
                    holder.mLongLineImg.setVisibility(View.GONE);
                    holder.mPointImg.setImageResource(R.mipmap.ordermgr_detail_point);
                    holder.mStateTxt.setTextColor(mContext.getResources().getColor(R.color.login_cue));
                    holder.mStateTitle.setTextColor(mContext.getResources().getColor(R.color.login_cue));
                    holder.mUpdateTime.setTextColor(mContext.getResources().getColor(R.color.login_cue));
                } else {
                    // Middle rows show both lines; the long line was already made visible above.
                    holder.mLineImg.setVisibility(View.VISIBLE);
                    holder.mPointImg.setImageResource(R.mipmap.ordermgr_detail_point);
                    holder.mStateTxt.setTextColor(mContext.getResources().getColor(R.color.login_cue));
                    holder.mStateTitle.setTextColor(mContext.getResources().getColor(R.color.login_cue));
                    holder.mUpdateTime.setTextColor(mContext.getResources().getColor(R.color.login_cue));
                }
            }
            if (!TextUtils.isEmpty(bean.getState())) {
                // Switching on a String compares with equals; only codes 0, 110, 120, 170 and 180
                // set a label and sentence.
                switch (bean.getState()) {
                    case "0":
                        holder.mStateTxt.setText("【已下单】");
                        holder.mStateTitle.setText("客户“" + marketname + "”已下单");
                        break;
                    case "110":
                        holder.mStateTxt.setText("【已确认】");
                        holder.mStateTitle.setText("销售“" + name + "”已确认订单");
                        break;
                    case "170":
                        holder.mStateTxt.setText("【已收款】");
                        // Code 170 takes its name from the entry itself rather than from setList.
                        holder.mStateTitle.setText("财务“" + bean.getFinance_name() + "”已确认收款");
                        break;
                    case "180":
                        holder.mStateTxt.setText("【已取消】");
                        holder.mStateTitle.setText("销售“" + name + "”已取消订单");
                        break;
                    case "120":
                        holder.mStateTxt.setText("【已装车】");
                        holder.mStateTitle.setText("销售“" + name + "”已确认装车");
                        break;
                }
            }
            if (!TextUtils.isEmpty(bean.getUpdatetime())) {
                holder.mUpdateTime.setText(DateTimeUtil.getTime(bean.getUpdatetime(), 5));
            }
        }
        return convertView;
    }

    public class ViewHolder {
        public TextView mLongLineImg;
        public ImageView mPointImg;
        public TextView mStateTxt;
        public TextView mStateTitle;
        public TextView mLineImg;
        public TextView mUpdateTime;
    }
}
