/*
 * Second step of the hollow turret form: it adds nine more field values as extras "9" to "17" to
 * the intent it was started with and forwards that intent to HollowTurret3Activity. That intent
 * already holds extras "1" to "8" and the title from the first step, so the third step receives
 * all seventeen values plus the title.
 */
package norlatec.kaifu.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import norlatec.kaifu.R;
import norlatec.kaifu.activity.BaseActivity;

public class HollowTurret2Activity extends BaseActivity {
    private TextView value_9;
    private EditText value_10, value_11, value_12, value_13, value_14, value_15, value_16, value_17;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hollow_turret2);
        setTitle(getIntent().getStringExtra("title"));
        setOnBackClickListener();

        findViewById(R.id.submit).setOnClickListener(this);

        value_9 = (TextView) findViewById(R.id.value_9);
        value_10 = (EditText) findViewById(R.id.value_10);
        value_11 = (EditText) findViewById(R.id.value_11);
        value_12 = (EditText) findViewById(R.id.value_12);
        value_13 = (EditText) findViewById(R.id.value_13);
        value_14 = (EditText) findViewById(R.id.value_14);
        value_15 = (EditText) findViewById(R.id.value_15);
        value_16 = (EditText) findViewById(R.id.value_16);
        value_17 = (EditText) findViewById(R.id.value_17);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit:
                // The same intent object is changed in place and reused, so the next screen's
                // getIntent() returns the extras of both steps. Values are passed untrimmed, and
                // the last step posts them as they are.
                Intent intent = getIntent();
                intent.putExtra("9", value_9.getText().toString());
                intent.putExtra("10", value_10.getText().toString());
                intent.putExtra("11", value_11.getText().toString());
                intent.putExtra("12", value_12.getText().toString());
                intent.putExtra("13", value_13.getText().toString());
                intent.putExtra("14", value_14.getText().toString());
                intent.putExtra("15", value_15.getText().toString());
                intent.putExtra("16", value_16.getText().toString());
                intent.putExtra("17", value_17.getText().toString());
                intent.setClass(this, HollowTurret3Activity.class);
                startActivity(intent);
                break;
        }
    }
}
