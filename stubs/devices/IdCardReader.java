// 替身的共用部分（不是厂商代码）：各蓝牙身份证读卡器 SDK 与云读卡 SDK 的连接状态和读卡。
// "放在读卡器上的身份证" = 系统属性 reader.card 指向的卡文件（UTF-8 的 JSON，键为 IdCard_Bean 的字段名）。
// 读卡成功：resultFlag 0，resultContent = 卡文件文本的 Base64（不换行；门户替身的解码正是这样还原的），mac = 已连接设备地址。
// 读卡失败：resultFlag -1，errorMsg 说明原因；云读卡另给 stepFlag（1 连接读卡器/证件，2 云读卡入参，3 读取证件）。
package devices;

import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public abstract class IdCardReader {
	private volatile String mac;

	/** 连接/断开时通知厂商回调 */
	protected abstract void onBtState(boolean connected);

	public boolean connectBt(String mac) {
		if (mac == null || mac.trim().length() == 0) {
			return false;
		}
		this.mac = mac;
		onBtState(true);
		return true;
	}

	public boolean disconnectBt() {
		if (mac == null) {
			return false;
		}
		mac = null;
		onBtState(false);
		return true;
	}

	protected Map<String, Object> read(boolean cloud, String... params) {
		return read(mac, mac != null, cloud, params);
	}

	public static Map<String, Object> read(String mac, boolean linked, boolean cloud, String... params) {
		String error = null;
		int step = 1;
		if (!linked) {
			error = "读卡器未连接";
		} else {
			step = 2;
			for (String p : params) {
				if (p == null || p.length() == 0) {
					error = "云读卡入参为空";
				}
			}
		}
		String card = null;
		if (error == null) {
			step = 3;
			card = placedCard();
			if (card == null) {
				error = "未检测到身份证，请将身份证放在读卡器上";
			}
		}
		Map<String, Object> map = new HashMap<String, Object>();
		if (mac != null) {
			map.put("mac", mac);
		}
		if (error == null) {
			map.put("resultFlag", 0);
			map.put("resultContent", Base64.encodeToString(card.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
		} else {
			map.put("resultFlag", -1);
			map.put("errorMsg", error);
			if (cloud) {
				map.put("stepFlag", step);
			}
		}
		return map;
	}

	/** 卡文件的文本；属性未设或文件不在 = 没有放卡 */
	static String placedCard() {
		String path = System.getProperty("reader.card");
		if (path == null || path.length() == 0 || !new File(path).isFile()) {
			return null;
		}
		try {
			return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}
}
