/*
 * Fetches the user's points redemption history for the stored token and shows it in a list, newest
 * first. The server response is parsed into the activity's bean field. On status 1 the history
 * list is sorted in place by addtime, and then an adapter is attached that reads every row
 * straight from that field. Any other status shows the server's info message, and an exception
 * during parsing or sorting shows a parse-failure toast.
 */
package norlatec.kaifu.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import norlatec.kaifu.R;
import norlatec.kaifu.activity.bean.CashHistoryBean;
import norlatec.kaifu.tools.Img;
import norlatec.kaifu.util.Sp;
import norlatec.kaifu.util.Time;

import java.util.Collections;
import java.util.Comparator;

import okhttp3.Call;

/**
 * 兑现历史
 */
public class IntegralCashHistoryActivity extends BaseActivity {

    private ListView listView;
    /**
     * Set only by the network callback; the adapter reads its rows from here, so this must be
     * assigned before the adapter is attached.
     */
    private CashHistoryBean bean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_cash_history);
        setTitle("兑现历史");
        setOnBackClickListener();

        listView = (ListView) findViewById(R.id.list);

        loading();
    }

    private void loading (){
        OkHttpUtils.post().url("https://shop.example:803/api/jifen/exchangeHistory")
                .addParams("token", Sp.get("token","").toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("网络连接失败 ...");
                Log.e(getLocalClassName(), e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    bean = new Gson().fromJson(response, CashHistoryBean.class);
                    // 按时间倒序
                    if (bean.getStatus() == 1) Collections.sort(bean.getData().getHistory(), new Comparator<CashHistoryBean.DataBean.HistoryBean>() {
                        @Override
                        public int compare(CashHistoryBean.DataBean.HistoryBean t1, CashHistoryBean.DataBean.HistoryBean t2) {
                            // The larger addtime comes first: records at 300, 100 and 200 end up
                            // as 300, 200, 100, and equal times compare as 0.
                            return t1.getAddtime() > t2.getAddtime() ? -1 :
                                    (t1.getAddtime() < t2.getAddtime() ? 1 : 0);
                        }
                    });
                    if (bean.getStatus() == 1){
                        listView.setAdapter(new ListAdapter(getApplicationContext()));
                    } else {
                        showToast(bean.getInfo());
                    }
                } catch (Exception e){
                    showToast("数据解析失败 ...");
                    Log.e(getLocalClassName(), e.toString());
                }
            }
        });
    }

    /**
     * Row adapter over bean's history list; position i maps directly to the i-th entry of the
     * sorted list.
     */
    private class ListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public ListAdapter(Context context){
            inflater = LayoutInflater.from(context);
        }


        @Override
        public int getCount() {
            return bean.getData().getHistory().size();
        }
        @Override
        public Object getItem(int i) {
            return null;
        }
        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Only a new row inflates the layout and looks up its child views; a recycled row gets
            // its holder back from the tag.
            if (view == null){
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_cash_histoey,null);
                holder.num = (TextView) view.findViewById(R.id.num);
                holder.img = (ImageView) view.findViewById(R.id.img);
                holder.date = (TextView) view.findViewById(R.id.date);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.integral = (TextView) view.findViewById(R.id.integral);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.title.setText(bean.getData().getHistory().get(i).getTitle());
            // The quantity is shown with an x prefix, so 3 becomes x3.
            holder.num.setText("x" + bean.getData().getHistory().get(i).getNum());
            holder.integral.setText(bean.getData().getHistory().get(i).getJf_num() + "积分");
            // The same addtime that drives the sort is formatted here for display to the minute.
            holder.date.setText(Time.getTime("yyyy-MM-dd HH:mm", bean.getData().getHistory().get(i).getAddtime()));
            // Image paths from the server are relative, so the shop server base is prefixed.
            Glide.with(view.getContext()).load("https://shop.example:803/" + bean.getData().getHistory().get(i).getImgurl()).into(holder.img);
            Img.CornerRadius(viewGroup.getContext(), "https://shop.example:803/" + bean.getData().getHistory().get(i).getImgurl(), holder.img, 5);
            return view;
        }

        /**
         * Caches one row's child views so that findViewById runs once per inflated row.
         */
        private class ViewHolder {
            TextView title , num, integral, date;
            ImageView img;
        }
    }


}
