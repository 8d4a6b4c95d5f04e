// Stand-in for okhttputils' RequestCall (com.zhy.http.okhttp.request): runs the request on OkHttp 3 and
// posts every callback to the main thread; a failure or a non-2xx answer goes to onError.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class RequestCall {

    private final Request request;
    private final boolean upload;

    public RequestCall(Request request, boolean upload) {
        this.request = request;
        this.upload = upload;
    }

    /**
     * Unlike okhttputils, the callback's onBefore and onAfter steps are never called; only
     * onError, onResponse and inProgress are.
     */
    public void execute(final StringCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        Request r = request;
        if (upload)
            r = request.newBuilder().post(new CountingBody(request.body(), handler, callback)).build();
        OkHttpUtils.getOkHttpClient().newCall(r).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(call, e, 0);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                Exception error = null;
                String text = null;
                try {
                    if (response.isSuccessful())
                        text = response.body().string();
                    else
                        error = new IOException("request failed , response's code is : " + response.code());
                } catch (Exception e) {
                    error = e;
                } finally {
                    response.close();
                }
                final Exception e = error;
                final String s = text;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (e != null)
                            callback.onError(call, e, 0);
                        else
                            callback.onResponse(s, 0);
                    }
                });
            }
        });
    }

    /** a request body that reports the bytes written to the callback's inProgress */
    private static class CountingBody extends RequestBody {
        private final RequestBody body;
        private final Handler handler;
        private final StringCallback callback;

        CountingBody(RequestBody body, Handler handler, StringCallback callback) {
            this.body = body;
            this.handler = handler;
            this.callback = callback;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final long now = written;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Passes the count of bytes written as progress, whereas okhttputils
                            // passes the fraction written so far, that is, bytes over
                            // contentLength.
                            callback.inProgress(now, total, 0);
                        }
                    });
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
