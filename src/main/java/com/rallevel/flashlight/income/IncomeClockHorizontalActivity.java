/*
 * Shows a full-screen landscape clock together with a running tally of pay: today's earnings so
 * far, month to date and year to date. All three come from a monthly salary and the configured
 * work hours. initData reads the visibility flags and, when a schedule is configured, calls
 * loadSettings to turn the stored seconds-of-day into today's Calendars and the daily working
 * seconds, then starts clockTicker. The ticker reposts itself every second on handler, updates the
 * time text, reloads the settings after midnight and calls refreshDisplay on workdays. Returning
 * from the settings screen with RESULT_OK restarts this cycle, and the eye icons toggle and
 * persist each amount's visibility.
 */
package com.rallevel.flashlight.income;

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
import com.rallevel.flashlight.util.StringUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 收入计时
 */
public class IncomeClockHorizontalActivity extends BaseActivity {
    /**
     * Ties the settings launch in onClick to the check in onActivityResult; results carrying any
     * other request code are ignored.
     */
    private static final int REQUEST_SETTINGS = 12;
    @BindView(R.id.back_bt)
    ImageView backBt;
    @BindView(R.id.time_text)
    TextView timeText;
    @BindView(R.id.today_time_text)
    TextView workTimeText;
    @BindView(R.id.finish_work_time_text)
    TextView endWorkTimeText;
    @BindView(R.id.today_income_text)
    TextView todayIncomeText;
    @BindView(R.id.month_income_text)
    TextView monthIncomeText;
    @BindView(R.id.year_income_text)
    TextView yearIncomeText;
    @BindView(R.id.income_eye_icon0)
    ImageView incomeEyeIcon0;
    @BindView(R.id.income_eye_icon1)
    ImageView incomeEyeIcon1;
    @BindView(R.id.income_eye_icon2)
    ImageView incomeEyeIcon2;


    /**
     * Source of the stored schedule and pay, and where the eye-toggle flags are saved so that
     * initData restores them on the next launch.
     */
    IncomeSettings settings;
    /**
     * Created in initData on the UI thread, so clockTicker and its reposts run there and may touch
     * views; onDestroy removes all of its pending posts.
     */
    Handler handler;
    /**
     * Always two decimals with at least one integer digit: 140 gives "140.00" and 0.5 gives
     * "0.50"; DecimalFormat rounds half-even by default, so 0.125 gives "0.12".
     */
    DecimalFormat moneyFormat = new DecimalFormat("##0.00");
    /**
     * When false, the rest Calendars are still filled in but take no part in the worked-time or
     * income math.
     */
    boolean hasRestBreak;
    /**
     * loadSettings() sets these Calendars to today at the configured times of day.
     */
    Calendar workStartTime = Calendar.getInstance();
    Calendar workEndTime = Calendar.getInstance();
    Calendar restStartTime = Calendar.getInstance();
    Calendar restEndTime = Calendar.getInstance();
    boolean isConfigured = false;

    /**
     * Whether each amount is shown or masked as "******"; onClick flips them and every refresh
     * reads them.
     */
    boolean showTodayIncome = true;
    boolean showMonthIncome = true;
    boolean showYearIncome = true;

    /**
     * The last computed amounts, cached so that an eye toggle can redraw without recomputing.
     */
    float todayIncome = 0;
    float monthIncome = 0;
    float yearIncome = 0;

