/*
 * Serves the life-service endpoints, each rereading its data file on every request and answering
 * through ok, or through error with a numeric code. Horoscope texts come from Picker, a linear
 * congruential generator seeded by sign, type and period start, so calls within one period agree.
 * Almanac answers take the day's stem-branch from its distance to 2000-01-01 and the month branch
 * from an approximate solar-term day. They use those indices to pick officers, taboos and gods
 * from huangli.json.
 */
package localserver;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static localserver.Json.data;
import static localserver.Json.list;
import static localserver.Json.obj;

/**
 * Replacement for the life-service data servers (dream interpretation, horoscope, almanac, IP and
 * phone-number location, fuel prices, post codes). Each answer is computed from the request and
 * the data files in stubs/server/data; a bad or unknown input gets a non-zero error_code
 * and no result.
 */
public class LifeEndpoints {

    static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    static final String ANIMALS = "鼠牛虎兔龙蛇马羊猴鸡狗猪";
    private static final double[] TERM_C = {5.4055, 3.87, 5.63, 4.81, 5.52, 5.678, 7.108, 7.5,
            7.646, 8.318, 7.438, 7.18};

    static void register(LocalServer s) {
        s.add("/dream/category", LifeEndpoints::dreamCategory);
        s.add("/dream/query", LifeEndpoints::dreamQuery);
        s.add("/dream/detail", LifeEndpoints::dreamDetail);
        s.add("/constellation", LifeEndpoints::constellation);
        s.add("/huangli/day", LifeEndpoints::huangliDay);
        s.add("/huangli/hours", LifeEndpoints::huangliHours);
        s.add("/ip", LifeEndpoints::ip);
        s.add("/mobile", LifeEndpoints::mobile);
        s.add("/oil", LifeEndpoints::oil);
        s.add("/postcode", LifeEndpoints::postcode);
    }

    // ---- answers ----

    static String ok(Object result) {
        return Json.write(obj("reason", "success", "result", result, "error_code", 0));
    }

    static String error(int code, String reason) {
        return Json.write(obj("reason", reason, "error_code", code));
    }

