/*
 * Fetches one device location through the AMap SDK and reports it to the Handler given to the
 * constructor. The constructor creates the client and its option object. Either start method sets
 * high-accuracy mode with a 2000 ms interval, attaches the listener and starts locating. The
 * listener sends message what=1 carrying a MyLoc on success, or what=0 with no object on failure,
 * and stops the client in both cases. onDestory nulls the client and option, so neither start
 * method may be called after it.
 */
package com.valvitec.wzframe.location.amap;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.valvitec.wzframe.location.GetMyLocationBase;
import com.valvitec.wzframe.location.MyLoc;
import com.valvitec.wzframe.wzlog.MyLogUtil;

public class GetAmapLocation extends GetMyLocationBase {
	// 定位实例
	private AMapLocationClient locationClient = null;
	// 定位参数
	private AMapLocationClientOption locationOption = null;
	/**
	 * Called by the SDK on each fix. Stopping the client after the first callback turns the
	 * periodic request into a single one.
	 */
	AMapLocationListener listener = new AMapLocationListener() {
		@Override
		public void onLocationChanged(AMapLocation aMapLocation) {
			MyLogUtil.i("======onLocationChanged========="
					+ aMapLocation.getErrorCode());
			// Any error code other than LOCATION_SUCCESS takes the failure branch, and the caller
			// gets no details about the cause.
			if (aMapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
				String sxpoint = String.valueOf(aMapLocation.getLatitude());// 纬度
				String sypoint = String.valueOf(aMapLocation.getLongitude());// 经度
				String provinceName = aMapLocation.getProvince();
				String addrStr = aMapLocation.getAddress();
				// 地址从省份名称处开始截取
				if (!TextUtils.isEmpty(provinceName) && addrStr != null) {
					// Drops everything before the province name, so "中国浙江省杭州市" with province "浙江省"
					// becomes "浙江省杭州市". The address stays unchanged if the name is empty or
					// absent.
					int nIndex = addrStr.indexOf(provinceName);
					if (nIndex >= 0) {
						addrStr = addrStr.substring(nIndex);
					}
				}

				MyLoc mLoc = new MyLoc();
				mLoc.setnLocType(0);
				mLoc.setLat(sxpoint);
				mLoc.setLon(sypoint);
				// The city field receives the province name, not the city.
				mLoc.setCity(aMapLocation.getProvince());
				mLoc.setAddr(addrStr);
				mLoc.setDistrict(aMapLocation.getDistrict());

				// obtainMessage binds the message to this handler, so sendMessage delivers it on
				// that handler's thread.
				Message msg = handler.obtainMessage();
				msg.obj = mLoc;
				msg.what = 1;
				handler.sendMessage(msg);
				// 停止定位
				locationClient.stopLocation();
			} else {
				// 定位失败
				Message msg = handler.obtainMessage();
				msg.what = 0;
				handler.sendMessage(msg);
				// 停止定位
				locationClient.stopLocation();
			}
		}
	};

	public GetAmapLocation(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		locationClient = new AMapLocationClient(context);
		locationOption = new AMapLocationClientOption();
	}

	@Override
	public void getMyAddress() {
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);// 高精度
		locationOption.setInterval(2000);
		locationClient.setLocationOption(locationOption);
		locationClient.setLocationListener(listener);
		// 启动定位
		locationClient.startLocation();
	}

	@Override
	public void getPointAddress(double lat, double lon) {
		// 设置是否需要显示地址信息
		locationOption.setNeedAddress(true);
		locationClient.setLocationListener(listener);
		/**
		 * 设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。 设置定位模式为AMapLocationMode.
		 * Battery_Saving，低功耗模式。 设置定位模式为AMapLocationMode.Device_Sensors，仅设备模式。
		 */
		locationOption
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置定位间隔,单位毫秒
		locationOption.setInterval(2000);
		locationClient.setLocationOption(locationOption);
		// 启动定位
		locationClient.startLocation();
	}

	/**
	 * After this call, listener callbacks and start calls would use null fields. A second call
	 * does nothing.
	 */
	public void onDestory() {
		if (locationClient != null) {
			locationClient.onDestroy();
			locationClient = null;
			locationOption = null;
		}
	}

}
