/*
 * Binds a list of OrderListInnerBean orders into rows of ordermgr_pendingconfirmation_item and
 * routes each row's three buttons. setList swaps the list and refreshes. getView fills the
 * recycled row through a ViewHolder and attaches handlers that read list.get(i) again when
 * clicked, so they act on whatever list is current at click time. The cancel button hands the
 * order id to ICancelorderListener. The complete button either hands a CustomerInnerBean to
 * IChangeCustomerListener or starts PerfectActivity for a result. The phone button goes through
 * callDialog and then gotoCallPhoneDialog, which may start a permission request instead of
 * dialing.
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
import com.melvero.saleconsumeractivity.customer.bean.CustomerInnerBean;
import com.melvero.saleconsumeractivity.order.PerfectActivity;
import com.melvero.saleconsumeractivity.order.bean.OrderListInnerBean;
import com.melvero.saleconsumeractivity.permission.PermissionsMgr;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.file.FileTools;
import com.valvitec.wzframe.stringandfilter.WzPrice;
import com.valvitec.wzframe.utils.ArithmeticUtils;
import com.valvitec.wzframe.utils.DateTimeUtil;

import java.util.List;

public class PendingConfirmationAdapter extends BaseAdapter {
    /**
     * Rows to show, held by reference rather than copied. It is null until setList is called, and
     * getCount treats null as zero rows.
     */
    private List<OrderListInnerBean> list;
    /**
     * Request code passed to startActivityForResult when the complete button opens
     * PerfectActivity, so the host activity can match the result in its own onActivityResult.
     */
    private int requestCode;
    private FragmentActivity mContext;
    /**
     * Request code given to PermissionsMgr.startPermissionsActivity when call permission has to be
     * asked for; TobePaidAdapter uses the same value, 12.
     */
    public static final int PERMISSIONS_REQUEST_CODE = 12;
    /**
     * Receives cancel clicks; may be null, in which case cancel clicks do nothing.
     */
    private PendingConfirmationAdapter.ICancelorderListener listener;
    /**
     * Receives complete clicks for orders without a market name; may be null, in which case those
     * clicks do nothing.
     */
    private PendingConfirmationAdapter.IChangeCustomerListener perfreshListener;

    /**
     * Stores the given reference and redraws all rows; passing null makes the list show no rows.
     */
    public void setList(List<OrderListInnerBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Both listeners may be null. The context must be a FragmentActivity because rows start
     * activities for results and permission requests from it.
     */
    public PendingConfirmationAdapter(FragmentActivity context, PendingConfirmationAdapter.ICancelorderListener listener, PendingConfirmationAdapter.IChangeCustomerListener perfreshListener, int requestCode) {
        this.mContext = context;
        this.perfreshListener = perfreshListener;
        this.listener = listener;
        this.requestCode = requestCode;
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
        // Uses the position as the id, so an id refers to a different order after setList replaces
        // the list.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        PendingConfirmationAdapter.ViewHolder holder = null;
        // Inflates the row and looks up its views only when no recycled view is given; a recycled
        // view already carries its ViewHolder in its tag.
        if (view == null) {
            holder = new PendingConfirmationAdapter.ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.ordermgr_pendingconfirmation_item, viewGroup, false);
            holder.mOrderid = (TextView) view.findViewById(R.id.tv_ordermgr_pendingconfirmation_orderid);
            holder.mUpdateTime = (TextView) view.findViewById(R.id.tv_ordermgr_pendingconfirmation_updatetime);
            holder.mSource = (TextView) view.findViewById(R.id.tv_ordermgr_pendingconfirmation_source);
            holder.mName = (TextView) view.findViewById(R.id.tv_ordermgr_pendingconfirmation_name);
            holder.mPrice = (TextView) view.findViewById(R.id.tv_ordermgr_pendingconfirmation_price);
            holder.mAddress = (TextView) view.findViewById(R.id.tv_ordermgr_pendingconfirmation_addr);
            holder.mTel = (TextView) view.findViewById(R.id.tv_ordermgr_pendingconfirmation_tel);
            holder.mCancle = (TextView) view.findViewById(R.id.tv_ordermgr_pendingconfirmation_cancel);
            holder.mComplete = (TextView) view.findViewById(R.id.tv_ordermgr_pendingconfirmation_complete);
            view.setTag(holder);
        } else {
            holder = (PendingConfirmationAdapter.ViewHolder) view.getTag();
        }
        // Each field below is either set or explicitly cleared, because a recycled row still holds
        // the previous order's text. A null entry skips all of this and leaves the recycled row's
        // text and click handlers as they were.
        OrderListInnerBean innerBean = list.get(i);
        if (innerBean != null) {
            if (!TextUtils.isEmpty(innerBean.getCompany_name())) {
                holder.mSource.setText(innerBean.getCompany_name());
            } else {
                holder.mSource.setText("");
            }
            if (!TextUtils.isEmpty(innerBean.getProduct_name())) {
                holder.mName.setText(innerBean.getProduct_name());
            } else {
                holder.mName.setText("");
            }
            // Shows the price per ton. The num value is divided by 1000 to get tons: num "2000"
            // gives tons 2.0, and the value WzPrice.getDoublePrice returns for the price is then
            // passed with 2.0 to ArithmeticUtils.div before formatting. A num that is not a number
            // makes Double.parseDouble throw NumberFormatException, which this method does not
            // catch.
            if (!TextUtils.isEmpty(innerBean.getPrice()) && !TextUtils.isEmpty(innerBean.getNum())) {
                Double tons = Double.parseDouble(innerBean.getNum()) / 1000;
                holder.mPrice.setText(WzPrice.qianweifenge(ArithmeticUtils.div(WzPrice.getDoublePrice(innerBean.getPrice()), tons)));
            } else {
                holder.mPrice.setText("");
            }
            if (!TextUtils.isEmpty(innerBean.getMarket_name())) {
                holder.mAddress.setText(innerBean.getMarket_name());
            } else {
                holder.mAddress.setText("");
            }
            if (!TextUtils.isEmpty(innerBean.getUpdatetime())) {
                holder.mUpdateTime.setText(DateTimeUtil.getTime(innerBean.getUpdatetime(), 5));
            } else {
                holder.mUpdateTime.setText("");
            }
            if (!TextUtils.isEmpty(innerBean.getOrderid())) {
                holder.mOrderid.setText(innerBean.getOrderid());
            } else {
                holder.mOrderid.setText("");
            }

            // Handlers are reattached on every bind so that a recycled row acts on its current
            // position i, not the position it was first built for.
            holder.mTel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callDialog(i);
                }
            });
            holder.mCancle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is offered to the listener only when NetConnection.checkConnection
                    // returns true; otherwise the click is dropped without any feedback.
                    if (NetConnection.checkConnection(mContext)) {
                        if (listener != null) {
                            listener.cancelOrder(list.get(i).getOrderid(), i);
                        }
                    }
                }
            });
            holder.mComplete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OrderListInnerBean orderListInnerBean = list.get(i);
                    // An order with no market name goes to the listener as a new CustomerInnerBean
                    // built from it. An order with a market name opens PerfectActivity with the
                    // order under the "bean" extra, which putExtra accepts because the bean is
                    // Serializable or Parcelable.
                    if (TextUtils.isEmpty(orderListInnerBean.getMarket_name())) {//待完善
                        CustomerInnerBean customerInnerBeanBean = new CustomerInnerBean(orderListInnerBean);
                        if (perfreshListener != null) {
                            perfreshListener.perfrect(customerInnerBeanBean);
                        }
                    } else {
                        Intent intent = new Intent(mContext, PerfectActivity.class);
                        intent.putExtra("bean", list.get(i));
                        // The result returns to the host activity under requestCode, not to this
                        // adapter.
                        mContext.startActivityForResult(intent, requestCode);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Caches the row's views so findViewById runs once per inflated row.
     */
    public class ViewHolder {
        public TextView mOrderid;
        public TextView mUpdateTime;
        public TextView mSource;
        public TextView mName;
        public TextView mPrice;
        public TextView mAddress;
        public TextView mTel;
        public TextView mCancle;
        public TextView mComplete;
    }

    //取消排单
    public interface ICancelorderListener {
        /**
         * Receives the clicked order's id and its position in the current list.
         */
        void cancelOrder(String orderid, int i);
    }

    //完善
    public interface IChangeCustomerListener {
        /**
         * Receives a CustomerInnerBean built from an order that has no market name.
         */
        void perfrect(CustomerInnerBean customerInnerBean);
    }

    /**
     * Shows a confirm dialog before calling the order's mobile number. The first listener passed
     * to show handles confirm: it dismisses the dialog, then either shows a toast when the mobile
     * is empty or continues to gotoCallPhoneDialog. The second listener only dismisses. The number
     * is read from list at click time, not when the dialog opens.
     */
    private void callDialog(final int position) {
        final CancelDialog mDialog = new CancelDialog(mContext, mContext.getResources().getString(R.string.tel_title), 1);
        mDialog.show(new View.OnClickListener() {

                         @Override
                         public void onClick(View v) {
                             mDialog.dismiss();
                             if (TextUtils.isEmpty(list.get(position).getMobile())) {
                                 ToastUtils.showToast(mContext, "客户电话不能为空", Toast.LENGTH_LONG);
                             } else {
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
     * Shows a toast and stops when FileTools.isCanUseSim returns false. Otherwise a true result
     * from PermissionsMgr.checkCallPermissions starts the permission screen with
     * PERMISSIONS_REQUEST_CODE instead of dialing, and only a false result builds the tel: intent.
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
                // ACTION_CALL needs CALL_PHONE at runtime; if it is not granted at this moment,
                // the call is skipped and no message is shown.
                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    mContext.startActivity(intent_CALL);
                }
            }
        }
    }
}
