/*
 * Shows VIP membership options. Names and prices come from two string-array resources, are paired
 * by index and shown as a horizontal list. Picking an item passes it to the BuyMemberPresenter and
 * enables the buy button. The button calls tryPurchase and shows a toast only when that returns
 * null, and permission result 96 also calls tryPurchase. initViews must run before loadData,
 * because it creates the list and presenter that loadData and the select callback use.
 */
package com.rallevel.flashlight.commonVip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rallevel.flashlight.R;

import java.util.ArrayList;
import java.util.List;

import presenter.BuyMemberPresenter;

import model.VipMemberItem;

public class BuyMemberActivity extends Activity implements View.OnClickListener {

    protected TextView vipTipText;
    protected RecyclerView recyclerView;
    protected TextView vipButton;
    protected List<VipMemberItem> memberList;
    protected TextView vipInfoText;
    protected View vipDecorate;
    protected TextView userIdText;
    ImageView headPortrait;
    protected BuyMemberPresenter presenter;
    private boolean waitingForPurchase;
    private Handler messageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                default:
                    break;
            }
            return true;
        }
    });
    private boolean initialized = true;

    /**
     * Creates the empty backing list, so fetchMembers must run after this. Items are laid out in
     * one horizontal row, and setHasFixedSize tells RecyclerView that item changes do not resize
     * the view itself.
     */
    private void initRecyclerView() {
        memberList = new ArrayList<VipMemberItem>();
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
    }

    private void initViews() {
        findViewById(R.id.btn_return).setOnClickListener(this);
        vipTipText = (TextView) findViewById(R.id.vip_tip_text);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        vipButton = (TextView) findViewById(R.id.vip_button);
        vipDecorate = findViewById(R.id.vip_decorate);
        vipButton.setOnClickListener(this);
        // Stays disabled until an item in the list is selected.
        vipButton.setEnabled(false);
        headPortrait = (ImageView) findViewById(R.id.head_portrait);
        userIdText = (TextView) findViewById(R.id.user_id);
        vipInfoText = (TextView) findViewById(R.id.vip_info);
        initRecyclerView();
        initPresenter();
    }

    private void fetchMembers() {
        // The loop runs over names and indexes prices with the same i, so prices must be at least
        // as long. For example, three names with two prices throws ArrayIndexOutOfBoundsException
        // on the third item.
        String[] names = getResources().getStringArray(R.array.vip_member_names);
        String[] prices = getResources().getStringArray(R.array.vip_member_prices);
        for (int i = 0; i < names.length; i++) {
            memberList.add(new VipMemberItem(names[i], prices[i]));
        }
        // The select callback reads memberList by the position the adapter reports, so the
        // adapter's positions must index this same list.
        recyclerView.setAdapter(new VipMemberAdapter(memberList, new VipMemberAdapter.OnSelectListener() {
            @Override
            public void onSelect(int position) {
                presenter.select(memberList.get(position));
                vipButton.setEnabled(true);
            }
        }));
    }

    private void initPresenter() {
        presenter = new BuyMemberPresenter(this);
    }

    public void loadData() {
        fetchMembers();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.enter_activity, R.anim.return_activity);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_return:
                onBackPressed();
                break;
            case R.id.vip_button:
                int vipMessageId;
                if (waitingForPurchase) {
                    vipButton.setEnabled(false);
                    waitingForPurchase = false;
                    vipButton.setText(getString(R.string.vip_6));
                    vipMessageId = R.string.vip_4;
                } else {
                    // A non-null return ends the click with no toast; null falls through to the
                    // vip_7 message.
                    if (presenter.tryPurchase() != null) {
                        return;
                    }
                    vipMessageId = R.string.vip_7;
                }
                Toast.makeText(BuyMemberActivity.this, getString(vipMessageId), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        initViews();
        loadData();
        // The caller receives RESULT_CANCELED unless a later step sets another result before
        // finishing.
        setResult(RESULT_CANCELED);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Request code 96 retries the purchase whatever grantResults holds.
            case 96:
                presenter.tryPurchase();
                break;
            default:
                break;
        }
    }

    @Override
    protected synchronized void onResume() {
        super.onResume();
    }
}
