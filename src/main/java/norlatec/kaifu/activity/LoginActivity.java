/*
 * Shows the login form and, on submit, checks the phone or user name and the password locally,
 * then posts them to the login endpoint. On a status of 1 it passes every field of the returned
 * data object to Sp.put, sets the push alias to the returned id, opens MainActivity and closes
 * itself. The register and forgot-password buttons just start their own screens. All three buttons
 * share one onClick, which dispatches by view id. Network failures and unreadable replies end in a
 * toast and leave the form in place.
 */
package norlatec.kaifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import norlatec.kaifu.R;
import norlatec.kaifu.util.Sp;

import java.util.Iterator;

import okhttp3.Call;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * Input fields are looked up once in onCreate, and onClick reads their current text on each
     * submit.
     */
    private AppCompatEditText Pass, Phone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        Pass = (AppCompatEditText) findViewById(R.id.pass);
        Phone = (AppCompatEditText) findViewById(R.id.phone);
        // This activity is the click listener for all three buttons, so onClick needs a case for
        // each id registered here.
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.register).setOnClickListener(this);
        findViewById(R.id.forgetPassword).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                String pass = Pass.getText().toString();
                final String phone = Phone.getText().toString();

                // The checks run in a fixed order: empty phone, empty password, then format. Only
                // the first failing rule is reported, and no request is sent.
                if (phone.length() == 0) {
                    showToast("请输入手机号或用户名");
                    return;
                }

                if (pass.length() == 0) {
                    showToast("请输入密码");
                    return;
                }

                if (isInvalidPhone(phone)) {
                    showToast("电话号码格式错误");
                    return;
                }

                // The request is asynchronous: onClick returns at once, and one of the two
                // callbacks below runs later.
                OkHttpUtils
                        .post()
                        .url("https://app-server.example:803/api/user/login")
                        .addParams("phone", phone)
                        .addParams("pass", pass)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                Log.e("login", e.toString());
                                showToast("连接网络失败 ...");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // Any exception while reading the reply, whether malformed JSON or
                                // a missing data object, falls through to the parse-failure toast.
                                try {
                                    JSONObject json1 = new JSONObject(response);
                                    if (json1.optInt("status") == 1) {
                                        JSONObject json2 = json1.optJSONObject("data");
                                        // Each key of data is stored as a string, so a nested
                                        // object or array is passed as its JSON text.
                                        Iterator<String> it = json2.keys();
                                        while (it.hasNext()){
                                            String key = it.next();
                                            Sp.put(key,json2.optString(key));
                                        }
                                        // The alias is set with sequence 0 and the id from the
                                        // same reply, before the main screen opens.
                                        JPushInterface.setAlias(LoginActivity.this,0, json2.optString("id"));
                                        startActivity(new Intent(getApplicationContext(), MainActivity.class));
                                        // finish removes the login screen from the back stack, so
                                        // pressing Back in MainActivity does not return here.
                                        finish();
                                    } else {
                                        // Any status other than 1, including a missing status
                                        // (which optInt reads as 0), shows the server's info text.
                                        showToast(json1.optString("info"));
                                    }
                                } catch (Exception e) {
                                    Log.e("login", e.toString());
                                    showToast("数据解析失败 ...");
                                }
                            }
                        });

                break;
            case R.id.register:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.forgetPassword:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
        }
    }


}
