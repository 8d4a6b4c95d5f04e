// Stand-in for UMeng share's UMImage (com.umeng.socialize.media): a share thumbnail from a resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    private final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }

    public int getResId() {
        return resId;
    }
}
