/*
 * Binds order beans to report rows, reusing row views through ViewHolder, and shows each order's
 * service items in a nested list. Two tap handlers per row work with the current position: the
 * collect button passes that row's bean to the IconfirmBillListener given in the constructor, and
 * the phone field opens a confirmation dialog. After confirmation the adapter checks for a SIM
 * card and the call permission, then dials the order's usermobile number. The list is held by
 * reference and replaced only through setList, which also redraws the rows.
 */
package com.melvero.saleconsumeractivity.finance;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.dialog.CancelDialog;
import com.melvero.saleconsumeractivity.base.utils.ToastUtils;
import com.melvero.saleconsumeractivity.base.view.ListViewNoScroll;
import com.melvero.saleconsumeractivity.order.adapter.TobeloadedInnerAdapter;
import com.melvero.saleconsumeractivity.order.bean.OrderSearchInnerBean;
import com.melvero.saleconsumeractivity.permission.PermissionsMgr;
import com.valvitec.wzframe.file.FileTools;
import com.valvitec.wzframe.stringandfilter.WzPrice;
import com.valvitec.wzframe.utils.DateTimeUtil;
import com.valvitec.wzframe.utils.NumUtils;

import java.util.List;

public class FinanceAdapter extends BaseAdapter{
	private FragmentActivity mContext;
	 private List<OrderSearchInnerBean> list;
	 
	 /**
	  * Stores the caller's list itself, not a copy, so later changes to it appear on the next
	  * redraw.
	  */
	 public void setList(List<OrderSearchInnerBean> list){
		 this.list = list;
		 notifyDataSetChanged();
	 }
	 
     public FinanceAdapter(FragmentActivity mContext, IconfirmBillListener listener) {
         this.mContext = mContext;
         this.listener = listener;
     }
     
