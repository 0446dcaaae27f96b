/*
 * Shows almanac details, lunar-calendar labels and a list of per-period entries for one selected
 * day, and lets the user step a day back or forward, jump to today, or pick a date. refreshDate is
 * the single entry point after any date change: it sets the text labels at once and calls
 * loadData. loadData either serves the day from two in-memory caches keyed by the yyyy-MM-dd
 * string or fires the "/huangli/day" and "/huangli/hours" requests side by side. Each request
 * callback sets its own done and loaded flags. Whichever callback finds the other already done
 * while the loading dialog is up calls finishLoading, which closes the dialog, clears both done
 * flags and decides whether the no-data panel shows.
 */
package com.rallevel.flashlight.lifeServices;

import app.model.AppConstants;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import request.ConfigRequestTask;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.adapter.ShichenAdapter;
import com.rallevel.flashlight.lifeServices.picker.CalendarPickerDialog;
import com.rallevel.flashlight.lifeServices.picker.LunarDate;
import com.rallevel.flashlight.lifeServices.picker.LunarInfo;
import com.rallevel.flashlight.lifeServices.picker.WeekUtil;
import com.rallevel.flashlight.util.DateUtils;
import com.rallevel.flashlight.util.NetworkUtil;
import com.rallevel.flashlight.util.StringUtils;
import com.rallevel.flashlight.util.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import model.HuangLiInfo;

