/*
 * Fetches bank paper precious-metal quotes from a remote endpoint and shows them as rows in a
 * horizontally scrolling table, or shows a no-data layout instead. loadOnStart must build the list
 * and adapter before the request starts, because the response callback clears and refills that
 * same list and then notifies the adapter. The request checks connectivity, shows a reused loading
 * dialog and posts "v=1" to the bankgold path. The reply is parsed from a "result" array whose
 * elements may hold any of eight fixed keys, each yielding one GoldPrice row. setEmptyState then
 * switches between the table and the no-data layout.
 */
package com.taltedex.droidzou.newflashlightrevision.lifeServices.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rallevel.flashlight.lifeServices.adapter.BaseItemAdapter;
import com.rallevel.flashlight.lifeServices.adapter.AccountGoldAdapter;
import com.rallevel.flashlight.lifeServices.view.HRecyclerView;
import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.fragment.BaseFragment;

import app.model.AppConstants;
import bean.GoldPrice;
import request.ConfigRequestTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import dialog.DialogFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import com.rallevel.flashlight.util.NetworkUtil;
import com.rallevel.flashlight.util.StringUtils;

public class AccountGoldFragment extends BaseFragment {

    /**
     * Created in initRecyclerView and handed to the adapter; the response callback clears and
     * refills it, then calls notifyDataSetChanged, so it must not be replaced after the adapter
     * exists.
     */
    private List<GoldPrice> dataList;
    AccountGoldAdapter adapter;
    @BindView(R.id.id_hrecyclerview)
    HRecyclerView mRecyclerView;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;

    /**
     * Created lazily on the first request with network, then reused by every later request of this
     * fragment.
     */
    Dialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.life_golden_data_layout, container, false);
        // Fills mRecyclerView and noDataLayout from the inflated view; both stay null until this
        // runs, and setEmptyState and initRecyclerView dereference them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void loadOnStart() {
        // Must come first: it creates dataList and adapter, which the success callback of the
        // request uses.
        initRecyclerView();
        requestGoldData();
    }

    private void requestGoldData() {

        // Offline, no dialog is shown and no request is made; only the no-data layout appears.
        if (!NetworkUtil.isConnected(getContext())) {
            setEmptyState(true);
            return;
        }

        if (progressDialog == null) {
            progressDialog = DialogFactory.createLoadingDialog(getContext());
        }
        // Skips show() when the dialog is already up, so a repeated request does not show it
        // twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        StringBuilder postData = new StringBuilder()
                .append("v=").append(1);
        ConfigRequestTask task = new ConfigRequestTask(getContext(), new ConfigRequestTask.ResultCallback() {
            @Override
            public void onSuccess(String data) {
                // Dismissed before parsing so every exit from onSuccess, including the catch path,
                // leaves the dialog hidden.
                progressDialog.dismiss();
                try {
                    // An empty body or a body without "result" falls through to
                    // setEmptyState(true) below.
                    if (!StringUtils.isEmpty(data)) {
                        JSONObject dataJson = new JSONObject(data);
                        if (dataJson.has("result")) {
                            JSONArray jsonArray = dataJson.getJSONArray("result");
                            // Cleared before refilling, so a second response replaces the rows
                            // instead of appending to them.
                            dataList.clear();
                            // Each element is checked against all eight keys in this fixed order;
                            // an element holding three of them adds three rows, in the order of
                            // the checks. The value under each key is a string that is itself
                            // JSON, hence the nested new JSONObject.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject tempData = jsonArray.getJSONObject(i);
                                if (tempData.has("工行纸黄金(美元)")) {
                                    addGoldItem(new JSONObject(tempData.getString("工行纸黄金(美元)")));
                                }
                                if (tempData.has("工行纸黄金(人民币)")) {
                                    addGoldItem(new JSONObject(tempData.getString("工行纸黄金(人民币)")));
                                }
                                if (tempData.has("工行纸白银(美元)")) {
                                    addGoldItem(new JSONObject(tempData.getString("工行纸白银(美元)")));
                                }
                                if (tempData.has("工行纸白银(人民币)")) {
                                    addGoldItem(new JSONObject(tempData.getString("工行纸白银(人民币)")));
                                }
                                if (tempData.has("工行纸铂金(美元)")) {
                                    addGoldItem(new JSONObject(tempData.getString("工行纸铂金(美元)")));
                                }
                                if (tempData.has("工行纸铂金(人民币)")) {
                                    addGoldItem(new JSONObject(tempData.getString("工行纸铂金(人民币)")));
                                }
                                if (tempData.has("工行纸钯金(美元)")) {
                                    addGoldItem(new JSONObject(tempData.getString("工行纸钯金(美元)")));
                                }
                                if (tempData.has("工行纸钯金(人民币)")) {
                                    addGoldItem(new JSONObject(tempData.getString("工行纸钯金(人民币)")));
                                }
                            }
                            adapter.notifyDataSetChanged();
                            // Runs whatever the row count, so a "result" array with no matching
                            // keys still shows the table, with zero rows.
                            setEmptyState(false);
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Any parse error, such as malformed JSON, a non-array "result" or a non-JSON
                    // value string, ends here and then shows the no-data layout.
                    e.printStackTrace();
                }
                setEmptyState(true);
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                setEmptyState(true);
            }
        }, false);
        // A new cached thread pool is created for each call; the URL comes from
        // AppConstants.getUrl with the bankgold path and the form string is passed as the task
        // parameter.
        task.executeOnExecutor(Executors.newCachedThreadPool(), AppConstants.getUrl("/finance/gold/bankgold"), postData.toString());

    }

    private void initRecyclerView() {
        dataList = new ArrayList<>();
        // Column titles come from the account_gold_title_name string array, so their order must
        // match the fields the adapter binds from each GoldPrice.
        mRecyclerView.setHeaderListData(getResources().getStringArray(R.array.account_gold_title_name));
        // Both click handlers are empty, so tapping or long-pressing a row does nothing.
        adapter = new AccountGoldAdapter(getContext(), dataList, R.layout.life_account_gold_item_layout, new BaseItemAdapter.ItemCallback() {
            @Override
            public void onItemClick(int position) {

            }

            @Override
            public void onItemLongClick(int position) {
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * optString returns an empty string for a missing field, so a partial item still becomes a row
     * with blank cells rather than throwing.
     */
    private void addGoldItem(JSONObject jsonItem) {
        GoldPrice goldPrice = new GoldPrice();
        goldPrice.setVariety(jsonItem.optString("variety"));
        goldPrice.setMidpri(jsonItem.optString("midpri"));
        goldPrice.setBuypri(jsonItem.optString("buypri"));
        goldPrice.setMaxpri(jsonItem.optString("maxpri"));
        goldPrice.setMinpri(jsonItem.optString("minpri"));
        goldPrice.setSellpri(jsonItem.optString("sellpri"));
        goldPrice.setTodayopen(jsonItem.optString("todayopen"));
        goldPrice.setCloseyes(jsonItem.optString("closeyes"));
        goldPrice.setQuantpri(jsonItem.optString("quantpri"));
        goldPrice.setTime(jsonItem.optString("time"));
        dataList.add(goldPrice);
    }


    /**
     * Stores pos under "pos" in the argument bundle, which Android keeps when it recreates the
     * fragment.
     */
    public static AccountGoldFragment newInstance(int pos) {
        AccountGoldFragment fragment = new AccountGoldFragment();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Exactly one of the two views is visible after each call; GONE also frees the space of the
     * hidden one.
     */
    private void setEmptyState(boolean show) {
        if (show) {
            noDataLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

}
