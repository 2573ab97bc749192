// 替身：云读卡 SDK 的 NFC/OTG 读卡客户端 CloudReaderClient（厂商 jar，无仓库提供）。
// connect(2, 回调) 打开 NFC 读卡器模式，证件靠近时由系统调用回调的 onTagDiscovered；
// CloudReadCert 读"放在读卡器上"的身份证，见 devices.IdCardReader（mode 1 = OTG，mode 2 = NFC，须有 Tag）。
package com.ctsi.idcertification;

import android.app.Activity;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import devices.IdCardReader;

import java.util.Map;

public class CloudReaderClient {
	private final Context context;
	private boolean readerMode = false;

	public CloudReaderClient(Context context) {
		this.context = context;
	}

	public void connect(int mode, NfcAdapter.ReaderCallback callBack) {
		NfcAdapter nfc = NfcAdapter.getDefaultAdapter(context);
		if (mode == 2 && nfc != null && callBack != null && context instanceof Activity) {
			nfc.enableReaderMode((Activity) context, callBack,
					NfcAdapter.FLAG_READER_NFC_B | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null);
			readerMode = true;
		}
	}

	public Map<String, Object> CloudReadCert(String appId, String timestamp, String nonce, String businessExt,
			String signature, int mode) {
		return CloudReadCert(appId, timestamp, nonce, businessExt, signature, mode, null);
	}

	public Map<String, Object> CloudReadCert(String appId, String timestamp, String nonce, String businessExt,
			String signature, int mode, Tag tag) {
		return IdCardReader.read(null, mode != 2 || tag != null, true, appId, timestamp, nonce, businessExt, signature);
	}

	public void clear() {
		if (readerMode) {
			NfcAdapter.getDefaultAdapter(context).disableReaderMode((Activity) context);
			readerMode = false;
		}
	}
}
