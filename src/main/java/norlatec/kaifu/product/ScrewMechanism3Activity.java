/*
 * Final step of the screw-mechanism form: it collects eleven more fields and an optional picture
 * and posts the whole form to the server. The incoming Intent supplies keys "1" to "8" from the
 * earlier steps, and submit() sends them together with fields 9 to 19. A picked file that still
 * exists on disk is uploaded first; its returned URL replaces path, and submit() is then called
 * from the upload callback. After a successful submit, MainActivity is started in a cleared task
 * and a getJfWay request is fired with its reply ignored.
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

public class ScrewMechanism3Activity extends BaseActivity{
    private EditText value_9,value_11,value_13,value_15,value_16,value_17,value_18;
    private EditText value_10,value_12,value_14,value_19;
    /**
     * Local file path of the picked picture until an upload succeeds, afterwards the server URL.
     * When null, submit() sends an empty image value.
     */
    private String path;
    private ImageView img;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screw_mechanism3);
        setTitle(getIntent().getStringExtra("title"));
        setOnBackClickListener();
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.select_img).setOnClickListener(this);
        img = (ImageView) findViewById(R.id.select_img);
        value_9 = (EditText) findViewById(R.id.value_9);
        value_10 = (EditText) findViewById(R.id.value_10);
        value_11 = (EditText) findViewById(R.id.value_11);
        value_12 = (EditText) findViewById(R.id.value_12);
        value_13 = (EditText) findViewById(R.id.value_13);
        value_14 = (EditText) findViewById(R.id.value_14);
        value_15 = (EditText) findViewById(R.id.value_15);
        value_16 = (EditText) findViewById(R.id.value_16);
        value_17 = (EditText) findViewById(R.id.value_17);
        value_18 = (EditText) findViewById(R.id.value_18);
        value_19 = (EditText) findViewById(R.id.value_19);
    }
    @Override
    public void PickPath(int requestCode, String path) {
        this.path = path;
        img.setImageBitmap(Util.compressBitmap(path,Util.getWidth(this),Util.getWidth(this)));
    }
    private void uploadFile(){
        final Dialog.Progress dialog = new Dialog.Progress(this);
        dialog.show();
        // The progress dialog is not cancelable by the user. The error and response callbacks
        // close it, while inProgress only updates it.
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
                    // This reply is checked through "code" and "msg", whereas submit() checks
                    // "status" and "info". A missing "data" object throws here and falls into the
                    // parse-failure toast without submitting.
                    if (json.optInt("code") == 1) {
                        // After this swap, path no longer names a local file. A later tap on
                        // submit therefore skips the upload and resends the URL, as onClick tests
                        // File.exists().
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
                // Shown percent is progress divided by total, times 100, truncated: 300 of 1200
                // bytes gives 0.25, displayed as "25/100 %".
                dialog.num.setText((int) ((progress / total) * 100)+"/100 %");
            }
        });
    }
    private void submit(){
        // Parameters for keys "1" to "8" are read from the Intent passed along by the earlier
        // steps. Fields 9 to 19 are trimmed here, whereas those steps stored their text untrimmed.
        Intent intent = getIntent();
        OkHttpUtils.post().url("https://backend.example:803/api/goods/sgjg")
                .addParams("image",path==null?"":path)
                .addParams("byzl",intent.getStringExtra("1"))
                .addParams("dgmc",intent.getStringExtra("2"))
                .addParams("wbl",intent.getStringExtra("3"))
                .addParams("jgj",intent.getStringExtra("4"))
                .addParams("sglx",intent.getStringExtra("5"))
                .addParams("sgzj",intent.getStringExtra("6"))
                .addParams("sgcd",intent.getStringExtra("7"))
                .addParams("dc",intent.getStringExtra("8"))
                .addParams("hlzj",value_9.getText().toString().trim())
                .addParams("hlzl",value_10.getText().toString().trim())
                .addParams("chlzj",value_11.getText().toString().trim())
                .addParams("chlzl",value_12.getText().toString().trim())
                .addParams("jjs",value_13.getText().toString().trim())
                .addParams("zdsd",value_14.getText().toString().trim())
                .addParams("tzsd",value_15.getText().toString().trim())
                .addParams("ydjl",value_16.getText().toString().trim())
                .addParams("dwsj",value_17.getText().toString().trim())
                .addParams("tzjd",value_18.getText().toString().trim())
                .addParams("detail",value_19.getText().toString().trim())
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
                    // Only status 1 counts as accepted. Otherwise the server's info text is shown
                    // and the form stays open for resubmission.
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
            // A null path, or one that does not exist as a file (for example the stored URL after
            // an upload), is submitted directly; only an existing local file triggers
            // uploadFile().
            if (path == null || !new File(path).exists()) submit(); else uploadFile();
        }
    }
    private void startMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task removes all three form steps, so Back cannot return to them after
        // submitting.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // Queued just before finish(). Both callbacks are empty, so the outcome of this request
        // has no effect.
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
