/*
 * A bottom sheet that offers either a photo from the camera or one picture from the gallery. Both
 * routes start another activity for a result, which is delivered to the activity that created this
 * dialog. The camera button sets mFilePath and then calls jump2Camera, which builds the target
 * file, keeps it in the static field file and hands it to FileUtils.startActionCapture. The album
 * button opens MultiImageSelectorActivity. Each button logs an analytics event and closes the
 * sheet.
 */
package com.melvero.saleconsumeractivity.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.utils.FileUtils;
import com.umeng.analytics.MobclickAgent;
import com.valvitec.wzframe.device.DeviceMgr;
import com.valvitec.wzframe.wzlog.MyLogUtil;

import java.io.File;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

public class SelectPicDialog {
	private Activity m_FatherAct;
	private Dialog m_Dialog;
	private TextView m_CameraBtn;
	private TextView m_CancelBtn;
	private TextView m_AlbumBtn;
	
	private String mFilePath;
	private String mFileName;
	
	/**
	 * These request codes let the owning activity tell the camera result (1) from the album result
	 * (2).
	 */
	public static final int REQUEST_CAMAE_IMAGE = 1;		//摄像
	public static final int REQUEST_IMAGE = 2;
	
	/**
	 * Static, so the last capture target outlives this dialog instance.
	 */
	public static File file;

	public SelectPicDialog(Activity fatherAct) {
		this.m_FatherAct = fatherAct;
		FileUtils.init();
	}
	
	// 跳转到相机拍照
	public void jump2Camera() {
		// mFilePath must already be set, as the camera button does. With no mounted external
		// storage, only a log line is written and no capture starts.
		String sdStatus = Environment.getExternalStorageState(); 
		if(!sdStatus.equals(Environment.MEDIA_MOUNTED)) { 
			MyLogUtil.i("sdcard not exists");
			return;  
		}
		
		File path = new File(mFilePath);
		if(!path.exists()){
			path.mkdirs();
		} 
		// The name is the current time in milliseconds plus ".jpg"; any file already there with
		// that name is removed first.
		mFileName = System.currentTimeMillis()+".jpg";
		file = new File(path, mFileName);
		if(file.exists()){
			file.delete();
		}
		
		FileUtils.startActionCapture(m_FatherAct, file, REQUEST_CAMAE_IMAGE);

	}
	
	public void show() {
		m_Dialog = new Dialog(m_FatherAct, R.style.MyDialog); // 创建dialog
		
		View view = LayoutInflater.from(m_FatherAct).inflate(R.layout.yh_public_selectpic_dlg, null);
		m_Dialog.setContentView(view);
		Window window = m_Dialog.getWindow();
		window.setWindowAnimations(R.style.mystyle);
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams lp = m_Dialog.getWindow().getAttributes();
		// The sheet spans the app's inner width and wraps its height, anchored to the bottom and
		// using the mystyle animation.
		lp.width = DeviceMgr.getAppInnerWidth(m_FatherAct); // 设置宽度
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		m_Dialog.getWindow().setAttributes(lp);
		m_Dialog.show();

		m_CameraBtn = (TextView)view.findViewById(R.id.yh_btn_selectpic_camera);
		m_CancelBtn = (TextView)view.findViewById(R.id.yh_btn_selectpic_cacle);
		m_AlbumBtn = (TextView)view.findViewById(R.id.yh_btn_selectpic_album);
		
		m_CameraBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(m_FatherAct, "my_personalData_headPortrait_takePhoto");
				mFilePath = FileUtils.getFileDir() + File.separator;
				
				jump2Camera();
				
				// The sheet closes even when the capture was not started.
				m_Dialog.dismiss();
			}
		});
		m_AlbumBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(m_FatherAct, "my_personalData_headPortrait_album");
		
                Intent intent = new Intent(m_FatherAct, MultiImageSelectorActivity.class);
                // 是否显示调用相机拍照
                intent.putExtra("show_camera", false);
                // 最大图片选择数量
                intent.putExtra("max_select_count", 1);
                // 设置模式：单选
                intent.putExtra("select_count_mode", 0);
                m_FatherAct.startActivityForResult(intent, REQUEST_IMAGE);

				m_Dialog.dismiss();
			}
		});
		m_CancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(m_FatherAct, "my_personalData_headPortrait_cancel");
	
				m_Dialog.dismiss();
			}
		});
	}
}
