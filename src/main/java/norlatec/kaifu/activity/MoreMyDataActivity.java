/*
 * Shows the user's profile fields and avatar, refreshing them in onStart from values read through
 * Sp, and uploads a new avatar. Tapping the image calls select_img. The path arrives through
 * PickPath and goes to uploadImg, which posts the file behind a progress dialog. On success the
 * returned path is stored under "image" and the avatar is reloaded. The modify button opens
 * MoreMyDataModifyActivity, and the values it saves appear here when onStart runs again.
 */
package norlatec.kaifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import norlatec.kaifu.R;
import norlatec.kaifu.dialog.Dialog;
import norlatec.kaifu.tools.Img;
import norlatec.kaifu.util.Sp;

import java.io.File;

import okhttp3.Call;

import org.json.JSONObject;

public class MoreMyDataActivity extends BaseActivity {

    private ImageView img;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_data);
        setOnBackClickListener();
        findViewById(R.id.modify).setOnClickListener(this);
        img = (ImageView) findViewById(R.id.img);
        img.setOnClickListener(this);
    }

    @Override
    public void PickPath(int requestCode, String path) {
        uploadImg(path);
    }

    /**
     * 上传图片
     */
    private void uploadImg(String path) {

        File file=new File(path);
        // The dialog is final so the callbacks can close it. It is made non-cancelable so it stays
        // up until onError or onResponse cancels it.
        final Dialog.Progress dialog = new Dialog.Progress(this);
        dialog.show();
        dialog.setCancelable(false);

        // A multipart post with the file under the "image" field and the token as a form param.
        OkHttpUtils.post()
                .url("https://api.example:803/api/user/headpic")
                .addFile("image", file.getName(), file)
                .addParams("token", Sp.get("token", "").toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        dialog.cancel();
                        showToast("上传文件失败 ...");
                        Log.e(getLocalClassName(), e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Closes the dialog before parsing, so it goes away even when the response
                        // cannot be read.
                        dialog.cancel();
                        try {
                            JSONObject json=new JSONObject(response);
                            if(json.optInt("status")==1){
                                // The returned data is stored under "image" so that onStart loads
                                // the same avatar on later visits.
                                Sp.put("image", json.optString("data"));
                                Img.Circular(MoreMyDataActivity.this, "https://api.example:803/" + json.optString("data"), img, 60, 60);
                                showToast("操作成功");
                            }else
                                showToast(json.optString("info"));
                        }catch (Exception e){
                            showToast("数据解释失败 ...");
                            Log.e(getLocalClassName(), e.toString());
                        }
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        // The max and position are cast from long and float to int.
                        dialog.progress.setMax((int) total);
                        dialog.progress.setProgress((int) progress);
                        // The label shows progress divided by total times 100, truncated: progress
                        // 512 with total 2048 gives "25/100 %".
                        dialog.num.setText((int)(progress/total*100)+"/100 %");
                    }
                });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.modify)
            startActivity(new Intent(this, MoreMyDataModifyActivity.class));
        else if (v.getId() == R.id.img) {
            select_img();
        }
    }

    @Override
    protected void onStart() {
        // Runs each time the screen becomes visible, so values written under these keys by the
        // modify screen show up on return.
        super.onStart();
        ((TextView) findViewById(R.id.name)).setText(Sp.get("user_name", "").toString());
        ((TextView) findViewById(R.id.company)).setText(Sp.get("detail", "").toString());
        ((TextView) findViewById(R.id.contact)).setText(Sp.get("l_user", "").toString());
        ((TextView) findViewById(R.id.wechat)).setText(Sp.get("wechat", "").toString());
        ((TextView) findViewById(R.id.qq)).setText(Sp.get("qqnum", "").toString());
        ((TextView) findViewById(R.id.phone)).setText(Sp.get("tel", "").toString());
        ((TextView) findViewById(R.id.cz_address)).setText(Sp.get("cz_address", "").toString());
        ((TextView) findViewById(R.id.email)).setText(Sp.get("post_address", "").toString());
        // The avatar loads only when an image path is stored. Backslashes become forward slashes
        // before the path is appended to the base URL, so a\b.png becomes a/b.png.
        if (Sp.get("image", "").toString().length() > 0) {
            Img.Circular(this, "https://api.example:803/"+Sp.get("image","").toString().replace("\\","/"), img, 60, 60);
        }
    }

}
