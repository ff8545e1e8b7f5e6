/*
 * Shows a list of orders, with one row per order. Each row has header fields, a weight total, a
 * price, a note and a nested, non-scrolling list of the order's cars filled by
 * TobeloadedInnerAdapter. The host passes a FragmentActivity and two callbacks to the constructor,
 * then supplies data through setList. setList stores the list and triggers a redraw. A tap on the
 * edit or cancel label goes to the matching callback with the order, or with its id and position.
 * A tap on the car label starts PaidEditActivity for a result, with the order as an extra.
 */
package com.melvero.saleconsumeractivity.order.adapter;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.view.ListViewNoScroll;
import com.melvero.saleconsumeractivity.order.PaidEditActivity;
import com.melvero.saleconsumeractivity.order.bean.OrderListOtherInnerBean;
import com.valvitec.wzframe.stringandfilter.WzPrice;
import com.valvitec.wzframe.utils.DateTimeUtil;
import com.valvitec.wzframe.utils.NumUtils;

import java.util.List;

public class TobeloadedAdapter extends BaseAdapter {
	private List<OrderListOtherInnerBean> list;
	private FragmentActivity mContext;
	private ICancelorderListener listener;
	private IEditorderListener editOrderListener;
	private TobeloadedInnerAdapter innerAdapter;
	/**
	 * This request code goes to startActivityForResult, and the hosting activity gets it back in
	 * its result callback when PaidEditActivity returns.
	 */
	private final int REQUEST_CODE_CAR = 123;
	private boolean isAdd = true;

	/**
	 * Either listener may be null, because the click handlers check before calling. No list is set
	 * here, so the adapter shows no rows until setList is called.
	 */
	public TobeloadedAdapter(FragmentActivity mContext,
			ICancelorderListener listener, IEditorderListener editOrderListener) {
		this.mContext = mContext;
		this.listener = listener;
		this.editOrderListener = editOrderListener;

	}


