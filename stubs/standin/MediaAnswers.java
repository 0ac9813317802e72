// Stand-in for the SDK's servers (ad server, config servers, report endpoints, CDNs), which can't be had here: the CDNs and landing pages.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;

/**
 * Images, landing pages, downloads and the banner style files.
 */
final class MediaAnswers {

    private static final String STYLE_LIST_CLASS =
            "com.telrono.overseas.advlib.__remote__.ui.banner.json2view.StyleListJson";
    private static volatile String shippedStyles;

    /**
     * Keeps a copy of the template document the SDK ships (StyleListJson.styleListJson), read
     * before the SDK can clear that field after a download. Read by name, so the stand-in does not
     * need the SDK to compile.
     */
    static void captureShippedStyles() {
        if (shippedStyles != null && !shippedStyles.isEmpty()) {
            return;
        }
        try {
            Object value = Class.forName(STYLE_LIST_CLASS).getField("styleListJson").get(null);
            if (value instanceof String && !((String) value).isEmpty()) {
                shippedStyles = (String) value;
            }
        } catch (Throwable ignored) {
            // Not on the class path: the style files are answered 404.
        }
    }

    // ---- images ----

    /**
     * A solid-colour PNG, its colour derived from the path; size from the w and h parameters, or
     * 128x128 for icons and logos, or 640x360. .jpg/.gif/.webp paths get the same PNG bytes (image
     * decoders read the format from the bytes).
     */
    StandInServer.Answer image(StandInServer.Incoming in) {
        String lower = in.path.toLowerCase(java.util.Locale.ROOT);
        boolean small = lower.contains("icon") || lower.contains("logo");
        int w = clamp(parseInt(in.param("w"), small ? 128 : 640));
        int h = clamp(parseInt(in.param("h"), small ? 128 : 360));
        int hash = in.path.hashCode();
        int r = 48 + ((hash >>> 16) & 0xff) % 176;
        int g = 48 + ((hash >>> 8) & 0xff) % 176;
        int b = 48 + (hash & 0xff) % 176;
        byte[] png = png(w, h, r, g, b);
        return new StandInServer.Answer(200, "image/png", png,
                "image " + w + "x" + h + String.format(" #%02x%02x%02x", r, g, b));
    }

    static byte[] png(int w, int h, int r, int g, int b) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream dos = new DeflaterOutputStream(raw, new Deflater(Deflater.BEST_COMPRESSION));
            byte[] row = new byte[1 + 3 * w];
            for (int x = 0; x < w; x++) {
                row[1 + 3 * x] = (byte) r;
                row[2 + 3 * x] = (byte) g;
                row[3 + 3 * x] = (byte) b;
            }
            for (int y = 0; y < h; y++) {
                dos.write(row);
            }
            dos.close();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.writeByte(8);  // bit depth
            d.writeByte(2);  // colour type: RGB
            d.writeByte(0);  // compression
            d.writeByte(0);  // filter
            d.writeByte(0);  // interlace
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    // ---- landing pages ----

    /**
     * /page/&lt;slot&gt;/&lt;n&gt;?sid=..: a page naming the ad it was reached from; other paths
     * (privacy, permissions, about pages of a download ad) a page naming the path; /missing/..: 404.
     */
    StandInServer.Answer landingPage(StandInServer.Incoming in) {
        String[] parts = in.path.split("/");
        if (parts.length >= 2 && "missing".equals(parts[1])) {
            return new StandInServer.Answer(404, "text/html; charset=utf-8", new byte[0], "landing page not served: " + in.path);
        }
        String heading;
        String text;
        String summary;
        if (parts.length >= 4 && "page".equals(parts[1])) {
            String slot = StandInServer.decode(parts[2]);
            String n = StandInServer.decode(parts[3]);
            heading = "Stand-in landing page";
            text = "You reached this page from ad " + n + " of slot " + slot
                    + (in.param("sid").isEmpty() ? "" : " (search id " + in.param("sid") + ")") + ".";
            summary = "landing page of ad " + n + ", slot " + slot;
        } else {
            heading = "Stand-in page";
            text = "Page " + in.path + " of the stand-in server.";
            summary = "page " + in.path;
        }
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<title>" + escape(heading) + "</title></head>\n<body>\n<h1>" + escape(heading) + "</h1>\n<p>"
                + escape(text) + "</p>\n</body></html>\n";
        return new StandInServer.Answer(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), summary);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- downloads ----