import dialog.DialogFactory;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuangLiActivity extends Activity {

    @BindView(R.id.date_title)
    TextView dateTitle;
    @BindView(R.id.back_today)
    TextView backToday;
    @BindView(R.id.yi_text)
    TextView yiText;
    @BindView(R.id.ji_text)
    TextView jiText;
    @BindView(R.id.chongsha_text)
    TextView chongshaText;
    @BindView(R.id.wuhang_text)
    TextView wuhangText;
    @BindView(R.id.xiongshen_text)
    TextView xiongsheneTxt;
    @BindView(R.id.pzu_text)
    TextView pzuText;
    @BindView(R.id.jishen_text)
    TextView jishenText;
    @BindView(R.id.lunar_month_text)
    TextView lunarMonth;
    @BindView(R.id.lunar_day_text)
    TextView lunarDay;
    @BindView(R.id.lunar_year)
    TextView lunarYear;
    @BindView(R.id.luanr_month_day_text)
    TextView luanrMonthDayText;
    @BindView(R.id.week_text)
    TextView weekText;
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    @BindView(R.id.yi_ji_taisheng_layout)
    RelativeLayout yiJiLayout;
    @BindView(R.id.shi_chen_layout)
    RelativeLayout shiChenLayout;
    @BindView(R.id.no_data_layout)
    RelativeLayout noDataLayout;

    /**
     * Created lazily on the first uncached load and reused afterwards; the callbacks only finish
     * loading while it is showing.
     */
    Dialog progressDialog;
    /**
     * Mutated in place by the previous and next buttons and replaced by the today and picker
     * actions; every change is followed by refreshDate.
     */
    Calendar selectedDate;

    /**
     * Per-day results keyed by dateKeyFormat output. Entries are added only after a successful
     * parse and nothing removes them, so a date answered once is served from memory for the life
     * of the activity.
     */
    Map<String, HuangLiInfo> almanacCache = new HashMap<>();
    Map<String, List<HuangLiInfo.ShichenInfo>> shiChenCache = new HashMap<>();
    // set once the corresponding request has returned
    boolean yiJiDone = false;
    boolean shiChenDone = false;
    /**
     * Starts as an empty object so showAlmanac has a non-null value before the first response;
     * replaced by each parsed or cached result.
     */
    HuangLiInfo almanac = new HuangLiInfo();
    /**
     * Produces both the cache key and the date request parameter, so the two always share one
     * format.
     */
    SimpleDateFormat dateKeyFormat = new SimpleDateFormat("yyyy-MM-dd");
    SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年MM月dd日");

    ShichenAdapter adapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place so the adapter keeps
     * the same reference.
     */
    List<HuangLiInfo.ShichenInfo> shiChenItems = new ArrayList<>();

    // set when the corresponding request returned usable data
    boolean yiJiLoaded = false;
    boolean shiChenLoaded = false;

    /**
     * Runs once per load, from whichever callback completes second. Resetting the done flags here
     * lets the next pair of requests start clean; the loaded flags are left alone because each
     * callback resets its own on arrival. The no-data panel appears only when both requests came
     * back without usable data.
     */
    private void finishLoading() {
        progressDialog.cancel();
        shiChenDone = false;
        yiJiDone = false;
        if (!shiChenLoaded && !yiJiLoaded) {
            noDataLayout.setVisibility(View.VISIBLE);
            ToastUtils.show(this, "该日期暂时无法查询");
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Without a connection it returns after the toast, leaving the previous day's content on
     * screen. A cache hit needs the day's almanac: if only the hours list were cached, both
     * requests would still run. When the almanac is cached but the hours list is not, the hours
     * section is hidden instead of requested again.
     */
    private void loadData() {
        if (!NetworkUtil.isConnected(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }

        String dateString = dateKeyFormat.format(selectedDate.getTime());
        if (almanacCache.containsKey(dateString)) {
            yiJiLayout.setVisibility(View.VISIBLE);
            almanac = almanacCache.get(dateString);
            showAlmanac();

            if (shiChenCache.containsKey(dateString)) {
                shiChenLayout.setVisibility(View.VISIBLE);
                shiChenItems.clear();
                shiChenItems.addAll(shiChenCache.get(dateString));
                adapter.notifyDataSetChanged();
            } else {
                shiChenLayout.setVisibility(View.GONE);
            }
            noDataLayout.setVisibility(View.GONE);
        } else {
            // Shown before the two requests start, so either callback can find it showing when it
            // completes.
            if (progressDialog == null) {
                progressDialog = DialogFactory.createLoadingDialog(this);
            }
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
            // Both requests run concurrently and may finish in either order, which is why the done
            // flags pair them up.
            fetchYiJi(dateString);
            fetchShiChen(dateString);
        }
    }

    /**
     * Reads "result" as an array whose elements are each converted by Gson into one ShichenInfo;
     * elements that convert to null are skipped.
     */
    private void fetchShiChen(String dateString) {
        new ConfigRequestTask(this, new ConfigRequestTask.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                shiChenDone = true;
                shiChenLoaded = false;
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Requires error_code 0 and a non-empty result. The loaded flag is set as
                        // soon as this check passes, before the array is read.
                        if (jsonObject.getInt("error_code") == 0 && jsonObject.has("result") && !StringUtils.isEmpty(jsonObject.getString("result"))) {
                            shiChenLoaded = true;
                            JSONArray jsonArray = jsonObject.getJSONArray("result");
                            shiChenItems.clear();
                            // A separate list goes into the cache because shiChenItems is the
                            // adapter's list. loadData clears it and refills it from the cache,
                            // and caching the same reference would empty the cached entry at that
                            // clear.
                            List<HuangLiInfo.ShichenInfo> list = new ArrayList<>();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String str = jsonArray.getString(i);
                                Gson gson = new Gson();
                                Type type = new TypeToken<HuangLiInfo.ShichenInfo>() {
                                }.getType();
                                HuangLiInfo.ShichenInfo shichenInfo = gson.fromJson(str, type);
                                if (shichenInfo != null) {
                                    shiChenItems.add(shichenInfo);
                                    list.add(shichenInfo);
                                }
                            }
                            shiChenCache.put(dateString, list);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // finishLoading runs only if the other request is done and the loading dialog is
                // still up.
                if (yiJiDone && (progressDialog != null) && progressDialog.isShowing()) {
                    finishLoading();
                }
                // Section visibility follows this response alone; the other request controls its
                // own section.
                if (!shiChenLoaded) {
                    shiChenLayout.setVisibility(View.GONE);
                } else {
                    shiChenLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure() {
                shiChenDone = true;
                shiChenLoaded = false;
                shiChenLayout.setVisibility(View.GONE);
                if (yiJiDone && (progressDialog != null) && progressDialog.isShowing()) {
                    finishLoading();
                }
            }
        }, true).executeOnExecutor(Executors.newCachedThreadPool(), AppConstants.getUrl("/huangli/hours"), "date=" + dateString);
    }

    /**
     * Follows the same pairing protocol as fetchShiChen, but "result" holds one object parsed into
     * a whole HuangLiInfo, which is shown at once and cached under the day key.
     */
    private void fetchYiJi(String dateKey) {
        new ConfigRequestTask(this, new ConfigRequestTask.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                yiJiDone = true;
                yiJiLoaded = false;
                if (!StringUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getInt("error_code") == 0 && jsonObject.has("result") && !StringUtils.isEmpty(jsonObject.getString("result"))) {
                            yiJiLoaded = true;
                            String str = jsonObject.getString("result");
                            Gson gson = new Gson();
                            Type type = new TypeToken<HuangLiInfo>() {
                            }.getType();
                            almanac = gson.fromJson(str, type);
                            // Displayed before caching; the cache stores the same object now held
                            // in almanac.
                            showAlmanac();

                            almanacCache.put(dateKey, almanac);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (shiChenDone && (progressDialog != null) && progressDialog.isShowing()) {
                    finishLoading();
                }
                if (!yiJiLoaded) {
                    yiJiLayout.setVisibility(View.GONE);
                } else {
                    yiJiLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure() {
                yiJiDone = true;
                yiJiLoaded = false;
                yiJiLayout.setVisibility(View.GONE);
                if (shiChenDone && (progressDialog != null) && progressDialog.isShowing()) {
                    finishLoading();
                }
            }
        }, true).executeOnExecutor(Executors.newCachedThreadPool(), AppConstants.getUrl("/huangli/day"), "date=" + dateKey);
    }

    /**
     * Attaches the adapter to shiChenItems once; later updates only change that list and call
     * notifyDataSetChanged. Nested scrolling is off and focus is refused, leaving scrolling to the
     * enclosing layout.
     */
    private void initRecyclerView() {
        adapter = new ShichenAdapter(this, shiChenItems);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.setFocusable(false);
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    /**
     * Hidden when DateUtils.compareDay returns 0 for selectedDate against the current time, and
     * shown for any other result.
     */
    public void updateBackTodayVisibility() {
        backToday.setVisibility(DateUtils.compareDay(selectedDate, Calendar.getInstance()) == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * loadData runs first; the labels below are computed directly from selectedDate and do not
     * wait for the network.
     */
    public void refreshDate() {
        updateBackTodayVisibility();
        loadData();

        dateTitle.setText(chineseDateFormat.format(selectedDate.getTime()));

        LunarDate lunarDate = new LunarDate(selectedDate);
        String lunarMonthStr = lunarDate.getMonthName(1 + lunarDate.getMonth());
        lunarMonth.setText(lunarMonthStr);
        String lunarDayStr = LunarDate.getDayName(lunarDate.getDay());
        lunarDay.setText(lunarDayStr);

        // Calendar.MONTH is zero-based, so the +1 gives the 1-based month LunarInfo receives: in
        // the first month MONTH is 0 and month becomes 1.
        int year = selectedDate.get(Calendar.YEAR);
        int month = selectedDate.get(Calendar.MONTH) + 1;
        int day = selectedDate.get(Calendar.DAY_OF_MONTH);
        LunarInfo lunarInfo = new LunarInfo(this);
        String ganZhiYearStr = LunarInfo.getGanZhiYear(year, month, day);
        String nongliMonthStr = lunarInfo.getLunarMonth(year, month, day) + "月";
        String nongliDayStr = lunarInfo.getLunarDay(year, month, day) + "日";
        String zodiacStr = LunarInfo.getZodiac(year, month, day);
        String weekday = WeekUtil.getWeekName(this, selectedDate.get(Calendar.DAY_OF_WEEK));

        lunarYear.setText(ganZhiYearStr + "(" + zodiacStr + ")年");
        luanrMonthDayText.setText(nongliMonthStr + nongliDayStr);
        weekText.setText(weekday);
    }

    /**
     * A null almanac hides the section and leaves the old texts in place; otherwise each text view
     * takes one field.
     */
    public void showAlmanac() {
        if (almanac == null) {
            yiJiLayout.setVisibility(View.GONE);
        } else {
            yiText.setText(almanac.getYi());
            jiText.setText(almanac.getJi());
            xiongsheneTxt.setText(almanac.getXiongShen());
            jishenText.setText(almanac.getJiShen());
            wuhangText.setText(almanac.getWuHang());
            chongshaText.setText(almanac.getChongSha());
            pzuText.setText(almanac.getPengZu());
        }
    }

    /**
     * Previous and next use Calendar.add, which rolls across month and year ends, so stepping back
     * from the first of a month lands on the last day of the previous month.
     */
    @OnClick({R.id.back_bt, R.id.left_bt, R.id.right_bt, R.id.date_title, R.id.back_today})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_bt:
                finish();
                break;
            case R.id.left_bt:
                selectedDate.add(Calendar.DAY_OF_MONTH, -1);
                refreshDate();
                break;
            case R.id.right_bt:
                selectedDate.add(Calendar.DAY_OF_MONTH, 1);
                refreshDate();
                break;
            case R.id.back_today:
                // Replaced with the current moment, time of day included; only the day part
                // reaches the cache key and request.
                selectedDate = Calendar.getInstance();
                refreshDate();
                break;
            case R.id.date_title: {
                // The picker opens on the current selection, with Calendar.MONTH passed unchanged,
                // still zero-based.
                CalendarPickerDialog calendarPickerDialog = new CalendarPickerDialog(this, true, true, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH), true);
                calendarPickerDialog.setOnDateSelectedListener(new CalendarPickerDialog.OnDateSelectedListener() {
                    @Override
                    public void onDateSelected(CalendarPickerDialog dialog) {
                        selectedDate = dialog.getSelectedDate();
                        refreshDate();
                    }
                });
                calendarPickerDialog.show();
                break;
            }
        }
    }

    /**
     * Order matters. Binding must come before initRecyclerView, which uses mRecyclerView.
     * selectedDate and the adapter must exist before refreshDate, since the callbacks and
     * loadData's cache path call adapter.notifyDataSetChanged.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_huangli_layout);
        ButterKnife.bind(this);

        selectedDate = Calendar.getInstance();
        initRecyclerView();
        refreshDate();
    }
}
