/*
 * A menu screen that opens one of three invoice screens (details, address or progress), depending
 * on which of three views is tapped.
 */
package norlatec.kaifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import norlatec.kaifu.R;

public class MoreInvoiceManagementActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_management);
        setTitle("开票管理");
        setOnBackClickListener();
        findViewById(R.id.invoice_r1).setOnClickListener(this);
        findViewById(R.id.invoice_r2).setOnClickListener(this);
        findViewById(R.id.invoice_r3).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Calls the base handler first, then routes by view id; any other id starts nothing here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.invoice_r1) {
            startActivity(new Intent(this, MoreInvoiceDataActivity.class));
        } else if (id == R.id.invoice_r2) {
            startActivity(new Intent(this, MoreInvoiceAddressActivity.class));
        } else if (id == R.id.invoice_r3) {
            startActivity(new Intent(this, MoreInvoiceProgressActivity.class));
        }
    }

}
