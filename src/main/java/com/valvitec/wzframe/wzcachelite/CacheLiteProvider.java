/*
 * Factory contract that builds a cache product from an Android Context.
 */
package com.valvitec.wzframe.wzcachelite;

import android.content.Context;

public interface CacheLiteProvider {
	public CacheLiteProduct produce(Context context);
}
