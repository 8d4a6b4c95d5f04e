/*
 * Lets the user choose how many units of one points-mall item to redeem, then submits the order.
 * Item data arrives as intent extras: id, title, image url, per-unit cost "num" and balance
 * "money". The plus and minus buttons change count within the balance, and every click refreshes
 * the quantity and total-cost labels. The consignee name, phone and address are read from Sp on
 * each start and read again when the order is posted, so the values in Sp at submit time are the
 * ones sent.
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
import norlatec.kaifu.tools.Img;
import norlatec.kaifu.util.Sp;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 积分兑现
 */
public class IntegralCashActivity extends BaseActivity {

    private TextView tv_count, tv_money;
    /**
     * num is the points cost of one unit and money is the user's available balance; both default
     * to 0 when the extra is absent.
     */
    private int num, money;

    /**
     * Quantity being redeemed; it starts at 1 and the subtract button never takes it below 1.
     */
    private int count = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_cash);
        setTitle("积分兑现");
        setOnBackClickListener();

        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.address_select).setOnClickListener(this);
        findViewById(R.id.subtract).setOnClickListener(this);
        findViewById(R.id.plus).setOnClickListener(this);

        Intent intent = getIntent();
        num = intent.getIntExtra("num", 0);
        money = intent.getIntExtra("money", 0);

        tv_count = (TextView) findViewById(R.id.count); // 数量
        tv_money = (TextView) findViewById(R.id.money); // 消耗的积分
        // The total starts at one unit's cost because count starts at 1.
        tv_money.setText(num + "积分");

        ((TextView) findViewById(R.id.num)).setText(num +"积分");
        ((TextView) findViewById(R.id.text)).setText(intent.getStringExtra("title"));

        Img.CornerRadius(this, "https://shop.example:803/"+intent.getStringExtra("url"), (ImageView) findViewById(R.id.img), 5);
    }

    @Override
    protected void onStart() {
        // Reading Sp here rather than in onCreate refreshes the address block each time the screen
        // comes back to the foreground, for example after the address screen closes.
        super.onStart();
        ((TextView) findViewById(R.id.address)).setText(Sp.get("cz_address","").toString());
        ((TextView) findViewById(R.id.address_phone)).setText(Sp.get("tel","").toString());
        ((TextView) findViewById(R.id.address_name)).setText(Sp.get("l_user","").toString());
    }

    /**
     * Posts the item id from the extras, the current count and the consignee fields from Sp;
     * status 1 shows success and closes the screen, and any other status shows the server's info
     * text.
     */
    private void Cash(final Intent intent){
        OkHttpUtils.post().url("https://shop.example:803/api/jifen/submitExShop")
                .addParams("token", Sp.get("token","").toString())
                .addParams("spid", intent.getIntExtra("id", 0) + "")
                .addParams("spnum", count + "")
                .addParams("user_name", Sp.get("l_user","").toString())
                .addParams("tel", Sp.get("tel","").toString())
                .addParams("cz_address", Sp.get("cz_address","").toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络连接失败 ...");
                Log.e(getLocalClassName(), e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("status") == 1){
                        showToast("兑现成功");
                        IntegralCashActivity.this.finish();
                    } else {
                        showToast(json.optString("info"));
                    }

                } catch (Exception e){
                    showToast("数据解析失败 ..." + response);
                    Log.e(getLocalClassName(), e.toString());
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.plus:
                // The next unit is allowed only if the new total still fits the balance: with num
                // 200 and money 500, going from 1 to 2 (400) is accepted, but going from 2 to 3
                // (600) shows the not-enough toast.
                if ( (count + 1) * num <= money ) {
                    count = count + 1;
                } else {
                    showToast("积分不够");
                }
                break;
            case R.id.subtract:
                if (count > 1){
                    count = count - 1;
                }
                break;
            case R.id.address_select:
                startActivity(new Intent(this, ConsigneeAddressActivity.class));
                break;
            case R.id.submit:

                Cash(getIntent());
                break;
        }

        // Runs after every click, including submit and address select; String.valueOf keeps
        // setText from treating the int as a resource id.
        tv_count.setText(String.valueOf(count));
        tv_money.setText(count * num + "积分");
    }
}
