/*
 * Lists the user's saved selections for one of six product types, picked through tabs. URLS and
 * TYPES are parallel arrays: index i gives both the endpoint for type i and its tab view. Choosing
 * a tab recolours the tabs, empties the list and fetches that type's records, which the adapter
 * shows as a timestamp above the record's other fields joined into one line. The starting tab
 * comes from the "index" intent extra.
 */
package norlatec.kaifu.activity;

import android.content.Context;
import android.graphics.Color;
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
import norlatec.kaifu.util.Time;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的选型
 */
public class MySelectionActivity extends BaseActivity {
    /**
     * One endpoint per product type, in the same order as TYPES, because select loops over TYPES
     * and loading indexes URLS with the same number.
     */
    private static final String[] URLS = {Http.STRAIGHTSCREW_URL, Http.SCREWMECHANISM_URL, Http.HOLLOWTURNTABLE_URL,
            Http.ROTARYMECHANISM_URL, Http.BELTMECHANISM_URL, Http.ELECTRICACTUATOR_URL};
    private static final int[] TYPES = {R.id.type0, R.id.type1, R.id.type2, R.id.type3, R.id.type4, R.id.type5};

    private ListView listView;
    /**
     * Rows shown by the adapter; cleared on every tab change and refilled by each successful
     * response.
     */
    private List<JSONObject> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_selection);
        setTitle("我的选型");
        setOnBackClickListener();
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(new ListAdapter(this));
        for (int id : TYPES) {
            findViewById(id).setOnClickListener(this);
        }
        // Tab 0 is used when the extra is missing; the value must lie in 0..5 since it indexes
        // URLS.
        select(getIntent().getIntExtra("index", 0));
    }

    private void select(int i) {
        // Highlights the selected tab in orange and resets every other tab to dark gray.
        for (int j = 0; j < TYPES.length; j++) {
            ((TextView) findViewById(TYPES[j])).setTextColor(j == i ? getResources().getColor(R.color.orange) : Color.parseColor("#333333"));
        }
        // Clearing and redrawing before the fetch keeps the previous type's rows off screen while
        // the new request runs.
        list.clear();
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
        loading(i);
    }

    private void loading(int type) {
        // This endpoint is queried with GET, so the token travels as a query parameter.
        OkHttpUtils.get().url(URLS[type])
                .addParams("token", Sp.get("token", "").toString())
                .build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Log.e(getLocalClassName(), e.toString());
                showToast("连接网络失败 ...");
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.optInt("status") == 1) {
                        // optJSONArray returns null when data is missing; data.length() then
                        // throws and the catch shows the parse-failure toast.
                        JSONArray data = json.optJSONArray("data");
                        list.clear();
                        for (int i = 0; i < data.length(); i++) {
                            list.add(data.optJSONObject(i));
                        }
                        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                    } else {
                        showToast(json.optString("info"));
                    }
                } catch (Exception e) {
                    Log.e(getLocalClassName(), e.toString());
                    showToast("数据解析失败 ...");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        for (int i = 0; i < TYPES.length; i++) {
            // Maps the clicked view back to its tab index by its position in TYPES.
            if (v.getId() == TYPES[i]) select(i);
        }
    }

    private class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_my_selection, viewGroup, false);
                holder.date = (TextView) view.findViewById(R.id.date);
                holder.content = (TextView) view.findViewById(R.id.content);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            JSONObject item = list.get(i);
            // addtime is read as a long, 0 if absent, and formatted by Time.getTime as
            // year-month-day hour:minute.
            holder.date.setText(Time.getTime("yyyy-MM-dd HH:mm", item.optLong("addtime")));
            StringBuilder content = new StringBuilder();
            // Builds the summary from every other field in the order keys() returns them, skipping
            // id, addtime, image and empty values; for example id 3, model "A", load "5" and image
            // "x", iterated in that order, give "A，5".
            Iterator<String> it = item.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = item.optString(key);
                if (key.equals("id") || key.equals("addtime") || key.equals("image") || value.length() == 0)
                    continue;
                // A full-width comma goes only between values, never before the first.
                if (content.length() > 0) content.append("，");
                content.append(value);
            }
            holder.content.setText(content.toString());
            return view;
        }

        private class ViewHolder {
            TextView date, content;
        }
    }
}
