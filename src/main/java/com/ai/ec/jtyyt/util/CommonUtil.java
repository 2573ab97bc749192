/*
 * Holds general helpers: toasts and empty-input checks, closing every Activity kept in Const's
 * shared list, reading keys from the bundled config.properties asset, network state and IP
 * lookups, Bluetooth de-duplication and page arithmetic. The methods do not depend on each other.
 * The only state involved is this singleton and Const's activity list.
 */
package com.ai.ec.jtyyt.util;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.widget.EditText;
import android.widget.Toast;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.Inet4Address;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * 公共方法
 */
public class CommonUtil {

	private static CommonUtil commonUtil;

	/**
	 * Created on first call; the class has no fields besides this reference, so every instance
	 * behaves the same.
	 */
	public static CommonUtil getCommonUtil() {
		if (commonUtil == null)
			commonUtil = new CommonUtil();
		return commonUtil;
	}

	/**
	 * 提示信息
	 */
	public void showMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 判断输入是否为空，为空时提示msg
	 * 
	 * @param et 输入框，为null时判断text
	 * @return true 为空
	 */
	public boolean isNull(Activity activity, EditText et, String text, String msg) {
		// When et is given, its text is used and text is ignored. Whitespace-only input counts as
		// empty, so "  " shows msg and returns true.
		String value = et != null ? et.getText().toString() : text;
		if (value == null || value.trim().length() == 0) {
			showMessage(activity, msg);
			return true;
		}
		return false;
	}

	/**
	 * 关闭栈中所有界面
	 */
	public void activityDestroy() {
		// This is Const's shared activity stack. It is cleared at the end, so it is empty
		// afterwards even if some activities have not yet reached onDestroy.
		List<Activity> list = Const.getConst().arrayList;
		// 界面在onDestroy中把自己移出栈，所以遍历副本
		for (Activity activity : new ArrayList<Activity>(list)) {
			// Activities already finishing are skipped so finish() is not requested twice.
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		list.clear();
	}

	/**
	 * 退出程序
	 */
	public void over() {
		activityDestroy();
	}

	/**
	 * 读取assets/config.properties中的配置
	 */
	public String getPropertiesURL(Context context, String key) {
		Properties properties = new Properties();
		try {
			InputStream in = context.getAssets().open("config.properties");
			try {
				properties.load(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.e(e);
			return null;
		}
		return properties.getProperty(key);
	}

	/**
	 * 当前时间
	 */
	public String getDate() {
		// Local time in the device's default time zone, 24-hour clock, down to seconds.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/**
	 * 是否连接WiFi
	 */
	public boolean isWiFiActive(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// True only when there is an active network, it is connected, and its type is Wi-Fi.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * WiFi下的ip地址
	 */
	public String getWifiIp(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wm.getConnectionInfo().getIpAddress();
		// getIpAddress packs the IPv4 address with the first octet in the lowest byte, so the
		// octets are read from the low end. For example, 0x0100A8C0 gives 192.168.0.1.
		return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
	}

	/**
	 * 移动网络下的ip地址，没有时返回null
	 */
	public String getLocalIpAddress() {
		try {
			// Returns the first non-loopback IPv4 address in interface enumeration order and skips
			// IPv6 addresses. If enumeration throws, the exception is logged and null is returned.
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Log.e(e);
		}
		return null;
	}

	/**
	 * 设备是否已在列表中（按地址比较）
	 */
	public boolean ifExist(BluetoothDevice device, List<BluetoothDevice> list) {
		// Devices are compared by their address string, so two different BluetoothDevice objects
		// for the same hardware count as a match.
		for (BluetoothDevice d : list) {
			if (d.getAddress().equals(device.getAddress())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 总页数
	 */
	public int pageCount(int total, int perPage) {
		// Ceiling division: 21 items at 10 per page gives (21 + 9) / 10 = 3, and 0 items gives 0.
		// A perPage of 0 throws ArithmeticException.
		return (total + perPage - 1) / perPage;
	}

	/**
	 * 手机型号
	 */
	public String getMobileInfo() {
		return Build.MODEL;
	}
}
