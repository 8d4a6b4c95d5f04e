// Stand-in for okhttputils' GetBuilder/PostFormBuilder (com.zhy.http.okhttp.builder): url, params and
// files of a request; a GET puts the params in the query, a POST sends a form, multipart when a file is added.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class RequestBuilder {

    private final boolean post;
    private String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<Object[]> files = new ArrayList<>();

    public RequestBuilder(boolean post) {
        this.post = post;
    }

    public RequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public RequestBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    public RequestBuilder addFile(String name, String fileName, File file) {
        files.add(new Object[]{name, fileName, file});
        return this;
    }

    public RequestCall build() {
        if (!post) {
            HttpUrl.Builder b = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> e : params.entrySet())
                b.addQueryParameter(e.getKey(), e.getValue());
            return new RequestCall(new Request.Builder().url(b.build()).build(), false);
        }
        RequestBody body;
        if (files.isEmpty()) {
            FormBody.Builder b = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet())
                b.add(e.getKey(), e.getValue());
            body = b.build();
        } else {
            MultipartBody.Builder b = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> e : params.entrySet())
                b.addFormDataPart(e.getKey(), e.getValue());
            // This stub sends every file as application/octet-stream, unlike okhttputils, which
            // guesses each part's type from its file name.
            for (Object[] f : files)
                b.addFormDataPart((String) f[0], (String) f[1],
                        RequestBody.create(MediaType.parse("application/octet-stream"), (File) f[2]));
            body = b.build();
        }
        return new RequestCall(new Request.Builder().url(url).post(body).build(), !files.isEmpty());
    }
}
