/*
 * Shows the app name from resources and the installed package's versionName. The package lookup
 * declares a checked NameNotFoundException; if it is thrown, the version field keeps its layout
 * text and the error is logged.
 */
package norlatec.kaifu.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.TextView;

import norlatec.kaifu.R;

/**
 * 版本信息
 */
public class MoreVersionActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);
        setTitle("版本信息");
        setOnBackClickListener();

        ((TextView) findViewById(R.id.app_name)).setText(getString(R.string.app_name));
        try {
            ((TextView) findViewById(R.id.version)).setText(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("version", e.toString());
        }
    }
}
