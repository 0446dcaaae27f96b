/*
 * Answers the app's start-config requests. doWhat and adSetting Base64-decode the data field into
 * parameters and echo source and currentversion, which becomes 0 when it is not a whole number;
 * doWhat adds the channel's preps from config.json, or its default entry. splash reads plain form
 * fields and returns the channel's splash settings, recommending every apps.json app except the
 * requester's own package.
 */
package localserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The start config (stand-in for the app's config server): the splash posts data=<Base64 URL-safe
 * of "aidx=..&source=<channel>&currentversion=..&apkname=..">; the answer carries "preps" for that
 * channel from data/config.json. The ad-setting report gets back what it sent. The other
 * version's splash posts a plain form to /config/splash and gets its channel's splash settings, with
 * the apps of data/apps.json to recommend (their image /splash.png and APK on this server).
 */
class ConfigEndpoints {

    static void register(LocalServer s) {
        s.add("/config/dowhat", ConfigEndpoints::doWhat);
        s.add("/config/adsetting", ConfigEndpoints::adSetting);
        s.add("/config/splash", params -> splash(params, s.getBaseUrl()));
        s.addRaw("/splash.png", "image/png", params -> Files.readAllBytes(new File("stubs/server/data/splash.png").toPath()));
    }

    static String doWhat(Map<String, String> params) throws Exception {
        Map<String, String> data = decode(params);
        String apkName = apkName(data);
        String source = data.getOrDefault("source", "");
        Map<String, Object> config = Json.map(Json.data("config.json").get("preps"));
        Object preps = config.getOrDefault(source, config.get("default"));
        return "{\"preps\":" + preps + ",\"source\":\"" + source + "\",\"apkname\":\"" + apkName
                + "\",\"currentversion\":" + parseInt(data.get("currentversion")) + "}";
    }

    /** No aesKey (its RSA-wrapped key can't be made here), so no ad slot is given. */
    static String splash(Map<String, String> params, String baseUrl) throws Exception {
        String apkName = apkName(params);
        Map<String, Object> channels = Json.map(Json.data("config.json").get("splash"));
        Map<String, Object> answer = Json.map(channels.getOrDefault(params.getOrDefault("source", ""), channels.get("default")));
        List<Object> apps = new ArrayList<>();
        for (Map<String, Object> app : Json.list(Json.data("apps.json").get("apps"))) {
            if (!app.get("package").equals(apkName)) {
                apps.add(Json.obj("title", app.get("title"), "apkname", app.get("package"), "imgUrl", baseUrl + "/splash.png",
                        "apkUrl", baseUrl + "/download?name=" + app.get("name") + ".apk", "operationType", 1));
            }
        }
        answer.put("recomApps", apps);
        answer.put("splashAdVos", new ArrayList<>());
        return Json.write(answer);
    }

    static String adSetting(Map<String, String> params) throws IOException {
        Map<String, String> data = decode(params);
        return "{\"code\":0,\"source\":\"" + data.getOrDefault("source", "") + "\",\"currentversion\":"
                + parseInt(data.get("currentversion")) + "}";
    }

    /** The requesting app's package; a request without it is refused. */
    private static String apkName(Map<String, String> params) {
        String apkName = params.get("apkname");
        if (apkName == null || apkName.isEmpty()) {
            throw new IllegalArgumentException("apkname missing");
        }
        return apkName;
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
