/*
 * More-functions menu with a sign-in button, seven rows that open account and settings screens, a
 * logout row and a share button. Sign-in and share each post the stored token. Share turns the
 * returned data string into a web link and opens a share board limited to WeChat, WeChat Moments
 * and QQ. Logout asks for confirmation in a dialog, then calls Sp.clear and restarts at
 * LoginActivity in a new task. onStart refreshes the name and avatar each time the screen becomes
 * visible, and onActivityResult forwards results to the share SDK.
 */
package norlatec.kaifu.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import norlatec.kaifu.R;
import norlatec.kaifu.dialog.Dialog;
import norlatec.kaifu.tools.Img;
import norlatec.kaifu.util.Sp;

import okhttp3.Call;

import org.json.JSONObject;

public class MoreFunctionsActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_functions);
        setOnBackClickListener();
        // One listener serves all ten views; onClick switches on the view id.
        findViewById(R.id.more_sign_in).setOnClickListener(this);
        findViewById(R.id.more_r1).setOnClickListener(this);
        findViewById(R.id.more_r2).setOnClickListener(this);
        findViewById(R.id.more_r3).setOnClickListener(this);
        findViewById(R.id.more_r4).setOnClickListener(this);
        findViewById(R.id.more_r5).setOnClickListener(this);
        findViewById(R.id.more_r6).setOnClickListener(this);
        findViewById(R.id.more_r7).setOnClickListener(this);
        findViewById(R.id.more_r8).setOnClickListener(this);
        findViewById(R.id.share).setOnClickListener(this);
    }

    //签到操作
    private void signIn() {
        // Posts type 1 with the token. Success only shows a toast; nothing on screen changes.
        OkHttpUtils
                .post()
                .url("https://app-server.example:803/api/jifen/getJfWay")
                .addParams("type", "1")
                .addParams("token", Sp.get("token","").toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("signIn", e.toString());
                        showToast("连接网络失败 ...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json1 = new JSONObject(response);
                            if (json1.optInt("status") == 1) {
                                showToast("签到成功");
                            } else {
                                showToast(json1.optString("info"));
                            }
                        } catch (Exception e) {
                            Log.e("signIn", e.toString());
                            showToast("数据解析失败 ...");
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.more_sign_in:
                signIn();
                break;
            case R.id.more_r8:
                // A new dialog is built on each tap. Its text and ok handler are set after show,
                // and nothing is cleared unless ok is tapped.
                Dialog.Query query = new Dialog.Query(this);
                query.show();
                query.content.setText("确定要退出吗？");
                query.ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closes the dialog, calls Sp.clear, then opens login in a new task with
                        // the old task cleared, so Back cannot return to this session.
                        query.cancel();
                        Sp.clear();
                        Intent intent = new Intent(v.getContext(),LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
                break;
            case R.id.more_r1:
                startActivity(new Intent(this, MoreMyDataActivity.class));
                break;
            case R.id.more_r2:
                startActivity(new Intent(this, MoreMyIntegralActivity.class));
                break;
            case R.id.more_r3:
                startActivity(new Intent(this, MoreChangePasswordActivity.class));
                break;
            case R.id.more_r4:
                startActivity(new Intent(this, MoreNotificationsActivity.class));
                break;
            case R.id.more_r5:
                startActivity(new Intent(this, MoreInvoiceManagementActivity.class));
                break;
            case R.id.more_r6:
                startActivity(new Intent(this, MoreFeedbackActivity.class));
                break;
            case R.id.more_r7:
                startActivity(new Intent(this, MoreVersionActivity.class));
                break;
            case R.id.share:
                share();
                break;
        }
    }

    /**
     * The share link is fetched from the server on every tap; nothing is cached between taps.
     */
    private void share() {
        OkHttpUtils
                .post()
                .url("https://app-server.example:803/api/user/recommend")
                .addParams("token", Sp.get("token","").toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("连接网络失败 ...");
                        Log.e(getLocalClassName(), e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optInt("status") == 1) {
                                // data is used as the link to share. A non-string value is passed
                                // as its JSON text.
                                onUmShare(json.optString("data"));
                            } else {
                                showToast(json.optString("info"));
                            }
                        } catch (Exception e) {
                            showToast("数据解析失败 ...");
                            Log.e(getLocalClassName(), e.toString());
                        }
                    }
                });
    }

    /**
     * Builds a link card with a fixed title, a fixed description and the app icon as thumbnail,
     * then opens the share board with it.
     */
    private void onUmShare(String url){
        // 设置分享内容
        UMWeb umWeb = new UMWeb(url);
        // 设置标题
        umWeb.setTitle("注册邀请");
        // 设置描述
        umWeb.setDescription("点击此处立即加入我们");
        // 设置缩略图
        umWeb.setThumb(new UMImage(this, R.mipmap.ic_launcher));

        ShareBoardConfig config = new ShareBoardConfig();
        //去除指示器
        config.setIndicatorVisibility(false);
        //无取消按钮
        config.setCancelButtonVisibility(false);
        //背景
        config.setShareboardBackgroundColor(Color.WHITE);

        new ShareAction(this)
                .withMedia(umWeb)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        // Only errors are reported, using the throwable's message; start, result
                        // and cancel do nothing.
                        showToast(throwable.getMessage());
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                }).open(config);
    }


    @Override
    protected void onStart() {
        // Runs on every return to this screen, so a phone number or image stored elsewhere shows
        // up without recreating the activity. The name label shows the stored phone value.
        super.onStart();
        ((TextView) findViewById(R.id.more_name)).setText(Sp.get("phone","").toString());
        // The avatar is loaded only when an image path is stored. That path, with each backslash
        // replaced by a slash (for example upload\a.png becomes upload/a.png), is appended to the
        // server root.
        if (Sp.get("image", "").toString().length() > 0)
            Img.CornerRadius(this,
                    "https://app-server.example:803/" + Sp.get("image", "").toString().replace("\\", "/"),
                    (ImageView) findViewById(R.id.more_img), 5, 60, 60);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the share SDK so platform activities can report back to the
        // share listener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
