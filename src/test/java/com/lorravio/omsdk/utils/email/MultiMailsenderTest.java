package com.lorravio.omsdk.utils.email;

import static org.junit.Assert.*;

import com.lorravio.omsdk.net.BaseUrlManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import lorravio.server.StandInServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiMailsenderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A feedback mail, set up as FeedBackFragment sets it up, arrives at the mail server. */
    @Test
    public void feedbackMailArrives() throws Exception {
        File data = tmp.newFolder();
        try (StandInServer server = StandInServer.start(data)) {
            MultiMailsender.MultiMailSenderInfo info = new MultiMailsender.MultiMailSenderInfo();
            info.setMailServerHost(BaseUrlManager.MAIL_HOST);
            info.setMailServerPort(BaseUrlManager.MAIL_PORT);
            info.setValidate(true);
            info.setUserName("feedback@mail.example");
            info.setPassword("YOUR_MAIL_PASSWORD");
            info.setFromAddress("feedback@mail.example");
            info.setToAddress("feedback@mail.example");
            info.setSubject("lorraVio - android 建议 意见反馈");
            info.setContent("片头的字幕显示不全<br> versionCode:  1");
            info.setCcs(new String[]{"feedback@mail.example"});
            assertTrue(MultiMailsender.sendMailtoMultiCC(info));

            File[] mails = new File(data, "mails").listFiles();
            assertEquals(1, mails.length);
            MimeMessage mail = new MimeMessage(Session.getInstance(new Properties()), new FileInputStream(mails[0]));
            assertEquals("lorraVio - android 建议 意见反馈", mail.getSubject());
            assertTrue(String.valueOf(mail.getContent()).contains("片头的字幕显示不全"));
        }
    }
}
