/*
 * An edit form for the profile values that MoreMyDataActivity shows. onStart fills the fields from
 * Sp once, the ok button posts all seven values to the update endpoint, and cancel goes back
 * without saving. Only after the server answers with status 1 are the values written back under
 * the keys they were read from, so the profile screen shows them when it restarts. Keys and params
 * share the same names: detail, l_user, wechat, qqnum, tel, cz_address and post_address.
 */
package norlatec.kaifu.activity;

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

public class MoreMyDataModifyActivity extends BaseActivity {

    private EditText Company, Contact, Wechat, Qq, Phone,
            Cz_address, Email;
    /**
     * Set by the first onStart, so later restarts of this instance do not overwrite what the user
     * has typed.
     */
    private boolean filled;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_data_modify);
        setTitle("修改资料");
        setOnBackClickListener();
        Company = (EditText) findViewById(R.id.company);
        Contact = (EditText) findViewById(R.id.contact);
        Wechat = (EditText) findViewById(R.id.wechat);
        Qq = (EditText) findViewById(R.id.qq);
        Phone = (EditText) findViewById(R.id.phone);
        Cz_address = (EditText) findViewById(R.id.cz_address);
        Email = (EditText) findViewById(R.id.email);
        // The fields are looked up here, before onStart fills them.
        findViewById(R.id.ok).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Cancel leaves through the normal back handling and discards the edits.
        if (id == R.id.cancel)
            super.onBackPressed();
        else if (id == R.id.ok) {

            // Nothing is validated: empty fields are sent as empty strings and, on success, stored
            // as empty values.
            OkHttpUtils.post().url("https://api.example:803/api/user/update").addParams("token", Sp.get("token", "").toString()).addParams("detail", Company.getText().toString()).addParams("l_user", Contact.getText().toString()).addParams("wechat", Wechat.getText().toString()).addParams("qqnum", Qq.getText().toString()).addParams("tel", Phone.getText().toString()).addParams("cz_address", Cz_address.getText().toString()).addParams("post_address", Email.getText().toString()).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    Log.e(getLocalClassName(), e.toString());
                    showToast("网络连接失败 ...");
                }

                @Override
                public void onResponse(String response, int id) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.optInt("status") == 1) {
                            // The values are read again from the fields when the response arrives,
                            // then stored under the same keys that onStart and MoreMyDataActivity
                            // read.
                            Sp.put("detail", Company.getText().toString());
                            Sp.put("l_user", Contact.getText().toString());
                            Sp.put("wechat", Wechat.getText().toString());
                            Sp.put("qqnum", Qq.getText().toString());
                            Sp.put("tel", Phone.getText().toString());
                            Sp.put("cz_address", Cz_address.getText().toString());
                            Sp.put("post_address", Email.getText().toString());
                            showToast("修改成功");
                            finish();
                        } else
                            showToast(json.optString("info"));
                    } catch (Exception e) {
                        Log.e(getLocalClassName(), e.toString());
                        showToast("数据解析失败 ...");
                    }
                }
            });
        }

    }

    @Override
    protected void onStart() {
        // Fills the seven editable fields and the read-only name from the keys the profile screen
        // shows; user_name is displayed but never sent by the update.
        super.onStart();
        if (filled) return; // 只在首次显示时填入，返回时保留未保存的修改
        filled = true;
        ((EditText) findViewById(R.id.company)).setText(Sp.get("detail", "").toString());
        ((EditText) findViewById(R.id.contact)).setText(Sp.get("l_user", "").toString());
        ((EditText) findViewById(R.id.wechat)).setText(Sp.get("wechat", "").toString());
        ((EditText) findViewById(R.id.qq)).setText(Sp.get("qqnum", "").toString());
        ((EditText) findViewById(R.id.phone)).setText(Sp.get("tel", "").toString());
        ((EditText) findViewById(R.id.cz_address)).setText(Sp.get("cz_address", "").toString());
        ((EditText) findViewById(R.id.email)).setText(Sp.get("post_address", "").toString());
        ((TextView) findViewById(R.id.name)).setText(Sp.get("user_name", "").toString());
    }

}
