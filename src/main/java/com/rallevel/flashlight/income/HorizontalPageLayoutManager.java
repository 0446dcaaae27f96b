/*
 * Lays out RecyclerView items as horizontal pages, each a grid of rows by columns filled row by
 * row, with the pages placed side by side. onLayoutChildren measures every item once, stores its
 * frame in content coordinates in itemRects, and keeps only the views that are on screen.
 * scrollHorizontallyBy moves scrollOffset within 0 and maxScrollOffset, and fillVisibleViews then
 * rebuilds the visible views from the stored frames. The PageEdgeChecker methods work out from
 * position arithmetic alone whether an item sits in a page's bottom row, ends a page or ends a
 * grid row.
 */
package com.rallevel.flashlight.income;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;

public class HorizontalPageLayoutManager extends RecyclerView.LayoutManager implements PageEdgeChecker {
    int initialOffset = 0;
    int maxScrollOffset = 0;  //最大可偏移值
    int scrollDelta = 0; //每次滚动，增加/减小的value
    /**
     * Kept between 0 and maxScrollOffset by scrollHorizontallyBy, and reset to 0 on detach.
     */
    int scrollOffset = 0;  //已经偏移的值
    /**
     * extraWidth and extraHeight are passed to measureChildWithMargins as space already used, so
     * each child is measured against one cell. With 4 columns of 270 px, extraWidth is 810, which
     * leaves 270.
     */
    int extraWidth;
    int extraHeight;
    private SparseArray<Rect> itemRects = new SparseArray(); //以容器左顶点为坐标原点，存储了所有的Item的显示区域Rect
    int rows = 0;
    int columns = 0;
    int pageCount = 0;
    int cellWidth = 0;
    int cellHeight = 0;
    int itemsPerPage = 0;

    /**
     * rows and columns must both be positive, because itemsPerPage is a divisor in updatePageCount
     * and in the page checks.
     */
    public HorizontalPageLayoutManager(int row, int column) {
        rows = row;
        columns = column;
        itemsPerPage = row * column;

    }

    private void updatePageCount(RecyclerView.State state) {
        // Ceiling division: 10 items at 8 per page give 1 full page plus a partial one, so 2
        // pages.
        pageCount = (state.getItemCount() / itemsPerPage) + ((state.getItemCount() % itemsPerPage == 0) ? 0 : 1);  //算出可能有的页数
    }

