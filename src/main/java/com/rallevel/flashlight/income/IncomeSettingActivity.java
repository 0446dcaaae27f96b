/*
 * Lets the user edit income settings (monthly pay, currency, working system, work hours and an
 * optional lunch break) and stores them through IncomeSettings only when Save is pressed. onCreate
 * binds the views, then loadSettings copies the stored values into the activity's fields and their
 * labels. Each click opens a dialog whose callback checks the new value against the others and, if
 * it passes, updates the field and its label. Until Save, edits live only in these fields, so Back
 * discards them; Save rechecks pay and the lunch-break order, writes every value, marks the
 * settings configured and returns RESULT_OK.
 */
package com.rallevel.flashlight.income;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.income.view.CurrencyDialog;
import com.rallevel.flashlight.income.view.IncomeMonthlyPayDialog;
import com.rallevel.flashlight.income.view.TimePickerDialog;
import com.rallevel.flashlight.income.view.WorkingSystemDialog;
import com.rallevel.flashlight.skin.BaseActivity;
import com.rallevel.flashlight.skin.SkinManager;
import com.rallevel.flashlight.util.DensityUtil;
import com.rallevel.flashlight.util.StringUtils;
import com.rallevel.flashlight.util.ToastUtils;
import settings.AppSettings;
import format.TimeFormatter;

public class IncomeSettingActivity extends BaseActivity{

    @BindView(R.id.work_start_time_text)
    TextView workStartTimeText;
    @BindView(R.id.work_end_time_text)
    TextView workEndTimeText;
    @BindView(R.id.nooning_start_time_layout)
    RelativeLayout nooningStartTimeLayout;
    @BindView(R.id.nooning_start_time_text)
    TextView nooningStartTimeText;
    @BindView(R.id.nooning_end_time_layout)
    RelativeLayout nooningEndTimeLayout;
    @BindView(R.id.nooning_end_time_text)
    TextView nooningEndTimeText;
    @BindView(R.id.monthly_pay_text)
    TextView monthlyPayText;
    @BindView(R.id.nooning_switch)
    ImageView nooningSwitch;
    @BindView(R.id.currency_text)
    TextView currencyText;
    @BindView(R.id.working_system_text)
    TextView workingSystemText;
    /**
     * Mirrors the lunch-break switch. When false, the two lunch-break rows are hidden and the
     * work-time and save checks skip the lunch-break bounds.
     */
    boolean nooningEnabled = true;

    /**
     * Created in loadSettings and used again by the save case, so loadSettings must run before any
     * save click.
     */
    IncomeSettings incomeSettings;
    String monthlyPay = "";
    String currency = "";
    // Times are kept as seconds since midnight
    int workStartTime = 0;
    int workEndTime = 0;
    int nooningStartTime = 0;
    int nooningEndTime = 0;

    /**
     * Type and name always travel together into IncomeCalculator.formatWorkingSystem, both for the
     * label and when saved.
     */
    int workingSystemType = 0;
    String workingSystemName = "";

