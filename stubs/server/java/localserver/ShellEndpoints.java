package localserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Web pages and APK downloads of the shell area (stand-in for the app's web and download servers):
 * /app/list is the recommended-apps page built from data/shell-apps.json, /page?name=.. a text page
 * from data/shell-pages.json, /download?name=<app>.apk the package of a listed app (a zip that
 * carries the app's entry and a payload of its listed size).
 */
class ShellEndpoints {

    static void register(LocalServer s) {
        s.addRaw("/app/list", "text/html; charset=utf-8", ShellEndpoints::appList);
        s.addRaw("/page", "text/html; charset=utf-8", ShellEndpoints::page);
        s.addRaw("/download", "application/vnd.android.package-archive", ShellEndpoints::download);
    }

    static byte[] appList(Map<String, String> params) throws Exception {
        StringBuilder html = new StringBuilder("<html><head><title>推荐应用</title></head><body><h3>推荐应用</h3><ul>");
        for (Map<String, String> app : objects(LocalServer.data("shell-apps.json"))) {
            html.append("<li>").append(app.get("title")).append(" (").append(Integer.parseInt(app.get("size")) / 1024)
                    .append("k) <a href=\"/download?name=").append(app.get("name")).append(".apk\">下载</a></li>");
        }
        return html.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    static byte[] page(Map<String, String> params) throws Exception {
        Map<String, String> page = find(LocalServer.data("shell-pages.json"), params.get("name"));
        StringBuilder html = new StringBuilder("<html><head><title>").append(page.get("title"))
                .append("</title></head><body><h3>").append(page.get("title")).append("</h3>");
        for (String line : page.get("text").split("\\|")) {
            html.append("<p>").append(line).append("</p>");
        }
        return html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    static byte[] download(Map<String, String> params) throws Exception {
        String file = params.get("name");
        if (file == null || !file.endsWith(".apk")) {
            throw new IllegalArgumentException("name=<app>.apk missing");
        }
        Map<String, String> app = find(LocalServer.data("shell-apps.json"), file.substring(0, file.length() - 4));
        byte[] payload = new byte[Integer.parseInt(app.get("size"))];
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

    private static Map<String, String> find(String json, String name) {
        for (Map<String, String> object : objects(json)) {
            if (object.get("name").equals(name)) {
                return object;
            }
        }
        throw new IllegalArgumentException("no such entry: " + name);
    }

    /** The flat objects of a data file, each as its string and number fields. */
    private static List<Map<String, String>> objects(String json) {
        List<Map<String, String>> list = new ArrayList<>();
        Matcher object = Pattern.compile("\\{([^{}]*)\\}").matcher(json);
        while (object.find()) {
            Map<String, String> map = new LinkedHashMap<>();
            Matcher field = Pattern.compile("\"(\\w+)\"\\s*:\\s*(?:\"([^\"]*)\"|(-?\\d+))").matcher(object.group(1));
            while (field.find()) {
                map.put(field.group(1), field.group(2) != null ? field.group(2) : field.group(3));
            }
            list.add(map);
        }
        return list;
    }
}
