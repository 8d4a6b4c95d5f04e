/*
 * Lists VIP course videos and opens the video player for a tapped entry. On creation it posts the
 * stored token to the video endpoint, appends each returned object to list and then attaches the
 * adapter; each row shows a rounded-corner thumbnail, a title and a description. Item clicks read
 * the same list by position and pass url, title, content and id to PLVideoPlayerActivity.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import norlatec.kaifu.R;
import norlatec.kaifu.media.PLVideoPlayerActivity;
import norlatec.kaifu.tools.Img;
import norlatec.kaifu.util.Sp;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * VIP课堂
 */
public class VipClassroomActivity extends BaseActivity {
    private ListView listView;
    /**
     * Shared by the click listener and the adapter, so a row position is also an index into this
     * list.
     */
    private List<JSONObject> list = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_classroom);
        setTitle("VIP课堂");
        setOnBackClickListener();
        listView = (ListView) findViewById(R.id.list);
        // The listener is set before any data exists, but clicks can only come once the adapter is
        // attached, by which time list is filled.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject item = list.get(position);
                Intent intent = new Intent(view.getContext(), PLVideoPlayerActivity.class);
                intent.putExtra("url", item.optString("url"));
                intent.putExtra("title", item.optString("title"));
                intent.putExtra("content", item.optString("content"));
                // id is sent as an int, 0 when the field is missing or not numeric.
                intent.putExtra("id", item.optInt("id"));
                startActivity(intent);
            }
        });
        loading();
    }

    private void loading() {
        OkHttpUtils.post().url("https://app-server.example:803/api/user/video")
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
                        JSONArray data = json.optJSONArray("data");
                        // optJSONArray yields null for a missing data field, making length() throw
                        // into the parse-failure branch.
                        for (int i = 0; i < data.length(); i++) {
                            list.add(data.optJSONObject(i));
                        }
                        // The adapter is created only after every row has been added, so it never
                        // sees a partly filled list.
                        listView.setAdapter(new ListAdapter(VipClassroomActivity.this));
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
            // Rows are inflated against the parent without being attached, leaving the ListView to
            // add them; the ViewHolder in the tag saves findViewById calls on recycled rows.
            if (view == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.item_vip_classroom, viewGroup, false);
                holder.img = (ImageView) view.findViewById(R.id.img);
                holder.title = (TextView) view.findViewById(R.id.name);
                holder.content = (TextView) view.findViewById(R.id.content);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            JSONObject item = list.get(i);
            holder.title.setText(item.optString("title"));
            holder.content.setText(item.optString("content"));
            // The image field is a relative path appended to the server base, and Img.CornerRadius
            // loads it into the row's ImageView with a radius argument of 5.
            Img.CornerRadius(viewGroup.getContext(), "https://app-server.example:803/" + item.optString("image"), holder.img, 5);
            return view;
        }

        private class ViewHolder {
            ImageView img;
            TextView title, content;
        }
    }
}
