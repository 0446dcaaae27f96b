/*
 * Searches dreams for the text extra "q" within the category extra "cid" and lists the hits.
 * onCreate wires the back button and row clicks, shows q as the title, and starts queryDreams. The
 * request's success callback fills two lists in step: dreams, which keeps each hit for opening
 * later, and rows, which holds the key and value text shown by the adapter. Because both lists are
 * filled in the same loop, a row's list position is also its index in dreams. Either the list or
 * the empty-state view is visible at any time, never both.
 */
package com.rallevel.flashlight.lifeServices;

import app.model.AppConstants;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import request.ConfigRequestTask;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.adapter.PostCodeListAdapter;
import com.rallevel.flashlight.util.NetworkUtil;
import com.rallevel.flashlight.util.StringUtils;
import com.rallevel.flashlight.util.ToastUtils;

import dialog.DialogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dreams matching the text "q" within category "cid" (0 = all). A hit opens DreamDetailsActivity
 * by its id, or with the hit itself when it has none.
 */
public class DreamParseActivity extends Activity {

    TextView tvTitle;
    ListView dreamLv;
    LinearLayout linearImgNull;
    /**
     * Kept in the same order as the adapter's rows; the item click handler depends on this to look
     * up the tapped hit.
     */
    private List<LifeDetail> dreams = new ArrayList<>();
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_layout_dream_parse);
        tvTitle = findViewById(R.id.tv_title);
        dreamLv = findViewById(R.id.dream_lv);
        linearImgNull = findViewById(R.id.linear_img_null);
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Called after finish() so this activity leaves with the given pair of animations.
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
            }
        });
        dreamLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Safe only because the adapter rows were built from this list in the same order.
                LifeDetail dream = dreams.get(position);
                Intent intent = new Intent(DreamParseActivity.this, DreamDetailsActivity.class);
                if (!StringUtils.isEmpty(dream.getLabel())) {
                    intent.putExtra("id", dream.getLabel());
                } else {
                    intent.putExtra("newDream", dream);
                }
                startActivity(intent);
            }
        });

        String q = getIntent().getStringExtra("q");
        tvTitle.setText(q);
        // With no "cid" extra the search uses category 0.
        queryDreams(q, getIntent().getIntExtra("cid", 0));
    }

    private void showList(boolean show) {
        dreamLv.setVisibility(show ? View.VISIBLE : View.GONE);
        linearImgNull.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private void queryDreams(String q, int cid) {
        // Offline, no request is sent; the empty-state view is shown instead of the list.
        if (!NetworkUtil.isConnected(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            showList(false);
            return;
        }
        // Stored in a field so both callbacks can dismiss it.
        progressDialog = DialogFactory.createLoadingDialog(this);
        progressDialog.show();
        new ConfigRequestTask(this, new ConfigRequestTask.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                // Cleared before parsing so hits from an earlier query never mix with this one.
                dreams.clear();
                List<LifeKeyValue> rows = new ArrayList<>();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A nonzero error_code or a null result leaves rows empty, which leads to the
                    // "nothing found" toast below.
                    if (jsonObject.getInt("error_code") == 0 && !jsonObject.isNull("result")) {
                        JSONArray dreamArray = jsonObject.getJSONArray("result");
                        for (int i = 0; i < dreamArray.length(); i++) {
                            JSONObject item = dreamArray.getJSONObject(i);
                            // The id goes in label; name and detail serve a hit without one.
                            LifeDetail dream = new LifeDetail();
                            dream.setLabel(item.optString("id"));
                            // getString throws if "title" is missing, which ends the loop; hits
                            // already added stay in both lists, so a partial result is still
                            // shown.
                            dream.setName(item.getString("title"));
                            dream.setDetail(item.optString("des"));
                            dreams.add(dream);
                            LifeKeyValue row = new LifeKeyValue();
                            // The row title is the hit's name with a fixed prefix; the description
                            // becomes the row text.
                            row.setKey("梦见" + dream.getName());
                            row.setValue(dream.getDetail());
                            rows.add(row);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Empty covers three cases: no hits, a server error, or a parse failure on the
                // very first item.
                if (rows.isEmpty()) {
                    ToastUtils.show(DreamParseActivity.this, "没有查询到与此字段相关的信息");
                    showList(false);
                } else {
                    dreamLv.setAdapter(new PostCodeListAdapter(rows, DreamParseActivity.this));
                    showList(true);
                }
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                ToastUtils.show(DreamParseActivity.this, "查询内容失败");
                showList(false);
            }
        }, true).executeOnExecutor(Executors.newCachedThreadPool(), AppConstants.getUrl("/dream/query"),
                "key=YOUR_API_KEY&q=" + Uri.encode(q) + "&cid=" + cid);
    }
}
