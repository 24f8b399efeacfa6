// Stands in for the LorraVio platform servers: the material centre ApiClient talks to.
package lorravio.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Types and items come from sc.json, files from sc/ (a role's "x.zip" is its folder "x/" zipped on
 * request, holding "x/..."), role motions from sc/motion/{sc_id}.json. File links are temporary:
 * {base}sc{path}?expires=&sign= with an HMAC the file request checks.
 */
class Materials {
    private static final int PAGE = 20;
    private final StandInServer s;
    private final byte[] secret = new byte[20];

    Materials(StandInServer s) {
        this.s = s;
        new SecureRandom().nextBytes(secret);
    }

    @SuppressWarnings("unchecked")
    Object handle(String op, StandInServer.Req r) throws IOException {
        Map<String, Object> sc = s.read("sc.json", Map.class);
        List<Map<String, Object>> items = (List<Map<String, Object>>) sc.get("items");
        switch (op) {
            case "type": {
                Object types = ((Map<String, Object>) sc.get("types")).get(r.get("lx_code"));
                return StandInServer.result(0, "成功", types == null ? new ArrayList<>() : types);
            }
            case "search": {
                List<Object> found = new ArrayList<>();
                for (Map<String, Object> item : items) {
                    boolean type = r.get("type_id").isEmpty() || item.get("lx_code").equals(r.get("type_id"));
                    for (Object code : (List<?>) item.get("sc_code")) {
                        type |= ((String) code).startsWith(r.get("type_id"));
                    }
                    if (type && (r.get("sc_code").isEmpty() || r.get("sc_code").equals(item.get("vip_code")))
                            && ((String) item.get("name")).contains(r.get("search"))) {
                        found.add(item);
                    }
                }
                int page = Math.max(1, r.get("page").matches("[0-9]+") ? Integer.parseInt(r.get("page")) : 1);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("total", found.size());
                data.put("start", (page - 1) * PAGE);
                data.put("page", page);
                data.put("pageCount", (found.size() + PAGE - 1) / PAGE);
                List<Object> list = new ArrayList<>();
                for (Object item : found.subList(Math.min(found.size(), (page - 1) * PAGE), Math.min(found.size(), page * PAGE))) {
                    list.add(answer((Map<String, Object>) item));
                }
                data.put("list", list);
                return StandInServer.result(0, "成功", data);
            }
            case "download":
                for (Map<String, Object> item : items) {
                    if (item.get("id").equals(r.get("sc_id"))) {
                        return StandInServer.result(0, "成功", link((String) item.get("path")));
                    }
                }
                return StandInServer.result(404, "素材不存在", null);
            case "role_motion":
                File motion = StandInServer.inside(new File(s.dir, "sc/motion"), r.get("sc_id") + ".json");
                return motion == null || !motion.isFile() ? StandInServer.result(404, "素材不存在")
                        : s.read("sc/motion/" + motion.getName(), Map.class);
            default:
                return null;
        }
    }

    /** A material file behind a valid temporary link; a folder asked for as ".zip" is zipped. */
    StandInServer.Reply file(String path, StandInServer.Req r) throws IOException {
        if (!r.get("expires").matches("[0-9]+") || Long.parseLong(r.get("expires")) < System.currentTimeMillis() / 1000
                || !sign(path, r.get("expires")).equals(r.get("sign"))) {
            return new StandInServer.Reply(403, "text/plain", "link expired or not signed".getBytes(StandardCharsets.UTF_8));
        }
        File root = new File(s.dir, "sc");
        File folder = path.endsWith(".zip") ? StandInServer.inside(root, path.substring(0, path.length() - 4)) : null;
        if (folder == null || !folder.isDirectory()) {
            return s.file(root, path);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, folder, folder.getName() + "/");
        }
        return new StandInServer.Reply(200, "application/zip", bytes.toByteArray());
    }

    private static void addToZip(ZipOutputStream zip, File folder, String prefix) throws IOException {
        zip.putNextEntry(new ZipEntry(prefix));
        zip.closeEntry();
        for (File f : folder.listFiles()) {
            if (f.isDirectory()) {
                addToZip(zip, f, prefix + f.getName() + "/");
            } else {
                zip.putNextEntry(new ZipEntry(prefix + f.getName()));
                Files.copy(f.toPath(), zip);
                zip.closeEntry();
            }
        }
    }

    /** An item as the app reads it; file_path is the picture (or the music itself) to show. */
    private Map<String, Object> answer(Map<String, Object> item) throws IOException {
        String path = (String) item.get("path");
        String thumb = item.containsKey("thumb") ? (String) item.get("thumb") : path;
        Map<String, Object> m = new LinkedHashMap<>();
        for (String key : new String[]{"id", "vip_code", "name", "lx_code", "sc_code", "create_time"}) {
            m.put(key, item.get(key));
        }
        m.put("file_path", link(thumb));
        m.put("file_path_kp", link(thumb));
        m.put("thumbnail_path", link(thumb));
        m.put("thumbnail_path_kp", link(thumb));
        File f = new File(s.dir, "sc" + path);
        File folder = new File(s.dir, "sc" + path.replaceAll("\\.zip$", ""));
        m.put("size", String.valueOf(f.isFile() ? f.length() : size(folder)));
        m.put("is_kp", "0");
        return m;
    }

    private static long size(File f) {
        long n = f.isFile() ? f.length() : 0;
        File[] children = f.listFiles();
        for (File c : children == null ? new File[0] : children) {
            n += size(c);
        }
        return n;
    }

    private String link(String path) {
        String expires = String.valueOf(System.currentTimeMillis() / 1000 + 3600);
        return s.base + "sc" + path + "?expires=" + expires + "&sign=" + sign(path, expires);
    }

    private String sign(String path, String expires) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            StringBuilder sb = new StringBuilder();
            for (byte b : mac.doFinal((path + "\n" + expires).getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
