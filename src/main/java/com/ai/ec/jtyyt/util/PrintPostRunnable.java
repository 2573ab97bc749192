/*
 * Background job that posts one form field to a print URL using the app's session. A successful
 * response that is not JSON is streamed into a timestamped PDF in the app's directory. The handler
 * then receives the file path, or null on any failure. Every run that reaches the end sends one
 * message.
 */
package com.ai.ec.jtyyt.util;

import android.os.Handler;
import android.os.Message;

import com.ai.ec.jtyyt.application.CommonApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 打印请求：以表单 jsonName=jsonValue POST到url，应答的PDF保存为文件。
 * 完成后发消息56（各网页界面的MyHandler据此预览PDF），msg.obj为PDF文件路径，失败时为null。
 */
public class PrintPostRunnable implements Runnable {

	/**
	 * Receives the what = 56 result; the message is handled on this handler's thread.
	 */
	private Handler handler;
	private String url, jsonName, jsonValue, cookies;

	public PrintPostRunnable(Handler handler, String url, String jsonName, String jsonValue, String cookies) {
		this.handler = handler;
		this.url = url;
		this.jsonName = jsonName;
		this.jsonValue = jsonValue;
		this.cookies = cookies;
	}

	@Override
	public void run() {
		String path = null;
		// A new client is made for each run and shut down in the finally block, so its connections
		// are released even when the request fails.
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			// 带上登录的session
			if (CommonApplication.getInstance().cookieStore != null) {
				// Shares the application's cookie store, so cookies set by this response are added
				// to it as well.
				client.setCookieStore(CommonApplication.getInstance().cookieStore);
			}
			HttpPost httpPost = new HttpPost(url);
			if (cookies != null && cookies.length() > 0) {
				// An explicit Cookie header is sent in addition to whatever the cookie store
				// supplies.
				httpPost.setHeader("Cookie", cookies);
			}
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair(jsonName, jsonValue));
			// The body is jsonName=<URL-encoded jsonValue>, encoded in UTF-8.
			httpPost.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
			HttpResponse httpResponse = client.execute(httpPost);
			HttpEntity entity = httpResponse.getEntity();
			// JSON应答是出错信息，不是PDF
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK
					&& (entity.getContentType() == null || entity.getContentType().getValue().indexOf("json") < 0)) {
				// A null directory from FileOperationsAndroid.createFile is turned into an
				// IOException, so the catch below logs it and path stays null.
				String dir = new FileOperationsAndroid().createFile(CommonApplication.getInstance().getPackageName());
				if (dir == null) {
					throw new IOException("文件目录创建失败");
				}
				// The millisecond timestamp in the name keeps successive prints from overwriting
				// each other.
				File file = new File(dir, "print_" + System.currentTimeMillis() + ".pdf");
				OutputStream out = new FileOutputStream(file);
				try {
					// Copies the whole body to the file. If the stream fails partway, the
					// exception skips the path assignment, so a partial file is left and null is
					// reported.
					entity.writeTo(out);
				} finally {
					out.close();
				}
				path = file.getPath();
			} else {
				Log.e("打印请求失败 http状态:" + httpResponse.getStatusLine().getStatusCode());
			}
		} catch (Exception e) {
			Log.e(e);
		} finally {
			client.getConnectionManager().shutdown();
		}
		// Sent after the finally block, so the handler hears back on both the success and the
		// failure paths.
		Message msg = handler.obtainMessage();
		msg.what = 56;
		msg.obj = path;
		handler.sendMessage(msg);
	}
}
