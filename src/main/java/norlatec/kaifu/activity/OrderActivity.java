/*
 * Loads the user's order items from the server, sorts them newest first and shows them in a
 * checkable list where quantities can be changed, with a running total and a count on the submit
 * button. The parsed OrderBean is held in the static bean field, which every handler here and the
 * purchase screen read. The row taps, the select-all box and the quantity buttons all change that
 * shared data and then call notifyDataSetChanged, and the getCount pass that follows refreshes the
 * footer. Submitting opens OrderPurchaseActivity only after the list has loaded and at least one
 * item is checked.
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import norlatec.kaifu.R;
import norlatec.kaifu.activity.bean.OrderBean;
import norlatec.kaifu.tools.Img;
import norlatec.kaifu.util.Sp;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;

import okhttp3.Call;

/**
 * 订单管理列表
 */
public class OrderActivity extends BaseActivity {
  private ListView listView;
  private Adapter adapter;
  private TextView tv_money,tv_select,tv_cost_type;
  private Button submit;
  /**
   * Set only by a successful parse in loading(). OrderPurchaseActivity reads the checked items and
   * the total from it, so it must still hold the data while that screen is open.
   */
  public static OrderBean bean;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_order);
    setTitle("订单管理");
    setOnBackClickListener();
    findViewById(R.id.submit).setOnClickListener(this);
    submit      = findViewById(R.id.submit);
    listView    = findViewById(R.id.list);
    tv_money    = findViewById(R.id.money);
    tv_select   = findViewById(R.id.select);
    tv_cost_type = findViewById(R.id.cost_type);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Flips the tapped row's flag in the shared data rather than in the row's CheckBox, so the
        // state survives view recycling and the adapter redraws the row from it.
        if (bean.getData().get(position).getChecked()) {
          bean.getData().get(position).setChecked(false);
        } else {
          bean.getData().get(position).setChecked(true);
        }
        adapter.notifyDataSetChanged();
      }
    });
    ((CheckBox) findViewById(R.id.checkbox)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Does nothing until the first successful load has created the adapter, because bean holds
        // no data before then.
        if (adapter != null) {
          for (int i = 0; i < bean.getData().size(); i++) {
            bean.getData().get(i).setChecked(isChecked);
          }
          adapter.notifyDataSetChanged();
        }
      }
    });
    loading();
  }

  private void loading() {
    // Posts the stored token. The reply is parsed in the callback, and the adapter is created only
    // when status is 1; any other status shows the server's info text.
    OkHttpUtils.post()
        .url("https://shop.example:803/api/order/order")
        .addParams("token", Sp.get("token", "").toString())
        .build().execute(new StringCallback() {
      @Override
      public void onError(Call call, Exception e, int id) {
        showToast("连接网络失败 ...");
        Log.e(getLocalClassName(), e.toString());
      }

      @Override
      public void onResponse(String response, int id) {
        try {
          bean = new Gson().fromJson(response,OrderBean.class);
          if (bean.getStatus() == 1) {
            // Sorts by add_time in descending order, so items with add_time 200 and 100 come out
            // 200 first. Equal times return 0, and Collections.sort is stable, so those items keep
            // their server order.
            Collections.sort(bean.getData(), new Comparator<OrderBean.DataBean>() {
              @Override
              public int compare(OrderBean.DataBean t, OrderBean.DataBean t1) {
                if (t.getAdd_time() > t1.getAdd_time()) {
                  return -1;
                } else if (t.getAdd_time() < t1.getAdd_time()) {
                  return 1;
                }
                return 0;
              }
            });
            // Each successful load builds a new adapter. A non-null adapter is also what onClick
            // and the select-all box check to know the data has arrived.
            listView.setAdapter(adapter = new Adapter(getApplicationContext()));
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
   * Counts checked rows with a full scan. getCount calls it several times on every redraw.
   */
  public int getCheckedCount() {
    int number = 0;
    for (int i = 0; i < bean.getData().size(); i++) {
      if (bean.getData().get(i).getChecked()) {
        number++;
      }
    }
    return number;
  }
  /**
   * Sums price times quantity over the checked rows, then rounds through a two-decimal format. For
   * example, price "12.50" with num 3 plus price "0.333" with num 1 gives 37.833, which formats to
   * "37.83" and parses back to 37.83.
   */
  public static double getCheckedMoney() {
    double money     = 0;
    for (int i = 0; i < bean.getData().size(); i++) {
      if (bean.getData().get(i).getChecked()) {
        double goods_money = Double.parseDouble(bean.getData().get(i).getGoods_money());
        money += goods_money * bean.getData().get(i).getNum();
      }
    }
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    return Double.parseDouble(decimalFormat.format(money));
  }
  @Override public void onClick(View v) {
    super.onClick(v);
    if (v.getId() == R.id.submit) {
      // adapter stays null until the list has loaded, so this check also blocks submitting before
      // the data arrives.
      if (adapter == null || getCheckedCount() == 0) {
        showToast("请先选择商品");
      } else {
        startActivity(new Intent(this,OrderPurchaseActivity.class));
      }
    }
  }


  private class Adapter extends BaseAdapter {
    private LayoutInflater inflater;
    public Adapter(Context context) {
      inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
      // getCount runs on every notifyDataSetChanged, so the footer total, the submit label and
      // colour, and the select-all caption are all refreshed here after each change to the data.
      tv_money.setText("¥"+getCheckedMoney());
      submit.setText(String.format("结算(%s)",getCheckedCount()));
      // When every row is checked the caption offers to clear all; otherwise it offers to select
      // all.
      tv_select.setText(getCheckedCount() == bean.getData().size() ? "全不选" : "全选");
      if (getCheckedCount() > 0) {
        submit.setBackgroundColor(getResources().getColor(R.color.orange));
      } else {
        submit.setBackgroundColor(getResources().getColor(R.color.gray5));
      }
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
    public View getView(final int position, View view, ViewGroup viewGroup) {
      // num is captured when the row is bound. The listeners below work from that value, and their
      // notifyDataSetChanged rebinds the row, so the next tap sees the updated count.
      final int num = bean.getData().get(position).getNum();
      ViewHolder holder = null;
      if (view == null) {
        holder = new ViewHolder();
        view = inflater.inflate(R.layout.item_order,null);
        holder.checkBox = view.findViewById(R.id.selector);
        holder.count    = view.findViewById(R.id.count);
        holder.title    = view.findViewById(R.id.title);
        holder.money    = view.findViewById(R.id.money);
        holder.img      = view.findViewById(R.id.img);
        holder.plus     = view.findViewById(R.id.plus);
        holder.subtract = view.findViewById(R.id.subtract);
        view.setTag(holder);
      } else {
        holder = (ViewHolder) view.getTag();
      }

      holder.plus.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Caps the quantity at 999; a tap at 999 leaves it unchanged.
          if (num + 1 < 1000) {
            bean.getData().get(position).setNum(num + 1);
          }
          notifyDataSetChanged();
        }
      });
      holder.subtract.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Keeps the quantity at 1 or more; a tap at 1 leaves it unchanged.
          if (num - 1 != 0) {
            bean.getData().get(position).setNum(num - 1);
          }
          notifyDataSetChanged();
        }
      });
      holder.title.setText(bean.getData().get(position).getGoods_title());
      holder.count.setText(num+"");
      holder.money.setText("¥"+bean.getData().get(position).getGoods_money());
      holder.checkBox.setChecked(bean.getData().get(position).getChecked());
      // Appends the item's image path to the server base URL and loads it with a corner radius of
      // 5.
      Img.CornerRadius(viewGroup.getContext(),"https://shop.example:803/" + bean.getData().get(position).getGoods_img(),holder.img,5);
      return view;
    }

    private class ViewHolder {
      ImageView plus,subtract,img;
      TextView title,count,money;
      CheckBox checkBox;
    }
  }
}
