/*
 * Splits the pairs into the target url and the form fields, prepares a save file when a file
 * stream is expected, builds a UTF-8 URL-encoded POST and hands it to the inherited execute, which
 * produces the callbacks.
 */
package com.ai.ec.jtyyt.net;

import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.util.FileOperationsAndroid;
import com.ai.ec.jtyyt.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;

/**
 * 发送表单post请求，应答处理同HttpGetClient。
 * isReturnStream时应答体保存为文件：目录同拍照等功能（FileOperationsAndroid.createFile(包名)），
 * 文件名取CommonApplication.noticeFileName（公告附件名），成功回调的是"文件已保存到:路径"。
 */
public class HttpPostClient extends HttpGetClient {

	/**
	 * @param pairs 表单项，"url"项为请求地址，不随表单发送
	 */
	public void callAction(List<NameValuePair> pairs, boolean isReturnStream, RequestResultCallback requestCallback) {
		String url = null;
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		for (NameValuePair pair : pairs) {
			// If there are several "url" pairs, the last one wins; the url pair itself is never
			// added to the form.
			if ("url".equals(pair.getName())) {
				url = pair.getValue();
			} else {
				form.add(pair);
			}
		}
		Log.i("url " + url);
		File saveFile = null;
		if (isReturnStream) {
			CommonApplication app = CommonApplication.getInstance();
			String dir = new FileOperationsAndroid().createFile(app.getPackageName());
			// A directory that cannot be created is reported before any network call is made.
			if (dir == null) {
				requestCallback.onFail(new RequestException("文件目录创建失败"));
				return;
			}
			saveFile = new File(dir, app.noticeFileName);
		}
		HttpPost httpPost;
		try {
			httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(form, "UTF-8"));
		} catch (Exception e) {
			requestCallback.onFail(new RequestException("请求地址错误:" + url));
			return;
		}
		execute(httpPost, saveFile, requestCallback);
	}
}
