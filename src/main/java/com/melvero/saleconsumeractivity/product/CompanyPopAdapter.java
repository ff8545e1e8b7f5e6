/*
 * Supplies rows for a popup list of company categories. setTypes rebuilds the backing list with a
 * "全部" entry at position 0 followed by the given beans, so position n shows types.get(n - 1).
 * setClicked records which position is selected, and getView highlights only that row. Both
 * setters call notifyDataSetChanged, so the list redraws after each change.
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
import com.melvero.saleconsumeractivity.product.bean.CompanyBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 进销存厂家分类一级popupwindow的adapter
 */

public class CompanyPopAdapter extends BaseAdapter {

    private List<CompanyBean> types;
    /**
     * Backing data for every adapter method; the types field is stored but not read in this class.
     */
    private List<CompanyBean> list = new ArrayList<CompanyBean>();
    private Context m_Context;
    public LayoutInflater inflater;
    private boolean isClicked;
    private int id;


    /**
     * 构造
     * @param context
     */
    public CompanyPopAdapter(FragmentActivity context){
        m_Context = context;
        inflater=LayoutInflater.from(m_Context);

    }

    /**
     * 获取需要填充的数据
     * @param types
     */
    public void setTypes(List<CompanyBean> types){
        this.types = types;
        // types must not be null, since addAll throws NullPointerException on it; an empty list
        // still yields one row, "全部".
        list.clear();
        list.add(new CompanyBean("全部"));
        list.addAll(types);
        notifyDataSetChanged();
    }

    /**
     * 设置选中item的颜色
     * @param isClick
     * @param id
     */
    public void setClicked(boolean isClick,int id) {
        this.isClicked = isClick;
        // id is a position in list, counting the leading "全部" row, so the first company is
        // position 1.
        this.id = id;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // list is never null, so this is 0 only before the first setTypes call.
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
        // A recycled row carries its ViewHolder in the tag, which spares the findViewById lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.productmgr_company_pop_item, vg, false);
            holder.m_CategorySignImg = (ImageView) view.findViewById(R.id.iv_productmgr_company_pop_sign);
            holder.m_CategoryNameTxt =  (TextView) view.findViewById(R.id.tv_productmgr_company_pop_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CompanyBean company = list.get(i);
        if(!TextUtils.isEmpty(company.getComname())){
            holder.m_CategoryNameTxt.setText(company.getComname());
        }
        // Color and sign visibility are set in both branches because rows are recycled and would
        // otherwise keep the previous row's look; setClicked(false, n) clears every highlight.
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
