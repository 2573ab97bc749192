/*
 * Sends a GET built from the "url" field of a JSON string and turns the reply into callbacks on
 * requestCallback. execute is shared with HttpPostClient. A non-200 status fails with code 9; a
 * body not saved to a file is parsed as a Response, whose code decides between success,
 * session-out and failure 7. Transport exceptions map to codes 5, 6 and 8 and are reported only
 * while cancelCode is unset. The finally block aborts the request and shuts down the client's
 * connection manager after every call.
 */
package com.ai.ec.jtyyt.net;

import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * 发送get请求，应答与回调同HttpEntityClient：{"code","data"}，code "0" 成功（先保存cookie再回调），
 * "-9999" session失效，其它code以RequestException(7, data)失败。
 */
public class HttpGetClient extends HttpEntityClient {

	/**
	 * @param request json格式，url字段为请求地址（含参数）
	 */
	@Override
	public void callAction(String request, RequestResultCallback requestCallback) {
		HttpGet httpGet;
		try {
			// Any failure here, whether invalid JSON, a missing "url" or a malformed URI, becomes
			// a code 0 RequestException that carries the raw request text.
			httpGet = new HttpGet(new JSONObject(request).getString("url").trim());
		} catch (Exception e) {
			requestCallback.onFail(new RequestException("请求地址错误:" + request));
			return;
		}
		Log.i("url " + httpGet.getURI());
		execute(httpGet, null, requestCallback);
	}

	/**
	 * 执行请求
	 * 
	 * @param saveFile 不为null时，非JSON的应答体保存到此文件，成功回调的是保存结果的提示
	 */
	protected void execute(HttpRequestBase httpRequest, File saveFile, RequestResultCallback requestCallback) {
		HttpEntity httpEntity = null;
		try {
			HttpResponse httpResponse = httpclient.execute(httpRequest);
			httpEntity = httpResponse.getEntity();
			int status = httpResponse.getStatusLine().getStatusCode();
			if (status != HttpStatus.SC_OK) {
				// The status is checked before the body is read, so a non-200 reply never reaches
				// the code parsing.
				requestCallback.onFail(new RequestException(9, "系统忙，请稍后重试…http状态:" + status));
				return;
			}
			Header type = httpEntity.getContentType();
			String result;
			// The body is written to a file only when saveFile is given and the content type is
			// missing or lacks "json"; a JSON reply during a download still goes through the code
			// check.
			if (saveFile != null && (type == null || type.getValue().indexOf("json") < 0)) {
				OutputStream out = new FileOutputStream(saveFile);
				try {
					httpEntity.writeTo(out);
				} finally {
					// Closing in finally means the file stream is closed even when writeTo fails
					// part way.
					out.close();
				}
				result = "文件已保存到:" + saveFile.getPath();
			} else {
				result = EntityUtils.toString(httpEntity, "UTF-8");
				Log.i("result~~" + result);
				Response response = new Response(result);
				// A body that is not JSON has a null code, so it falls through to the failure
				// below with the raw text as its message.
				if ("-9999".equals(response.getCode())) {
					requestCallback.onSessionOut();
					return;
				}
				if (!"0".equals(response.getCode())) {
					requestCallback.onFail(new RequestException(7, response.getData()));
					return;
				}
			}
			// 先保存cookie，界面收到成功后立即发的请求才带上session
			CommonApplication.getInstance().cookieStore = httpclient.getCookieStore();
			requestCallback.onSuccess(result);
		} catch (ConnectTimeoutException e) {
			// The two timeout catches come before IOException because both exceptions are
			// subclasses of it; in the reverse order they would be reported as code 8.
			fail(requestCallback, 5, "网络异常，请稍候再试!ConnectTimeoutException:", e);
		} catch (SocketTimeoutException e) {
			fail(requestCallback, 6, "网络异常，请稍候再试!SocketTimeoutException:", e);
		} catch (IOException e) {
			fail(requestCallback, 8, "系统忙，请稍后重试!IOException:", e);
		} catch (IllegalStateException e) {
			fail(requestCallback, 6, "系统忙，请稍后重试!IllegalStateException:", e);
		} finally {
			// The finally block also runs after the early returns for bad status, session-out and
			// failure.
			httpRequest.abort();
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * 已取消（shutdown）的请求不再回调
	 */
	private void fail(RequestResultCallback requestCallback, int code, String msg, Exception e) {
		Log.e(e);
		// Once cancelCode is set, a failure is only logged and no callback is made.
		if (!cancelCode) {
			requestCallback.onFail(new RequestException(code, msg + e.getMessage()));
		}
	}
}
