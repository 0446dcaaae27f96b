/*
 * Fetches lottery history once and builds one calculator page per game returned. onCreate sets up
 * the title and back button; offline, it shows a toast and builds no pages. On success, showGames
 * reads each game's id, name and issue numbers, registers the issue list with SettingBetPopup
 * under the game id, and creates a pager page and tab for each game. Any exception while parsing
 * or building the pages is sent to onFailure, which shows a toast, so the screen either has all
 * its pages or none are attached.
 */
package com.rallevel.flashlight.lifeServices;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.fragment.LotteryCalculatorFragment;
import com.rallevel.flashlight.lifeServices.view.SettingBetPopup;
import com.rallevel.flashlight.lifeServices.view.magicindicator.MagicIndicator;
import com.rallevel.flashlight.lifeServices.view.magicindicator.TabNavigator;
import com.rallevel.flashlight.lifeServices.view.magicindicator.ViewPagerHelper;
import com.rallevel.flashlight.util.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.concurrent.Executors;

import app.model.AppConstants;
import request.ConfigRequestTask;

/**
 * Lottery calculator: one calculator page per game (双色球, 大乐透) under a tab indicator, each
 * opened on the game's latest issue. Optional extra "title".
 */
public class LotteryActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_tabs_layout);
        TextView title = findViewById(R.id.tv_title);
        title.setText(getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : getString(R.string.life_lottery_title));
        findViewById(R.id.back_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Returning here leaves the pager without an adapter, so the screen shows only its title
        // bar.
        if (!NetworkUtil.isConnected(this)) {
            Toast.makeText(this, R.string.no_network, Toast.LENGTH_SHORT).show();
            return;
        }
        new ConfigRequestTask(this, new ConfigRequestTask.ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Catching Exception covers both JSON errors and any failure inside showGames,
                    // such as a game with an empty history.
                    showGames(new JSONObject(result).getJSONArray("result"));
                } catch (Exception e) {
                    e.printStackTrace();
                    onFailure();
                }
            }

            @Override
            public void onFailure() {
                Toast.makeText(LotteryActivity.this, "获取数据失败", Toast.LENGTH_LONG).show();
            }
        }, false).executeOnExecutor(Executors.newCachedThreadPool(), AppConstants.getUrl("/lottery/history"), "");
    }

    /** One page per game; the game's recent issues are what its issue list offers. */
    private void showGames(JSONArray games) throws Exception {
        // Parallel arrays indexed by page: for page i, ids[i] and latest[i] build the fragment and
        // names[i] is its tab title.
        final String[] ids = new String[games.length()];
        final String[] latest = new String[games.length()];
        String[] names = new String[games.length()];
        for (int i = 0; i < games.length(); i++) {
            JSONObject game = games.getJSONObject(i);
            JSONArray history = game.getJSONArray("history");
            String[] issues = new String[history.length()];
            for (int j = 0; j < issues.length; j++) {
                // Issue numbers are kept in the order the server lists them.
                issues[j] = history.getJSONObject(j).getString("lottery_no");
            }
            ids[i] = game.getString("lottery_id");
            names[i] = game.getString("lottery_name");
            // The first listed issue counts as the latest; an empty history makes this throw,
            // which shows the failure toast, though games handled before it have already
            // registered their issues.
            latest[i] = issues[0];
            // Registered before any page exists, so a calculator's issue list is ready as soon as
            // its page is created.
            SettingBetPopup.setIssues(ids[i], issues);
        }
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Each page opens on its game's latest issue; for example, page 0 uses ids[0] and
                // latest[0].
                return LotteryCalculatorFragment.newInstance(ids[position], latest[position]);
            }

            @Override
            public int getCount() {
                return ids.length;
            }
        });
        MagicIndicator indicator = findViewById(R.id.magic_indicator);
        indicator.setNavigator(new TabNavigator(this, viewPager, names));
        ViewPagerHelper.bind(indicator, viewPager);
    }
}
