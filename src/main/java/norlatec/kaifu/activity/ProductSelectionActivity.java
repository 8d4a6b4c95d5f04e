/*
 * Menu of six product types: each row r1 to r6 opens the first screen of that type's selection
 * flow, passing the type's display name in the "title" extra. onClick maps the clicked id to an
 * activity class and name, and open starts it.
 */
package norlatec.kaifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import norlatec.kaifu.R;
import norlatec.kaifu.product.BeltMechanism1Activity;
import norlatec.kaifu.product.ElectricActuator1Activity;
import norlatec.kaifu.product.HollowTurret1Activity;
import norlatec.kaifu.product.RotateMechanism1Activity;
import norlatec.kaifu.product.ScrewMechanism1Activity;
import norlatec.kaifu.product.StraightScrew1Activity;

/**
 * 产品选型
 */
public class ProductSelectionActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_selection);
        setTitle("产品选型");
        setOnBackClickListener();
        // The activity is the listener for all six rows, and onClick tells them apart by id.
        findViewById(R.id.r1).setOnClickListener(this);
        findViewById(R.id.r2).setOnClickListener(this);
        findViewById(R.id.r3).setOnClickListener(this);
        findViewById(R.id.r4).setOnClickListener(this);
        findViewById(R.id.r5).setOnClickListener(this);
        findViewById(R.id.r6).setOnClickListener(this);
    }

    /**
     * All six targets are started the same way, differing only in class and title string.
     */
    private void open(Class<?> cls, String title) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // The base handler sees every click first; ids other than r1 to r6 fall through with
        // nothing opened here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.r1)
            open(StraightScrew1Activity.class, "直行程丝杆");
        else if (id == R.id.r2)
            open(ScrewMechanism1Activity.class, "丝杆机构");
        else if (id == R.id.r3)
            open(HollowTurret1Activity.class, "中空转盘");
        else if (id == R.id.r4)
            open(RotateMechanism1Activity.class, "旋转机构");
        else if (id == R.id.r5)
            open(BeltMechanism1Activity.class, "皮带机构");
        else if (id == R.id.r6)
            open(ElectricActuator1Activity.class, "电动执行器");
    }
}
