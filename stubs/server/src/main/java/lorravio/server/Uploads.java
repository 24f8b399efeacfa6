// Stands in for the LorraVio platform servers: the chunked (OSS-style multipart) upload the stations and the account site share.
package lorravio.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * An upload is keyed by its target path (folder + file hash + extension), so a resumed upload finds its
 * parts again. Parts (1-based) go by PUT to {base}oss{path}?partNumber=&uploadId= with the date and
 * signature the chunk check handed out; completing joins parts 1..chunks into files{path}.
 */
class Uploads {
    private final StandInServer s;
    private final byte[] secret = new byte[20];

    Uploads(StandInServer s) {
        this.s = s;
        new SecureRandom().nextBytes(secret);
    }

    /** Answer of isFileUploaded: where the file goes, its upload id and the PUT host. */
    Map<String, Object> begin(String folder, String hash, String ext) throws IOException {
        String path = clean(folder + "/" + hash + "." + ext);
        Map<String, Object> m = new LinkedHashMap<>();
        boolean done = path != null && stored(path) != null && stored(path).isFile();
        m.put("isUploaded", done);
        m.put("isError", path == null);
        m.put("filePath", path);
        m.put("uploadId", path == null ? "" : id(path));
        m.put("host", s.base + "oss" + path);
        if (path != null && !done) {
            File up = new File(s.dir, "uploads/" + id(path));
            up.mkdirs();
            Files.write(new File(up, "path").toPath(), path.getBytes(StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Answer of isChunkUploaded: whether the part is here, else the date and signature for its PUT. */
    Map<String, Object> chunk(String uploadId, String part, String type) {
        Map<String, Object> m = new LinkedHashMap<>();
        File up = new File(s.dir, "uploads/" + uploadId.replaceAll("[^0-9a-f]", ""));
        m.put("isError", !new File(up, "path").isFile() || !part.matches("[1-9][0-9]*"));
        m.put("isUploaded", new File(up, part).isFile());
        SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        String date = f.format(new Date());
        m.put("date", date);
        m.put("authorization", sign(uploadId, part, type, date));
        return m;
    }

    /** The PUT of one part; refused (403) when its signature is not the one handed out. */
    StandInServer.Reply put(String path, StandInServer.Req r) throws IOException {
        String uploadId = r.get("uploadId").replaceAll("[^0-9a-f]", "");
        String part = r.get("partNumber");
        File up = new File(s.dir, "uploads/" + uploadId);
        File pathFile = new File(up, "path");
        if (!pathFile.isFile() || !part.matches("[1-9][0-9]*")
                || !new String(Files.readAllBytes(pathFile.toPath()), StandardCharsets.UTF_8).equals(path)) {
            return new StandInServer.Reply(404, "text/plain", "NoSuchUpload".getBytes(StandardCharsets.UTF_8));
        }
        String date = r.header("x-oss-date");
        if (date == null || !sign(uploadId, part, r.header("Content-Type"), date).equals(r.header("Authorization"))) {
            s.log("refused part " + part + " of " + path + ": signature does not match");
            return new StandInServer.Reply(403, "text/plain", "SignatureDoesNotMatch".getBytes(StandardCharsets.UTF_8));
        }
        File tmp = new File(up, part + ".tmp");
        Files.write(tmp.toPath(), r.body);
        Files.move(tmp.toPath(), new File(up, part).toPath(), StandardCopyOption.REPLACE_EXISTING);
        return new StandInServer.Reply(200, "text/plain", ("part " + part + " " + r.body.length + " bytes").getBytes(StandardCharsets.UTF_8));
    }

    /** Answer of multipartUpload: the part (0-based index as the app reports it) must be here. */
    Map<String, Object> recorded(String path, String index) {
        path = clean(path);
        boolean ok = path != null && index.matches("[0-9]+")
                && new File(s.dir, "uploads/" + id(path) + "/" + (Integer.parseInt(index) + 1)).isFile();
        return flag(!ok);
    }

    /** Joins parts 1..chunks into the stored file; null when a part is missing. */
    File complete(String path, String chunks) throws IOException {
        path = clean(path);
        if (path == null || !chunks.matches("[0-9]+")) {
            return null;
        }
        File target = stored(path);
        File up = new File(s.dir, "uploads/" + id(path));
        int n = Integer.parseInt(chunks);
        if (target.isFile() && !up.isDirectory()) {
            return target;
        }
        for (int i = 1; i <= n; i++) {
            if (!new File(up, String.valueOf(i)).isFile()) {
                return null;
            }
        }
        target.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(target)) {
            for (int i = 1; i <= n; i++) {
                Files.copy(new File(up, String.valueOf(i)).toPath(), out);
            }
        }
        for (File f : up.listFiles()) {
            f.delete();
        }
        up.delete();
        s.log("assembled " + path + " from " + n + " parts, " + target.length() + " bytes");
        return target;
    }

    /** A file the server holds under files/, or null when the path leaves it. */
    File stored(String path) throws IOException {
        return StandInServer.inside(new File(s.dir, "files"), path);
    }

    static Map<String, Object> flag(boolean error) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("isError", error);
        m.put("isUploaded", !error);
        return m;
    }

    /** "/"-rooted path without "." or ".." steps, or null. */
    static String clean(String path) {
        String p = ("/" + path).replaceAll("/+", "/");
        return p.matches(".*/\\.\\.?(/.*)?") || p.endsWith("/") ? null : p;
    }

    private static String id(String path) {
        return StandInServer.sha256(path).substring(0, 24);
    }

    private String sign(String uploadId, String part, String type, String date) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            byte[] sig = mac.doFinal(("PUT\n" + type + "\n" + date + "\n" + uploadId + "\n" + part).getBytes(StandardCharsets.UTF_8));
            return "OSS lorravio:" + Base64.getEncoder().encodeToString(sig);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
