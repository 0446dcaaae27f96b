/*
 * Shows a list of currencies fetched on a background thread and returns the one the user taps to
 * the caller. onCreate sets the list's layout manager and starts loadCurrencies, whose worker
 * thread stores the response in a field and posts MSG_LOAD_CURRENCIES. The handler runs on the
 * main thread: a code of "0" becomes a CurrencySelectAdapter, and anything else shows a toast. The
 * adapter calls onCurrencySelected, which puts the currency's code and name into the result Intent
 * with RESULT_OK and finishes. The back key and the individual_tax view close the page without
 * setting a result.
 */
package com.rallevel.flashlight.lifeServices;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.adapter.CurrencySelectAdapter;

import model.CurrencyInfo;
import model.CurrencySelectListener;

import net.ApiFactory;
import net.ExchangeApi;
import net.ExchangeResponse;

// 币种选择页面
public class TaxChoose extends Activity implements View.OnClickListener, CurrencySelectListener {

    /**
     * Written by the loader thread and read by the handler once the message arrives; it stays null
     * if getCurrencies returns null.
     */
    private ExchangeResponse response;
    protected RecyclerView recyclerView;
    protected CurrencySelectAdapter adapter;

    /**
     * Passed to getCurrencies here and to every getRate call in TaxExchangeActivity.
     */
    public final static String API_KEY = "YOUR_API_KEY";

    public static final int MSG_LOAD_CURRENCIES = 111;

    private void loadCurrencies() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ExchangeApi api = ApiFactory.create(ExchangeApi.class);
                response = api.getCurrencies(API_KEY);
                handler.sendEmptyMessage(MSG_LOAD_CURRENCIES);
            }
        }).start();
    }

    /**
     * Built during field setup on the main thread, so handleMessage runs there and may touch the
     * RecyclerView.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == MSG_LOAD_CURRENCIES) {
                // A null response or an empty code is reported as a network problem; a code other
                // than "0" is reported as a server problem.
                if (response != null && !TextUtils.isEmpty(response.getCode())) {
                    if (response.getCode().equals("0")) {
                        // Each row tap reaches onCurrencySelected through this method reference.
                        adapter = new CurrencySelectAdapter(TaxChoose.this, response.getResult().getList(), TaxChoose.this::onCurrencySelected);
                        recyclerView.setAdapter(adapter);
                        recyclerView.addItemDecoration(new DividerItemDecoration(TaxChoose.this, DividerItemDecoration.VERTICAL));
                    } else {
                        Toast.makeText(TaxChoose.this, getString(R.string.tax_server), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(TaxChoose.this, getString(R.string.net_check), Toast.LENGTH_SHORT).show();
                }
            }
            return true;
        }
    });

    @Override
    public void onCurrencySelected(CurrencyInfo info) {
        Intent intent = new Intent();
        // TaxExchangeActivity reads these two extras in onActivityResult, so the keys must match
        // there.
        intent.putExtra("code", info.getCode());
        intent.putExtra("name", info.getName());
        setResult(RESULT_OK, intent);
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.individual_tax:
                finish();
                overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_activity_tax_choose_four);
        findViewById(R.id.individual_tax).setOnClickListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Started after the layout manager is set, so the adapter attached later has a layout to
        // use.
        loadCurrencies();
    }
}
