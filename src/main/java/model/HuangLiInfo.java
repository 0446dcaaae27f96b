/*
 * A read-only holder for one almanac day. Gson sets the private fields by name, and the getters
 * expose them, sometimes under names that differ from the fields. The nested ShichenInfo holds the
 * time-slot rows in the same way.
 */
package model;

/**
 * One day of the almanac (宜, 忌, 吉神, 凶神, 五行, 冲煞, 彭祖百忌), filled by Gson from the day
 * request, and its time slots (时辰) from the hours request.
 */
public class HuangLiInfo {

    /**
     * Gson matches JSON keys to these field names, so renaming a field stops it from being filled,
     * and it is left null.
     */
    private String yangli;
    private String yinli;
    private String wuxing;
    private String chongsha;
    private String baiji;
    private String jishen;
    private String yi;
    private String xiongshen;
    private String ji;

    public String getYi() {
        return yi;
    }

    public String getJi() {
        return ji;
    }

    public String getXiongShen() {
        return xiongshen;
    }

    public String getJiShen() {
        return jishen;
    }

    /**
     * Returns the wuxing field; the getter's name differs from the field name, so search for both
     * when changing either.
     */
    public String getWuHang() {
        return wuxing;
    }

    public String getChongSha() {
        return chongsha;
    }

    /**
     * Returns the baiji field.
     */
    public String getPengZu() {
        return baiji;
    }

    /**
     * One two-hour slot of the day.
     */
    public static class ShichenInfo {

        /**
         * The field names are JSON keys here too; a slot that is missing from the reply leaves its
         * fields null.
         */
        private String yangli;
        private String hours;
        private String des;
        private String yi;
        private String ji;

        /**
         * Reads the hours field; the getter's singular name differs from the field that Gson
         * fills.
         */
        public String getHour() {
            return hours;
        }

        public String getDes() {
            return des;
        }

        public String getYi() {
            return yi;
        }

        public String getJi() {
            return ji;
        }
    }
}
