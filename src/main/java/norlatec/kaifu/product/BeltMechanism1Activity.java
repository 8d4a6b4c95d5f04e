/*
 * First step of a three-step belt-mechanism selection form. It collects five answers, one of them
 * picked from a fixed two-option list, and forwards them as extras "1" to "5" to
 * BeltMechanism2Activity. That step adds two more values before BeltMechanism3Activity sends the
 * whole set to the server.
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

public class BeltMechanism1Activity extends BaseActivity
{
    private EditText value_1, value_3, value_4, value_5;
    /**
     * value_2 is not typed; it is filled by the picker dialog with one of the two carrier options.
     */
    private TextView value_2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_belt_mechanism1);

        setTitle(getIntent().getStringExtra("title"));
        setOnBackClickListener();

        value_1 = (EditText)findViewById(R.id.value_1);
        value_2 = (TextView)findViewById(R.id.value_2);
        value_3 = (EditText)findViewById(R.id.value_3);
        value_4 = (EditText)findViewById(R.id.value_4);
        value_5 = (EditText)findViewById(R.id.value_5);
        findViewById(R.id.value_2).setOnClickListener(this);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    //选择项
    private void showDialog(final String list[], final TextView tv)
    {
        // Shows the given options in a list dialog. A tap closes it and copies the chosen label
        // into tv, so the label text itself is what gets submitted; without a tap tv keeps its
        // current text.
        final Dialog.Item item = new Dialog.Item(this);
        item.create();
        item.show();
        item.listView.setAdapter(new Dialog.ItemAdapter(list));
        item.listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                item.cancel();
                tv.setText(list[position]);
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if(v.getId() == R.id.submit)
        {
            // Reuses the intent this screen was started with, so the title and any earlier extras
            // carry forward, and retargets it to the next step; submitting again overwrites the
            // same keys.
            Intent intent = getIntent();
            intent.putExtra("1", value_1.getText().toString());
            intent.putExtra("2", value_2.getText().toString());
            intent.putExtra("3", value_3.getText().toString());
            intent.putExtra("4", value_4.getText().toString());
            intent.putExtra("5", value_5.getText().toString());
            intent.setClass(this, BeltMechanism2Activity.class);
            startActivity(intent);
        }
        else if(v.getId() == R.id.value_2)
        {
            showDialog(new String[]{"有导轨承载","无导轨承载"}, value_2);
        }
    }
}
