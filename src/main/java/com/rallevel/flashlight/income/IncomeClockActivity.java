/*
 * Shows a running clock and estimated earnings for today, this month and this year, worked out
 * from a monthly salary, daily work and break times and a working-system choice read from
 * IncomeSettings. Once the clock is configured, loadSettings turns the stored times into Calendars
 * for today and derives the paid seconds per day. tickRunnable then repeats every second on the
 * Handler, updating the clock and calling refreshIncomeDisplay. Each of the three amounts can be
 * masked with its eye icon, and the saved flag is respected on every refresh. Coming back with
 * RESULT_OK from the settings screen or the landscape screen reloads the settings and restarts the
 * ticker.
 */
package com.rallevel.flashlight.income;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.skin.BaseActivity;
import com.rallevel.flashlight.skin.SkinManager;
import com.rallevel.flashlight.util.DensityUtil;
import com.rallevel.flashlight.util.StringUtils;

import settings.AppSettings;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class IncomeClockActivity extends BaseActivity {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult.
     */
    private static final int REQUEST_SETTINGS = 12;
    private static final int REQUEST_HORIZONTAL = 1;

    @BindView(R.id.time_text)
    TextView timeText;
    @BindView(R.id.finish_work_time_text)
    TextView endWorkTimeText;
    @BindView(R.id.today_time_text)
    TextView workTimeText;
    @BindView(R.id.today_income_text)
    TextView todayIncomeText;
    @BindView(R.id.income_eye_icon2)
    ImageView incomeEyeIcon2;
    @BindView(R.id.income_eye_icon1)
    ImageView incomeEyeIcon1;
    @BindView(R.id.income_eye_icon0)
    ImageView incomeEyeIcon0;
    @BindView(R.id.back_bt)
    ImageView backBt;

    @BindView(R.id.year_income_text)
    TextView yearIncomeText;
    @BindView(R.id.month_income_text)
    TextView monthIncomeText;

    /**
     * Created in initData. It carries tickRunnable, and onDestroy removes all of its posts.
     */
    Handler handler;
    IncomeSettings settings;
    DecimalFormat moneyFormat = new DecimalFormat("##0.00");
    /**
     * These four Calendars hold today's work and break boundaries. loadSettings sets their date to
     * the day it runs, and tickRunnable compares that date with the current one.
     */
    Calendar workStartTime = Calendar.getInstance();
    Calendar workEndTime = Calendar.getInstance();
    Calendar breakStartTime = Calendar.getInstance();
    Calendar breakEndTime = Calendar.getInstance();
    boolean hasBreak;
    boolean isConfigured = false;
    /**
     * Masking flags, loaded from IncomeSettings and saved again on each toggle.
     */
    boolean todayIncomeVisible = true;
    boolean monthIncomeVisible = true;
    boolean yearIncomeVisible = true;

    /**
     * Last computed amounts, kept so onClick can unmask them without recomputing.
     */
    float todayIncome = 0;
    float monthIncome = 0;
    float yearIncome = 0;

    /**
     * Replaced by IncomeCalculator.getMonthWorkDays in loadSettings, and used to turn the monthly
     * salary into a daily amount.
     */
    int workDaysPerMonth = 30;
    String currency = "";

    /**
     * Paid seconds per day, with the break taken out when it is enabled. It stays 0 until
     * loadSettings gets past its early returns, and refreshIncomeDisplay returns early while it is
     * 0.
     */
    long workSeconds = 0;
    float monthlySalary = 0;
    /**
     * Break length, taken from the stored seconds-from-midnight values.
     */
    int breakSeconds = 0;
    int workingSystemType = 0;
    String workingSystemName = "";
    /**
     * Whether today is a workday under the chosen working system. When false, every amount shows
     * as zero.
     */
    boolean isWorking = false;

    private void initData() {
        handler = new Handler();
        settings = new IncomeSettings(this);
        todayIncomeVisible = settings.isTodayIncomeVisible();
        monthIncomeVisible = settings.isMonthIncomeVisible();
        yearIncomeVisible = settings.isYearIncomeVisible();
        isConfigured = settings.isConfigured();
        // The ticker starts only when configured. Otherwise the clock text stays unset until a
        // screen returns RESULT_OK.
        if (isConfigured) {
            loadSettings();
            startTicking();
        } else {
            //将金额恢复为初始状态
            todayIncomeText.setText("\u00a500.00");
            workTimeText.setText("00小时00分钟");
            endWorkTimeText.setText("00小时00分钟");
            monthIncomeText.setText("00.00");
            yearIncomeText.setText("00.00");
        }
    }

    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            long systemTime = System.currentTimeMillis();
            SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            String time = format.format(new Date(systemTime));
            setTimeText(time);
            // Past midnight the work times and the workday flag are loaded again for the new day.
            if (workStartTime.get(Calendar.DAY_OF_YEAR) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
                loadSettings();
            }
            // On non-workdays the ticker skips the refresh, so the amounts stay as loadSettings
            // last drew them.
            if (isWorking) {
                refreshIncomeDisplay();
            }
            // Reposting itself keeps the loop alive until its callbacks are removed. Calling
            // startTicking twice without removing them would run two loops.
            handler.postDelayed(this, 1000);
        }
    };

    private void startTicking() {
        // Uses post rather than postDelayed, so the first update happens at once.
        handler.post(tickRunnable);
    }

    /**
     * Works out the paid seconds so far by comparing now with today's work and break boundaries.
     * It then writes the worked time, the time left and the three amounts, each masked or shown
     * according to its flag.
     */
    private void refreshIncomeDisplay() {
        //计算出每秒收入
        if (workSeconds == 0 || monthlySalary == 0) return;
        // Daily pay is spread evenly over the paid seconds. 6000 a month over 20 workdays is 300 a
        // day, and 300 over 28800 s (8 h) is about 0.0104 per second.
        float totalDayIncome = monthlySalary / workDaysPerMonth;
        float secondIncome = totalDayIncome / workSeconds;
        long spentSecond = 0;
        float alreadyIncome = 0;
        long nowTimeMillis = System.currentTimeMillis();
        if (isWorking) {
            if (nowTimeMillis > workStartTime.getTimeInMillis()) {   //工作开始了吗
                if (nowTimeMillis < workEndTime.getTimeInMillis()) { //工作结束了吗
                    // After break start the count stops at break start until break end, then
                    // carries on. With work at 9:00, a break from 12:00 to 13:00 and now 14:30,
                    // this gives 3 h + 1.5 h = 16200 s.
                    if (hasBreak && nowTimeMillis >= breakStartTime.getTimeInMillis()) { //现在休息了吗
                        if (nowTimeMillis >= breakEndTime.getTimeInMillis()) {   //休息结束了吗
                            spentSecond = (breakStartTime.getTimeInMillis() - workStartTime.getTimeInMillis()) / 1000;
                            spentSecond += (nowTimeMillis - breakEndTime.getTimeInMillis()) / 1000;
                        } else {
                            spentSecond = (breakStartTime.getTimeInMillis() - workStartTime.getTimeInMillis()) / 1000;
                        }
                    } else {  //归纳出只剩正常上班情况
                        spentSecond = (nowTimeMillis - workStartTime.getTimeInMillis()) / 1000;
                    }
                    // 16200 s gives 4 hours and 30 minutes. The hour part is left out under one
                    // hour, and the minute part is left out when it is zero.
                    int hours = (int) (spentSecond / 3600);     //求得已计的小时数
                    int mins = (int) (spentSecond % 3600 / 60); //求得已算的整分钟数
                    if (hours > 0) {
                        if (mins > 0) {
                            workTimeText.setText(hours + "小时" + mins + "分钟");
                        } else {
                            workTimeText.setText(hours + "小时");
                        }
                    } else {
                        workTimeText.setText(mins + "分钟");
                    }
                    //区分出还没结束的今日的工作
                    long willSpentSecond = (workEndTime.getTimeInMillis() - nowTimeMillis) / 1000;   //求得剩余的秒数
                    int willHour = (int) (willSpentSecond / 3600);    //剩余小时数
                    int willMin = (int) (willSpentSecond % 3600 / 60);  //剩余分钟数
                    int secondPart = (int) (willSpentSecond % 60);
                    //分钟为残余的秒数，还得向上进一分钟
                    if (secondPart > 0) {
                        willMin += 1;
                    }
                    // Rounding up can reach 60 minutes: 3599 s gives 0 h 59 min 59 s, then 60 min,
                    // shown as 1 hour. The time left runs to work end and includes any break still
                    // ahead.
                    if (willMin == 60) { willHour += 1; willMin = 0; }
                    if (willHour > 0) {
                        if (willMin > 0) {
                            endWorkTimeText.setText(willHour + "小时" + willMin + "分钟");
                        } else {
                            endWorkTimeText.setText(willHour + "小时");
                        }
                    } else {
                        endWorkTimeText.setText(willMin + "分钟");
                    }
                    //设置自今日的收入，
                    alreadyIncome = spentSecond * secondIncome;
                } else { //下班了
                    endWorkTimeText.setText("已下班");
                    alreadyIncome = totalDayIncome;     //现在收入为今日的全额
                    // After work, the worked time shown is the whole span minus the break.
                    spentSecond = (workEndTime.getTimeInMillis() - workStartTime.getTimeInMillis()) / 1000;
                    if (hasBreak) {
                        spentSecond -= breakSeconds;
                    }
                    int hours = (int) (spentSecond / 3600);
                    int mins = (int) (spentSecond % 3600 / 60);
                    if (hours > 0) {
                        if (mins > 0) {
                            workTimeText.setText(hours + "小时" + mins + "分钟");
                        } else {
                            workTimeText.setText(hours + "小时");
                        }
                    } else {
                        workTimeText.setText(mins + "分钟");
                    }
                }
            } else {  //今天还没开始
                //收入为0
                alreadyIncome = 0;
                //已经工作的时间为0
                workTimeText.setText("00小时00分钟");
                // Before work starts, the time left is counted to work end, not to work start.
                long willSpentSecond = (workEndTime.getTimeInMillis() - nowTimeMillis) / 1000;   //求得剩余的秒数
                int willHour = (int) (willSpentSecond / 3600);    //剩余小时数
                int willMin = (int) (willSpentSecond % 3600 / 60);  //剩余分钟数
                int secondPart = (int) (willSpentSecond % 60);
                //分钟为残余的秒数，还得向上进一分钟
                if (secondPart > 0) {
                    willMin += 1;
                }
                if (willMin == 60) { willHour += 1; willMin = 0; }
                if (willHour > 0) {
                    if (willMin > 0) {
                        endWorkTimeText.setText(willHour + "小时" + willMin + "分钟");
                    } else {
                        endWorkTimeText.setText(willHour + "小时");
                    }
                } else {
                    endWorkTimeText.setText(willMin + "分钟");
                }
            }
        } else {
            //还不是工作时间
            alreadyIncome = 0;
            workTimeText.setText("00小时00分钟");
            endWorkTimeText.setText("00小时00分钟");
        }
        todayIncome = alreadyIncome;

        if (todayIncomeVisible) {
            // A zero amount is written as 00.00 to match the placeholders, where moneyFormat would
            // give 0.00.
            if (alreadyIncome == 0) {
                todayIncomeText.setText(IncomeCalculator.getCurrencySymbol(currency) + "00.00");
            } else {
                todayIncomeText.setText(IncomeCalculator.getCurrencySymbol(currency) + moneyFormat.format(alreadyIncome));
            }
            // The open and closed eye icons come from SkinManager by name, with a resource id
            // passed alongside.
            incomeEyeIcon0.setBackground(SkinManager.getInstance().getDrawable("income_eye_icon", R.drawable.income_eye_icon));
        } else {
            todayIncomeText.setText("******");
            incomeEyeIcon0.setBackground(SkinManager.getInstance().getDrawable("income_eye_icon1", R.drawable.income_eye_icon1));
        }
        // The month total is today's partial pay plus a full day for each passed workday that
        // IncomeCalculator.getPassedWorkDays reports for the working system.
        monthIncome = alreadyIncome + totalDayIncome * IncomeCalculator.getPassedWorkDays(workingSystemType, workingSystemName);
        if (monthIncomeVisible) {
            if (monthIncome == 0) {
                monthIncomeText.setText("00.00");
            } else {
                monthIncomeText.setText(moneyFormat.format(monthIncome));
            }
            incomeEyeIcon1.setBackground(SkinManager.getInstance().getDrawable("income_eye_icon", R.drawable.income_eye_icon));
        } else {
            monthIncomeText.setText("******");
            incomeEyeIcon1.setBackground(SkinManager.getInstance().getDrawable("income_eye_icon1", R.drawable.income_eye_icon1));
        }
        // Calendar.MONTH is 0-based, hence the + 1. The date comes from workStartTime, which
        // loadSettings sets to today.
        int currentMonth = workStartTime.get(Calendar.MONTH) + 1;
        // Each earlier month counts as a full monthlySalary, so in March the year total is
        // monthIncome plus 2 salaries.
        if (currentMonth > 1) {
            yearIncome = monthIncome + monthlySalary * (currentMonth - 1);
        } else {
            yearIncome = monthIncome;
        }
        if (yearIncomeVisible) {
            if (yearIncome == 0) {
                yearIncomeText.setText("00.00");
            } else {
                yearIncomeText.setText(moneyFormat.format(yearIncome));
            }
            incomeEyeIcon2.setBackground(SkinManager.getInstance().getDrawable("income_eye_icon", R.drawable.income_eye_icon));
        } else {
            yearIncomeText.setText("******");
            incomeEyeIcon2.setBackground(SkinManager.getInstance().getDrawable("income_eye_icon1", R.drawable.income_eye_icon1));
        }

    }

    private void setTimeText(String time) {
        timeText.setText(time);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A canceled or unknown result leaves everything unchanged.
        if (requestCode == REQUEST_SETTINGS) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            }
        } else if (requestCode == REQUEST_HORIZONTAL) {
            if (resultCode != Activity.RESULT_OK) {
                return;
            } else {
                // The landscape screen's result only re-reads the masking flags here, and the
                // reload below covers the rest.
                if (settings != null) {
                    todayIncomeVisible = settings.isTodayIncomeVisible();
                    monthIncomeVisible = settings.isMonthIncomeVisible();
                    yearIncomeVisible = settings.isYearIncomeVisible();
                }
            }
        } else {
            return;
        }
        // Any RESULT_OK from either screen marks the clock as configured.
        isConfigured = true;
        //设置页面关掉返回，重新加载配置
        handler.removeCallbacks(tickRunnable);
        loadSettings();
        // Removing the pending tick first leaves a single ticking loop.
        startTicking();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppSettings config = new AppSettings(this);
        // Theme index 1 counts as day mode for the status bar color.
        boolean isDayMode = (config.getThemeIndex() == 1);
        DensityUtil.setStatusBarColor(this, 0, isDayMode);
        // The screen stays on while this clock is shown, and onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.income_clock_layout);
        // Views must be bound before initData, which writes to them.
        ButterKnife.bind(this);
        initData();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (handler != null) {
            // A null token removes every pending tick, which ends tickRunnable's loop.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @OnClick({R.id.month_income_icon, R.id.orientation_icon, R.id.setting_bt, R.id.back_bt, R.id.year_income_icon, R.id.today_income_icon})
    public void onClick(View view) {
        // Each eye toggle flips its flag, redraws from the cached amount and saves the flag, so
        // initData restores the choice next time.
        switch (view.getId()) {
            case R.id.today_income_icon:
                todayIncomeVisible = !todayIncomeVisible;
                if (todayIncomeVisible) {
                    if (todayIncome == 0) {
                        todayIncomeText.setText(IncomeCalculator.getCurrencySymbol(currency) + "00.00");
                    } else {
                        todayIncomeText.setText(IncomeCalculator.getCurrencySymbol(currency) + moneyFormat.format(todayIncome));
                    }
                    incomeEyeIcon0.setBackground(SkinManager.getInstance().getDrawable("income_eye_icon", R.drawable.income_eye_icon));
                } else {
                    todayIncomeText.setText("******");
                    incomeEyeIcon0.setBackground(SkinManager.getInstance().getDrawable("income_eye_icon1", R.drawable.income_eye_icon1));
                }
                settings.setTodayIncomeVisible(todayIncomeVisible);
                break;
            case R.id.month_income_icon:
                monthIncomeVisible = !monthIncomeVisible;
                if (monthIncomeVisible) {
                    if (monthIncome == 0) {
                        monthIncomeText.setText("00.00");
                    } else {
                        monthIncomeText.setText(moneyFormat.format(monthIncome));
                    }
                    incomeEyeIcon1.setBackground(SkinManager.getInstance().getDrawable("income_eye_icon", R.drawable.income_eye_icon));
                } else {
                    monthIncomeText.setText("******");
                    incomeEyeIcon1.setBackground(SkinManager.getInstance().getDrawable("income_eye_icon1", R.drawable.income_eye_icon1));
                }
                settings.setMonthIncomeVisible(monthIncomeVisible);
                break;
            case R.id.year_income_icon:
                yearIncomeVisible = !yearIncomeVisible;
                if (yearIncomeVisible) {
                    if (yearIncome == 0) {
                        yearIncomeText.setText("00.00");
                    } else {
                        yearIncomeText.setText(moneyFormat.format(yearIncome));
                    }
                    incomeEyeIcon2.setBackground(SkinManager.getInstance().getDrawable("income_eye_icon", R.drawable.income_eye_icon));
                } else {
                    yearIncomeText.setText("******");
                    incomeEyeIcon2.setBackground(SkinManager.getInstance().getDrawable("income_eye_icon1", R.drawable.income_eye_icon1));
                }
                settings.setYearIncomeVisible(yearIncomeVisible);
                break;
            case R.id.setting_bt:
                Intent settingIntent = new Intent(this, IncomeSettingActivity.class);
                startActivityForResult(settingIntent, REQUEST_SETTINGS);
                // Sets custom enter and exit animations for the settings screen.
                overridePendingTransition(R.anim.out_anim, R.anim.enter_anim);
                break;
            case R.id.back_bt:
                finish();
                break;
            case R.id.orientation_icon:
                Intent intent = new Intent(this, IncomeClockHorizontalActivity.class);
                startActivityForResult(intent, REQUEST_HORIZONTAL);
                break;
            default:
                break;
        }
    }

    /**
     * Reads the stored schedule and salary, rebuilds today's boundaries and paid seconds, then
     * refreshes the display. If the salary text is empty or zero it returns early, having changed
     * only the break flag and the currency. A non-numeric salary makes Float.valueOf throw
     * NumberFormatException.
     */
    public void loadSettings() {
        int workStart, workEnd, breakStart, breakEnd;
        workStart = settings.getWorkStartTime();
        workEnd = settings.getWorkEndTime();
        hasBreak = settings.isNooningEnabled();
        breakStart = settings.getNooningStartTime();
        breakEnd = settings.getNooningEndTime();
        currency = settings.getCurrency();
        String salaryText = settings.getMonthlyPay();
        if (StringUtils.isEmpty(salaryText)) return;
        monthlySalary = Float.valueOf(salaryText);
        if (monthlySalary == 0) return;
        workingSystemType = settings.getWorkingSystemType();
        workingSystemName = settings.getWorkingSystemName();
        // Decided only here, for today's date. The ticker loads again when the day changes.
        isWorking = IncomeCalculator.isWorkday(workingSystemType, workingSystemName, Calendar.getInstance());
        workDaysPerMonth = IncomeCalculator.getMonthWorkDays(workingSystemType, workingSystemName);
        //初始化开始时间类
        long today = System.currentTimeMillis();
        // The Calendars start at the current moment so their date is today. Only their time fields
        // are replaced below.
        workStartTime.setTimeInMillis(today);
        workEndTime.setTimeInMillis(today);
        breakStartTime.setTimeInMillis(today);
        breakEndTime.setTimeInMillis(today);
        // Stored times are seconds from midnight, so 34200 gives hour 9 and minute 30. Leftover
        // seconds are dropped, and the seconds field is zeroed.
        workStartTime.set(Calendar.HOUR_OF_DAY, workStart / 3600);
        workStartTime.set(Calendar.MINUTE, workStart % 3600 / 60);
        workStartTime.set(Calendar.MILLISECOND, 0);
        workStartTime.set(Calendar.SECOND, 0);

        workEndTime.set(Calendar.HOUR_OF_DAY, workEnd / 3600);
        workEndTime.set(Calendar.MINUTE, workEnd % 3600 / 60);
        workEndTime.set(Calendar.MILLISECOND, 0);
        workEndTime.set(Calendar.SECOND, 0);

        breakStartTime.set(Calendar.HOUR_OF_DAY, breakStart / 3600);
        breakStartTime.set(Calendar.MINUTE, breakStart % 3600 / 60);
        breakStartTime.set(Calendar.MILLISECOND, 0);
        breakStartTime.set(Calendar.SECOND, 0);

        breakEndTime.set(Calendar.HOUR_OF_DAY, breakEnd / 3600);
        breakEndTime.set(Calendar.MINUTE, breakEnd % 3600 / 60);
        breakEndTime.set(Calendar.MILLISECOND, 0);
        breakEndTime.set(Calendar.SECOND, 0);

        //休息时长（秒）
        breakSeconds = breakEnd - breakStart;
        // 9:00 to 18:00 is 32400 s, and taking out a 3600-s break leaves 28800.
        workSeconds = (workEndTime.getTimeInMillis() - workStartTime.getTimeInMillis()) / 1000;
        if (hasBreak) {
            workSeconds -= breakSeconds;
        }
        // Draws now, so a reload shows its values without waiting for the ticker, including on
        // non-workdays when the ticker skips the refresh.
        refreshIncomeDisplay();
    }
}
