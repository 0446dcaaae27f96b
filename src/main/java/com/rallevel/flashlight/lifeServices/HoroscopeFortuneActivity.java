/*
 * Shows horoscope fortunes: a spinner picks the sign, and five pages under hand-built text tabs
 * show today, tomorrow, week, month and year. The chosen sign lives in a static field that the
 * fragments read when they query, so it is shared by all pages and kept when the activity is
 * opened again. Changing the sign updates that field and asks every already-loaded fragment to
 * query again. Tab taps move the pager, and page changes recolour the tabs.
 */
package com.rallevel.flashlight.lifeServices;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.rallevel.flashlight.R;

/**
 * Horoscope screen: a sign chooser and five period tabs (today, tomorrow, week, month, year),
 * each a HoroscopeFortuneFragment.
 */
public class HoroscopeFortuneActivity extends FragmentActivity {

    /** The sign name the fragments query, e.g. "白羊座". */
    public static String selectedConstellation = "白羊座";

    /**
     * Each entry serves twice: as the tab label and, through getString, as the period name passed
     * to the fragment for that page.
     */
    private static final int[] PERIODS = {R.string.today, R.string.tomorrow, R.string.week, R.string.month1, R.string.year1};

    private ViewPager viewPager;
    private LinearLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.life_layout_horoscope_fortune);
        if (getIntent().hasExtra("title")) {
            ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        }
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Spinner signSpinner = findViewById(R.id.sign_spinner);
        String[] signs = getResources().getStringArray(R.array.life_constellations);
        // Moves the spinner to the stored sign; if the name is not in life_constellations, the
        // spinner keeps its default position.
        for (int i = 0; i < signs.length; i++) {
            if (signs[i].equals(selectedConstellation)) {
                signSpinner.setSelection(i);
            }
        }
        signSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String sign = (String) parent.getItemAtPosition(position);
                // The spinner also reports its initial selection; because that matches the stored
                // sign, this guard skips a needless requery on startup.
                if (!sign.equals(selectedConstellation)) {
                    selectedConstellation = sign;
                    // Pages not loaded yet query the new sign when they are first shown.
                    for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                        // Only fragments whose data has already loaded requery; pages not yet
                        // loaded pick up the new sign by reading the static field later.
                        if (fragment instanceof HoroscopeFortuneFragment && ((HoroscopeFortuneFragment) fragment).isLoaded()) {
                            ((HoroscopeFortuneFragment) fragment).requestHoroscope();
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        viewPager = findViewById(R.id.view_pager);
        tabLayout = findViewById(R.id.tab_layout);
        for (int i = 0; i < PERIODS.length; i++) {
            final int page = i;
            TextView tab = new TextView(this);
            tab.setText(PERIODS[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(page);
                }
            });
            // Width 0 with weight 1 gives all five tabs equal shares of the row.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // setDayType returns the fragment, so the configured instance is returned
                // directly; for example, page 2 gets the text of R.string.week.
                return new HoroscopeFortuneFragment().setDayType(getString(PERIODS[position]));
            }

            @Override
            public int getCount() {
                return PERIODS.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // The pager starts on page 0, but the listener only fires on a change, so the first tab is
        // highlighted by hand.
        selectTab(0);
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabLayout.getChildCount(); i++) {
            ((TextView) tabLayout.getChildAt(i)).setTextColor(getResources().getColor(
                    i == position ? R.color.life_tab_selected : R.color.life_sub_text));
        }
    }
}
