/*
 * Holds both directions of one rate as text; for example, a rate of "7.2" pairs with an exchange
 * of about 0.1389, since 1 / 7.2 ≈ 0.1389.
 */
package model;

/**
 * One exchange rate: rate = units of the target currency for one unit of the source currency,
 * exchange = the reverse rate.
 */
public class RateItem {

    private String rate;
    private String exchange;

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getExchange() {
        return exchange;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }
}
