/*
 * Resolves the flag through a runtime lookup by resource name, which returns 0 when no drawable
 * has that name; for example "EUR" looks up flag_eur.
 */
package util;

import android.content.Context;

import java.util.Locale;

/**
 * Finds the flag drawable of a currency: flag_ and the code in lower case (flag_usd), or 0 when the
 * app has none.
 */
public class CurrencyFlagResolver {

    public static int getFlagRes(Context context, String currencyCode) {
        if (currencyCode == null) {
            return 0;
        }
        return context.getResources().getIdentifier("flag_" + currencyCode.toLowerCase(Locale.ROOT),
                "drawable", context.getPackageName());
    }
}
