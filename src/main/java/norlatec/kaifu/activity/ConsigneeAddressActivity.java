/*
 * Screen for editing the user's shipping address. onCreate prefills the recipient name and phone
 * from stored values. A city wheel picker fills the province, city and district fields, which save
 * later reads. On save the inputs are checked in order. The region and the detailed address are
 * joined into one string and posted with the user's other stored profile fields. On a success
 * status the edited values are stored and the screen closes.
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

/**
 * 收货地址
 */
public class ConsigneeAddressActivity extends BaseActivity {
    private EditText address_text;
    private EditText phone;
    private EditText name;
    /**
     * Created with the activity. It must be given the context through init before showCityPicker
     * is called.
     */
    private CityPickerView mPicker=new CityPickerView();
    private TextView tv;
    /**
     * Stays null until the picker reports a full selection. The save check relies on this.
     */
    private String mProvince;
    private String mCity;
    private String mDistrict;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prepares the picker with this activity before any click can open it.
        mPicker.init(this);
        setContentView(R.layout.activity_consignee_address);
        setTitle("收货地址");
        setOnBackClickListener();
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.address_select).setOnClickListener(this);
        tv = (TextView) findViewById(R.id.address);
        name = (EditText) findViewById(R.id.name);
        phone = (EditText) findViewById(R.id.phone);
        address_text = (EditText) findViewById(R.id.address_text);

        phone.setText(Sp.get("tel","").toString());
        name.setText(Sp.get("l_user","").toString());
    }

    @Override
    public void onClick(View view) {
        // Calls super first so that BaseActivity's back-button handling still runs.
        super.onClick(view);
        switch (view.getId()){
            case R.id.address_select:
                hideSoftInput(view);
                //城市选取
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
                mPicker.setConfig(cityConfig);
                mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
                    @Override
                    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                        // The three fields are stored together and only for a complete selection.
                        // A partial callback leaves the earlier choice unchanged.
                        if (province != null&&city!=null&&district!=null) {
                            mCity=city.getName();
                            mDistrict=district.getName();
                            mProvince=province.getName();
                            tv.setText(province.getName()+city.getName()+district.getName());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                mPicker.showCityPicker();
                break;
            case R.id.save:

                // Checking only mProvince is enough because the three region fields are always
                // assigned together.
                if (mProvince==null)
                    showToast("请选择地区");
                else if (name.length() == 0)
                    showToast("请输入收件人");
                else if (phone.length() == 0)
                    showToast("请输入联系电话");
                else if (address_text.length() == 0)
                    showToast("请输入详细地址");
                else {
                    final String l_user = name.getText().toString();
                    final String tel = phone.getText().toString();
                    final String cz_address = address_text.getText().toString();
                    save(l_user,tel,cz_address);
                }
                break;
        }
    }

    private void save(final String l_user, final String tel, final String cz_address){
        // Fields this screen does not edit are sent with their stored values alongside the edited
        // ones.
        OkHttpUtils.post().url("https://api.shop.example:803/api/user/update")
                .addParams("token", Sp.get("token","").toString())
                .addParams("detail",Sp.get("detail","").toString())
                .addParams("wechat",Sp.get("wechat","").toString())
                .addParams("qqnum",Sp.get("qqnum","").toString())
                .addParams("tel", tel)
                .addParams("l_user", l_user)
                .addParams("cz_address", mProvince+mCity+mDistrict+cz_address)
                .addParams("post_address", Sp.get("post_address","").toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(getLocalClassName(), e.toString());
                showToast("连接网络失败 ...");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    String info =  jsonObject.getString("info");
                    // getString throws if "status" or "info" is missing. The catch below then
                    // shows the parse-failure toast instead.
                    if (status.equals("1")) {
                        Sp.put("l_user",l_user);
                        Sp.put("tel",tel);
                        // Stores the same joined address that was sent, so the local copy matches
                        // the server's.
                        Sp.put("cz_address",mProvince+mCity+mDistrict+cz_address);
                        showToast("操作成功");
                        // The screen closes only on success. On failure it stays open with the
                        // server's message shown.
                        finish();
                    } else
                        showToast(info);
                } catch (Exception e) {
                    // JSON errors and any exception thrown inside the success branch end up here.
                    Log.e(getLocalClassName(), e.toString());
                    showToast("数据解释失败 ...");
                }
            }
        });
    }
}
