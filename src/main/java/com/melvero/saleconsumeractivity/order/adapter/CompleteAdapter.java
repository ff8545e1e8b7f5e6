/*
 * Lists completed orders, each row showing order id, formatted update time, company and product,
 * time, customer, note, total quantity and total price, plus a nested non-scrolling list of the
 * order's cars filled by CompleteInnerAdapter. Tapping a row's phone field opens a confirmation
 * dialog; confirming reads the customer's mobile from the list and, after a SIM and permission
 * check, starts a direct call. setList replaces the whole list and redraws the rows.
 */
package com.melvero.saleconsumeractivity.order.adapter;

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
import com.melvero.saleconsumeractivity.order.bean.OrderListOtherInnerBean;
import com.melvero.saleconsumeractivity.permission.PermissionsMgr;
import com.valvitec.wzframe.file.FileTools;
import com.valvitec.wzframe.stringandfilter.WzPrice;
import com.valvitec.wzframe.utils.DateTimeUtil;
import com.valvitec.wzframe.utils.NumUtils;

import java.util.List;

public class CompleteAdapter extends BaseAdapter {

    /**
     * Held as the caller's own list; a null list gives a count of zero.
     */
    private List<OrderListOtherInnerBean> list;
    private FragmentActivity mContext;
    private CompleteInnerAdapter innerAdapter;

