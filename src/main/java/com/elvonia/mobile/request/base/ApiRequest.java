/*
 * Shared base for the app's JSON API requests. It sets fixed headers at construction, rebuilds
 * login, screen, city and version headers on each getHeaders call and copies them into the JSON
 * body, and offers helpers to fill query and body parameters. It passes the URL through
 * DomainManager.signUrl and turns each JSON reply into at most one success or error callback,
 * decided by the reply's "code" field.
 */
package com.elvonia.mobile.request.base;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.debug.log.Log2;
import com.elvonia.log.Logger;
import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.common.UserSession;
import com.elvonia.net.JsonApiRequest;
import com.android.volley.Request;
import com.android.volley.Response;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest extends JsonApiRequest {

	/**
	 * Both take the current domain when the object is created, so they start out equal and do not
	 * follow later domain changes.
	 */
	public String baseUrl = DomainManager.getInstance().getCurrentDomainUrl();

	public String fallbackUrl = DomainManager.getInstance().getCurrentDomainUrl();

	public ApiRequest(Context context) {
		super(context);
		// These go into the inherited headers field; openId is set raw here but URL-encoded in
		// getHeaders.
		headers.put("os", Build.VERSION.RELEASE);
		headers.put("channel", AppHelper.getAppInfo().getChannel());
        headers.put("openId", AppHelper.getLocationStore().getOpenId());
        // Compared with the integer "code" field of the JSON reply, not with the HTTP status.
        successCode = 200;
	}

	@Override
	protected HashMap<String, String> getHeaders() {
		// A new map is built on each call, so it reflects login state, screen size and city at
		// that moment.
		HashMap<String, String> headers = new HashMap<String, String>();

		if (AppHelper.isLoggedIn()) {
			headers.put("userId", AppHelper.getUserSession().getUserId());
		}

		headers.put("tcz", "1");
        headers.put("openId", URLEncoder.encode(AppHelper.getLocationStore().getOpenId()));
		headers.put("width", String.valueOf(AppHelper.getLocationStore().getWidth()));
		headers.put("height", String.valueOf(AppHelper.getLocationStore().getHeight()));
		// Falls back to cityId "1" when no city has been chosen.
		headers.put("cityId", AppHelper.getCityPreferences().getCity() == null ? "1" : AppHelper.getCityPreferences().getCity().cityId);
		headers.put("appVersion", AppHelper.getAppInfo().getVersionName());

		// Side effect: every header is also copied into the JSON body, overwriting body fields of
		// the same name.
		putParams(headers);
		return headers;
	}

	public void putParams(HashMap<String, String> map) {
		Set<Map.Entry<String, String>> entrys = map.entrySet();
		for (Map.Entry<String, String> entry : entrys) {
			try {
				// Appending "" turns a null key or value into the text "null" instead of failing.
				jsonParams.put(entry.getKey() + "", entry.getValue() + "");
			} catch (JSONException e) {
				Logger.error("RequestLogin put param error");
				e.printStackTrace();
			}
		}

	}

	/**
	 * 注意该方法不返回header的方法，需要header 请参看 {@link #getHeaders()}. 该方法主要用于地址拼接
	 */
	public StringBuilder commonQueryParams() {
		// Every segment begins with "&", so the result must follow a URL that already has a "?"
		// query; only openId is URL-encoded. When logged out it yields "&userId=&width=...", with
		// userId empty.
		StringBuilder sb = new StringBuilder();
		if (AppHelper.isLoggedIn()) {
			sb.append("&userId=" + UserSession.getInstance(LKApplication.getInstance()).getUserId());
		} else {
			sb.append("&userId=");
		}

		sb.append("&width=" + AppHelper.getLocationStore().getWidth())
				.append("&height=" + AppHelper.getLocationStore().getHeight()).append(("&appVersion=" + AppHelper.getAppInfo().getVersionName()))
				.append("&openId=" + URLEncoder.encode(AppHelper.getLocationStore().getOpenId()))
				.append("&cityId=" + (AppHelper.getCityPreferences().getCity() == null ? "1" : AppHelper.getCityPreferences().getCity().cityId))
				.append("&storeId=18008");
		return sb;
	}

	public void setQueryParams(String[][] params) {
		// Replaces any earlier map; a pair is kept only if it has exactly two non-empty strings,
		// and a repeated key keeps its last value, e.g. {{"page","1"},{"size",""}} leaves only
		// page=1.
		this.params = new HashMap<>();
		for (String[] param : params) {
			if (param.length == 2 && !TextUtils.isEmpty(param[0]) && !TextUtils.isEmpty(param[1])) {
				this.params.put(param[0], param[1]);
			}
		}
	}

	public void setQueryString(String query) {
		// An empty or null query leaves the current params untouched instead of clearing them.
		if (!TextUtils.isEmpty(query)) {
			this.params = new HashMap<>();
			String[] pairs = query.split("&");
			for (String pair : pairs) {
				// Values are not URL-decoded; "a=1&b=&c=x=y" keeps only a=1, since "b=" splits
				// into one part and "c=x=y" into three.
				String[] keyValue = pair.split("=");
				if (keyValue.length == 2 && !TextUtils.isEmpty(keyValue[0]) && !TextUtils.isEmpty(keyValue[1])) {
					this.params.put(keyValue[0], keyValue[1]);
				}
			}
		}
	}

	/**
	 * 有关body请求的头
	 */
	public void setBodyParams(String[][] params) {
		// Only PUT and POST may carry these; for other methods a long toast is shown and the body
		// stays as it was.
		if (method == Request.Method.PUT || method == Request.Method.POST) {
			// A fresh object drops earlier body fields, including headers copied in by getHeaders.
			jsonParams = new JSONObject();
			for (String[] param : params) {
				if (param.length == 2 && !TextUtils.isEmpty(param[0]) && !TextUtils.isEmpty(param[1])) {
					try {
						this.jsonParams.put(param[0], param[1]);
					} catch (JSONException e) {
						Logger.error("RequestLogin put param error");
						e.printStackTrace();
					}
				}
			}
		} else {
			Toast.makeText(context, "往非Put/Post请求中添加了Put/Post参数", Toast.LENGTH_LONG).show();
		}

	}
	
	/**
	 * Like setBodyParams, but values keep their Java type, so an Integer becomes a JSON number;
	 * keys must be Strings or the cast throws ClassCastException, and a value is skipped when null
	 * or empty as text.
	 */
	public void setJsonParams(Object[][] params) {
		if (method == Request.Method.PUT || method == Request.Method.POST) {
			jsonParams = new JSONObject();
			for (Object[] param : params) {
				if (param.length == 2 && !TextUtils.isEmpty((String)param[0]) && param[1] != null && !TextUtils.isEmpty(param[1].toString())) {
					try {
						this.jsonParams.put((String)param[0], param[1]);
					} catch (JSONException e) {
						Logger.error("RequestLogin put param error");
						e.printStackTrace();
					}
				}
			}
			Logger.verbose(jsonParams.toString());
		} else {
			Toast.makeText(context, "往非Put/Post请求中添加了Put/Post参数", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * 有关body请求的字符串
	 */
	public void setJsonBody(JSONObject jsonBody) {
		if (method == Request.Method.PUT || method == Request.Method.POST) {
			this.jsonParams = jsonBody;
			// Called only for its side effect: putParams merges the header values into the new
			// body, which also changes the caller's JSONObject.
			getHeaders();
		} else {
			Toast.makeText(context, "往非Put/Post请求中添加了Put/Post参数", Toast.LENGTH_LONG).show();
		}

	}

	public String getBodyString(String key) {
		return jsonParams.optString(key);
	}

	/**
	 * json转java对象
	 * 
	 * @param jsonstr
	 *            json字符串
	 * @param clz
	 *            java类
	 * @return 返回java对象
	 */
	public static <T> T fromJson(String jsonstr, Class<T> clz) {
		Gson gson = null;
		T t = null;
		try {
			// serializeNulls only affects output, so parsing behaves as with a default Gson; any
			// failure is printed and null is returned.
			GsonBuilder gsonBuilder = new GsonBuilder();
			gson = gsonBuilder.serializeNulls().create();
			t = (T) gson.fromJson(jsonstr, clz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return t;
	}

	@Override
	protected String errorMessageForCode(int ecode) {
		String message = null;
		// 400, 401 and 500 map to an empty message and any other code to null; 401 also logs the
		// user out.
		switch (ecode) {

		case 400:
			message = "";
			break;
		case 401:
			AppHelper.getUserSession().logout();
			message = "";
			break;
		case 500:
			message = "";
			break;
		default:
			break;
		}
		return message;
	}

	@Override
	protected String buildUrl(String url) {

		return DomainManager.getInstance().signUrl(url);
	}

	@Override
	protected Response.Listener<JSONObject> successListener() {

		return new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject result) {
				if (listener == null) {
					Logger.error("the request listener is null !!!");
				} else {
					// optInt yields 0 when "code" is missing or not a number, so such a reply
					// takes the error path.
					int code = result.optInt("code");
					if (successCode == code) {
						// Without a response class the raw JSONObject is passed on; otherwise the
						// whole reply, code included, is re-serialized and parsed into
						// responseClass.
						if (responseClass == null) {
							listener.onSuccess(ApiRequest.this, result);
						} else {
							String jsonString = result.toString();
							// fromJson gives null only when the reply does not fit responseClass, which is
							// an error and no success.
							Object data = fromJson(jsonString, responseClass);
							if (data != null) {
								listener.onSuccess(ApiRequest.this, data);
							} else {
								listener.onError(ApiRequest.this, code, "服务器返回数据错误");
							}
						}
						Log2.log(url);
						Log2.logResponse("", result.toString());
					} else {
						String message = result.optString("message");
						if (TextUtils.isEmpty(message)) {
							message = result.optString("msg");
						}

						listener.onError(ApiRequest.this, code, TextUtils.isEmpty(message) ? "" : message);
						Log2.logResponse(Uri.decode(url), result.toString());
					}

					// Clearing the listener means a later delivery only logs an error, so each
					// listener hears of at most one reply.
					listener = null;
				}
			}

		};

	}

}
