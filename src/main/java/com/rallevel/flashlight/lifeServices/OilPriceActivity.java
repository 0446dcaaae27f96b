/*
 * Loads a table of fuel prices per city from a remote endpoint and shows it in a vertical
 * RecyclerView. onCreate binds the views, builds the list and its adapter, then starts one
 * request. The reply handler refills the shared price list in place, notifies the adapter and
 * stamps the header with the local time. Having no network, a failed request, an unusable reply or
 * zero rows all lead to the empty-state layout.
 */
package com.rallevel.flashlight.lifeServices;

import app.model.AppConstants;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import request.ConfigRequestTask;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.adapter.OilPriceAdapter;
import com.rallevel.flashlight.util.NetworkUtil;
import com.rallevel.flashlight.util.StringUtils;

import model.OilPrice;

import dialog.DialogFactory;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows per-city fuel prices from a remote request. The empty-state layout replaces the list when
 * there is no network, the request fails or the reply cannot be used or has no rows.
 */
public class OilPriceActivity extends Activity {

    /**
     * The adapter holds the same list object as prices, so the reply handler must refill that list
     * in place; assigning a new list would leave the adapter showing the old one.
     */
    OilPriceAdapter adapter;
    private List<OilPrice> prices;
    /**
     * Created on the first load and kept for later ones; both reply paths dismiss it.
     */
    Dialog progressDialog;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.line)
    FrameLayout line;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.oil_price_date)
    TextView oilPriceDate;
    @BindView(R.id.oil_price_title)
    LinearLayout oilPriceTitle;

    /**
     * Month and day are not zero-padded and hours use the 24-hour clock with two digits, so a
     * single-digit month prints as one digit.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-M-d HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_oil_price_layout);
        // Must run before initRecyclerView and loadOilPrices, which both use the bound views.
        ButterKnife.bind(this);
        // Creates prices and adapter, which the reply callbacks use, so it has to come before the
        // request starts.
        initRecyclerView();
        loadOilPrices();
    }

    private void loadOilPrices() {

        // Without a connection no request is made; the empty state and a toast are shown instead.
        if (!NetworkUtil.isConnected(this)) {
            showEmptyState(true);
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        // Built lazily once and reused, so repeat loads do not stack dialogs.
        if (progressDialog == null) progressDialog = DialogFactory.createLoadingDialog(this);

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        ConfigRequestTask task = new ConfigRequestTask(this, new ConfigRequestTask.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                try {
                    if (!StringUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        // The reply is used only if it is non-empty and has a non-empty "result";
                        // any other case falls through to the failure handling below.
                        if (object.has("result") && !StringUtils.isEmpty(object.getString("result"))) {
                            // Cleared before filling so a repeat load replaces the rows instead of
                            // adding to them.
                            prices.clear();
                            JSONArray jArray = object.getJSONArray("result");
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject p = jArray.getJSONObject(i);
                                OilPrice price = new OilPrice();
                                // optString yields an empty string for a missing key instead of
                                // throwing, so a row missing a grade still appears with a blank
                                // cell.
                                price.setCity(p.optString("city"));
                                price.setPrice92(p.optString("92h"));
                                price.setPrice95(p.optString("95h"));
                                price.setPrice98(p.optString("98h"));
                                price.setPrice0(p.optString("0h"));
                                prices.add(price);
                            }

                            adapter.notifyDataSetChanged();


                            if (prices != null && prices.size() > 0) {
                                oilPriceTitle.setVisibility(View.VISIBLE);
                                line.setVisibility(View.VISIBLE);
                                // The stamp is the device time when the reply was parsed, not a
                                // time taken from the reply.
                                oilPriceDate.setText("价格表最新数据时间：" + dateFormat.format(new Date()));
                            } else {
                                oilPriceTitle.setVisibility(View.GONE);
                                line.setVisibility(View.GONE);
                            }
                            // Returning here skips the failure toast below; with zero rows the
                            // empty state is still shown.
                            showEmptyState(prices.isEmpty());
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when the reply is empty, lacks a usable "result", or throws while being
                // parsed.
                showEmptyState(true);
                Toast.makeText(OilPriceActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                showEmptyState(true);
                Toast.makeText(OilPriceActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }
        }, false);
        // Each load runs the task on a new cached thread pool, with the "/oil" URL and an empty
        // parameter string.
        task.executeOnExecutor(Executors.newCachedThreadPool(), AppConstants.getUrl("/oil"), "");
    }

    private void initRecyclerView() {
        // The screen title comes from the optional "title" intent extra; without it the layout's
        // own text stays.
        if (getIntent().hasExtra("title"))
            tvTitle.setText(getIntent().getStringExtra("title"));

        prices = new ArrayList<>();
        adapter = new OilPriceAdapter(this, prices);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * true shows the empty layout and hides the header and list; false does the reverse.
     */
    private void showEmptyState(boolean show) {
        if (show) {
            noDataLayout.setVisibility(View.VISIBLE);
            oilPriceTitle.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            oilPriceTitle.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.back_bt)
    public void onClick(View v) {

        // Only the back button is bound to this handler, so this check always passes when it is
        // called through the binding.
        if (v.getId() == R.id.back_bt) {
            finish();
        }
    }
}
