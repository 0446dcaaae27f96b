/*
 * Fetches futures quotes from a remote endpoint and shows them as rows in a horizontally scrolling
 * table, or shows a no-data layout when nothing usable arrives. loadOnStart builds the list and
 * adapter first, because the response callback clears and refills that same list before notifying
 * the adapter. The request checks connectivity, shows a reused loading dialog and posts "v=1" to
 * the shfuture path. The reply's "result" array is scanned for twenty fixed keys, each yielding
 * one FuturesData row. It reuses the layout of the gold screen, so the binding ids are the same.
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
import com.rallevel.flashlight.lifeServices.adapter.FuturesAdapter;
import com.rallevel.flashlight.lifeServices.view.HRecyclerView;
import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.fragment.BaseFragment;

import app.model.AppConstants;
import bean.FuturesData;
import request.ConfigRequestTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import dialog.DialogFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import com.rallevel.flashlight.util.NetworkUtil;
import com.rallevel.flashlight.util.StringUtils;

public class FuturesDataFragment extends BaseFragment {

    /**
     * Created in initRecyclerView and handed to the adapter; the callback mutates this list in
     * place and then notifies the adapter, so it must not be reassigned after the adapter exists.
     */
    private List<FuturesData> dataList;
    FuturesAdapter adapter;
    @BindView(R.id.id_hrecyclerview)
    HRecyclerView mRecyclerView;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;

    /**
     * Created lazily on the first request with network and reused afterwards.
     */
    Dialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.life_golden_data_layout, container, false);
        // Fills mRecyclerView and noDataLayout; both are null before this, and setEmptyState and
        // initRecyclerView dereference them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void loadOnStart() {
        // Must precede the request, since the success callback clears dataList and notifies
        // adapter.
        initRecyclerView();
        requestFuturesData();
    }

    private void requestFuturesData() {

        // Offline, no dialog and no request; the no-data layout is shown right away.
        if (!NetworkUtil.isConnected(getContext())) {
            setEmptyState(true);
            return;
        }

        if (progressDialog == null) {
            progressDialog = DialogFactory.createLoadingDialog(getContext());
        }
        // Skips show() when the dialog is already visible, so a repeated request does not show it
        // twice.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        StringBuilder postData = new StringBuilder()
                .append("v=").append(1);
        ConfigRequestTask task = new ConfigRequestTask(getContext(), new ConfigRequestTask.ResultCallback() {
            @Override
            public void onSuccess(String data) {
                // Dismissed first so every path out of onSuccess, the catch path included, leaves
                // the dialog hidden.
                progressDialog.dismiss();
                try {
                    // An empty body, or one without "result", skips parsing and reaches
                    // setEmptyState(true) below.
                    if (!StringUtils.isEmpty(data)) {
                        JSONObject dataJson = new JSONObject(data);
                        if (dataJson.has("result")) {
                            JSONArray jsonArray = dataJson.getJSONArray("result");
                            // Cleared before refilling so a new response replaces the old rows
                            // instead of adding to them.
                            dataList.clear();
                            // Each element is tested against every key below in fixed order, so
                            // rows keep that order: an element holding one key from the second
                            // group and one from the first adds the first-group row first.
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject tempData = jsonArray.getJSONObject(i);
                                // First group of twelve keys; each value is a string that itself
                                // holds JSON, hence the nested new JSONObject. A key absent from
                                // the element is skipped without error.
                                if (tempData.has("白银连续")) {
                                    addFuturesItem(new JSONObject(tempData.getString("白银连续")));
                                }
                                if (tempData.has("白银2009")) {
                                    addFuturesItem(new JSONObject(tempData.getString("白银2009")));
                                }
                                if (tempData.has("白银2011")) {
                                    addFuturesItem(new JSONObject(tempData.getString("白银2011")));
                                }
                                if (tempData.has("白银2012")) {
                                    addFuturesItem(new JSONObject(tempData.getString("白银2012")));
                                }
                                if (tempData.has("白银2101")) {
                                    addFuturesItem(new JSONObject(tempData.getString("白银2101")));
                                }
                                if (tempData.has("白银2102")) {
                                    addFuturesItem(new JSONObject(tempData.getString("白银2102")));
                                }
                                if (tempData.has("白银2103")) {
                                    addFuturesItem(new JSONObject(tempData.getString("白银2103")));
                                }
                                if (tempData.has("白银2104")) {
                                    addFuturesItem(new JSONObject(tempData.getString("白银2104")));
                                }
                                if (tempData.has("白银2105")) {
                                    addFuturesItem(new JSONObject(tempData.getString("白银2105")));
                                }
                                if (tempData.has("白银2106")) {
                                    addFuturesItem(new JSONObject(tempData.getString("白银2106")));
                                }
                                if (tempData.has("白银2107")) {
                                    addFuturesItem(new JSONObject(tempData.getString("白银2107")));
                                }
                                if (tempData.has("白银2108")) {
                                    addFuturesItem(new JSONObject(tempData.getString("白银2108")));
                                }

                                // Second group of eight keys, handled the same way; together both
                                // groups give at most twenty rows per element.
                                if (tempData.has("黄金连续")) {
                                    addFuturesItem(new JSONObject(tempData.getString("黄金连续")));
                                }
                                if (tempData.has("黄金2009")) {
                                    addFuturesItem(new JSONObject(tempData.getString("黄金2009")));
                                }
                                if (tempData.has("黄金2011")) {
                                    addFuturesItem(new JSONObject(tempData.getString("黄金2011")));
                                }
                                if (tempData.has("黄金2012")) {
                                    addFuturesItem(new JSONObject(tempData.getString("黄金2012")));
                                }
                                if (tempData.has("黄金2102")) {
                                    addFuturesItem(new JSONObject(tempData.getString("黄金2102")));
                                }
                                if (tempData.has("黄金2104")) {
                                    addFuturesItem(new JSONObject(tempData.getString("黄金2104")));
                                }
                                if (tempData.has("黄金2106")) {
                                    addFuturesItem(new JSONObject(tempData.getString("黄金2106")));
                                }
                                if (tempData.has("黄金2108")) {
                                    addFuturesItem(new JSONObject(tempData.getString("黄金2108")));
                                }
                            }
                            // Reached even when no key matched; with no rows the no-data layout
                            // shows instead of an empty table.
                            adapter.notifyDataSetChanged();
                            // Example: a "result" of [] leaves dataList empty, isEmpty() is true,
                            // and the no-data layout replaces the table.
                            setEmptyState(dataList.isEmpty());
                            return;
                        }
                    }
                } catch (Exception e) {
                    // Any parse error, such as a non-array "result", a non-object element or a
                    // value string that is not JSON, ends here and falls through to the no-data
                    // layout.
                    e.printStackTrace();
                }
                setEmptyState(true);
            }

            @Override
            public void onFailure() {
                // Request failure shows the no-data layout and leaves any earlier rows in dataList
                // untouched.
                progressDialog.dismiss();
                setEmptyState(true);
            }
        }, false);
        // A new cached thread pool is created for each call; the URL comes from
        // AppConstants.getUrl with the shfuture path, and the form string is the task parameter.
        task.executeOnExecutor(Executors.newCachedThreadPool(), AppConstants.getUrl("/finance/gold/shfuture"), postData.toString());

    }

    private void initRecyclerView() {
        dataList = new ArrayList<>();
        // Header titles come from the futures_title_name string array; their order must match the
        // columns FuturesAdapter fills from each row.
        mRecyclerView.setHeaderListData(getResources().getStringArray(R.array.futures_title_name));
        // Both click callbacks are empty, so rows react to neither tap nor long press.
        adapter = new FuturesAdapter(getContext(), dataList, R.layout.life_futures_item_layout, new BaseItemAdapter.ItemCallback() {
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
     * Copies fifteen fields by name; optString yields an empty string for a missing field, so an
     * incomplete item still becomes a row with blank cells instead of throwing.
     */
    private void addFuturesItem(JSONObject jsonItem) {
        FuturesData futuresPrice = new FuturesData();
        futuresPrice.setName(jsonItem.optString("name"));
        futuresPrice.setLatestpri(jsonItem.optString("latestpri"));
        futuresPrice.setChange(jsonItem.optString("change"));
        futuresPrice.setMaxpri(jsonItem.optString("maxpri"));
        futuresPrice.setMinpri(jsonItem.optString("minpri"));
        futuresPrice.setBuypri(jsonItem.optString("buypri"));
        futuresPrice.setBuyvol(jsonItem.optString("buyvol"));
        futuresPrice.setSellpri(jsonItem.optString("sellpri"));
        futuresPrice.setSellvol(jsonItem.optString("sellvol"));
        futuresPrice.setTradvol(jsonItem.optString("tradvol"));
        futuresPrice.setOpen(jsonItem.optString("open"));
        futuresPrice.setLastclear(jsonItem.optString("lastclear"));
        futuresPrice.setPosition(jsonItem.optString("position"));
        futuresPrice.setZengcang(jsonItem.optString("zengcang"));
        futuresPrice.setTime(jsonItem.optString("time"));

        dataList.add(futuresPrice);
    }


    /**
     * Stores pos under "pos" in the argument bundle, which Android keeps when the fragment is
     * recreated.
     */
    public static FuturesDataFragment newInstance(int pos) {
        FuturesDataFragment fragment = new FuturesDataFragment();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Exactly one of the two views is visible after each call; GONE removes the hidden one from
     * layout.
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