    /**
     * /apk/&lt;package&gt;.apk: a small archive standing for the app: a compiled manifest naming the
     * package (so the package manager can read it), no code (not installable). A package name
     * containing "fail" is refused (503), one containing "slow" is sent over about 3 s; a
     * "Range: bytes=N-" request gets the rest from N (206).
     */
    /**
     * A placeholder video: plain bytes derived from the path (no player here decodes them); a path
     * naming "missing" is not found.
     */
    StandInServer.Answer video(StandInServer.Incoming in) {
        if (in.path.toLowerCase(java.util.Locale.ROOT).contains("missing")) {
            return new StandInServer.Answer(404, "text/plain", new byte[0], "video not found: " + in.path);
        }
        byte[] bytes = new byte[64 * 1024];
        new java.util.Random(in.path.hashCode()).nextBytes(bytes);
        return new StandInServer.Answer(200, "video/mp4", bytes, "placeholder video, " + bytes.length + " bytes");
    }

    StandInServer.Answer apk(StandInServer.Incoming in) {
        String name = in.path.substring(in.path.lastIndexOf('/') + 1);
        String pkg = StandInServer.decode(name.substring(0, name.length() - 4));
        if (pkg.contains("fail")) {
            // a package named for failure: its download breaks, for the SDK's error path
            return new StandInServer.Answer(503, "text/plain", new byte[0], "download of " + pkg + " refused");
        }
        byte[] bytes = apkBytes(pkg);
        // "Range: bytes=N-" (a resumed download): the rest from N, as 206
        String range = in.headers == null ? null : in.headers.getFirst("Range");
        long from = 0;
        if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
            from = parseInt(range.substring(6, range.length() - 1), 0);
        }
        if (from >= bytes.length) {
            StandInServer.Answer a = new StandInServer.Answer(416, "text/plain", new byte[0], "download of " + pkg + ": range " + range);
            a.headers.put("Content-Range", "bytes */" + bytes.length);
            return a;
        }
        int total = bytes.length;
        if (from > 0) {
            bytes = java.util.Arrays.copyOfRange(bytes, (int) from, total);
        }
        StandInServer.Answer a = new StandInServer.Answer(from > 0 ? 206 : 200, "application/vnd.android.package-archive", bytes,
                "download of " + pkg + ", " + bytes.length + " bytes" + (from > 0 ? " from " + from : ""));
        if (from > 0) {
            a.headers.put("Content-Range", "bytes " + from + "-" + (total - 1) + "/" + total);
        }
        if (pkg.contains("slow")) {
            // a package named for slowness: sent in pieces over about 3 s, for pausing mid-way
            a.pieceDelayMs = 150;
        }
        return a;
    }

    static byte[] apkBytes(String pkg) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(bos);
            ZipEntry m = new ZipEntry("AndroidManifest.xml");
            m.setTime(946684800000L);
            zip.putNextEntry(m);
            zip.write(binaryManifest(pkg));
            zip.closeEntry();
            ZipEntry e = new ZipEntry("standin.txt");
            e.setTime(946684800000L);
            zip.putNextEntry(e);
            zip.write(("Stand-in download for " + pkg + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.close();
            return bos.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The compiled (binary XML) form of
     * &lt;manifest xmlns:android=".." android:versionCode="1" android:versionName="1.0" package="pkg"/&gt;,
     * so that the package manager reads the package name from the archive.
     */
    static byte[] binaryManifest(String pkg) {
        String[] strings = {"versionCode", "versionName", "android",
                "http://schemas.android.com/apk/res/android", "package", "manifest", pkg, "1.0"};
        java.io.ByteArrayOutputStream pool = new java.io.ByteArrayOutputStream();
        int[] offsets = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            offsets[i] = pool.size();
            String str = strings[i];
            pool.write(str.length() & 0xff);
            pool.write(str.length() >> 8);
            for (char c : str.toCharArray()) {
                pool.write(c & 0xff);
                pool.write(c >> 8);
            }
            pool.write(0);
            pool.write(0);
        }
        while (pool.size() % 4 != 0) {
            pool.write(0);
        }
        int poolSize = 28 + 4 * strings.length + pool.size();
        int total = 8 + poolSize + 16 + 24 + (36 + 3 * 20) + 24 + 24;
        java.nio.ByteBuffer b = java.nio.ByteBuffer.allocate(total).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) 0x0003).putShort((short) 8).putInt(total);
        // string pool (UTF-16)
        b.putShort((short) 0x0001).putShort((short) 28).putInt(poolSize).putInt(strings.length).putInt(0)
                .putInt(0).putInt(28 + 4 * strings.length).putInt(0);
        for (int offset : offsets) {
            b.putInt(offset);
        }
        b.put(pool.toByteArray());
        // resource ids of the attribute names: android:versionCode, android:versionName
        b.putShort((short) 0x0180).putShort((short) 8).putInt(16).putInt(0x0101021b).putInt(0x0101021c);
        b.putShort((short) 0x0100).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(2).putInt(3);
        b.putShort((short) 0x0102).putShort((short) 16).putInt(36 + 3 * 20).putInt(1).putInt(-1)
                .putInt(-1).putInt(5).putShort((short) 20).putShort((short) 20).putShort((short) 3)
                .putShort((short) 0).putShort((short) 0).putShort((short) 0);
        // attributes: namespace, name, raw value, typed value (size 8, res0, type, data)
        b.putInt(3).putInt(0).putInt(-1).putShort((short) 8).put((byte) 0).put((byte) 0x10).putInt(1);
        b.putInt(3).putInt(1).putInt(7).putShort((short) 8).put((byte) 0).put((byte) 0x03).putInt(7);
        b.putInt(-1).putInt(4).putInt(6).putShort((short) 8).put((byte) 0).put((byte) 0x03).putInt(6);
        b.putShort((short) 0x0103).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(-1).putInt(5);
        b.putShort((short) 0x0101).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(2).putInt(3);
        return b.array();
    }

    static String md5Hex(byte[] bytes) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    // ---- banner style CDN (JsonStyleCache) ----

    /**
     * overseas_json_version_gzip: the version number, as text, of the template document served.
     */
    StandInServer.Answer styleVersion(StandInServer.Incoming in) {
        String doc = servedStyles();
        if (doc == null || doc.isEmpty()) {
            return new StandInServer.Answer(404, "text/plain", new byte[0], "no style templates on the class path");
        }
        try {
            String version = String.valueOf(new JSONObject(doc).optLong("version"));
            return new StandInServer.Answer(200, "text/plain; charset=utf-8",
                    version.getBytes(StandardCharsets.UTF_8), "style version " + version);
        } catch (Exception e) {
            return new StandInServer.Answer(500, "text/plain", new byte[0], "style templates unreadable: " + e);
        }
    }

    /**
     * overseas_json.json: the template document the SDK ships ({"version":..,"isRecode":..,"list":[..]}),
     * with the stand-in's templates added.
     */
    StandInServer.Answer styleList(StandInServer.Incoming in) {
        String doc = servedStyles();
        if (doc == null || doc.isEmpty()) {
            return new StandInServer.Answer(404, "application/json", new byte[0], "no style templates on the class path");
        }
        return StandInServer.Answer.json(200, doc, "style templates, " + doc.length() + " chars");
    }

    /**
     * The shipped document with the templates of {@link StyleTemplates} added, published as a
     * newer version than the shipped one (the SDK downloads only a newer version); null when the
     * shipped one is unknown.
     */
    private static String servedStyles() {
        String doc = shippedStyles;
        if (doc == null || doc.isEmpty()) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(doc);
            json.put("version", json.optLong("version") + 1);
            org.json.JSONArray added = StyleTemplates.items();
            for (int i = 0; i < added.length(); i++) {
                json.getJSONArray("list").put(added.get(i));
            }
            return json.toString();
        } catch (Exception e) {
            return doc;
        }
    }

    private static int parseInt(String s, int def) {
        try {
            return s.isEmpty() ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static int clamp(int v) {
        return Math.max(1, Math.min(v, 2048));
    }
}