    public void setList(List<OrderListOtherInnerBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public CompleteAdapter(FragmentActivity mContext) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ordermgr_complete_item, parent,
                    false);
            holder.mOrderId = (TextView) convertView.findViewById(R.id.tv_ordermgr_complete_orderid);
            holder.mUpdateTime = (TextView) convertView.findViewById(R.id.tv_ordermgr_complete_updatetime);
            holder.mLevel = (TextView) convertView.findViewById(R.id.tv_ordermgr_complete_level);
            holder.mTime = (TextView) convertView.findViewById(R.id.tv_ordermgr_complete_time);
            holder.mCustomerName = (TextView) convertView.findViewById(R.id.tv_ordermgr_complete_name);
            holder.mTel = (TextView) convertView.findViewById(R.id.tv_ordermgr_complete_tel);
            holder.mListView = (ListViewNoScroll) convertView.findViewById(R.id.lv_ordermgr_complete_inner);
            holder.mAllNum = (TextView) convertView.findViewById(R.id.tv_ordermgr_complete_inner_footerview_num);
            holder.mAllPrice = (TextView) convertView.findViewById(R.id.tv_ordermgr_complete_inner_footerview_price);
            holder.mOrderNote = (TextView) convertView.findViewById(R.id.tv_order_note);
            // Makes the nested list non-focusable so it does not take focus from the outer list's
            // rows.
            holder.mListView.setFocusable(false);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderListOtherInnerBean bean = list.get(position);
        if (bean != null) {
            // Each text field below is written in both branches, so a recycled row never shows
            // text from the order it displayed before.
            if (!TextUtils.isEmpty(bean.getOrderid())) {
                holder.mOrderId.setText(bean.getOrderid());
            } else {
                holder.mOrderId.setText("");
            }
            if (!TextUtils.isEmpty(bean.getUpdatetime())) {
                holder.mUpdateTime.setText(DateTimeUtil.getTime(bean.getUpdatetime(), 5));
            } else {
                holder.mUpdateTime.setText("");
            }
            // Both company and product names are required. If either is empty, the level text is
            // cleared.
            if (!TextUtils.isEmpty(bean.getProduct_name())
                    && !TextUtils.isEmpty(bean.getCompany_name())) {
                holder.mLevel.setText(bean.getCompany_name() + "  " + bean.getProduct_name());
            } else {
                holder.mLevel.setText("");
            }
            if (!TextUtils.isEmpty(bean.getAptime())) {
                holder.mTime.setText(bean.getAptime());
            } else {
                holder.mTime.setText("");
            }
            if (!TextUtils.isEmpty(bean.getMarket_name())) {
                holder.mCustomerName.setText(bean.getMarket_name());
            } else {
                holder.mCustomerName.setText("");
            }
            if (!TextUtils.isEmpty(bean.getNote())) {
                holder.mOrderNote.setText(bean.getNote());
            } else {
                // A missing note shows a fixed placeholder text instead of a blank.
                holder.mOrderNote.setText("暂未提供备注信息");
            }

            if (!TextUtils.isEmpty(bean.getNum())) {
                // The quantity is divided by 1000 and formatted to three decimals before
                // NumUtils.getNum; for example "12500" becomes "12.500". A non-numeric value makes
                // parseDouble throw NumberFormatException.
                String num = String.format("%.3f", Double.parseDouble(bean.getNum()) / 1000);
                holder.mAllNum.setText(NumUtils.getNum(num));
            } else {
                holder.mAllNum.setText("");
            }
            if (!TextUtils.isEmpty(bean.getPrice())) {
                // The price string is parsed by WzPrice.getDoublePrice and then passed through
                // qianweifenge; unlike the nested car rows, no currency sign is added here.
                holder.mAllPrice.setText(WzPrice.qianweifenge(WzPrice.getDoublePrice(bean.getPrice())));
            } else {
                holder.mAllPrice.setText("");
            }
            // Builds a new inner adapter each time a row is bound. The innerAdapter field only
            // holds the most recently built one. An order without cars empties the nested list.
            if (bean.getServiceInfo() != null && bean.getServiceInfo().size() > 0) {
                innerAdapter = new CompleteInnerAdapter(mContext, bean.getServiceInfo());
                holder.mListView.setAdapter(innerAdapter);
            } else {
                holder.mListView.setAdapter(null);
            }
            // A new listener is set on every bind, replacing the one from the row's previous
            // position, so a recycled row always dials for the order it now shows.
            holder.mTel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callDialog(position);
                }
            });
        }
        return convertView;
    }

    public class ViewHolder {
        TextView mOrderId;
        TextView mUpdateTime;
        TextView mLevel;
        TextView mTime;
        TextView mCustomerName;
        TextView mTel;
        TextView mAllNum;
        TextView mAllPrice;
        public ListViewNoScroll mListView;
        TextView mOrderNote;
    }

    /**
     * The phone number is read from list at click time, not when the dialog opens. An empty
     * mobile shows a toast and places no call.
     */
    private void callDialog(final int position) {
        final CancelDialog mDialog = new CancelDialog(mContext, mContext.getResources()
                .getString(R.string.tel_title), 1);
        // The first listener dismisses the dialog and goes on to dial; the second only dismisses
        // it.
        mDialog.show(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                if (TextUtils.isEmpty(list.get(position).getMobile())) {
                    ToastUtils.showToast(mContext, "客户电话不能为空", Toast.LENGTH_LONG);
                    return;
                }
                gotoCallPhoneDialog(list.get(position).getMobile());

            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                mDialog.dismiss();
            }
        });
    }

    /**
     * Three outcomes: with no usable SIM a toast is shown; when checkCallPermissions returns true
     * the permission screen is started with PERMISSIONS_REQUEST_CODE and no call is placed;
     * otherwise an ACTION_CALL intent for the number is started.
     */
    private void gotoCallPhoneDialog(String phoneNum) {
        if (!FileTools.isCanUseSim(mContext)) {
            //检查该设备是否有sim卡
            ToastUtils.showToast(mContext.getApplicationContext(), "请检查该设备是否有sim卡", Toast.LENGTH_SHORT);
        } else {
            String permissions[] = {
                    Manifest.permission.CALL_PHONE
            };
            if (PermissionsMgr.checkCallPermissions(mContext, permissions)) {
                PermissionsMgr.startPermissionsActivity(mContext, PERMISSIONS_REQUEST_CODE, 0, permissions);
            } else {
                //拨号页面
                Intent intent_CALL = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNum));
                // ACTION_CALL throws SecurityException without CALL_PHONE, so the intent is
                // started only if the permission is granted at this moment; otherwise nothing
                // happens.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    mContext.startActivity(intent_CALL);
                }
            }
        }
    }

    /**
     * Request code handed to PermissionsMgr.startPermissionsActivity when the call permission must
     * be requested.
     */
    public static final int PERMISSIONS_REQUEST_CODE = 0x0c;

}
