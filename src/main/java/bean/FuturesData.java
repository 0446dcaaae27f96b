/*
 * A bean of fifteen String fields, each with a plain getter and setter and no logic. Prices,
 * volumes and the time all stay as text, so any numeric use must parse them and handle null or
 * non-numeric values itself.
 */
package bean;

/**
 * One futures contract quote (a row of the futures table).
 */
public class FuturesData {

    /**
     * Every field starts null, and a getter returns null for any value never set.
     */
    private String name;
    private String latestpri;
    /**
     * change is kept as given, including any sign or percent mark, because nothing here parses it.
     */
    private String change;
    private String maxpri;
    private String minpri;
    private String buypri;
    private String buyvol;
    private String sellpri;
    private String sellvol;
    /**
     * Volumes are Strings like the prices, so sorting them as text would order "9" after "10".
     */
    private String tradvol;
    private String open;
    private String lastclear;
    /**
     * position is a String here, unlike the int position of ItemData.
     */
    private String position;
    private String zengcang;
    /**
     * No date or time format is checked on set; the text is stored as is.
     */
    private String time;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLatestpri() {
        return latestpri;
    }

    public void setLatestpri(String latestpri) {
        this.latestpri = latestpri;
    }

    public String getChange() {
        return change;
    }

    public void setChange(String change) {
        this.change = change;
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

    public String getBuypri() {
        return buypri;
    }

    public void setBuypri(String buypri) {
        this.buypri = buypri;
    }

    public String getBuyvol() {
        return buyvol;
    }

    public void setBuyvol(String buyvol) {
        this.buyvol = buyvol;
    }

    public String getSellpri() {
        return sellpri;
    }

    public void setSellpri(String sellpri) {
        this.sellpri = sellpri;
    }

    public String getSellvol() {
        return sellvol;
    }

    public void setSellvol(String sellvol) {
        this.sellvol = sellvol;
    }

    public String getTradvol() {
        return tradvol;
    }

    public void setTradvol(String tradvol) {
        this.tradvol = tradvol;
    }

    public String getOpen() {
        return open;
    }

    public void setOpen(String open) {
        this.open = open;
    }

    public String getLastclear() {
        return lastclear;
    }

    public void setLastclear(String lastclear) {
        this.lastclear = lastclear;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getZengcang() {
        return zengcang;
    }

    public void setZengcang(String zengcang) {
        this.zengcang = zengcang;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
