package norlatec.kaifu;

import android.app.Application;

import norlatec.kaifu.util.Sp;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Sp.init(this);
    }
}
