/*
 * Caches strings such as JSON in files under a directory obtained from DeviceMgr, and reads them
 * back. It also parses a user record from JSON with Gson. writeToFile checks that external storage
 * is mounted, creates the directory, replaces the file and writes the text with a trailing
 * newline; readFileString returns a file's full contents as a string. The fields directoryFile and
 * styleFile hold the last paths built and are overwritten on each call.
 */
package com.melvero.saleconsumeractivity.base.utils;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.melvero.saleconsumeractivity.user.bean.UserBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valvitec.wzframe.device.DeviceMgr;
import com.valvitec.wzframe.wzlog.MyLogUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;

public class SaveJsonToSDTools {

	Context context;
	File directoryFile = null;
	File styleFile = null;

	/**
	 * getInstance keeps the context passed on its first call; later contexts are ignored, though
	 * the public constructor still allows separate instances.
	 */
	private static SaveJsonToSDTools mInstance = null;

	public SaveJsonToSDTools(Context context) {
		super();
		this.context = context;
	}

	public static SaveJsonToSDTools getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SaveJsonToSDTools(context);
		}
		return mInstance;
	}

	public UserBean parseUserBeanFromJson(String json) {
		UserBean UserBean = null;
		// An empty string returns null; a null argument throws a NullPointerException from equals.
		if (json.equals("") || json.length() == 0) {
			return UserBean;
		} else {
			Type listType = new TypeToken<UserBean>() {
			}.getType();
			Gson gson = new Gson();
			UserBean = gson.fromJson(json, listType);
		}

		return UserBean;
	}

	// 读取到文本信息
	public String readFileString(String directoryName,String resourceName) {
		String resourceValue = "";
		try {
			// Built by plain string concatenation, so directoryName and resourceName must carry
			// their own separators.
			styleFile = new File(getSDDir() + directoryName + resourceName);
			if (styleFile.exists()) {
				FileInputStream fileInputStream = new FileInputStream(
						styleFile);
				// Sizes the buffer with available() and fills it with a single read, then decodes
				// with the platform default charset; text saved by writeToFile comes back with its
				// trailing line break.
				int length = fileInputStream.available();// 取得文件长度（字节数）
				byte[] bytes = new byte[length];// 建立一个数组用来存储读取出来的数据
				fileInputStream.read(bytes);
				fileInputStream.close();
				resourceValue = new String(bytes);
			} else {
				resourceValue = "";
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resourceValue;
	}
	
	/**
	 * 将json的字符串保存到SD卡作为缓存文件
	 * 
	 * @param directoryName
	 *            缓存目录
	 * @param logoPath
	 *            要缓存的字符串
	 * @param fileName
	 *            缓存文件的名字
	 */
	public void writeToFile(String directoryName, String logoPath,
			String fileName) {
		// Only the MEDIA_MOUNTED state counts as usable; otherwise a toast is shown and nothing is
		// written.
		if (!checkSDCard()) {
			showMessage("no sdcard");
		} else {
			try {
				String strDir = getSDDir();
				directoryFile = new File(strDir + directoryName);
				if (!directoryFile.exists()) {
					directoryFile.mkdirs();
				}
				// Joins the File's path string, which has no trailing separator, to fileName, so
				// fileName needs a leading one such as "/user.json".
				styleFile = new File(directoryFile + fileName);
				if (styleFile.exists()) {
					styleFile.delete();
				}
				styleFile.createNewFile();
				MyLogUtil.i("缓存路径====" + styleFile.toString());
				FileWriter fw = new FileWriter(styleFile);
				BufferedWriter bw = new BufferedWriter(fw);
				bw.write(logoPath);
				bw.newLine();
				bw.flush();
				bw.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取sdcard上的缓存目录
	 */
	public String getSDDir() {
		String path = "";
		try {
			// On any exception an empty string is returned, so callers' paths then start directly
			// with directoryName.
			path = DeviceMgr.getCompanyProductDir(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return path;
	}

	public boolean checkSDCard() {
		String status = android.os.Environment.getExternalStorageState();
		return status.equals(android.os.Environment.MEDIA_MOUNTED);
	}

	public void showMessage(String str) {
		ToastUtils.showToast(this.context, str, Toast.LENGTH_SHORT);
	}

}
