/*
 * Screen for adding a customer or viewing an existing one, chosen by the int extra flag. With 1 it
 * loads a CustomerInnerBean from the intent, locks most inputs, hides the submit button and
 * fetches details; any other value starts an empty form. Type and member level are picked from two
 * dropdown popups whose list taps update the type and level fields. Submitting validates the text
 * fields and sends them through requestEdit. Responses come back to onFinish, told apart by
 * request code, and a successful save returns RESULT_OK and closes the screen.
 */
package com.melvero.saleconsumeractivity.customer;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.ui.BaseActivity;
import com.melvero.saleconsumeractivity.base.utils.ToastUtils;
import com.melvero.saleconsumeractivity.customer.bean.CustomerInnerBean;
import com.melvero.saleconsumeractivity.customer.protocol.CustomerDetailR;
import com.melvero.saleconsumeractivity.customer.protocol.CustomerDetailRequest;
import com.melvero.saleconsumeractivity.customer.protocol.CustomerDetailRequestBean;
import com.melvero.saleconsumeractivity.customer.protocol.CustomerEditRequest;
import com.melvero.saleconsumeractivity.customer.protocol.CustomerEditRequestBean;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.order.adapter.UserListAdapter;
import com.valvitec.wzframe.device.DeviceMgr;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;

import java.util.ArrayList;

public class CustomerEditActivity extends BaseActivity implements View.OnClickListener{

