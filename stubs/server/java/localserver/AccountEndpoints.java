package localserver;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Account endpoints of the local server (stand-in for the account service): name availability and
 * change, SMS codes and phone binding, and the logout page. Names are taken when listed in
 * accounts.json or given to an access token here; a code is made per mobile number and
 * binding needs that code. Answers are {"code":0} on success, another code with a reason otherwise.
 */
public class AccountEndpoints {

    private static final Set<String> names = new HashSet<>();
    private static final Map<String, String> nameByToken = new HashMap<>();
    private static final Map<String, String> smsCodes = new HashMap<>();
    private static final Map<String, String> phoneByToken = new HashMap<>();
    private static final SecureRandom random = new SecureRandom();

    static void register(LocalServer s) {
        s.add("/account/checkAvailable", p -> {
            if (!"name".equals(p.get("field"))) return answer(1, "unknown field");
            String name = p.getOrDefault("value", "");
            if (name.isEmpty()) return answer(1, "empty");
            return isTaken(name) ? answer(2, "taken") : answer(0, "free");
        });
        s.add("/account/modifyMemberName", p -> {
            String token = p.get("access_token");
            if (token == null || token.isEmpty() || token.equals("null")) return answer(401, "not signed in");
            String name = p.getOrDefault("memberName", "");
            if (name.length() < 2 || name.length() > 20) return answer(1, "bad name");
            synchronized (names) {
                if (isTaken(name)) return answer(2, "taken");
                String old = nameByToken.put(token, name);
                if (old != null) names.remove(old);
                names.add(name);
            }
            return answer(0, "changed");
        });
        s.add("/account/smsCode", p -> {
            String mobile = p.getOrDefault("mobile", "");
            if (!mobile.matches("\\d{5,15}")) return answer(1, "bad mobile");
            String code = String.format("%06d", random.nextInt(1000000));
            synchronized (smsCodes) {
                smsCodes.put(mobile, code);
            }
            return answer(0, "sent");
        });
        s.add("/account/bindPhone", p -> {
            String token = p.get("access_token");
            if (token == null || token.isEmpty() || token.equals("null")) return answer(401, "not signed in");
            String mobile = p.getOrDefault("mobile", "");
            synchronized (smsCodes) {
                String code = smsCodes.get(mobile);
                if (code == null || !code.equals(p.get("smsCode"))) return answer(3, "wrong code");
                smsCodes.remove(mobile);
            }
            phoneByToken.put(token, mobile);
            return answer(0, "bound");
        });
        s.addRaw("/account/logout", "text/html; charset=utf-8", p -> {
            String page;
            if (p.getOrDefault("key", "").isEmpty() || p.getOrDefault("paramd", "").isEmpty()) {
                page = "<html><body><p>参数错误</p></body></html>";
            } else {
                page = "<html><head><meta charset=\"utf-8\"><title>账号注销</title></head><body>"
                        + "<p>注销后账号的全部数据将被删除且无法恢复。</p>"
                        + "<button onclick=\"window.android.callAndroidAction('logout')\">确认注销</button>"
                        + "</body></html>";
            }
            return page.getBytes(StandardCharsets.UTF_8);
        });
    }

    /** The code last sent to a mobile number: what the phone would receive by SMS. */
    public static String sentCode(String mobile) {
        synchronized (smsCodes) {
            return smsCodes.get(mobile);
        }
    }

    /** The number bound to an access token, or null. */
    public static String boundPhone(String token) {
        return phoneByToken.get(token);
    }

    private static boolean isTaken(String name) throws Exception {
        synchronized (names) {
            if (names.contains(name)) return true;
        }
        for (Object taken : (List<?>) Json.data("accounts.json").get("takenNames")) {
            if (((String) taken).equalsIgnoreCase(name)) return true;
        }
        return false;
    }

    private static String answer(int code, String msg) {
        return "{\"code\":" + code + ",\"msg\":\"" + msg + "\"}";
    }
}
