/*
 * Builds a POST request for the configure action of api.default, typing the reply as
 * Configuration.
 */
package com.elvonia.mobile.request;

import android.content.Context;

import com.elvonia.mobile.data.Configuration;
import com.elvonia.mobile.request.base.JsonRequest;
import com.android.volley.Request;

public class ConfigurationRequest extends JsonRequest{
    public ConfigurationRequest(Context context, ConfigurationInput in, Class<Configuration> ca) {
        super(context);
        method=Request.Method.POST;
        // The host comes from the inherited baseUrl field rather than a direct DomainManager call.
        url = baseUrl  + "/index.php?app=api.default&act=configure";
        setResponseClass(ca);
    }

    public static class ConfigurationInput{

    }
}