    static Integer intParam(Map<String, String> p, String name) {
        try {
            return Integer.valueOf(p.get(name).trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static int num(Object o) {
        return ((Number) o).intValue();
    }

    // ---- dreams ----

    /** Categories whose parent is fid (0 = the top level). */
    static String dreamCategory(Map<String, String> p) throws Exception {
        Integer fid = intParam(p, "fid");
        if (fid == null) {
            return error(209601, "参数错误");
        }
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> c : list(data("dream.json").get("categories"))) {
            if (num(c.get("fid")) == fid) {
                hits.add(obj("id", String.valueOf(num(c.get("id"))), "name", c.get("name"), "fid", String.valueOf(fid)));
            }
        }
        return hits.isEmpty() ? error(209602, "查询不到结果") : ok(hits);
    }

    /** Dreams whose keyword is in the text q, or that contain q, within category cid (0 = all). */
    static String dreamQuery(Map<String, String> p) throws Exception {
        String q = p.get("q") == null ? "" : p.get("q").trim();
        Integer cid = p.containsKey("cid") ? intParam(p, "cid") : Integer.valueOf(0);
        if (q.isEmpty() || cid == null) {
            return error(209601, "参数错误");
        }
        List<Map<String, Object>> hits = new ArrayList<>();
        for (Map<String, Object> d : list(data("dream.json").get("dreams"))) {
            String title = (String) d.get("title");
            if ((cid == 0 || num(d.get("cid")) == cid) && (q.contains(title) || title.contains(q))) {
                hits.add(obj("id", d.get("id"), "title", title, "des", d.get("des")));
            }
        }
        return hits.isEmpty() ? error(209602, "查询不到结果") : ok(hits);
    }

    static String dreamDetail(Map<String, String> p) throws Exception {
        String id = p.get("id");
        for (Map<String, Object> d : list(data("dream.json").get("dreams"))) {
            if (d.get("id").equals(id)) {
                return ok(obj("id", id, "title", d.get("title"), "des", d.get("des"), "list", d.get("list")));
            }
        }
        return error(209602, "查询不到结果");
    }

    // ---- horoscope ----

    /**
     * The fortune of sign consName for type today|tomorrow|week|month|year. Texts and scores are
     * drawn from the data's pools by a seed made of the sign, the type and the period's date, so
     * an answer stays the same for its whole period.
     */
    @SuppressWarnings("unchecked")
    static String constellation(Map<String, String> p) throws Exception {
        Map<String, Object> data = data("horoscope.json");
        String name = p.get("consName");
        String type = p.get("type");
        Map<String, Object> sign = null;
        int signIndex = 0;
        for (Map<String, Object> s : list(data.get("signs"))) {
            if (s.get("name").equals(name)) {
                sign = s;
                break;
            }
            signIndex++;
        }
        if (sign == null) {
            return error(205901, "星座名称错误");
        }
        LocalDate today = LocalDate.now();
        LocalDate start;
        String date;
        switch (type == null ? "" : type) {
            case "today":
            case "tomorrow":
                start = type.equals("today") ? today : today.plusDays(1);
                date = chineseDate(start);
                break;
            case "week":
                start = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
                LocalDate end = start.plusDays(6);
                date = chineseDate(start) + "-" + chineseDate(end);
                break;
            case "month":
                start = today.withDayOfMonth(1);
                date = start.getYear() + "年" + start.getMonthValue() + "月";
                break;
            case "year":
                start = today.withDayOfYear(1);
                date = start.getYear() + "年";
                break;
            default:
                return error(205902, "运势类型错误");
        }
        Picker pick = new Picker(name + type + start);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", name);
        if (type.equals("today") || type.equals("tomorrow")) {
            m.put("datetime", date);
            m.put("date", Integer.parseInt(start.toString().replace("-", "")));
            for (String key : new String[]{"all", "health", "love", "money", "work"}) {
                m.put(key, String.valueOf(20 + 20 * pick.next(5)));
            }
            m.put("color", pick.from((List<Object>) data.get("colors")));
            m.put("number", 1 + pick.next(9));
            m.put("QFriend", sign.get("friend"));
            m.put("summary", pick.from((List<Object>) data.get("summary")));
        } else if (type.equals("year")) {
            m.put("date", date);
            m.put("year", start.getYear());
            Map<String, Object> mima = new LinkedHashMap<>();
            mima.put("info", pick.from((List<Object>) data.get("mima")));
            List<Object> text = new ArrayList<>();
            text.add(pick.from((List<Object>) data.get("mimaText")));
            mima.put("text", text);
            m.put("mima", mima);
            for (String[] k : new String[][]{{"career", "work"}, {"love", "love"}, {"health", "health"},
                    {"finance", "money"}}) {
                List<Object> one = new ArrayList<>();
                one.add(pick.from((List<Object>) data.get(k[1])));
                m.put(k[0], one);
            }
            m.put("luckeyStone", sign.get("stone"));
        } else {
            m.put("date", date);
            if (type.equals("month")) {
                m.put("all", pick.from((List<Object>) data.get("summary")));
                m.put("health", pick.from((List<Object>) data.get("health")));
            } else {
                m.put("job", pick.from((List<Object>) data.get("job")));
                m.put("health", pick.from((List<Object>) data.get("health")));
            }
            m.put("love", pick.from((List<Object>) data.get("love")));
            m.put("money", pick.from((List<Object>) data.get("money")));
            m.put("work", pick.from((List<Object>) data.get("work")));
        }
        m.put("resultcode", "200");
        m.put("error_code", 0);
        return Json.write(m);
    }

    /** 2026年12月15日 */
    static String chineseDate(LocalDate d) {
        return d.getYear() + "年" + d.getMonthValue() + "月" + d.getDayOfMonth() + "日";
    }

    /** Deterministic choices from a text seed. */
    static class Picker {
        private long state;

        Picker(String seed) {
            state = seed.hashCode() * 2654435761L;
        }

        int next(int bound) {
            state = state * 6364136223846793005L + 1442695040888963407L;
            return (int) Math.floorMod(state >>> 33, (long) bound);
        }

        Object from(List<Object> pool) {
            return pool.get(next(pool.size()));
        }
    }

    // ---- almanac ----

    static LocalDate parseDate(String text) {
        try {
            LocalDate d = LocalDate.parse(text == null ? "" : text.trim());
            return d.getYear() >= 1901 && d.getYear() <= 2099 ? d : null;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Index of the day in the sixty-day cycle, 0 = 甲子 (2000-01-01 is 戊午, 54). */
    static int dayIndex(LocalDate d) {
        long days = d.toEpochDay() - LocalDate.of(2000, 1, 1).toEpochDay();
        // Example: 2000-01-03 is 2 days on, giving (2 + 54) mod 60 = 56; floorMod keeps dates
        // before 2000 in 0..59.
        return (int) Math.floorMod(days + 54, 60L);
    }

    static String ganZhi(int index) {
        return "" + STEMS.charAt(index % 10) + BRANCHES.charAt(index % 12);
    }

    /** Branch of the solar month (子 = 0): a month begins on its first solar term (节). */
    static int monthBranch(LocalDate d) {
        int y = d.getYear() % 100;
        int month = d.getMonthValue();
        // The term day is floor(y × 0.2422 + C) minus the leap days floorDiv(y, 4), using y − 1 in
        // January and February; for 2024-03, y is 24, floor(5.8128 + 5.63) = 11, and 11 − 6 = 5.
        int termDay = (int) Math.floor(y * 0.2422 + TERM_C[month - 1]) - Math.floorDiv(month <= 2 ? y - 1 : y, 4);
        // On or after the term day the branch is month mod 12, otherwise the previous month's:
        // 2024-03-05 gives 3 (卯) and 2024-03-04 gives (3 + 11) mod 12 = 2 (寅).
        return (d.getDayOfMonth() >= termDay ? month : month + 11) % 12;
    }

    static String yinli(LocalDate d, int dayIndex) {
        return ganZhi(dayIndex) + "日 " + BRANCHES.charAt(monthBranch(d)) + "月";
    }

    @SuppressWarnings("unchecked")
    static String huangliDay(Map<String, String> p) throws Exception {
        LocalDate d = parseDate(p.get("date"));
        if (d == null) {
            return error(220801, "日期格式错误或超出范围");
        }
        Map<String, Object> data = data("huangli.json");
        int day = dayIndex(d);
        int stem = day % 10;
        int branch = day % 12;
        Map<String, Object> officer = list(data.get("officers")).get(Math.floorMod(branch - monthBranch(d), 12));
        // Adding 54 mod 60 moves the branch by 6, to the clashing branch, and the stem by 4.
        int opposite = (day + 54) % 60;
        String[] sha = {"南", "东", "北", "西"};
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", d.toString().replace("-", ""));
        m.put("yangli", d.toString());
        m.put("yinli", yinli(d, day));
        m.put("wuxing", ((List<Object>) data.get("nayin")).get(day / 2) + " " + officer.get("name") + "执位");
        m.put("chongsha", "冲" + ANIMALS.charAt(opposite % 12) + "(" + ganZhi(opposite) + ")煞" + sha[branch % 4]);
        m.put("baiji", ((List<Object>) data.get("stemTaboo")).get(stem) + " "
                + ((List<Object>) data.get("branchTaboo")).get(branch));
        m.put("jishen", pickNames((List<Object>) data.get("jishen"), day));
        m.put("yi", officer.get("yi"));
        m.put("xiongshen", pickNames((List<Object>) data.get("xiongshen"), day + 5));
        m.put("ji", officer.get("ji"));
        return ok(m);
    }

    static String pickNames(List<Object> pool, int seed) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < 3; k++) {
            if (k > 0) sb.append(' ');
            sb.append(pool.get((seed + k * 5) % pool.size()));
        }
        return sb.toString();
    }

    /**
     * The twelve two-hour slots of the day: each slot's stem-branch (the 子 hour's stem follows
     * the day's stem), the animal it clashes with, and its 黄道 or 黑道 god.
     */
    @SuppressWarnings("unchecked")
    static String huangliHours(Map<String, String> p) throws Exception {
        LocalDate d = parseDate(p.get("date"));
        if (d == null) {
            return error(220801, "日期格式错误或超出范围");
        }
        Map<String, Object> data = data("huangli.json");
        int day = dayIndex(d);
        // The 子 hour's stem repeats every five day stems: 甲 or 己 days give 0 (甲), 乙 or 庚 days give
        // 2 (丙), and so on.
        int firstStem = (day % 10 % 5) * 2;
        int dragon = ((day % 12 % 6) * 2 + 8) % 12;
        List<Map<String, Object>> gods = list(data.get("hourGods"));
        List<Object> slots = new ArrayList<>();
        for (int h = 0; h < 12; h++) {
            String stemBranch = "" + STEMS.charAt((firstStem + h) % 10) + BRANCHES.charAt(h);
            Map<String, Object> god = gods.get(Math.floorMod(h - dragon, 12));
            boolean good = Boolean.TRUE.equals(god.get("good"));
            Map<String, Object> rule = (Map<String, Object>) data.get(good ? "goodHour" : "badHour");
            // Slot 0 (子) starts at 23:00 and each slot adds two hours, so slot 1 is 01:00-02:59.
            int startHour = (h * 2 + 23) % 24;
            slots.add(obj("yangli", d.toString(),
                    "hours", String.format("%02d:00-%02d:59", startHour, (startHour + 1) % 24),
                    "des", stemBranch + "时 冲" + ANIMALS.charAt((h + 6) % 12) + " " + god.get("name") + " " + (good ? "吉" : "凶"),
                    "yi", "宜 " + rule.get("yi"), "ji", "忌 " + rule.get("ji")));
        }
        return ok(slots);
    }

    // ---- IP, phone ----

    /** The location of the longest listed prefix of a dotted IPv4 address. */
    static String ip(Map<String, String> p) throws Exception {
        String ip = p.get("ip") == null ? "" : p.get("ip").trim();
        String[] parts = ip.split("\\.", -1);
        boolean valid = parts.length == 4;
        for (int i = 0; valid && i < 4; i++) {
            valid = parts[i].matches("\\d{1,3}") && Integer.parseInt(parts[i]) <= 255;
        }
        if (!valid) {
            return error(200102, "错误的IP地址");
        }
        // A dot is appended to the address, so a prefix ending in a dot matches only whole octets.
        Map<String, Object> best = longestPrefix(list(Json.parse(LocalServer.data("ip.json"))), ip + ".");
        if (best == null) {
            return error(200103, "查询不到结果");
        }
        Map<String, Object> m = new LinkedHashMap<>(best);
        m.remove("prefix");
        return ok(m);
    }

    /** The region of the longest listed prefix of a 7- or 11-digit mobile number, and its carrier. */
    @SuppressWarnings("unchecked")
    static String mobile(Map<String, String> p) throws Exception {
        String phone = p.get("phone") == null ? "" : p.get("phone").trim();
        if (!phone.matches("1\\d{6}|1\\d{10}")) {
            return error(201101, "错误的手机号码");
        }
        Map<String, Object> data = data("mobile.json");
        Object company = ((Map<String, Object>) data.get("carriers")).get(phone.substring(0, 3));
        Map<String, Object> best = longestPrefix(list(data.get("segments")), phone);
        if (best == null || company == null) {
            return error(201102, "查询不到结果");
        }
        Map<String, Object> m = new LinkedHashMap<>(best);
        m.remove("prefix");
        m.put("company", company);
        m.put("card", "");
        return ok(m);
    }

    /** The entry whose "prefix" is the longest one that text starts with, or null. */
    static Map<String, Object> longestPrefix(List<Map<String, Object>> entries, String text) {
        Map<String, Object> best = null;
        for (Map<String, Object> e : entries) {
            String prefix = (String) e.get("prefix");
            if (text.startsWith(prefix)
                    && (best == null || prefix.length() > ((String) best.get("prefix")).length())) {
                best = e;
            }
        }
        return best;
    }

    // ---- fuel prices, post codes ----

    /**
     * Every listed region's prices (or those whose name starts with the optional city
     * parameter): 95 and 98 are the 92 price plus the data's grade spreads.
     */
    static String oil(Map<String, String> p) throws Exception {
        Map<String, Object> data = data("oil.json");
        double spread95 = ((Number) data.get("spread95")).doubleValue();
        double spread98 = ((Number) data.get("spread98")).doubleValue();
        String city = p.get("city");
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> c : list(data.get("cities"))) {
            if (city != null && !city.isEmpty() && !((String) c.get("city")).startsWith(city)) {
                continue;
            }
            double p92 = ((Number) c.get("92h")).doubleValue();
            rows.add(obj("city", c.get("city"), "92h", String.format("%.2f", p92),
                    "95h", String.format("%.2f", p92 + spread95), "98h", String.format("%.2f", p92 + spread98),
                    "0h", String.format("%.2f", ((Number) c.get("0h")).doubleValue())));
        }
        return rows.isEmpty() ? error(10002, "查询不到结果") : ok(rows);
    }

    /** Post codes of a district, or of a whole city when did is 0. */
    @SuppressWarnings("unchecked")
    static String postcode(Map<String, String> p) throws Exception {
        Integer pid = intParam(p, "pid");
        Integer cid = intParam(p, "cid");
        Integer did = p.containsKey("did") ? intParam(p, "did") : Integer.valueOf(0);
        if (pid == null || cid == null || did == null) {
            return error(206601, "参数错误");
        }
        List<Object> rows = new ArrayList<>();
        for (Map<String, Object> area : list(Json.parse(LocalServer.data("postcode.json")))) {
            if (num(area.get("pid")) != pid || num(area.get("cid")) != cid
                    || (did != 0 && num(area.get("did")) != did)) {
                continue;
            }
            for (Object o : (List<Object>) area.get("codes")) {
                List<Object> code = (List<Object>) o;
                rows.add(obj("PostNumber", code.get(0), "Province", area.get("province"), "City", area.get("city"),
                        "District", area.get("district"), "Address", code.get(1)));
            }
        }
        if (rows.isEmpty()) {
            return error(206603, "查询不到结果");
        }
        return ok(obj("list", rows, "totalcount", rows.size()));
    }
}
