/*
 * Displays one points-mall product from its intent extras. When the product's cost is set and the
 * balance covers it, the same intent is forwarded to the cash screen.
 */
package norlatec.kaifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import norlatec.kaifu.R;

/**
 * 积分商品详情
 */
public class IntegralProductDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_product_details);
        setTitle("商品详情");
        setOnBackClickListener();

        Intent intent = getIntent();

        ((TextView) findViewById(R.id.details_title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.details_body)).setText(intent.getStringExtra("content"));
        ((TextView) findViewById(R.id.num)).setText(intent.getIntExtra("num", 0) + "积分");
        Glide.with(this).load("https://shop.example:803/" + intent.getStringExtra("url")).into((ImageView) findViewById(R.id.img));

        findViewById(R.id.submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.submit:
                // A cost of 0 also covers a missing num extra, so it is rejected before the
                // balance check.
                if (getIntent().getIntExtra("num", 0) == 0){
                    showToast("产品参数错误");
                } else if (getIntent().getIntExtra("money", 0) < getIntent().getIntExtra("num", 0)){
                    showToast("您的积分不够");
                } else {
                    // Reusing the received intent with a new target class passes every extra on
                    // unchanged (id, title, url, num, money, content).
                    Intent intent = getIntent();
                    intent.setClass(this, IntegralCashActivity.class);

                    startActivity(intent);
                }
                break;
        }
    }
}
