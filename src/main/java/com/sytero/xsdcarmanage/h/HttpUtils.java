package com.sytero.xsdcarmanage.h;

import android.os.SystemClock;

import com.a.a.Call;
import com.a.a.Callback;
import com.a.a.FormEncodingBuilder;
import com.a.a.MediaType;
import com.a.a.OkHttpClient;
import com.a.a.Request;
import com.a.a.RequestBody;
import com.a.a.Response;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class HttpUtils {

	// HTTP请求相关参数
	public static final MediaType JSON_MEDIA_TYPE = MediaType
			.a("application/json; charset=utf-8");
	static String lastResponse = null;

	/**
	 * post方式请求url，等待1秒后返回已收到的结果
	 */
	public static String fetchResponseSync(String url,
			Map<String, String> params) {
		OkHttpClient client = new OkHttpClient();
		FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
		for (String key : params.keySet()) {
			formEncodingBuilder.a(key, params.get(key));
		}
		Call call = client.a(new Request.Builder().a(url).a(formEncodingBuilder.a()).b());
		call.a(new Callback() {
			@Override
			public void a(Request request, IOException e) {
				lastResponse = null;
			}

			@Override
			public void a(Response response) throws IOException {
				if (response.d()) {
					lastResponse = response.h().f();
					LogUtils.logInfo("Stopcar", lastResponse+"@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@resp");
				} else {
					lastResponse = null;
				}
			}
		});
		SystemClock.sleep(1000);
		return lastResponse;

	}

	/**
	 * 异步post方式请求url
	 */
	public static void postForm(String url, Map<String, String> params,
			Callback cb) {
		OkHttpClient client = new OkHttpClient();
		FormEncodingBuilder formEncodingBuilder = new FormEncodingBuilder();
		for (String key : params.keySet()) {
			formEncodingBuilder.a(key, params.get(key));
		}
		Call call = client.a(new Request.Builder().a(url)
				.a(formEncodingBuilder.a()).b());
		call.a(cb);
	}

	/**
	 * 异步post方式以JSON请求url
	 */
	public static void postJson(String url, Map<String, String> params,
			Callback cb) {
		JSONObject json = new JSONObject();
		for (String key : params.keySet()) {
			String value = params.get(key);
			try {
				json.put(key, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		OkHttpClient client = new OkHttpClient();
		client.a(5, TimeUnit.SECONDS);
		RequestBody bd = RequestBody.a(JSON_MEDIA_TYPE, json.toString());
		Call call = client.a(new Request.Builder().a(url).a(bd).b());
		call.a(cb);

	}
}
