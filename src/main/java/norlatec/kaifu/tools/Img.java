/*
 * Loads a URL through Glide as a bitmap and shows it in an ImageView as a circle or with rounded
 * corners. Each method hands Glide a BitmapImageViewTarget whose setResource override does the
 * work. That override crops the decoded bitmap with ThumbnailUtils.extractThumbnail, wraps the
 * result in a RoundedBitmapDrawable and sets that on the view in place of the raw bitmap. The crop
 * size is either the view's current size or dp values from the caller. dpToPx converts those dp
 * values, and the corner radius, to pixels.
 */
package norlatec.kaifu.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

public class Img {
    /*加载圆形图*/
    public static void Circular(final Context context, String url, final ImageView img){
        // Loading is asynchronous, so the view is changed only later, when Glide calls setResource
        // with the decoded bitmap.
        Glide.
                with(context).
                load(url).
                asBitmap().
                into(new BitmapImageViewTarget(img) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        Bitmap roundedBitmap;
                        // A view that has not been laid out yet reports a width or height of 0.
                        // Cropping to that size is avoided, and the whole bitmap is shaped
                        // instead.
                        if ( img.getWidth() >= 1 && img.getHeight() >= 1 ){
                            // extractThumbnail scales the image to cover the target and takes the
                            // centre, so a 400x200 image for a 100x100 view becomes a 100x100
                            // square from the middle.
                            roundedBitmap = ThumbnailUtils.extractThumbnail(resource, img.getWidth() ,img.getHeight());
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), roundedBitmap);
                            // setCircular clips to a circle whose diameter is the shorter side of
                            // the bitmap, so a non-square bitmap from the fallback branch gives a
                            // circle as wide as its short edge.
                            circularBitmapDrawable.setCircular(true);
                            img.setImageDrawable(circularBitmapDrawable);
                        }else {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            img.setImageDrawable(circularBitmapDrawable);
                        }
                    }
                });
    }



    /*加载圆形图*/
    public static void Circular(final Context context, String url, final ImageView img, final int dpWidth , final int dpHeight){
        Glide.
                with(context).
                load(url).
                asBitmap().
                into(new BitmapImageViewTarget(img) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The crop size comes from the caller in dp, so it does not depend on
                        // layout state; 48 dp at density 2.0 crops to 96x96 pixels.
                        Bitmap roundedBitmap = ThumbnailUtils.extractThumbnail(resource, dpToPx(context,dpWidth) , dpToPx(context,dpHeight));
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), roundedBitmap);
                        circularBitmapDrawable.setCircular(true);
                        img.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }



    /*加载圆角图*/
    public static void CornerRadius(final Context context, String url, final ImageView img , final int dpRadius){
        Glide.
                with(context).
                load(url).
                asBitmap().
                into(new BitmapImageViewTarget(img) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        Bitmap roundedBitmap;
                        // This is the same zero-size guard as the first Circular overload, with a
                        // corner radius in place of the circle.
                        if ( img.getWidth() >= 1 && img.getHeight() >= 1 ){
                            roundedBitmap = ThumbnailUtils.extractThumbnail(resource, img.getWidth() ,img.getHeight());
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), roundedBitmap);
                            // The radius is given in dp and converted to pixels, so 8 dp at
                            // density 3.0 gives a 24 px corner.
                            circularBitmapDrawable.setCornerRadius(dpToPx(context,dpRadius));
                            img.setImageDrawable(circularBitmapDrawable);
                        }else {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCornerRadius(dpToPx(context,dpRadius));
                            img.setImageDrawable(circularBitmapDrawable);
                        }
                    }
                });
    }



    /*加载圆角图*/
    public static void CornerRadius(final Context context, String url, final ImageView img , final int dpRadius , final int dpWidth , final int dpHeight){
        Glide.
                with(context).
                load(url).
                asBitmap().
                into(new BitmapImageViewTarget(img) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The crop uses the caller's dp size, converted to pixels, whatever the
                        // view's measured size is.
                        Bitmap roundedBitmap = ThumbnailUtils.extractThumbnail(resource, dpToPx(context,dpWidth) , dpToPx(context,dpHeight));
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(context.getResources(), roundedBitmap);
                        circularBitmapDrawable.setCornerRadius(dpToPx(context,dpRadius));
                        img.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }



    /*dp转成px*/
    public static int dpToPx(Context context, int dp){
        // Multiplies by the display density and adds 0.5 before the int cast truncates, which
        // rounds to the nearest pixel: 7 dp at density 1.5 is 10.5, plus 0.5 is 11.0, so 11 px.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

}
