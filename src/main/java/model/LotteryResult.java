/*
 * A bean for one draw, filled through plain getters and setters; every value stays a String,
 * amounts and dates included. The draw numbers all travel in one comma-separated string, the prize
 * tiers come as a list of PrizeItem, and type lets one list mix draw rows with section-title rows.
 * Callers parse whatever they need to compute with, and they must expect null in any field that
 * was never set.
 */
package model;

import java.util.List;

/**
 * One lottery draw: game id ("ssq", "dlt") and name, the drawn balls as a comma list (blue balls
 * last), issue, dates, sales, pool and prize tiers. In the latest-draws list, type "3" or "4"
 * marks a section title.
 */
public class LotteryResult {

    /**
     * The game id is compared as text (for example "ssq" or "dlt") to decide how to read the balls
     * and the tiers.
     */
    private String lotteryId;
    private String lotteryName;
    /**
     * Splitting a value such as "3,8,15,22,30,31,7" on commas gives seven entries; following the
     * class rule, the trailing ones are the blue balls.
     */
    private String lotteryRes;
    private String lotteryNo;
    private String lotteryDate;
    private String lotteryExdate;
    /**
     * The sales and pool amounts stay text, so they must be parsed, after stripping any
     * separators, before a sum or comparison.
     */
    private String lotterySaleAmount;
    private String lotteryPoolAmount;
    /**
     * Null until set, so iterate only after a null check; the order is the order in which the
     * tiers were received.
     */
    private List<PrizeItem> lotteryPrize;
    /**
     * Stored as a String, so check for section titles with "3".equals(type) or "4".equals(type),
     * not with numeric comparison.
     */
    private String type;
    private String remarks;

    public String getLotteryId() {
        return lotteryId;
    }

    public void setLotteryId(String lotteryId) {
        this.lotteryId = lotteryId;
    }

    public String getLotteryName() {
        return lotteryName;
    }

    public void setLotteryName(String lotteryName) {
        this.lotteryName = lotteryName;
    }

    public String getLotteryRes() {
        return lotteryRes;
    }

    public void setLotteryRes(String lotteryRes) {
        this.lotteryRes = lotteryRes;
    }

    public String getLotteryNo() {
        return lotteryNo;
    }

    public void setLotteryNo(String lotteryNo) {
        this.lotteryNo = lotteryNo;
    }

    public String getLotteryDate() {
        return lotteryDate;
    }

    public void setLotteryDate(String lotteryDate) {
        this.lotteryDate = lotteryDate;
    }

    public String getLotteryExdate() {
        return lotteryExdate;
    }

    public void setLotteryExdate(String lotteryExdate) {
        this.lotteryExdate = lotteryExdate;
    }

    public String getLotterySaleAmount() {
        return lotterySaleAmount;
    }

    public void setLotterySaleAmount(String lotterySaleAmount) {
        this.lotterySaleAmount = lotterySaleAmount;
    }

    public String getLotteryPoolAmount() {
        return lotteryPoolAmount;
    }

    public void setLotteryPoolAmount(String lotteryPoolAmount) {
        this.lotteryPoolAmount = lotteryPoolAmount;
    }

    public List<PrizeItem> getLotteryPrize() {
        return lotteryPrize;
    }

    public void setLotteryPrize(List<PrizeItem> lotteryPrize) {
        this.lotteryPrize = lotteryPrize;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * One prize tier: name, tickets won, prize per ticket (thousands commas allowed) and the hits
     * it needs ("5+1" = five red and one blue).
     */
    public static class PrizeItem {
        /**
         * The tier's display name, kept as received.
         */
        private String prizeName;
        /**
         * The count of winning tickets, as text.
         */
        private String prizeNum;
        /**
         * May contain thousands commas such as "1,000,000", which Double.parseDouble rejects, so
         * remove the commas before parsing.
         */
        private String prizeAmount;
        /**
         * Split on the plus sign with the regex "\\+" (a bare "+" is an invalid pattern): "5+1"
         * gives 5 red hits and 1 blue hit.
         */
        private String prizeRequire;

        public String getPrizeName() {
            return prizeName;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public String getPrizeNum() {
            return prizeNum;
        }

        public void setPrizeNum(String prizeNum) {
            this.prizeNum = prizeNum;
        }

        public String getPrizeAmount() {
            return prizeAmount;
        }

        public void setPrizeAmount(String prizeAmount) {
            this.prizeAmount = prizeAmount;
        }

        public String getPrizeRequire() {
            return prizeRequire;
        }

        public void setPrizeRequire(String prizeRequire) {
            this.prizeRequire = prizeRequire;
        }
    }
}
