/*
 * Password reset through an SMS verification code. Both buttons first require a phone number that
 * passes isInvalidPhone. "send" posts a code request, disables itself and starts a 61-second
 * countdown that shows the remaining seconds. It re-enables only when the countdown finishes.
 * "submit" checks the code and that the new password was typed twice and matches, then posts it
 * with the phone and code. On a success status the screen closes.
 */
package norlatec.kaifu.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import norlatec.kaifu.R;

import okhttp3.Call;

import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity {
    /**
     * Pass holds the new password and NewPass its repeat. They must be equal before submitting.
     */
    private AppCompatEditText Pass;
    private AppCompatEditText NewPass;
    private AppCompatEditText Phone;
    private AppCompatEditText Code;
    private TextView Send;
    private MyCountDownTimer myCountDownTimer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        Pass = (AppCompatEditText) findViewById(R.id.pass);
        NewPass = (AppCompatEditText) findViewById(R.id.newPass);
        Phone = (AppCompatEditText) findViewById(R.id.phone);
        Code = (AppCompatEditText) findViewById(R.id.code);
        Send = (TextView) findViewById(R.id.send);
        findViewById(R.id.send).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    /**
     * 忘记密码
     */
    private void forgetPassword(final String pass, final String phone, final String code) {
        OkHttpUtils.post().url("https://api.shop.example:803/api/user/uppwd").addParams("pass", pass).addParams("phone", phone)
                .addParams("code", code).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("forgetPassword", e.toString());
                showToast("连接网络失败 ...");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("status") == 1) {
                        showToast("密码修改成功");
                        finish();
                    } else {
                        showToast(json.optString("info"));
                    }
                } catch (Exception e) {
                    Log.e("forgetPassword", e.toString());
                    showToast("数据解析失败 ...");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every field is read on any click, and the phone checks below apply to both buttons.
        int id = view.getId();
        String pass = this.Pass.getText().toString();
        String phone = Phone.getText().toString();
        String newPass = NewPass.getText().toString();
        String code = Code.getText().toString();
        // Phone problems are reported before the button is identified, so an empty phone blocks
        // both sending and submitting.
        if (phone.length() == 0)
            showToast("请输入手机号码");
        else if (isInvalidPhone(phone))
            showToast("手机号码格式错误");
        else if (id == R.id.submit) {
            if (code.length() == 0)
                showToast("请输入验证码");
            else if (pass.length() == 0)
                showToast("请输入新密码");
            else if (newPass.length() == 0)
                showToast("请再次输入新密码");
            else if (!pass.equals(newPass))
                showToast("二次输入的密码不一致");
            else forgetPassword(pass, phone, code);
        } else if (id == R.id.send) {
            // Runs 61000 ms with a tick every 1000 ms. The first tick has just under 61000 ms
            // left, so integer division shows about "60 s".
            myCountDownTimer = new MyCountDownTimer(61000, 1000);
            myCountDownTimer.start();
            // The button stays unclickable until onFinish, whatever the request's outcome.
            Send.setClickable(false);
            OkHttpUtils.post().url("https://api.shop.example:803/api/user/code").addParams("type", "2").addParams("phone", phone).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e("forgetPassword", e.toString());
                    showToast("连接网络失败 ...");
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // optInt returns 0 when "status" is missing or not a number, so such
                        // replies go to the failure branch.
                        if (json.optInt("status") == 1) {
                            showToast("验证码获取成功");
                        } else {
                            showToast(json.optString("info"));
                        }
                    } catch (Exception e) {
                        Log.e("forgetPassword", e.toString());
                        showToast("数据解析失败 ...");
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks from updating the Send view after the activity is gone.
        if (myCountDownTimer != null) myCountDownTimer.cancel();
    }

    /**
     * Inner rather than static, so it can reach the Send view of the enclosing activity.
     */
    public class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds remaining. For example, 45500 ms shows "45 s".
            Send.setText(millisUntilFinished / 1000 + " s");
        }

        @Override
        public void onFinish() {
            Send.setText("获取验证码");
            // Restores the label and clickability together, so the code can be requested again.
            Send.setClickable(true);
        }
    }
}
