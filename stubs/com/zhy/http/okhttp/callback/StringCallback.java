// Stand-in for okhttputils' StringCallback (com.zhy.http.okhttp.callback): the answer as a String;
// every method is called on the main thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);

    /** upload progress: progress = bytes sent so far, total = bytes to send */
    public void inProgress(float progress, long total, int id) {
    }
}