	@Override
	public int getCount() {
		// Returns 0 until setList has been called, so the ListView can be attached before any data
		// arrives.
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
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder holder;
        // A recycled row keeps its holder in the view tag, which avoids repeating the findViewById
        // lookups.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.financemgr_finance_item, viewGroup,
                    false);
            holder.mOrderId = (TextView) view.findViewById(R.id.tv_financemgr_finance_orderid);
            holder.mUpdateTime = (TextView) view.findViewById(R.id.tv_financemgr_finance_updatetime);
            holder.mLevel = (TextView) view.findViewById(R.id.tv_financemgr_finance_level);
            holder.mTime = (TextView) view.findViewById(R.id.tv_financemgr_finance_time);
            holder.mCustomerName = (TextView) view.findViewById(R.id.tv_financemgr_finance_name);
            holder.mTel = (TextView) view.findViewById(R.id.tv_financemgr_finance_tel);
            holder.mComeMoney = (TextView) view.findViewById(R.id.tv_financemgr_finance_ok);
            holder.mListView = (ListViewNoScroll) view.findViewById(R.id.lv_financemgr_finance_inner);
            holder.mAllNum = (TextView)view.findViewById(R.id.tv_ordermgr_tobeloaded_inner_footerview_num);
            holder.mAllPrice = (TextView)view.findViewById(R.id.tv_ordermgr_tobeloaded_inner_footerview_price);
            holder.mOrderNote = (TextView) view.findViewById(R.id.tv_order_detail_note);
            holder.mOrderSellerName = (TextView) view.findViewById(R.id.tv_finance_seller_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final OrderSearchInnerBean innerBean = list.get(i);
        if(innerBean != null){
        	// Every field is written in both branches, so a recycled row never keeps text from the
        	// order it showed before.
        	if(!TextUtils.isEmpty(innerBean.getOrderid())){
        		holder.mOrderId.setText(innerBean.getOrderid());
        	}else{
        		holder.mOrderId.setText("");
        	}
        	if(!TextUtils.isEmpty(innerBean.getUpdatetime())){
        		holder.mUpdateTime.setText(DateTimeUtil.getTime(innerBean.getUpdatetime(),5));
        	}else{
        		holder.mUpdateTime.setText("");
        	}
        	// Company and product are shown only when both are present, joined by two spaces.
        	if(!TextUtils.isEmpty(innerBean.getProduct_name()) && !TextUtils.isEmpty(innerBean.getCompany_name())){
        		holder.mLevel.setText(innerBean.getCompany_name()+"  "+innerBean.getProduct_name());
        	}else{
        		holder.mLevel.setText("");
        	}
        	if(!TextUtils.isEmpty(innerBean.getAptime())){
        		holder.mTime.setText(innerBean.getAptime());
        	}else{
        		holder.mTime.setText("");
        	}
        	if(!TextUtils.isEmpty(innerBean.getMarket_name())){
        		holder.mCustomerName.setText(innerBean.getMarket_name());
        	}else{
        		holder.mCustomerName.setText("");
        	}
        	if(!TextUtils.isEmpty(innerBean.getSell_name())){
        		holder.mOrderSellerName.setText(innerBean.getSell_name());
        	}else{
        		holder.mOrderSellerName.setText("");
        	}
        	if(!TextUtils.isEmpty(innerBean.getNum())){
        		// The number is divided by 1000 and formatted to three decimals before
        		// NumUtils.getNum: for example, "12500" becomes 12.5 and then "12.500". A
        		// non-numeric value makes Double.parseDouble throw.
        		String num = NumUtils.getNum(String.format("%.3f", Double.parseDouble(innerBean.getNum())/1000));
    	    	holder.mAllNum.setText(num);
        	}else{
        		holder.mAllNum.setText("");
        	}
        	if(!TextUtils.isEmpty(innerBean.getNote())){
        		holder.mOrderNote.setText(innerBean.getNote());
        	}else{
        		holder.mOrderNote.setText("");
        	}
        	if(!TextUtils.isEmpty(innerBean.getPrice())){
        		holder.mAllPrice.setText(WzPrice.qianweifenge(WzPrice.getDoublePrice(innerBean.getPrice())));
        	}else{
        		holder.mAllPrice.setText("");
        	}
        	
        	// A new inner adapter is built for each bind; a null adapter clears service rows left
        	// over from a recycled view.
        	if(innerBean.getServiceInfo()!=null && innerBean.getServiceInfo().size()>0){
        		TobeloadedInnerAdapter innerAdapter = new TobeloadedInnerAdapter(mContext, innerBean.getServiceInfo());
        		holder.mListView.setAdapter(innerAdapter);
        	}else{
        		holder.mListView.setAdapter(null);
        	}
        	// Listeners are reset on every bind, so the captured position i always matches the
        	// order this row now shows.
        	holder.mTel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					cancelDialog(i);
				}
			});
        	holder.mComeMoney.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(listener!=null){
						// The bean is read from the list when the tap happens, not when the row
						// was bound.
						listener.complete(list.get(i));
					}
				}
			});
        }
		return view;
	}
    public class ViewHolder {
        TextView mOrderId;
        TextView mUpdateTime;
        TextView mLevel;
        TextView mTime;
        TextView mCustomerName;
        TextView mTel;
        ListViewNoScroll mListView;
        TextView mAllNum;
        TextView mAllPrice;
        TextView mComeMoney;
        TextView mOrderNote;
        TextView mOrderSellerName;
    }
    
    /**
     * With no usable SIM it only shows a toast. If PermissionsMgr.checkCallPermissions returns
     * true, it opens the permissions screen with PERMISSIONS_REQUEST_CODE; otherwise it dials
     * directly.
     */
    private void gotoCallPhoneDialog(String mobile) {

		if (FileTools.isCanUseSim(mContext) == false) {
			ToastUtils.showToast(mContext.getApplicationContext(), "请检查该设备是否有sim卡", Toast.LENGTH_SHORT);
		} else {
			String [] permission = {Manifest.permission.CALL_PHONE};
			if(PermissionsMgr.checkCallPermissions(mContext,permission)){
				PermissionsMgr.startPermissionsActivity(mContext,PERMISSIONS_REQUEST_CODE,0,permission);
			}else{
				Intent intent_CALL = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
				// Returns silently if CALL_PHONE is not granted, because starting ACTION_CALL
				// without it would throw a SecurityException.
				if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
					return;
				}
				mContext.startActivity(intent_CALL);
			}
		}
	}
    
    public static final int PERMISSIONS_REQUEST_CODE = 0x0c;
    
    /**
     * id is the row position; the number is looked up in the list only after confirmation, and an
     * empty usermobile gives a toast instead of a call.
     */
    private void cancelDialog(final int id){
    	final CancelDialog mDialog = new CancelDialog(mContext, mContext.getResources().getString(R.string.tel_title), 1);
		mDialog.show(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				if(TextUtils.isEmpty(list.get(id).getUsermobile())){
					ToastUtils.showToast(mContext, "销售电话不能为空", Toast.LENGTH_LONG);
				}else{
					 gotoCallPhoneDialog(list.get(id).getUsermobile());
				}
			}
		}, new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
    }
    /**
     * Implemented by FinanceActivity to receive the bean whose collect button was tapped.
     */
    public interface IconfirmBillListener{
    	void complete(OrderSearchInnerBean bean);
    }
    /**
     * May be null, so it is checked before each collect tap is forwarded.
     */
    private IconfirmBillListener listener;
}
