/*
 * Supplies rows for a popup list of levels given as a string array. setTypes puts "全部" first and
 * the array after it, so position n shows types[n - 1]; setClicked saves the selected position and
 * a flag, and getView shows the highlight color and sign image on that row alone.
 * notifyDataSetChanged at the end of each setter makes the popup redraw.
 */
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
 * 级别popupwindow的adapter
 */

public class LevelPopAdapter extends BaseAdapter {

    private String[] types;
    /**
     * The only data source for the adapter methods; the types array is saved but not read in this
     * class.
     */
    private List<String> list = new ArrayList<String>();
    private Context m_Context;
    public LayoutInflater inflater;
    private boolean isClicked;
    private int id;


    /**
     * 构造
     * @param context 上下文
     */
    public LevelPopAdapter(FragmentActivity context){
        m_Context = context;
        inflater=LayoutInflater.from(m_Context);

    }

    /**
     * 获取需要填充的数据
     * @param types 分类数组
     */
    public void setTypes(String[] types){
        this.types = types;
        list.clear();
        list.add("全部");
        // A null array makes Arrays.asList throw NullPointerException; with an empty array only
        // "全部" is shown.
        list.addAll(Arrays.asList(types));
        notifyDataSetChanged();
    }

    /**
     * 设置选中item的颜色
     * @param isClick 是否点击
     * @param id id
     */
    public void setClicked(boolean isClick,int id) {
        this.isClicked = isClick;
        // id uses the same positions as getView, where "全部" is 0 and the first level is 1.
        this.id = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Because list starts empty and is never null, the count is 0 until setTypes runs.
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
        // New rows are inflated only when no recycled view is passed in; the ViewHolder in the tag
        // keeps their two views.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.productmgr_level_pop_item, vg, false);
            holder.m_CategorySignImg = (ImageView) view.findViewById(R.id.iv_productmgr_level_pop_sign);
            holder.m_CategoryNameTxt =  (TextView) view.findViewById(R.id.tv_productmgr_level_pop_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if(!TextUtils.isEmpty(list.get(i))){
            holder.m_CategoryNameTxt.setText(list.get(i));
        }
        // Both branches reset color and sign visibility so a recycled row does not keep another
        // row's highlight; a false isClicked removes every highlight.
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
