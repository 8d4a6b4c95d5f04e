/*
 * First step of a hollow turret selection form: it reads eight fields and writes them as extras
 * "1" to "8" into the intent that started this screen, then starts HollowTurret2Activity with that
 * same intent. Because getIntent() is reused, the title extra and these values carry forward, and
 * the later steps add to one growing set of extras. value_7 is filled from a two-item pick dialog
 * rather than typed.
 */
package norlatec.kaifu.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import norlatec.kaifu.R;
import norlatec.kaifu.activity.BaseActivity;
import norlatec.kaifu.dialog.Dialog;

public class HollowTurret1Activity extends BaseActivity {
    private TextView value_1, value_7;
    private EditText value_2, value_3, value_4, value_5, value_6, value_8;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hollow_turret1);
        setTitle(getIntent().getStringExtra("title"));
        setOnBackClickListener();

        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.value_7).setOnClickListener(this);

        value_1 = (TextView) findViewById(R.id.value_1);
        value_2 = (EditText) findViewById(R.id.value_2);
        value_3 = (EditText) findViewById(R.id.value_3);
        value_4 = (EditText) findViewById(R.id.value_4);
        value_5 = (EditText) findViewById(R.id.value_5);
        value_6 = (EditText) findViewById(R.id.value_6);
        value_7 = (TextView) findViewById(R.id.value_7);
        value_8 = (EditText) findViewById(R.id.value_8);
    }

    /**
     * Shows a list dialog of the given options; tapping a row closes the dialog and writes that
     * option's text into tv, and that label is what gets read later as the field value.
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit:
                // Values are passed untrimmed here; an empty field becomes an empty-string extra,
                // not a missing one.
                Intent intent = getIntent();
                intent.putExtra("1", value_1.getText().toString());
                intent.putExtra("2", value_2.getText().toString());
                intent.putExtra("3", value_3.getText().toString());
                intent.putExtra("4", value_4.getText().toString());
                intent.putExtra("5", value_5.getText().toString());
                intent.putExtra("6", value_6.getText().toString());
                intent.putExtra("7", value_7.getText().toString());
                intent.putExtra("8", value_8.getText().toString());
                intent.setClass(this, HollowTurret2Activity.class);
                startActivity(intent);
                break;
            case R.id.value_7:
                // The dialog can only write one of these two texts, coincident or not coincident,
                // into value_7.
                String[] list = {"重合", "不重合"};
                showDialog(list, value_7);
                break;
        }
    }
}
