/*
 * Turns lists of car records into a JSON string shaped like
 * {"cars":[{"car":…,"num":…,"price":…,"phone":…},…]}. Two methods differ only in element type,
 * CarInfo versus CarInfoBean. Each copies the four string getters into one object per element, in
 * list order, then wraps the array under the key "cars".
 */
package com.melvero.saleconsumeractivity.base.utils;

import com.melvero.saleconsumeractivity.order.bean.CarInfo;
import com.melvero.saleconsumeractivity.order.bean.CarInfoBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * 将车辆列表转换成json字符串
	 */
	public static String changeArrayDateToJson2(List<CarInfo> carList) {
		// Null comes back only when a JSONException is caught; an empty list yields {"cars":[]},
		// and a null list throws a NullPointerException, which is not caught here.
		String json = null;// json返回的实例
		try {

			JSONArray jAry = new JSONArray();
			JSONObject jobj = new JSONObject();
			int size = carList.size();
			for (int i = 0; i < size; i++) {
				CarInfo carInfo = carList.get(i);

			String car = carInfo.getCar();
			String num = carInfo.getNum();
			String price = carInfo.getPrice();
			String phone = carInfo.getPhone();

			JSONObject json1 = new JSONObject();// json数组获得的实例
			// org.json's put removes the key when the value is null, so a record with a null
			// getter simply leaves that key out.
			json1.put("car", car);
			json1.put("num", num);
			json1.put("price", price);
			json1.put("phone", phone);
				jAry.put(json1);
			}
			jobj.put("cars", jAry);
			json = jobj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	

	/**
	 * 将车辆列表转换成json字符串
	 */
	public static String changeArrayDateToJson(List<CarInfoBean> carList) {
		String json = null;// json返回的实例
		try {

			JSONArray jAry = new JSONArray();
			JSONObject jobj = new JSONObject();
			int size = carList.size();
			for (int i = 0; i < size; i++) {
				CarInfoBean carInfo = carList.get(i);

			String car = carInfo.getCar();
			String num = carInfo.getNum();
			String price = carInfo.getPrice();
			String phone = carInfo.getPhone();

			JSONObject json1 = new JSONObject();// json数组获得的实例
			// Key names match changeArrayDateToJson2 exactly, so both element types give the same
			// JSON layout.
			json1.put("car", car);
			json1.put("num", num);
			json1.put("price", price);
			json1.put("phone", phone);
				jAry.put(json1);
			}
			jobj.put("cars", jAry);
			json = jobj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	
}