	/**
	 * Receives the order id and the row position when the cancel label of that row is tapped.
	 */
	public interface ICancelorderListener {
		void cancelOrder(String orderId, int position);
	}
	public interface IEditorderListener {
		void editorder(OrderListOtherInnerBean bean) ;
	}
	/**
	 * The list is kept by reference. notifyDataSetChanged makes the attached ListView rebind its
	 * visible rows from it, and passing null empties the view because getCount then returns 0.
	 */
	public void setList(List<OrderListOtherInnerBean> list) {
		this.list = list;
		notifyDataSetChanged();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The views are looked up only when a row is first inflated. Recycled rows reuse the
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.ordermgr_tobeloaded_item, parent, false);
			// 头部
			holder.mOrderId = (TextView) convertView
					.findViewById(R.id.tv_ordermgr_tobeloaded_orderid);
			holder.mUpdateTime = (TextView) convertView
					.findViewById(R.id.tv_ordermgr_tobeloaded_updatetime);
			holder.mLevel = (TextView) convertView
					.findViewById(R.id.tv_ordermgr_tobeloaded_level);
			holder.mTime = (TextView) convertView
					.findViewById(R.id.tv_ordermgr_tobeloaded_time);
			holder.mCustomerName = (TextView) convertView
					.findViewById(R.id.tv_ordermgr_tobeloaded_name);
			holder.mEdit = (TextView) convertView
					.findViewById(R.id.tv_ordermgr_tobeloaded_edit);
			holder.mCancle = (TextView) convertView
					.findViewById(R.id.tv_ordermgr_tobeloaded_cancel);
			holder.mCar = (TextView) convertView
					.findViewById(R.id.tv_ordermgr_tobeloaded_car);
			// 底部
			holder.mListView = (ListViewNoScroll) convertView
					.findViewById(R.id.lv_ordermgr_tobeloaded_inner);
			holder.mAllNum = (TextView) convertView
					.findViewById(R.id.tv_ordermgr_tobeloaded_inner_footerview_num);
			holder.mAllPrice = (TextView) convertView
					.findViewById(R.id.tv_ordermgr_tobeloaded_inner_footerview_price);
			holder.mOrderNote = (TextView) convertView.findViewById(R.id.tv_order_note);
			// Keeps the nested list from taking focus, so the outer row still gets its own focus
			// and clicks.
			holder.mListView.setFocusable(false);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final OrderListOtherInnerBean innerBean = list.get(position);
		// A null entry skips all binding, so the row keeps whatever text and listeners the fresh
		// or recycled view already holds.
		if (innerBean != null) {
			if (!TextUtils.isEmpty(innerBean.getOrderid())) {
				holder.mOrderId.setText(innerBean.getOrderid());
			} else {
				holder.mOrderId.setText("");
			}
			if (!TextUtils.isEmpty(innerBean.getUpdatetime())) {
				holder.mUpdateTime.setText(DateTimeUtil.getTime(
						innerBean.getUpdatetime(), 5));
			} else {
				holder.mUpdateTime.setText("");
			}
			// Both names are required. If either is empty, the label is cleared.
			if (!TextUtils.isEmpty(innerBean.getProduct_name())
					&& !TextUtils.isEmpty(innerBean.getCompany_name())) {
				// The company comes first and is joined to the product by two spaces, so "A" and
				// "B" show as "A  B".
				holder.mLevel.setText(innerBean.getCompany_name() + "  "
						+ innerBean.getProduct_name());
			} else {
				holder.mLevel.setText("");
			}
			if (!TextUtils.isEmpty(innerBean.getAptime())) {
				holder.mTime.setText(innerBean.getAptime());
			} else {
				holder.mTime.setText("");
			}
			if (!TextUtils.isEmpty(innerBean.getMarket_name())) {
				holder.mCustomerName.setText(innerBean.getMarket_name());
			} else {
				holder.mCustomerName.setText("");
			}
			if (!TextUtils.isEmpty(innerBean.getNum())) {
				// The order's Num is shown divided by 1000 with three decimals, so "30000" gives
				// 30.0 and then "30.000" before NumUtils.getNum. A non-numeric value throws
				// NumberFormatException.
				double t_weight = Double.parseDouble(innerBean.getNum()) / 1000;
				String num = NumUtils.getNum((String.format("%.3f", t_weight)));
				holder.mAllNum.setText(num);
			} else {
				holder.mAllNum.setText("");
			}
			// An empty note shows a fixed placeholder text instead of a blank.
			if (!TextUtils.isEmpty(innerBean.getNote())) {
				holder.mOrderNote.setText(innerBean.getNote());
			}else{
				holder.mOrderNote.setText("暂未提供备注信息");
			}
			if (!TextUtils.isEmpty(innerBean.getPrice())) {
				// The order price is only formatted. Unlike the inner rows, it is not multiplied
				// by weight and gets no ￥ prefix.
				holder.mAllPrice.setText(WzPrice.qianweifenge(WzPrice
						.getDoublePrice(innerBean.getPrice())));
			} else {
				holder.mAllPrice.setText("");
			}
			// A new inner adapter is attached only when the order has cars. An order without cars
			// empties the recycled list. The innerAdapter field always holds the last adapter
			// created.
			if (innerBean.getServiceInfo() != null
					&& innerBean.getServiceInfo().size() > 0) {
				innerAdapter = new TobeloadedInnerAdapter(mContext, innerBean.getServiceInfo());
				holder.mListView.setAdapter(innerAdapter);
			} else {
				holder.mListView.setAdapter(null);
			}

			// The listeners are replaced on every bind, so a recycled row acts for its current
			// position. Each listener reads list.get(position) when tapped, so after setList it
			// reaches whatever order now sits at that index.
			holder.mEdit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(editOrderListener != null){
						editOrderListener.editorder(list.get(position));
					}
					
				}
			});

			holder.mCancle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (listener != null) {
						listener.cancelOrder(list.get(position).getOrderid(),
								position);
					}
				}
			});
			holder.mCar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The order goes into the "bean" extra, and flag is set to 1.
					// startActivityForResult runs on the FragmentActivity, so the result returns
					// to that activity and not to this adapter.
					Intent intent = new Intent(mContext, PaidEditActivity.class);
					intent.putExtra("bean", list.get(position));
					intent.putExtra("flag", 1);
					mContext.startActivityForResult(intent, REQUEST_CODE_CAR);
				}
			});
		}

		return convertView;
	}

	/**
	 * Caches one order row's views, including the nested car list, so that recycled rows skip
	 * findViewById.
	 */
	public class ViewHolder {
		TextView mCancle;
		TextView mOrderId;
		TextView mUpdateTime;
		TextView mLevel;
		TextView mTime;
		TextView mCustomerName;
		TextView mEdit;
		TextView mCar;
		public ListViewNoScroll mListView;
		TextView mAllNum;
		TextView mAllPrice;
		TextView mOrderNote;
	}

}
