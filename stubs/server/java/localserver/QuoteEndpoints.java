/*
 * Answers the currency converter, gold quote and lottery requests from fixed JSON tables under
 * data, so every rate, price and draw stays as stored instead of following live markets or real
 * draws.
 */
package localserver;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static localserver.Json.data;
import static localserver.Json.list;
import static localserver.Json.map;
import static localserver.Json.obj;

/**
 * Endpoints of the currency converter (currency list, cross rates from the rates table), the gold
 * and futures quotes (bank paper gold, SHFE futures, SGE spot) and the lottery calculator (draws,
 * draw history, prize check). Data: stubs/server/data/rates.json, quotes.json, lottery.json.
 */
final class QuoteEndpoints {

    private QuoteEndpoints() {
    }

    static void register(LocalServer s) {
        s.add("/exchange/list", p -> currencies());
        s.add("/exchange/rate", QuoteEndpoints::rate);
        s.add("/finance/gold/bankgold", p -> quotes("bankgold"));
        s.add("/finance/gold/shfuture", p -> quotes("shfuture"));
        s.add("/finance/gold/shgold", p -> quotes("shgold"));
        s.add("/lottery/history", QuoteEndpoints::lotteryHistory);
        s.add("/lottery/query", QuoteEndpoints::lotteryQuery);
        s.add("/lottery/bonus", QuoteEndpoints::lotteryBonus);
    }

    // ---- currency converter ----

