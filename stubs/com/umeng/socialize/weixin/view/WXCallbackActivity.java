// Stand-in for UMeng share's WXCallbackActivity (com.umeng.socialize.weixin.view): the activity WeChat
// answers to; nothing to hand on here, so it finishes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
