/*
 * Collects a live room name and a square cover image, uploads them, then opens the streaming
 * screen. On start, processLogic asks for a publish URL if the network is up, and onFinish stores
 * it in publishUrl when the REQUEST_CODE_PURL response comes back. A camera or album pick arrives
 * in onActivityResult and goes to updateImg. updateImg compresses the picture, crops it to a
 * square, writes it as a JPEG to external storage and records that path in srcPath. Pressing start
 * uploads the file at srcPath, and the POST_CODE_IMG completion hands publishUrl and roomId to
 * SWCameraStreamingActivity and closes this screen.
 */
package com.melvero.saleconsumeractivity.live;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvero.saleconsumeractivity.R;
import com.melvero.saleconsumeractivity.base.dialog.SelectPicDialog;
import com.melvero.saleconsumeractivity.base.ui.BaseActivity;
import com.melvero.saleconsumeractivity.base.utils.ToastUtils;
import com.melvero.saleconsumeractivity.integration.PublicMgr;
import com.melvero.saleconsumeractivity.live.protocol.LiveImageUpload;
import com.melvero.saleconsumeractivity.live.protocol.LiveImageUploadBean;
import com.melvero.saleconsumeractivity.live.protocol.LiveUrlR;
import com.melvero.saleconsumeractivity.live.protocol.LiveUrlRequest;
import com.melvero.saleconsumeractivity.live.protocol.LiveUrlRequestBean;
import com.valvitec.wzframe.device.NetConnection;
import com.valvitec.wzframe.network.HttpRequestBaseFilter;
import com.valvitec.wzframe.utils.LGImgCompressor;
import com.valvitec.wzframe.wzlog.MyLogUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LiveSettingActivity extends BaseActivity{
	private TextView coverReplace;
	/**
	 * Holds the files from the latest pick; each pick clears it first, and updateImg compresses
	 * only its first entry.
	 */
	private List<File> mFileList;
	private EditText roomContent;
	private Button start_live;
	private ImageView roomImg;

	private SelectPicDialog m_SelectPicDialog;
	/**
	 * Path of the last cropped JPEG written by savePhotoToSDCard; the start button uploads the
	 * file at this path.
	 */
	private String srcPath;

	/**
	 * Flag for the cover upload; when onFinish sees it, the streaming screen is launched.
	 */
	private final int POST_CODE_IMG=0x141;
	/**
	 * Flag for the publish-URL request; when onFinish sees it, publishUrl is stored.
	 */
	private final int REQUEST_CODE_PURL = 333;
	public String publishUrl;
	private String roomStr;
	private String roomId;

	@Override
	protected View setContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.activity_start_live,container,false);
	}

	@Override
	protected void initView() {
		mFileList = new ArrayList<>();
		m_SelectPicDialog = new SelectPicDialog(LiveSettingActivity.this);
		coverReplace=(TextView)findViewById(R.id.cover_replace_tv);
		// Room id passed in by the caller under "str_roomId"; it is forwarded unchanged to the
		// streaming screen.
		roomId = getIntent().getStringExtra("str_roomId");
		m_TitleTxt.setText("信息完善");
		roomContent=getViewById(R.id.room_content);
		roomImg=getViewById(R.id.room_img);
		start_live=getViewById(R.id.start_live);

	}

	@Override
	protected void setOnClickListener() {
		roomImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				m_SelectPicDialog.show();
			}
		});
		start_live.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				roomStr = roomContent.getText().toString().trim();
				// No cover has been chosen while the image still shares the constant state of the
				// live_cover_im placeholder, so an empty name or an unchanged placeholder both
				// stop here with a toast.
				if(TextUtils.isEmpty(roomStr)||roomImg.getDrawable().getCurrent().getConstantState()==getResources().getDrawable(R.mipmap.live_cover_im).getConstantState()){
					ToastUtils.showToast(LiveSettingActivity.this, "直播间名称或图片不能为空", Toast.LENGTH_SHORT);
				}else{
					// Uploads the cropped copy saved by savePhotoToSDCard, not the original pick.
					File file = new File(srcPath);
					upLoadImage(POST_CODE_IMG,file);
				}
			}
		});
	}

	@Override
	protected void processLogic() {

		// Without a connection no request is sent, and publishUrl stays null until some later
		// response sets it.
		if (NetConnection.checkConnection(this)) {
			requestPublishUrl(REQUEST_CODE_PURL);
		}
	}

	private void requestPublishUrl(int requestCode) {
		LiveUrlRequestBean liveRequestBean = new LiveUrlRequestBean();
		liveRequestBean.adminid =StartLiveMgr.getInstance().getAdminid();

		HttpRequestBaseFilter tRbf = liveRequestBean.fillter();
		// The request is sent only when the bean's own filter check passes; otherwise nothing
		// happens and no error is shown.
		if (tRbf.bFilterFlag) {
			LiveUrlRequest liveUrlRequest = new
					LiveUrlRequest(PublicMgr.getInstance().getNetQueue(), LiveSettingActivity.this,
					liveRequestBean, "customer", requestCode);
			liveUrlRequest.run();
		}
	}

	/**
	 * The parameter has the same name as the field; the start button passes the field, so the
	 * upload is tagged POST_CODE_IMG.
	 */
	private void upLoadImage(int POST_CODE_IMG ,File file) {
		if (NetConnection.checkConnection(this)) {
			LiveImageUploadBean liveImageUploadBean=new LiveImageUploadBean();
			liveImageUploadBean.adminid = StartLiveMgr.getInstance().getAdminid();
			// The room name is read again from the text box at upload time, trimmed as in the
			// start check.
			liveImageUploadBean.roomName = roomContent.getText().toString().trim();
			HttpRequestBaseFilter tRbf = liveImageUploadBean.fillter();
			if (tRbf.bFilterFlag) {
				LiveImageUpload liveImageUpload=new LiveImageUpload(LiveSettingActivity.this,LiveSettingActivity.this,"livesetting" ,POST_CODE_IMG,liveImageUploadBean ,file);
				liveImageUpload.upload();
			}
		}
	}


	@Override
	public void onFinish(String threadName, int flag, Object respond) {
		super.onFinish(threadName, flag, respond);
		switch (flag) {
		case REQUEST_CODE_PURL:
			LiveUrlR putStreamR = (LiveUrlR)respond;
			// A response without a publish URL leaves any earlier value in place.
			if(putStreamR.getContent().getPublishUrl()!=null){
				publishUrl = putStreamR.getContent().getPublishUrl();
			}
			break;
			case POST_CODE_IMG:
				// The streaming screen gets the publish URL and room id, and this screen finishes
				// so Back does not return to it.
				Intent intent=new Intent();
				intent.setClass(LiveSettingActivity.this,SWCameraStreamingActivity.class);
				intent.putExtra("str_publishUrl", publishUrl);
				intent.putExtra("str_roomId", roomId);
				startActivity(intent);
				finish();
				break;
		default:
			break;
		}
	}

	@Override
	public boolean onRequestErr(String threadName, int flag, int nRCode, String strMsg) {
		super.onRequestErr(threadName, flag, nRCode, strMsg);
		// Any failed request shows the server's message as a long toast.
		ToastUtils.showToast(context, strMsg, Toast.LENGTH_LONG);
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks leave the current cover unchanged.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
			case SelectPicDialog.REQUEST_CAMAE_IMAGE:
				//照相返回
				mFileList.clear();
				mFileList.add(SelectPicDialog.file);
				updateImg();
				break;
			case SelectPicDialog.REQUEST_IMAGE:
				if(null != data) {
					//相册返回
					mFileList.clear();
					// An album result lists its paths under "select_result"; each one becomes a
					// file, and updateImg uses only the first.
					List<String> path = data.getStringArrayListExtra("select_result");
					for (String str : path) {
						mFileList.add(new File(str));
					}
					updateImg();
				}
				break;

		}
	}

	private void updateImg() {

		// Compresses the first picked file through LGImgCompressor with the arguments 1000, 1000
		// and 200. The result arrives in onCompressEnd below.
		LGImgCompressor.getInstance(LiveSettingActivity.this).withListener(new LGImgCompressor.CompressListener() {
			@Override
			public void onCompressStart() {

			}

			@Override
			public void onCompressEnd(LGImgCompressor.CompressResult result) {
				// A status of 1 is treated as failure: it is only logged, and the cover and
				// srcPath stay as they were.
				if (result.getStatus() == 1){
					MyLogUtil.i("====压缩失败=======");
				}else {
					MyLogUtil.i("====压缩成功=======" + result.getOutPath());
					// The compressed output replaces the picked file in the list.
					mFileList.clear();
					mFileList.add(new File(result.getOutPath()));

					try {
						File file = new File(result.getOutPath());
						if (file.exists()) {
							Bitmap bitmap = BitmapFactory.decodeFile(result.getOutPath());
							if (bitmap != null) {
								// The cropped bitmap is saved first, which sets srcPath, and then
								// shown as the cover with the hint text changed.
								bitmap = ImageCrop(bitmap);
								savePhotoToSDCard(bitmap);
								roomImg.setImageBitmap(bitmap);
								coverReplace.setText("点击更换封面");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).starCompress(Uri.fromFile(mFileList.get(0)).toString(), 1000, 1000, 200);



	}
	// 调用此方法来截图，返回的就是一个正方形的bitmap
	public static Bitmap ImageCrop(Bitmap bitmap) {
		int w = bitmap.getWidth(); // 得到图片的宽，高
		int h = bitmap.getHeight();
		// The longer side is trimmed equally at both ends. For example, 1200x800 gives retX=200,
		// retY=0 and wh=800. A 600x900 image gives retX=0, retY=150 and wh=600. A square image is
		// kept whole.
		int retX = w > h ? (w - h) / 2 : 0;
		int retY = w > h ? 0 : (h - w) / 2;
		int wh = w > h ? h : w;
		return Bitmap.createBitmap(bitmap, retX, retY, wh, wh, null, false);
	}


	public void savePhotoToSDCard(Bitmap bitmap) {

		// Each save gets a new name from the current time in milliseconds, under an image folder
		// on external storage.
		String fileNmae = Environment.getExternalStorageDirectory().toString()+File.separator+ "image/" + System.currentTimeMillis()+ ".jpg";
		// srcPath is set here, before the storage check and the write.
		srcPath = fileNmae;
		File myCaptureFile = new File(fileNmae);
		BufferedOutputStream bos;
		try {
			if (Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED)) {
				// Creates the image folder the first time a cover is saved.
				if (!myCaptureFile.getParentFile().exists()) {
					myCaptureFile.getParentFile().mkdirs();
				}
				bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
				// Writes the cropped bitmap as a JPEG at quality 100, the highest setting.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
				bos.flush();
				bos.close();
			} else {
				ToastUtils.showToast(LiveSettingActivity.this, "保存失败，SD卡无效",
						Toast.LENGTH_SHORT);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onStartRequest(String threadName, int Flag) {
		super.onStartRequest(threadName, Flag);
		// Shows the request dialog each time a request starts, for both the URL request and the
		// upload.
		openRequestDialog();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		finish();
	}

}
