/*
 * Final step of an electric actuator selection form: it collects nine more text fields and an
 * optional photo, then posts them to the xdg endpoint together with extras "1" to "4" of the
 * launching intent. If the chosen photo still exists as a local file, uploadFile sends it first.
 * On success it swaps path for the returned URL and calls submit; otherwise submit runs directly.
 * A successful submission clears the task, opens MainActivity, fires a points request and finishes
 * this screen. The path field is the state that PickPath, uploadFile, submit and onClick share.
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

public class ElectricActuator2Activity extends BaseActivity {
    private ImageView img;
    private EditText value_5, value_6, value_7, value_8, value_9, value_10, value_11, value_12, value_13;
    /**
     * Holds the local file path set by PickPath, which a successful upload replaces with the
     * server URL; while it is null, submit sends an empty image parameter.
     */
    private String path;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_electric_actuator2);
        setTitle(getIntent().getStringExtra("title"));
        setOnBackClickListener();

        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.select_img).setOnClickListener(this);

        // The select_img view is both the picker button and the preview target, so a picked image
        // replaces what the button shows.
        img = (ImageView) findViewById(R.id.select_img);
        value_5 = (EditText) findViewById(R.id.value_5);
        value_6 = (EditText) findViewById(R.id.value_6);
        value_7 = (EditText) findViewById(R.id.value_7);
        value_8 = (EditText) findViewById(R.id.value_8);
        value_9 = (EditText) findViewById(R.id.value_9);
        value_10 = (EditText) findViewById(R.id.value_10);
        value_11 = (EditText) findViewById(R.id.value_11);
        value_12 = (EditText) findViewById(R.id.value_12);
        value_13 = (EditText) findViewById(R.id.value_13);

    }

    @Override
    public void PickPath(int requestCode, String path) {
        this.path = path;
        // Scales the picked file down before showing it, using the screen width as both the width
        // and the height bound.
        img.setImageBitmap(Util.compressBitmap(path, Util.getWidth(this), Util.getWidth(this)));
    }

    private void uploadFile() {
        final Dialog.Progress dialog = new Dialog.Progress(this);
        dialog.show();
        // The user cannot dismiss the dialog; onError and onResponse both cancel it, so it stays
        // up for the whole request.
        dialog.setCancelable(false);
        OkHttpUtils.post().url("https://shop.example:803/api/goods/fileUpload")
                .addFile("file", getPhotoName(), new File(path))
                .build().execute(new StringCallback() {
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
                    // The upload reply uses code and msg, not the status and info that submit
                    // reads. A missing code gives 0 and takes the failure branch; a reply without
                    // a data object makes optJSONObject return null, and the exception that
                    // follows lands in the catch below.
                    JSONObject json = new JSONObject(response);
                    int state = json.optInt("code");
                    if (state == 1) {
                        // Replace the local path with the uploaded image URL before submitting
                        path = json.optJSONObject("data").optString("url");
                        submit();
                    } else {
                        showToast(json.optString("msg"));
                    }
                } catch (Exception e) {
                    showToast("数据解释失败 ...");
                    Log.e(getLocalClassName(), e.toString());
                }
            }

            @Override
            public void inProgress(float progress, long total, int id) {
                dialog.progress.setMax((int) total);
                dialog.progress.setProgress((int) progress);
                // The division is done in float, so it is not truncated until the cast: 512 of
                // 2048 gives 0.25 * 100 = 25, shown as "25/100 %".
                dialog.num.setText((int) (progress / total * 100) + "/100 %");
            }
        });
    }

    /**
     * Extras 1 to 4 come from the launching intent, values 5 to 13 are the trimmed field texts,
     * and the token is read from Sp with an empty default.
     */
    private void submit() {
        Intent intent = getIntent();
        OkHttpUtils.post().url("https://shop.example:803/api/goods/xdg")
                .addParams("image", path == null ? "" : path)
                .addParams("azfs", intent.getStringExtra("1"))
                .addParams("tdfz", intent.getStringExtra("2"))
                .addParams("tlyq", intent.getStringExtra("3"))
                .addParams("yxxc", intent.getStringExtra("4"))
                .addParams("ydsd", value_5.getText().toString().trim())
                .addParams("jjssj", value_6.getText().toString().trim())
                .addParams("yxtzjd", value_7.getText().toString().trim())
                .addParams("ydjl", value_8.getText().toString().trim())
                .addParams("dwsj", value_9.getText().toString().trim())
                .addParams("ydtzjd", value_10.getText().toString().trim())
                .addParams("detail", value_11.getText().toString().trim())
                .addParams("yxpl", value_12.getText().toString().trim())
                .addParams("ydpl", value_13.getText().toString().trim())
                .addParams("token", Sp.get("token", "").toString())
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
                    // Only status 1 counts as success; any other value, including 0 for a missing
                    // field, shows the server's info text and keeps the user on this screen.
                    int state = json.optInt("status");
                    if (state == 1) {
                        showToast("已提交，请至“我的选型”查看");
                        startMain();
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

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit:
                // A null path means no image was picked. After a successful upload, path holds a
                // URL that is not an existing file, so a second tap resubmits without uploading
                // again.
                if (path == null || !new File(path).exists()) {
                    submit();
                } else {
                    uploadFile();
                }
                break;
            case R.id.select_img:
                select_img();
                break;
        }
    }

    private void startMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity of the task, including the earlier form
        // steps, so pressing back in MainActivity cannot return to the form.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The points request starts before finish. Its callbacks are empty, so neither success nor
        // failure is shown or changes anything here.
        getIntegral();
        finish();
    }

    private void getIntegral() {
        OkHttpUtils.post().url("https://shop.example:803/api/jifen/getJfWay")
                .addParams("type", "3")
                .addParams("token", Sp.get("token", "").toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(String response, int id) {
            }
        });
    }

}
