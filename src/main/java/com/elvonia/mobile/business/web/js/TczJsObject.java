/*
 * Exposes native operations to a page shown in a TczWebActivity. Each @JavascriptInterface method
 * takes a JSON string, or nothing, and reads optional fields with opt* calls, so a missing key
 * becomes an empty string, zero or null. Results go back to the page by running a named JavaScript
 * function through activity.callJs. These calls are posted with runOnUiThread, because WebView
 * invokes bridge methods on a background thread. When the input is malformed JSON, the exception
 * is caught and the page gets no reply.
 */
package com.elvonia.mobile.business.web.js;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.elvonia.log.Logger;
import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.business.location.LocationHelper;
import com.elvonia.mobile.business.location.LocationInfo;
import com.elvonia.mobile.business.web.webview.TczWebActivity;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.request.AddGoodsCartRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.wjwl.mobile.taocz.wxapi.ShareUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TczJsObject {
	/**
	 * The single activity that every bridge method works through; it is set once, in the
	 * constructor.
	 */
	private TczWebActivity activity;
	
	public TczJsObject(TczWebActivity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Shows the message field as a short toast. A missing field gives an empty string, so an empty
	 * toast appears, and invalid JSON is silently ignored.
	 */
	@JavascriptInterface
    public void toast(String json) {
		Logger.verbose("WebView js call native method toast(" + json + ")");
		try {
			JSONObject data = new JSONObject(json);
			String message = data.optString("message");
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		} catch (JSONException e) {}
    }
	
	/**
	 * Passes the message field to the activity's loading indicator; hideToast is the call that
	 * dismisses it.
	 */
	@JavascriptInterface
    public void toastLoading(String json) 
    {
    	Logger.verbose("WebView js call native method toastLoading(" + json + ")");
    	try {
			JSONObject data = new JSONObject(json);
			String message = data.optString("message");
			activity.showLoading(message);
		} catch (JSONException e) {}
    }

	/**
	 * The JSON argument is only logged; the loading indicator is dismissed whatever it contains.
	 */
	@JavascriptInterface
    public void hideToast(String json) 
    {
    	Logger.verbose("WebView js call native method hideToast(" + json + ")");
		activity.dismissLoading();
    }
	
	@JavascriptInterface
	public void copyContent(String json) {
		Logger.verbose("WebView js call native method copyContent(" + json + ")");
		try {
			JSONObject data = new JSONObject(json);
			String desc = data.optString("desc");
			// Uses the older android.text.ClipboardManager, whose setText replaces the current
			// clipboard text with desc (an empty string when the key is absent).
			ClipboardManager cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(desc); //将内容放入粘贴管理器,在别的地方长按选择"粘贴"即可
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds a native dialog from title, message, cancelButtonTitle and otherButtonTitles, setting
	 * title and message only when they are non-empty. Only the first two entries of
	 * otherButtonTitles become buttons, so a third entry is ignored. Each button reports back to
	 * the page, either through alertOtherClick with its index or through alertCancelClick.
	 */
	@JavascriptInterface
	public void alert(String json) {
		Logger.verbose("WebView js call native method alert(" + json + ")");
		try {
			JSONObject data = new JSONObject(json);
			String title = data.optString("title");
			String message = data.optString("message");
			String cancelButtonTitle = data.optString("cancelButtonTitle");
			JSONArray otherButtonTitles = data.optJSONArray("otherButtonTitles");
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		    if (!TextUtils.isEmpty(title)) {
		    	builder.setTitle(title);
		    }
		    if (!TextUtils.isEmpty(message)) {
		    	builder.setMessage(message);
		    }
		    // Example: ["OK","Later"] gives a positive OK button that calls
		    // alertOtherClick({index:0}) and a neutral Later button that calls
		    // alertOtherClick({index:1}).
		    if (otherButtonTitles != null && otherButtonTitles.length() > 0) {
		    	builder.setPositiveButton(otherButtonTitles.optString(0), new DialogInterface.OnClickListener() {
				       public void onClick(DialogInterface dialog, int which) {
				    	   activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									activity.callJs("alertOtherClick({index:0})");
								}
							});
				       }
				   });
		    }
		    if (otherButtonTitles != null && otherButtonTitles.length() > 1) {
		    	builder.setNeutralButton(otherButtonTitles.optString(1), new DialogInterface.OnClickListener() {
				       public void onClick(DialogInterface dialog, int which) {
				    	   activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									activity.callJs("alertOtherClick({index:1})");
								}
							});
				       }
				   });
		    }
		    // The cancel button appears only when its title is non-empty. No cancel listener is
		    // set, so closing the dialog any other way sends no callback to the page.
		    if (!TextUtils.isEmpty(cancelButtonTitle)) {
		    	builder.setNegativeButton(cancelButtonTitle, new DialogInterface.OnClickListener() {
				       public void onClick(DialogInterface dialog, int which) {
				    	   activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									activity.callJs("alertCancelClick()");
								}
							});
				       }
				   });
		    }
		    builder.create().show();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike most methods here, this one is not logged. The title change is posted to the UI
	 * thread, because views may only be touched there.
	 */
	@JavascriptInterface
    public void showTitle(String json)
    {
		try {
			JSONObject data = new JSONObject(json);
			final String title = data.optString("title");
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.updateTitle(title);
				}
			});
    	} catch (JSONException e) {
			e.printStackTrace();
		} 
    }
	
	/**
	 * Sends an add-to-cart request built from flag, num and specId; a missing number becomes 0. On
	 * success the page gets addGoodsSuccess(), and on error it gets addGoodsFail().
	 */
	@JavascriptInterface
	public void addGoods(String json) {
		Logger.verbose("WebView js call native method addGoods(" + json + ")");
		try {
			JSONObject data = new JSONObject(json);
			
			AddGoodsCartRequest.Input input = AddGoodsCartRequest.newInput();
			input.flag = data.optInt("flag");
			input.num = data.optInt("num");
			input.specId = data.optString("specId");
			AddGoodsCartRequest request = new AddGoodsCartRequest(input, activity, AddGoodsCartRequest.Response.class);
			activity.sendRequest(request, new RequestListener<AddGoodsCartRequest.Response>() {
				@Override
				public void onSuccess(BaseRequest request, AddGoodsCartRequest.Response resp) {
					// The local cart store takes the specId and count from the server response,
					// not the values the page sent.
					AppHelper.getCartStore().updateGoodsNum(resp.specId, resp.num);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.callJs("addGoodsSuccess()");
						}
					});
					// Delivered through LocalBroadcastManager, so only receivers inside this app
					// that are registered for this action string get it.
					LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.elvonia.merchant.goods_update"));
				}

				@Override
				public void onError(BaseRequest request, int error, String msg) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.callJs("addGoodsFail()");
						}
					});
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		} 
    }
	
	/**
	 * The argument is only logged; the activity is finished unconditionally.
	 */
	@JavascriptInterface
	public void closeWindow(String json) {
		Logger.verbose("WebView js call native method closeWindow(" + json + ")");
		activity.finish();
	}
	
	/**
	 * Resolves the urlScheme field to an Intent through Router and starts it from the current
	 * activity.
	 */
	@JavascriptInterface
	public void openWindow(String json) {
		Logger.verbose("WebView js call native method openWindow(" + json + ")");
		try {
			JSONObject data = new JSONObject(json);
			String urlScheme = data.optString("urlScheme");
			Intent intent = Router.forUrl(urlScheme).getIntent();
			activity.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Forwards title, desc, imgUrl and link to the timeline share. The outcome goes to the page as
	 * onMenuShareTimelineSuccess() or onMenuShareTimelineFail(), each posted to the UI thread
	 * before it calls into the WebView.
	 */
	@JavascriptInterface
	public void onMenuShareTimeline(String json) {
		Logger.verbose("WebView js call native method onMenuShareTimeline(" + json + ")");
		try {
			JSONObject data = new JSONObject(json);
			String title = data.optString("title");
			String desc = data.optString("desc");
			String imgUrl = data.optString("imgUrl");
			String link = data.optString("link");
			ShareUtil.shareToTimeline(activity, title, desc, imgUrl, link, new ShareUtil.ShareCallback() {
				@Override
				public void onSuccess() {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.callJs("onMenuShareTimelineSuccess()");
						}
					});
				}

				@Override
				public void onFail() {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.callJs("onMenuShareTimelineFail()");
						}
					});
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Follows the same flow as onMenuShareTimeline but shares through shareToSession. It replies
	 * with onMenuShareAppMessageSuccess() or onMenuShareAppMessageFail().
	 */
	@JavascriptInterface
	public void onMenuShareAppMessage(String json) {
		Logger.verbose("WebView js call native method onMenuShareAppMessage(" + json + ")");
		try {
			JSONObject data = new JSONObject(json);
			String title = data.optString("title");
			String desc = data.optString("desc");
			String imgUrl = data.optString("imgUrl");
			String link = data.optString("link");
			
			ShareUtil.shareToSession(activity, title, desc, imgUrl, link, new ShareUtil.ShareCallback() {
				@Override
				public void onSuccess() {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.callJs("onMenuShareAppMessageSuccess()");
						}
					});
				}

				@Override
				public void onFail() {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							activity.callJs("onMenuShareAppMessageFail()");
						}
					});
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replies by calling getUserInfoSuccess with a JSON object holding name, id, tk and userMobile
	 * from the user session. The object is serialised directly into the script text, as in
	 * getUserInfoSuccess({"name":…,"id":…,…}). If a put fails, the fields added before it are
	 * still sent.
	 */
	@JavascriptInterface
	public void getUserInfo() {
		Logger.verbose("WebView js call native method getUserInfo()");
		// Declared final so the Runnable below can capture it after it has been filled.
		final JSONObject json = new JSONObject();
		
		try {
			json.put("name", AppHelper.getUserSession().getUserName());
			json.put("id", AppHelper.getUserSession().getUserId());
			json.put("tk", AppHelper.getUserSession().getToken());
			json.put("userMobile", AppHelper.getUserSession().getUserPhone());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.callJs("getUserInfoSuccess(" + json.toString() +")");
			}
		});
	}

	/**
	 * Collects app and device context for the page, including user, store, screen size, version,
	 * package, channel and network type. The cityId key is absent when there is no default
	 * address. The lt, ln and cityName keys are absent when no location is known.
	 */
	@JavascriptInterface
	public void getAppInfo() {
		Logger.verbose("WebView js call native method getAppInfo()");
		final JSONObject json = new JSONObject();
		
		try {
			json.put("userId", AppHelper.getUserSession().getUserId());
			if (AppHelper.getDefaultAddress() != null) {
				json.put("cityId", AppHelper.getDefaultAddress().cityId);
			}
			json.put("openId", AppHelper.getLocationStore().getOpenId());
			json.put("width", AppHelper.getLocationStore().getWidth());
	        json.put("height", AppHelper.getLocationStore().getHeight());
	        json.put("appVersion", AppHelper.getAppInfo().getVersionName());
	        json.put("storeId", AppHelper.getStoreId());
	        json.put("app", LKApplication.getInstance().getPackageName());
	        json.put("os", "android");
	        json.put("channel", AppHelper.getAppInfo().getChannel());
	        
	        LocationInfo loc = LocationHelper.getInstance(LKApplication.getInstance()).getLocation();
	        if (loc != null) {
		        json.put("lt", loc.latitude);
		        json.put("ln", loc.longitude);
		        json.put("cityName", loc.city);
	        }
	        
	        // Any case where isWifi() returns false is reported as "3G", so the page sees only the
	        // values "wifi" and "3G".
	        if (AppHelper.getLocationStore().isWifi()) {
		    	json.put("n", "wifi");
		    }
		    else {
		    	json.put("n", "3G");
		    }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.callJs("getAppInfoSuccess(" + json.toString() +")");
			}
		});
	}

	/**
	 * Reports the available share targets as 1 or 0, with qq and sina always 0. The wechat entry
	 * is 1 only when the WeChat app is installed, giving for example
	 * appIsSupportSuccess({"qq":0,"wechat":1,"sina":0}).
	 */
	@JavascriptInterface
	public void appIsSupport() {
		Logger.verbose("WebView js call native method appIsSupport()");
		final JSONObject json = new JSONObject();
		
		try {
			boolean isWechat = ShareUtil.getWXApi(activity).isWXAppInstalled();
			
			json.put("qq", 0);
			json.put("wechat", isWechat ? 1 : 0);
			json.put("sina", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.callJs("appIsSupportSuccess(" + json.toString() +")");
			}
		});
	}

	/**
	 * Puts menuTitle on the activity's right-hand button, and each tap calls
	 * showOptionMenuMenuClick() in the page. Both the text change and the listener are set on the
	 * UI thread.
	 */
	@JavascriptInterface
	public void showOptionMenu(String json) {
		Logger.verbose("WebView js call native method showOptionMenu(" + json + ")");
		try {
			JSONObject data = new JSONObject(json);
			final String menuTitle = data.optString("menuTitle");
			
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.setRightText(menuTitle, new View.OnClickListener() {	
						@Override
						public void onClick(View v) {
							activity.callJs("showOptionMenuMenuClick()");
						}
					});
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
