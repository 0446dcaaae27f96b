/*
 * Collects free text for several turntable entries at once and returns it to TurntableAddActivity
 * under "text" with RESULT_OK. Save refuses empty text, and also refuses repeated pieces when the
 * text holds full-width commas; back closes with no result.
 */
package com.rallevel.flashlight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallevel.flashlight.skin.BaseActivity;
import com.rallevel.flashlight.util.StringUtils;
import com.rallevel.flashlight.util.ToastUtils;

import java.util.HashSet;
import java.util.Set;

public class TurntableMoreAddActivity extends BaseActivity {
    @BindView(R.id.edit_text)
    EditText ediText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.turntabel_more_add_layout);
        ButterKnife.bind(this);
        initViews();
    }


    private void initViews() {

    }

    private void submitText() {
        String value = ediText.getText().toString();
        if (StringUtils.isEmpty(value)) {
            ToastUtils.show(this, "内容不能为空");
            return;
        }
        // Duplicates are counted among the split pieces, empty ones included. split drops trailing
        // empties, so "a，，b，" passes as three distinct pieces, while "a，，，b" fails because the
        // empty piece appears twice.
        if (value.contains("，")) {
            Set<String> wordset = new HashSet<>();
            String[] tempList = value.split("，");
            for (int i = 0; i < tempList.length; i++) {
                wordset.add(tempList[i]);
            }
            if (wordset.size() != tempList.length) {
                ToastUtils.show(this, "存在相同选项");
                return;
            }
        }
        Intent intent = new Intent();
        // The raw text is returned unsplit; the receiver splits it again and skips empty pieces.
        intent.putExtra("text", value);
        setResult(RESULT_OK, intent);
        finish();
    }

    @OnClick({R.id.back_bt, R.id.save_bt})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_bt:
                submitText();
                break;
            case R.id.back_bt:
                finish();
                break;
        }
    }
}
