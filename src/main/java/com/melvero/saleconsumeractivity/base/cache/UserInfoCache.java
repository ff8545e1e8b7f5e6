package com.melvero.saleconsumeractivity.base.cache;

import android.content.Context;

import com.valvitec.wzframe.wzcachelite.CacheLiteProduct;
import com.valvitec.wzframe.wzcachelite.WzCacheLite;
import com.valvitec.wzframe.wzcachelite.WzCacheLiteOpenHelper;

public class UserInfoCache implements CacheLiteProduct {
	private WzCacheLiteOpenHelper m_CacheLiteHelper;

	public UserInfoCache(Context context) {
		m_CacheLiteHelper = UserInfoCacheLiteOpenHelper.getInstance(context);
	}

	@Override
	public boolean write(String data) {
		// Each write opens its own handle and closes it afterwards. If the store does not open,
		// nothing is written and false is returned; so it is when the write fails.
		WzCacheLite cacheLite = m_CacheLiteHelper.getWritableCacheLite();
		if (cacheLite.isOpen()) {
			boolean written = cacheLite.writeTable(UserInfoCacheLiteOpenHelper.USERINFO, data);
			cacheLite.close();
			return written;
		}
		return false;
	}

	@Override
	public String read() {
		// Stays null when the store cannot be opened, so callers must handle a null result.
		String data = null;
		WzCacheLite cacheLite = m_CacheLiteHelper.getReadableCacheLite();
		if (cacheLite.isOpen()) {
			data = cacheLite.readTable(UserInfoCacheLiteOpenHelper.USERINFO);
			cacheLite.close();
		}
		return data;
	}

}
