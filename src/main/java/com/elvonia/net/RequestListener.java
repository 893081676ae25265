/*
 * Reports how a request ended: a typed payload on success, or a numeric code and message on
 * failure.
 */
package com.elvonia.net;

public interface RequestListener<T> {

    public void onSuccess(BaseRequest request, T json);

    public void onError(BaseRequest request, int code, String message);

}
