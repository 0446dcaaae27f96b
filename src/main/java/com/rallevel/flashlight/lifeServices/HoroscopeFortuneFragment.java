/*
 * Shows one horoscope period (today, tomorrow, week, month or year) for the constellation selected
 * in HoroscopeFortuneActivity, with the period given by the localized label in dayType.
 * onCreateView picks one of three layouts from dayType and binds the views that layout has.
 * loadOnStart binds again, maps the label to an API type and shows the empty state. It then calls
 * requestHoroscope, whose callback passes the JSON to parseResponse, which fills the view for
 * today/tomorrow, week/month or year. dayType must be set, through setDayType or the "dayType"
 * argument, before onCreateView runs, and rootView must exist before loadOnStart.
 */
package com.rallevel.flashlight.lifeServices;

import app.model.AppConstants;

import android.net.Uri;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import request.ConfigRequestTask;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.fragment.BaseFragment;
import com.rallevel.flashlight.util.NetworkUtil;
import com.rallevel.flashlight.util.StringUtils;

import dialog.DialogFactory;

import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HoroscopeFortuneFragment extends BaseFragment {

    /**
     * Copied from HoroscopeFortuneActivity.selectedConstellation at each request and sent as
     * consName, so the request always uses the selection current at that moment.
     */
    private String constellation;
    /**
     * Localized period label, compared against string resources rather than constants; it decides
     * the layout, which views are bound and the query type.
     */
    private String dayType;
    /**
     * API "type" value set in resolveQueryType; parseResponse and bindPeriodData branch on the
     * same strings, so the two must stay in step.
     */
    private String queryType;
    private Unbinder unbinder;

    protected SharedPreferences preferences;

    private TextView dateText; //日期
    private TextView workText; //工作运势
    private TextView loveText;
    private TextView moneyText; //财运
    private TextView allText; //综合运势
    private Dialog loadingDialog;
    private LinearLayout emptyLayout;
    private ScrollView scrollView; //主体，内容多时可滚动
    //月
    private TextView healthText; //健康运势
    /**
     * Its text is changed per period in resolveQueryType because healthText holds the "job" value
     * for a week and the "health" value for a month.
     */
    private TextView jobOrHealthLabel;

    //週相关
    private LinearLayout allLayout; //综合运势

    //今日相关
    private TextView luckNumberText;
    private TextView luckColorText;
    private TextView pairingText;
    private TextView todayInfoText;

    //年相关
    private TextView yearCodeText;
    private TextView luckStoneText;
    private TextView contentText;

    /**
     * Inflated in onCreateView; fillStars looks its star images up here, so it must be non-null
     * before any response is bound.
     */
    View rootView;
    /**
     * Five image ids per category, index 0 being the first star; only setStarRatings uses them,
     * and only bindTodayData calls it, so these ids must exist in the today/tomorrow layout.
     */
    int[] allStars = {R.id.img_all_star1, R.id.img_all_star2, R.id.img_all_star3, R.id.img_all_star4, R.id.img_all_star5};
    int[] healthStars = {R.id.img_health_star1, R.id.img_health_star2, R.id.img_health_star3, R.id.img_health_star4, R.id.img_health_star5};
    int[] loveStars = {R.id.img_love_star1, R.id.img_love_star2, R.id.img_love_star3, R.id.img_love_star4, R.id.img_love_star5};
    int[] moneyStars = {R.id.img_money_star1, R.id.img_money_star2, R.id.img_money_star3, R.id.img_money_star4, R.id.img_money_star5};
    int[] workStars = {R.id.img_work_star1, R.id.img_work_star2, R.id.img_work_star3, R.id.img_work_star4, R.id.img_work_star5};

    @Override
    public void loadOnStart() {
        // Re-binds on the existing rootView, so onCreateView must have run before this is called.
        bindViews(rootView);
        resolveQueryType();
    }

    /**
     * Maps the localized tab label to the API "type" value; any other label is the year, as in
     * onCreateView. The empty state is shown until a response arrives.
     */
    private void resolveQueryType() {
        if (dayType.equals(getResources().getString(R.string.today))) {
            queryType = "today";
        } else if (dayType.equals(getResources().getString(R.string.tomorrow))) {
            queryType = "tomorrow";
        } else if (dayType.equals(getResources().getString(R.string.week))) {
            queryType = "week";
            // A week response supplies no "all" text, so that row is hidden; month turns it back
            // on because the same layout is shared.
            allLayout.setVisibility(View.GONE);
            jobOrHealthLabel.setText("学业运势:");
        } else if (dayType.equals(getResources().getString(R.string.month1))) {  //月
            queryType = "month";
            allLayout.setVisibility(View.VISIBLE);
            jobOrHealthLabel.setText("健康运势:");
        } else { //年
            queryType = "year";
        }

        // Empty state first, so nothing from an earlier load stays visible; parseResponse only
        // shows the content when error_code is 0.
        showContent(0);
        requestHoroscope();
    }

    /**
     * Looks up only the views present in the layout onCreateView chose, so fields for other
     * periods stay null and each bind method must match its layout; healthText and moneyText are
     * shared by week, month and year.
     */
    private void bindViews(View v) {
        dateText = v.findViewById(R.id.tv_horoscope_date);
        scrollView = v.findViewById(R.id.scroll_view);
        emptyLayout = v.findViewById(R.id.linear_img_null);
        if (dayType.equals(getResources().getString(R.string.today)) ||
                dayType.equals(getResources().getString(R.string.tomorrow))) {
            luckNumberText = v.findViewById(R.id.tv_luck_number);
            luckColorText = v.findViewById(R.id.tv_luck_color);
            pairingText = v.findViewById(R.id.tv_pairing_horoscope);
            todayInfoText = v.findViewById(R.id.tv_today_info);
        } else {
            if (dayType.equals(getResources().getString(R.string.week)) ||
                    dayType.equals(getResources().getString(R.string.month1))) {
                allText = v.findViewById(R.id.tv_all);
                allLayout = v.findViewById(R.id.linear_all);
                workText = v.findViewById(R.id.tv_work);
                loveText = v.findViewById(R.id.tv_love);
                jobOrHealthLabel = v.findViewById(R.id.tv_jobOrHealth);
            } else {
                luckStoneText = v.findViewById(R.id.tv_luck_stone);
                yearCodeText = v.findViewById(R.id.tv_year_code);
                contentText = v.findViewById(R.id.tv_text);
                workText = v.findViewById(R.id.tv_work);
                loveText = v.findViewById(R.id.tv_love);
            }
            healthText = v.findViewById(R.id.tv_health);
            moneyText = v.findViewById(R.id.tv_money);
        }
    }

    /**
     * 0 shows the empty layout and hides the scroll view; any other value does the reverse.
     */
    private void showContent(int visible) {
        if (visible == 0) {
            scrollView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    private void parseResponse(String data) {
        try {
            Log.d("horoscope", "data==" + data);
            JSONObject obj = new JSONObject(data);
            // A missing or non-integer error_code throws JSONException, which is only logged, so
            // the empty state set before the request stays.
            boolean result = obj.getInt("error_code") == 0;
            if (result) {
                // Content is shown before the fields are read, so if a later field is missing the
                // catch leaves a partly filled view visible.
                showContent(1);
                if (queryType.equals("today") || queryType.equals("tomorrow")) {
                    bindTodayData(obj);
                } else if (queryType.equals("week") || queryType.equals("month")) {
                    bindPeriodData(obj);
                } else if (queryType.equals("year")) {
                    bindYearData(obj);
                }
            } else {
                showContent(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every key here is read with getString or getInt, so a response lacking any of them throws
     * before any text view is set.
     */
    private void bindTodayData(JSONObject obj) throws JSONException {
        String date = obj.getString("datetime");
        String pairingHoroscope = obj.getString("QFriend");
        String luckColor = obj.getString("color");
        String todayInfo = obj.getString("summary");
        String health = obj.getString("health");
        String love = obj.getString("love");
        String work = obj.getString("work");
        String money = obj.getString("money");
        String all = obj.getString("all");

        // The five scores arrive as strings and are turned into star counts; text fields are
        // filled only after the stars.
        setStarRatings(health, love, work, money, all);

        String luckNumber = obj.getInt("number") + "";

        luckNumberText.setText(luckNumber);
        todayInfoText.setText(todayInfo);
        luckColorText.setText(luckColor);
        pairingText.setText(pairingHoroscope);
        dateText.setText(date);
    }

    /**
     * For a month the health and "all" texts are set; for a week healthText receives "job"
     * instead, matching the label set in resolveQueryType.
     */
    private void bindPeriodData(JSONObject obj) throws JSONException {
        String health;
        if (queryType.equals("month")) {
            health = obj.getString("health");
            healthText.setText(health);
            String all = obj.getString("all");
            allText.setText(all);
        } else {
            String job = obj.getString("job");
            healthText.setText(job);
        }
        String date = obj.getString("date");
        String loveSta = obj.getString("love");
        String moneySta = obj.getString("money");
        String workSta = obj.getString("work");
        dateText.setText(date);
        workText.setText(workSta);
        loveText.setText(loveSta);
        moneyText.setText(moneySta);
    }

    private void bindYearData(JSONObject obj) throws JSONException {
        String date = obj.getString("date");
        // Year responses nest the code text in the "mima" object and give each fortune as an
        // array, of which only the first element is shown.
        JSONObject mima = (JSONObject) obj.get("mima");
        JSONArray work = obj.getJSONArray("career");
        String workSta = (String) work.get(0);
        workText.setText(workSta);
        JSONArray love = obj.getJSONArray("love");
        String loveSta = (String) love.get(0);
        loveText.setText(loveSta);
        JSONArray health = obj.getJSONArray("health");
        String healthSta = (String) health.get(0);
        healthText.setText(healthSta);
        JSONArray moneySer = obj.getJSONArray("finance");
        String moneySta = (String) moneySer.get(0);
        moneyText.setText(moneySta);
        String luckStone = obj.getString("luckeyStone");
        String code = mima.getString("info");
        JSONArray text = mima.getJSONArray("text");
        yearCodeText.setText(code);
        luckStoneText.setText(luckStone);
        contentText.setText((String) text.get(0));
        dateText.setText(date);
    }


    /**
     * Sets the first nStars to full and the rest to empty, so a new answer replaces the old one.
     */
    private void fillStars(int nStars, int[] stars) {
        for (int i = 0; i < stars.length; i++) {
            rootView.findViewById(stars[i]).setBackground(getResources().getDrawable(
                    i < nStars ? R.drawable.life_img_full_star : R.drawable.life_img_empty_star));
        }
    }

    /**
     * Each score is parsed as a decimal integer and divided by 20 with integer division: "80"
     * gives 4 full stars, "59" gives 2, "19" gives 0, and 100 or more fills all five.
     */
    private void setStarRatings(String health, String love, String work, String money, String all) {
        fillStars(Integer.parseInt(health) / 20, healthStars);
        fillStars(Integer.parseInt(love) / 20, loveStars);
        fillStars(Integer.parseInt(work) / 20, workStars);
        fillStars(Integer.parseInt(money) / 20, moneyStars);
        fillStars(Integer.parseInt(all) / 20, allStars);

    }

    public String getDayType() {
        return dayType;
    }

    /**
     * Returns this so the call can be chained where the fragment is created.
     */
    public HoroscopeFortuneFragment setDayType(String dayType) {
        this.dayType = dayType;
        // Kept in the arguments too, so a fragment the system re-creates still has its period.
        Bundle args = new Bundle();
        args.putString("dayType", dayType);
        setArguments(args);
        return this;
    }





    /**
     * With no connection it shows a toast and the empty state and sends nothing; otherwise it
     * creates the loading dialog once, reuses it, and shows it if it is hidden.
     */
    public void requestHoroscope() {

        if (!NetworkUtil.isConnected(getActivity())) {
            Toast.makeText(getActivity(), R.string.no_network, Toast.LENGTH_SHORT).show();
            showContent(0);
            return;
        } else {
            if (loadingDialog == null) {
                loadingDialog = DialogFactory.createLoadingDialog(getActivity());
            }
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();
            }
        }
        constellation = HoroscopeFortuneActivity.selectedConstellation;

        // Both callbacks dismiss the dialog; on success with an empty result nothing else changes,
        // so the empty state set in resolveQueryType remains.
        new ConfigRequestTask(getActivity(), new ConfigRequestTask.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                loadingDialog.dismiss();
                if (!StringUtils.isEmpty(result)) {
                    parseResponse(result);
                }
            }

            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                showContent(0);
            }
        }, true).executeOnExecutor(Executors.newCachedThreadPool(),
                AppConstants.getUrl("/constellation"),
                "key=YOUR_API_KEY&consName=" + Uri.encode(constellation) + "&type=" + queryType
        );

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Prefers a value set by setDayType on this instance; otherwise reads the argument
        // setDayType stored, which is what a re-created fragment has.
        if (dayType == null) {
            dayType = getArguments().getString("dayType");
        }
        int layoutId;
        // Today and tomorrow share one layout, week and month share another, and any other label
        // gets the year layout, matching the fallback in resolveQueryType.
        if (dayType.equals(getResources().getString(R.string.today)) ||
                dayType.equals(getResources().getString(R.string.tomorrow))) {
            layoutId = R.layout.life_layout_horoscope_fortune_today;
        } else if (dayType.equals(getResources().getString(R.string.month1)) ||
                dayType.equals(getResources().getString(R.string.week))) {
            layoutId = R.layout.life_layout_horoscope_fortune_month;
        } else {
            layoutId = R.layout.life_layout_horoscope_fortune_year;
        }
        rootView = inflater.inflate(layoutId, container, false);
        bindViews(rootView);
        // ButterKnife binding runs after the manual lookups; its Unbinder is kept so onDestroyView
        // can release it.
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
