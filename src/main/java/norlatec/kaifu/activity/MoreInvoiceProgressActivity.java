/*
 * Shows the user's invoicing progress as a list. On creation it posts the stored token to the
 * invoice-progress endpoint; on status 1 it keeps the returned array and attaches an adapter that
 * renders each entry's title, amount and status. Any other status shows the server's info text,
 * and network or parse failures are logged and shown as a toast.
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

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import norlatec.kaifu.R;
import norlatec.kaifu.util.Http;
import norlatec.kaifu.util.Sp;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开票进度
 */
public class MoreInvoiceProgressActivity extends BaseActivity {

    private ListView listView;
    /**
     * Rows backing the adapter, assigned in onResponse before the adapter is attached, since
     * getCount and getView read this field directly.
     */
    private JSONArray data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invoice_progress);
        setTitle("开票进度");
        setOnBackClickListener();

        listView = (ListView) findViewById(R.id.list);

        loading();
    }

    private void loading() {
        // The user is identified by the token saved in preferences, with an empty string given as
        // the default to Sp.get.
        OkHttpUtils.post().url(Http.INVOICEPROGRESS_URL)
                .addParams("token", Sp.get("token","").toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e("invoiceProgress", e.toString());
                showToast("连接网络失败 ...");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    // optInt yields 0 when status is missing or not numeric, so such replies take
                    // the info-message branch.
                    if (json.optInt("status") == 1) {
                        // getJSONArray throws if data is absent or not an array, which lands in
                        // the parse-failure toast below.
                        data = json.getJSONArray("data");
                        listView.setAdapter(new ListAdapter(getApplicationContext()));
                    } else {
                        showToast(json.optString("info"));
                    }
                } catch (Exception e) {
                    Log.e("invoiceProgress", e.toString());
                    showToast("数据解析失败 ...");
                }
            }
        });
    }

    private class ListAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public ListAdapter(Context context){
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return data.length();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A row is inflated only when the ListView has no recycled view; recycled rows carry
            // their ViewHolder in the tag, saving repeated findViewById calls.
            if (view == null){
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_invoice_progress,null);
                holder.title = (TextView) view.findViewById(R.id.title);
                holder.money = (TextView) view.findViewById(R.id.money);
                holder.status = (TextView) view.findViewById(R.id.status);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            JSONObject item = data.optJSONObject(i);
            holder.title.setText(item.optString("title"));
            // The amount is prefixed with the yuan sign, so money "120" shows as ¥120.
            holder.money.setText("¥" + item.optString("money"));
            holder.status.setText(item.optString("status"));
            return view;
        }

        private class ViewHolder {
            TextView title , money, status;
        }
    }
}
