/*
 * Queries postal codes for a province, city and district and lists the matches. On start it
 * queries one fixed area; tapping the area text loads an area tree from the assets once, flattens
 * it into three parallel name lists, and opens a three-column picker. A selection maps the picker
 * indexes back to area ids and queries again. The name lists and province data are static, so they
 * are shared between instances and rebuilt on each parse.
 */
package com.rallevel.flashlight.lifeServices;

import app.model.AppConstants;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import request.ConfigRequestTask;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.adapter.PostCodeListAdapter;
import com.rallevel.flashlight.util.NetworkUtil;
import com.rallevel.flashlight.util.ToastUtils;
import com.google.gson.Gson;

import model.AreaData;
import model.Province;

import com.google.gson.reflect.TypeToken;

import helper.AssetReader;
import dialog.DialogFactory;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryPostCodeActivity extends Activity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_show_choose_text)
    TextView tvShowChooseText;
    @BindView(R.id.postCode_lv)
    ListView postCodeLv;
    @BindView(R.id.linear_img_null)
    LinearLayout linearImgNull;
    @BindView(R.id.linear_data)
    LinearLayout linearData;
    /**
     * Replaced with a new list at the start of each query and passed to a fresh adapter when rows
     * arrive.
     */
    List<LifeKeyValue> postCodeItems;

    /**
     * Indexed as [province][city], parallel to provinceNames and provinces.
     */
    private static ArrayList<ArrayList<String>> cityNames = new ArrayList<>();

    /**
     * Indexed as [province][city][district]; a city without districts holds one empty string so
     * the picker column is never empty.
     */
    private static ArrayList<ArrayList<ArrayList<String>>> districtNames = new ArrayList<>();

    private static List<String> provinceNames = new ArrayList<>();
    private Dialog progressDialog;
    private static List<Province> provinces = new ArrayList<>();
    /**
     * Per instance, so the first area tap in each new activity reparses the asset and rebuilds the
     * static lists.
     */
    private AreaData areaData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_layout_postcode);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        if (getIntent().hasExtra("title"))
            tvTitle.setText(getIntent().getStringExtra("title"));
        // Created here because queryPostCode shows it without a null check.
        if (progressDialog == null) {
            progressDialog = DialogFactory.createLoadingDialog(this);
        }
        tvShowChooseText.setText("上海市 上海市 南汇区");
        // The first query runs on start with these fixed ids, before any area is picked.
        queryPostCode(1,32,798);

    }

    private void loadAreaData() {
        // Once parsed, later taps go straight to the picker.
        if (null != areaData) {
            showAreaPicker();
            return;
        }
        AssetReader reader = new AssetReader();
        String json = reader.read(QueryPostCodeActivity.this, "area.json");
        Gson gson = new Gson();
        // If Gson yields null the method ends without showing a picker.
        areaData = gson.fromJson(json, new TypeToken<AreaData>() {
        }.getType());

        if (areaData != null) {
            parseAreaData(areaData);
        }
    }

    private void queryPostCode(int pid, int cid, int did) {

        if (!NetworkUtil.isConnected(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            setResultVisible(0);
            return;
        }
        // Shown only if not already visible, so overlapping queries do not show it twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        postCodeItems = new ArrayList<>();
        ConfigRequestTask task = new ConfigRequestTask(this, new ConfigRequestTask.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Any non-zero error_code is shown as an empty result.
                    int resultCode = jsonObject.getInt("error_code");
                    if (resultCode == 0) {

                        // The data layout is shown before parsing, so if a JSONException is thrown
                        // the layout stays visible; only JSONException is caught here.
                        setResultVisible(1);
                        JSONObject resultObj = (JSONObject) jsonObject.get("result");
                        // org.json's NULL equals null, so this branch runs only when "list" exists
                        // and is not a JSON null; get throws if the key is missing.
                        if (!resultObj.get("list").equals(null)) {
                            JSONArray jsonArray = resultObj.getJSONArray("list");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String postCodeValue, province, city, district, address;
                                JSONObject obj = (JSONObject) jsonArray.get(i);
                                postCodeValue = obj.getString("PostNumber");
                                // Each part gets a trailing space, so the row reads as province,
                                // city, district and address separated by spaces.
                                province = obj.getString("Province") + " ";
                                city = obj.getString("City") + " ";
                                district = obj.getString("District") + " ";
                                address = obj.getString("Address");
                                LifeKeyValue postCodeItem = new LifeKeyValue();
                                postCodeItem.setValue("地区:" + province + city + district + address);
                                postCodeItem.setKey("邮编:" + postCodeValue);
                                postCodeItems.add(postCodeItem);
                            }
                            // A new adapter is set on each reply instead of updating the old one.
                            postCodeLv.setAdapter(new PostCodeListAdapter(postCodeItems, QueryPostCodeActivity.this));
                        } else {
                            ToastUtils.show(QueryPostCodeActivity.this, "查询内容为空");
                            setResultVisible(0);
                        }
                    } else {
                        ToastUtils.show(QueryPostCodeActivity.this, "查询内容为空");
                        setResultVisible(0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                Log.d("postcode", "请求失败");
                ToastUtils.show(QueryPostCodeActivity.this, "查询内容失败");
                setResultVisible(0);
            }
        }, true);
        // The ids are sent as query parameters; for the start query the string ends with
        // "&pid=1&cid=32&did=798".
        task.executeOnExecutor(Executors.newCachedThreadPool(), AppConstants.getUrl("/postcode"), "key=YOUR_API_KEY" + "&pid=" + pid + "&cid=" + cid + "&did=" + did);

    }

    /**
     * 0 shows the empty image layout; any other value shows the data layout.
     */
    private void setResultVisible(int flag) {
        if (flag == 0) {
            linearData.setVisibility(View.GONE);
            linearImgNull.setVisibility(View.VISIBLE);
        } else {
            linearData.setVisibility(View.VISIBLE);
            linearImgNull.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.img_back, R.id.tv_show_choose_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                // Set right after finish to choose the closing animation.
                this.overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.tv_show_choose_text:
                loadAreaData();
                break;
        }
    }


    private void showAreaPicker() {
        // Stops if the area lists were never filled, for example when the asset gave no provinces.
        if (provinceNames.size() <= 0) {
            Log.d("postcode", "获取列表为空");
            return;
        }

        OptionsPickerView areaOptions = new OptionsPickerBuilder(QueryPostCodeActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                // The three indexes select from the parallel name lists, so they stay valid only
                // while those lists match provinces.
                String tx = provinceNames.get(options1) + " "
                        + cityNames.get(options1).get(options2) + " "
                        + districtNames.get(options1).get(options2).get(options3);
                Log.d("postcode", "tx====" + tx);
                tvShowChooseText.setText(tx);
                int pid = Integer.parseInt(provinces.get(options1).getId());
                int cid = Integer.parseInt(provinces.get(options1).getCities().get(options2).getId());
                int did;
                // An empty district name is the placeholder for a city with no districts; did is
                // then sent as 0, since there is no district object to read.
                if (!TextUtils.isEmpty(districtNames.get(options1).get(options2).get(options3))) {
                    did = Integer.parseInt(provinces.get(options1).getCities().get(options2).getDistricts().get(options3).getId());
                } else {
                    did = 0;
                }
                Log.d("postcode", "pid====" + pid + " cid==" + cid + " did==" + did);
                queryPostCode(pid, cid, did);
            }
        }).build();


        areaOptions.setPicker(provinceNames, cityNames, districtNames);
        areaOptions.show();
    }

    public void parseAreaData(final AreaData mAreaData) {

        List<Province> mProvinces = mAreaData.getProvinces();
        // Stored in the static field so the picker callback can map indexes back to ids.
        provinces = mProvinces;

        // 静态列表可能留有上次打开页面时的数据
        provinceNames.clear();
        cityNames.clear();
        districtNames.clear();

        // 遍历所有省的数据
        for (int i = 0; i < mProvinces.size(); i++) {
            // Each loop keeps provinceNames, cityNames and districtNames index-aligned with
            // provinces and their cities.
            provinceNames.add(mProvinces.get(i).getName());
            // 添加省下面所有市的数据
            ArrayList<String> mCityNames = new ArrayList<>();
            ArrayList<ArrayList<String>> mProvinceDistrictNames = new ArrayList<>();
            for (int j = 0; j < mProvinces.get(i).getCities().size(); j++) {

                mCityNames.add(mProvinces.get(i).getCities().get(j).getName());

                // 遍历该市下的所有区的数据
                ArrayList<String> mDistrictNames = new ArrayList<>();
                // A null or empty district list yields a single "" entry, which the selection
                // handler turns into did 0.
                if (mProvinces.get(i).getCities().get(j).getDistricts() == null || mProvinces.get(i).getCities().get(j).getDistricts().size() == 0) {
                    mDistrictNames.add("");
                } else {
                    for (int k = 0; k < mProvinces.get(i).getCities().get(j).getDistricts().size(); k++) {
                        mDistrictNames.add(mProvinces.get(i).getCities().get(j).getDistricts().get(k).getName());

                    }
                }
                mProvinceDistrictNames.add(mDistrictNames);
            }

            cityNames.add(mCityNames);
            districtNames.add(mProvinceDistrictNames);
        }

        // Opens the picker once parsing is done, so the first tap both loads and shows it.
        showAreaPicker();
    }

}
