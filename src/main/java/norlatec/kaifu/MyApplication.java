/*
 * Initialises the preferences helper Sp and the JPush SDK once, when the application process
 * starts.
 */
package norlatec.kaifu;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;
import norlatec.kaifu.util.Sp;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Sp.init(this);
        JPushInterface.init(this);
    }
}
