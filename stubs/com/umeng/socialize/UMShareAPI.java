// Stand-in for UMeng share's UMShareAPI (com.umeng.socialize): the platforms' answers come back through
// onActivityResult; this stand-in hands links to the apps with ACTION_SEND, which answers nothing.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {

    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
