/*
 * Change-password screen that reads the old password, the new one and its confirmation, checks
 * them locally, and posts the old and new values with the stored token. On status 1 it calls
 * Sp.clear and restarts at LoginActivity in a fresh task, so the user must log in again. Back and
 * cancel handling are set up through inherited helpers, which is why onClick passes the click to
 * super first.
 */
package norlatec.kaifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import norlatec.kaifu.R;
import norlatec.kaifu.util.Sp;

import okhttp3.Call;

import org.json.JSONObject;

public class MoreChangePasswordActivity extends BaseActivity {

    /**
     * Old password, new password and its repeat, in that order.
     */
    private EditText Pass1,Pass2,Pass3;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        setTitle("修改密码");
        setOnBackClickListener();
        setOnCancelClickListener();
        findViewById(R.id.ok).setOnClickListener(this);

         Pass1 = (EditText) findViewById(R.id.pass1);
         Pass2 = (EditText) findViewById(R.id.pass2);
         Pass3 = (EditText) findViewById(R.id.pass3);

        ((TextView) findViewById(R.id.name)).setText(Sp.get("user_name","").toString());
    }

    /**
     * pass1 is the old password and pass2 the new one. The confirmation is checked before this
     * call and is not sent.
     */
    private void changePassword( String pass1, String pass2){
        OkHttpUtils
                .post()
                .url("https://app-server.example:803/api/user/updatepass")
                .addParams("token", Sp.get("token","").toString())
                .addParams("oldpassword",pass1)
                .addParams("newpassword",pass2)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("changePassword", e.toString());
                        showToast("网络连接失败 ...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optInt("status") == 1) {
                               Sp.clear();
                                showToast("修改成功，请重新登录");
                                Intent intent = new Intent(MoreChangePasswordActivity.this,LoginActivity.class);
                                // CLEAR_TASK together with NEW_TASK drops every activity in the
                                // current task, so Back on the login screen cannot reach a screen
                                // from the old session.
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            } else
                                showToast(json.optString("info"));
                        } catch (Exception e) {
                            Log.e("changePassword", e.toString());
                            showToast("数据解析失败 ...");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The click goes to the base class first; only the ok id is handled below.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ok:
                String pass1 = Pass1.getText().toString();
                String pass2 = Pass2.getText().toString();
                String pass3 = Pass3.getText().toString();
                 // Empty checks run in the order old, new, confirm. The first empty field is
                 // reported and nothing is sent.
                 if (pass1.length() == 0){
                    showToast("请输入原始密码");
                    return;
                }
                if (pass2.length() == 0){
                    showToast("请输入新密码");
                    return;
                }
                if (pass3.length()== 0){
                    showToast("请输入确认密码");
                    return;
                }
                // The new password and its confirmation must match exactly. For example, abc123
                // against abc124 stops here with the mismatch message.
                if (!pass2.equals(pass3)){
                    showToast("新密码 二次输入不一致");
                    return;
                }

                changePassword(pass1, pass2);
                break;
        }
    }
}
