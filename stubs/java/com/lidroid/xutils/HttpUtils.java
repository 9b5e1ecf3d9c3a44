// Replaces xUtils 2's HTTP part (HttpUtils): real requests through Apache HttpClient, answers on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import java.nio.charset.StandardCharsets;

/**
 * Each send starts its own thread and client, then posts one onSuccess or onFailure to the main
 * looper; an https URL ends in onFailure, because only the http scheme is registered.
 */
public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Sends the request on a background thread; the query-string parameters go into the URL, the body parameters into a form body. */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        String query = URLEncodedUtils.format(params.getQueryStringParams(), "UTF-8");
        final String uri = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        final String name = method.name();
        final UrlEncodedFormEntity body = params.getBodyParams().isEmpty() ? null : new UrlEncodedFormEntity(params.getBodyParams(), StandardCharsets.UTF_8);
        new Thread(new Runnable() {
            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                Runnable answer;
                // http only: HttpClient's TLS setup clashes with android-all's org.apache.http.conn.ssl classes
                try (CloseableHttpClient client = HttpClients.custom().setConnectionManager(new BasicHttpClientConnectionManager(
                        RegistryBuilder.<ConnectionSocketFactory>create().register("http", PlainConnectionSocketFactory.INSTANCE).build())).build();
                     CloseableHttpResponse response = client.execute(RequestBuilder.create(name).setUri(uri).setEntity(body).build())) {
                    final int code = response.getStatusLine().getStatusCode();
                    final String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
                    if (code >= 200 && code < 300) {
                        final ResponseInfo<T> info = new ResponseInfo<T>(response, (T) body, false);
                        answer = new Runnable() {
                            @Override
                            public void run() {
                                callBack.onSuccess(info);
                            }
                        };
                    } else {
                        answer = failure(callBack, new HttpException(response.getStatusLine().toString(), null));
                    }
                } catch (Exception e) {
                    // Any exception, including an https URL or a network failure, reaches the
                    // callback as onFailure instead of being thrown to the caller.
                    answer = failure(callBack, new HttpException(e.toString(), e));
                }
                MAIN.post(answer);
            }
        }).start();
    }

    private static Runnable failure(final RequestCallBack<?> callBack, final HttpException error) {
        return new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(error, error.getMessage());
            }
        };
    }
}
