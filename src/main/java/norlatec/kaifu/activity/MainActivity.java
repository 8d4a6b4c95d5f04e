/*
 * Home screen that wires eight tiles to eight feature screens and, when created, fetches banner
 * image URLs to drive the carousel. The fetch is asynchronous. Its success callback fills
 * bannerList, hands it to the Banner widget with a Glide-based loader, and only then calls start.
 * On a network failure or a parse error a toast is shown instead.
 */
package norlatec.kaifu.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.youth.banner.Banner;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import norlatec.kaifu.R;
import norlatec.kaifu.tools.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    /**
     * Carousel view; it is configured only after the banner response arrives.
     */
    private Banner banner;
    /**
     * Holds the image URLs in response order, so element i of data becomes slide i.
     */
    private List<String> bannerList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        banner = (Banner) findViewById(R.id.main_banner);
        findViewById(R.id.main_r1).setOnClickListener(this);
        findViewById(R.id.main_r2).setOnClickListener(this);
        findViewById(R.id.main_r3).setOnClickListener(this);
        findViewById(R.id.main_r4).setOnClickListener(this);
        findViewById(R.id.main_r5).setOnClickListener(this);
        findViewById(R.id.main_r6).setOnClickListener(this);
        findViewById(R.id.main_r7).setOnClickListener(this);
        findViewById(R.id.main_r8).setOnClickListener(this);

        // Called once per onCreate, so the banner is requested again each time this activity is
        // created.
        loadingBanner();
    }

    //轮播数据
    private void loadingBanner() {
        // GET with no parameters; the reply is expected to carry status, data as an array of
        // objects with an image field, and info on failure.
        OkHttpUtils
                .get()
                .url("https://app-server.example:803/api/user/banner")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e("main", e.toString());
                        showToast("连接网络失败 ...");
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json1 = new JSONObject(response);
                            // Any status other than 1, or a missing one read as 0, skips the
                            // banner setup and shows info.
                            if (json1.optInt("status") == 1) {
                                JSONArray json2 = json1.optJSONArray("data");
                                for (int i = 0; i < json2.length(); i++) {
                                    Log.e("banner","+"+ json2.optJSONObject(i).optString("image"));
                                    bannerList.add( json2.optJSONObject(i).optString("image"));
                                }
                                // The list is passed as filled; with an empty data array it is
                                // empty, yet the loader and start calls below still run.
                                banner.setImages(bannerList);
                                Log.e("banner","123+"+ bannerList.toString());
                                //设置图片加载器
                                banner.setImageLoader(new GlideImageLoader());
                                //banner设置方法全部调用完毕时最后调用
                                banner.start();
                            } else {
                                showToast(json1.optString("info"));
                            }
                        } catch (Exception e) {
                            Log.e("banner", e.toString());
                            showToast("解析数据失败 ...");
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // Maps each tile id registered in onCreate to its screen; any other id does nothing.
        switch (view.getId()) {
            case R.id.main_r1:
                startActivity(new Intent(this, VipClassroomActivity.class));
                break;
            case R.id.main_r2:
                startActivity(new Intent(this, ProductSelectionActivity.class));
                break;
            case R.id.main_r3:
                startActivity(new Intent(this, MySelectionActivity.class));
                break;
            case R.id.main_r4:
                startActivity(new Intent(this, ProductPreviewActivity.class));
                break;
            case R.id.main_r5:
                startActivity(new Intent(this, TechnicalActivity.class));
                break;
            case R.id.main_r6:
                startActivity(new Intent(this, IntegralMallActivity.class));
                break;
            case R.id.main_r7:
                startActivity(new Intent(this, OrderActivity.class));
                break;
            case R.id.main_r8:
                startActivity(new Intent(this,MoreFunctionsActivity.class));
                break;
        }
    }
}
