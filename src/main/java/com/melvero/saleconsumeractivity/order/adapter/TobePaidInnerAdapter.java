/*
 * Binds a list of CarInfo entries to rows of the inner item layout, with one row per car showing
 * its car text, weight, unit price, line total and driver phone. The host passes a context and the
 * list to the constructor. A ListView then calls getCount and calls getView for each visible
 * position. getView inflates a row only when it has none to reuse, and keeps that row's views in a
 * ViewHolder stored as the view's tag.
 */
package com.melvero.saleconsumeractivity.order.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.order.bean.CarInfo;
import com.valvitec.wzframe.stringandfilter.WzPrice;
import com.valvitec.wzframe.utils.NumUtils;

import java.util.List;

public class TobePaidInnerAdapter extends BaseAdapter {
	private Context mContext;
	private List<CarInfo> serviceInfo;
	
	public TobePaidInnerAdapter(Context context,
			List<CarInfo> data) {
		mContext = context;
		serviceInfo= data;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView asks for no rows and getItem and getView
		// never touch the null list.
		return serviceInfo == null ? 0 : serviceInfo.size();
	}
	@Override
	public Object getItem(int position) {
		return serviceInfo.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the index and not the car once the list
		// changes.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a fresh row is inflated and searched for its five TextViews. A recycled row gets
		// the same holder back from its tag, which skips those lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.ordermgr_tobeloaded_inner_item, parent,
					false);
			holder.mInnerCar = (TextView) convertView
					.findViewById(R.id.tv_ordermgr_tobeloaded_inner_car);
			holder.mInnerPrice = (TextView)convertView
					.findViewById(R.id.tv_ordermgr_tobeloaded_inner_price);
			holder.mInnerNum = (TextView) convertView
					.findViewById(R.id.tv_ordermgr_tobeloaded_inner_num);
			holder.mInnerAllPrice = (TextView) convertView
					.findViewById(R.id.tv_ordermgr_tobeloaded_inner_allprice);
			holder.mInnerDriverPhone  = (TextView) convertView.findViewById(R.id.tv_order_add_driver_num);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Car, weight and price are cleared when empty, so a recycled row never keeps the
		// earlier row's text for those fields. The phone field is always set.
		CarInfo carInfo = serviceInfo.get(position);
		if (!TextUtils.isEmpty(carInfo.getCar())) {
			holder.mInnerCar.setText(carInfo.getCar());
		} else {
			holder.mInnerCar.setText("");
		}
		if (!TextUtils.isEmpty(carInfo.getNum())) {
			// Num is divided by 1000 and formatted with three decimals before NumUtils.getNum
			// receives it, so "12500" gives 12.5 and then "12.500". A non-numeric Num makes
			// Double.parseDouble throw NumberFormatException out of getView.
			double t_weight = Double.parseDouble(carInfo.getNum()) / 1000;
			String num = NumUtils.getNum((String.format("%.3f", t_weight)));
			holder.mInnerNum.setText(num);
		} else {
			holder.mInnerNum.setText("");
		}
		if (!TextUtils.isEmpty(carInfo.getPrice())) {
			// The unit price is shown rounded to a whole number, so a price of 799.6 shows as
			// "800".
			holder.mInnerPrice.setText(String.format("%.0f", WzPrice.getDoublePrice(carInfo.getPrice())));
			// This line also parses Num, so it is skipped when Num is empty. For example, a price
			// of 800 and Num "12500" give 800 × 12.5 = 10000.
			if (!TextUtils.isEmpty(carInfo.getNum())) {
				double allPrice = WzPrice.getDoublePrice(carInfo.getPrice())* (Double.parseDouble(carInfo.getNum())/1000);
				// Unlike the unit price, the total keeps WzPrice.qianweifenge formatting and gets
				// a ￥ prefix.
				holder.mInnerAllPrice
						.setText("￥"+ WzPrice.qianweifenge(allPrice));
			} else {
				holder.mInnerAllPrice.setText("");
			}

		} else {
			holder.mInnerPrice.setText("");
			holder.mInnerAllPrice.setText("");
		}
		// An empty phone shows a fixed placeholder text instead of a blank field.
		if(!TextUtils.isEmpty(carInfo.getPhone())){
			holder.mInnerDriverPhone.setText(carInfo.getPhone());
		}else{
			holder.mInnerDriverPhone.setText("暂未提供");
		}
		
		return convertView;
	}
	/**
	 * Caches one row's TextViews so that getView does not call findViewById again on recycled
	 * rows.
	 */
	public class ViewHolder {
		TextView mInnerPrice;
		TextView mInnerCar;
		TextView mInnerNum;
		TextView mInnerAllPrice;
		TextView mInnerDriverPhone;
	}
}
