/*
 * Second step of the screw-mechanism form: it reads one list-picked TextView and three EditTexts
 * and appends them to the incoming Intent under "5" to "8". That Intent still holds keys "1" to
 * "4" and the title, and it is then retargeted to ScrewMechanism3Activity.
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

public class ScrewMechanism2Activity extends BaseActivity{
    private TextView value_5;
    private EditText value_6,value_7,value_8;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screw_mechanism2);
        setTitle(getIntent().getStringExtra("title"));
        setOnBackClickListener();
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.value_5).setOnClickListener(this);
        value_5 = (TextView) findViewById(R.id.value_5);
        value_6 = (EditText) findViewById(R.id.value_6);
        value_7 = (EditText) findViewById(R.id.value_7);
        value_8 = (EditText) findViewById(R.id.value_8);
    }
    /**
     * Same picker as in the first step: an item dialog over list whose click handler closes it and
     * copies list[position] into tv.
     */
    private void showDialog(final String[] list, final TextView tv){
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
        if (v.getId() == R.id.submit){
            // Reusing getIntent() is what carries the earlier keys forward. A fresh Intent would
            // leave the last step without keys "1" to "4".
            Intent intent = getIntent();
            intent.putExtra("5",value_5.getText().toString());
            intent.putExtra("6",value_6.getText().toString());
            intent.putExtra("7",value_7.getText().toString());
            intent.putExtra("8",value_8.getText().toString());
            intent.setClass(this,ScrewMechanism3Activity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.value_5){
            // Two fixed choices; tapping value_5 is the only way to set it.
            showDialog(new String[]{"滚珠丝杠","T型丝杠"},value_5);
        }
    }
}
