/*
 * Last step of the rotary-mechanism form: it gathers nine more fields and an optional picture,
 * then posts every value to the selection endpoint. The Intent handed on by earlier steps carries
 * keys "1" to "17", and submit() maps them, plus fields 18 to 26, onto request parameters. If a
 * picked local file exists, it is uploaded first and the returned URL replaces path before
 * submit() runs. A successful submit restarts MainActivity in a cleared task and sends a getJfWay
 * request whose reply is ignored.
 */
package norlatec.kaifu.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import norlatec.kaifu.R;
import norlatec.kaifu.activity.BaseActivity;
import norlatec.kaifu.activity.MainActivity;
import norlatec.kaifu.dialog.Dialog;
import norlatec.kaifu.util.Sp;
import norlatec.kaifu.util.Util;

import java.io.File;

import okhttp3.Call;

import org.json.JSONObject;

public class RotateMechanism3Activity extends BaseActivity{// 旋转型录入素材
    private EditText value_18,value_20,value_22,value_24,value_25,value_26;
    private EditText value_19,value_21,value_23;
    /**
     * Holds the picked local file path until an upload succeeds, then the server-returned URL.
     * Null means no picture, which submit() sends as an empty image parameter.
     */
    private String path;
    private ImageView img;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rotate_mechanism3);
        setTitle(getIntent().getStringExtra("title"));
        setOnBackClickListener();
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.select_img).setOnClickListener(this);
        img = (ImageView) findViewById(R.id.select_img);
        value_18 = (EditText) findViewById(R.id.value_18);
        value_19 = (EditText) findViewById(R.id.value_19);
        value_20 = (EditText) findViewById(R.id.value_20);
        value_21 = (EditText) findViewById(R.id.value_21);
        value_22 = (EditText) findViewById(R.id.value_22);
        value_23 = (EditText) findViewById(R.id.value_23);
        value_24 = (EditText) findViewById(R.id.value_24);
        value_25 = (EditText) findViewById(R.id.value_25);
        value_26 = (EditText) findViewById(R.id.value_26);
    }
    @Override
    public void PickPath(int requestCode, String path) {
        this.path = path;
        img.setImageBitmap(Util.compressBitmap(path,Util.getWidth(this),Util.getWidth(this)));
    }
    private void uploadFile(){
        // The progress dialog cannot be dismissed by the user, so it blocks further taps while the
        // file goes up. Both onError and onResponse cancel it.
        final Dialog.Progress dialog = new Dialog.Progress(this);
        dialog.show();
        dialog.setCancelable(false);
        OkHttpUtils.post().url("https://backend.example:803/api/goods/fileUpload").addFile("file", getPhotoName(), new File(path)).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                dialog.cancel();
                showToast("上传文件失败 ...");
                Log.e(getLocalClassName(), e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                dialog.cancel();
                try {
                    JSONObject json = new JSONObject(response);
                    // Upload replies use "code" and "msg", unlike the submit reply's "status" and
                    // "info". A reply without a "data" object throws inside this try and ends in
                    // the parse-failure toast, not a submit.
                    if (json.optInt("code") == 1) {
                        // Replacing path with the URL matters beyond this call. If submit then
                        // fails and the user taps again, new File(url) does not exist, so onClick
                        // submits the URL directly instead of uploading a second time.
                        path = json.optJSONObject("data").optString("url");
                        submit();
                    } else showToast(json.optString("msg"));
                } catch (Exception e) {
                    showToast("数据解释失败 ...");
                    Log.e(getLocalClassName(),e.toString());
                }
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                dialog.progress.setMax((int) total);
                dialog.progress.setProgress((int) progress);
                // The percent is progress over total, truncated: 512 of 2048 bytes gives 0.25 *
                // 100 = 25, shown as "25/100 %".
                dialog.num.setText((int) ((progress / total) * 100)+"/100 %");
            }
        });
    }
    private void submit(){
        // Keys "1" to "17" come from the accumulated Intent. Fields 18 to 26 are trimmed before
        // sending, while the earlier steps stored their text untrimmed.
        Intent intent = getIntent();
        OkHttpUtils.post().url("https://backend.example:803/api/goods/xzjg")
                .addParams("image",path==null?"":path)
                .addParams("xz1",intent.getStringExtra("1"))
                .addParams("zjd1",intent.getStringExtra("2"))
                .addParams("ygztzl",intent.getStringExtra("3"))
                .addParams("fgztzl",intent.getStringExtra("4"))
                .addParams("cda1",intent.getStringExtra("5"))
                .addParams("kdb1",intent.getStringExtra("6"))
                .addParams("zxlxz",intent.getStringExtra("7"))
                .addParams("bchhl",intent.getStringExtra("8"))
                .addParams("xz2",intent.getStringExtra("9"))
                .addParams("zjd2",intent.getStringExtra("10"))
                .addParams("ygzwzl",intent.getStringExtra("11"))
                .addParams("cda2",intent.getStringExtra("12"))
                .addParams("kdb2",intent.getStringExtra("13"))
                .addParams("fgzwzl",intent.getStringExtra("14"))
                .addParams("xzbj",intent.getStringExtra("15"))
                .addParams("gzwgs",intent.getStringExtra("16"))
                .addParams("jgj",intent.getStringExtra("17"))
                .addParams("zdhlzj",value_18.getText().toString().trim())
                .addParams("zdhlzl",value_19.getText().toString().trim())
                .addParams("cdhlzj",value_20.getText().toString().trim())
                .addParams("cdhlzl",value_21.getText().toString().trim())
                .addParams("xzjd",value_22.getText().toString().trim())
                .addParams("dwsj",value_23.getText().toString().trim())
                .addParams("cfjd",value_24.getText().toString().trim())
                .addParams("dwjd",value_25.getText().toString().trim())
                .addParams("detail",value_26.getText().toString().trim())
                .addParams("token",Sp.get("token","").toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("连接网络失败 ...");
                Log.e(getLocalClassName(), e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    // Success means status equal to 1. Any other value shows the server's info
                    // text and leaves the form open for another attempt.
                    if (json.optInt("status") == 1) {
                        showToast("已提交，请至“我的选型”查看");
                        startMain();
                    } else showToast(json.optString("info"));
                } catch (Exception e) {
                    showToast("数据解析失败 ...");
                    Log.e(getLocalClassName(),e.toString());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.select_img){
            select_img();
        }else if (v.getId() == R.id.submit){
            // Upload only when path names an existing file. A null path, or one that is no longer
            // a local file (such as the URL stored after an upload), goes straight to submit().
            if (path == null || !new File(path).exists()) submit(); else uploadFile();
        }
    }
    private void startMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK drops every activity in the task, so the form steps cannot be
        // reached with Back after a submission.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The request is queued before finish(). Its callbacks are empty, so both its result and
        // any failure are ignored.
        getIntegral();
        finish();
    }
    private void getIntegral(){
        OkHttpUtils.post().url("https://backend.example:803/api/jifen/getJfWay")
                .addParams("type", "3")
                .addParams("token", Sp.get("token", "").toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }
            @Override
            public void onResponse(String response, int id) {}
        });
    }
}
