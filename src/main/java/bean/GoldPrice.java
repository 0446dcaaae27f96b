/*
 * A bean of ten String fields for one quote, each with a plain getter and setter and no logic.
 * Every value, the prices included, is stored as text, so callers must parse it and cope with
 * null.
 */
package bean;

/**
 * One bank precious-metal quote (a row of the bank gold table).
 */
public class GoldPrice {

    /**
     * All fields start null; a getter returns null for a value that was never set.
     */
    private String variety;
    private String midpri;
    private String buypri;
    private String maxpri;
    private String minpri;
    private String sellpri;
    private String todayopen;
    private String closeyes;
    /**
     * Like the price fields, quantpri is text and is not validated on set.
     */
    private String quantpri;
    /**
     * time is stored as given, with no format check.
     */
    private String time;

    public String getVariety() {
        return variety;
    }

    public void setVariety(String variety) {
        this.variety = variety;
    }

    public String getMidpri() {
        return midpri;
    }

    public void setMidpri(String midpri) {
        this.midpri = midpri;
    }

    public String getBuypri() {
        return buypri;
    }

    public void setBuypri(String buypri) {
        this.buypri = buypri;
    }

    public String getMaxpri() {
        return maxpri;
    }

    public void setMaxpri(String maxpri) {
        this.maxpri = maxpri;
    }

    public String getMinpri() {
        return minpri;
    }

    public void setMinpri(String minpri) {
        this.minpri = minpri;
    }

    public String getSellpri() {
        return sellpri;
    }

    public void setSellpri(String sellpri) {
        this.sellpri = sellpri;
    }

    public String getTodayopen() {
        return todayopen;
    }

    public void setTodayopen(String todayopen) {
        this.todayopen = todayopen;
    }

    public String getCloseyes() {
        return closeyes;
    }

    public void setCloseyes(String closeyes) {
        this.closeyes = closeyes;
    }

    public String getQuantpri() {
        return quantpri;
    }

    public void setQuantpri(String quantpri) {
        this.quantpri = quantpri;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
