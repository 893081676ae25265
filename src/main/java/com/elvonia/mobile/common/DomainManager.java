/*
 * Holds the server base URL and signing secret in use, plus the list of selectable servers, both
 * as JSON in one private SharedPreferences file. The constructor restores the current domain,
 * falling back to the online preset from AppConfig, and seeds the list from
 * AppConfig.domainPresets when none is stored. signUrl adds an app id and a millisecond timestamp
 * to a URL. signUri then sorts the query, rebuilds it and appends a sign computed from the
 * parameter values and the current secret.
 */
package com.elvonia.mobile.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.elvonia.util.JsonUtils;
import com.elvonia.util.SignUtils;
import com.elvonia.log.Logger;
import com.elvonia.mobile.application.LKApplication;
import com.elvonia.mobile.data.DomainData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DomainManager {

    private static DomainManager instance;

    public static DomainManager getInstance() {
        if (instance == null)
            instance = new DomainManager(LKApplication.getInstance());
        return instance;
    }

    private final String prefsName = DomainManager.class.getName();
    private final String domainsKey = "pref_domains";
    private final String currentDomainKey = "pref_cur_domain";

    private Context context;
    /**
     * Never null after construction, because setCurrentDomain rejects null.
     */
    private DomainData currentDomain;

    private DomainManager(Context context) {
        this.context = context;

        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String curDomainStr = prefs.getString(currentDomainKey, null);
        // An empty stored entry is skipped; if nothing usable is parsed, currentDomain stays null
        // and the next block substitutes the online preset.
        if (!TextUtils.isEmpty(curDomainStr))
            currentDomain = JsonUtils.fromJson(curDomainStr, DomainData.class);
        if (currentDomain == null){
            currentDomain = new DomainData();
            currentDomain.domain =  AppConfig.onlineUrl;
            currentDomain.secret = AppConfig.onlineSecret;
            currentDomain.desc = AppConfig.onlineDesc;
            prefs.edit().putString(currentDomainKey,
                    JsonUtils.toJson(currentDomain));
        }
        String domainsStr = prefs.getString(domainsKey, null);
        // Presets are written only when no list is stored, so domains added later are kept across
        // restarts.
        if (TextUtils.isEmpty(domainsStr)) {
            saveDomains(AppConfig.domainPresets);
        }
    }

    public String getCurrentDomainUrl(){
        return currentDomain.domain;
    }


    public DomainData getCurrentDomain() {
        return currentDomain;
    }

    public List<DomainData> getDomains() {
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String domainsStr = prefs.getString(domainsKey, null);
        return TextUtils.isEmpty(domainsStr) ? new ArrayList<DomainData>() :
            JsonUtils.fromJsonArray(domainsStr, DomainData[].class);
    }

    public void setCurrentDomain(DomainData domainData) {
        if (domainData != null) {
            currentDomain = domainData;
            context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
                    .putString(currentDomainKey, JsonUtils.toJson(currentDomain))
                    .commit();
        }
    }

    public void addDomain(DomainData domainData) {
        if (domainData == null)
            return;
        SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        String domainsStr = prefs.getString(domainsKey, null);
        // Nothing is added unless a list already exists; the constructor seeds one from the
        // presets.
        if (TextUtils.isEmpty(domainsStr))
            return;

        List<DomainData> domains = JsonUtils.fromJsonArray(domainsStr, DomainData[].class);
        boolean hasDomain = false;
        for (DomainData one : domains) {
            // Duplicates are detected by URL only; domainData.domain must not be null.
            if (domainData.domain.equals(one.domain)) {
                hasDomain = true;
                break;
            }
        }
        if (!hasDomain) {
            List<DomainData> newDomains = new ArrayList<DomainData>(domains);
            newDomains.add(domainData);
            domainsStr = JsonUtils.toJson(newDomains);
            prefs.edit().putString(domainsKey, domainsStr).commit();
        }
    }

    /**
     * Fixed values, independent of the selected domain.
     */
    public String getWapUrl() {
        return "http://wap.mall.example";
    }

    public String getVersion() {
        return "1.0.0";
    }


    /**
     * appid and time are always added first, so signUri never sees an empty query.
     */
    public String signUrl(String url) {
        String clientAppId = "210";
        Uri uri = Uri.parse(url);
        Uri.Builder builder = uri.buildUpon().appendQueryParameter("appid", clientAppId).
                appendQueryParameter("time",System.currentTimeMillis()+"");
        uri = builder.build();
        uri = signUri(uri, currentDomain.secret);
        return uri.toString();
    }

    private Uri signUri(Uri uri, String secret) {
        String query = uri.getEncodedQuery();
        Uri.Builder builder = uri.buildUpon();
        builder.clearQuery();

        String[] params = query.split("&");
        // Sorting the raw key=value strings orders parameters by key, then by value, so the sign
        // does not depend on the caller's order; for example, b=2&a=1 plus appid=210 and time=T
        // signs "1" + "210" + "2" + T + secret.
        Arrays.sort(params);
        StringBuilder sb = new StringBuilder();
        for (String param : params) {
            String[] keys = param.split("=");
            // Only the first '=' separates key from value, so a value containing '=' is kept
            // whole; a parameter with no '=' uses its whole text as the value.
            int idx = param.indexOf("=");
            String val = Uri.decode(param.substring(idx + 1));
            // Values are decoded here and re-encoded by appendQueryParameter, so the rebuilt query
            // carries the same data.
            builder.appendQueryParameter(Uri.decode(keys[0]), val);

            // Values of act and app are sent but left out of the signature; a key with an empty
            // value or no '=' always contributes.
            if (keys.length < 2 ||
                    (!keys[0].equals("act") && !keys[0].equals("app"))) {
                sb.append(val);
            }
        }
        sb.append(secret);

        String sign = sb.toString();
        try {
            // SignUtils.sign maps the concatenated string to the sign value; an exception is
            // logged, not thrown.
            sign = SignUtils.sign(sign);
        } catch (Exception e) {
            Logger.error("encrypt sign error");
            e.printStackTrace();
        }
        builder.appendQueryParameter("sign", sign);

        return builder.build();
    }

    /**
     * Each row needs at least three entries, in the order description, URL, secret; null or empty
     * input writes nothing.
     */
    private void saveDomains(String[][] domainDescs) {
        if (domainDescs == null || domainDescs.length == 0)
            return;

        List<DomainData> domains = new ArrayList<DomainData>();
        for (int i = 0; i < domainDescs.length; i ++) {
            DomainData domainData = new DomainData();
            domainData.desc = domainDescs[i][0];
            domainData.domain = domainDescs[i][1];
            domainData.secret = domainDescs[i][2];
            domains.add(domainData);
        }
        String domainsStr = JsonUtils.toJson(domains);
        context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
                .putString(domainsKey, domainsStr).commit();
    }

}
