/*
 * Loads company invoice details from the list1 object of the selectTicket response into six text
 * fields and a pair of invoice-type radio buttons, then posts the edited values to ticketadd. The
 * radio choice maps to and from one of two fixed type labels. On load this is a substring match
 * against the server's type; on save it depends on whether the first button is checked. All six
 * fields must be non-empty before the request is sent, and a successful save closes the screen.
 */
package norlatec.kaifu.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import norlatec.kaifu.R;
import norlatec.kaifu.util.Sp;

import okhttp3.Call;

import org.json.JSONObject;

public class MoreInvoiceDataActivity extends BaseActivity {

    private EditText e1, e2, e3, e4, e5, e6;
    /**
     * Only the first radio button is kept as a field; the save branch treats "not checked" as the
     * second type.
     */
    private RadioButton b1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_data);
        setTitle("开票资料");
        setOnBackClickListener();
        setOnCancelClickListener();
        findViewById(R.id.ok).setOnClickListener(this);
        e1 = (EditText) findViewById(R.id.invoice_e1);
        e2 = (EditText) findViewById(R.id.invoice_e2);
        e3 = (EditText) findViewById(R.id.invoice_e3);
        e4 = (EditText) findViewById(R.id.invoice_e4);
        e5 = (EditText) findViewById(R.id.invoice_e5);
        e6 = (EditText) findViewById(R.id.invoice_e6);
        b1 = (RadioButton) findViewById(R.id.invoice_r1);

        // Prefill errors are only logged, and the fields keep whatever the layout shows.
        OkHttpUtils.post().url("https://api.example:803/api/order/selectTicket").addParams("token", Sp.get("token", "").toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(getLocalClassName(), e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("status") == 1) {
                        // If data or list1 is absent, the null result throws and the catch logs it
                        // without touching the rest of the form.
                        JSONObject json2 = json.optJSONObject("data").optJSONObject("list1");
                        e1.setText(json2.optString("company"));
                        e2.setText(json2.optString("duty"));
                        e3.setText(json2.optString("address"));
                        e4.setText(json2.optString("tel"));
                        e5.setText(json2.optString("bank"));
                        e6.setText(json2.optString("account"));
                        String type = json2.optString("type");
                        // A blank type leaves the radios as the layout set them. Otherwise the
                        // test is whether a fixed label contains the server value, so partial
                        // values match: "专用" checks the first button and "普通" the second. A value
                        // found in both labels, such as "增值税", always takes the first branch.
                        if (type.trim().length() > 0)
                            if ("增值税专用发票".contains(type.trim()))
                                ((RadioButton) findViewById(R.id.invoice_r1)).setChecked(true);
                            else if ("增值税普通发票".contains(type.trim()))
                                ((RadioButton) findViewById(R.id.invoice_r2)).setChecked(true);
                    } else
                        Log.d(getLocalClassName(), json.optString("info"));
                } catch (Exception e) {
                    Log.e(getLocalClassName(), e.toString());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The type is derived from b1 alone on every click, before the id check: checked sends the
        // first label, and any other state sends the second.
        String s1 = e1.getText().toString(), s2 = e2.getText().toString(), s3 = e3.getText().toString(), s4 = e4.getText().toString(), s5 = e5.getText().toString(), s6 = e6.getText().toString(), type;
        if (b1.isChecked())
            type = "增值税专用发票";
        else
            type = "增值税普通发票";

        if (id == R.id.ok) {
            // Fields are not trimmed, so a value made only of spaces passes these checks.
            if (s1.length() == 0)
                showToast("请填写开票公司");
            else if (s2.length() == 0)
                showToast("请填写税号");
            else if (s3.length() == 0)
                showToast("请填写地址");
            else if (s4.length() == 0)
                showToast("请填写电话");
            else if (s5.length() == 0)
                showToast("请填写开户行");
            else if (s6.length() == 0)
                showToast("请填写银行账号");
            else {
                // Sends all six fields plus the type label. Status 1 shows a success toast and
                // finishes; otherwise the server's info text is shown and the form stays open.
                OkHttpUtils.post().url("https://api.example:803/api/user/ticketadd").addParams("token", Sp.get("token", "").toString()).addParams("company", s1).addParams("duty", s2).addParams("address", s3).addParams("tel", s4).addParams("bank", s5).addParams("account", s6).addParams("type", type).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("invoiceData", e.toString());
                        showToast("连接网络失败 ...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.optInt("status") == 1) {
                                showToast("操作成功");
                                finish();
                            } else
                                showToast(json.optString("info"));
                        } catch (Exception e) {
                            Log.e("invoiceData", e.toString());
                            showToast("数据解析失败 ...");
                        }
                    }
                });
            }
        }
    }

}
