// Stands in for the LorraVio platform servers: the radio-station platform (search, station info, complaints, station interfaces).
package lorravio.server;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stations come from stations.json; each one's interfaces point at {base}station/{sid}/api?op=...,
 * where a station takes logins (platform accounts), column trees, chunked uploads, covers and contributions.
 */
class Platform {
    private static final List<String> OPS = Arrays.asList("login", "getColumnTree", "isFileUploaded", "isChunkUploaded",
            "multipartUpload", "completeMultipartUpload", "contribute", "videoIconUploadUrl");
    private final StandInServer s;
    /** Station login token to "user_id@sid". */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    Platform(StandInServer s) {
        this.s = s;
    }

    Object handle(String op, StandInServer.Req r) throws IOException {
        switch (op) {
            case "list": {
                List<Object> found = new ArrayList<>();
                String keyword = r.get("keyword").trim().toLowerCase();
                for (Map<String, Object> st : stations()) {
                    if ((st.get("name") + " " + st.get("provider") + " " + st.get("intro")).toLowerCase().contains(keyword)) {
                        found.add(answer(st));
                    }
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("item_count", found.size());
                data.put("item", found);
                return StandInServer.result(200, "ok", data);
            }
            case "get": {
                Map<String, Object> st = station(r.get("sid"));
                return st == null ? StandInServer.result(404, "电台不存在") : StandInServer.result(200, "ok", answer(st));
            }
            case "getJubaoTypeList": {
                Map<String, Object> types = s.read("jubao_types.json", Map.class);
                Object type = types.get(r.get("platformCode"));
                return type == null ? StandInServer.result(404, "平台不存在") : StandInServer.result(200, "ok", type);
            }
            case "addJubao": {
                Map<String, Object> types = s.read("jubao_types.json", Map.class);
                boolean known = false;
                for (Object t : types.values()) {
                    known |= r.get("jubao_type_id").equals(((Map<?, ?>) t).get("jubao_type_id"));
                }
                if (!known) {
                    return StandInServer.result(400, "举报类型不存在");
                }
                String name = "complaints/" + System.currentTimeMillis() + "-" + UUID.randomUUID().toString().substring(0, 8) + ".json";
                s.write(name, r.q);
                s.log("stored complaint " + name);
                return StandInServer.result(200, "举报成功");
            }
            default:
                return null;
        }
    }

    /** The interfaces of one station (query "op" names the interface). */
    Object stationApi(String sid, StandInServer.Req r) throws IOException {
        if (station(sid) == null) {
            return null;
        }
        String op = r.get("op");
        if (op.equals("login")) {
            Map<String, Object> account = s.site.account(r.get("user_code"), r.get("user_pwd"));
            if (account == null) {
                return StandInServer.result(400, "用户名或密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, account.get("user_id") + "@" + sid);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user_id", account.get("user_id"));
            data.put("user_code", account.get("user_code"));
            data.put("head_url", "");
            data.put("is_first_login", "0");
            data.put("token", token);
            s.log("station " + sid + ": " + account.get("user_id") + " logged in");
            return StandInServer.result(200, "ok", data);
        }
        String user = tokens.get(r.get("token"));
        boolean valid = user != null && user.endsWith("@" + sid);
        switch (op) {
            case "getColumnTree": {
                if (!valid || !user.equals(r.get("user_id") + "@" + sid)) {
                    return StandInServer.result(401, "登录过期，请重新登录");
                }
                Map<String, Object> m = StandInServer.result(200, "ok", station(sid).get("columns"));
                m.put("redirectUrl", s.base + "files/" + station(sid).get("app_web") + "?sid=" + sid);
                return m;
            }
            case "isFileUploaded":
                return valid ? s.uploads.begin(r.get("mainKey"), r.get("hashKey"), r.get("ext")) : Uploads.flag(true);
            case "isChunkUploaded":
                return valid ? s.uploads.chunk(r.get("uploadId"), r.get("chunk"), r.get("type")) : Uploads.flag(true);
            case "multipartUpload":
                return valid ? s.uploads.recorded(r.get("mainKey"), r.get("chunk")) : Uploads.flag(true);
            case "completeMultipartUpload":
                return Uploads.flag(!valid || s.uploads.complete(r.get("mainKey"), r.get("chunks")) == null);
            case "videoIconUploadUrl":
                return valid ? s.site.storeCover(r) : StandInServer.result(401, "登录过期，请重新登录");
            case "contribute": {
                if (!valid) {
                    return StandInServer.result(401, "登录过期，请重新登录");
                }
                File movie = s.uploads.stored(r.get("file_path"));
                if (movie == null || !movie.isFile()) {
                    return StandInServer.result(404, "投稿文件不存在");
                }
                Map<String, String> c = new LinkedHashMap<>(r.q);
                c.remove("token");
                c.put("user_id", user.substring(0, user.indexOf('@')));
                s.write("contributions/" + sid + "/" + System.currentTimeMillis() + ".json", c);
                s.log("station " + sid + ": contribution " + r.get("movie_name") + " (" + r.get("file_path") + ")");
                return StandInServer.result(200, "投稿成功");
            }
            default:
                return null;
        }
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> stations() throws IOException {
        return s.read("stations.json", List.class);
    }

    private Map<String, Object> station(String sid) throws IOException {
        for (Map<String, Object> st : stations()) {
            if (st.get("sid").equals(sid)) {
                return st;
            }
        }
        return null;
    }

    /** A station as the app reads it: absolute logo and page URLs, interfaces pointing back here. */
    private Map<String, Object> answer(Map<String, Object> seed) {
        Map<String, Object> st = new LinkedHashMap<>(seed);
        st.remove("columns");
        st.put("isSj", st.get("is_sj"));
        st.put("logo", s.base + "files/" + st.get("logo"));
        st.put("app_web", s.base + "files/" + st.get("app_web"));
        List<String> urls = new ArrayList<>();
        for (Object u : (List<?>) st.get("url")) {
            urls.add(s.base + "files/" + u);
        }
        st.put("url", urls);
        List<Object> interfaces = new ArrayList<>();
        for (String op : OPS) {
            Map<String, Object> i = new LinkedHashMap<>();
            i.put("api_code", op);
            i.put("api_uri", s.base + "station/" + seed.get("sid") + "/api?op=" + op);
            i.put("sid", seed.get("sid"));
            interfaces.add(i);
        }
        st.put("interfaces", interfaces);
        return st;
    }
}
