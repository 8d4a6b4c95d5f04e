/*
 * Full-screen image viewer: it reads a list of image addresses from the launching intent and shows
 * one per ViewPager page, with Glide loading each into a new ImageView. Tapping any image closes
 * the screen. The inner adapter creates and removes page views on demand, so only the pages the
 * ViewPager keeps alive exist at a time.
 */
package norlatec.kaifu.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import norlatec.kaifu.R;

import java.util.ArrayList;

/**
 * 图片浏览
 */
public class ImgBrowser extends BaseActivity {
    private ArrayList<String> list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_browser);
        // The caller must put a "list" string array extra; getCount reads its size and
        // instantiateItem reads it by position.
        list = getIntent().getStringArrayListExtra("list");
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new ImgAdapter());
    }

    private class ImgAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page key is the ImageView itself, so an identity check is enough to match a
            // view to the object returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            Glide.with(ImgBrowser.this).load(list.get(position)).into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
