/*
 * Replaces Apache Cordova Android 2.x's org.apache.cordova.DroidGap (no registry serves the 2.x API).
 * Own small replacement written from this app's callers (web/base/*DroidGap, the web screens, MyPlugin):
 * an Activity hosting the page's WebView in appView (the screens assign their NobackWebView), reading the
 * plugins named in res/xml/config.xml (<plugin name="SERVICE" value="CLASS"/>), taking the page's calls
 * through exec(service, action, argsJson, callbackId) and giving an activity result back to the plugin
 * that started that activity.
 */
package org.apache.cordova;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.HashMap;

public class DroidGap extends Activity implements CordovaInterface {

	/** 显示页面的 WebView，由子类设定 */
	protected WebView appView;

	private final HashMap<String, String> pluginClasses = new HashMap<String, String>();
	private final HashMap<String, CordovaPlugin> plugins = new HashMap<String, CordovaPlugin>();
	private final HashMap<Integer, CordovaPlugin> resultPlugins = new HashMap<Integer, CordovaPlugin>();

	/** 不设置界面内容：子类随后还要 requestWindowFeature 和 setContentView */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int id = getResources().getIdentifier("config", "xml", getPackageName());
		if (id == 0) {
			return;
		}
		try (XmlResourceParser xml = getResources().getXml(id)) {
			for (int e = xml.next(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
				if (e == XmlPullParser.START_TAG && "plugin".equals(xml.getName())) {
					pluginClasses.put(xml.getAttributeValue(null, "name"), xml.getAttributeValue(null, "value"));
				}
			}
		} catch (XmlPullParserException | IOException e) {
			throw new RuntimeException("res/xml/config.xml", e);
		}
	}

	/**
	 * 页面调用插件的入口（页面里为 _cordovaNative.exec(...)，见 web.NobackWebView）：
	 * 在 UI 线程上把调用交给 config.xml 中名为 service 的插件的 execute；
	 * 服务或 action 不存在、参数不是 JSON 时以 error 回答页面。
	 */
	@JavascriptInterface
	public void exec(final String service, final String action, final String argsJson, final String callbackId) {
		runOnUiThread(() -> {
			CallbackContext callback = new CallbackContext(callbackId, this);
			try {
				CordovaPlugin plugin = getPlugin(service);
				if (plugin == null) {
					callback.error("Class not found: " + service);
				} else if (!plugin.execute(action, new JSONArray(argsJson), callback)) {
					callback.error("Invalid action: " + action);
				}
			} catch (JSONException e) {
				callback.error("JSON error: " + e.getMessage());
			}
		});
	}

	/** 每个服务一个插件实例，第一次调用时创建 */
	private CordovaPlugin getPlugin(String service) {
		CordovaPlugin plugin = plugins.get(service);
		String className = pluginClasses.get(service);
		if (plugin == null && className != null) {
			try {
				plugin = (CordovaPlugin) Class.forName(className).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(className, e);
			}
			plugin.cordova = this;
			plugins.put(service, plugin);
		}
		return plugin;
	}

	/** 在页面中载入 url（javascript: 即在页面里执行脚本）；可在任何线程调用，在 UI 线程执行 */
	public void loadUrl(final String url) {
		runOnUiThread(() -> appView.loadUrl(url));
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	public void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode) {
		resultPlugins.put(requestCode, plugin);
		startActivityForResult(intent, requestCode);
	}

	/** 结果交给以此 requestCode 启动界面的插件 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		CordovaPlugin plugin = resultPlugins.remove(requestCode);
		if (plugin != null) {
			plugin.onActivityResult(requestCode, resultCode, data);
		}
	}
}
