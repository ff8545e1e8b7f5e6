/*
 * The readable and writable getters both run the same synchronized open-and-check path, which
 * opens the cache again on each call.
 */
package com.valvitec.wzframe.wzcachelite;

/**
 * 缓存库的打开帮助类（仿SQLiteOpenHelper）：打开WzCacheLite，新库调用onCreate，版本升高时调用onUpgrade，
 * 然后记下新版本号。
 */
public abstract class WzCacheLiteOpenHelper {
	private final String mPath;
	private final String mName;
	private final int mNewVersion;

	public WzCacheLiteOpenHelper(String path, String name, int version) {
		mPath = path;
		mName = name;
		mNewVersion = version;
	}

	public WzCacheLite getWritableCacheLite() {
		return getCacheLite();
	}

	public WzCacheLite getReadableCacheLite() {
		return getCacheLite();
	}

	private synchronized WzCacheLite getCacheLite() {
		WzCacheLite cacheLite = WzCacheLite.openOrCreateDatabase(mPath, mName);
		int version = cacheLite.getVersion();
		// A stored version of 0 is taken as a new cache. A higher stored version gets neither
		// callback, but it is still overwritten with the lower mNewVersion.
		if (version != mNewVersion) {
			if (version == 0) {
				onCreate(cacheLite);
			} else if (version < mNewVersion) {
				onUpgrade(cacheLite, version, mNewVersion);
			}
			cacheLite.setVersion(mNewVersion);
		}
		return cacheLite;
	}

	/**
	 * 新建缓存库时建表
	 */
	public abstract void onCreate(WzCacheLite cachelite);

	/**
	 * 缓存库版本升级
	 */
	public abstract void onUpgrade(WzCacheLite cachelite, int oldVersion, int newVersion);
}
