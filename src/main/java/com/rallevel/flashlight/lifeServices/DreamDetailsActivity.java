/*
 * Shows one dream interpretation, either fetched by id from /dream/detail or taken from a
 * LifeDetail passed in the extras. initData checks the "id" key first, so an intent carrying both
 * uses the network path. With neither key, or with no extras, the layout keeps its initial state.
 * A successful fetch sets a 【梦见title】 heading and joins the list entries into the details text.
 * Offline, failure and a null list all switch to the empty view through setContentVisible.
 */
package com.rallevel.flashlight.lifeServices;

import app.model.AppConstants;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import request.ConfigRequestTask;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.util.NetworkUtil;
import com.rallevel.flashlight.util.StringUtils;
import com.rallevel.flashlight.util.ToastUtils;

import dialog.DialogFactory;

import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DreamDetailsActivity extends Activity {

    @BindView(R.id.dream_title)
    TextView dreamTitle;
    @BindView(R.id.dream_details)
    TextView dreamDetails;
    @BindView(R.id.linear_img_null)
    LinearLayout linearImgNull;
    @BindView(R.id.scroll_view)
    ScrollView scrollView;
    private String dreamId;
    /**
     * Set only from the "newDream" extra, whose value must be a LifeDetail for the cast to
     * succeed.
     */
    LifeDetail dream;
    private Dialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_layout_dream_details);
        ButterKnife.bind(this);

        initData();

    }

    private void initData() {
        if (progressDialog == null) {
            progressDialog = DialogFactory.createLoadingDialog(this);
        }
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey("id")) {
            dreamId = bundle.getString("id");
            loadDreamDetails();
        } else if (bundle.containsKey("newDream")) {
            dream = (LifeDetail) bundle.get("newDream");
            showDream();
        }
    }

    /**
     * 0 shows the empty layout and any other value shows the scroll view; callers pass only 0 or
     * 1.
     */
    private void setContentVisible(int visible) {
        if (visible == 0) {
            scrollView.setVisibility(View.GONE);
            linearImgNull.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            linearImgNull.setVisibility(View.GONE);
        }
    }

    private void loadDreamDetails() {

        // When offline, the request is skipped and the empty layout replaces the content.
        if (!NetworkUtil.isConnected(DreamDetailsActivity.this)) {
            Toast.makeText(DreamDetailsActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
            setContentVisible(0);
            return;
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        StringBuilder paramBuilder = new StringBuilder();
        // The request body takes the form key=…&id=<dreamId>, with the id string from the extras.
        paramBuilder.append("key=").append("YOUR_API_KEY").append("&id=").append(dreamId);

        new ConfigRequestTask(DreamDetailsActivity.this, new ConfigRequestTask.ResultCallback() {
            @Override
            public void onSuccess(String result) {

                progressDialog.dismiss();
                if (!StringUtils.isEmpty(result)) {

                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int errorCode = jsonObject.getInt("error_code");
                        // A non-zero error code changes no views; the dialog has already been
                        // dismissed above.
                        if (errorCode == 0) {
                            setContentVisible(1);
                            JSONObject resultObj = (JSONObject) jsonObject.get("result");
                            String title = resultObj.getString("title");
                            dreamTitle.setText("【梦见" + title + "】");

                            // org.json's NULL sentinel equals null, so a JSON null list leads to
                            // the else branch.
                            if (!resultObj.get("list").equals(null)) {
                                JSONArray detailsArray = (JSONArray) resultObj.get("list");
                                String details = "";
                                for (int i = 0; i < detailsArray.length(); i++) {
                                    // Each entry is followed by two newlines; a list of "a" and
                                    // "b" gives "a\n\nb\n\n".
                                    details += detailsArray.get(i) + "\n\n";
                                }
                                dreamDetails.setText(details);
                            } else {
                                // The title set above stays in place, but it is hidden along with
                                // the scroll view.
                                setContentVisible(0);
                                ToastUtils.show(DreamDetailsActivity.this, "没有查询到与此字段相关的信息");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure() {

                progressDialog.dismiss();
                ToastUtils.show(DreamDetailsActivity.this, "查询内容失败");
                setContentVisible(0);
            }
        }, true).executeOnExecutor(Executors.newCachedThreadPool(), AppConstants.getUrl("/dream/detail"), paramBuilder.toString());
    }

    private void showDream() {
        // The passed object supplies its name and detail, not the score and content that the
        // category list uses.
        dreamTitle.setText("【" + dream.getName() + "】");
        dreamDetails.setText(dream.getDetail());
    }

    @OnClick(R.id.img_back)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.img_back) {
            finish();
            overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
        }
    }
}
