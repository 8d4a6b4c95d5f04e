/*
 * Offers two static helpers: one decodes an image file at a reduced power-of-two sample size, the
 * other reads the screen width in pixels.
 */
package norlatec.kaifu.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class Util {
    /**
     * 按目标宽高采样读取图片
     */
    public static Bitmap compressBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size into options and builds no bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        // The sample size keeps doubling while the next halving still meets both targets. For
        // example, a 4000x3000 file with a 1000x750 target gives 2, then 4 (1000 >= 1000 and 750
        // >= 750), then stops at 8 (500 < 1000), so it decodes at 1000x750. An unreadable file
        // leaves the size negative, so the value stays 1.
        while (options.outWidth / (inSampleSize * 2) >= width && options.outHeight / (inSampleSize * 2) >= height) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
