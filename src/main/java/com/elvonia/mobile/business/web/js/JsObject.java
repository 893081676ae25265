/*
 * Bridges JavaScript in an LKWebActivity page to native features: toasts and loading indicators,
 * clipboard, dialogs, title and right-hand menu text, cart additions, WeChat sharing, and user,
 * app and share-capability info. Each method parses its JSON argument with defaulting lookups and
 * performs the action. Where the page expects an answer, it calls a named global JavaScript
 * function through activity.callJs, e.g. addGoodsSuccess() or getUserInfoSuccess({...}). callJs is
 * only invoked from the UI thread, either wrapped in runOnUiThread or from a view click. A
 * malformed argument is caught before any callback is set up, so the page gets no answer.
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
import com.elvonia.mobile.business.web.webview.LKWebActivity;
import com.elvonia.mobile.common.AppHelper;
import com.elvonia.mobile.intent.Router;
import com.elvonia.mobile.request.AddGoodsCartRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.wjwl.mobile.taocz.wxapi.ShareUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsObject {

    /**
     * Host activity, fixed at construction. It serves as the Context and as the target for
     * loading, title, menu and callJs calls.
     */
    private LKWebActivity activity;

    public JsObject(LKWebActivity activity) {
        this.activity = activity;
    }

    /**
     * 系统级别的Toast
     *
     * @param data
     */
    @JavascriptInterface
    public void toast(String data) {
        Logger.verbose("WebView js call native method toast(" + data + ")");
        try {
            JSONObject json = new JSONObject(data);
            String message = json.optString("message");
            // The activity is the toast's Context; an absent message key gives an empty toast
            // text.
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        } catch (JSONException e) {
        }
    }

    /**
     * 系统级别的ToastLoading
     *
     * @param data
     */
    @JavascriptInterface
    public void toastLoading(String data) {
        Logger.verbose("WebView js call native method toastLoading(" + data + ")");
        try {
            JSONObject json = new JSONObject(data);
            String message = json.optString("message");
            // An absent "message" still shows the loading indicator, with empty text.
            activity.showLoading(message);
        } catch (JSONException e) {
        }
    }

    /**
     * 隐藏系统级别的ToastLoading
     *
     * @param data
     */
    @JavascriptInterface
    public void hideToast(String data) {
        Logger.verbose("WebView js call native method toastLoading(" + data + ")");
        // The argument is not read; it is only logged.
        activity.dismissLoading();
    }

    /**
     * 复制文字到粘贴板，用户长按输入框后，可粘贴内容。
     * <p>
     * desc	复制的内容
     *
     * @param data
     */
    @JavascriptInterface
    public void copyContent(String data) {
        Logger.verbose("WebView js call native method copyContent(" + data + ")");
        try {
            JSONObject json = new JSONObject(data);
            String desc = json.optString("desc");
            // The text-only ClipboardManager.setText replaces whatever clip is current; an absent
            // desc copies an empty string.
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(desc);


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 对话框
     * <p>
     * 参数：	title 标题 message 正文 cancelButtonTitle 取消按钮文字 otherButtonTitles 两个按钮
     *
     * @param data
     */
    @JavascriptInterface
    public void alert(String data) {
        Logger.verbose("WebView js call native method alert(" + data + ")");
        try {
            JSONObject json = new JSONObject(data);
            String title = json.optString("title");
            String message = json.optString("message");
            String cancelButtonTitle = json.optString("cancelButtonTitle");
            // optJSONArray returns null when the key is missing or is not an array, and both
            // length checks below handle that case.
            JSONArray otherButtonTitles = json.optJSONArray("otherButtonTitles");

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            if (!TextUtils.isEmpty(title))
                builder.setTitle(title);
            if (!TextUtils.isEmpty(message))
                builder.setMessage(message);

            // Only the first two entries become buttons: index 0 is the positive button, index 1
            // the neutral one, and any further titles are ignored. For example, ["OK","Later"]
            // gives two buttons that report alertOtherClick({index:0}) and
            // alertOtherClick({index:1}).
            if (otherButtonTitles != null && otherButtonTitles.length() > 0) {
                builder.setPositiveButton(otherButtonTitles.optString(0), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Reports the pressed button's index to the page's alertOtherClick
                        // function.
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
                    @Override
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


            // The cancel button exists only for a non-empty cancelButtonTitle. Dismissing the
            // dialog in any other way sends no callback, since no cancel or dismiss listener is
            // set.
            if (!TextUtils.isEmpty(cancelButtonTitle)) {
                builder.setNegativeButton(cancelButtonTitle, new DialogInterface.OnClickListener() {
                    @Override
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

            AlertDialog dialog = builder.create();
            dialog.show();


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置标题栏标题
     * <p>
     * 参数：title 标题
     *
     * @param data
     */
    @JavascriptInterface
    public void showTitle(String data) {
        try {
            JSONObject json = new JSONObject(data);
            // Final so the Runnable can capture it; an absent key sets an empty title.
            final String title = json.optString("title");
            // updateTitle touches views, so it is posted to the UI thread, because WebView
            // delivers bridge calls on a background thread.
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
     * 添加到购物车
     * <p>
     * 参数：flag 标记 specId 规格ID num: 购买数量
     *
     * @param data
     */
    @JavascriptInterface
    public void addGoods(String data) {
        Logger.verbose("WebView js call native method addGoods(" + data + ")");
        try {
            JSONObject json = new JSONObject(data);
            AddGoodsCartRequest.Input input = AddGoodsCartRequest.newInput();
            // optInt returns 0 for a missing or non-numeric field, so flag and num default to 0;
            // specId defaults to an empty string.
            input.flag = json.optInt("flag");
            input.num = json.optInt("num");
            input.specId = json.optString("specId");
            AddGoodsCartRequest request = new AddGoodsCartRequest(input, activity, AddGoodsCartRequest.Response.class);
            // The result arrives asynchronously. On failure the page's addGoodsFail() is called;
            // on success local state is updated and addGoodsSuccess() is called.
            activity.sendRequest(request, new RequestListener<AddGoodsCartRequest.Response>() {
                @Override
                public void onError(BaseRequest request, int errorCode, String s) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.callJs("addGoodsFail()");
                        }
                    });
                }

                @Override
                public void onSuccess(BaseRequest request, AddGoodsCartRequest.Response response) {

                    // Syncs the locally stored count for this spec using the specId and num from
                    // the server response, not from the request input.
                    AppHelper.getCartStore().updateGoodsNum(response.specId, response.num);

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.callJs("addGoodsSuccess()");
                        }
                    });

                    // Sent after the page callback is posted, so local receivers registered for
                    // this action are told that goods changed.
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.elvonia.merchant.goods_update"));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭当前页面
     *
     * @param data
     */
    @JavascriptInterface
    public void closeWindow(String data) {
        Logger.verbose("WebView js call native method closeWindow(" + data + ")");
        activity.finish();
    }

    /**
     * 跳转到其他应用页面
     * <p>
     * urlScheme
     *
     * @param data
     */
    @JavascriptInterface
    public void openWindow(String data) {
        Logger.verbose("WebView js call native method openWindow(" + data + ")");
        try {
            JSONObject json = new JSONObject(data);
            String urlScheme = json.optString("urlScheme");
            // Router turns the urlScheme string into an Intent; a missing key passes an empty
            // string.
            Intent intent = Router.forUrl(urlScheme).getIntent();
            activity.startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 微信分享 - 朋友圈
     *
     * @param data
     */
    @JavascriptInterface
    public void onMenuShareTimeline(String data) {
        Logger.verbose("WebView js call native method onMenuShareTimeline(" + data + ")");
        try {
            JSONObject json = new JSONObject(data);
            String title = json.optString("title");
            String desc = json.optString("desc");
            String imgUrl = json.optString("imgUrl");
            String link = json.optString("link");
            // ShareUtil reports the outcome through this callback, which posts
            // onMenuShareTimelineSuccess() or onMenuShareTimelineFail() to the page.
            ShareUtil.shareToTimeline(activity, title, desc, imgUrl, link, new ShareUtil.ShareCallback() {
                @Override
                public void onSuccess() { //成功
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.callJs("onMenuShareTimelineSuccess()");
                        }
                    });
                }

                @Override
                public void onFail() { //失败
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
     * 微信分享 - 好友
     *
     * @param data
     */
    @JavascriptInterface
    public void onMenuShareAppMessage(String data) {
        Logger.verbose("WebView js call native method onMenuShareAppMessage(" + data + ")");
        try {
            JSONObject json = new JSONObject(data);
            String title = json.optString("title");
            String desc = json.optString("desc");
            String imgUrl = json.optString("imgUrl");
            String link = json.optString("link");
            // Same flow as the timeline share, but it sends to a WeChat chat via shareToSession
            // and answers with the onMenuShareAppMessage callbacks.
            ShareUtil.shareToSession(activity, title, desc, imgUrl, link, new ShareUtil.ShareCallback() {
                @Override
                public void onSuccess() { //成功
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.callJs("onMenuShareAppMessageSuccess()");
                        }
                    });
                }

                @Override
                public void onFail() { //失败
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
     * 获取用户信息
     */
    @JavascriptInterface
    public void getUserInfo() {
        Logger.verbose("WebView js call native method getUserInfo()");
        // Takes no argument; the answer is delivered as
        // getUserInfoSuccess({"name":...,"id":...,"tk":...,"userMobile":...}).
        final JSONObject json = new JSONObject();
        // If a put throws, the keys added before it are still sent, because the callback below
        // runs regardless.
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
                activity.callJs("getUserInfoSuccess(" + json.toString() + ")");
            }
        });
    }

    /**
     * 获取用户的App信息
     */
    @JavascriptInterface
    public void getAppInfo() {
        Logger.verbose("WebView js call native method getAppInfo()");
        final JSONObject json = new JSONObject();
        try {
            json.put("userId", AppHelper.getUserSession().getUserId());
            // cityId is included only when a default address exists; getDefaultAddress is called
            // twice, once to test and once to read.
            if (AppHelper.getDefaultAddress() != null)
                json.put("cityId", AppHelper.getDefaultAddress().cityId);
            json.put("openId", AppHelper.getLocationStore().getOpenId());
            json.put("width", AppHelper.getLocationStore().getWidth());
            json.put("height", AppHelper.getLocationStore().getHeight());
            json.put("appVersion", AppHelper.getAppInfo().getVersionName());
            json.put("storeId", AppHelper.getStoreId());
            json.put("app", LKApplication.getInstance().getPackageName());
            json.put("os", "android");
            json.put("channel", AppHelper.getAppInfo().getChannel());
            // Coordinates and city are added only when a location is available, so lt, ln and
            // cityName are optional keys for the page.
            LocationInfo location = LocationHelper.getInstance(LKApplication.getInstance()).getLocation();
            if (location != null) {
                json.put("lt", location.latitude);
                json.put("ln", location.longitude);
                json.put("cityName", location.city);
            }
            // The network type has two values: any connection not reported as Wi-Fi is labelled
            // "3G".
            if (AppHelper.getLocationStore().isWifi()) {
                json.put("n", "wifi");
            } else {
                json.put("n", "3G");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Delivered as getAppInfoSuccess({...}) with whatever subset of keys was filled.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.callJs("getAppInfoSuccess(" + json.toString() + ")");
            }
        });
    }

    /**
     * 判断app是否支持qq，微信，微博
     */
    @JavascriptInterface
    public void appIsSupport() {
        Logger.verbose("WebView js call native method appIsSupport()");
        final JSONObject json = new JSONObject();
        try {
            // Only WeChat is actually checked: wechat is 1 when the app is installed, else 0,
            // while qq and sina are always reported as 0.
            boolean isInstall2 = ShareUtil.getWXApi(activity).isWXAppInstalled();
            json.put("qq", 0);
            json.put("wechat", isInstall2 ? 1 : 0);
            json.put("sina", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.callJs("appIsSupportSuccess(" + json.toString() + ")");
            }
        });
    }

    /**
     * 右上角按钮监听
     *
     * @param data
     */
    @JavascriptInterface
    public void showOptionMenu(String data) {
        Logger.verbose("WebView js call native method showOptionMenu(" + data + ")");
        try {
            JSONObject json = new JSONObject(data);
            final String menuTitle = json.optString("menuTitle");
            // setRightText changes the toolbar, so it is posted to the UI thread.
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
