/*
 * The three scroll methods match the signatures of a ViewPager's OnPageChangeListener, so a
 * navigator can be fed those events directly; onAttach and onDetach mark its time inside the
 * indicator.
 */
package navigation;

/**
 * What a MagicIndicator shows: it is told of the pager's scrolling and of being added to or
 * removed from the indicator.
 */
public interface PagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttach();

    void onDetach();
}
