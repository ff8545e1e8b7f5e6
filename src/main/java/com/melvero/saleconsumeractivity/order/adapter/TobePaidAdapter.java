/*
 * Binds OrderListOtherInnerBean orders awaiting payment into rows of ordermgr_tobepaid_item, each
 * holding a nested ListViewNoScroll of the order's service entries. setList swaps the list.
 * getView fills or clears each field of the recycled row and builds a TobePaidInnerAdapter for the
 * nested list. It also attaches an edit handler that passes the order to IEditorderListener and a
 * phone handler that goes through callDialog and gotoCallPhoneDialog. The handlers read
 * list.get(i) at click time, so they follow whatever list is current then.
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

public class TobePaidAdapter extends BaseAdapter {
    /**
     * Null until setList is called, and getCount then reports zero rows. The list is held by
     * reference, not copied.
     */
    private List<OrderListOtherInnerBean> list;
    private FragmentActivity mContext;
    /**
     * Receives edit clicks; may be null, in which case edit clicks do nothing.
     */
    private IEditorderListener listener;
    /**
     * Request code used when PermissionsMgr has to ask for call permission; it has the same value
     * as PendingConfirmationAdapter's.
     */
    public static final int PERMISSIONS_REQUEST_CODE = 12;
    public void setList(List<OrderListOtherInnerBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    public TobePaidAdapter(FragmentActivity context, IEditorderListener listener) {
        this.mContext = context;
        this.listener = listener;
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
    public View getView(final int i, View view, ViewGroup viewGroup) {
        TobePaidAdapter.ViewHolder holder = null;
        if (view == null) {
            holder = new TobePaidAdapter.ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.ordermgr_tobepaid_item, viewGroup, false);
            holder.mOrderid = (TextView) view.findViewById(R.id.tv_ordermgr_tobepaid_orderid);
            holder.mUpdateTime = (TextView) view.findViewById(R.id.tv_ordermgr_tobepaid_updatetime);
            holder.mLevel = (TextView) view.findViewById(R.id.tv_ordermgr_tobepaid_level);
            holder.mTime = (TextView) view.findViewById(R.id.tv_ordermgr_tobepaid_time);
            holder.mCustomerName = (TextView) view.findViewById(R.id.tv_ordermgr_tobepaid_name);
            holder.mEdit = (TextView) view.findViewById(R.id.tv_ordermgr_tobepaid_edit);
            holder.mTel=(TextView)view.findViewById(R.id.tv_ordermgr_tobepaid_tel);
            holder.mListView = (ListViewNoScroll) view.findViewById(R.id.lv_ordermgr_tobepaid_inner);
            holder.mAllNum = (TextView) view.findViewById(R.id.tv_ordermgr_tobepaid_inner_footerview_num);
            holder.mAllPrice = (TextView) view.findViewById(R.id.tv_ordermgr_tobepaid_inner_footerview_price);
            holder.mOrderNote=(TextView)view.findViewById(R.id.tv_order_note);
            // Keeps the nested list from taking focus away from the outer row.
            holder.mListView.setFocusable(false);
            view.setTag(holder);
        } else {
            holder = (TobePaidAdapter.ViewHolder) view.getTag();
        }
        // Every field below is set or cleared because the row may be recycled from another order.
        // A null entry skips the whole block and keeps the old content and handlers.
        OrderListOtherInnerBean innerBean = list.get(i);
        if (innerBean != null) {
            if (!TextUtils.isEmpty(innerBean.getOrderid())){
                holder.mOrderid.setText(innerBean.getOrderid());
            }else {
                holder.mOrderid.setText("");
            }
            if (!TextUtils.isEmpty(innerBean.getUpdatetime())){
                holder.mUpdateTime.setText(DateTimeUtil.getTime(innerBean.getUpdatetime(), 5));
            }else {
                holder.mUpdateTime.setText("");
            }
            // Shown only when both company and product are present, joined by two spaces;
            // otherwise cleared.
            if (!TextUtils.isEmpty(innerBean.getProduct_name())&&!TextUtils.isEmpty(innerBean.getCompany_name())){
                holder.mLevel.setText(innerBean.getCompany_name()+"  "+innerBean.getProduct_name());
            }else {
                holder.mLevel.setText("");
            }
            if (!TextUtils.isEmpty(innerBean.getAptime())){
                holder.mTime.setText(innerBean.getAptime());
            }else {
                holder.mTime.setText("");
            }
            if (!TextUtils.isEmpty(innerBean.getMarket_name())) {
                holder.mCustomerName.setText(innerBean.getMarket_name());
            }else {
                holder.mCustomerName.setText("");
            }
            // The total quantity is divided by 1000 and formatted with three decimals before
            // NumUtils.getNum, so num "2500" becomes "2.500". A non-numeric num makes
            // Double.parseDouble throw NumberFormatException.
            if (!TextUtils.isEmpty(innerBean.getNum())) {

                String str = String.format("%.3f", Double.parseDouble(innerBean.getNum()) / 1000);
                holder.mAllNum.setText(NumUtils.getNum(str));
            }else {
                holder.mAllNum.setText("");
            }
            // Unlike the other fields, an empty note shows a fixed placeholder text instead of a
            // blank.
            if (!TextUtils.isEmpty(innerBean.getNote())) {
                holder.mOrderNote.setText(innerBean.getNote());
            }else {
                holder.mOrderNote.setText("暂未提供备注信息");
            }
            // The total price is formatted as given, without the per-ton division that
            // PendingConfirmationAdapter applies.
            if (!TextUtils.isEmpty(innerBean.getPrice())) {
                holder.mAllPrice.setText(WzPrice.qianweifenge(WzPrice.getDoublePrice(innerBean.getPrice())));
            }else {
                holder.mAllPrice.setText("");
            }
            // A new TobePaidInnerAdapter is built on every bind, and only when service info has at
            // least one entry; otherwise the nested list is emptied.
            if (innerBean.getServiceInfo() != null && innerBean.getServiceInfo().size()>0) {
                TobePaidInnerAdapter innerAdapter = new TobePaidInnerAdapter(mContext,innerBean.getServiceInfo());
                holder.mListView.setAdapter(innerAdapter);
            }else {
                holder.mListView.setAdapter(null);
            }
            // Handlers are reattached on each bind so that a recycled row acts on its current
            // position.
            holder.mEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener!=null){
                        listener.editorder(list.get(i));
                    }
                }
            });
            holder.mTel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    callDialog(i);
                }
            });
        }
        return view;
    }
    /**
     * Holds the row's views; mListView is the nested list whose adapter is replaced on every bind.
     */
    public class ViewHolder {
        TextView mOrderid;
        TextView mLevel;
        TextView mUpdateTime;
        TextView mTime;
        TextView mCustomerName;
        TextView mEdit;
        TextView mTel;
        TextView mAllNum;
        TextView mOrderNote;
        TextView mAllPrice;
        public ListViewNoScroll mListView;
    }

    /**
     * Receives the whole order bean for the row whose edit button was clicked.
     */
    public interface IEditorderListener {
        void editorder(OrderListOtherInnerBean order);
    }
    /**
     * The first listener passed to show handles confirm: it dismisses the dialog, then shows a
     * toast for an empty mobile or continues to gotoCallPhoneDialog. The second listener only
     * dismisses. The mobile is read from list at click time.
     */
    private void callDialog( final int position) {
        final CancelDialog mDialog = new CancelDialog(mContext, mContext.getResources().getString(R.string.tel_title),1);
        mDialog.show(new View.OnClickListener() {

                         @Override
                         public void onClick(View v) {
                             mDialog.dismiss();
                             if (TextUtils.isEmpty(list.get(position).getMobile())){
                                 ToastUtils.showToast(mContext, "客户电话不能为空", Toast.LENGTH_LONG);
                             }else {
                                 gotoCallPhoneDialog(list.get(position).getMobile());
                             }

                         }
                     }
                , new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialog.dismiss();
                    }
                });
    }
    /**
     * Shows a toast when FileTools.isCanUseSim returns false. Otherwise a true result from
     * PermissionsMgr.checkCallPermissions starts the permission screen with
     * PERMISSIONS_REQUEST_CODE, and only a false result builds the tel: intent.
     */
    private void gotoCallPhoneDialog(String tel) {
        if (!FileTools.isCanUseSim(mContext)) {
            ToastUtils.showToast(mContext.getApplicationContext(), "请检查该设备是否有sim卡", Toast.LENGTH_SHORT);
        } else {
            String[] permission = new String[]{Manifest.permission.CALL_PHONE};
            //判断控件所需要的权限是否被授权
            if (PermissionsMgr.checkCallPermissions(mContext, permission)) {
                PermissionsMgr.startPermissionsActivity(mContext, PERMISSIONS_REQUEST_CODE, 0, permission);
            } else {
                Intent intent_CALL = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                // The call starts only if CALL_PHONE is granted at this moment; otherwise nothing
                // happens and no message is shown.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    mContext.startActivity(intent_CALL);
                }
            }
        }
    }
}
