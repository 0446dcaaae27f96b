/*
 * A single-method callback, so a lambda can implement it; it receives the tapped row's
 * CurrencyInfo.
 */
package model;

/**
 * Told which currency a row of the currency list stands for when it is tapped.
 */
public interface CurrencySelectListener {
    void onCurrencySelected(CurrencyInfo info);
}
