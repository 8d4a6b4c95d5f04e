/*
 * Shows two server-provided texts, technical help and customer service, each fetched by its own
 * POST that carries no token. The two requests run independently and may finish in either order;
 * each callback writes only to the TextView passed in with it.
 */
package norlatec.kaifu.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import norlatec.kaifu.R;
import norlatec.kaifu.util.Http;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 技术支持
 */
public class TechnicalActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_technical);
        setTitle("技术支持");
        setOnBackClickListener();

        loading(Http.TECHNICALSUPPORT_URL, (TextView) findViewById(R.id.help));
        loading(Http.CUSTOMERSERVICES_URL, (TextView) findViewById(R.id.kefu));
    }

    /**
     * textView is final so the anonymous callback can capture it, binding each response to its own
     * field.
     */
    private void loading(String url, final TextView textView) {
        OkHttpUtils.post().url(url)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("technical", e.toString());
                // Each failing request shows its own toast, so when both fail two toasts appear.
                showToast("连接网络失败 ...");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("status") == 1) {
                        // The whole data field is shown as plain text; optString gives an empty
                        // string if it is missing.
                        textView.setText(json.optString("data"));
                    } else {
                        showToast(json.optString("info"));
                    }
                } catch (Exception e) {
                    Log.e("technical", e.toString());
                    showToast("数据解析失败 ...");
                }
            }
        });
    }
}
