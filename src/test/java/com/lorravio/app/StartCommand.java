package com.lorravio.app;

import android.app.Activity;
import android.content.Intent;

import java.io.File;

import lorravio.server.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the stand-in server (data in target/server-data) and the program
 * to its home screen, then opens -Dstart.activity with -Dstart.extras (key=value, key:int=1,
 * key:long=1, key:bool=true; comma-separated), and saves target/NAME.png of the screen it ends on.
 * -Dstart.photos=N first puts N generated photos in the media store. Not part of the test suite (run
 * with -Dtest).
 */
@RunWith(RobolectricTestRunner.class)
public class StartCommand {
    @Test
    public void start() throws Exception {
        TestMedia.install();
        TestMedia.photos(Integer.getInteger("start.photos", 0));
        try (StandInServer server = StandInServer.start(new File("target/server-data"))) {
            start(AppStart.home());
        }
    }

    private static void start(Activity a) throws Exception {
        String name = System.getProperty("start.activity", "");
        if (!name.isEmpty()) {
            Intent intent = new Intent().setClassName(a, name);
            for (String extra : System.getProperty("start.extras", "").split(",")) {
                if (extra.isEmpty()) continue;
                String key = extra.substring(0, extra.indexOf('=')), value = extra.substring(extra.indexOf('=') + 1);
                if (key.endsWith(":int")) intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value));
                else if (key.endsWith(":long")) intent.putExtra(key.substring(0, key.length() - 5), Long.parseLong(value));
                else if (key.endsWith(":bool")) intent.putExtra(key.substring(0, key.length() - 5), Boolean.parseBoolean(value));
                else intent.putExtra(key, value);
            }
            a = AppStart.open(intent);
        }
        String shot = AppStart.shot(a, a.getClass().getSimpleName()).getPath();
        System.out.println("START: " + a.getClass().getName() + " -> " + shot);
    }
}
