/*
 * Loads the points rules with an unauthenticated GET and lists each rule's name and value,
 * numbered from 1. The response is parsed into the bean field, and the adapter is attached only
 * when status is 1; it reads its rows straight from that field. Any other status shows the
 * server's info text, and a parse exception shows the network-failure toast.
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
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import norlatec.kaifu.R;
import norlatec.kaifu.activity.bean.IntegralRuleBean;

import okhttp3.Call;

/**
 * 积分规则
 */
public class IntegralRuleActivity extends BaseActivity {

    /**
     * Assigned in the network callback before the adapter is set; getData() on it is the rule list
     * itself.
     */
    private IntegralRuleBean bean ;
    private ListView listView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_rule);
        setTitle("积分规则");
        setOnBackClickListener();

        listView = (ListView) findViewById(R.id.list);

        loading();
    }

    private void loading() {
        // Unlike the other points requests, this one sends no token.
        OkHttpUtils.get().url("https://shop.example:803/api/jifen/jfDetail")
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                showToast("连接网络失败 ...");
                Log.e(getLocalClassName(), e.toString());
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    bean = new Gson().fromJson(response, IntegralRuleBean.class);
                    // The adapter is created only for status 1; any other status leaves the list
                    // empty.
                    if (bean.getStatus() == 1){
                        listView.setAdapter(new ListAdapter(getApplicationContext()));
                    } else {
                        showToast(bean.getInfo());
                    }
                } catch (Exception e){
                    showToast("连接网络失败 ...");
                    Log.e(getLocalClassName(), e.toString());
                }
            }
        });
    }

    private class ListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        /**
         * Rows are read from the outer bean field, so that field must be set before this adapter
         * is attached.
         */
        public ListAdapter(Context context){
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return bean.getData().size();
        }

        @Override
        public Object getItem(int i){
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A new row is inflated and its child views are looked up once; a recycled row
            // recovers its holder from the tag.
            if (view == null){
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_integral_rule,null);
                holder.num = (TextView) view.findViewById(R.id.num);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.index = (TextView) view.findViewById(R.id.index);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The display index is one-based, so position 0 shows 1 followed by the enumeration
            // mark.
            holder.index.setText((i + 1 ) + "、");
            holder.name.setText(bean.getData().get(i).getName());
            holder.num.setText(bean.getData().get(i).getNum()+"");
            return view;
        }

        /**
         * Holds one row's index, value and name views.
         */
        private class ViewHolder{
            TextView index, num, name;
        }
    }


}