    private static String currencies() throws IOException {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> c : list(data("rates.json").get("currencies"))) {
            list.add(obj("code", c.get("code"), "name", c.get("name")));
        }
        return Json.write(obj("code", "0", "result", obj("list", list)));
    }

    /** Units of "to" for one "from": the ratio of their values against the table's base currency. */
    private static String rate(Map<String, String> p) throws IOException {
        BigDecimal from = null;
        BigDecimal to = null;
        for (Map<String, Object> c : list(data("rates.json").get("currencies"))) {
            if (c.get("code").equals(p.get("from"))) from = new BigDecimal(c.get("perBase").toString());
            if (c.get("code").equals(p.get("to"))) to = new BigDecimal(c.get("perBase").toString());
        }
        if (from == null || to == null) {
            return Json.write(obj("code", "208", "reason", "unknown currency"));
        }
        MathContext six = new MathContext(6, RoundingMode.HALF_UP);
        String rate = to.divide(from, six).stripTrailingZeros().toPlainString();
        String exchange = from.divide(to, six).stripTrailingZeros().toPlainString();
        List<Object> list = new ArrayList<>();
        list.add(obj("rate", rate, "exchange", exchange));
        return Json.write(obj("code", "0", "list", list));
    }

    // ---- quotes ----

    /**
     * One result element holding every instrument under its name. The derived columns are worked out
     * from the stored prices: the bank mid price, the futures change against the last settlement
     * and the spot change in percent against yesterday's close.
     */
    private static String quotes(String market) throws IOException {
        Map<String, Object> all = new LinkedHashMap<>();
        for (Map<String, Object> q : list(data("quotes.json").get(market))) {
            Map<String, Object> row = new LinkedHashMap<>(q);
            String key = (String) row.remove("key");
            if (market.equals("bankgold")) {
                row.put("midpri", money(num(q, "buypri").add(num(q, "sellpri"))
                        .divide(BigDecimal.valueOf(2), 4, RoundingMode.HALF_UP)));
            } else if (market.equals("shfuture")) {
                row.put("change", money(num(q, "latestpri").subtract(num(q, "lastclear"))));
            } else {
                BigDecimal yes = num(q, "yespri");
                row.put("limit", num(q, "latestpri").subtract(yes).multiply(BigDecimal.valueOf(100))
                        .divide(yes, 2, RoundingMode.HALF_UP).toPlainString() + "%");
            }
            all.put(key, row);
        }
        List<Object> result = new ArrayList<>();
        result.add(all);
        return Json.write(obj("resultcode", "200", "result", result));
    }

    // ---- lottery ----

    private static Map<String, Object> game(String id) throws IOException {
        Object game = id == null ? null : data("lottery.json").get(id);
        return game instanceof Map ? map(game) : null;
    }

    private static Map<String, Object> draw(Map<String, Object> game, String no) {
        List<Map<String, Object>> draws = list(game.get("draws"));
        if (no == null || no.isEmpty()) {
            return draws.get(0);
        }
        for (Map<String, Object> d : draws) {
            if (no.equals(d.get("no"))) return d;
        }
        return null;
    }

    /** The recent issues of one game (lottery_id), or of every game, newest first. */
    private static String lotteryHistory(Map<String, String> p) throws IOException {
        List<Object> result = new ArrayList<>();
        for (Map.Entry<String, Object> e : data("lottery.json").entrySet()) {
            if (p.get("lottery_id") != null && !p.get("lottery_id").equals(e.getKey())) continue;
            Map<String, Object> game = map(e.getValue());
            List<Object> history = new ArrayList<>();
            for (Map<String, Object> d : list(game.get("draws"))) {
                history.add(obj("lottery_no", d.get("no"), "lottery_date", d.get("date"), "lottery_res", d.get("res")));
            }
            result.add(obj("lottery_id", e.getKey(), "lottery_name", game.get("name"), "history", history));
        }
        return Json.write(obj("error_code", 0, "result", result));
    }

    /** One draw (lottery_no, or the latest when empty) with its prize tiers. */
    private static String lotteryQuery(Map<String, String> p) throws IOException {
        Map<String, Object> game = game(p.get("lottery_id"));
        Map<String, Object> draw = game == null ? null : draw(game, p.get("lottery_no"));
        if (draw == null) {
            return Json.write(obj("error_code", 22302, "reason", "no such draw"));
        }
        Map<String, Object> floating = map(draw.get("prizes"));
        List<Object> prizes = new ArrayList<>();
        for (Map<String, Object> tier : list(game.get("tiers"))) {
            Object amount = tier.containsKey("amount") ? tier.get("amount") : floating.get(tier.get("name"));
            prizes.add(obj("prize_name", tier.get("name"), "prize_amount", amount, "prize_require", tier.get("require")));
        }
        return Json.write(obj("error_code", 0, "result", obj("lottery_id", p.get("lottery_id"),
                "lottery_name", game.get("name"), "lottery_res", draw.get("res"), "lottery_no", draw.get("no"),
                "lottery_date", draw.get("date"), "lottery_exdate", draw.get("exdate"),
                "lottery_sale_amount", draw.get("sale"), "lottery_pool_amount", draw.get("pool"),
                "lottery_prize", prizes)));
    }

    /**
     * Checks a ticket (lottery_res = "reds@blues", a compound ticket when it has more balls than one
     * bet) against the draw: for each tier, the number of its single bets that hit the tier's
     * red+blue counts.
     */
    private static String lotteryBonus(Map<String, String> p) throws IOException {
        Map<String, Object> game = game(p.get("lottery_id"));
        Map<String, Object> draw = game == null ? null : draw(game, p.get("lottery_no"));
        String ticket = p.get("lottery_res");
        if (draw == null || ticket == null || !ticket.contains("@")) {
            return Json.write(obj("error_code", 22302, "reason", "bad request"));
        }
        int reds = ((Number) game.get("reds")).intValue();
        int blues = ((Number) game.get("blues")).intValue();
        String[] drawn = ((String) draw.get("res")).split(",");
        Set<Integer> drawnReds = new HashSet<>();
        Set<Integer> drawnBlues = new HashSet<>();
        for (int i = 0; i < drawn.length; i++) {
            (i < reds ? drawnReds : drawnBlues).add(Integer.parseInt(drawn[i].trim()));
        }
        Set<Integer> myReds = balls(ticket.substring(0, ticket.indexOf('@')), ((Number) game.get("redMax")).intValue());
        Set<Integer> myBlues = balls(ticket.substring(ticket.indexOf('@') + 1), ((Number) game.get("blueMax")).intValue());
        if (myReds == null || myBlues == null || myReds.size() < reds || myBlues.size() < blues) {
            return Json.write(obj("error_code", 0, "result", obj("is_prize", "0", "prize_msg", "投注号码有误")));
        }
        int hitReds = count(myReds, drawnReds);
        int hitBlues = count(myBlues, drawnBlues);
        List<Object> won = new ArrayList<>();
        for (Map<String, Object> tier : list(game.get("tiers"))) {
            long bets = 0;
            for (Object rule : list(tier.get("hits"))) {
                List<?> hit = (List<?>) rule;
                int r = ((Number) hit.get(0)).intValue();
                int b = ((Number) hit.get(1)).intValue();
                bets += choose(hitReds, r) * choose(myReds.size() - hitReds, reds - r)
                        * choose(hitBlues, b) * choose(myBlues.size() - hitBlues, blues - b);
            }
            if (bets > 0) {
                won.add(obj("prize_name", tier.get("name"), "prize_num", String.valueOf(bets)));
            }
        }
        if (won.isEmpty()) {
            return Json.write(obj("error_code", 0, "result", obj("is_prize", "0", "prize_msg", "很遗憾，您没有中奖")));
        }
        return Json.write(obj("error_code", 0, "result", obj("is_prize", "1", "lottery_prize", won)));
    }

    /** The distinct balls of a comma list, or null when one is no ball of 1..max or repeats. */
    private static Set<Integer> balls(String text, int max) {
        Set<Integer> set = new HashSet<>();
        if (text.trim().isEmpty()) return set;
        for (String s : text.split(",")) {
            int ball;
            try {
                ball = Integer.parseInt(s.trim());
            } catch (NumberFormatException e) {
                return null;
            }
            if (ball < 1 || ball > max || !set.add(ball)) return null;
        }
        return set;
    }

    private static int count(Set<Integer> mine, Set<Integer> drawn) {
        int n = 0;
        for (Integer b : mine) if (drawn.contains(b)) n++;
        return n;
    }

    static long choose(int n, int k) {
        if (k < 0 || k > n) return 0;
        long c = 1;
        for (int i = 1; i <= k; i++) c = c * (n - k + i) / i;
        return c;
    }

    // ---- helpers ----

    private static BigDecimal num(Map<String, Object> m, String key) {
        return new BigDecimal(m.get(key).toString());
    }

    private static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
