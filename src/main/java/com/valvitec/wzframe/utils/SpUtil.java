/*
 * Stores and reads single string, boolean and long values in the preferences held in sp, with one
 * commit per write.
 */
package com.valvitec.wzframe.utils;

import android.content.SharedPreferences;

/**
 * SharedPreferences读写基类，子类在init中给sp赋值。
 */
public class SpUtil {
	/**
	 * Every method dereferences this field, so it must be assigned before the first call.
	 */
	protected SharedPreferences sp;

	public void saveValue(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public void saveValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public void saveValue(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	/**
	 * 未保存时返回""
	 */
	public String getStrValue(String key) {
		return sp.getString(key, "");
	}

	public long getLongValue(String key) {
		return sp.getLong(key, 0);
	}

	public boolean getBooleanValue(String key) {
		return sp.getBoolean(key, false);
	}
}
