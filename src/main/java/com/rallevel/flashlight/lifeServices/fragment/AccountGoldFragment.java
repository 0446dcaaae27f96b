/*
 * Fetches price quotes from the "/finance/gold/bankgold" endpoint and shows them as rows of an
 * HRecyclerView, or a no-data layout when there is nothing to show. onCreateView inflates the
 * layout and binds the two views. loadOnStart then builds the list and adapter and starts the
 * request. The request callback turns each known key of each "result" element into a GoldPrice,
 * appends it to goldList and refreshes the adapter. goldList, adapter and loadingDialog are fields
 * shared between the setup code and the callback, so the setup has to run first.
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
import com.rallevel.flashlight.lifeServices.adapter.AccountGoldAdapter;
import com.rallevel.flashlight.lifeServices.adapter.BaseItemAdapter;
import com.rallevel.flashlight.lifeServices.view.HRecyclerView;
import com.rallevel.flashlight.util.NetworkUtil;
import com.rallevel.flashlight.util.StringUtils;

import request.ConfigRequestTask;

import app.model.AppConstants;

import bean.GoldPrice;

import dialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class AccountGoldFragment extends BaseFragment {

    @BindView(R.id.id_hrecyclerview)
    HRecyclerView mRecyclerView;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;

    /**
     * Created in initRecyclerView and handed to the adapter; the request callback clears and
     * refills this same list in place before calling notifyDataSetChanged.
     */
    private List<GoldPrice> goldList;
    AccountGoldAdapter adapter;
    /**
     * Created lazily on the first online load and reused after that; whichever callback runs
     * dismisses it first.
     */
    Dialog loadingDialog;

    /**
     * Puts pos into the arguments bundle, which Android keeps when it recreates the fragment.
     */
    public static AccountGoldFragment newInstance(int pos) {
        AccountGoldFragment fragmentFirst = new AccountGoldFragment();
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
        // Order matters: loadData's callback clears goldList and notifies adapter, and both are
        // created in initRecyclerView.
        initRecyclerView();
        loadData();
    }

    private void loadData(){
        // When offline, the empty view is shown at once, with no dialog and no request.
        if(!NetworkUtil.isConnected(getContext())){
            toggleEmptyView(true);
            return;
        }
        if(loadingDialog == null){
            loadingDialog = DialogFactory.createLoadingDialog(getContext());
        }
        // The isShowing check keeps a repeated load from calling show on a dialog that is already
        // visible.
        if(!loadingDialog.isShowing())
            loadingDialog.show();
        StringBuilder stringBuilder = new StringBuilder();
        // The query is the fixed "v=1"; it goes to the task as its second parameter, after the
        // endpoint URL.
        stringBuilder.append("v=").append(1);
        new ConfigRequestTask(getContext(), new ConfigRequestTask.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // Dismissed before any parsing, so the dialog also closes when parsing later
                // throws.
                loadingDialog.dismiss();
                try{
                    if(!StringUtils.isEmpty(result)){
                        JSONObject jsonObject = new JSONObject(result);
                        // A response without "result", or a "result" array with no entries, shows the
                        // empty view.
                        if(jsonObject.has("result")){
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            // Cleared only after getJSONArray succeeds; if "result" is not an
                            // array, the exception skips this and the old rows stay behind the
                            // empty view.
                            goldList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // Each element is checked for eight fixed keys in this order, and
                                // each key present adds one row, so rows follow this order rather
                                // than the response's. Example: two elements that each hold all
                                // eight keys give 16 rows; an element holding none of them adds
                                // nothing.
                                if(object.has("工行纸黄金(美元)")){
                                    // The value is read as a string and parsed again as a JSON
                                    // object; text that is not valid JSON throws, the catch below
                                    // prints it, and the empty view is shown.
                                    JSONObject json = new JSONObject(object.getString("工行纸黄金(美元)"));
                                    addGoldItem(json);
                                }
                                if(object.has("工行纸黄金(人民币)")){
                                    JSONObject json = new JSONObject(object.getString("工行纸黄金(人民币)"));
                                    addGoldItem(json);
                                }
                                if(object.has("工行纸白银(美元)")){
                                    JSONObject json = new JSONObject(object.getString("工行纸白银(美元)"));
                                    addGoldItem(json);
                                }
                                if(object.has("工行纸白银(人民币)")){
                                    JSONObject json = new JSONObject(object.getString("工行纸白银(人民币)"));
                                    addGoldItem(json);
                                }
                                if(object.has("工行纸铂金(美元)")){
                                    JSONObject json = new JSONObject(object.getString("工行纸铂金(美元)"));
                                    addGoldItem(json);
                                }
                                if(object.has("工行纸铂金(人民币)")){
                                    JSONObject json = new JSONObject(object.getString("工行纸铂金(人民币)"));
                                    addGoldItem(json);
                                }
                                if(object.has("工行纸钯金(美元)")){
                                    JSONObject json = new JSONObject(object.getString("工行纸钯金(美元)"));
                                    addGoldItem(json);
                                }
                                if(object.has("工行纸钯金(人民币)")){
                                    JSONObject json = new JSONObject(object.getString("工行纸钯金(人民币)"));
                                    addGoldItem(json);
                                }
                            }
                            // Reached only when "result" was an array and every entry parsed; if
                            // no key matched anywhere, goldList is empty and the table is hidden.
                            adapter.notifyDataSetChanged();
                            toggleEmptyView(goldList.isEmpty());
                            return;
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Reached for an empty response, a response without "result", and after any
                // exception; the return above skips this on success.
                toggleEmptyView(true);
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                toggleEmptyView(true);
            }
        }, false).executeOnExecutor(Executors.newCachedThreadPool(), AppConstants.getUrl("/finance/gold/bankgold"), stringBuilder.toString());
    }

    /**
     * optString gives an empty string for a missing or null key, so absent fields become ""
     * instead of throwing; all values are kept as text, with no numeric parsing.
     */
    private void addGoldItem(JSONObject json){
        GoldPrice goldPrice = new GoldPrice();
        goldPrice.setVariety(json.optString("variety"));
        goldPrice.setMidpri(json.optString("midpri")); //中间价
        goldPrice.setBuypri(json.optString("buypri")); //买入价
        goldPrice.setMaxpri(json.optString("maxpri")); //最高价
        goldPrice.setMinpri(json.optString("minpri")); //最低价
        goldPrice.setSellpri(json.optString("sellpri")); //卖出价
        goldPrice.setTodayopen(json.optString("todayopen")); //当日开盘价
        goldPrice.setCloseyes(json.optString("closeyes")); //昨收
        goldPrice.setQuantpri(json.optString("quantpri")); //计价
        goldPrice.setTime(json.optString("time")); //数据日期
        goldList.add(goldPrice);
    }

    private void initRecyclerView(){
        goldList = new ArrayList<>();

        mRecyclerView.setHeaderListData(getResources().getStringArray(R.array.account_gold_title_name));
        adapter = new AccountGoldAdapter(getContext(),
                goldList,
                R.layout.life_account_gold_item_layout,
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
     * After each call exactly one of the two views is visible: true shows the no-data layout and
     * sets the table to GONE so it takes no space, false does the reverse.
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