    // 每个月多少天
    int workDaysPerMonth = 30;
    // 货币
    String currency = "";
    // 每天工作时长，单位秒
    long workSeconds = 0;
    // 月收入
    float salary = 0;
    // 休息时长，单位秒
    int restSeconds = 0;
    // 工资类型
    int workingSystemType = 0;
    /**
     * The type and this name are always passed together to IncomeCalculator to decide workdays,
     * days per month and days already passed.
     */
    String workingSystemName = "";
    // 今天是否上班
    boolean isWorkingToday = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The keep-screen-on flag lasts for the activity's lifetime and is cleared again in
        // onDestroy.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.income_clock_landscape_layout);
        // Binding must come before initData, because initData and refreshDisplay write to the
        // bound views.
        ButterKnife.bind(this);

        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (handler != null) {
            // Stops the self-reposting clockTicker; without this the Runnable would keep firing
            // against the destroyed activity's views.
            handler.removeCallbacksAndMessages(null);
        }
    }

    private void initData() {
        handler = new Handler();
        settings = new IncomeSettings(this);
        showTodayIncome = settings.isTodayIncomeVisible();
        showMonthIncome = settings.isMonthIncomeVisible();
        showYearIncome = settings.isYearIncomeVisible();
        isConfigured = settings.isConfigured();
        // Only a configured schedule starts the ticker; otherwise the placeholders stay and even
        // the time text is not updated until the settings screen returns RESULT_OK.
        if (isConfigured) {
            loadSettings();
            startClock();
        } else {
            todayIncomeText.setText("¥00.00");
            workTimeText.setText("00小时00分钟");
            endWorkTimeText.setText("00小时00分钟");
            monthIncomeText.setText("00.00");
            yearIncomeText.setText("00.00");
        }
    }

    /**
     * 开启1秒钟定时 - 用于刷新时钟
     */
    private void startClock() {
        // Posted without delay so the time and amounts appear at once; clockTicker then schedules
        // its own next run.
        handler.post(clockTicker);
    }

    /**
     * 读取设置
     */
    public void loadSettings() {
        // Times are stored as seconds since midnight, for example 34200 for 9:30.
        int workStartTimeSeconds = settings.getWorkStartTime(); // 上班时间
        int workEndTimeSeconds = settings.getWorkEndTime(); // 下班时间
        hasRestBreak = settings.isNooningEnabled(); // 是否有中间休息

        int restStartTimeSeconds = settings.getNooningStartTime();
        int restEndTimeSeconds = settings.getNooningEndTime();
        currency = settings.getCurrency();
        String incomeString = settings.getMonthlyPay();
        // An empty or zero pay returns before the Calendars, the workday flag and workSeconds are
        // set, so refreshDisplay is not reached and the screen keeps what it last showed.
        if (StringUtils.isEmpty(incomeString)) {
            return;
        }
        // A non-numeric pay string makes Float.valueOf throw NumberFormatException.
        salary = Float.valueOf(incomeString).floatValue();
        if (salary == 0f) {
            return;
        }
        Calendar now = Calendar.getInstance();

        // 工资类型
        workingSystemType = settings.getWorkingSystemType();
        workingSystemName = settings.getWorkingSystemName();
        // Evaluated for the current day only; clockTicker calls loadSettings again after midnight,
        // so the flag is re-evaluated each day.
        isWorkingToday = IncomeCalculator.isWorkday(workingSystemType, workingSystemName, now);

        // 计算月天数
        workDaysPerMonth = IncomeCalculator.getMonthWorkDays(workingSystemType, workingSystemName);

        // Copying now into all four Calendars puts them on today's date first; afterwards only the
        // time-of-day fields are replaced.
        workStartTime.setTimeInMillis(now.getTimeInMillis());
        workEndTime.setTimeInMillis(now.getTimeInMillis());
        restStartTime.setTimeInMillis(now.getTimeInMillis());
        restEndTime.setTimeInMillis(now.getTimeInMillis());
        // Seconds of day are split into hour and minute: 34200/3600 = 9 and (34200 % 3600)/60 =
        // 30; any leftover seconds are dropped and SECOND and MILLISECOND are zeroed, so every
        // boundary falls on a whole minute.
        workStartTime.set(Calendar.HOUR_OF_DAY, workStartTimeSeconds / 3600);
        workStartTime.set(Calendar.MINUTE, (workStartTimeSeconds % 3600) / 60);
        workStartTime.set(Calendar.MILLISECOND, 0);
        workStartTime.set(Calendar.SECOND, 0);

        workEndTime.set(Calendar.HOUR_OF_DAY, workEndTimeSeconds / 3600);
        workEndTime.set(Calendar.MINUTE, (workEndTimeSeconds % 3600) / 60);
        workEndTime.set(Calendar.MILLISECOND, 0);
        workEndTime.set(Calendar.SECOND, 0);

        restStartTime.set(Calendar.HOUR_OF_DAY, restStartTimeSeconds / 3600);
        restStartTime.set(Calendar.MINUTE, (restStartTimeSeconds % 3600) / 60);
        restStartTime.set(Calendar.MILLISECOND, 0);
        restStartTime.set(Calendar.SECOND, 0);

        restEndTime.set(Calendar.HOUR_OF_DAY, restEndTimeSeconds / 3600);
        restEndTime.set(Calendar.MINUTE, (restEndTimeSeconds % 3600) / 60);
        restEndTime.set(Calendar.MILLISECOND, 0);
        restEndTime.set(Calendar.SECOND, 0);

        // Taken from the raw settings: a rest from 12:00 (43200) to 13:30 (48600) gives 5400.
        restSeconds = restEndTimeSeconds - restStartTimeSeconds;

        // For example, 9:00 to 18:00 spans 32400 seconds, which becomes 27000 after subtracting a
        // 5400-second rest when the break is enabled.
        long dailyWorkTimeMills = workEndTime.getTimeInMillis() - workStartTime.getTimeInMillis();
        workSeconds = dailyWorkTimeMills / 1000;
        if (hasRestBreak) {
            workSeconds = dailyWorkTimeMills / 1000 - restSeconds;
        }
        // Called once here so that a non-workday, which clockTicker never refreshes, still gets
        // its zeroed times and its month and year totals.
        refreshDisplay();
    }

    /**
     * 刷新显示
     */
    private void refreshDisplay() {
        // Both must be non-zero; this also keeps the division by workSeconds below from dividing
        // by zero.
        if (workSeconds != 0 && salary != 0) {

            // 日收入
            float dailyIncome = salary / workDaysPerMonth;

            // 每秒收入
            float incomePerSecond = dailyIncome / workSeconds;

            float incomeOfToday = 0;

            long nowInMills = System.currentTimeMillis();

            // Four cases follow: not a workday, before the start, within working hours, and after
            // the end.
            if (isWorkingToday) {
                if (nowInMills > workStartTime.getTimeInMillis()) {
                    if (nowInMills < workEndTime.getTimeInMillis()) {
                        long workedMills;
                        // With work from 9:00 and a rest from 12:00 to 13:30, worked time at 11:00
                        // is 2 h; it stays frozen at 3 h during the break; at 14:00 it is 3 h plus
                        // 0.5 h, which is 3.5 h.
                        if (!hasRestBreak || nowInMills < restStartTime.getTimeInMillis()) {
                            workedMills = nowInMills - workStartTime.getTimeInMillis();
                        } else if (nowInMills >= restEndTime.getTimeInMillis()) {
                            // 需要减去休息时间
                            workedMills = restStartTime.getTimeInMillis() - workStartTime.getTimeInMillis();
                            workedMills += (nowInMills - restEndTime.getTimeInMillis());
                        } else {
                            workedMills = restStartTime.getTimeInMillis() - workStartTime.getTimeInMillis();
                        }

                        // 12,600,000 ms gives 3 hours 30 minutes, shown as "3小时30分钟"; whole hours
                        // drop the minutes, and under an hour only minutes show, including "0分钟".
                        int workedHour = (int) (workedMills / 1000 / 3600);
                        int workedMinute = (int) (workedMills / 1000 % 3600 / 60);

                        if (workedHour > 0) {
                            if (workedMinute > 0) {
                                workTimeText.setText(workedHour + "小时" + workedMinute + "分钟");
                            } else {
                                workTimeText.setText(workedHour + "小时");
                            }
                        } else {
                            workTimeText.setText(workedMinute + "分钟");
                        }
                        // Any leftover seconds round the minute up: 1h29m10s shows 30 minutes, and
                        // 59m30s becomes 60 minutes, which carries over to "1小时"; milliseconds are
                        // ignored.
                        long remainingMills = workEndTime.getTimeInMillis() - nowInMills;
                        int remainingHour = (int) (remainingMills / 1000 / 3600);
                        int remainingMinute = (int) (remainingMills / 1000 % 3600 / 60);
                        int remainingSecond = (int) (remainingMills / 1000 % 3600 % 60);
                        if (remainingSecond > 0) {
                            remainingMinute += 1;
                        }
                        if (remainingMinute == 60) { remainingHour += 1; remainingMinute = 0; }

                        if (remainingHour > 0) {
                            if (remainingMinute > 0) {
                                endWorkTimeText.setText(remainingHour + "小时" + remainingMinute + "分钟");
                            } else {
                                endWorkTimeText.setText(remainingHour + "小时");
                            }
                        } else {
                            endWorkTimeText.setText(remainingMinute + "分钟");
                        }

                        // workedMills / 1000 is long integer division, so only whole seconds earn:
                        // 12600 s × 0.0111 is about 140.
                        incomeOfToday = workedMills / 1000 * incomePerSecond;
                    } else {
                        endWorkTimeText.setText("已下班");
                        // After the end, today's income is the full daily amount instead of a
                        // per-second product, and worked time shows the whole scheduled span less
                        // any rest.
                        incomeOfToday = dailyIncome;

                        long todayWorkTimeInSenconds = (workEndTime.getTimeInMillis() - workStartTime.getTimeInMillis()) / 1000;
                        if (hasRestBreak) {
                            todayWorkTimeInSenconds = todayWorkTimeInSenconds - restSeconds;
                        }

                        int hour = (int) (todayWorkTimeInSenconds / 3600);
                        int minute = (int) (todayWorkTimeInSenconds % 3600 / 60);
                        if (hour <= 0) {
                            workTimeText.setText(minute + "分钟");
                        } else {
                            if (minute > 0) {
                                workTimeText.setText(hour + "小时" + minute + "分钟");
                            } else {
                                workTimeText.setText(hour + "小时");
                            }
                        }
                    }
                } else {
                    // Before the start, the countdown runs to the end of work, not to its start:
                    // at 8:00 with an 18:00 end it shows "10小时".
                    workTimeText.setText("00小时00分钟");
                    long remainingMills = workEndTime.getTimeInMillis() - nowInMills;
                    int hour = (int) (remainingMills / 1000 / 3600);
                    int minute = (int) (remainingMills / 1000 % 3600 / 60);
                    int remainingSecond = (int) (remainingMills / 1000 % 3600 % 60);
                    if (remainingSecond > 0) {
                        minute += 1;
                    }
                    if (minute == 60) { hour += 1; minute = 0; }
                    if (hour <= 0) {
                        endWorkTimeText.setText(minute + "分钟");
                    } else {
                        if (minute > 0) {
                            endWorkTimeText.setText(hour + "小时" + minute + "分钟");
                        } else {
                            endWorkTimeText.setText(hour + "小时");
                        }
                    }
                }
            } else {
                // On a non-workday both times are placeholders and today's income stays 0.
                workTimeText.setText("00小时00分钟");
                endWorkTimeText.setText("00小时00分钟");
            }
            // Cached for the eye toggle in onClick.
            todayIncome = incomeOfToday;

            if (showTodayIncome) {
                // An exact zero shows "00.00" rather than the formatter's "0.00".
                if (incomeOfToday == 0f) {
                    todayIncomeText.setText(IncomeCalculator.getCurrencySymbol(currency) + "00.00");
                } else {
                    todayIncomeText.setText(IncomeCalculator.getCurrencySymbol(currency) + moneyFormat.format(incomeOfToday));
                }
                // The income_eye_icon drawable marks a visible amount and income_eye_icon1 a
                // masked one; onClick uses the same pairing.
                incomeEyeIcon0.setBackgroundResource(R.drawable.income_eye_icon);
            } else {
                todayIncomeText.setText("******");
                incomeEyeIcon0.setBackgroundResource(R.drawable.income_eye_icon1);
            }

            // 本月收入
            float incomeOfMonth = dailyIncome * IncomeCalculator.getPassedWorkDays(workingSystemType, workingSystemName) + incomeOfToday;
            // The month total is days already passed times the daily income, plus today's income;
            // for example 10 × 300 + 140 = 3140.
            monthIncome = incomeOfMonth;

            if (showMonthIncome) {
                if (incomeOfMonth == 0) {
                    monthIncomeText.setText("00.00");
                } else {
                    monthIncomeText.setText(moneyFormat.format(incomeOfMonth));
                }
                incomeEyeIcon1.setBackgroundResource(R.drawable.income_eye_icon);
            } else {
                monthIncomeText.setText("******");
                incomeEyeIcon1.setBackgroundResource(R.drawable.income_eye_icon1);
            }

            // 年收入
            float incomeOfYear = incomeOfMonth;
            // The month comes from workStartTime, which loadSettings() sets to today. For
            // example, in March with a salary of 6600, the year total is 2 × 6600 plus this
            // month's income.
            int month = workStartTime.get(Calendar.MONTH) + 1;
            // In January the month is 1, so the year total equals the month total.
            if (month > 1) {
                incomeOfYear = salary * (month - 1) + incomeOfMonth;
            }
            yearIncome = incomeOfYear;

            if (showYearIncome) {
                if (incomeOfYear == 0) {
                    yearIncomeText.setText("00.00");
                } else {
                    yearIncomeText.setText(moneyFormat.format(incomeOfYear));
                }
                incomeEyeIcon2.setBackgroundResource(R.drawable.income_eye_icon);
            } else {
                yearIncomeText.setText("******");
                incomeEyeIcon2.setBackgroundResource(R.drawable.income_eye_icon1);
            }
        }
    }

    /**
     * 时钟刷新器 - 每1秒钟刷新一次时钟
     */
    private Runnable clockTicker = new Runnable() {
        @Override
        public void run() {
            long curTime = System.currentTimeMillis();
            // Formats the time in 24-hour HH:mm:ss with the default locale, using a new formatter
            // on each tick.
            String timeText = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(curTime));
            setTimeText(timeText);
            // Past midnight the work times and the workday flag are loaded again for the new day.
            if (workStartTime.get(Calendar.DAY_OF_YEAR) != Calendar.getInstance().get(Calendar.DAY_OF_YEAR)) {
                loadSettings();
            }
            // Only workdays get per-second refreshes; on other days only the clock text changes.
            if (isWorkingToday) {
                refreshDisplay();
            }
            // The delay is counted from the end of this run, so the ticks drift by the time each
            // run takes.
            handler.postDelayed(this, 1000);
        }
    };

    private void setTimeText(String text) {
        timeText.setText(text);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return reloads; a cancel keeps the current schedule and ticker.
        if (requestCode == REQUEST_SETTINGS) {
            if (resultCode == RESULT_OK) {
                isConfigured = true;
                // Removing the pending tick before startClock keeps a single ticker chain; without
                // it, two chains would each refresh once per second.
                handler.removeCallbacks(clockTicker);
                loadSettings();
                startClock();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The caller receives RESULT_OK on back, just as it does from the back button and the
        // orientation icon.
        setResult(RESULT_OK);
        finish();
    }

    @OnClick({R.id.back_bt, R.id.setting_bt, R.id.today_income_icon, R.id.month_income_icon, R.id.year_income_icon, R.id.orientation_icon})
    public void onClick(View view) {
        // Each bound view's listener calls in here, and the id selects the action.
        switch (view.getId()) {
            case R.id.back_bt:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.setting_bt:
                // The result comes back to onActivityResult under REQUEST_SETTINGS.
                startActivityForResult(new Intent(IncomeClockHorizontalActivity.this, IncomeSettingActivity.class),
                        REQUEST_SETTINGS);
                overridePendingTransition(R.anim.out_anim,
                        R.anim.enter_anim);
                break;
            case R.id.orientation_icon:
                // Finishes with RESULT_OK in the same way as back, returning to the caller.
                onBackPressed();
                break;
            case R.id.today_income_icon:
                // Redraws from the cached amount rather than recomputing, so an amount shown again
                // displays its last refreshed value.
                showTodayIncome = !showTodayIncome;
                if (showTodayIncome) {
                    if (todayIncome == 0f) {
                        todayIncomeText.setText(IncomeCalculator.getCurrencySymbol(currency) + "00.00");
                    } else {
                        todayIncomeText.setText(IncomeCalculator.getCurrencySymbol(currency) + moneyFormat.format(todayIncome));
                    }
                    incomeEyeIcon0.setBackgroundResource(R.drawable.income_eye_icon);
                } else {
                    todayIncomeText.setText("******");
                    incomeEyeIcon0.setBackgroundResource(R.drawable.income_eye_icon1);
                }
                // Persisted so that initData restores the choice on the next launch; the month and
                // year toggles below follow the same pattern.
                settings.setTodayIncomeVisible(showTodayIncome);
                break;
            case R.id.month_income_icon:
                showMonthIncome = !showMonthIncome;
                if (showMonthIncome) {
                    if (monthIncome == 0f) {
                        monthIncomeText.setText("00.00");
                    } else {
                        monthIncomeText.setText(moneyFormat.format(monthIncome));
                    }
                    incomeEyeIcon1.setBackgroundResource(R.drawable.income_eye_icon);
                } else {
                    monthIncomeText.setText("******");
                    incomeEyeIcon1.setBackgroundResource(R.drawable.income_eye_icon1);
                }
                settings.setMonthIncomeVisible(showMonthIncome);
                break;
            case R.id.year_income_icon:
                showYearIncome = !showYearIncome;
                if (showYearIncome) {
                    if (yearIncome == 0f) {
                        yearIncomeText.setText("00.00");
                    } else {
                        yearIncomeText.setText(moneyFormat.format(yearIncome));
                    }
                    incomeEyeIcon2.setBackgroundResource(R.drawable.income_eye_icon);
                } else {
                    yearIncomeText.setText("******");
                    incomeEyeIcon2.setBackgroundResource(R.drawable.income_eye_icon1);
                }
                settings.setYearIncomeVisible(showYearIncome);
                break;
            default:
                break;
        }
    }

}
