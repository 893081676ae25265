/*
 * Tests URL signing and how a request's success listener turns a JSON body into onSuccess or
 * onError. After each execute with a listener, the test feeds a body straight to
 * successListener().onResponse and collects what the listener receives, in call order, in one
 * list.
 */
package com.elvonia.mobile.request.base;

import android.net.Uri;

import com.elvonia.ShopTestBase;
import com.elvonia.mobile.common.DomainManager;
import com.elvonia.mobile.data.Configuration;
import com.elvonia.mobile.request.AddressListRequest;
import com.elvonia.mobile.request.ConfigurationRequest;
import com.elvonia.net.BaseRequest;
import com.elvonia.net.RequestListener;
import com.elvonia.util.SignUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class JsonRequestTest extends ShopTestBase {

    /**
     * signUrl adds appid, time and sign, orders the query by name with sign placed last, and signs
     * the values of every parameter except app and act, followed by a fixed suffix.
     */
    @Test
    public void signUrlSortsTheQueryAndSignsItsValuesLessAppAndAct() {
        Uri signed = Uri.parse(DomainManager.getInstance().signUrl("http://h/index.php?app=api&act=x&b=2&a=1"));

        List<String> names = new ArrayList<>(signed.getQueryParameterNames());
        assertEquals(Arrays.asList("a", "act", "app", "appid", "b", "time", "sign"), names);
        String time = signed.getQueryParameter("time");
        // time is read back from the URL because it changes per call; the values of a, appid, b
        // and time are joined in that sorted order before the suffix.
        assertEquals(SignUtils.sign("1" + "210" + "2" + time + "test"), signed.getQueryParameter("sign"));
    }

    @Test
    public void answerSplitsOnCode() throws Exception {
        List<Object> got = new ArrayList<>();
        RequestListener<Configuration> listener = new RequestListener<Configuration>() {
            @Override
            public void onSuccess(BaseRequest request, Configuration data) {
                got.add(data);
            }

            @Override
            public void onError(BaseRequest request, int code, String message) {
                got.add(code + " " + message);
            }
        };
        ConfigurationRequest request = new ConfigurationRequest(RuntimeEnvironment.getApplication(),
                new ConfigurationRequest.ConfigurationInput(), Configuration.class);
        request.execute(listener);
        // Code 200 with a result that fits Configuration reaches onSuccess with the parsed city
        // list.
        request.successListener().onResponse(new JSONObject("{\"code\":200,\"result\":{\"cityList\":[{\"cityName\":\"杭州\"}]}}"));
        assertEquals("杭州", ((Configuration) got.get(0)).cityList.get(0).cityName);

        request.execute(listener);
        // A code given as a string still counts: 401 reports the body's message, while 500 with no
        // message falls back to the generic error text.
        request.successListener().onResponse(new JSONObject("{\"code\":\"401\",\"message\":\"请先登录\"}"));
        request.execute(listener);
        request.successListener().onResponse(new JSONObject("{\"code\":500}"));
        assertEquals(Arrays.asList("401 请先登录", "500 服务器返回数据错误"), got.subList(1, 3));

        // a success code on a body the response class can't hold is no success
        AddressListRequest addresses = new AddressListRequest(new AddressListRequest.Input(),
                RuntimeEnvironment.getApplication(), AddressListRequest.Response.class);
        addresses.execute(listener);
        addresses.successListener().onResponse(new JSONObject("{\"code\":200,\"result\":\"none\"}"));
        assertEquals("200 服务器返回数据错误", got.get(3));
    }
}
