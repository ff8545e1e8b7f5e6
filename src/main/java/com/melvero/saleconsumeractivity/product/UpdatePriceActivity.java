/*
 * Edits the price of one product passed in as the "bean" intent extra. The current price is shown
 * with two decimals, alongside the source company and the product name. On save the trimmed input
 * must be non-empty and a connection must exist. The input is converted with WzPrice.getFen and
 * sent in a ProductPriceEditRequest. On success the screen shows a toast, returns RESULT_OK and
 * closes, so the screen that started it can refresh.
 */
package com.melvero.saleconsumeractivity.product;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.ui.BaseActivity;
import com.melvero.saleconsumeractivity.base.utils.ToastUtils;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.product.bean.ProductInnerBean;
import com.melvero.saleconsumeractivity.product.protocol.ProductPriceEditRequest;
import com.melvero.saleconsumeractivity.product.protocol.ProductPriceEditRequestBean;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.stringandfilter.WzPrice;

/**
 * @description: 产品价格编辑
 */

public class UpdatePriceActivity extends BaseActivity implements
		View.OnClickListener {


	private ProductInnerBean innerBean = null;
 
	private TextView mSourceTxt,mNameTxt;  //名称，来源
	private EditText mProductPriceEt;  //定价
	private Button mSureBtn;  //确定按钮
	/**
	 * Tags the price request so onFinish can recognise its reply.
	 */
	private final int REQUEST_CODE_UPDATE=0x180;
	/**
	 * Price text read on each click and used by submitInfo.
	 */
	private String pro_price;

	@Override
	protected View setContentView(LayoutInflater inflater, ViewGroup container,
								  Bundle savedInstanceState) {
		return inflater
				.inflate(R.layout.productmgr_updateprice_act, container, false);
	}

	@Override
	protected void initView() {
		innerBean=(ProductInnerBean) getIntent().getSerializableExtra("bean");
		// Without a bean, no views are looked up and nothing is filled in.
		if (innerBean!=null) {

			m_TitleTxt.setText(getResources().getString(R.string.product_updateprice_title));
			m_TitleBackLayout.setVisibility(View.VISIBLE);
			mSourceTxt = (TextView) getViewById(R.id.tv_productmgr_productprice_source);

			mNameTxt = (TextView) getViewById(R.id.tv_productmgr_productprice_name);
			mProductPriceEt = (EditText) getViewById(R.id.et_productmgr_productprice_price);
			mSureBtn =(Button) getViewById(R.id.btn_productmgr_productprice_save);
			if (!TextUtils.isEmpty(innerBean.getPrice())) {
				mProductPriceEt.setText(WzPrice.getTwoDecimalPlacesPrice(innerBean.getPrice()));
			}
			if (!TextUtils.isEmpty(innerBean.getCompany_name())) {
				mSourceTxt.setText(innerBean.getCompany_name());
			}
			if (!TextUtils.isEmpty(innerBean.getProduct_name())) {
				mNameTxt.setText(innerBean.getProduct_name());
			}
		}


	}
	@Override
	protected void setOnClickListener() {
		mSureBtn.setOnClickListener(this);
	}
	@Override
	protected void processLogic() {

	}

	@Override
	public void onClick(View v) {
		// Trimmed, so input made only of spaces counts as empty and is rejected.
		pro_price=mProductPriceEt.getText().toString().trim();
		switch (v.getId()) {
		case R.id.btn_productmgr_productprice_save:
			// When checkConnection returns false, this method does nothing more.
			if (NetConnection.checkConnection(this)) {
				if(TextUtils.isEmpty(pro_price)){
					ToastUtils.showToast(this, "价格不能为空！", Toast.LENGTH_LONG);
				}else {
					submitInfo();
				}

			}
			break;
		default:
			break;
		}
	}
	private void submitInfo() {
		ProductPriceEditRequestBean editBean = new ProductPriceEditRequestBean();
		editBean.adminid = ProductMgr.getInstance().getAdminid();
		editBean.companyid=innerBean.getCompanyid();
		editBean.productid=innerBean.getProductid();
		// The entered text goes through WzPrice.getFen, and the result is sent as a string.
		editBean.price=WzPrice.getFen(pro_price)+"";
		// fillter checks the request bean; if its flag is false the method returns without sending
		// and without telling the user.
		HttpRequestBaseFilter tRbf = editBean.fillter();
		if (tRbf.bFilterFlag == false) {
			return;
		} else {
			ProductPriceEditRequest editRequest = new ProductPriceEditRequest(
					this, PublicMgr.getInstance().getNetQueue(), this,
					editBean, "orderlist",REQUEST_CODE_UPDATE);
			// Sends the request on the shared network queue; onFinish matches the reply by
			// REQUEST_CODE_UPDATE.
			editRequest.run();
		}
	}
	@Override
	public void onFinish(String threadName, int nActionID, Object respond) {

		super.onFinish(threadName, nActionID, respond);
		switch (nActionID) {
			case REQUEST_CODE_UPDATE:
				ToastUtils.showToast(this, "修改价格成功", Toast.LENGTH_LONG);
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
		return false;
	}
}
