/*
 * Shows a table of price rows fetched from a remote endpoint, or a no-data layout when there is
 * nothing to show. loadOnStart builds the table's adapter around a shared dataList and then starts
 * the request. The request's callbacks refill that same list, notify the adapter and switch
 * between the table and the no-data layout. initRecyclerView must run before loadGoldData, because
 * both callbacks use adapter and dataList. The view fields are filled by ButterKnife in
 * onCreateView and are null until then.
 */
package com.rallevel.flashlight.lifeServices.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.adapter.BaseItemAdapter;
import com.rallevel.flashlight.lifeServices.adapter.GoldenDataAdapter;
import com.rallevel.flashlight.lifeServices.view.HRecyclerView;
import com.rallevel.flashlight.util.NetworkUtil;
import com.rallevel.flashlight.util.StringUtils;

import request.ConfigRequestTask;
import app.model.AppConstants;
import model.GoldDataItem;
import dialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class GoldenDataFragment extends BaseFragment {
    /**
     * Built by initRecyclerView over dataList and notified after every refill or clear.
     */
    GoldenDataAdapter adapter;
    /**
     * Shared by reference with the adapter, so adding or clearing here changes what the table
     * shows once the adapter is notified.
     */
    private List<GoldDataItem> dataList;
    /**
     * Created on the first load that finds a connection, and reused on later loads.
     */
    Dialog loadingDialog;
    @BindView(R.id.id_hrecyclerview)
    HRecyclerView mRecyclerView;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;

    /**
     * Copies nine fields of one quote object into a new row and appends it. optString gives its
     * default instead of throwing when a field is absent, so a partial object still yields a row.
     */
    private void addGoldItem(JSONObject json) {
        GoldDataItem goldDataItem = new GoldDataItem();
        goldDataItem.setVariety(json.optString("variety"));
        goldDataItem.setLatestPri(json.optString("latestpri"));
        goldDataItem.setOpenPri(json.optString("openpri"));
        goldDataItem.setMaxPri(json.optString("maxpri"));
        goldDataItem.setMinPri(json.optString("minpri"));
        goldDataItem.setLimit(json.optString("limit"));
        goldDataItem.setYesPri(json.optString("yespri"));
        goldDataItem.setTotalVol(json.optString("totalvol"));
        goldDataItem.setTime(json.optString("time"));
        this.dataList.add(goldDataItem);
    }

    private void loadGoldData() {
        // With no connection, the no-data layout is shown and the request is skipped; the dialog
        // and the current rows are left as they are.
        if (!NetworkUtil.isConnected(getContext())) {
            setNoDataVisible(true);
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = DialogFactory.createLoadingDialog(getContext());
        }
        // This check keeps a second call during a running load from showing the dialog again.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        // Builds the parameter string "v=1", which is passed to the task with the URL.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("v=");
        stringBuilder.append(1);
        // The task runs on a newly created cached thread pool. Both callbacks dismiss the dialog
        // and clear dataList before filling it, so rows from earlier loads do not pile up.
        new ConfigRequestTask(getContext(), new ConfigRequestTask.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                dataList.clear();
                try {
                    if (!StringUtils.isEmpty(result)) {
                        // A non-empty result that is not valid JSON throws here and falls through
                        // to the shared failure ending below.
                        JSONObject jsonObject = new JSONObject(result);
                        // getString also returns an array's text, so an empty array "[]" passes
                        // this check. It ends with no rows and the no-data layout shown.
                        if (jsonObject.has("result") && !StringUtils.isEmpty(jsonObject.getString("result"))) {
                            // Each array element is checked for sixteen fixed keys. A key's value
                            // is read as text with getString and parsed again, which accepts
                            // either a nested object or a string holding one. Rows are appended in
                            // the order of these checks, element by element, and an element with
                            // none of the keys adds nothing.
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                if (object.has("Au100g")) {
                                    addGoldItem(new JSONObject(object.getString("Au100g")));
                                }
                                if (object.has("Au(T+N1)")) {
                                    addGoldItem(new JSONObject(object.getString("Au(T+N1)")));
                                }
                                if (object.has("Au(T+D)")) {
                                    addGoldItem(new JSONObject(object.getString("Au(T+D)")));
                                }
                                if (object.has("Au99.99")) {
                                    addGoldItem(new JSONObject(object.getString("Au99.99")));
                                }
                                if (object.has("Au99.95")) {
                                    addGoldItem(new JSONObject(object.getString("Au99.95")));
                                }
                                if (object.has("Au50g")) {
                                    addGoldItem(new JSONObject(object.getString("Au50g")));
                                }
                                if (object.has("Ag99.99")) {
                                    addGoldItem(new JSONObject(object.getString("Ag99.99")));
                                }
                                if (object.has("Ag(T+D)")) {
                                    addGoldItem(new JSONObject(object.getString("Ag(T+D)")));
                                }
                                if (object.has("Au(T+N2)")) {
                                    addGoldItem(new JSONObject(object.getString("Au(T+N2)")));
                                }
                                if (object.has("Pt99.95")) {
                                    addGoldItem(new JSONObject(object.getString("Pt99.95")));
                                }
                                if (object.has("AU995")) {
                                    addGoldItem(new JSONObject(object.getString("AU995")));
                                }
                                if (object.has("AU99.99")) {
                                    addGoldItem(new JSONObject(object.getString("AU99.99")));
                                }
                                if (object.has("MAUTD")) {
                                    addGoldItem(new JSONObject(object.getString("MAUTD")));
                                }
                                if (object.has("IAU99.99")) {
                                    addGoldItem(new JSONObject(object.getString("IAU99.99")));
                                }
                                if (object.has("IAU100G")) {
                                    addGoldItem(new JSONObject(object.getString("IAU100G")));
                                }
                                if (object.has("IAU99.5")) {
                                    addGoldItem(new JSONObject(object.getString("IAU99.5")));
                                }
                            }
                            // On this success path the table is shown only if at least one key
                            // matched.
                            adapter.notifyDataSetChanged();
                            setNoDataVisible(dataList.isEmpty());
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Shared ending for an empty result, a missing or empty "result" field, and any
                // parse exception: the no-data layout replaces the table and a long error toast is
                // shown. Rows added before an exception stay in dataList but are not visible.
                adapter.notifyDataSetChanged();
                setNoDataVisible(true);
                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure() {
                // When the request fails, this shows the same empty state and toast as the
                // parse-failure ending.
                loadingDialog.dismiss();
                dataList.clear();
                adapter.notifyDataSetChanged();
                setNoDataVisible(true);
                Toast.makeText(getContext(), "获取数据失败", Toast.LENGTH_LONG).show();
            }
        }, false).executeOnExecutor(Executors.newCachedThreadPool(), AppConstants.getUrl("/finance/gold/shgold"), stringBuilder.toString());
    }

    private void initRecyclerView() {
        dataList = new ArrayList<>();
        // Header titles come from a string-array resource and are set before the adapter is
        // attached.
        mRecyclerView.setHeaderListData(getResources().getStringArray(R.array.golden_title_name));
        // The adapter gets the shared dataList and the row layout. Both item callbacks are empty,
        // so taps and long presses do nothing.
        adapter = new GoldenDataAdapter(getContext(), dataList, R.layout.life_golden_data_item_layout, new BaseItemAdapter.ItemCallback() {
            @Override
            public void onItemLongClick(int position) {
            }

            @Override
            public void onItemClick(int position) {
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Stores pos under the key "pos" in the fragment arguments.
     */
    public static GoldenDataFragment newInstance(int pos) {
        GoldenDataFragment goldenDataFragment = new GoldenDataFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", pos);
        goldenDataFragment.setArguments(bundle);
        return goldenDataFragment;
    }

    /**
     * Only one of the no-data layout and the table is visible at a time.
     */
    private void setNoDataVisible(boolean noData) {
        if (noData) {
            noDataLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadOnStart() {
        // Each call creates a new list and adapter before loading, so a repeated call replaces the
        // previous ones.
        initRecyclerView();
        loadGoldData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.life_golden_data_layout, container, false);
        // Fills the @BindView fields through GoldenDataFragment_ViewBinding. The table and no-data
        // views are null until this runs.
        ButterKnife.bind(this, view);
        return view;
    }
}
