package navigation;

/**
 * What a MagicIndicator carries: it gets the pager's scroll events and is told when it is
 * attached to or detached from the indicator.
 */
public interface PagerNavigator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onAttach();

    void onDetach();
}
