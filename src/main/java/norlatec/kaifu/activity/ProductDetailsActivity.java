/*
 * Shows one product chosen by the "id" string extra on the launching intent. loading posts that
 * id, parses the reply into a ProductDetailsBean kept in bean, and fills the header image, the
 * title and ten text fields from it. Up to two extra images from getJs_image reveal their
 * containers, and tapping either one opens ImgBrowser with the whole image list. When the config
 * list is non-empty, a grid of related products appears, and each tap reopens this activity with
 * that product's id. The submit button posts the same id with the stored token and closes the
 * screen when the reply's status is 1.
 */
package norlatec.kaifu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import norlatec.kaifu.R;
import norlatec.kaifu.activity.bean.ProductDetailsBean;
import norlatec.kaifu.tools.Img;
import norlatec.kaifu.util.Sp;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 商品详情
 */
public class ProductDetailsActivity extends BaseActivity {
    /**
     * Parsed reply from loading, null until the first response arrives; relevance, ListAdapter and
     * openImgBrowser all read it afterwards.
     */
    private ProductDetailsBean bean;
    private ImageView img1, img2, img3;
    /**
     * v1 to v10 receive, in order, the model, fengz, brand, packing, stork, browse, sold, g_num,
     * ding and detail values of the product's list object.
     */
    private TextView name, v1, v2, v3, v4, v5, v6, v7, v8, v9, v10;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_details);
        setTitle("商品详情");
        setOnBackClickListener();
        v1 = (TextView) findViewById(R.id.v1);
        v2 = (TextView) findViewById(R.id.v2);
        v3 = (TextView) findViewById(R.id.v3);
        v4 = (TextView) findViewById(R.id.v4);
        v5 = (TextView) findViewById(R.id.v5);
        v6 = (TextView) findViewById(R.id.v6);
        v7 = (TextView) findViewById(R.id.v7);
        v8 = (TextView) findViewById(R.id.v8);
        v9 = (TextView) findViewById(R.id.v9);
        v10 = (TextView) findViewById(R.id.v10);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        name = (TextView) findViewById(R.id.name);
        // This activity is the click listener for the submit button and both extra images, and
        // onClick picks the action by view id.
        findViewById(R.id.submit).setOnClickListener(this);
        findViewById(R.id.img2).setOnClickListener(this);
        findViewById(R.id.img3).setOnClickListener(this);
        // The request starts only after every view is bound, because the response callback writes
        // straight into these fields.
        loading();
    }

    private void loading() {
        // The id is passed on exactly as read from the intent with getStringExtra, so the caller
        // must put it as a String.
        OkHttpUtils.post().url("https://shop.example:803/api/goods/productDetail")
                .addParams("id", getIntent().getStringExtra("id"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On a network failure the screen only shows a toast and a log line; the
                        // fields keep their layout defaults and bean stays unset.
                        showToast("连接网络失败 ...");
                        Log.e(getLocalClassName(), e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // A malformed reply, or a null data or list object reached through the
                            // chained getters, throws into the catch below, which shows the
                            // parse-failure toast.
                            bean = new Gson().fromJson(response, ProductDetailsBean.class);
                            // Status 1 means success; any other value shows the server's info text
                            // instead and fills nothing.
                            if (bean.getStatus() == 1) {
                                // Image paths in the reply are relative, so each one is appended
                                // to the server base before Glide loads it.
                                Glide.with(getApplicationContext()).load("https://shop.example:803/" + bean.getData().getProduct_img()).into(img1);
                                name.setText(bean.getData().getTitle());
                                v1.setText(bean.getData().getList().getModel());
                                v2.setText(bean.getData().getList().getFengz());
                                v3.setText(bean.getData().getList().getBrand());
                                v4.setText(bean.getData().getList().getPacking());
                                // Stock, browse and sold counts get a unit character appended, so
                                // a stock of 12 shows as 12 followed by that unit.
                                v5.setText(bean.getData().getList().getStork() + "个");
                                v6.setText(bean.getData().getList().getBrowse() + "次");
                                v7.setText(bean.getData().getList().getSold() + "盒");
                                v8.setText(bean.getData().getList().getG_num());
                                v9.setText(bean.getData().getList().getDing());
                                v10.setText(bean.getData().getList().getDetail());
                                // r1 and r2 stay as laid out unless the list has at least one or
                                // two entries; with three or more images only the first two appear
                                // here, while openImgBrowser passes all of them.
                                if (bean.getData().getJs_image().size() > 0) {
                                    findViewById(R.id.r1).setVisibility(View.VISIBLE);
                                    Glide.with(getApplicationContext()).load("https://shop.example:803/" + bean.getData().getJs_image().get(0)).into(img2);
                                }
                                if (bean.getData().getJs_image().size() > 1) {
                                    findViewById(R.id.r2).setVisibility(View.VISIBLE);
                                    Glide.with(getApplicationContext()).load("https://shop.example:803/" + bean.getData().getJs_image().get(1)).into(img3);
                                }
                                // Related products are set up only on status 1, after the main
                                // fields are filled.
                                relevance();
                            } else {
                                showToast(bean.getInfo());
                            }
                        } catch (Exception e) {
                            showToast("数据解析失败 ...");
                            Log.e(getLocalClassName(), e.toString());
                        }
                    }
                });
    }

    /**
     * The related section is shown only when config is non-null and non-empty; otherwise
     * relevance_linear keeps its layout visibility and no adapter is attached.
     */
    private void relevance() {
        if (bean.getData().getConfig() != null && bean.getData().getConfig().size() > 0) {
            findViewById(R.id.relevance_linear).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.relevance_title)).setText("配套产品");
            GridView gridView = (GridView) findViewById(R.id.relevance_grid);
            gridView.setAdapter(new ListAdapter(this));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(view.getContext(), ProductDetailsActivity.class);
                    // The numeric id is turned into a String with + "" because the new instance
                    // reads it back with getStringExtra.
                    intent.putExtra("id", bean.getData().getConfig().get(position).getId() + "");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Grid adapter over bean's config list; it reads bean on every call, so it relies on relevance
     * having checked that config exists and is non-empty.
     */
    private class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return bean.getData().getConfig().size();
        }

        @Override
        public Object getItem(int position) {
            // The item is the product name, and getView shows it through toString.
            return bean.getData().getConfig().get(position).getName();
        }

        @Override
        public long getItemId(int position) {
            // Every cell reports id 0; the grid's click handler uses position to find the product
            // instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The usual holder reuse: a cell is inflated and sized only when first created, and
            // later binds take the holder stored in its tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_product_televance, null);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                // Gives each image a square minimum size from getWidth, so three cells fit across
                // the screen.
                holder.img.setMinimumWidth(getWidth());
                holder.img.setMinimumHeight(getWidth());
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(getItem(position).toString());
            // Loads the product's relative image path from the server base, passing 5 as the
            // corner radius to Img.CornerRadius.
            Img.CornerRadius(parent.getContext(), "https://shop.example:803/" + bean.getData().getConfig().get(position).getImage(), holder.img, 5);
            return convertView;
        }

        private class ViewHolder {
            ImageView img;
            TextView name;
        }
    }

    /**
     * One third of the screen width after removing 75 dp, converted to pixels with +0.5f rounding.
     * Example: 1080 px at density 3 gives (int) 225.5 = 225, then (1080 - 225) / 3 = 285 px.
     */
    private int getWidth() {
        return (getResources().getDisplayMetrics().widthPixels - (int) (75 * getResources().getDisplayMetrics().density + 0.5f)) / 3;
    }

    @Override
    public void onClick(View v) {
        // Passes the click to BaseActivity before checking this class's own three ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.submit:
                submit();
                break;
            // Both images open the same browser with the full list; which image was tapped is not
            // passed on.
            case R.id.img2:
                openImgBrowser();
                break;
            case R.id.img3:
                openImgBrowser();
                break;
        }
    }

    /**
     * Builds an absolute URL for every extra image and hands the list to ImgBrowser under "list";
     * the slide-up animation is set right after startActivity so it applies to this transition.
     */
    private void openImgBrowser() {
        ArrayList<String> list = new ArrayList<>();
        for (String url : bean.getData().getJs_image()) {
            list.add("https://shop.example:803/" + url);
        }
        Intent intent = new Intent(this, ImgBrowser.class);
        intent.putStringArrayListExtra("list", list);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_anim_from_bottom_to_top_in, R.anim.activity_anim_from_bottom_to_top_out);
    }

    /**
     * Posts the product id with the token saved under "token" (an empty string if none is stored);
     * on status 1 it shows a success toast and finishes, otherwise it shows the info text.
     */
    private void submit() {
        OkHttpUtils.post().url("https://shop.example:803/api/goods/goodsbj")
                .addParams("id", getIntent().getStringExtra("id"))
                .addParams("token", Sp.get("token", "").toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("网络连接失败 ...");
                        Log.e(getLocalClassName(), e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // Parsed with JSONObject rather than Gson; optInt gives 0 when status
                            // is missing, which is treated as a failure.
                            JSONObject json = new JSONObject(response);
                            if (json.optInt("status") == 1) {
                                showToast("提交成功");
                                finish();
                            } else {
                                showToast(json.optString("info"));
                            }
                        } catch (Exception e) {
                            showToast("数据解析失败 ...");
                            Log.e(getLocalClassName(), e.toString());
                        }
                    }
                });
    }
}
