/*
 * Confirms a purchase of the items checked on the order screen, takes a choice of Alipay or WeChat
 * Pay and an optional invoice, and submits the order. onCreate copies the checked rows of
 * OrderActivity.bean into maps that feed the list and getIds, and shows the total from
 * OrderActivity.getCheckedMoney. onStart fills the consignee fields from stored preferences, and
 * onResume prompts for an address while any of them is blank. Submitting posts the order and
 * passes the reply to the chosen payment SDK; Alipay results come back through handler.
 */
package norlatec.kaifu.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import norlatec.kaifu.R;
import norlatec.kaifu.activity.bean.WxPayBean;
import norlatec.kaifu.dialog.Dialog;
import norlatec.kaifu.tools.Img;
import norlatec.kaifu.util.Sp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class OrderPurchaseActivity extends BaseActivity {
  /**
   * Holds one map per checked item, with the keys id, img, title and money. It is filled once in
   * onCreate and read by the adapter and by getIds.
   */
  private List<HashMap<String,String>> list =  new ArrayList<HashMap<String, String>>();
  private CheckBox invoice, aliPay, weChat;
  private ListView listView;
  /**
   * Appends each id followed by a comma, then deletes the trailing comma. For example, ids 3 and 7
   * build "3,7," and end as "3,7".
   */
  private String getIds() {
    StringBuffer builder = new StringBuffer();
    for (int i = 0; i < list.size(); i++) {
      builder.append(list.get(i).get("id") + ",");
    }
    builder.delete(builder.length() - 1, builder.length());
    return builder.toString();
  }

  /**
   * Runs on the main thread and receives only the Alipay result that aliPay posts with what 1. The
   * map's resultStatus selects the toast, and any code not listed falls through to the final
   * branch.
   */
  private Handler handler = new Handler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      if (msg.what == 1) {
        Map<String, String> result = (Map<String, String>) msg.obj;
        String resultStatus = result.get("resultStatus");

        if (resultStatus.equals("9000")) {
          showToast("支付成功");
        } else if (resultStatus.equals("8000")) {
          showToast("支付结果确认中");
        } else if (resultStatus.equals("4000")) {
          showToast("支付失败");
        } else if (resultStatus.equals("5000")) {
          showToast("重复请求");
        } else if (resultStatus.equals("6001")) {
          showToast("用户中途取消");
        } else if (resultStatus.equals("6002")) {
          showToast("网络连接出错");
        } else if (resultStatus.equals("6004")) {
          showToast("支付结果确认中");
        } else {
          showToast("支付失败");
        }
      }
      // Returning false means the Handler's own handleMessage is also called for the message.
      return false;
    }
  });

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_order_purchase);
    setTitle("产品确认");
    setOnBackClickListener();
    findViewById(R.id.submit).setOnClickListener(this);
    findViewById(R.id.address_select).setOnClickListener(this);
    // Copies only the rows that are checked, and only once, so later changes on the order screen
    // do not show up here.
    for (int i = 0; i < OrderActivity.bean.getData().size(); i++) {
      if (OrderActivity.bean.getData().get(i).getChecked()) {
        HashMap<String,String> maps = new HashMap<String, String>();
        maps.put("id",OrderActivity.bean.getData().get(i).getId()+"");
        maps.put("img",OrderActivity.bean.getData().get(i).getGoods_img());
        maps.put("title",OrderActivity.bean.getData().get(i).getGoods_title());
        maps.put("money",OrderActivity.bean.getData().get(i).getGoods_money());
        list.add(maps);
      }
    }
    listView          = findViewById(R.id.list);
    aliPay             = findViewById(R.id.alipay_checkbox);
    weChat             = findViewById(R.id.wechat_checkbox);
    // Together with the listener below, this keeps the two boxes opposite. Setting one box sets
    // the other to the opposite state, and that box's listener then writes back the value the
    // first box already has, which raises no further change, so the pair settles.
    aliPay.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          weChat.setChecked(false);
        } else {
          weChat.setChecked(true);
        }
      }
    });

    weChat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          aliPay.setChecked(false);
        } else {
          aliPay.setChecked(true);
        }
      }
    });


    listView.setAdapter(new Adapter(this));
    ((TextView)findViewById(R.id.money)).setText("¥"+ OrderActivity.getCheckedMoney());

    invoice = findViewById(R.id.invoice);
    // Only checking the box starts the server check; unchecking it sends nothing.
    invoice.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          checkInvoice();
        }
      }
    });
  }


  /**
   * Shows a non-cancelable prompt: accepting opens the address screen and refusing finishes this
   * activity, so the dialog can only be left through one of its two buttons.
   */
  private void openAddress() {
    final Dialog.Query query = new Dialog.Query(this);
    query.show();
    query.setCancelable(false);
    query.content.setText("检测到您的收货信息不完整,是否立即前往设置");
    query.ok.setText("好的");
    query.cancel.setText("不用了");
    query.ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        query.cancel();
        startActivity(new Intent(view.getContext(),ConsigneeAddressActivity.class));
      }
    });
    query.cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }
  /**
   * Checks the stored invoice profile. Any blank value in data.list1 opens prompt type 1, a
   * missing data.list2 or a blank value in it opens type 2, and a status other than 1 opens type
   * 3. Each of these cases, and any network or parse error, unchecks the box; only a complete
   * profile leaves it checked.
   */
  private void checkInvoice() {
    OkHttpUtils.post()
        .url("https://shop.example:803/api/order/selectTicket")
        .addParams("token", Sp.get("token","").toString())
        .build().execute(new StringCallback() {
      @Override
      public void onError(Call call, Exception e, int id) {
        invoice.setChecked(false);
        showToast("检查开票资料失败 ...");
        Log.e(getLocalClassName(), e.toString());
      }

      @Override
      public void onResponse(String response, int id) {
        try {
          JSONObject jsonObject = new JSONObject(response);
          if (jsonObject.optInt("status") == 1) {
            // Values are read with optString, so a key that is present with an empty value counts
            // as incomplete.
            jsonObject = jsonObject.optJSONObject("data").optJSONObject("list1");

            for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext();) {
              if (jsonObject.optString(iterator.next()).length() == 0) {
                openInvoice(1);
                invoice.setChecked(false);
                return;
              }
            }
            // Parses the response again because jsonObject was reassigned to list1 above.
            jsonObject = new JSONObject(response);
            if (jsonObject.optJSONObject("data").optJSONObject("list2")!= null) {
                jsonObject = jsonObject.optJSONObject("data").optJSONObject("list2");
              for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext();) {
                if (jsonObject.optString(iterator.next()).length() == 0) {
                  openInvoice(2);
                  invoice.setChecked(false);
                  return;
                }
              }
            } else {

              openInvoice(2);
              invoice.setChecked(false);
              return;
            }

          } else {
            openInvoice(3);
            invoice.setChecked(false);
            Log.d(getLocalClassName(), jsonObject.optString("info"));
          }
        } catch (Exception e) {
          invoice.setChecked(false);
          showToast("检查开票资料失败 ...");
          Log.e(getLocalClassName(), e.toString());
        }
      }
    });
  }
  /**
   * type selects the settings screen that the accept button opens: 1 opens invoice data, 2 opens
   * invoice address and 3 opens invoice management.
   */
  private void openInvoice(final int type) {
    final Dialog.Query query = new Dialog.Query(this);
    query.show();
    query.content.setText("检测到您的开票资料不完整是否立即前往设置");
    query.ok.setText("好");
    query.cancel.setText("不用了");
    query.ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (type == 1) {
          startActivity(new Intent(getApplicationContext(),MoreInvoiceDataActivity.class));
        } else if (type == 2) {
          startActivity(new Intent(getApplicationContext(),MoreInvoiceAddressActivity.class));
        } else if (type == 3) {
          startActivity(new Intent(getApplicationContext(),MoreInvoiceManagementActivity.class));
        }
      }
    });
  }

  @Override public void onClick(View v) {
    super.onClick(v);
    if (v.getId() == R.id.address_select) {
      startActivity(new Intent(this,ConsigneeAddressActivity.class));
    } else if (v.getId() == R.id.submit) {
     // Sends type 1 when the Alipay box is checked and type 2 otherwise; sendPay and its callback
     // route on this value.
     sendPay(aliPay.isChecked() ? 1 : 2);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // Runs every time this screen comes back to the front, including after the address screen
    // closes. The prompt therefore repeats while the stored name, phone or address is blank after
    // trimming.
    if (Sp.get("l_user","").toString().trim().length() == 0) {
      openAddress();
    } else if (Sp.get("tel","").toString().trim().length() == 0) {
      openAddress();
    } else if (Sp.get("cz_address","").toString().trim().length() == 0) {
      openAddress();
    }
  }

  /**
   * Refreshes the consignee fields on each start, so values saved on the address screen appear
   * when the user comes back.
   */
  @Override protected void onStart() {
    super.onStart();
    ((TextView)findViewById(R.id.address_name)).setText(Sp.get("l_user","").toString());
    ((TextView)findViewById(R.id.address_phone)).setText(Sp.get("tel","").toString());
    ((TextView)findViewById(R.id.address)).setText(Sp.get("cz_address","").toString());
  }

  /**
   * Posts the joined ids, the payment type, the total recomputed from OrderActivity, and
   * ticket_status 1 or 0 from the invoice box. On status 1, Alipay gets only the data string,
   * while WeChat gets the whole response because weChat parses it into WxPayBean itself.
   */
  private void sendPay(final int type) {
    OkHttpUtils.post()
        .url("https://shop.example:803/api/order/payorder")
        .addParams("token", Sp.get("token","").toString())
        .addParams("ids",getIds())
        .addParams("type",type+"")
        .addParams("money",OrderActivity.getCheckedMoney()+"")
        .addParams("ticket_status",invoice.isChecked() ? "1" : "0")
        .build().execute(new StringCallback() {
      @Override
      public void onError(Call call, Exception e, int id) {
        showToast("连接网络失败 ...");
        Log.e(getLocalClassName(), e.toString());
      }

      @Override
      public void onResponse(String response, int id) {
        try {
          JSONObject jsonObject = new JSONObject(response);
          if (jsonObject.optInt("status") == 1) {
            final String orderInfo = jsonObject.optString("data");
            if (type == 1) {
              aliPay(orderInfo);
            } else if (type == 2) {
              weChat(response);
            }
          } else {
            showToast(jsonObject.optString("info"));
          }
        } catch (Exception e) {
          showToast("数据解析失败 ...");
          Log.e(getLocalClassName(), e.toString());
        }
      }
    });
  }
  /**
   * payV2 blocks until the payment flow ends, so it runs on a new thread. Its result map is posted
   * to handler with what 1, and the main thread shows the outcome.
   */
  private void aliPay(final String orderInfo) {
    // 必须异步调用
    Thread payThread = new Thread(new Runnable() {
      @Override
      public void run() {
        PayTask alipay = new PayTask(OrderPurchaseActivity.this);
        Map<String, String> result = alipay.payV2(orderInfo, true);
        handler.obtainMessage(1,result).sendToTarget();
      }
    });
    payThread.start();
  }


  private void weChat(final String orderInfo) {
    // Fills the request from the fields in data and registers the same appid before sendReq. A
    // status other than 1 only shows the server's info text.
    WxPayBean payBean = new Gson().fromJson(orderInfo,WxPayBean.class);
    if (payBean.getStatus() == 1) {
      IWXAPI api = WXAPIFactory.createWXAPI(this, payBean.getData().getAppid());
      api.registerApp(payBean.getData().getAppid());

      PayReq payReq = new PayReq();
      payReq.appId = payBean.getData().getAppid();
      payReq.partnerId = payBean.getData().getPartnerid();
      payReq.prepayId = payBean.getData().getPrepayid();
      payReq.packageValue = payBean.getData().getPackageX();
      payReq.nonceStr = payBean.getData().getNoncestr();
      payReq.timeStamp = payBean.getData().getTimestamp();
      payReq.sign = payBean.getData().getSign();
      api.sendReq(payReq);
    } else {
      showToast(payBean.getInfo());
    }

  }

  /**
   * Shows the copied items in a read-only list. getItem returns null, so the rows are read from
   * list by position.
   */
  private class Adapter extends BaseAdapter {
    private LayoutInflater inflater;
    public Adapter(Context context) {
      inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
      return list.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
      ViewHolder holder = null;
      if (view == null) {
        holder = new ViewHolder();
        view = inflater.inflate(R.layout.item_order_purchase,null);
        holder.title = view.findViewById(R.id.title);
        holder.money = view.findViewById(R.id.money);
        holder.img      = view.findViewById(R.id.img);
        view.setTag(holder);
      } else {
        holder = (ViewHolder) view.getTag();
      }
      holder.title.setText(list.get(position).get("title"));
      holder.money.setText("¥"+list.get(position).get("money"));
      // Uses the same base URL prefix and corner radius 5 as the order list.
      Img.CornerRadius(viewGroup.getContext(),"https://shop.example:803/" + list.get(position).get("img"),holder.img,5);
      return view;
    }

    private class ViewHolder {
      TextView title,money;
      ImageView img;
    }
  }
}
