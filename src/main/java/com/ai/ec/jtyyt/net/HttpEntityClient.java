/*
 * Sends a JSON request as an HTTP POST and reports the outcome through a RequestResultCallback.
 * Each instance builds its own DefaultHttpClient, whose TLS sockets use the platform's default
 * trust managers, and takes the application-wide cookie store so that requests share a session.
 * callAction reads the target address from the request's "url" field, posts the remaining fields,
 * and maps the HTTP status and the response code onto onSuccess, onSessionOut or onFail with a
 * numeric error code. Every call ends by shutting down the client's connection manager, and
 * getInstance builds a new instance each time it is called. shutdown() lets another thread stop a
 * running call and silences most of the failures that follow.
 */
package com.ai.ec.jtyyt.net;

import android.util.Log;

import com.ai.ec.jtyyt.application.CommonApplication;
import com.ai.ec.jtyyt.util.Const;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpEntityClient {

	/**
	 * Used both to encode the request body and to decode the response body.
	 */
	private final String ENCODING = "UTF-8";

	public DefaultHttpClient httpclient = null;

	/**
	 * callAction sets this on each HttpPost, and request parameters take precedence over the
	 * client's, so the 3 s connect and 45 s read limits from the constructor become 90 000 ms
	 * each.
	 */
	public int timeout = 90 * 1000;

	/**
	 * Only getInstance writes this field, so it holds the instance built most recently.
	 */
	private static HttpEntityClient httpEntityClient;

	/**
	 * Set by shutdown(); the timeout, IOException, IllegalStateException and generic catch blocks
	 * skip the callback while it is true.
	 */
	public boolean cancelCode = false;

	public HttpEntityClient() {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 3 * 1000);// 设置连接超时时间
		HttpConnectionParams.setSoTimeout(httpParameters, 45 * 1000);// 设置读取超时时间
		// The field is still null at this point, so initHttpClient always builds a new client here
		// instead of returning an existing one.
		httpclient = initHttpClient(httpParameters);
		// Reuses the cookies saved by an earlier successful call; without them the client keeps
		// its own default store.
		if (CommonApplication.getInstance().cookieStore != null) {
			httpclient.setCookieStore(CommonApplication.getInstance().cookieStore);
		}
	}

	/**
	 * Not a shared instance: each call constructs a new client and overwrites the static field.
	 */
	public static HttpEntityClient getInstance() {
		httpEntityClient = new HttpEntityClient();
		return httpEntityClient;
	}

	/**
	 * 发送post请求
	 * 
	 * @param request json格式请求，url字段为请求地址
	 * @param requestCallback
	 */
	public void callAction(String request, RequestResultCallback requestCallback) {

		// Kept as the target if the request is not valid JSON or has no "url" string; in that case
		// the body is sent unchanged.
		String url = Const.getConst().PORTAL_LOGIN_URL;

		JSONObject json;
		try {
			json = new JSONObject(request);
			url = json.getString("url").trim();
			// Removing the key means the server gets only the payload, e.g. {"url":…,"a":1} is
			// posted as {"a":1}.
			json.remove("url");
			request = json.toString();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		Log.i("url", url);
		Log.i("request~~", request);

		HttpPost httpPost = new HttpPost(url);
		HttpEntity httpEntity = null;
		HttpResponse httpResponse = null;
		String result = null;
		String errmsg = null;

		try {
			/** 关闭Expect: 100-continue */
			httpPost.getParams().setParameter("http.protocol.expect-continue", false);
			/** 设置超时时间 */
			httpPost.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeout);
			httpPost.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeout);
			/**
			 * 设置post提交参数新方式httpEntity 给HttpPost 执行httpClient.execute设置参数
			 */
			httpEntity = new StringEntity(request, ENCODING);
			/** 设置参数到请求对象 */
			httpPost.setEntity(httpEntity);
			httpResponse = httpclient.execute(httpPost);
			httpEntity = httpResponse.getEntity();
			result = EntityUtils.toString(httpEntity, ENCODING);
			Response response = new Response(result);
			Log.i("result~~", result);
			/** 判断返回JSON正确、 失败 HttpStatus.SC_OK */
			if ((httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)) {
				// Only code "0" counts as success, and only then is the cookie store saved back to
				// the application, before onSuccess, so a request sent at once from the handler
				// carries the session. "-9999" signals an expired session. Any other code, including a
				// missing one, fails with code 7 and the response data as its message.
				if (!StringUtils.isEmpty(response.getCode()) && response.getCode().equals("0")) {
					CommonApplication.getInstance().cookieStore = httpclient.getCookieStore();
					requestCallback.onSuccess(result);
				} else if (!StringUtils.isEmpty(response.getCode())
						&& response.getCode().equals(String.valueOf(-9999))) {
					requestCallback.onSessionOut();
				} else {
					errmsg = response.getData();// 错误消息
					requestCallback.onFail(new RequestException(7, errmsg));
				}

			} else {
				// 响应代码不为200，连接错误
				errmsg = "系统忙，请稍后重试…http状态:" + httpResponse.getStatusLine().getStatusCode();
				requestCallback.onFail(new RequestException(9, errmsg));
				Log.i("http请求状态码异常 statusCode:", httpResponse.getStatusLine().getStatusCode() + "");
			}

		} catch (IllegalArgumentException e) {
			errmsg = "网络异常，请稍候再试!IllegalArgumentException:" + e.getMessage();
			RequestException requestErr = new RequestException(8, errmsg);
			requestCallback.onFail(requestErr);
			Log.i("连接错误,请稍候再试 onFail: ", requestErr.getMsg(), e);
		} catch (ConnectTimeoutException e) {
			// cancelCode is set by shutdown(). Once cancelled, timeout, IO and IllegalState failures
			// are swallowed without any callback, because closing the manager raises these
			// exceptions.
			if (!cancelCode) {
				errmsg = "网络异常，请稍候再试!ConnectTimeoutException:" + e.getMessage();
				RequestException requestErr = new RequestException(5, errmsg);
				requestCallback.onFail(requestErr);
				Log.i("请求超时,请稍候再试 onFail: ", requestErr.getMsg(), e);
			}
		} catch (SocketTimeoutException e) {
			if (!cancelCode) {
				errmsg = "网络异常，请稍候再试!SocketTimeoutException:" + e.getMessage();
				RequestException requestErr = new RequestException(6, errmsg);
				requestCallback.onFail(requestErr);
				Log.i("读取超时,请稍候再试 onFail: ", requestErr.getMsg(), e);
			}
		} catch (UnsupportedEncodingException e) {
			errmsg = "系统忙，请稍后重试!UnsupportedEncodingException:" + e.getMessage();
			RequestException requestErr = new RequestException(6, errmsg);
			requestCallback.onFail(requestErr);
			Log.i("编码错误,请稍候再试 onFail: ", requestErr.getMsg(), e);
		} catch (ClientProtocolException e) {
			errmsg = "系统忙，请稍后重试!ClientProtocolException:" + e.getMessage();
			RequestException requestErr = new RequestException(7, errmsg);
			requestCallback.onFail(requestErr);
			Log.i("协议异常,请稍候再试 onFail: ", requestErr.getMsg(), e);
		} catch (IOException e) {
			if (!cancelCode) {
				errmsg = "系统忙，请稍后重试!IOException:" + e.getMessage();
				RequestException requestErr = new RequestException(8, errmsg);
				requestCallback.onFail(requestErr);
				Log.i("数据读取异常,请稍候再试 onFail: ", requestErr.getMsg(), e);
			}
		} catch (IllegalStateException e) {
			errmsg = "系统忙，请稍后重试!IllegalStateException:" + e.getMessage();
			RequestException requestErr = new RequestException(6, errmsg);
			if (!cancelCode) {
				requestCallback.onFail(requestErr);
			}
			Log.i("onFail: ", requestErr.getMsg(), e);
		} catch (Exception e) {
			// The message carries the full stack trace, and the single-argument RequestException
			// constructor is used, so no numeric code is given.
			if (!cancelCode) {
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw, true));
				errmsg = "系统忙，请稍后重试!Exception:" + sw.toString();
				RequestException requestErr = new RequestException(errmsg);
				requestCallback.onFail(requestErr);
				Log.i("数据异常,请稍候再试 onFail: ", requestErr.getMsg(), e);
			}
		} finally {
			// Runs after the callback has already fired, on every path; the client's connection
			// manager is closed, so this instance cannot send again.
			httpPost.abort();
			httpclient.getConnectionManager().shutdown();
			/** 释放连接 */
			if (httpEntity != null) {
				try {
					httpEntity.consumeContent();
				} catch (IOException e) {
					errmsg = "网络环境不稳定，请稍后再试!IOException:" + e.getMessage();
					RequestException requestErr = new RequestException(errmsg);
					requestCallback.onFail(requestErr);
				}
			}
		}
	}

	/**
	 * 初始化http请求参数
	 **/
	public synchronized DefaultHttpClient initHttpClient(HttpParams params) {

		// Reading the field means an existing client is returned as is and the params argument is
		// ignored; synchronized keeps two callers from building clients at the same time.
		DefaultHttpClient httpclient = this.httpclient;
		if (httpclient == null) {
			try {
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				// Loading with null creates an empty key store for the superclass; the sockets
				// themselves come from the subclass's own SSLContext.
				trustStore.load(null, null);
				SSLSocketFactory sf = new SSLSocketFactoryImp(trustStore);
				// The browser-compatible verifier lets a wildcard certificate match subdomains at
				// any depth.
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

				/** 设置使用的HTTP协议版本 */
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				/** 设置编码方式 */
				HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				schemeRegistry.register(new Scheme("https", sf, 443));

				// The thread-safe manager lets shutdown() on another thread close connections that
				// callAction is using.
				ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
				httpclient = new DefaultHttpClient(ccm, params);
			} catch (Exception e) {
				e.printStackTrace();
				httpclient = new DefaultHttpClient(params);
			}
		}

		return httpclient;
	}

	/**
	 * 关闭连接
	 */
	public void shutdown() {
		// The flag is set before the manager closes, so the catch blocks already see it when the
		// blocked execute fails.
		cancelCode = true;
		httpclient.getConnectionManager().shutdown();
	}

	/**
	 * Creates sockets from a TLS context that uses the system's default trust managers instead of
	 * the trust store passed to the superclass.
	 */
	public static class SSLSocketFactoryImp extends SSLSocketFactory {
		final SSLContext sslContext = SSLContext.getInstance("TLS");

		public SSLSocketFactoryImp(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException,
		KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// 使用系统默认的证书校验
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null key store makes the factory use the platform's default trust anchors.
			tmf.init((KeyStore) null);

			// Null key managers mean no client certificate is sent, and a null random source
			// selects the default one.
			sslContext.init(null, tmf.getTrustManagers(), null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException,
		UnknownHostException {
			// Wraps an already connected socket in TLS, as happens when https goes through a plain
			// connection the manager has opened.
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			// Returns an unconnected TLS socket that the connection manager connects later.
			return sslContext.getSocketFactory().createSocket();
		}
	}
}
