// 替身：云读卡 SDK 的蓝牙读卡器客户端 BtReaderClient 及其回调 IClientCallBack（厂商 jar，无仓库提供）。
// 读卡见 devices.IdCardReader。
package com.ctsi.idcertification;

import android.content.Context;

import java.util.Map;

public class BtReaderClient extends devices.IdCardReader {
	public interface IClientCallBack {
		void onBtState(boolean connected);
	}

	private IClientCallBack callBack;

	public BtReaderClient(Context context) {
	}

	public void setCallBack(IClientCallBack callBack) {
		this.callBack = callBack;
	}

	public Map cloudReadCert(String appId, String timestamp, String nonce, String businessExt, String signature) {
		return read(true, appId, timestamp, nonce, businessExt, signature);
	}

	/** 清除连接 */
	public void clear() {
		disconnectBt();
	}

	@Override
	protected void onBtState(boolean connected) {
		if (callBack != null) {
			callBack.onBtState(connected);
		}
	}
}
