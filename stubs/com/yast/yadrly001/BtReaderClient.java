// 替身：内蒙古银安蓝牙身份证读卡器 SDK 的 BtReaderClient（厂商 jar，无仓库提供）。读卡见 devices.IdCardReader。
package com.yast.yadrly001;

import android.content.Context;

import java.util.Map;

public class BtReaderClient extends devices.IdCardReader {
	private IClientCallBack callBack;

	public BtReaderClient(Context context) {
	}

	public void setCallBack(IClientCallBack callBack) {
		this.callBack = callBack;
	}

	public Map readCert() {
		return read(false);
	}

	@Override
	protected void onBtState(boolean connected) {
		if (callBack != null) {
			callBack.onBtState(connected);
		}
	}
}
