// Stand-in for com.zhy:okhttputils (StringCallback): the reply body as a String, on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
