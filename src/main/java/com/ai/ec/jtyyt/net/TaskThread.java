/*
 * Picks a client once at construction by asking the request for entity(), then get(), then post(),
 * and the first non-null answer wins. run() then calls that client with the request itself as the
 * callback. The client fields are public so the screen can reach them to cancel.
 */
package com.ai.ec.jtyyt.net;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 执行一个Request的线程。客户端在创建时按请求形式建好，界面取消时可随时shutdown()。
 */
public class TaskThread extends Thread {

	public HttpEntityClient pageHttpEntityClient;
	public HttpGetClient pageHttpGetClient;
	public HttpPostClient pageHttpPostClient;

	private Request request;
	private String json;
	private List<NameValuePair> pairs;

	public TaskThread(Request request) {
		this.request = request;
		if ((json = request.entity()) != null) {
			// The entity client comes from getInstance(), while the GET and POST clients are
			// created anew for each thread.
			pageHttpEntityClient = HttpEntityClient.getInstance();
		} else if ((json = request.get()) != null) {
			pageHttpGetClient = new HttpGetClient();
		} else {
			pairs = request.post();
			pageHttpPostClient = new HttpPostClient();
		}
	}

	@Override
	public void run() {
		if (pageHttpEntityClient != null) {
			pageHttpEntityClient.callAction(json, request);
		} else if (pageHttpGetClient != null) {
			pageHttpGetClient.callAction(json, request);
		} else {
			pageHttpPostClient.callAction(pairs, request.isReturnStream, request);
		}
	}
}
