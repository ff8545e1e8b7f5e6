/*
 * Feeds a dropdown-style list of companies, each row showing a name and a sign image. setTypes
 * rebuilds the backing list with a fixed first entry followed by the given companies, and
 * setClicked marks one row as selected; both redraw through notifyDataSetChanged. getView then
 * colours the selected row and shows its sign, while every other row gets the plain colour and a
 * hidden sign.
 */
package com.melvero.saleconsumeractivity.order.adapter;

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
import com.melvero.saleconsumeractivity.order.bean.OrderSearchCompanyBean;

import java.util.ArrayList;
import java.util.List;

public class CompanyPopAdapter extends BaseAdapter {

	/**
	 * Never null: it is created here and only cleared and refilled, so the null check in getCount
	 * never fires.
	 */
	private List<OrderSearchCompanyBean> types = new ArrayList<OrderSearchCompanyBean>();
	private Context m_Context;
	public LayoutInflater inflater;
	private int id;
	private boolean isClicked;

	public CompanyPopAdapter(FragmentActivity mContext) {
		m_Context = mContext;
		inflater = LayoutInflater.from(m_Context);
	}

	/**
	 * The passed entries land at positions 1 and up, because position 0 always holds the entry
	 * built from the literal label; a null argument makes addAll throw NullPointerException.
	 */
	public void setTypes(List<OrderSearchCompanyBean> types) {
		this.types.clear();
		this.types.add(new OrderSearchCompanyBean("全部"));
		this.types.addAll(types);
		notifyDataSetChanged();
	}

	/**
	 * id is compared with adapter positions, so it counts the fixed first entry; for example id 2
	 * highlights the second passed company.
	 */
	public void setClicked(boolean isClicked, int id) {
		this.isClicked = isClicked;
		this.id = id;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return types == null ? 0 : types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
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
			convertView = inflater.inflate(
					R.layout.ordermgr_ordersearch_companypop_item, parent,
					false);
			holder.m_CategorySignImg = (ImageView) convertView
					.findViewById(R.id.iv_ordermgr_company_pop_sign);
			holder.m_CategoryNameTxt = (TextView) convertView
					.findViewById(R.id.tv_ordermgr_company_pop_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OrderSearchCompanyBean bean = types.get(position);
		if (!TextUtils.isEmpty(bean.getComname()))
			holder.m_CategoryNameTxt.setText(bean.getComname());

		// Both branches set colour and sign visibility, so a recycled row never keeps an earlier
		// highlight.
		if (isClicked && (id == position)) {
			holder.m_CategoryNameTxt.setTextColor(m_Context.getResources()
					.getColor(R.color.category_textcolor));
			holder.m_CategorySignImg.setVisibility(View.VISIBLE);
		} else {
			holder.m_CategoryNameTxt.setTextColor(m_Context.getResources()
					.getColor(R.color.login_phone));
			holder.m_CategorySignImg.setVisibility(View.GONE);
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView m_CategoryNameTxt;
		public ImageView m_CategorySignImg;
	}
}
