/*
 * Looks up where a mobile number belongs by sending it to a remote endpoint and filling five
 * result fields from the reply. The input accepts digits only and must be 11 or 7 digits long
 * before a request is sent. Tapping query hides the keyboard, validates the number, clears the old
 * results, shows a loading dialog and starts the request; the reply callback fills the fields or
 * shows a toast.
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

/**
 *手机号码归属地查询
 */
public class PhoneLocationActivity extends Activity {

    @BindView(R.id.edit)
    EditText editPhoneNum;
    Dialog progressDialog;
    @BindView(R.id.phone_num)
    TextView phoneNumText;
    @BindView(R.id.phone_city)
    TextView phoneCity;
    @BindView(R.id.phone_company)
    TextView phoneCompany;
    @BindView(R.id.phone_areacode)
    TextView phoneAreacode;
    @BindView(R.id.phone_zip)
    TextView phoneZip;

    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_phone_location_layout);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        if (getIntent().hasExtra("title"))
            tvTitle.setText(getIntent().getStringExtra("title"));

        // Restricts typing to the ten digits, so the length check in queryPostCode's sibling
        // queryPhoneLocation only has to test the count.
        editPhoneNum.setKeyListener(DigitsKeyListener.getInstance("0123456789"));
    }

    private void queryPhoneLocation() {

        String phoneNum= editPhoneNum.getText().toString();
        // An empty field stops here with a toast; nothing is sent.
        if (StringUtils.isEmpty(phoneNum)){
            Toast.makeText(this,"手机号码不能为空",Toast.LENGTH_LONG).show();
            return;
        }

        int len = phoneNum.length();
        // Accepts a full 11-digit number or its first 7 digits, as the toast says; a 10-digit
        // entry, for example, is rejected.
        if (len != 11 && len != 7) {
            Toast.makeText(this,"请输入正确的手机号码或手机号码前7位",Toast.LENGTH_LONG).show();
            return;
        }

        // Checked after validation, so input errors are reported even when offline.
        if (!NetworkUtil.isConnected(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }


        if (progressDialog == null) progressDialog = DialogFactory.createLoadingDialog(this);

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

        // Cleared before the request so values from the previous lookup do not stay on screen if
        // this one fails.
        phoneCity.setText("");
        phoneAreacode.setText("");
        phoneCompany.setText("");
        phoneZip.setText("");
        phoneNumText.setText("");

        ConfigRequestTask task = new ConfigRequestTask(this, new ConfigRequestTask.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                try {
                    if (!StringUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        if (object.has("result") && !StringUtils.isEmpty(object.getString("result"))) {

                            // The "result" value is read as a string and parsed again as a nested
                            // object.
                            JSONObject phoneObj = new JSONObject(object.getString("result"));
                            // Province and city are joined with no separator.
                            String city = phoneObj.getString("province") +
                                    phoneObj.getString("city");
                            phoneCity.setText(city);
                            String areacode = phoneObj.getString("areacode");
                            phoneAreacode.setText(areacode);
                            String company = phoneObj.getString("company");
                            phoneCompany.setText(company);
                            String zip = phoneObj.getString("zip");
                            phoneZip.setText(zip);
                            // Set last, so if any getString above throws for a missing key the
                            // number is not shown; fields already set keep their values and only a
                            // stack trace is printed.
                            phoneNumText.setText(phoneNum);

                        } else {
                            // Shown when "result" is missing or empty, read here as a malformed
                            // number.
                            Toast.makeText(PhoneLocationActivity.this, "手机号码格式错误", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                Toast.makeText(PhoneLocationActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }
        }, false);
        // The number is sent as the "phone" parameter to the "/mobile" URL, on a new cached thread
        // pool for each query.
        task.executeOnExecutor(Executors.newCachedThreadPool(), AppConstants.getUrl("/mobile"), "phone="+phoneNum);
    }

    @OnClick({R.id.back_bt, R.id.query_bt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bt:
                finish();
                break;

            case R.id.query_bt:
                // Hides the soft keyboard before querying so the results are not covered.
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editPhoneNum.getWindowToken(), 0);
                queryPhoneLocation();
                break;
        }
    }
}
