/*
 * Looks up the location and network provider of an IP address typed by the user. The query button
 * hides the keyboard and calls queryIpLocation. That method checks connectivity and a non-empty
 * entry, shows a reused loading dialog, blanks the two result labels and sends the address to the
 * "/ip" endpoint. The callback fills the labels from a nested JSON object or shows a failure
 * toast.
 */
package com.rallevel.flashlight.lifeServices;

import app.model.AppConstants;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import request.ConfigRequestTask;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.util.NetworkUtil;
import com.rallevel.flashlight.util.StringUtils;

import dialog.DialogFactory;

import java.util.concurrent.Executors;

import org.json.JSONObject;

public class IPLocationActivity extends Activity{


    @BindView(R.id.edit)
    EditText editIPNum;
    @BindView(R.id.ip_city)
    TextView ipCity;
    @BindView(R.id.ip_company)
    TextView ipCompany;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    Dialog progressDialog ;

    /**
     * Both labels are cleared before the request, so a failed lookup never leaves an earlier
     * answer on screen.
     */
    private void queryIpLocation() {

        if (!NetworkUtil.isConnected(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        final String ip = editIPNum.getText().toString();
        if(StringUtils.isEmpty(ip)){
            Toast.makeText(this, "IP地址不能为空", Toast.LENGTH_LONG).show();
            return;
        }


        if(progressDialog==null)
            progressDialog = DialogFactory.createLoadingDialog(this);
        if(!progressDialog.isShowing())
            progressDialog.show();


        ipCity.setText("");
        ipCompany.setText("");
        new ConfigRequestTask(this, new ConfigRequestTask.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                // The dialog is dismissed first so it closes on every path, including parse
                // errors.
                progressDialog.dismiss();
                try {

                    if(!StringUtils.isEmpty(result)){
                        JSONObject jsonObject = new JSONObject(result);
                        // "result" is read with getString and parsed again, which accepts either a
                        // nested object or a string holding one.
                        if(jsonObject.has("result") && !StringUtils.isEmpty(jsonObject.getString("result"))){

                            JSONObject ipInfo = new JSONObject(jsonObject.getString("result"));

                            // getString throws when a key is absent, and the catch below turns
                            // that into the failure toast. Country, province and city are joined
                            // with single spaces and empty parts are skipped, so "A", "", "B"
                            // gives "A B".
                            String country = ipInfo.getString("Country");
                            String province = ipInfo.getString("Province");
                            String city = ipInfo.getString("City");
                            if(!StringUtils.isEmpty(province)){
                                country += " " + province;
                            }
                            if(!StringUtils.isEmpty(city)){
                                country += " " + city;
                            }
                            ipCity.setText(country);

                            // An empty Isp leaves the label blank, as cleared before the request.
                            String isp = ipInfo.getString("Isp");
                            if(!StringUtils.isEmpty(isp)){
                                ipCompany.setText(isp);
                            }
                            // Returning here is what skips the failure toast; every other path,
                            // including a missing result or any exception, reaches it.
                            return;

                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                Toast.makeText(IPLocationActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                Toast.makeText(IPLocationActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }
        }, false).executeOnExecutor(Executors.newCachedThreadPool(), AppConstants.getUrl("/ip"), "ip=" + ip);
    }

    private void initViews() {
        if(getIntent().hasExtra("title")){
            tvTitle.setText(getIntent().getStringExtra("title"));
        }
        // Limits typed input to digits and dots.
        editIPNum.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
    }

    @OnClick({R.id.back_bt, R.id.query_bt})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.back_bt:
                finish();
                break;
            case R.id.query_bt:
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editIPNum.getWindowToken(),0);
                queryIpLocation();
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_ip_location_layout);

        ButterKnife.bind(this);

        initViews();
    }
}
