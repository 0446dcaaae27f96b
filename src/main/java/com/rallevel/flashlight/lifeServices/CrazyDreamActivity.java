/*
 * Dream search screen that can also list dream categories. When opened with a non-zero cid extra,
 * it shows the given title, hides the category grid and keeps cid. Otherwise it fetches categories
 * from /dream/category into dreamList and the grid. Tapping a category opens this same activity
 * again with that category's id and name. The search button sends the entered text as q, together
 * with cid (0 on the category screen), to DreamParseActivity. In onCreate, ButterKnife.bind must
 * run before initData, which uses the bound views.
 */
package com.rallevel.flashlight.lifeServices;

import app.model.AppConstants;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import request.ConfigRequestTask;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.adapter.DreamGirdAdapter;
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

public class CrazyDreamActivity extends Activity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.img_null)
    ImageView imgNull;
    @BindView(R.id.linear_dream_type)
    LinearLayout linearDreamType;
    @BindView(R.id.et_dream)
    EditText etDream;
    @BindView(R.id.dream_type_gv)
    GridView dreamTypeGv;
    private DreamGirdAdapter dreamAdapter;
    /**
     * Filled only by loadDreamTypes. Each LifeDetail keeps a category id in score and its name in
     * content, and the grid click listener reads both back by position.
     */
    private List<LifeDetail> dreamList;
    private Dialog progressDialog;

    /**
     * Stays 0 when no category was passed. getInt returns 0 for a missing key, so a missing cid
     * and a cid of 0 are handled the same way.
     */
    private int cid;

    private void initData() {
        tvTitle.setFocusable(true);
        tvTitle.setFocusableInTouchMode(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etDream.getWindowToken(), 0);//隐藏键盘
        // Created once, before loadDreamTypes calls isShowing on it.
        if (progressDialog == null) {
            progressDialog = DialogFactory.createLoadingDialog(this);
        }

        Bundle bundle = getIntent().getExtras();
        // A missing bundle or a cid of 0 leads to the category-list branch.
        if (null != bundle && 0 != bundle.getInt("cid")) {
            cid = bundle.getInt("cid");
            String title = bundle.getString("title");
            tvTitle.setText(title);
            linearDreamType.setVisibility(View.GONE);
        } else {
            linearDreamType.setVisibility(View.VISIBLE);
            loadDreamTypes();
            // Registered before the categories arrive. Positions line up because the adapter is
            // built from the same dreamList.
            dreamTypeGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    startActivity(new Intent(CrazyDreamActivity.this, CrazyDreamActivity.class)
                            .putExtra("cid", dreamList.get(position).getScore())
                            .putExtra("title", dreamList.get(position).getContent())
                    );
                }
            });
        }

    }

    private void showEmptyState() {
        dreamTypeGv.setVisibility(View.GONE);
        imgNull.setVisibility(View.VISIBLE);
    }

    private void loadDreamTypes() {

        // When offline, no request is sent and the loading dialog is never shown; only the toast
        // and the empty view appear.
        if (!NetworkUtil.isConnected(CrazyDreamActivity.this)) {
            Toast.makeText(CrazyDreamActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
            showEmptyState();
            return;
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Replaced before the request, so the grid is built from a fresh list on each load.
        dreamList = new ArrayList<>();
        StringBuilder paramBuilder = new StringBuilder();
        // The request body takes the form key=…&fid=0 and is sent with the category URL.
        paramBuilder.append("key=").append("YOUR_API_KEY").append("&fid=").append(0);

        new ConfigRequestTask(this, new ConfigRequestTask.ResultCallback() {
            @Override
            public void onSuccess(String result) {

                // Dismissed first for every successful callback. An empty result then leaves the
                // grid unchanged, with no message.
                progressDialog.dismiss();
                if (!StringUtils.isEmpty(result)) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // getInt throws if error_code is missing or not numeric; the catch below
                        // only prints the exception.
                        int errorCode = jsonObject.getInt("error_code");
                        if (errorCode == 0) {
                            // With org.json, the JSONObject.NULL sentinel equals null, so a JSON
                            // null result skips building the grid.
                            if (!jsonObject.get("result").equals(null)) {
                                JSONArray dreamArray = (JSONArray) jsonObject.get("result");

                                for (int i = 0; i < dreamArray.length(); i++) {
                                    LifeDetail dream = new LifeDetail();
                                    JSONObject category = (JSONObject) dreamArray.get(i);
                                    dream.setScore(Integer.parseInt(category.getString("id")));
                                    dream.setContent(category.getString("name"));
                                    dreamList.add(dream);
                                }
                                dreamAdapter = new DreamGirdAdapter(dreamList, CrazyDreamActivity.this);
                                dreamTypeGv.setAdapter(dreamAdapter);
                            }
                        } else {

                            // A non-zero error code shows a toast and swaps the grid for the empty
                            // image.
                            ToastUtils.show(CrazyDreamActivity.this, "查询内容为空");
                            showEmptyState();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure() {

                progressDialog.dismiss();
                ToastUtils.show(CrazyDreamActivity.this, "查询内容失败");
                showEmptyState();
            }
        }, true).executeOnExecutor(Executors.newCachedThreadPool(), AppConstants.getUrl("/dream/category"), paramBuilder.toString());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_layout_crazy_dream);
        ButterKnife.bind(this);

        // When a cid is also present, initData sets the same title again from the bundle.
        if (getIntent().hasExtra("title")) {
            tvTitle.setText(getIntent().getStringExtra("title"));
        }
        initData();
    }

    @OnClick({R.id.img_back, R.id.btn_oneiromancy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.btn_oneiromancy:
                //点击开始解梦的时候隐藏键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the empty check, so it closes even when the search
                // is rejected.
                imm.hideSoftInputFromWindow(etDream.getWindowToken(), 0);//隐藏键盘

                String dreamContent = etDream.getText().toString();
                // Only an empty string is refused; text made only of spaces still starts the
                // search.
                if (!TextUtils.isEmpty(dreamContent)) {

                    startActivity(new Intent(CrazyDreamActivity.this, DreamParseActivity.class)
                            .putExtra("q", dreamContent)
                            .putExtra("cid", cid));
                } else {

                    ToastUtils.show(CrazyDreamActivity.this, "查询不能为空");
                }
                break;
        }
    }
}
