// Stand-in for UMeng share's UMImage (com.umeng.socialize.media): a share thumbnail from a resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, int resId) {
    }
}
