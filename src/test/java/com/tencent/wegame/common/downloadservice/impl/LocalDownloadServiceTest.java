package com.tencent.wegame.common.downloadservice.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Service;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The local download service starts, binds, and takes a cancel request for a task it does not run. */
@RunWith(RobolectricTestRunner.class)
public class LocalDownloadServiceTest {
    @Test
    public void itBindsAndIgnoresACancelOfAnUnknownTask() {
        ServiceController<LocalDownloadService> controller = Robolectric.buildService(LocalDownloadService.class).create();
        LocalDownloadService service = controller.get();

        assertTrue(service.onBind(new Intent()) instanceof LocalDownloadService.LocalBinder);
        int result = service.onStartCommand(new Intent().putExtra("task_2_cancel", "unknown"), 0, 1);
        assertEquals(Service.START_NOT_STICKY, result);
    }
}
