package com.lorravio.app.net;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorravio.app.net.bean.BaseBean;
import com.lorravio.app.net.bean.ComplaintsReportTypeBean;
import com.lorravio.app.net.bean.GetComplaintsReportTypeBean;
import com.lorravio.omsdk.db.model.RadioStationModel;
import com.lorravio.omsdk.net.BaseUrlManager;
import com.lorravio.omsdk.net.beans.RadioStationApiRespBean;
import com.lorravio.omsdk.net.interfaces.NetTaskCallBack;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import lorravio.server.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ApiManager's calls, made as the presenters make them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StandInServerApiTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private File data;
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        data = tmp.newFolder();
        server = StandInServer.start(data);
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** The search of FavoritePresenterImpl finds the seeded station, whose interfaces lead back to the server. */
    @Test
    public void stationSearchFindsTheSeededStation() throws Exception {
        RadioStationApiRespBean resp = (RadioStationApiRespBean) call(cb -> ApiManager.getInstance().queryRadioStation("电台", "2", cb));
        assertEquals(200, resp.code);
        List<RadioStationModel> stations = resp.toRadioStationList();
        assertEquals(1, stations.size());
        assertEquals("s1001", stations.get(0).getId());
        assertTrue(stations.get(0).getInterfaceMap().get("login").startsWith(BaseUrlManager.SERVER));
    }

    /** ComplaintsReportFragment loads the report type, then files the complaint under it; the server keeps it. */
    @Test
    public void complaintIsStored() throws Exception {
        ComplaintsReportTypeBean type = ((GetComplaintsReportTypeBean) call(cb -> ApiManager.getInstance().getPlatformConfig(cb))).getData();
        BaseBean answer = (BaseBean) call(cb -> ApiManager.getInstance().reportComplaint("13800000000", "盗用了我的影片",
                type.getJubao_type(), type.getJubao_type_id(), cb));
        assertEquals(200, answer.getCode());
        File[] stored = new File(data, "complaints").listFiles();
        assertEquals(1, stored.length);
        assertTrue(new String(Files.readAllBytes(stored[0].toPath()), "UTF-8").contains("盗用了我的影片"));
    }

    interface Call {
        void run(NetTaskCallBack cb);
    }

    /** Runs one ApiManager call and idles the main looper until its callback has the answer. */
    private static Object call(Call call) throws Exception {
        final Object[] result = new Object[1];
        final boolean[] done = {false};
        call.run(new NetTaskCallBack() {
            @Override
            public void onPre() {
            }

            @Override
            public void onDone(Object o, Throwable e) {
                result[0] = e != null ? e : o;
                done[0] = true;
            }
        });
        for (long end = System.currentTimeMillis() + 20000; !done[0]; Thread.sleep(5)) {
            assertTrue("no answer", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result[0];
    }
}
