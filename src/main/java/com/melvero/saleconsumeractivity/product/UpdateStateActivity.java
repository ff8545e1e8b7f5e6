/*
 * Edits the display state of one product passed in as the "bean" intent extra. A spinner filled
 * from R.array.spingarr holds the state labels. Its listener stores the chosen label in stateLabel
 * and shows the start and end time row only for "定时展示". The bean's flag preselects the spinner and
 * its stored times fill the time fields, which tap into a date picker. On save, the timed state
 * with both times filled requires that the end is not before the start. The label is then mapped
 * back to a flag and sent with both times in a ProductEditRequest. Success returns RESULT_OK and
 * closes the screen.
 */
package com.melvero.saleconsumeractivity.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.ui.BaseActivity;
import com.melvero.saleconsumeractivity.base.utils.DataUtils;
import com.melvero.saleconsumeractivity.base.utils.ToastUtils;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.product.bean.ProductInnerBean;
import com.melvero.saleconsumeractivity.product.protocol.ProductEditRequest;
import com.melvero.saleconsumeractivity.product.protocol.ProductEditRequestBean;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.utils.DateTimeUtil;

/**
 * @description: 产品状态编辑
 */

public class UpdateStateActivity extends BaseActivity implements
		View.OnClickListener {

	private Spinner mSpinner;
	/**
	 * Raw ArrayAdapter over the string-array labels; the listener reads the selected label back
	 * from it.
	 */
	private ArrayAdapter mSpinnerAdapter;
	private RelativeLayout mTimeLayout;
	private ProductInnerBean innerBean = null;
	private TextView mSourceTxt, mNameTxt,mStartTimeTxt,mEndTimeTxt;// 定价来源,名称
	private Button mSureBtn;
	/**
	 * Tags the state request so onFinish can recognise its reply.
	 */
	private final int REQUEST_CODE_UPDATE = 0x180;
	/**
	 * Refreshed from the time text views on every click, so they hold what the pickers last wrote.
	 */
	private String start_time,end_time;
	/**
	 * Default label until the spinner reports a selection; submitInfo maps it to flag "1".
	 */
	private String stateLabel="展示";

	@Override
	protected View setContentView(LayoutInflater inflater, ViewGroup container,
								  Bundle savedInstanceState) {
		return inflater.inflate(R.layout.productmgr_updatestate_act, container,
				false);
	}

	@Override
	protected void initView() {
		innerBean=(ProductInnerBean) getIntent().getSerializableExtra("bean");
		if(innerBean!=null){
			m_TitleTxt.setText(getResources().getString(
					R.string.product_updatestate_title));
			m_TitleBackLayout.setVisibility(View.VISIBLE);
			mSourceTxt = (TextView) getViewById(R.id.tv_productmgr_updatestate_source);
			mNameTxt = (TextView) getViewById(R.id.tv_productmgr_updatestate_name);
			mStartTimeTxt = (TextView) getViewById(R.id.tv_productmgr_updatestate_starttime);
			mEndTimeTxt = (TextView) getViewById(R.id.tv_productmgr_updatestate_endtime);
			mSureBtn = (Button) getViewById(R.id.btn_productmgr_updatestate_save);
			mTimeLayout= (RelativeLayout) getViewById(R.id.rl_productmgr_updatestate_time);
			mSpinner = (Spinner) getViewById(R.id.sp_productmgr_updatestate_state);
			// The order of entries in spingarr must match the indices used in init: flag "1" at 0,
			// "0" at 1, "2" at 2 and "3" at 3.
			mSpinnerAdapter=ArrayAdapter.createFromResource(this, R.array.spingarr, android.R.layout.simple_spinner_item);
			mSpinnerAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// Each selection updates stateLabel and shows or hides the time range.
			mSpinner.setOnItemSelectedListener(new SpinnerXMLSelectedListener());
			// The listener is attached before the adapter, so the spinner's first selection
			// already updates stateLabel and the time row.
			mSpinner.setAdapter(mSpinnerAdapter);
			mSpinner.setVisibility(View.VISIBLE);
			init();
		}

	}

	/**
	 * Fills the source, name and stored times from the bean and selects the spinner entry that
	 * matches its flag.
	 */
	private void init() {
		if (!TextUtils.isEmpty(innerBean.getCompany_name())) {
			mSourceTxt.setText(innerBean.getCompany_name());
		}
		if (!TextUtils.isEmpty(innerBean.getProduct_name())) {
			mNameTxt.setText(innerBean.getProduct_name());
		}
		if (!TextUtils.isEmpty(innerBean.getFlag())) {
			switch (innerBean.getFlag()) {
			case "0":
				// Selects without animation; the listener still reports the new item, which sets
				// stateLabel and runs checkTime.
				mSpinner.setSelection(1,false);	
				break;
			case "1":
				mSpinner.setSelection(0,false);
				break;
			case "2":
				mSpinner.setSelection(2,false);	
				break;
			case "3":
				mSpinner.setSelection(3,false);	
				break;

			default:
				break;

			}	
			mNameTxt.setText(innerBean.getProduct_name());
		}
		// Stored times are copied into the text views, and onClick reads them back from there.
		if(!TextUtils.isEmpty(innerBean.getStart_time())){
			start_time=innerBean.getStart_time();
			mStartTimeTxt.setText(innerBean.getStart_time());
		}
		if(!TextUtils.isEmpty(innerBean.getEnd_time())){
			end_time=innerBean.getEnd_time();
			mEndTimeTxt.setText(innerBean.getEnd_time());
		}

	}
	/**
	 * Compares with the literal "定时展示", so the matching array entry must have exactly this text or
	 * the time row never appears.
	 */
	private void checkTime() {
		if (stateLabel.equals("定时展示")) {
			mTimeLayout.setVisibility(View.VISIBLE);
		}else{
			mTimeLayout.setVisibility(View.GONE);
		}
		
	}
	@Override
	protected void setOnClickListener() {
		mSureBtn.setOnClickListener(this);
		mStartTimeTxt.setOnClickListener(this);
		mStartTimeTxt.setOnClickListener(this);
		mEndTimeTxt.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {

	}

	@Override
	public void onClick(View v) {
		// Read before the switch so the save branch checks the times the pickers last wrote.
		start_time=mStartTimeTxt.getText().toString();
		end_time=mEndTimeTxt.getText().toString();
		switch (v.getId()) {
		case R.id.tv_productmgr_updatestate_starttime:
			// The picker is bound to the start-time view, and the chosen value is read back from
			// that view on a later click.
			DataUtils utils = new DataUtils(this, mStartTimeTxt);
			utils.pickHourDateDialog();
			break;
		case R.id.tv_productmgr_updatestate_endtime:
			DataUtils end = new DataUtils(this, mEndTimeTxt);
			end.pickHourDateDialog();
			break;
		case R.id.btn_productmgr_updatestate_save:
			if (NetConnection.checkConnection(this)) {
				// The check runs only for the timed label with both times present, and equal times
				// pass. For example, an end earlier than the start shows a toast. If either time
				// is empty, the check is skipped and the request is sent.
				if (stateLabel.equals("定时展示")&&!TextUtils.isEmpty(start_time)&&!TextUtils.isEmpty(end_time)) {
					if (DateTimeUtil.getChangeMin(end_time) < DateTimeUtil
							.getChangeMin(start_time)) {
						ToastUtils.showToast(
								this,
								"结束时间不能小于开始时间",
								Toast.LENGTH_LONG);
						// Leaves the switch, so submitInfo is not reached.
						break;
					}	
				}

				submitInfo();
			}

			break;
		default:
			break;
		}
	}

	private void submitInfo() {
		ProductEditRequestBean editBean = new ProductEditRequestBean();
		editBean.adminid = ProductMgr.getInstance().getAdminid();
		editBean.companyid=innerBean.getCompanyid();
		editBean.productid=innerBean.getProductid();
		// Label-to-flag mapping that reverses the flag labels used in the list: "展示" gives "1",
		// "下架" gives "0" and "不展示" gives "3". Any other label, including "定时展示", gives "2".
		if(stateLabel.equals("展示")){
			editBean.flag="1";	
		}else if (stateLabel.equals("下架")) {
			editBean.flag="0";	
		}else if (stateLabel.equals("不展示")) {
			editBean.flag="3";	
		}else {
			editBean.flag="2";	
		}
		// Both times are sent whatever the state, as empty strings when not filled in.
		editBean.start_time=mStartTimeTxt.getText().toString().trim();
		editBean.end_time=mEndTimeTxt.getText().toString().trim();
		// If the bean's check fails, the method returns without sending.
		HttpRequestBaseFilter tRbf = editBean.fillter();
		if (tRbf.bFilterFlag == false) {
			return;
		} else {
			ProductEditRequest editRequest = new ProductEditRequest(
					this, PublicMgr.getInstance().getNetQueue(), this,
					editBean, "orderlist",REQUEST_CODE_UPDATE);
			editRequest.run();
		}
	}
	@Override
	public void onFinish(String threadName, int nActionID, Object respond) {

		super.onFinish(threadName, nActionID, respond);
		switch (nActionID) {
			case REQUEST_CODE_UPDATE:
				ToastUtils.showToast(this, "修改成功", Toast.LENGTH_LONG);
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
		}
	}
	@Override
	public boolean onRequestErr(String threadName, int nActionID, int nRCode,
								String strMsg) {
		super.onRequestErr(threadName, nActionID, nRCode, strMsg);
		// Shows the message passed with the error and keeps the screen open for another attempt.
		ToastUtils.showToast(this,strMsg , Toast.LENGTH_LONG);
		return false;
	}
	
	 /**
	  * Inner listener that writes the outer activity's stateLabel.
	  */
	 class SpinnerXMLSelectedListener implements
	AdapterView.OnItemSelectedListener {
		public void onItemSelected(AdapterView<?> parent, View view, int pos,
				long id) {
			// Takes the label at the chosen position and updates the time row's visibility from
			// it.
			stateLabel = (String) mSpinnerAdapter.getItem(pos);
			checkTime();
		}

		public void onNothingSelected(AdapterView<?> parent) {

		}
	}


}
