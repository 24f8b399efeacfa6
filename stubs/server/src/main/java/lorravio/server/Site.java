// Stands in for the LorraVio platform servers: the account/upload site ("do?" calls, captcha) and the update service.
package lorravio.server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

/**
 * Accounts live in accounts/{user_id}.json (password as SHA-256), movies in movies/{id}.json; the
 * operation is chosen by the action/start/op query keys. Uploads need a session (SSO_COOKIE) from login.
 */
class Site {
    /** 3x5 digit glyphs, row by row, for the captcha picture. */
    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
            "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};
    private final StandInServer s;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> captchas = new ConcurrentHashMap<>();
    private final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** SSO_COOKIE to user_id. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    Site(StandInServer s) {
        this.s = s;
    }

    Object handle(String path, StandInServer.Req r) throws IOException {
        if (path.equals("/verifyCode")) {
            return captcha(r.get("ck_ClientId"));
        }
        String op = r.get("action") + " " + r.get("start") + " " + r.get("op");
        switch (op.trim()) {
            case "api/public_all app_update_info": {
                Map<String, Map<String, Object>> all = s.read("update.json", Map.class);
                Map<String, Object> info = all.get(r.get("app_name"));
                if (info == null) {
                    return StandInServer.result(404, "应用不存在");
                }
                info = new LinkedHashMap<>(info);
                File apk = new File(s.dir, "files/" + info.remove("file"));
                info.put("app_size", String.valueOf(apk.length()));
                info.put("download_url", s.base + "files/" + s.dir.toPath().resolve("files").relativize(apk.toPath()).toString().replace('\\', '/'));
                return StandInServer.result(200, "ok", info);
            }
            case "api/public_all login":
                return login(r);
            case "api/public_all register_send_mobilecode": {
                String wanted = captchas.get(r.get("ck_ClientId"));
                if (wanted == null || !wanted.equalsIgnoreCase(r.get("valid_code"))) {
                    return StandInServer.result(924, "图形验证码错误");
                }
                captchas.remove(r.get("ck_ClientId"));
                if (!r.get("mobile").matches("1[0-9]{10}")) {
                    return StandInServer.result(412, "手机号码格式不对");
                }
                if (find("mobile", r.get("mobile")) != null) {
                    return StandInServer.result(412, "该手机号已注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(r.get("mobile"), code);
                s.log("SMS to " + r.get("mobile") + ": register code " + code);
                return StandInServer.result(200, "验证码已发送");
            }
            case "api/public_all register_direct_mobile": {
                String mobile = r.get("mobile");
                if (find("mobile", mobile) != null) {
                    return StandInServer.result(1001, "该手机号已注册");
                }
                if (!r.get("mobile_code").equals(smsCodes.get(mobile))) {
                    return StandInServer.result(1003, "短信验证码错误");
                }
                if (r.get("password").isEmpty()) {
                    return StandInServer.result(1004, "密码不能为空");
                }
                smsCodes.remove(mobile);
                Map<String, Object> account = new LinkedHashMap<>();
                String id = "u" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
                account.put("user_id", id);
                account.put("user_code", mobile);
                account.put("mobile", mobile);
                account.put("password", StandInServer.sha256(r.get("password")));
                s.write("accounts/" + id + ".json", account);
                s.log("registered " + id + " (" + mobile + ")");
                return StandInServer.result(200, "注册成功");
            }
        }
        String user = sessions.get(r.get("SSO_COOKIE"));
        if (user == null) {
            Map<String, Object> m = StandInServer.result(401, "登录失效，请重新登录");
            m.put("isError", true);
            return m;
        }
        switch (op.trim()) {
            case "mutipart_upload isFileUploaded_public": {
                Map<String, Object> m = s.uploads.begin(r.get("mainKey"), r.get("hashKey"), r.get("ext"));
                m.put("code", 200);
                return m;
            }
            case "mutipart_upload isChunkUploaded_public":
                return s.uploads.chunk(r.get("uploadId"), r.get("chunk"), r.get("type"));
            case "mutipart_upload multipartUpload_public":
                return s.uploads.recorded(r.get("mainKey"), r.get("chunk"));
            case "mutipart_upload completeMultipartUpload_public":
                return Uploads.flag(s.uploads.complete(r.get("mainKey"), r.get("chunks")) == null);
            case "wap/movie completeMultipartUpload_public": {
                if (s.uploads.complete(r.get("mainKey"), r.get("chunks")) == null) {
                    return StandInServer.result(500, "分片不完整");
                }
                String id = "v" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
                Map<String, Object> movie = saveMovie(id, r.get("file_name"), Uploads.clean(r.get("mainKey")), user);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("id", id);
                data.put("file_path", movie.get("file_path"));
                data.put("name", movie.get("name"));
                data.put("base_url", s.base + "files");
                return StandInServer.result(200, "ok", data);
            }
            case "wap/movie api file_upload":
                return storeCover(r);
            case "wap/movie api lorraVioSaveMovie": {
                File f = s.uploads.stored(r.get("file_path"));
                if (f == null || !f.isFile()) {
                    return StandInServer.result(404, "文件不存在");
                }
                Map<String, Object> movie = saveMovie(r.get("movie_id"), r.get("movie_name"), Uploads.clean(r.get("file_path")), user);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("movie_id", movie.get("id"));
                data.put("time", movie.get("time"));
                return StandInServer.result(200, "ok", data);
            }
        }
        Map<String, Object> movie = movie(r.get("movie_id").isEmpty() ? r.get("ref_id").isEmpty() ? r.get("id") : r.get("ref_id") : r.get("movie_id"));
        if (movie == null || !user.equals(movie.get("owner"))) {
            return StandInServer.result(op.endsWith("getLorraVioIsOkay") ? 907 : 404, "影片不存在");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        switch (op.trim()) {
            case "wap/movie api movie_nameedit":
                movie.put("name", r.get("name"));
                break;
            case "wap/movie api getLorraVioIsOkay":
                data.put("play_url", playUrl(movie));
                return StandInServer.result(200, "ok", data);
            case "wap/movie api movie_publish":
            case "api/api api share":
                movie.put("published", "1");
                break;
            case "wap/movie api checkPublishStatus":
                if (!"1".equals(movie.get("published"))) {
                    return StandInServer.result(904, "影片尚未发布");
                }
                data.put("url", playUrl(movie));
                data.put("pv_pwd", "");
                return StandInServer.result(200, "ok", data);
            default:
                return null;
        }
        s.write("movies/" + movie.get("id") + ".json", movie);
        s.log(op.trim() + " " + movie.get("id"));
        if (op.endsWith("share")) {
            data.put("code", "200");
            data.put("play_url", playUrl(movie));
            data.put("file_path", movie.get("file_path"));
            data.put("share_name", movie.get("name"));
            data.put("resource_id", movie.get("id"));
            data.put("share_id", r.get("share_id"));
            data.put("share_type", r.get("share_type"));
            data.put("show_status", r.get("show_status"));
            data.put("owner_id", user);
        }
        return StandInServer.result(200, "ok", data);
    }

    /** The platform account whose user code, mobile or e-mail is name and whose password matches, or null. */
    Map<String, Object> account(String name, String password) throws IOException {
        for (String key : new String[]{"user_code", "mobile", "email"}) {
            Map<String, Object> a = find(key, name);
            if (a != null) {
                return StandInServer.sha256(password).equals(a.get("password")) ? a : null;
            }
        }
        return null;
    }

    /** A cover (multipart part "file"/"image") stored under /asset/sc/cover/. */
    Object storeCover(StandInServer.Req r) throws IOException {
        byte[] image = r.parts.containsKey("image") ? r.parts.get("image") : r.parts.get("file");
        if (image == null) {
            return StandInServer.result(400, "没有封面文件");
        }
        String name = r.fileNames.containsKey("image") ? r.fileNames.get("image") : "cover.jpg";
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')).replaceAll("[^.a-zA-Z0-9]", "") : ".jpg";
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        String path = "/asset/sc/cover/" + id + ext;
        File f = s.uploads.stored(path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), image);
        s.log("stored cover " + path + " for " + r.get("type_id"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", id);
        data.put("file_path", path);
        data.put("name", name);
        data.put("base_url", s.base + "files");
        return StandInServer.result(200, "ok", data);
    }

    private Object login(StandInServer.Req r) throws IOException {
        Map<String, Object> account = account(r.get("user_name"), r.get("password"));
        if (account == null) {
            return StandInServer.result(400, "账号或密码错误");
        }
        String sso = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sso, (String) account.get("user_id"));
        Map<String, Object> ssoInfo = new LinkedHashMap<>();
        ssoInfo.put("SESSIONID_COOKIE_NAME", UUID.randomUUID().toString().replace("-", ""));
        ssoInfo.put("SSO_COOKIE", sso);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("user_id", account.get("user_id"));
        data.put("user_code", account.get("user_code"));
        data.put("head_url", "");
        data.put("is_first_login", "0");
        data.put("sso_info", ssoInfo);
        s.log("site: " + account.get("user_id") + " logged in");
        return StandInServer.result(200, "ok", data);
    }

    private Map<String, Object> find(String key, String value) throws IOException {
        File[] files = new File(s.dir, "accounts").listFiles();
        for (File f : files == null ? new File[0] : files) {
            Map<String, Object> a = s.read("accounts/" + f.getName(), Map.class);
            if (!value.isEmpty() && value.equals(a.get(key))) {
                return a;
            }
        }
        return null;
    }

    private Map<String, Object> saveMovie(String id, String name, String path, String owner) throws IOException {
        Map<String, Object> movie = new LinkedHashMap<>();
        movie.put("id", id);
        movie.put("name", name);
        movie.put("file_path", path);
        movie.put("owner", owner);
        movie.put("time", String.valueOf(System.currentTimeMillis()));
        movie.put("published", "0");
        s.write("movies/" + id.replaceAll("[^A-Za-z0-9_-]", "") + ".json", movie);
        s.log("saved movie " + id + " (" + path + ")");
        return movie;
    }

    private Map<String, Object> movie(String id) throws IOException {
        return id.matches("[A-Za-z0-9_-]+") ? s.read("movies/" + id + ".json", Map.class) : null;
    }

    private String playUrl(Map<String, Object> movie) {
        return s.base + "files" + movie.get("file_path");
    }

    /** A 4-digit captcha for this client, drawn as a PNG and written to the log. */
    private StandInServer.Reply captcha(String client) throws IOException {
        String code = String.format("%04d", random.nextInt(10000));
        captchas.put(client, code);
        s.log("captcha for client " + client + ": " + code);
        int scale = 6;
        BufferedImage img = new BufferedImage((4 * 4 + 1) * scale, 7 * scale, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                String glyph = DIGITS[code.charAt(Math.min(3, x / scale / 4)) - '0'];
                int gx = x / scale % 4 - 1, gy = y / scale - 1;
                boolean ink = gx >= 0 && gx < 3 && gy >= 0 && gy < 5 && glyph.charAt(gy * 3 + gx) == '1';
                img.setRGB(x, y, ink ? 0x203060 : 0xF0F0E0);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new StandInServer.Reply(200, "image/png", out.toByteArray());
    }
}