    /**
     * Writes to the bound views, so it must run after ButterKnife.bind; calling it earlier would
     * hit null view fields.
     */
    private void loadSettings(){
        incomeSettings = new IncomeSettings(this);
        monthlyPay = incomeSettings.getMonthlyPay();
        monthlyPayText.setText(monthlyPay);

        workingSystemType = incomeSettings.getWorkingSystemType();
        workingSystemName = incomeSettings.getWorkingSystemName();
        String name = IncomeCalculator.formatWorkingSystem(workingSystemType, workingSystemName);
        // Inserts a space after each comma of the formatted name, so "a,b" is shown as "a, b".
        workingSystemText.setText(name.replace(",", ", "));

        currency = incomeSettings.getCurrency();
        // The label is the code followed by its name in parentheses, built the same way in the
        // currency dialog callback.
        currencyText.setText(currency + "(" + IncomeCalculator.getCurrencyName(currency) + ")");

        workStartTime = incomeSettings.getWorkStartTime();
        workEndTime = incomeSettings.getWorkEndTime();
        nooningStartTime = incomeSettings.getNooningStartTime();
        nooningEndTime = incomeSettings.getNooningEndTime();
        // Splits seconds into hour and minute and pads each part. For example, 30600 gives
        // 30600/3600 = 8 and 30600%3600/60 = 30, so "08:30". Leftover seconds are dropped.
        workStartTimeText.setText(TimeFormatter.padZero(workStartTime / 3600) + ":" + TimeFormatter.padZero(workStartTime % 3600 / 60));
        workEndTimeText.setText(TimeFormatter.padZero(workEndTime / 3600) + ":" + TimeFormatter.padZero(workEndTime % 3600 / 60));
        nooningStartTimeText.setText(TimeFormatter.padZero(nooningStartTime / 3600) + ":" + TimeFormatter.padZero(nooningStartTime % 3600 / 60));
        nooningEndTimeText.setText(TimeFormatter.padZero(nooningEndTime / 3600) + ":" + TimeFormatter.padZero(nooningEndTime % 3600 / 60));

        nooningEnabled = incomeSettings.isNooningEnabled();
        // Same switch drawable and row visibility logic as the nooning_switch click case, applied
        // here to the stored state.
        if(nooningEnabled){
            nooningSwitch.setBackground(SkinManager.getInstance().getDrawable("switch_on", R.drawable.switch_on));
            nooningStartTimeLayout.setVisibility(View.VISIBLE);
            nooningEndTimeLayout.setVisibility(View.VISIBLE);
        }else{
            nooningSwitch.setBackground(SkinManager.getInstance().getDrawable("switch_off", R.drawable.switch_off));
            nooningStartTimeLayout.setVisibility(View.GONE);
            nooningEndTimeLayout.setVisibility(View.GONE);
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The last argument is true only when the stored theme index is 1.
        DensityUtil.setStatusBarColor(this, 0, new AppSettings(this).getThemeIndex() == 1);

        setContentView(R.layout.income_setting_layout);
        // Must follow setContentView, because binding looks the views up in the window's content.
        ButterKnife.bind(this);

        loadSettings();
    }

    /**
     * One handler for every clickable view, dispatched by view id. The time cases share the dialog
     * variable declared below.
     */
    @OnClick({R.id.back_bt, R.id.monthly_pay_layout,R.id.currency_layout, R.id.working_system_layout, R.id.work_start_time_layout, R.id.work_end_time_layout, R.id.nooning_start_time_layout, R.id.nooning_end_time_layout, R.id.nooning_switch, R.id.save_bt})
    public void onClick(View view) {
        TimePickerDialog dialog;
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.monthly_pay_layout:
                // Opens prefilled with the current pay. An empty result is ignored, so the
                // previous value and label stay.
                new IncomeMonthlyPayDialog(this, monthlyPay, new IncomeMonthlyPayDialog.PayConfirmListener() {
                    @Override
                    public void onConfirm(String pay) {
                        if(!StringUtils.isEmpty(pay)){
                            monthlyPay = pay;
                            monthlyPayText.setText(monthlyPay);
                        }
                    }
                }).show();
                break;
            case R.id.currency_layout:
                new CurrencyDialog(this, currency, new CurrencyDialog.CurrencySelectListener() {
                    @Override
                    public void onCurrencySelected(String value) {
                        currency = value;
                        currencyText.setText(currency + "(" + IncomeCalculator.getCurrencyName(currency) + ")");
                    }
                }).show();
                break;
            case R.id.working_system_layout:
                new WorkingSystemDialog(this, workingSystemType, workingSystemName, new WorkingSystemDialog.OnSelectListener() {
                    @Override
                    public void onSelect(int type, String customSystem) {
                        workingSystemType = type;
                        workingSystemName = customSystem;
                        String name = IncomeCalculator.formatWorkingSystem(workingSystemType, workingSystemName);
                        workingSystemText.setText(name.replace(",", ", "));
                    }
                }).show();
                break;
            case R.id.work_start_time_layout:
                // Preselects the stored start time split into hour and minute.
                dialog = new TimePickerDialog(this, "上班时间", workStartTime / 3600, workStartTime % 3600 / 60);
                dialog.setOnTimeSetListener(new TimePickerDialog.TimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog dialog) {
                        int hour = dialog.getHour();
                        int minute = dialog.getMinute();
                        // Converts the picked time to seconds since midnight, e.g. 9:15 gives
                        // 9*3600 + 15*60 = 33300, matching the fields' unit for the comparisons.
                        int time = hour * 3600 + minute * 60;
                        // Strict comparisons, so a start equal to the end or to the lunch start is
                        // accepted. The lunch bound is checked only while the lunch break is on.
                        if (time > workEndTime) {
                            ToastUtils.show(IncomeSettingActivity.this, "上班时间不能在下班时间后面");
                        } else if (nooningEnabled && time > nooningStartTime) {
                            ToastUtils.show(IncomeSettingActivity.this, "上班时间不能在午休开始时间后面");
                        } else {
                            workStartTime = time;
                            workStartTimeText.setText(TimeFormatter.padZero(hour) + ":" + TimeFormatter.padZero(minute));
                        }
                    }
                }).show();
                break;
            case R.id.work_end_time_layout:
                dialog = new TimePickerDialog(this, "下班时间", workEndTime / 3600, workEndTime % 3600 / 60);
                dialog.setOnTimeSetListener(new TimePickerDialog.TimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog dialog) {
                        int hour = dialog.getHour();
                        int minute = dialog.getMinute();
                        int time = hour * 3600 + minute * 60;
                        // Mirror of the start check: the end may equal the start or the lunch end,
                        // but may not fall before either.
                        if (time < workStartTime) {
                            ToastUtils.show(IncomeSettingActivity.this, "下班时间不能在上班时间前面");
                        } else if (nooningEnabled && time < nooningEndTime) {
                            ToastUtils.show(IncomeSettingActivity.this, "下班时间不能在午休结束时间前面");
                        } else {
                            workEndTime = time;
                            workEndTimeText.setText(TimeFormatter.padZero(hour) + ":" + TimeFormatter.padZero(minute));
                        }
                    }
                }).show();
                break;
            case R.id.nooning_start_time_layout:
                dialog = new TimePickerDialog(this, "午休开始时间", nooningStartTime / 3600, nooningStartTime % 3600 / 60);
                dialog.setOnTimeSetListener(new TimePickerDialog.TimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog dialog) {
                        int hour = dialog.getHour();
                        int minute = dialog.getMinute();
                        int time = hour * 3600 + minute * 60;
                        // The lunch start must lie within the work span and not after the lunch
                        // end. The first failing check picks the toast, and the field is left
                        // unchanged.
                        if (time < workStartTime) {
                            ToastUtils.show(IncomeSettingActivity.this, "午休开始时间不能在工作开始时间前面");
                        } else if (time > workEndTime) {
                            ToastUtils.show(IncomeSettingActivity.this, "午休开始时间不能在工作结束时间后面");
                        } else if (time > nooningEndTime) {
                            ToastUtils.show(IncomeSettingActivity.this, "午休开始时间不能在午休结束时间后面");
                        } else {
                            nooningStartTime = time;
                            nooningStartTimeText.setText(TimeFormatter.padZero(hour) + ":" + TimeFormatter.padZero(minute));
                        }
                    }
                }).show();
                break;
            case R.id.nooning_end_time_layout:
                dialog = new TimePickerDialog(this, "午休结束时间", nooningEndTime / 3600, nooningEndTime % 3600 / 60);
                dialog.setOnTimeSetListener(new TimePickerDialog.TimeSetListener() {
                    @Override
                    public void onTimeSet(TimePickerDialog dialog) {
                        int hour = dialog.getHour();
                        int minute = dialog.getMinute();
                        int time = hour * 3600 + minute * 60;
                        // Same containment rule for the lunch end, checked in the order work end,
                        // work start, then lunch start.
                        if (time > workEndTime) {
                            ToastUtils.show(IncomeSettingActivity.this, "午休结束时间不能在工作结束时间后面");
                        } else if (time < workStartTime) {
                            ToastUtils.show(IncomeSettingActivity.this, "午休结束时间不能在工作开始时间前面");
                        } else if (time < nooningStartTime) {
                            ToastUtils.show(IncomeSettingActivity.this, "午休结束时间不能在午休开始时间前面");
                        } else {
                            nooningEndTime = time;
                            nooningEndTimeText.setText(TimeFormatter.padZero(hour) + ":" + TimeFormatter.padZero(minute));
                        }
                    }
                }).show();
                break;
            case R.id.nooning_switch:
                // Toggling only flips the flag and the UI; the lunch times are kept and saved
                // either way.
                nooningEnabled = !nooningEnabled;
                if(nooningEnabled){
                    nooningSwitch.setBackground(SkinManager.getInstance().getDrawable("switch_on", R.drawable.switch_on));
                    nooningStartTimeLayout.setVisibility(View.VISIBLE);
                    nooningEndTimeLayout.setVisibility(View.VISIBLE);
                }else{
                    nooningSwitch.setBackground(SkinManager.getInstance().getDrawable("switch_off", R.drawable.switch_off));
                    nooningStartTimeLayout.setVisibility(View.GONE);
                    nooningEndTimeLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.save_bt:
                // Save needs pay that is non-empty and not exactly the string "0"; otherwise a
                // toast is shown and nothing is written.
                if(StringUtils.isEmpty(monthlyPay) || monthlyPay.equals("0")){
                    ToastUtils.show(this, "请先输入月薪");
                    break;
                }
                // Work times changed while the lunch break was off skip the lunch checks, so the
                // order is checked again here once it is on.
                if(nooningEnabled && workStartTime > nooningStartTime){
                    ToastUtils.show(this, "上班时间不能在午休开始时间后面");
                    break;
                }
                if(nooningEnabled && workEndTime < nooningEndTime){
                    ToastUtils.show(this, "下班时间不能在午休结束时间前面");
                    break;
                }
                // Every value is written, including the lunch times when the break is off, so they
                // come back on the next load.
                incomeSettings.setMonthlyPay(monthlyPay);
                incomeSettings.setCurrency(currency);
                incomeSettings.setWorkStartTime(workStartTime);
                incomeSettings.setWorkEndTime(workEndTime);
                incomeSettings.setNooningEnabled(nooningEnabled);
                incomeSettings.setNooningStartTime(nooningStartTime);
                incomeSettings.setNooningEndTime(nooningEndTime);
                // Marks the settings as filled in; the working system values are written after it.
                incomeSettings.setConfigured(true);
                incomeSettings.setWorkingSystemType(workingSystemType);
                incomeSettings.setWorkingSystemName(workingSystemName);
                // Lets the calling activity tell a saved exit from Back, which finishes without
                // setting a result.
                setResult(Activity.RESULT_OK);
                finish();
                break;
        }
    }
}
