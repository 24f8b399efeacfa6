/*
 * Builds a JavaMail session from the host, port and login in a MultiMailSenderInfo, then composes
 * one HTML message with a single To address and optional copies and sends it in the same call.
 * Success or failure comes back as a boolean, except for errors that are not a MessagingException.
 */
package com.lorravio.omsdk.utils.email;

import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends an HTML mail over SMTP (JavaMail). Blocks until the server answers, so callers run it on
 * a worker thread.
 */
public class MultiMailsender {

    /**
     * Sends to the to-address with every address in ccs as a copy. Returns false when building
     * or sending the message fails.
     */
    public static boolean sendMailtoMultiCC(MultiMailSenderInfo info) {
        Properties props = new Properties();
        // Host and port must be non-null: Properties is a Hashtable and rejects a null value with
        // NullPointerException, which is thrown before the try and is not caught.
        props.put("mail.smtp.host", info.mailServerHost);
        props.put("mail.smtp.port", info.mailServerPort);
        // With auth off the session gets no Authenticator, so userName and password are never
        // used.
        props.put("mail.smtp.auth", info.validate ? "true" : "false");
        final String userName = info.userName;
        final String password = info.password;
        // Session.getInstance builds a new session on every call, so each send uses these
        // properties rather than a shared default session.
        Session session = Session.getInstance(props, !info.validate ? null : new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(userName, password);
            }
        });
        try {
            Message message = new MimeMessage(session);
            // A malformed address makes InternetAddress throw AddressException, a
            // MessagingException, so the method returns false.
            message.setFrom(new InternetAddress(info.fromAddress));
            message.setRecipient(Message.RecipientType.TO, new InternetAddress(info.toAddress));
            // A null ccs adds no CC header; otherwise each entry becomes its own address.
            if (info.ccs != null) {
                Address[] ccs = new Address[info.ccs.length];
                for (int i = 0; i < ccs.length; i++) ccs[i] = new InternetAddress(info.ccs[i]);
                message.setRecipients(Message.RecipientType.CC, ccs);
            }
            message.setSubject(info.subject);
            message.setSentDate(new Date());
            message.setContent(info.content, "text/html;charset=utf-8");
            // Connects, authenticates if enabled, sends and closes; a refusal by the server
            // surfaces as a MessagingException.
            Transport.send(message);
            return true;
        } catch (MessagingException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Settings holder; the outer class reads its private fields directly, as a nested class
     * allows.
     */
    public static class MultiMailSenderInfo {
        private String mailServerHost;
        /**
         * Used unless setMailServerPort overrides it.
         */
        private String mailServerPort = "25";
        private boolean validate;
        private String userName;
        private String password;
        private String fromAddress;
        private String toAddress;
        private String subject;
        private String content;
        private String[] receivers;
        private String[] ccs;

        public void setMailServerHost(String mailServerHost) { this.mailServerHost = mailServerHost; }
        public void setMailServerPort(String mailServerPort) { this.mailServerPort = mailServerPort; }
        public void setValidate(boolean validate) { this.validate = validate; }
        public void setUserName(String userName) { this.userName = userName; }
        public void setPassword(String password) { this.password = password; }
        public void setFromAddress(String fromAddress) { this.fromAddress = fromAddress; }
        public void setToAddress(String toAddress) { this.toAddress = toAddress; }
        public void setSubject(String subject) { this.subject = subject; }
        public void setContent(String content) { this.content = content; }
        public void setReceivers(String[] receivers) { this.receivers = receivers; }
        public void setCcs(String[] ccs) { this.ccs = ccs; }
    }
}
