/*
 * Last step of the hollow turret form: it collects seven more fields and an optional photo, then
 * posts everything to the xzzkt endpoint. The post carries extras "1" to "17" gathered by the two
 * earlier steps, sent untrimmed, and the trimmed values 18 to 24 of this screen. As in the
 * electric actuator screen, an existing local photo is uploaded first and its returned URL
 * replaces path before submit runs. Success clears the task to MainActivity and sends a points
 * request. value_19 is chosen from a two-item dialog.
 */
package norlatec.kaifu.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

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

public class HollowTurret3Activity extends BaseActivity {
    private TextView value_19;
    private EditText value_18, value_20, value_21, value_22, value_23, value_24;
    private ImageView img;
    /**
     * Starts as null and holds the picked local file path, then the uploaded image URL once the
     * upload succeeds; submit sends an empty string while it is null.
     */
    private String path;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hollow_turret3);
        setTitle(getIntent().getStringExtra("title"));
        setOnBackClickListener();

        findViewById(R.id.submit).setOnClickListener(this);
        // Tapping value_19 opens the option dialog instead of a keyboard, so its text can only
        // come from the list.
        findViewById(R.id.value_19).setOnClickListener(this);
        findViewById(R.id.select_img).setOnClickListener(this);

        // The same view serves as the picker button and as the preview of the chosen image.
        img = (ImageView) findViewById(R.id.select_img);
        value_18 = (EditText) findViewById(R.id.value_18);
        value_19 = (TextView) findViewById(R.id.value_19);
        value_20 = (EditText) findViewById(R.id.value_20);
        value_21 = (EditText) findViewById(R.id.value_21);
        value_22 = (EditText) findViewById(R.id.value_22);
        value_23 = (EditText) findViewById(R.id.value_23);
        value_24 = (EditText) findViewById(R.id.value_24);
    }

    /**
     * Lists the options in a dialog; choosing one closes it and puts list[position] into tv.
     */
    private void showDialog(final String[] list, final TextView tv) {
        final Dialog.Item item = new Dialog.Item(this);
        item.create();
        item.show();
        item.listView.setAdapter(new Dialog.ItemAdapter(list));
        item.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                item.cancel();
                tv.setText(list[position]);
            }
        });
    }

    @Override
    public void PickPath(int requestCode, String path) {
        this.path = path;
        // Decodes a reduced bitmap bounded by the screen width in both directions for the preview;
        // the full file stays at path for the upload.
        img.setImageBitmap(Util.compressBitmap(path, Util.getWidth(this), Util.getWidth(this)));
    }

    private void uploadFile() {
        final Dialog.Progress dialog = new Dialog.Progress(this);
        dialog.show();
        // The dialog is not cancelable by the user and closes only from onError or onResponse.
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
                    // This reply is read through code, msg and data.url. A missing code reads as 0
                    // and fails; a missing data object gives null, and the exception that follows
                    // goes to the catch.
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
                // Example: progress 300 of total 1200 gives 0.25 * 100 = 25, shown as "25/100 %";
                // the bar uses the same two numbers cast to int.
                dialog.num.setText((int) (progress / total * 100) + "/100 %");
            }
        });
    }

    /**
     * Extras 1 to 17 are read as stored by the previous steps, without trimming, while fields 18
     * to 24 are trimmed here; the token comes from Sp with an empty default.
     */
    private void submit() {
        Intent intent = getIntent();
        OkHttpUtils.post().url("https://shop.example:803/api/goods/xzzkt")
                .addParams("image", path == null ? "" : path)
                .addParams("gztxz", intent.getStringExtra("1"))
                .addParams("zjd1", intent.getStringExtra("2"))
                .addParams("ygztzl", intent.getStringExtra("3"))
                .addParams("cda1", intent.getStringExtra("4"))
                .addParams("kdb1", intent.getStringExtra("5"))
                .addParams("fgztzl", intent.getStringExtra("6"))
                .addParams("zxxzz", intent.getStringExtra("7"))
                .addParams("zxxzzjl", intent.getStringExtra("8"))
                .addParams("gzwxz", intent.getStringExtra("9"))
                .addParams("zjd2", intent.getStringExtra("10"))
                .addParams("ygzwzl", intent.getStringExtra("11"))
                .addParams("cda2", intent.getStringExtra("12"))
                .addParams("kdb2", intent.getStringExtra("13"))
                .addParams("fgzwzl", intent.getStringExtra("14"))
                .addParams("xzbj", intent.getStringExtra("15"))
                .addParams("gzwgs", intent.getStringExtra("16"))
                .addParams("jgj", intent.getStringExtra("17"))
                .addParams("zkzj", value_18.getText().toString().trim())
                .addParams("fsyq", value_19.getText().toString().trim())
                .addParams("xzjd", value_20.getText().toString().trim())
                .addParams("dwsj", value_21.getText().toString().trim())
                .addParams("cfjd", value_22.getText().toString().trim())
                .addParams("dwjd", value_23.getText().toString().trim())
                .addParams("detail", value_24.getText().toString().trim())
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
                    // Success is status 1; anything else, including a missing status read as 0,
                    // shows info and leaves the form open.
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
                // Uploads only when path names an existing file. A null path, or a URL left by an
                // earlier successful upload, goes straight to submit, so retrying after a failed
                // submit does not upload again.
                if (path == null || !new File(path).exists()) {
                    submit();
                } else {
                    uploadFile();
                }
                break;
            case R.id.select_img:
                select_img();
                break;
            case R.id.value_19:
                // The dialog offers either no waterproofing needed or IP65.
                String[] list = {"无需防水", "IP65"};
                showDialog(list, value_19);
                break;
        }
    }

    private void startMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task removes all three form steps, so pressing back cannot return to them.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // The request is fired before finish and its result is ignored by the empty callbacks.
        getIntegral();
        finish();
    }

    private void getIntegral() {
        // Sends the same type "3" request as ElectricActuator2Activity does after its own
        // submission.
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
