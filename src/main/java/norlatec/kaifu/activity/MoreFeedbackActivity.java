/*
 * Feedback form. On the ok button it sends the typed text with the stored token to the feedback
 * endpoint, provided the text is not empty and is at most 250 characters long. A reply with status
 * 1 shows a success toast and closes the screen. Any other status shows the server's info, and
 * network or parse errors show a toast while keeping the text for another try.
 */
package norlatec.kaifu.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import norlatec.kaifu.R;
import norlatec.kaifu.util.Sp;

import okhttp3.Call;

import org.json.JSONObject;

public class MoreFeedbackActivity extends BaseActivity {

    private EditText body;         //反馈内容

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        setTitle("意见反馈");
        // Relabels the shared ok button as submit; its clicks reach onClick below.
        setOkText("提交");
        setOnBackClickListener();
        setOnCancelClickListener();
        findViewById(R.id.ok).setOnClickListener(this);
        body = (EditText) findViewById(R.id.body);
    }

    @Override
    public void onClick(View v) {
        // The base class sees the click first; only the ok id is handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ok:

                // length counts the characters of the current text. A length of 0 gives the
                // empty-content toast, 1 to 250 is sent, and 251 or more is refused with the limit
                // message.
                if (body.length() > 0) {
                if (body.length() <= 250) {
                    OkHttpUtils
                            .post()
                            .url("https://app-server.example:803/api/user/fankui")
                            .addParams("token", Sp.get("token","").toString())
                            .addParams("content", body.getText().toString())
                            .build()
                            .execute(new StringCallback() {
                                @Override
                                public void onError(Call call, Exception e, int id) {
                                    Log.e("feedback", e.toString());
                                    showToast("连接网络失败 ...");
                                }

                                @Override
                                public void onResponse(String response, int id) {
                                    try {
                                        JSONObject json1 = new JSONObject(response);
                                        if (json1.optInt("status") == 1) {
                                            showToast("提交成功");
                                            // The screen closes only after a successful reply.
                                            finish();
                                        } else {
                                            showToast(json1.optString("info"));
                                        }
                                    } catch (Exception e) {
                                        Log.e("feedback", e.toString());
                                        showToast("数据解析失败 ...");
                                    }
                                }
                            });
                }else {
                    showToast("内容已超出250字，提交失败");
                }
                } else {
                    showToast("请输入内容");
                }
                break;
        }
    }
}
