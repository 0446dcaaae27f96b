/*
 * Serves the recommended-apps page, text pages and app downloads from fixed JSON tables. A
 * download is not a working app package but a zip holding a small app.json and a classes.dex of
 * pseudo-random bytes, seeded from the package name so the same app always yields the same bytes.
 */
package localserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static localserver.Json.data;
import static localserver.Json.list;

/**
 * Web pages and APK downloads (stand-in for the app's web and download servers):
 * /app/list is the recommended-apps page built from data/apps.json, /page?name=.. a text page
 * from data/pages.json, /download?name=<app>.apk the package of a listed app (a zip that
 * carries the app's entry and a payload of its listed size).
 */
class WebEndpoints {

    static void register(LocalServer s) {
        s.addRaw("/app/list", "text/html; charset=utf-8", WebEndpoints::appList);
        s.addRaw("/page", "text/html; charset=utf-8", WebEndpoints::page);
        s.addRaw("/download", "application/vnd.android.package-archive", WebEndpoints::download);
    }

    static byte[] appList(Map<String, String> params) throws Exception {
        StringBuilder html = new StringBuilder("<html><head><title>推荐应用</title></head><body><h3>推荐应用</h3><ul>");
        for (Map<String, Object> app : list(data("apps.json").get("apps"))) {
            html.append("<li>").append(app.get("title")).append(" (").append(((Number) app.get("size")).intValue() / 1024)
                    .append("k) <a href=\"/download?name=").append(app.get("name")).append(".apk\">下载</a></li>");
        }
        return html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    static byte[] page(Map<String, String> params) throws Exception {
        Map<String, Object> page = find(data("pages.json").get("pages"), params.get("name"));
        StringBuilder html = new StringBuilder("<html><head><title>").append(page.get("title"))
                .append("</title></head><body><h3>").append(page.get("title")).append("</h3>");
        for (String line : ((String) page.get("text")).split("\\|")) {
            html.append("<p>").append(line).append("</p>");
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    static byte[] download(Map<String, String> params) throws Exception {
        String file = params.get("name");
        if (file == null || !file.endsWith(".apk")) {
            throw new IllegalArgumentException("name=<app>.apk missing");
        }
        Map<String, Object> app = find(data("apps.json").get("apps"), file.substring(0, file.length() - 4));
        byte[] payload = new byte[((Number) app.get("size")).intValue()];
        new Random(app.get("package").hashCode()).nextBytes(payload);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("app.json"));
            zip.write(("{\"package\":\"" + app.get("package") + "\",\"title\":\"" + app.get("title") + "\"}")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            ZipEntry entry = new ZipEntry("classes.dex");
            entry.setMethod(ZipEntry.STORED);
            CRC32 crc = new CRC32();
            crc.update(payload);
            entry.setSize(payload.length);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(payload);
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    private static Map<String, Object> find(Object objects, String name) {
        for (Map<String, Object> object : list(objects)) {
            if (object.get("name").equals(name)) {
                return object;
            }
        }
        throw new IllegalArgumentException("no such entry: " + name);
    }
}
