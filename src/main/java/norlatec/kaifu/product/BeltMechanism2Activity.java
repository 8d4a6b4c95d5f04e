/*
 * Second step of the belt-mechanism form: it adds two typed values as extras "6" and "7" to the
 * intent carried over from step one and forwards it to BeltMechanism3Activity.
 */
package norlatec.kaifu.product;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import norlatec.kaifu.R;
import norlatec.kaifu.activity.BaseActivity;

public class BeltMechanism2Activity extends BaseActivity
{
    private EditText value_6, value_7;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_belt_mechanism2);

        setTitle(getIntent().getStringExtra("title"));
        setOnBackClickListener();
        findViewById(R.id.submit).setOnClickListener(this);

        value_6 = (EditText)findViewById(R.id.value_6);
        value_7 = (EditText)findViewById(R.id.value_7);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if(v.getId() == R.id.submit)
        {
            // The same intent object from the previous step is extended, so extras "1" to "5" and
            // the title reach the last step unchanged.
            Intent intent = getIntent();
            intent.putExtra("6", value_6.getText().toString());
            intent.putExtra("7", value_7.getText().toString());
            intent.setClass(this, BeltMechanism3Activity.class);
            startActivity(intent);
        }
    }
}
