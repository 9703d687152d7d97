package com.tencent.gamehelper.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import backend.GameServer;

import bili.Router;
import bili.TestBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login devices page lists the devices the server names (entries without a device are left out). */
@RunWith(RobolectricTestRunner.class)
public class LoginDeviceManagerActivityTest {
    private GameServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void listsTheLoginDevices() throws Exception {
        JSONArray devices = new JSONArray()
                .put(new JSONObject().put("device", "Pixel 8").put("loginTime", "2026-12-01").put("isThisDevice", true))
                .put(new JSONObject().put("device", "").put("loginTime", "2026-11-01"))
                .put(new JSONObject().put("device", "iPad").put("loginTime", "2026-10-01"));
        server.reply("/user/getlogindevicelog", 0, 0, "", devices);
        Router.open(app, "loginDeviceManagerPage");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginDeviceManagerActivity.class.getName(), intent.getComponent().getClassName());
        LoginDeviceManagerActivity activity = Robolectric.buildActivity(LoginDeviceManagerActivity.class, intent).setup().get();

        for (int i = 0; i < 400 && activity.adapter.getItemCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("登录设备（2）", activity.headerTitle.getText().toString());
        assertEquals("iPad", activity.adapter.getDevices().get(1).getDeviceName());
    }
}
