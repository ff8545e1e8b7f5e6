/*
 * Pairs a read of cached text with a boolean-returning write of new text.
 */
package com.valvitec.wzframe.wzcachelite;

public interface CacheLiteProduct {
	public String read();
	public boolean write(String cacheinfo);
}
