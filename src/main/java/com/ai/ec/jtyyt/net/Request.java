/*
 * Base class for portal requests: sendRequest wraps the request in a TaskThread, whose constructor
 * asks entity(), get() and post() on the caller's thread. The HTTP client later calls onSuccess,
 * onFail or onSessionOut on the worker thread. These default implementations only post messages to
 * handler, so screen updates run on the handler's thread. Subclasses override onSuccess to parse
 * the reply first.
 */
package com.ai.ec.jtyyt.net;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ai.ec.jtyyt.util.Const;
import com.ai.ec.jtyyt.util.Log;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 所有portal请求的基类。子类只填写一种请求形式，其余两个返回null：
 * entity() JSON报文POST，get() JSON中"url"的GET，post() 带"url"项的表单POST。
 * 结果通过handler回到界面：成功由子类发wwhat；失败发0（错误页）或-1（提示），Bundle中"errorMsg"；
 * session失效发-9999。
 */
public abstract class Request implements RequestResultCallback {

	protected List<TaskThread> taskThreads;
	protected Handler handler;
	protected int wwhat;
	/** post()的应答是文件流，保存为文件 */
	protected boolean isReturnStream = false;

	/**
	 * @param taskThreads 界面的请求线程列表，可为null
	 */
	public Request(List<TaskThread> taskThreads, Handler handler, int wwhat) {
		this.taskThreads = taskThreads;
		this.handler = handler;
		this.wwhat = wwhat;
	}

	protected abstract String entity();

	protected abstract String get();

	protected abstract List<NameValuePair> post();

	/**
	 * 在新线程中发送请求，线程加入界面的列表以便取消
	 */
	public void sendRequest() {
		// Building the TaskThread calls entity(), then get(), then post() right here, before the
		// thread starts.
		TaskThread taskThread = new TaskThread(this);
		if (taskThreads != null) {
			taskThreads.add(taskThread);
		}
		taskThread.start();
	}

	public void onSuccess(String resultStr) {
		// With a null handler the result is dropped.
		if (handler != null) {
			handler.sendEmptyMessage(wwhat);
		}
	}

	/**
	 * 服务端拒绝（code 7）以-1提示原因，其它错误（网络、解析）以0进入错误页
	 */
	public void onFail(Exception e) {
		String errorMsg = e.getMessage();
		Log.e("请求失败：" + errorMsg);
		if (handler != null) {
			Bundle bundle = new Bundle();
			bundle.putString("errorMsg", errorMsg);
			Message msg = handler.obtainMessage();
			// A server rejection (code 7) gives what -1; a timeout (code 5) or a JSONException
			// raised by a subclass gives 0.
			msg.what = e instanceof RequestException && ((RequestException) e).getCode() == 7 ? -1 : 0;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}

	public void onSessionOut() {
		if (handler != null) {
			handler.sendEmptyMessage(Const.PARAM_f9999);
		}
	}
}
