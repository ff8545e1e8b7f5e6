package com.melvero.saleconsumeractivity.product;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 状态popupwindow的adapter
 */

public class StatePopAdapter extends BaseAdapter {

    private List<String> list = new ArrayList<String>();
    private Context m_Context;
    public LayoutInflater inflater;
    private boolean isClicked;
    private int id;


    /**
     * 构造
     * @param context 上下文
     * @param types 状态数组
     */
    public StatePopAdapter(FragmentActivity context, String[] types){
        m_Context = context;
        inflater=LayoutInflater.from(m_Context);
        // Position 0 is the added "全部" row, as in the other filter popups.
        list.add("全部");
        list.addAll(Arrays.asList(types));
    }

    /**
     * 设置选中item的颜色
     * @param isClick 是否点击
     * @param id id
     */
    public void setClicked(boolean isClick,int id) {
        this.isClicked = isClick;
        this.id = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup vg) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.productmgr_state_pop_item, vg, false);
            holder.m_CategorySignImg = (ImageView) view.findViewById(R.id.iv_productmgr_state_pop_sign);
            holder.m_CategoryNameTxt =  (TextView) view.findViewById(R.id.tv_productmgr_state_pop_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if(!TextUtils.isEmpty(list.get(i))){
            holder.m_CategoryNameTxt.setText(list.get(i));
        }
        if (isClicked && id == i) {
            //如果是该item被选中,那么设置名称和标志的颜色
            holder.m_CategoryNameTxt.setTextColor(m_Context.getResources().getColor(R.color.category_textcolor));
            holder.m_CategorySignImg.setVisibility(View.VISIBLE);
        } else {
            //如果是未被选中,名称和标志默认的颜色
            holder.m_CategoryNameTxt.setTextColor(m_Context.getResources().getColor(R.color.login_phone));
            holder.m_CategorySignImg.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * 容器
     */
    public class ViewHolder{
        public ImageView m_CategorySignImg;
        public TextView m_CategoryNameTxt;
    }
}
