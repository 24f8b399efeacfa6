// Stands in for the LorraVio platform servers: the mail server feedback and complaints are sent to (SMTP).
package lorravio.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Takes mails over plain SMTP on 127.0.0.1 and stores each one, envelope first, as mails/{time}-{n}.eml. */
class SmtpReceiver implements Runnable {
    private final ServerSocket socket;
    private final File folder;
    private final StandInServer s;
    private int count;

    SmtpReceiver(int port, File folder, StandInServer s) throws IOException {
        this.socket = new ServerSocket(port, 16, InetAddress.getByName("127.0.0.1"));
        this.folder = folder;
        this.s = s;
        Thread t = new Thread(this, "smtp-stand-in");
        t.setDaemon(true);
        t.start();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket c = socket.accept()) {
                session(new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)),
                        new PrintWriter(c.getOutputStream(), true));
            } catch (IOException ignored) {
            }
        }
    }

    private void session(BufferedReader in, PrintWriter out) throws IOException {
        reply(out, "220 127.0.0.1 LorraVio stand-in SMTP");
        List<String> envelope = new ArrayList<>();
        for (String line; (line = in.readLine()) != null; ) {
            String cmd = line.toUpperCase();
            if (cmd.startsWith("EHLO") || cmd.startsWith("HELO")) {
                reply(out, "250 127.0.0.1");
            } else if (cmd.startsWith("MAIL FROM:") || cmd.startsWith("RCPT TO:")) {
                envelope.add(line);
                reply(out, "250 OK");
            } else if (cmd.equals("DATA")) {
                reply(out, "354 end with <CRLF>.<CRLF>");
                StringBuilder mail = new StringBuilder();
                for (String l : envelope) {
                    mail.append("X-Envelope: ").append(l).append("\r\n");
                }
                // If the stream ends before the lone "." arrives, that also ends the data and the
                // partial mail is still stored, whereas standard SMTP aborts such a transaction.
                for (String l; (l = in.readLine()) != null && !l.equals("."); ) {
                    mail.append(l.startsWith(".") ? l.substring(1) : l).append("\r\n");
                }
                folder.mkdirs();
                File f = new File(folder, System.currentTimeMillis() + "-" + (++count) + ".eml");
                Files.write(f.toPath(), mail.toString().getBytes(StandardCharsets.UTF_8));
                s.log("stored mail " + f.getName());
                envelope.clear();
                reply(out, "250 stored");
            } else if (cmd.equals("RSET")) {
                envelope.clear();
                reply(out, "250 OK");
            } else if (cmd.equals("QUIT")) {
                reply(out, "221 bye");
                return;
            } else if (cmd.equals("NOOP")) {
                reply(out, "250 OK");
            } else {
                reply(out, "502 not implemented");
            }
        }
    }

    private static void reply(PrintWriter out, String line) {
        out.print(line + "\r\n");
        out.flush();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }
}
