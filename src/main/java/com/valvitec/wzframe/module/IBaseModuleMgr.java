/*
 * Lifecycle contract for module managers: init receives a Context and reports success, and
 * onDestroy releases.
 */
package com.valvitec.wzframe.module;

import android.content.Context;

/**
 * 模块管理器接口：init初始化，onDestroy释放。
 */
public interface IBaseModuleMgr {
	boolean init(Context tContext);

	void onDestroy();
}
