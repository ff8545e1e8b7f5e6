/*
 * Owns the single cache store for user info, kept under the device's company product cache
 * directory. It also defines the one table that store holds and how that table is rebuilt when the
 * version changes.
 */
package com.melvero.saleconsumeractivity.base.cache;

import android.content.Context;

import com.valvitec.wzframe.device.DeviceMgr;
import com.valvitec.wzframe.wzcachelite.WzCacheLite;
import com.valvitec.wzframe.wzcachelite.WzCacheLiteOpenHelper;

public class UserInfoCacheLiteOpenHelper extends WzCacheLiteOpenHelper {
	public static final String USERINFO = "question";
	private static final String mDataBaseName = "question";
	private static final String mModuleName = mDataBaseName + "/";
	private static final int mVersion = 1;

	private static WzCacheLiteOpenHelper m_Instance = null;

	/**
	 * 构造函数
	 */
	private UserInfoCacheLiteOpenHelper(String path, String name, int version) {
		super(path, name, version);
	}

	/**
	 * 单例模式获取实例
	 */
	public static WzCacheLiteOpenHelper getInstance(Context context) {
		// This first check takes no lock; syncInit checks again under its lock, so threads that
		// race here still end up with one shared instance.
		if (m_Instance == null) {
			syncInit(context);
		}
		return m_Instance;
	}

	/**
	 * 同步初始化实例
	 */
	private static synchronized void syncInit(Context context) {
		if (m_Instance == null) {
			// 缓存路径
			String pathDir = DeviceMgr.getCompanyProductCachemgrDir(context)
					+ mModuleName;
			if (!mDataBaseName.isEmpty()) {
				m_Instance = new UserInfoCacheLiteOpenHelper(pathDir,
						mDataBaseName, mVersion);
			} else {
				m_Instance = new UserInfoCacheLiteOpenHelper(pathDir,
						mDataBaseName, mVersion);
			}
		}
	}

	// 创建缓存数据库表
	public void onCreate(WzCacheLite cachelite) {
		cachelite.createTable(USERINFO);
	}

	// 数据库表升级
	public void onUpgrade(WzCacheLite cachelite, int oldVersion, int newVersion) {
		// Only the step from version 1 to 2 is handled: the table is dropped and recreated, which
		// discards its cached data. Any other pair of versions leaves the table as it is.
		if (newVersion == 2 && oldVersion == 1) {
			cachelite.deleteTable(USERINFO);
			cachelite.createTable(USERINFO);
		}
	}

}
