// Replaces xUtils 2's HTTP part (ResponseInfo): the answer of a request; callers read its body, result.
package com.lidroid.xutils.http;

import org.apache.http.HttpResponse;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(HttpResponse response, T result, boolean resultFormCache) {
        this.result = result;
    }
}
