/*
 * Wraps Apache HttpClient and java.net for network calls. getEntity builds a GET or POST from a
 * flag and a parameter list, executes it and returns the body only on status 200; getJsonString
 * turns that body into a string. getInputStream opens a URL directly as a UTF-8 SAX InputSource
 * after checking connectivity.
 */
package cn.solrelin.game.whatdiff.util;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.util.EntityUtils;
import org.xml.sax.InputSource;

/**
 * @desc    Http操作类
 */
public class HttpUtils {

	// 无网络消息
	private final static int UNNET = 2000 ;
	// get方法
	public static final int METHOD_GET = 1 ;
	// post方法
	public static final int METHOD_POST = 2 ;

	/**
	 * Each call makes a new DefaultHttpClient with a 3000 ms connection timeout; methodFlag
	 * selects METHOD_GET or METHOD_POST.
	 */
	public static HttpEntity getEntity(final String url, final ArrayList<BasicNameValuePair> param, int methodFlag) 
			throws IOException, ConnectTimeoutException {
		HttpEntity entity = null ;

		// 获取HttpClient 对象
		HttpClient client = new DefaultHttpClient();
		//请求超时
		client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);

		// 判断是什么提交方式
		HttpUriRequest request = null ;
		switch (methodFlag) {
			case METHOD_GET :


				// GET parameters are appended as given, each as name=value followed by &, and the
				// last & is then removed: base plus a=1 and b=2 gives base?a=1&b=2. A null or
				// empty list leaves the URL unchanged.
				StringBuffer buffer = new StringBuffer(url);
				if(param != null && !param.isEmpty()) {
					buffer.append("?");
					for(BasicNameValuePair kv : param) {
						buffer.append(kv.getName()).
								append("=").
								append(kv.getValue()).
								append("&");
					}
					buffer.deleteCharAt(buffer.length() - 1);
				}
				// get请求提交
				request = new HttpGet(buffer.toString());
				break ;
			case METHOD_POST :
				// post请求提交
				request = new HttpPost(url);
				if(param != null && !param.isEmpty()) {
					// POST parameters go in a form-encoded body instead of the URL.
					UrlEncodedFormEntity uEntity = new UrlEncodedFormEntity(param);
					((HttpPost)request).setEntity(uEntity);
				}
				break ;
			default:
				break;
		}

		// 获取响应信息
		HttpResponse response = client.execute(request);
		// Any other status gives null rather than an exception; connection failures and timeouts
		// surface as the declared exceptions.
		if(response.getStatusLine().getStatusCode() == 200) {
			entity = response.getEntity();
		}

		return entity ;
	}

	public static InputSource getInputStream(String url, Context cxt, Handler handler) throws IOException {
		InputSource inputSource = null ;
		// When offline it sends message code 2000 to the handler and returns null, so callers must
		// handle a null source; otherwise the stream is opened at once.
		if(!Connectivity.isConnect(cxt)) {
			Log.v("HttpUtils", "请连接网络");
			handler.sendEmptyMessage(UNNET);
		} else {
			URL requestURL = new URL(url);
			inputSource = new InputSource(requestURL.openStream());
			inputSource.setEncoding("UTF-8");
		}
		return inputSource ;
	}

	public static String getJsonString(final String url, final ArrayList<
			BasicNameValuePair> param, int methodFlag) throws ConnectTimeoutException, IOException {
		HttpEntity entity = getEntity(url, param, methodFlag);
		// A non-200 response reaches here as a null entity and gives null.
		return entity != null ? EntityUtils.toString(entity) : null;
	}


	/**
	 * 从HttpEntity获取输入流
	 *
	 * @param entity
	 * @return
	 * @throws IOException
	 */
	public static InputStream getStream(HttpEntity entity) throws IOException {
		return entity != null ? entity.getContent() : null;
	}

	// 如果服务正常，返回200,表示操作成功
	public static Boolean submitDataByHttpClientDoGet(Context mContext,int changevalue,String url) throws Exception {
		
		HttpClient httpClient = new DefaultHttpClient();
		// The number is appended as decimal text, e.g. a URL ending in v= with 5 becomes v=5.
		HttpGet httpGet = new HttpGet(url+changevalue);

		HttpResponse httpResponse = httpClient.execute(httpGet);
		// True only for status 200; other statuses give false, and failures propagate as
		// exceptions.
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			
			return true;
		}
		return false;
	}


}
