/*
 * Fetches quotes from the "/finance/gold/shfuture" endpoint and shows them as rows of an
 * HRecyclerView, or a no-data layout when there is nothing to show. It inflates the same layout as
 * AccountGoldFragment and follows the same flow with FuturesData rows and its own header titles
 * and item layout. loadOnStart creates futuresList and the adapter, then starts the request. The
 * request callback parses each "result" element into rows, refreshes the adapter and picks which
 * of the two views is visible. The list, adapter and dialog fields link the setup code to that
 * callback.
 */
package com.rallevel.flashlight.lifeServices.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.adapter.BaseItemAdapter;
import com.rallevel.flashlight.lifeServices.adapter.FuturesAdapter;
import com.rallevel.flashlight.lifeServices.view.HRecyclerView;
import com.rallevel.flashlight.util.NetworkUtil;
import com.rallevel.flashlight.util.StringUtils;

import request.ConfigRequestTask;

import app.model.AppConstants;

import bean.FuturesData;

import dialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class FuturesDataFragment extends BaseFragment {

    @BindView(R.id.id_hrecyclerview)
    HRecyclerView mRecyclerView;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;

    /**
     * Handed to the adapter in initRecyclerView; each successful response clears it and appends
     * new rows in place, then the adapter is notified.
     */
    private List<FuturesData> futuresList;
    FuturesAdapter adapter;
    /**
     * Built on the first online load and reused afterwards; both callbacks dismiss it before doing
     * anything else.
     */
    Dialog loadingDialog;

    /**
     * The pos value is stored in the arguments bundle, which is kept when Android recreates the
     * fragment.
     */
    public static FuturesDataFragment newInstance(int pos) {
        FuturesDataFragment fragmentFirst = new FuturesDataFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("pos", pos);
        fragmentFirst.setArguments(bundle);
        return fragmentFirst;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mContainerView = inflater.inflate(R.layout.life_golden_data_layout, container, false);
        ButterKnife.bind(this, mContainerView);
        return mContainerView;
    }

    @Override
    public void loadOnStart() {
        // initRecyclerView has to run first: the request callback uses futuresList and adapter,
        // and this is where they are created.
        initRecyclerView();
        loadData();
    }

    private void loadData(){
        // Offline: show the empty view and return before any dialog or request is created.
        if(!NetworkUtil.isConnected(getContext())){
            toggleEmptyView(true);
            return;
        }
        if(loadingDialog == null){
            loadingDialog = DialogFactory.createLoadingDialog(getContext());
        }
        // Shown only if not already visible, so a repeated load does not call show on a dialog
        // that is already up.
        if(!loadingDialog.isShowing())
            loadingDialog.show();
        StringBuilder stringBuilder = new StringBuilder();
        // Builds the fixed query "v=1", sent together with the endpoint URL as the task's two
        // parameters.
        stringBuilder.append("v=").append(1);
        new ConfigRequestTask(getContext(), new ConfigRequestTask.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Dismissed before parsing, so it closes on every outcome of onSuccess, parse
                // errors included.
                loadingDialog.dismiss();
                try{
                    if(!StringUtils.isEmpty(result)){
                        JSONObject jsonObject = new JSONObject(result);
                        // A response without "result" falls through to the empty view. A "result"
                        // array with no entries shows the empty view too.
                        if(jsonObject.has("result")){
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            // Cleared only after "result" is confirmed and read as an array; a
                            // non-array "result" throws first and leaves the previous rows in
                            // place behind the empty view.
                            futuresList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Twenty fixed keys are tried on each element, twelve with one
                                // prefix and then eight with another, and each key present adds
                                // one row. Rows therefore follow this check order, not the
                                // response. Example: an element holding only "白银2101" and "黄金2102"
                                // yields two rows, "白银2101" first; keys outside this list are
                                // ignored.
                                if(object.has("白银连续")){
                                    // Read as a string and parsed into its own JSONObject; if that
                                    // text is not valid JSON the exception reaches the catch
                                    // below.
                                    JSONObject json = new JSONObject(object.getString("白银连续"));
                                    addFuturesItem(json);
                                }
                                if(object.has("白银2009")){
                                    JSONObject json = new JSONObject(object.getString("白银2009"));
                                    addFuturesItem(json);
                                }
                                if(object.has("白银2011")){
                                    JSONObject json = new JSONObject(object.getString("白银2011"));
                                    addFuturesItem(json);
                                }
                                if(object.has("白银2012")){
                                    JSONObject json = new JSONObject(object.getString("白银2012"));
                                    addFuturesItem(json);
                                }
                                if(object.has("白银2101")){
                                    JSONObject json = new JSONObject(object.getString("白银2101"));
                                    addFuturesItem(json);
                                }
                                if(object.has("白银2102")){
                                    JSONObject json = new JSONObject(object.getString("白银2102"));
                                    addFuturesItem(json);
                                }
                                if(object.has("白银2103")){
                                    JSONObject json = new JSONObject(object.getString("白银2103"));
                                    addFuturesItem(json);
                                }
                                if(object.has("白银2104")){
                                    JSONObject json = new JSONObject(object.getString("白银2104"));
                                    addFuturesItem(json);
                                }
                                if(object.has("白银2105")){
                                    JSONObject json = new JSONObject(object.getString("白银2105"));
                                    addFuturesItem(json);
                                }
                                if(object.has("白银2106")){
                                    JSONObject json = new JSONObject(object.getString("白银2106"));
                                    addFuturesItem(json);
                                }
                                if(object.has("白银2107")){
                                    JSONObject json = new JSONObject(object.getString("白银2107"));
                                    addFuturesItem(json);
                                }
                                if(object.has("白银2108")){
                                    JSONObject json = new JSONObject(object.getString("白银2108"));
                                    addFuturesItem(json);
                                }
                                if(object.has("黄金连续")){
                                    JSONObject json = new JSONObject(object.getString("黄金连续"));
                                    addFuturesItem(json);
                                }
                                if(object.has("黄金2009")){
                                    JSONObject json = new JSONObject(object.getString("黄金2009"));
                                    addFuturesItem(json);
                                }
                                if(object.has("黄金2011")){
                                    JSONObject json = new JSONObject(object.getString("黄金2011"));
                                    addFuturesItem(json);
                                }
                                if(object.has("黄金2012")){
                                    JSONObject json = new JSONObject(object.getString("黄金2012"));
                                    addFuturesItem(json);
                                }
                                if(object.has("黄金2102")){
                                    JSONObject json = new JSONObject(object.getString("黄金2102"));
                                    addFuturesItem(json);
                                }
                                if(object.has("黄金2104")){
                                    JSONObject json = new JSONObject(object.getString("黄金2104"));
                                    addFuturesItem(json);
                                }
                                if(object.has("黄金2106")){
                                    JSONObject json = new JSONObject(object.getString("黄金2106"));
                                    addFuturesItem(json);
                                }
                                if(object.has("黄金2108")){
                                    JSONObject json = new JSONObject(object.getString("黄金2108"));
                                    addFuturesItem(json);
                                }
                            }
                            // Runs only when every entry parsed; if no element held any of the
                            // twenty keys, futuresList stays empty and the table is hidden.
                            adapter.notifyDataSetChanged();
                            toggleEmptyView(futuresList.isEmpty());
                            return;
                        }
                    }
                }catch (Exception e){
                    // An exception partway through the loop leaves the rows added so far in
                    // futuresList without an adapter refresh; the empty view below hides the
                    // table.
                    e.printStackTrace();
                }
                // Covers an empty response, a response without "result", and the exception path;
                // the success branch returns before this.
                toggleEmptyView(true);
            }

            @Override
            public void onFailure() {
                // A failed request leaves futuresList as it was and only swaps to the no-data
                // layout.
                loadingDialog.dismiss();
                toggleEmptyView(true);
            }
        }, false).executeOnExecutor(Executors.newCachedThreadPool(), AppConstants.getUrl("/finance/gold/shfuture"), stringBuilder.toString());
    }

    /**
     * Copies fifteen fields with optString, which gives "" for a missing or null key, so a partial
     * quote still becomes a row. Values stay as strings, so a non-numeric price is shown as text.
     */
    private void addFuturesItem(JSONObject json){
        FuturesData futuresData = new FuturesData();
        futuresData.setName(json.optString("name")); //名称
        futuresData.setLatestpri(json.optString("latestpri")); //最新价
        futuresData.setChange(json.optString("change")); //涨跌额
        futuresData.setMaxpri(json.optString("maxpri")); //最高价
        futuresData.setMinpri(json.optString("minpri")); //最低价
        futuresData.setBuypri(json.optString("buypri")); //买入价
        futuresData.setBuyvol(json.optString("buyvol")); //买入量
        futuresData.setSellpri(json.optString("sellpri")); //卖出价
        futuresData.setSellvol(json.optString("sellvol")); //卖出量
        futuresData.setTradvol(json.optString("tradvol")); //成交量
        futuresData.setOpen(json.optString("open")); //开盘价
        futuresData.setLastclear(json.optString("lastclear")); //上次结算价
        futuresData.setPosition(json.optString("position")); //空盘量
        futuresData.setZengcang(json.optString("zengcang")); //增仓
        futuresData.setTime(json.optString("time")); //数据日期
        futuresList.add(futuresData);
    }

    private void initRecyclerView(){
        futuresList = new ArrayList<>();

        // Header titles come from a resource array separate from the gold fragment's, while the
        // data layout is shared.
        mRecyclerView.setHeaderListData(getResources().getStringArray(R.array.futures_title_name));
        adapter = new FuturesAdapter(getContext(),
                futuresList,
                R.layout.life_futures_item_layout,
                new BaseItemAdapter.ItemCallback() {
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
     * Keeps exactly one of the two views visible; the hidden one is GONE, so it takes no layout
     * space.
     */
    private void toggleEmptyView(boolean nodata) {
        if (nodata) {
            noDataLayout.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

}
