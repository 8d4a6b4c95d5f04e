// Stand-in for the city picker's CityPickerView (com.lljjcoder.style.citypickerview): a dialog with three
// lists, province -> city -> district, from the data file com/lljjcoder/citydata.json on the class path,
// starting at the config's defaults; "确定" answers onSelected, "取消" (or backing out) onCancel.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CityPickerView {

    private Context context;
    private JSONArray provinces;
    private CityConfig config = new CityConfig.Builder().build();
    private OnCityItemClickListener listener;
    private ListView provinceList, cityList, districtList;

    public void init(Context context) {
        this.context = context;
        try {
            InputStream in = CityPickerView.class.getResourceAsStream("/com/lljjcoder/citydata.json");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; )
                out.write(buf, 0, n);
            in.close();
            provinces = new JSONArray(out.toString("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException("com/lljjcoder/citydata.json is not readable from the class path", e);
        }
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        int height = (int) (220 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        provinceList = addList(layout, height);
        cityList = addList(layout, height);
        districtList = addList(layout, height);

        List<String> names = new ArrayList<>();
        for (int i = 0; i < provinces.length(); i++)
            names.add(provinces.optJSONObject(i).optString("name"));
        fill(provinceList, names, config.defaultProvinceName);
        fillCities(config.defaultCityName, config.defaultDistrict);
        provinceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fillCities(null, null);
            }
        });
        cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                fillDistricts(null);
            }
        });

        TextView title = new TextView(context);
        // The title text is fixed here, because this stub's CityConfig has only the title's colour
        // and size, while the library's config can also set the text.
        title.setText("选择地区");
        title.setGravity(android.view.Gravity.CENTER);
        title.setPadding(0, height / 20, 0, height / 20);
        title.setTextColor(Color.parseColor(config.titleTextColorStr));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.titleTextSize);

        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setView(layout)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onSelected(new ProvinceBean(checked(provinceList)),
                                    new CityBean(checked(cityList)), new DistrictBean(checked(districtList)));
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null)
                            listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null)
                            listener.onCancel();
                    }
                })
                .show();
        style(dialog.getButton(AlertDialog.BUTTON_POSITIVE), config.confirmTextColorStr, config.confirmTextSize);
        style(dialog.getButton(AlertDialog.BUTTON_NEGATIVE), config.cancelTextColorStr, config.cancelTextSize);
    }

    private ListView addList(LinearLayout layout, int height) {
        ListView list = new ListView(context);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        layout.addView(list, new LinearLayout.LayoutParams(0, height, 1));
        return list;
    }

    /** shows the names in the list, checking the one named selected (or the first) */
    private void fill(ListView list, List<String> names, String selected) {
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
        int index = Math.max(0, names.indexOf(selected));
        list.setItemChecked(index, true);
        list.setSelection(index);
    }

    private void fillCities(String city, String district) {
        JSONArray cities = provinces.optJSONObject(provinceList.getCheckedItemPosition()).optJSONArray("city");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < cities.length(); i++)
            names.add(cities.optJSONObject(i).optString("name"));
        fill(cityList, names, city);
        fillDistricts(district);
    }

    private void fillDistricts(String district) {
        JSONArray areas = provinces.optJSONObject(provinceList.getCheckedItemPosition()).optJSONArray("city")
                .optJSONObject(cityList.getCheckedItemPosition()).optJSONArray("area");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < areas.length(); i++)
            names.add(areas.optString(i));
        fill(districtList, names, district);
    }

    private String checked(ListView list) {
        return (String) list.getItemAtPosition(list.getCheckedItemPosition());
    }

    private void style(Button button, String color, int size) {
        button.setTextColor(Color.parseColor(color));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
