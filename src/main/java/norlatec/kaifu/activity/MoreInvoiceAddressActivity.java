/*
 * Loads a saved contact name, phone and address from the list2 object of the selectTicket response
 * into the form. The user picks province, city and district with a wheel picker, then the full
 * address is posted to addressadd. mProvince, mCity and mDistrict are shared between the load
 * callback, the picker listener and the save branch. Either of the first two sets all three
 * together, and saving is refused while mProvince is still null. A successful save closes the
 * screen.
 */
package norlatec.kaifu.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import norlatec.kaifu.R;
import norlatec.kaifu.util.Sp;

import okhttp3.Call;

import org.json.JSONObject;

public class MoreInvoiceAddressActivity extends BaseActivity {

    private EditText e1, e2, e4;
    private TextView tv;
    /**
     * The picker is created with the activity and initialised in onCreate, before any tap can open
     * it.
     */
    private CityPickerView mPicker = new CityPickerView();
    /**
     * The region parts are held separately so they can be sent as separate province, city and
     * district params; they stay null until a load or a pick fills them.
     */
    private String mProvince, mCity, mDistrict;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The picker gets this activity before the layout is set; it is only shown later, from
        // onClick.
        mPicker.init(this);
        setContentView(R.layout.activity_invoice_address);
        setTitle("开票地址");
        setOnBackClickListener();
        setOnCancelClickListener();
        findViewById(R.id.ok).setOnClickListener(this);
        // The region TextView is also the button that opens the picker, so tv and this click
        // target are the same view.
        findViewById(R.id.invoice_e3).setOnClickListener(this);
        e1 = (EditText) findViewById(R.id.invoice_e1);
        e2 = (EditText) findViewById(R.id.invoice_e2);
        e4 = (EditText) findViewById(R.id.invoice_e4);
        tv = (TextView) findViewById(R.id.invoice_e3);

        // Prefills the form from the server; a failure is only logged, leaving the fields empty
        // and mProvince null.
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
                        // If data or list2 is missing, optJSONObject returns null and the
                        // resulting exception lands in the catch below, which only logs it.
                        JSONObject json2 = json.optJSONObject("data").optJSONObject("list2");
                        e1.setText(json2.optString("name"));
                        e2.setText(json2.optString("phone"));
                        String address = json2.optString("address");
                        // The address is read as province, city and district separated by single
                        // spaces, then the detail part. Fewer than three parts makes the indexing
                        // below throw, and the catch logs it.
                        String[] list = address.split(" ");
                        mCity = list[1];
                        mDistrict = list[2];
                        mProvince = list[0];
                        tv.setText(mProvince + mCity + mDistrict);
                        // Skips the three region parts and their three separating spaces. For "P C
                        // D 12 Main St" that is 1+1+1+3 = 6, leaving "12 Main St" with its own
                        // spaces intact.
                        e4.setText(address.substring(list[0].length() + list[1].length() + list[2].length() + 3));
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
        // Fields are read before the id check. Only the detail address is trimmed, so a name or
        // phone made only of spaces counts as filled.
        String s1 = e1.getText().toString(), s2 = e2.getText().toString(), s4 = e4.getText().toString().trim();

        if (id == R.id.invoice_e3) {
            // A new config is built on each tap. The defaults set here only preselect the wheels;
            // they do not change mProvince until onSelected fires.
            CityConfig cityConfig = new CityConfig.Builder().build();
            cityConfig.setDefaultProvinceName("广东省");
            cityConfig.setDefaultCityName("广州市");
            cityConfig.setDefaultDistrict("天河区");
            cityConfig.setConfirmTextColorStr("#069cf1");
            cityConfig.setConfirmTextSize(14);
            cityConfig.setCancelTextColorStr("#989898");
            cityConfig.setCancelTextSize(14);
            cityConfig.setTitleTextColorStr("#383838");
            cityConfig.setTitleTextSize(16);
            mPicker.setConfig(cityConfig);//设置属性
            mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                @Override
                public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                    // A partial selection is ignored, which keeps the previous region values and
                    // label.
                    if (province != null && city != null && district != null) {
                        mCity = city.getName();
                        mDistrict = district.getName();
                        mProvince = province.getName();
                        tv.setText(province.getName() + city.getName() + district.getName());
                    }
                }

                @Override
                public void onCancel() {

                }
            });//监听
            mPicker.showCityPicker();//显示选择器
        } else if (id == R.id.ok) {
            // Checks run in form order, and only the first missing item is reported. The region
            // check tests mProvince alone, relying on mCity and mDistrict always being set
            // together with it.
            if (s1.length() == 0)
                showToast("请输入联系人名字");
            else if (s2.length() == 0)
                showToast("请输入联系人电话");
            else if (mProvince == null)
                showToast("请选择所在地区");
            else if (s4.length() == 0)
                showToast("请输入详细地址");
            else {
                // Posts each region part separately along with the trimmed detail address. Status
                // 1 closes the activity; anything else shows the server's info text and keeps the
                // form open.
                OkHttpUtils.post().url("https://api.example:803/api/user/addressadd").addParams("token", Sp.get("token", "").toString()).addParams("name", s1).addParams("phone", s2).addParams("province", mProvince).addParams("city", mCity).addParams("district", mDistrict).addParams("address", s4).build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("invoiceAddress", e.toString());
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
                            Log.e("invoiceAddress", e.toString());
                            showToast("数据解析失败 ...");
                        }
                    }
                });
            }
        }
    }

}
