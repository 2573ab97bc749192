// 替身：因纳伟盛蓝牙身份证读卡器 SDK 的连接状态回调（厂商 jar，无仓库提供）。
package com.invs;

public interface IClientCallBack {
	void onBtState(boolean is_connect);
}
