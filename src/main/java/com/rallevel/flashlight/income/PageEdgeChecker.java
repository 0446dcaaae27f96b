/*
 * Reports where a position falls on its page of a paged grid: bottom row, last slot, or last
 * column.
 */
package com.rallevel.flashlight.income;

/**
 * Where an item sits on its page of a paged grid.
 */
public interface PageEdgeChecker {
    boolean isBottomRowOfPage(int position);

    boolean isLastInPage(int position);

    boolean isLastColumn(int position);
}
