package navigation;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallevel.flashlight.lifeServices.view.magicindicator.ScrollPositionTracker;

/**
 * A row of page titles: the selected one is highlighted, a tap selects its page.
 */
public class TitlePagerNavigator extends LinearLayout implements PagerNavigator, ScrollPositionTracker.PositionCallback {

    private final ScrollPositionTracker tracker = new ScrollPositionTracker();
    private final ViewPager viewPager;
    private final CharSequence[] titles;
    private final int normalColor;
    private final int selectedColor;

    public TitlePagerNavigator(Context context, ViewPager viewPager, CharSequence[] titles, int normalColor, int selectedColor) {
        super(context);
        this.viewPager = viewPager;
        this.titles = titles;
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
        setOrientation(HORIZONTAL);
        tracker.setCallback(this);
    }

    @Override
    public void onAttach() {
        removeAllViews();
        tracker.setTotalCount(titles.length);
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setGravity(Gravity.CENTER);
            title.setTextColor(normalColor);
            title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            addView(title, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        tracker.onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onDetach() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        tracker.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        tracker.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        tracker.setScrollState(state);
    }

    @Override
    public void onEnter(int index, int totalCount) {
        // The tracker "enters" every page that is not selected and "leaves" the selected one.
        setColor(index, normalColor);
    }

    @Override
    public void onLeave(int index, int totalCount) {
        setColor(index, selectedColor);
    }

    private void setColor(int index, int color) {
        if (index >= 0 && index < getChildCount()) {
            ((TextView) getChildAt(index)).setTextColor(color);
        }
    }

    @Override
    public void onEnterPercent(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }

    @Override
    public void onLeavePercent(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }
}
