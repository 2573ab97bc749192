package com.ai.ec.jtyyt.net;

/**
 * http请求结果回调
 */
public interface RequestResultCallback {

	/** code为"0"时，参数为应答原文 */
	void onSuccess(String resultStr);

	/** code为"-9999"，session失效 */
	void onSessionOut();

	/** 其它code或网络错误 */
	void onFail(Exception e);
}
