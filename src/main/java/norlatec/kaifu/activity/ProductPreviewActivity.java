/*
 * Loads a grouped product catalogue with the stored token and shows it in two linked views: a
 * ListView of group titles and a vertical RecyclerView of groups, each holding a three-column grid
 * of products. The raw reply text is kept in json, so search can re-parse a full copy, drop
 * products whose names lack the keyword, drop groups left empty, and then rebuild both views.
 * Scrolling the RecyclerView highlights the first visible group's title, and tapping a title
 * scrolls that group to the top. Tapping a product opens ProductDetailsActivity with its id.
 */
package norlatec.kaifu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import norlatec.kaifu.R;
import norlatec.kaifu.activity.bean.ProductPreviewBean;
import norlatec.kaifu.activity.view.EditText;
import norlatec.kaifu.util.Sp;

import okhttp3.Call;

/**
 * 产品总览
 */

public class ProductPreviewActivity extends BaseActivity {
    /**
     * Current catalogue, filtered or not; every adapter reads it live, so replacing it and then
     * calling initData is how the views change.
     */
    private ProductPreviewBean bean;
    /**
     * Unfiltered reply text from loading, kept so that each search starts from the full catalogue
     * instead of narrowing the previous result.
     */
    private String json;
    private RecyclerView mRecyclerView;
    private ListView mListView;
    /**
     * The project's own EditText view, found under the id submit.
     */
    private EditText search;
    private ListAdapter mListAdapter;
    private LinearLayoutManager manager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_preview);
        setOnBackClickListener();
        search = (EditText) findViewById(R.id.submit);
        mListView = (ListView) findViewById(R.id.list);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler);
        // A search runs on any editor action from the field; returning false leaves the action
        // unconsumed.
        search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                search(search.getText().toString());
                return false;
            }
        });
        loading();
    }

    /**
     * Does nothing until loading has set bean. Matching is a case-sensitive substring test with
     * contains, so an empty keyword keeps every product.
     */
    private void search(String keyword) {
        if (bean != null) {
            bean = new Gson().fromJson(json, ProductPreviewBean.class);
            for (int i = 0; i < bean.getData().size(); i++) {
                for (int ii = 0; ii < bean.getData().get(i).getList().size(); ii++) {
                    // Removing an item shifts the later ones down, so ii is stepped back to check
                    // the same index again; groups are handled the same way with i. Example: names
                    // A, B, C with only C matching: A is removed at 0, ii returns to 0 and finds
                    // B, B is removed, then 0 holds C, which stays.
                    if (!bean.getData().get(i).getList().get(ii).getName().contains(keyword)) {
                        bean.getData().get(i).getList().remove(ii);
                        ii--;
                    }
                }
                // A group with no matching products left is removed, so it shows neither a title
                // nor an empty grid.
                if (bean.getData().get(i).getList().size() == 0) {
                    bean.getData().remove(i);
                    i--;
                }
            }
            // Both adapters are rebuilt from the new bean rather than notified of the change.
            initData();
        }
    }

    private void initData() {
        // Runs after every load and every search, creating a new layout manager and new adapters
        // each time, so manager and mListAdapter always point at the latest ones.
        mRecyclerView.setHasFixedSize(true);
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        // Clearing first stops scroll listeners from piling up across repeated searches.
        mRecyclerView.clearOnScrollListeners();
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // On each scroll state change the first visible group becomes the highlighted
                // title; either call returns -1 when no rows are laid out, as after a search that
                // matches nothing.
                int LastPosition = manager.findLastVisibleItemPosition();
                int FirstPosition = manager.findFirstVisibleItemPosition();
                if (LastPosition != -1 && FirstPosition != -1) {
                    mListAdapter.setSelectionIndex(FirstPosition);
                }
            }
        });
        mRecyclerView.setAdapter(new RecyclerAdapter1(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int group, int position) {
                Intent intent = new Intent(ProductPreviewActivity.this, ProductDetailsActivity.class);
                // group indexes bean's groups and position indexes that group's products, both
                // looked up in the current bean at tap time.
                intent.putExtra("id", "" + bean.getData().get(group).getList().get(position).getId());
                startActivity(intent);
            }

            @Override
            public void onItemLongClick(View view, int group, int position) {

            }
        }));
        mListView.setAdapter(mListAdapter = new ListAdapter(this));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListAdapter.setSelectionIndex(position);
                // Offset 0 puts the chosen group's top edge at the top of the RecyclerView; the
                // positions match because both views list the same groups in the same order.
                manager.scrollToPositionWithOffset(position, 0);
            }
        });
    }

    /**
     * Side list of group titles, in which index marks the row shown as selected.
     */
    private class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        /**
         * Starts at 0, so the first group is highlighted before any scroll or tap.
         */
        private int index = 0;

        public ListAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Redraws every row so that only the row at index shows as selected.
         */
        public void setSelectionIndex(int index) {
            this.index = index;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return bean.getData().size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_product_preview_list, null);
                holder.name = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(bean.getData().get(position).getTitle());
            // The selected state is set in both branches because a recycled row keeps the state
            // from its previous position.
            if (position == index) {
                holder.name.setSelected(true);
            } else {
                holder.name.setSelected(false);
            }
            return convertView;
        }

        class ViewHolder {
            TextView name;
        }
    }

    private void loading() {
        OkHttpUtils.post().url("https://shop.example:803/api/goods/productLook")
                .addParams("token", Sp.get("token", "").toString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showToast("连接网络失败 ...");
                        Log.e(getLocalClassName(), e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The raw text is stored in json within the same statement, before
                            // parsing; if parsing throws, bean keeps its old value.
                            bean = new Gson().fromJson(json = response, ProductPreviewBean.class);
                            initData();
                        } catch (Exception e) {
                            showToast("解析数据失败 ...");
                            Log.e(getLocalClassName(), e.toString());
                        }
                    }
                });
    }

    /**
     * Outer adapter with one row per group, showing its title, a banner image and a nested grid of
     * that group's products.
     */
    private class RecyclerAdapter1 extends RecyclerView.Adapter<RecyclerAdapter1.ViewHolder> {
        private OnItemClickListener onItemClickListener;

        public RecyclerAdapter1(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_preview_view, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            holder.type.setText(bean.getData().get(position).getTitle());
            Glide.with(holder.itemView.getContext()).load("https://shop.example:803/" + bean.getData().get(position).getAdv_url()).into(holder.img);
            // The nested grid cannot scroll on its own and has nested scrolling off, so the outer
            // RecyclerView does all the scrolling; a new layout manager and adapter are made on
            // every bind.
            holder.mRecycler.setHasFixedSize(true);
            holder.mRecycler.setNestedScrollingEnabled(false);
            GridLayoutManager manager = new GridLayoutManager(holder.mRecycler.getContext(), 3){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }

                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }
            };
            holder.mRecycler.setLayoutManager(manager);
            // Passes the group index so the inner adapter can find that group's products in bean.
            holder.mRecycler.setAdapter(new RecyclerAdapter2(position, onItemClickListener));
        }

        @Override
        public int getItemCount() {
            return bean.getData().size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView img;
            private RecyclerView mRecycler;
            private TextView type;

            public ViewHolder(View view) {
                super(view);
                img = (ImageView) view.findViewById(R.id.img);
                type = (TextView) view.findViewById(R.id.type);
                mRecycler = (RecyclerView) view.findViewById(R.id.recycler);
            }
        }
    }

    /**
     * Inner grid for one group; group is fixed when it is built and every lookup goes through
     * bean, so it shows whatever bean holds at bind time.
     */
    private class RecyclerAdapter2 extends RecyclerView.Adapter<RecyclerAdapter2.ViewHolder> {
        private int group;
        private OnItemClickListener onItemClickListener;

        public RecyclerAdapter2(int group, OnItemClickListener onItemClickListener) {
            this.group = group;
            this.onItemClickListener = onItemClickListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView img;
            TextView title;
            LinearLayout linear;

            public ViewHolder(View view) {
                super(view);
                img = (ImageView) view.findViewById(R.id.img);
                title = (TextView) view.findViewById(R.id.title);
                linear = (LinearLayout) view.findViewById(R.id.linear);
            }
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout params of the item's root are not applied.
            return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_preview_view_view, null));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            holder.linear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured as final at bind time and passed together with group to
                    // the shared listener.
                    onItemClickListener.onItemClick(v, group, position);
                }
            });
            holder.linear.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    onItemClickListener.onItemLongClick(v, group, position);
                    // Returning false leaves the long click unconsumed; the listener given by
                    // initData does nothing on a long click.
                    return false;
                }
            });
            holder.title.setText(bean.getData().get(group).getList().get(position).getName());
            Glide.with(holder.itemView.getContext()).load("https://shop.example:803/" + bean.getData().get(group).getList().get(position).getImage()).into(holder.img);
        }

        @Override
        public int getItemCount() {
            return bean.getData().get(group).getList().size();
        }
    }

    /**
     * Click callback that carries both the group index and the product's position within that
     * group.
     */
    private interface OnItemClickListener {
        void onItemClick(View view, int group, int position);

        void onItemLongClick(View view, int group, int position);
    }
}
