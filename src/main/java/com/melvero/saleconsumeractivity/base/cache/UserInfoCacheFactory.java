/*
 * Gives the cache framework a new UserInfoCache on each produce call; all of them share the single
 * UserInfoCacheLiteOpenHelper instance.
 */
package com.melvero.saleconsumeractivity.base.cache;

import android.content.Context;

import com.valvitec.wzframe.wzcachelite.CacheLiteProduct;
import com.valvitec.wzframe.wzcachelite.CacheLiteProvider;

public class UserInfoCacheFactory implements CacheLiteProvider {

	@Override
	public CacheLiteProduct produce(Context context) {
		return new UserInfoCache(context);
	}

}
