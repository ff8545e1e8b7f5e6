/*
 * Shows a list of products, one row each, with name, source company, whole-number price, update
 * time, a state label taken from the flag and a price change marked by a rise or decline icon.
 * Rows are reused through a ViewHolder stored in each row view's tag, so every bind must set or
 * clear every field. Data arrives through setList. Each row has two buttons that open
 * UpdateStateActivity or UpdatePriceActivity with the row's bean. Both are started for result
 * under the request code given to the constructor, so the host activity can react after either
 * edit.
 */
package com.melvero.saleconsumeractivity.product;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.product.bean.ProductInnerBean;
import com.valvitec.wzframe.device.DeviceMgr;
import com.valvitec.wzframe.stringandfilter.WzPrice;
import com.valvitec.wzframe.utils.DateTimeUtil;

import java.util.List;

public class ProductsAdapter extends BaseAdapter {
	private FragmentActivity mContext;
	private List<ProductInnerBean> list;
	/**
	 * Request code for both edit screens; both buttons use it, so the host cannot tell from the
	 * code which screen returned.
	 */
	private int record;
	/**
	 * App inner width, read once in the constructor; each row's state label is given half of it.
	 */
	int width;

	/**
	 * Keeps the given list reference and triggers a redraw, which calls getCount and getView
	 * again.
	 */
	public void setList(List<ProductInnerBean> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public ProductsAdapter(FragmentActivity context, int record) {
		super();
		this.mContext = context;
		this.record = record;
		width = DeviceMgr.getAppInnerWidth(context);
	}

	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data is set.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		// No bounds or null check; the list view only asks for positions below getCount.
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates the row and looks up its children only when no recycled view is offered; later
		// binds fetch the same holder from the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.productmgr_productslist_item, parent, false);
			holder.mName = (TextView) view
					.findViewById(R.id.tv_productmgr_productslist_level);
			holder.mRefinery = (TextView) view
					.findViewById(R.id.tv_productmgr_productslist_source);
			holder.mUpdateTime = (TextView) view
					.findViewById(R.id.tv_productmgr_productslist_date);
			holder.mPrice = (TextView) view
					.findViewById(R.id.tv_productmgr_productslist_price);
			holder.mCouponPrice = (TextView) view
					.findViewById(R.id.tv_productmgr_productslist_coupon_price);
			holder.mState = (TextView) view
					.findViewById(R.id.tv_productmgr_productslist_state);
			holder.mUpdateState = (TextView) view
					.findViewById(R.id.btn_productmgr_productslist_updatestate);
			holder.mUpdatePrice = (TextView) view
					.findViewById(R.id.btn_productmgr_productslist_updateprice);
			// Half the app width, for example 1080 pixels gives a 540-pixel-wide state label with
			// wrapping height.
			RelativeLayout.LayoutParams oneParms = new RelativeLayout.LayoutParams(
					width / 2, RelativeLayout.LayoutParams.WRAP_CONTENT);
			holder.mState.setLayoutParams(oneParms);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		ProductInnerBean innerBean = list.get(position);
		if (innerBean != null) {
			// Each field has an else branch that clears it, because a recycled row would otherwise
			// still show another product's text.
			if (!TextUtils.isEmpty(innerBean.getProduct_name())) {
				holder.mName.setText(innerBean.getProduct_name());
			} else {
				holder.mName.setText("");
			}
			if (!TextUtils.isEmpty(innerBean.getCompany_name())) {
				holder.mRefinery.setText("来源：" + innerBean.getCompany_name());
			} else {
				holder.mRefinery.setText("");
			}
			if (!TextUtils.isEmpty(innerBean.getPrice())) {
				// "%.0f" rounds the parsed price to a whole number, for example 1234.56 becomes
				// "1235".
				holder.mPrice.setText(String.format("%.0f", WzPrice
						.getDoublePrice(innerBean.getPrice())));
			} else {
				holder.mPrice.setText("");
			}
			if (!TextUtils.isEmpty(innerBean.getUpdatetime())) {
				holder.mUpdateTime.setText(DateTimeUtil.getTime(
						innerBean.getUpdatetime(), 5));
			} else {
				holder.mUpdateTime.setText("");
			}
			// Flags "0" to "3" map to the down, up, timed and not-shown labels. Any other flag
			// leaves the label text unchanged; an empty flag clears it.
			if (!TextUtils.isEmpty(innerBean.getFlag())) {
				switch (innerBean.getFlag()) {
				case "0":
					holder.mState.setText("状态："
							+ mContext.getResources().getString(
									R.string.productmgr_productlist_down));
					break;
				case "1":
					holder.mState.setText("状态："
							+ mContext.getResources().getString(
									R.string.productmgr_productlist_up));
					break;
				case "2":
					holder.mState.setText("状态："
							+ mContext.getResources().getString(
									R.string.productmgr_productlist_dingshi));
					break;
				case "3":
					holder.mState.setText("状态："
							+ mContext.getResources().getString(
									R.string.productmgr_no_productlist_up));
					break;

				default:
					break;

				}
			} else {
				holder.mState.setText("");
			}
			// Needs both a non-empty range and a non-null sign. Sign "1" shows the range with the
			// decline icon, "3" with the rise icon, and "2" shows flat text and removes any icon
			// left on a recycled row; any other sign leaves the view as it was.
			if (!TextUtils.isEmpty(innerBean.getRange()) && innerBean.getSign() != null) {

				switch (innerBean.getSign()) {
				case "1":
					holder.mCouponPrice.setText(WzPrice
							.getTwoDecimalPlacesPrice(innerBean.getRange()));
					setImg(holder.mCouponPrice, R.mipmap.mainmgr_decline_icon);
					break;
				case "2":
					holder.mCouponPrice.setText("--持平");
					holder.mCouponPrice
							.setCompoundDrawables(null, null, null, null);
					break;
				case "3":
					holder.mCouponPrice.setText(WzPrice
							.getTwoDecimalPlacesPrice(innerBean.getRange()));
					setImg(holder.mCouponPrice, R.mipmap.mainmgr_rise_icon);
					break;

				default:
					break;
				}
			} else {
				holder.mCouponPrice.setText("");
				holder.mCouponPrice.setCompoundDrawables(null, null, null, null);
			}
			// Listeners are set again on every bind so they capture this row's position. The bean
			// is read from the list at click time, so after setList the click uses the new list's
			// entry at that index.
			holder.mUpdateState.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(mContext, UpdateStateActivity.class);
					i.putExtra("bean", list.get(position));
					mContext.startActivityForResult(i, record);
				}
			});
			holder.mUpdatePrice.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(mContext, UpdatePriceActivity.class);
					i.putExtra("bean", list.get(position));
					mContext.startActivityForResult(i, record);
				}
			});

		}

		return view;

	}

	/**
	 * setCompoundDrawables draws nothing unless bounds are set, so the icon is sized to its
	 * minimum width and height. It is placed at the left with 5 pixels of padding before the text.
	 */
	private void setImg(TextView tv, int img) {
		Drawable drawable = mContext.getResources().getDrawable(img);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tv.setCompoundDrawables(drawable, null, null, null);
		tv.setCompoundDrawablePadding(5);
	}

	/**
	 * Holds one row's child views so findViewById runs only once per inflated row.
	 */
	public class ViewHolder {
		public TextView mName;
		public TextView mRefinery;
		public TextView mUpdateTime;
		public TextView mPrice;
		public TextView mCouponPrice;
		public TextView mState;
		public TextView mUpdateState;
		public TextView mUpdatePrice;
	}

}
