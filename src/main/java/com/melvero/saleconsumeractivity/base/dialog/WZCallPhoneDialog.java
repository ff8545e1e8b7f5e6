/*
 * Shows a dialog listing one or more phone numbers and dials the one the user taps. show() builds
 * the view, fills a ListView through CallAdapter from m_ShopPhonelist, and wires each tap to a SIM
 * check, a CALL_PHONE permission step and then an ACTION_CALL intent. The list is filled once in a
 * constructor and shared by the adapter and the click handler, which both index it by the same
 * position. The cancel button and a tap outside close the dialog, and dismiss() does nothing if
 * show() was never called or the dialog is already hidden.
 */
package com.melvero.saleconsumeractivity.base.dialog;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.utils.ToastUtils;
import com.melvero.saleconsumeractivity.permission.PermissionsMgr;
import com.valvitec.wzframe.file.FileTools;

import java.util.ArrayList;
import java.util.List;

/**
 * 拨打电话
 */
public class WZCallPhoneDialog {

	/**
	 * Request code handed to PermissionsMgr when the call permission has to be requested.
	 */
	public static final int PERMISSIONS_REQUEST_CODE = 12;
	private List<String> m_ShopPhonelist = new ArrayList<String>();
	private WZMyDialog m_Dialog;
	private TextView m_TitleTxt;
	private Context m_Context;
	private String m_Title;
	private ListView m_PhoneNumList;

	public WZCallPhoneDialog(Context context, String title , String shopPhone) {
		m_Context = context;
		m_Title = title;
		m_ShopPhonelist.clear();
		m_ShopPhonelist.add(shopPhone);
	}

	public WZCallPhoneDialog(Context context, String title, List<String> shopPhonelist) {
		m_Context = context;
		m_Title = title;
		// The numbers are copied into this list, so later changes to the caller's list do not
		// change the rows.
		m_ShopPhonelist.addAll(shopPhonelist);
	}

	public void show() {
		View view = LayoutInflater.from(m_Context).inflate(R.layout.public_callphone_dlg, null);
		m_Dialog = new WZMyDialog(m_Context, 0, 0, view, R.style.mydialog);
		
		m_TitleTxt = (TextView) view.findViewById(R.id.yh_tv_shopdetail_callphonedlg_title);
		m_TitleTxt.setText(m_Title);
		m_PhoneNumList = (ListView) view.findViewById(R.id.yh_tv_shopdetail_callphonedlg_phonenum);
		CallAdapter adapter = new CallAdapter(m_Context);
		m_PhoneNumList.setAdapter(adapter);
		m_PhoneNumList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The SIM check runs first; without a usable SIM only a toast is shown and the
				// dialog stays open.
				boolean sim = FileTools.isCanUseSim(m_Context);
				if (sim == false) {
					ToastUtils.showToast(m_Context,"请检查该设备是否有sim卡",Toast.LENGTH_SHORT);
				} else {
					String[] permission = new String[]{Manifest.permission.CALL_PHONE};
					if(PermissionsMgr.checkCallPermissions(m_Context,permission)){
						// When checkCallPermissions returns true, the permissions screen is opened
						// with request code 12 instead of dialing; m_Context must then be a
						// FragmentActivity or the cast throws ClassCastException.
						PermissionsMgr.startPermissionsActivity((FragmentActivity) m_Context,PERMISSIONS_REQUEST_CODE,0,permission);
					} else{
						Intent intent_CALL = new Intent(
								Intent.ACTION_CALL,Uri.parse("tel:" + m_ShopPhonelist.get(position).toString().trim()));
						// Returning here leaves the dialog open and places no call when CALL_PHONE
						// is not granted at runtime.
						if (ActivityCompat.checkSelfPermission(m_Context, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
							return;
						}
						m_Context.startActivity(intent_CALL);
					}
					// Reached after either the permission request or the call, so the dialog
					// closes in both cases.
					m_Dialog.dismiss();
				}
			}
		});
		Button m_Cancel = (Button) view.findViewById(R.id.yh_tv_shopdetail_callphonedlg_cancel);
		
		m_Dialog.show();
		// A tap outside the dialog closes it without dialing.
		m_Dialog.setCanceledOnTouchOutside(true);
		m_Cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				m_Dialog.dismiss();
			}
		});
    }
	
	public void dismiss(){
		
		if (m_Dialog != null) {
			if (m_Dialog.isShowing()) {
				m_Dialog.dismiss();  
			}
		}
	}
	
    public final class ViewHolder {  
        public TextView m_PhoneNumItem;  
    }  
    
    public class CallAdapter extends BaseAdapter {  

        private LayoutInflater mInflater;
  
        public CallAdapter(Context context) {  
            this.mInflater = LayoutInflater.from(context);  
        }  
  
        @Override  
        public int getCount() {  
             // One row per stored number; an empty list shows no rows.
             return m_ShopPhonelist.size();
        }  
  
        @Override  
        public Object getItem(int arg0) {  
            return null;  
        }  
  
        @Override  
        public long getItemId(int arg0) {  
            return 0;  
        }  
        
        @Override  
        public View getView(final int position, View convertView, ViewGroup parent) {  

            ViewHolder holder = null;  
            // Recycled rows reuse the ViewHolder kept in the view tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {  
                  
                holder=new ViewHolder();    
                convertView = mInflater.inflate(R.layout.public_callphone_phone_item, parent, false);  

                holder.m_PhoneNumItem = (TextView) convertView.findViewById(R.id.yh_tv_shopdetail_phonenum_item);  

                convertView.setTag(holder);  
  
            }else {  
                  
                holder = (ViewHolder)convertView.getTag();  
            }   
            holder.m_PhoneNumItem.setText(m_ShopPhonelist.get(position));
            
            return convertView;  
        }  

    }   

}
