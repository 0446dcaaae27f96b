/*
 * Holds one spot quote row as nine text fields, each with a getter and a setter, so a JSON parser
 * or table code can fill and read it. Nothing is converted or checked here: prices, volume and
 * time all stay strings, and any field left unset is null. Any sorting or arithmetic on a price
 * must first parse the text and handle null.
 */
package model;

/**
 * One gold exchange spot quote (a row of the spot table).
 */
public class GoldDataItem {

    private String variety;
    /**
     * The price fields hold the server's text exactly as received, so decimal places and
     * formatting are whatever was sent.
     */
    private String latestPri;
    private String openPri;
    private String maxPri;
    private String minPri;
    private String limit;
    private String yesPri;
    private String totalVol;
    /**
     * The time is kept as the server's text, and no parsing or time zone is applied here.
     */
    private String time;

    public String getVariety() {
        return variety;
    }

    /**
     * Like every setter here, this stores the given string unchanged, null included; no field is
     * validated or derived from another.
     */
    public void setVariety(String variety) {
        this.variety = variety;
    }

    public String getLatestPri() {
        return latestPri;
    }

    public void setLatestPri(String latestPri) {
        this.latestPri = latestPri;
    }

    public String getOpenPri() {
        return openPri;
    }

    public void setOpenPri(String openPri) {
        this.openPri = openPri;
    }

    public String getMaxPri() {
        return maxPri;
    }

    public void setMaxPri(String maxPri) {
        this.maxPri = maxPri;
    }

    public String getMinPri() {
        return minPri;
    }

    public void setMinPri(String minPri) {
        this.minPri = minPri;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getYesPri() {
        return yesPri;
    }

    public void setYesPri(String yesPri) {
        this.yesPri = yesPri;
    }

    public String getTotalVol() {
        return totalVol;
    }

    public void setTotalVol(String totalVol) {
        this.totalVol = totalVol;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