    private EditText mNameEt;
    private EditText mContactEt;
    private EditText mPhoneEt;
    private EditText mAddrEt;
    private Button mSubmitBtn;
    private TextView mCustomerTypeTxt;
    private RelativeLayout mCustomerTypeLayout;
    private ListView mCustomerTypeListView;
    /**
     * Request codes passed to the requests and switched on in onFinish to tell responses apart;
     * the two values must stay distinct.
     */
    private final int REQUEST_CODE_EDIT=298;
    private final int REQUEST_CODE_DETAIL=234;
    private UserListAdapter mAdapter;
    private PopupWindow mCustomerTypePop;
    /**
     * Empty until a type row is tapped or the detail response fills it; submit refuses to send
     * while it is empty.
     */
    private String type="";
    /**
     * Level sent to the server as a 1-based string; the default 1 matches the initial text set in
     * initView, the first entry of the level list.
     */
    private String level="1";
    private String name = "";
    private String contacts = "";
    private String phone = "";
    private String addr = "";
    private CustomerInnerBean bean;
    private RelativeLayout mLevelLayout;
    private TextView mLevelTxt;
    private ListView mLevelTypeListView;
    private PopupWindow mLevelypePop;
    private UserListAdapter mLevelAdapter;
    /**
     * Screen mode from the intent, 1 for an existing customer; the onFinish parameter of the same
     * name shadows it.
     */
    private int flag;
    @Override
    protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.customermgr_customeradd_act,container,false);
    }

    @Override
    protected void initView() {
        // A missing extra yields 0, i.e. add mode. In mode 1 the bean extra must be present, since
        // the field filling below and requestDetail dereference it.
        flag=getIntent().getIntExtra("flag",0);
        if(flag==1){
            bean= (CustomerInnerBean) getIntent().getSerializableExtra("bean");
            m_TitleTxt.setText(getResources().getString(R.string.customer_edit_title));
        }else{
            m_TitleTxt.setText(getResources().getString(R.string.customer_add_title));
        }
        m_TitleBackLayout.setVisibility(View.VISIBLE);
        mNameEt= (EditText) getViewById(R.id.et_customermgr_customeradd_name);
        mContactEt= (EditText) getViewById(R.id.et_customermgr_customeradd_contacts);
        mPhoneEt= (EditText) getViewById(R.id.et_customermgr_customeradd_phone);
        mAddrEt= (EditText) getViewById(R.id.et_customermgr_customeradd_addr);
        mSubmitBtn= (Button) getViewById(R.id.btn_customermgr_customeradd_sure);
        mCustomerTypeTxt= (TextView) getViewById(R.id.tv_customermgr_customeradd_type);
        mCustomerTypeLayout= (RelativeLayout) getViewById(R.id.rl_customermgr_customeradd_type);
        mLevelTxt= (TextView) getViewById(R.id.tv_customermgr_customeradd_level);
        mLevelLayout= (RelativeLayout) getViewById(R.id.rl_ocustomermgr_customeradd_level);
        mLevelTxt.setText("一级会员");

        View levelPopView=LayoutInflater.from(this).inflate(R.layout.ordermgr_addorder_type_pop,null);
        mLevelTypeListView=(ListView) levelPopView.findViewById(R.id.lv_ordermgr_addorder);
        mLevelAdapter=new UserListAdapter(CustomerEditActivity.this,R.layout.ordermgr_addorder_type_item,getLevel());
        mLevelTypeListView.setAdapter(mLevelAdapter);
        // Width is the app's inner width minus 210 and height wraps the list; the popup is only
        // configured for display in showLevelPop.
        mLevelypePop=new PopupWindow(levelPopView, DeviceMgr.getAppInnerWidth(CustomerEditActivity.this)-210, ViewGroup.LayoutParams.WRAP_CONTENT);

        View typePopView=LayoutInflater.from(this).inflate(R.layout.ordermgr_addorder_type_pop,null);
        mCustomerTypeListView=(ListView) typePopView.findViewById(R.id.lv_ordermgr_addorder);
        // getTypes and getLevel append to their field lists, so they are called once here; calling
        // either again would duplicate its rows.
        mAdapter=new UserListAdapter(CustomerEditActivity.this,R.layout.ordermgr_addorder_type_item,getTypes());
        mCustomerTypeListView.setAdapter(mAdapter);
         mCustomerTypePop=new PopupWindow(typePopView, DeviceMgr.getAppInnerWidth(CustomerEditActivity.this)-210, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Mode 1 is read-only: level, name, address and contact stop taking focus and clicks, and
        // the submit button is hidden. The type row stays clickable, but onClick ignores it in
        // this mode.
        if(flag==1){

            mLevelLayout.setClickable(false);
            mLevelLayout.setFocusable(false);
            mNameEt.setClickable(false);
            mAddrEt.setClickable(false);
            mNameEt.setFocusable(false);
            mAddrEt.setFocusable(false);
            mContactEt.setClickable(false);
            mContactEt.setFocusable(false);
            mSubmitBtn.setVisibility(View.GONE);
            // Only non-empty bean values are copied, so an empty value leaves both the field and
            // its cached string at their defaults.
            if(!TextUtils.isEmpty(bean.getName())){
                mNameEt.setText(bean.getName());
                name=bean.getName();
            }
            if(!TextUtils.isEmpty(bean.getContact())){
                mContactEt.setText(bean.getContact());
                contacts=bean.getContact();
            }
            if(!TextUtils.isEmpty(bean.getMobile())){
                mPhoneEt.setText(bean.getMobile());
                // The phone field is locked only when the bean has a number; with none it remains
                // editable.
                mPhoneEt.setFocusable(false);
                mPhoneEt.setClickable(false);
            }
            if(!TextUtils.isEmpty(bean.getAddress())){
                mAddrEt.setText(bean.getAddress());
                addr=bean.getAddress();
            }
        }
    }

    private void closeLevelPopWindow() {
        // Guarded, so calling it while the popup is absent or hidden does nothing.
        if (mLevelypePop != null && mLevelypePop.isShowing()) {
            mLevelypePop.dismiss();
        }

    }
    private void showLevelPop() {
        // Background, focus and outside-touch are set before showing, so a tap outside or the back
        // key closes the popup; update applies the flags to the window now showing.
        mLevelypePop.setBackgroundDrawable(new BitmapDrawable());
        mLevelypePop.setFocusable(true);
        mLevelypePop.setOutsideTouchable(true);
        mLevelypePop.showAsDropDown(mLevelLayout);
        mLevelypePop.update();
    }

    private void closeTypePopWindow() {
        if (mCustomerTypePop != null && mCustomerTypePop.isShowing()) {
            mCustomerTypePop.dismiss();
        }

    }

    private void showTypePop() {
        mCustomerTypePop.setBackgroundDrawable(new BitmapDrawable());
        mCustomerTypePop.setFocusable(true);
        mCustomerTypePop.setOutsideTouchable(true);
        mCustomerTypePop.showAsDropDown(mCustomerTypeLayout);
        mCustomerTypePop.update();
    }
   private ArrayList<String> types= new ArrayList<>();
    /**
     * Returns the shared field itself after adding three labels; requestEdit maps these exact
     * strings to codes, so renaming a label here changes what is sent.
     */
    private ArrayList<String> getTypes(){

        types.add("加油站");
        types.add("经销商");
        types.add("工矿企业");
        return types;
    }
    private ArrayList<String> levels= new ArrayList<>();
    /**
     * Order matters: row position i becomes level i+1 in the item listener, so the fourth entry
     * sends level 4.
     */
    private ArrayList<String> getLevel(){

        levels.add("一级会员");
        levels.add("二级会员");
        levels.add("三级会员");
        levels.add("四级会员");
        return levels;
    }

    @Override
    protected void setOnClickListener() {

        mSubmitBtn.setOnClickListener(this);
        mCustomerTypeLayout.setOnClickListener(this);
        mLevelLayout.setOnClickListener(this);

        mLevelTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long aLong) {
                // Tapping the third row gives i=2 and level "3", and shows that row's label.
                level= String.valueOf(i+1);
                mLevelTxt.setText((String) parent.getItemAtPosition(i));
                mLevelTxt.setTextColor(getResources().getColor(R.color.login_phone));
                closeLevelPopWindow();
            }
        });

        mCustomerTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long aLong) {
                // Stores the tapped label itself; requestEdit later converts it to a numeric code.
                type= (String) parent.getItemAtPosition(i);
                mCustomerTypeTxt.setText(type);
                mCustomerTypeTxt.setTextColor(getResources().getColor(R.color.login_phone));
                closeTypePopWindow();
            }
        });

    }

    @Override
    protected void processLogic() {
        // Details are fetched only in mode 1 and only when a connection is available; offline, the
        // type text is left as laid out.
        if(NetConnection.checkConnection(this) && flag==1){
            requestDetail();
        }
    }

    @Override
    public void onClick(View v) {
        // Text fields are re-read on every click, including the popup rows, so the cached strings
        // reflect the current input before validation.
        name = mNameEt.getText().toString().trim();
        contacts = mContactEt.getText().toString().trim();
        addr = mAddrEt.getText().toString().trim();
        switch (v.getId()){

            case R.id.rl_customermgr_customeradd_type:
                if(flag!=1){
                    showTypePop();
                }
                break;
            case R.id.rl_ocustomermgr_customeradd_level:
                if(flag!=1){
                    showLevelPop();
                }
                break;
            case R.id.btn_customermgr_customeradd_sure:
                if(NetConnection.checkConnection(this)){
                    // A failed check shows a toast and breaks out of the switch, so nothing is
                    // sent; with no connection the tap is ignored without feedback.
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(addr) || TextUtils.isEmpty(contacts) || TextUtils.isEmpty(type)) {

                        ToastUtils.showToast(CustomerEditActivity.this, "信息不完善", Toast.LENGTH_LONG);
                        break;
                    }
                    // Phone is read and required only in add mode; in mode 1 phone keeps its
                    // current value.
                    if(flag!=1){
                        phone = mPhoneEt.getText().toString().trim();
                        if (TextUtils.isEmpty(phone)) {
                            ToastUtils.showToast(CustomerEditActivity.this, "请输入手机号", Toast.LENGTH_LONG);
                            break;
                        }
                    }
                    requestEdit();
                }
                break;
        }
    }

    /**
     * 获取详情
     */
    private void requestDetail() {
        CustomerDetailRequestBean detailBean = new CustomerDetailRequestBean();
        detailBean.adminid= CustomerMgr.getInstance().getAdminid();
        // Requires bean, so this is only reached from processLogic in mode 1.
        detailBean.userid=bean.getUserid();
        HttpRequestBaseFilter tRbf = detailBean.fillter();
        // The request is built and run only when the bean's fillter reports a pass; otherwise the
        // call returns with no feedback.
        if (tRbf.bFilterFlag) {
            // This activity is passed as the callback target, so the response arrives in onFinish
            // with REQUEST_CODE_DETAIL.
            CustomerDetailRequest detailRequest = new CustomerDetailRequest(this, PublicMgr.getInstance().getNetQueue(), this, detailBean, "edit", REQUEST_CODE_DETAIL);
            detailRequest.run();
        }
    }

    /**
     * 编辑
     */
    private void requestEdit() {
        CustomerEditRequestBean editBean = new CustomerEditRequestBean();
        editBean.adminid= CustomerMgr.getInstance().getAdminid();
        // Add mode sends an empty userid; mode 1 sends the existing customer's id.
        if(flag==1){
            editBean.userid=bean.getUserid();
        }else{
            editBean.userid="";
        }
        editBean.address=addr;
        editBean.name=name;
        editBean.mobile=phone;
        editBean.contact=contacts;
        editBean.level=level;
        // Label to code: 加油站 gives 1, 经销商 gives 2, and any other value, including 工矿企业, falls to
        // 3.
        if(type.equals("加油站")){
            editBean.usertype="1";
        }else if(type.equals("经销商")){
            editBean.usertype="2";
        }else{
            editBean.usertype="3";
        }
        HttpRequestBaseFilter tRbf = editBean.fillter();
        if (tRbf.bFilterFlag) {
            // The mode flag is passed on to the request as well as the request code.
            CustomerEditRequest customerEditRequest = new CustomerEditRequest(this, PublicMgr.getInstance().getNetQueue(), this, editBean, "edit", REQUEST_CODE_EDIT,flag);
            customerEditRequest.run();
        }
    }

    @Override
    public void onFinish(String threadName, int flag, Object respond) {
        super.onFinish(threadName, flag, respond);
        // Switches on the request-code parameter, which shadows the mode field of the same name.
        switch (flag){
            case REQUEST_CODE_DETAIL:

                CustomerDetailR detailR= (CustomerDetailR) respond;
                // A null content or empty usertype leaves the type display untouched; an
                // unrecognised code keeps the old text but still recolours it.
                if(detailR.getContent()!=null){
                    if(!TextUtils.isEmpty(detailR.getContent().getUsertype())){

                        // type receives the server's usertype code here, and the label is chosen
                        // from it below.
                        type=detailR.getContent().getUsertype();

                        switch (detailR.getContent().getUsertype()){
                            case "1":
                                mCustomerTypeTxt.setText("加油站");
                                break;
                            case "2":
                                mCustomerTypeTxt.setText("经销商");
                                break;
                            case "3":
                                mCustomerTypeTxt.setText("工矿企业");
                                break;
                        }
                        mCustomerTypeTxt.setTextColor(getResources().getColor(R.color.login_phone));
                    }
                }

                break;
            case REQUEST_CODE_EDIT:

                ToastUtils.showToast(CustomerEditActivity.this,"提交成功",Toast.LENGTH_LONG);
                Intent intent=new Intent();
                // Returns RESULT_OK with flag 0 to the caller and closes the screen.
                intent.putExtra("flag",0);
                setResult(RESULT_OK,intent);
                finish();

                break;
        }
    }

    @Override
    public boolean onRequestErr(String threadName, int flag, int nRCode, String strMsg) {
        // Lets the base class handle the error, then returns false whatever it did; the screen
        // stays open.
        super.onRequestErr(threadName, flag, nRCode, strMsg);
        return false;
    }
}
