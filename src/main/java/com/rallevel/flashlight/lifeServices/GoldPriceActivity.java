/*
 * Shows three quote tables as swipeable pages under a tab indicator. onCreate sets the title from
 * the optional "title" extra, falling back to a string resource, then builds a pager whose adapter
 * maps each page index to a fragment. It then hands the indicator a tab navigator built from the
 * life_gold_tabs string array and binds the indicator to the pager so the two stay in step. The
 * page count is fixed here, so the tab array must list the same three titles in page order.
 */
package com.rallevel.flashlight.lifeServices;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.rallevel.flashlight.R;
import com.rallevel.flashlight.lifeServices.fragment.AccountGoldFragment;
import com.rallevel.flashlight.lifeServices.fragment.FuturesDataFragment;
import com.rallevel.flashlight.lifeServices.fragment.GoldenDataFragment;
import com.rallevel.flashlight.lifeServices.view.magicindicator.MagicIndicator;
import com.rallevel.flashlight.lifeServices.view.magicindicator.TabNavigator;
import com.rallevel.flashlight.lifeServices.view.magicindicator.ViewPagerHelper;

/**
 * Gold and futures quotes: the bank, futures and spot tables as pages under a tab indicator.
 * Optional extra "title".
 */
public class GoldPriceActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_tabs_layout);
        TextView title = findViewById(R.id.tv_title);
        // hasExtra is checked first so that an absent extra gives the resource title rather than
        // null.
        title.setText(getIntent().hasExtra("title") ? getIntent().getStringExtra("title") : getString(R.string.life_gold_title));
        findViewById(R.id.back_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Page 0 shows bank prices, page 1 futures, and any other index (here only 2) spot
                // gold; each fragment is given its own index.
                if (position == 0) {
                    return AccountGoldFragment.newInstance(position);
                } else if (position == 1) {
                    return FuturesDataFragment.newInstance(position);
                }
                return GoldenDataFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                // Must match the length of life_gold_tabs, or tabs and pages fall out of line.
                return 3;
            }
        });
        MagicIndicator indicator = findViewById(R.id.magic_indicator);
        indicator.setNavigator(new TabNavigator(this, viewPager, getResources().getStringArray(R.array.life_gold_tabs)));
        // Links pager scrolling and page changes to the indicator so the highlighted tab follows
        // swipes.
        ViewPagerHelper.bind(indicator, viewPager);
    }
}
