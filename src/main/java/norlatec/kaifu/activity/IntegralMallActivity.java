/*
 * Shows the points-mall catalogue in a grid, together with the user's available balance, using one
 * token-authenticated request. A successful response is kept in the bean field and also handed to
 * the grid adapter. Tapping a cell copies that product's id, title, image path, cost and
 * description, plus the balance, into an intent for the product details screen. The right-hand
 * menu opens the points rules screen.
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
import norlatec.kaifu.activity.bean.IntegralMallBean;
import norlatec.kaifu.util.Sp;

import okhttp3.Call;

public class IntegralMallActivity extends BaseActivity {

    /**
     * Parsed catalogue response; the click listener indexes its list by grid position.
     */
    private IntegralMallBean bean;
    private GridView gridView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_mall);
        setOnBackClickListener();
        setTitle("积分商城");
        setRightMenuText("积分规则");

        findViewById(R.id.right_menu).setOnClickListener(this);

        gridView = (GridView) findViewById(R.id.gridView);

        // The grid has no cells until loading() sets an adapter, and bean is assigned just before
        // that, so a click finds data in place.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(getApplicationContext(), IntegralProductDetailsActivity.class);
                // money carries the balance and num carries the unit cost; the details and cash
                // screens compare these two extras to decide whether the item can be redeemed.
                intent.putExtra("money", bean.getData().getAvail_num());
                intent.putExtra("id", bean.getData().getList().get(i).getId());
                intent.putExtra("title", bean.getData().getList().get(i).getTitle());
                intent.putExtra("url", bean.getData().getList().get(i).getImgurl());
                intent.putExtra("num", bean.getData().getList().get(i).getJf_num());
                intent.putExtra("content", bean.getData().getList().get(i).getContent());

                startActivity(intent);
            }
        });


        loading();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the right menu is handled here; other ids are left to the super call above.
        switch (v.getId()){
            case R.id.right_menu:
                startActivity(new Intent(this, IntegralRuleActivity.class));
                break;
        }
    }

    /**
     * On status 1 this attaches the adapter and shows the balance; otherwise it shows the server's
     * info text, and a parse error shows a failure toast.
     */
    private void loading(){
        OkHttpUtils.post().url("https://shop.example:803/api/jifen/getJfShopList")
                .addParams("token", Sp.get("token","").toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("integralMall", e.toString());
                showToast("网络连接失败 ...");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    bean = new Gson().fromJson(response, IntegralMallBean.class);
                    if (bean.getStatus() == 1){
                        gridView.setAdapter(new Adapter(getApplicationContext(), bean));
                        ((TextView) findViewById(R.id.integral)).setText("积分余额 ： " + bean.getData().getAvail_num());
                    } else {
                        showToast(bean.getInfo());
                    }
                } catch (Exception e){
                    Log.e("integralMall", e.toString());
                    showToast("数据解析失败 ...");
                }
            }
        });
    }

    /**
     * Grid adapter that keeps its own reference to the bean it was built with, so it goes on
     * showing that response even if the activity field is reassigned.
     */
    private class Adapter extends BaseAdapter {

        private LayoutInflater inflater;
        private IntegralMallBean bean;

        public Adapter(Context context, IntegralMallBean bean){
            this.bean = bean;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The cell count is the catalogue list size, and positions follow the same list order
            // the click listener uses.
            return bean.getData().getList().size();
        }
        @Override
        public Object getItem(int i) {
            return null;
        }
        @Override
        public long getItemId(int i) {
            return i;
        }
        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A new cell inflates the layout and caches its child views in a holder tag; a
            // recycled cell reuses that holder.
            if (view == null){
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_integral_mall,null);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.img = (ImageView) view.findViewById(R.id.img);
                holder.integral = (TextView) view.findViewById(R.id.integral);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.title.setText(bean.getData().getList().get(i).getTitle());
            // The cost is shown as the raw jf_num followed by the points suffix.
            holder.integral.setText(bean.getData().getList().get(i).getJf_num() + "积分");


            // The image path is relative to the shop server root, so the base is prefixed before
            // Glide loads it into the cell.
            Glide.with(view.getContext()).load("https://shop.example:803/" + bean.getData().getList().get(i).getImgurl()).into(holder.img);
            return view;
        }

        private class ViewHolder {
            TextView title , integral;
            ImageView img;
        }
    }

}
