/*
 * Sends POST requests with OkHttp, either as form-encoded bodies or as a flat JSON object built
 * from a string map. postForm and postJson only enqueue the call and pass the caller's callback
 * straight through. fetchResponseAsync wraps postForm and delivers the body or null on the main
 * thread, while fetchResponseSync blocks its caller until the call ends. Each call builds a new
 * OkHttpClient, and only postJson sets a connect timeout.
 */
package com.sytero.xsdcarmanage.h;

import android.os.Handler;
import android.os.Looper;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HttpUtils {

	// HTTP请求相关参数
	public static final MediaType JSON_MEDIA_TYPE = MediaType
			.parse("application/json; charset=utf-8");

	/**
	 * post方式请求url，在子线程中等待并返回本次请求的结果（失败则为null）
	 */
	public static String fetchResponseSync(String url,
			Map<String, String> params) {
		// Must not be called on the main thread: it blocks on the latch until OkHttp's callback
		// fires on a worker thread.
		OkHttpClient client = new OkHttpClient();
		FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
		for (String key : params.keySet()) {
			formEncodingBuilder.add(key, params.get(key));
		}
		// The one-element array lets the anonymous callback store the body. The latch's countDown
		// and await order that write before the waiting thread reads it.
		final String[] lastResponse = new String[1];
		final CountDownLatch received = new CountDownLatch(1);
		Call call = client.newCall(new Request.Builder().url(url).post(formEncodingBuilder.build()).build());
		call.enqueue(new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				// Counting down on failure too keeps await from waiting forever; the result stays
				// null.
				received.countDown();
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// A non-2xx response leaves the result null, the same as a network failure.
				if (response.isSuccessful()) {
					lastResponse[0] = response.body().string();
					LogUtils.logInfo("Stopcar", lastResponse[0]+"@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@resp");
				}
				received.countDown();
			}
		});
		try {
			received.await();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return lastResponse[0];

	}

	/** 本次请求的结果（失败则为null），在主线程交回 */
	public interface OnResponseListener {
		void onResponse(String result);
	}

	/**
	 * 异步post方式请求url，不阻塞调用的线程，结果在主线程交给listener
	 */
	public static void fetchResponseAsync(String url, Map<String, String> params,
			final OnResponseListener listener) {
		// The handler is bound to the main looper, so the listener runs on the main thread
		// whichever thread called this method.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		postForm(url, params, new Callback() {
			@Override
			public void onFailure(Request request, IOException e) {
				deliver(null);
			}

			@Override
			public void onResponse(Response response) throws IOException {
				// The whole body is read into a string on the worker thread before it is handed
				// over.
				deliver(response.isSuccessful() ? response.body().string() : null);
			}

			private void deliver(final String result) {
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onResponse(result);
					}
				});
			}
		});
	}

	/**
	 * 异步post方式请求url
	 */
	public static void postForm(String url, Map<String, String> params,
			Callback cb) {
		OkHttpClient client = new OkHttpClient();
		FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
		for (String key : params.keySet()) {
			formEncodingBuilder.add(key, params.get(key));
		}
		Call call = client.newCall(new Request.Builder().url(url)
				.post(formEncodingBuilder.build()).build());
		call.enqueue(cb);
	}

	/**
	 * 异步post方式以JSON请求url
	 */
	public static void postJson(String url, Map<String, String> params,
			Callback cb) {
		JSONObject json = new JSONObject();
		// Values are put as strings, so numbers arrive as JSON strings, for example
		// {"pay_way":"2"}. A null value leaves its key out.
		for (String key : params.keySet()) {
			String value = params.get(key);
			try {
				json.put(key, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		OkHttpClient client = new OkHttpClient();
		// Only connecting is limited, to 5 seconds; reads and writes keep OkHttp's defaults.
		client.setConnectTimeout(5, TimeUnit.SECONDS);
		RequestBody bd = RequestBody.create(JSON_MEDIA_TYPE, json.toString());
		Call call = client.newCall(new Request.Builder().url(url).post(bd).build());
		call.enqueue(cb);

	}
}
