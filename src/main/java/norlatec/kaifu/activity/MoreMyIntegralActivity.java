/*
 * Displays the user's available points: on creation it posts the stored token to the points
 * endpoint and, on status 1, writes data.avail_num into the integral TextView. Any other status
 * shows the server's info text, and network or JSON failures show a toast. The history button
 * opens IntegralCashHistoryActivity.
 */
package norlatec.kaifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import norlatec.kaifu.R;
import norlatec.kaifu.util.Sp;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 我的积分
 */
public class MoreMyIntegralActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral);
        setTitle("我的积分");
        setOnBackClickListener();
        // The activity itself is the click listener, and onClick below tells the views apart by
        // id.
        findViewById(R.id.history).setOnClickListener(this);

        loading();
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click; only the history id is handled here.
        super.onClick(v);
        if (v.getId() == R.id.history) {
            startActivity(new Intent(this, IntegralCashHistoryActivity.class));
        }
    }

    private void loading() {
        OkHttpUtils.post().url("https://shop.example:803/api/jifen/getJfShopList")
                .addParams("token", Sp.get("token","").toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("myIntegral", e.toString());
                showToast("连接网络失败 ...");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    // getJSONObject throws if data is missing, sending control to the
                    // parse-failure branch; a missing avail_num shows as an empty string.
                    if (json.optInt("status") == 1) {
                        ((TextView) findViewById(R.id.integral)).setText(json.getJSONObject("data").optString("avail_num"));
                    } else {
                        showToast(json.optString("info"));
                    }
                } catch (Exception e) {
                    Log.e("myIntegral", e.toString());
                    showToast("数据解析失败 ...");
                }
            }
        });
    }
}
