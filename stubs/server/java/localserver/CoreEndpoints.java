package localserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The start config (stand-in for the app's config server): the splash posts data=<Base64 URL-safe
 * of "aidx=..&source=<channel>&currentversion=..&apkname=..">; the answer carries "preps" for that
 * channel from data/core-config.json. The ad-setting report gets back what it sent.
 */
class CoreEndpoints {

    static void register(LocalServer s) {
        s.add("/config/dowhat", CoreEndpoints::doWhat);
        s.add("/config/adsetting", CoreEndpoints::adSetting);
    }

    static String doWhat(Map<String, String> params) throws Exception {
        Map<String, String> data = decode(params);
        String apkName = data.get("apkname");
        if (apkName == null || apkName.isEmpty()) {
            throw new IllegalArgumentException("apkname missing");
        }
        String source = data.getOrDefault("source", "");
        Map<String, Object> config = Json.map(Json.data("core-config.json").get("preps"));
        Object preps = config.getOrDefault(source, config.get("default"));
        return "{\"preps\":" + preps + ",\"source\":\"" + source + "\",\"apkname\":\"" + apkName
                + "\",\"currentversion\":" + parseInt(data.get("currentversion")) + "}";
    }

    static String adSetting(Map<String, String> params) throws IOException {
        Map<String, String> data = decode(params);
        return "{\"code\":0,\"source\":\"" + data.getOrDefault("source", "") + "\",\"currentversion\":"
                + parseInt(data.get("currentversion")) + "}";
    }

    /** The parameters inside the "data" field. */
    static Map<String, String> decode(Map<String, String> params) throws IOException {
        String data = params.get("data");
        if (data == null) {
            throw new IllegalArgumentException("data missing");
        }
        Map<String, String> map = new LinkedHashMap<>();
        LocalServer.parse(new String(Base64.getUrlDecoder().decode(data), StandardCharsets.UTF_8), map);
        return map;
    }

    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return 0;
        }
    }
}