    private int getAvailableHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getAvailableWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Drops children that left the visible window and adds a view for each position whose stored
     * frame overlaps it. Needs itemRects filled by onLayoutChildren, and does nothing during
     * pre-layout.
     */
    private void fillVisibleViews(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.isPreLayout()) return;
        // Built in the same space as itemRects, with the origin at the container's top-left, then
        // moved right by scrollOffset so it covers the part of the content now on screen.
        Rect displayRect = new Rect(getPaddingLeft() + scrollOffset, getPaddingTop(), getWidth() - getPaddingLeft() - getPaddingRight() + scrollOffset, getHeight() - getPaddingTop() - getPaddingBottom());
        //用于在屏幕上显示的Item区域Rect
        Rect childRect = new Rect();
        // Both callers have already emptied the attached children (recycled in onLayoutChildren,
        // scrapped in scrollHorizontallyBy), so from them this pass finds none.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            childRect.left = getDecoratedLeft(child);
            childRect.top = getDecoratedTop(child);
            childRect.right = getDecoratedRight(child);
            childRect.bottom = getDecoratedBottom(child);
            if (!Rect.intersects(displayRect, childRect)) {
                removeAndRecycleView(child, recycler);
            }
        }
        for (int j = 0; j < getItemCount(); j++) {
            // Relies on itemRects holding a Rect for every position. onLayoutChildren fills them
            // before this runs.
            if (Rect.intersects(displayRect, itemRects.get(j))) {
                View scrap = recycler.getViewForPosition(j);
                addView(scrap);
                measureChildWithMargins(scrap, extraWidth, extraHeight);
                Rect destRect = itemRects.get(j);
                // Frames are in content coordinates, and subtracting scrollOffset moves them to
                // screen coordinates. A frame at left 1620 with scrollOffset 1080 is laid out at
                // 540.
                layoutDecorated(scrap, destRect.left - scrollOffset, destRect.top, destRect.right - scrollOffset, destRect.bottom);
            }
        }
    }

    @Override
    public boolean isBottomRowOfPage(int itemPosition) {
        // A position outside the adapter range is never reported as being in a bottom row.
        if (itemPosition < 0 || itemPosition > getItemCount() - 1) return false;

        // Gives the 1-based slot within the page. With 2 rows of 4, position 12 gives 12 % 8 + 1 =
        // 5.
        int pageRemainder = itemPosition % itemsPerPage + 1;

        // Slots after the first rows - 1 full rows form the last row, so slot 5 > 4 is in the
        // bottom row. A short last page is judged by slot, not by how many items it holds.
        if (pageRemainder > (rows - 1) * columns && pageRemainder <= itemsPerPage) return true;

        return false;
    }

    @Override
    public boolean isLastInPage(int position) {
        // There is no range check here. With 8 per page, positions 7, 15 and 23 are true even past
        // the item count.
        return (position + 1) % itemsPerPage == 0;
    }

    @Override
    public boolean isLastColumn(int position) {
        if(position < 0 || position >= getItemCount()) return false;

        // True for the last slot of a grid row, for example 3, 7 and 11 with 4 columns.
        return (position + 1) % columns == 0;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        // Extent, offset and range feed the scrollbar, with one page counted as the view width.
        return getWidth();  //屏幕宽度
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return scrollOffset;  //当前偏移值
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        updatePageCount(state);
        return pageCount * getWidth(); //总宽度
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Reattaching starts again at the first page. itemRects is kept and refilled on the next
        // layout.
        scrollOffset = 0;
        scrollDelta = 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An empty adapter clears the views and leaves itemRects and maxScrollOffset as they were.
        if (getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            return;
        }

        if (state.isPreLayout()) return;

        // Integer division: 1000 px over 3 columns gives 333-px cells, and the 1 px left over
        // stays unused at the right of each page.
        cellWidth = getAvailableWidth() / columns;
        cellHeight = getAvailableHeight() / rows;
        extraWidth = (columns - 1) * cellWidth;
        extraHeight = (rows - 1) * cellHeight;

        updatePageCount(state);
        // Scrolling stops when the last page's left edge meets the view's left edge. Three pages
        // of 1080 px give 2160.
        maxScrollOffset = (pageCount - 1) * getWidth();
        // Scrapping the views first lets getViewForPosition below reuse the current ones.
        detachAndScrapAttachedViews(recycler);

        ParentLoop:
        for (int i = 0, left, top; i < pageCount; i++) {
            for (int j = 0; j < rows; j++) {
                for (int k = 0; k < columns; k++) {
                    // Row-major index. With 2 rows of 4, page 1, row 1, column 2 is 8 + 4 + 2 =
                    // 14.
                    int index = i * itemsPerPage + j * columns + k;
                    // Reaching the item count ends all three loops. The partial last page's views
                    // are recycled here because the per-page recycle below is skipped.
                    if (index == getItemCount()) {
                        removeAndRecycleAllViews(recycler);
                        break ParentLoop;
                    }
                    View scrap = recycler.getViewForPosition(index);
                    addView(scrap);
                    measureChildWithMargins(scrap, extraWidth, extraHeight);

                    int width = getDecoratedMeasuredWidth(scrap);
                    int height = getDecoratedMeasuredHeight(scrap);

                    Rect frame = itemRects.get(index);
                    if (frame == null) {
                        frame = new Rect();
                    }
                    // For position 14 above, the left edge is 1 * 1080 + 2 * 270 = 1620. The frame
                    // takes the measured size, so an item smaller than its cell leaves a gap.
                    left = i * getAvailableWidth() + k * cellWidth;
                    top = j * cellHeight;
                    frame.set(left, top, left + width, top + height);
                    itemRects.put(index, frame);
                }
            }
            // Recycling after each page keeps at most one page of views attached while measuring.
            removeAndRecycleAllViews(recycler);
        }
        fillVisibleViews(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every scroll step scraps all views and rebuilds them from itemRects.
        detachAndScrapAttachedViews(recycler);
        int willScroll = dx;
        int left = scrollOffset + willScroll;  //滚动后的偏移值
        int rightBound = maxScrollOffset; //right bound
        //判断是否越界
        if (left > rightBound) {
            // Clamp: at scrollOffset 2000 with a maximum of 2160, a dx of 300 scrolls only 160.
            // Returning less than dx tells RecyclerView the edge was reached.
            willScroll = rightBound - scrollOffset;
        } else if (left < 0) {
            willScroll = 0 - scrollOffset;
        }

        scrollOffset += willScroll;
        offsetChildrenHorizontal(-willScroll);
        fillVisibleViews(recycler, state);
        return willScroll;
    }
}
