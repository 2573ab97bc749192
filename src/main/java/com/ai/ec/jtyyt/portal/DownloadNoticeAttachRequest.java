/*
 * Sends a POST with the portal download path and a notice attachment's fileUrl, and hands the
 * response text to the handler. The address is built from Const.PORTAL_URL, so DomainRequest must
 * have set it first.
 */
package com.ai.ec.jtyyt.portal;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ai.ec.jtyyt.net.Request;
import com.ai.ec.jtyyt.net.TaskThread;
import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 文件下载请求处理
 * 
 */
public class DownloadNoticeAttachRequest extends Request {
	String fileUrl;

	public DownloadNoticeAttachRequest(List<TaskThread> taskThreads,
			Handler handler, int wwhat, String fileUrl) {
		super(taskThreads, handler, wwhat);
		this.fileUrl = fileUrl;
		// Sets the inherited isReturnStream flag in the constructor, before the request runs.
		isReturnStream = true;
	}

	protected List<org.apache.http.NameValuePair> post() {
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("url", Const.getConst().PORTAL_URL
				+ Const.getConst().PORTAL_DOWNLOADNOTICEATTACHURL));
		nvps.add(new BasicNameValuePair("fileUrl", fileUrl));
		Log.e("公告附件下载_入参_"+nvps.toString());
		return nvps;
	};

	protected String entity() {
		return null;
	};

	protected String get() {
		return null;
	};

	/**
	 * The response string goes in msg.obj and the attached Bundle is empty, so receivers must read
	 * obj, not getData().
	 */
	public void onSuccess(String resultStr) {
		Bundle bundle = new Bundle();
		Message msg = handler.obtainMessage();
		msg.what = wwhat;
		msg.obj = resultStr;
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
}
