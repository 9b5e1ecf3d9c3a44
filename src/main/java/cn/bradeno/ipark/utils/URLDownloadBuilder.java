/*
 * Sends form requests to the server and reports the body or an error to a URLDownloadListener
 * together with the caller's key, so one listener can tell several requests apart. Each method can
 * first add the stored phone number and connection password from the "log_in" preferences, using
 * empty strings when they are unset. post and get go through xUtils HttpUtils, which delivers its
 * callback asynchronously. post2 instead runs Apache HttpClient on a new thread and posts each
 * outcome through the caller's Handler, so the listener runs on that Handler's thread.
 */
package cn.bradeno.ipark.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class URLDownloadBuilder 
{
	
	/**
	 * URL下载(post)
	 * @param url	地址
	 * @param params	请求参数
	 * @param key	key
	 * @param addConnectPwd	是否添加 电话号码 和 连接密码
	 * @param context	上下文
	 * @param listener	下载监听
	 */
	public static void post(String url, RequestParams params, final String key, boolean addConnectPwd, Context context, final URLDownloadListener listener)
	{
		final HttpUtils http = new HttpUtils();
		// Here the credentials go into the request body, which changes the caller's params object.
		if (addConnectPwd)
		{
			SharedPreferences sharedPreferences = context.getSharedPreferences("log_in", Context.MODE_PRIVATE);
			String pwd = sharedPreferences.getString("connectPwd", "");
			String phoneNum = sharedPreferences.getString("Phone_Num", "");
			params.addBodyParameter("phoneno", phoneNum);
			params.addBodyParameter("password", pwd);
		}
		http.send(HttpRequest.HttpMethod.POST, url, params, 
				new RequestCallBack<String>() 
				{
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) 
					{
						// A null listener is allowed here, and the result is then dropped.
						if (listener != null)
							listener.URLDownloadSuccess(responseInfo, key);
					}
					@Override
					public void onFailure(HttpException error, String msg) 
					{
						if (listener != null)
							listener.URLDownloadError(msg, key);
					}
		});
	}
	
	/**
	 * URL下载(post)，在子线程中请求，结果通过 handler 回调
	 * @param url	地址
	 * @param params	请求参数
	 * @param key	key
	 * @param addConnectPwd	是否添加 电话号码 和 连接密码
	 * @param context	上下文
	 * @param listener	下载监听
	 * @param handler	回调所用的 handler
	 */
	public static void post2(final String url, final RequestParams params, final String key, boolean addConnectPwd, final Context context, final URLDownloadListener listener, final Handler handler)
	{
		// Unlike post, the credentials are added as query-string params, because the worker thread
		// below sends exactly that query-string list as the form body.
		if (addConnectPwd)
		{
			SharedPreferences sharedPreferences = context.getSharedPreferences("log_in", Context.MODE_PRIVATE);
			String pwd = sharedPreferences.getString("connectPwd", "");
			String phoneNum = sharedPreferences.getString("Phone_Num", "");
			params.addQueryStringParameter("phoneno", phoneNum);
			params.addQueryStringParameter("password", pwd);
		}
		new Thread(new Runnable() 
		{
			@Override
			public void run() {
				final String strResult;
				HttpPost httpRequest = new HttpPost(url);
				DefaultHttpClient httpClient = new DefaultHttpClient();
				try 
				{
			        // Encodes params.getQueryStringParams() as a UTF-8 url-encoded form body; body
			        // params on the same object are not sent by this path.
			        httpRequest.setEntity(new UrlEncodedFormEntity(params.getQueryStringParams(), "UTF-8"));
					HttpResponse httpResponse = httpClient.execute(httpRequest);
			        // Only status 200 counts as success; any other code, such as 404 or 500,
			        // reports the fixed message "error".
			        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			        {
			        	strResult = EntityUtils.toString(httpResponse.getEntity());
			        	handler.post(new Runnable() {
							
							@Override
							public void run() {
								// Wraps the body in a ResponseInfo with no underlying response
								// object, so the listener gets the same type as from post and get.
								ResponseInfo<String> responseInfo = new ResponseInfo<String>(null, strResult, false);
								listener.URLDownloadSuccess(responseInfo, key);
							}
						});
			        	LG.i("strResult : " + strResult);
			        }
			        else
			        {
			        	handler.post(new Runnable() 
						{
							
							@Override
							public void run() 
							{
								listener.URLDownloadError("error", key);
							}
						});
			        }
				} 
				catch (ClientProtocolException e) 
				{
					// ClientProtocolException is caught before IOException because it is a
					// subclass. Every failure path reports the same "error" string, and details
					// appear only in the printed stack trace.
					LG.i("error : ClientProtocolException");
					e.printStackTrace();
					handler.post(new Runnable() 
					{
						
						@Override
						public void run() 
						{
							listener.URLDownloadError("error", key);
						}
					});
				} 
				catch (IOException e) 
				{
					LG.i("error : IOException");
					e.printStackTrace();
					handler.post(new Runnable() 
					{
						
						@Override
						public void run() 
						{
							listener.URLDownloadError("error", key);
						}
					});
				}
				catch (Exception e)
				{
					LG.i("error : Exception");
					e.printStackTrace();
					handler.post(new Runnable() 
					{
						
						@Override
						public void run() 
						{
							listener.URLDownloadError("error", key);
						}
					});
				}
				finally
				{
					// Runs on success and failure alike, releasing the client's connections after
					// each request, since each call makes a new client.
					httpClient.getConnectionManager().shutdown();
				}
			}
		}).start();
	}
	
	/**
	 * URL下载(get)
	 * @param url	地址
	 * @param params	请求参数
	 * @param key	key
	 * @param addConnectPwd	是否添加 电话号码 和 连接密码
	 * @param context	上下文
	 * @param listener	下载监听
	 */
	public static void get(String url, RequestParams params, final String key, boolean addConnectPwd, Context context, final URLDownloadListener listener)
	{
		final HttpUtils http = new HttpUtils();
		if (addConnectPwd)
		{
			SharedPreferences sharedPreferences = context.getSharedPreferences("log_in", Context.MODE_PRIVATE);
			String pwd = sharedPreferences.getString("connectPwd", "");
			String phoneNum = sharedPreferences.getString("Phone_Num", "");
			// For GET the credentials join the query string of the URL.
			params.addQueryStringParameter("phoneno", phoneNum);
			params.addQueryStringParameter("password", pwd);
		}
		http.send(HttpRequest.HttpMethod.GET, url, params, 
				new RequestCallBack<String>() 
				{
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) 
					{
						listener.URLDownloadSuccess(responseInfo, key);
					}
					@Override
					public void onFailure(HttpException error, String msg) 
					{
						listener.URLDownloadError(msg, key);
					}
		});
	}
}
