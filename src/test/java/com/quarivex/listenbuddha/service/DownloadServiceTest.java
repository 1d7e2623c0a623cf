/*
 * Tests DownloadService's queue and failure handling by calling onStartCommand directly with
 * intents that carry a book and one chapter. One test reads the private download queue by
 * reflection to show that a repeated request adds nothing. Another shows that a start with no
 * intent makes the service stop itself. The third counts the failure broadcasts for one chapter
 * and then checks that no file for it is left on disk.
 */
package com.quarivex.listenbuddha.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import app.files.FileCacheManager;
import app.model.LocalizedItem;
import app.model.Track;
import bookserver.TestBookServer;
import download.ChapterDownloadTask;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private final LocalizedItem book = new LocalizedItem(1, "心经", "心經", "Heart Sutra", "心经", "", "", "");

    @Before
    public void setUp() {
        TestBookServer.start();
    }

    private Intent chapter(int id) {
        // Book id 1 and the given chapter id are what the assertions look for later: in the queued
        // task, in the broadcast extra and in file names such as 101.mp3 and 1_999.mp3.
        return new Intent().putExtra("Intent_Key_BookBean", book).putExtra("Intent_Key_ChapterBean", new Track(id, 1, "c" + id, "", 0));
    }

    @Test
    public void aTaskAlreadyQueuedIsNotQueuedAgain() throws Exception {
        DownloadService service = Robolectric.buildService(DownloadService.class).get(); // loop not started
        service.onStartCommand(chapter(101), 0, 1);
        service.onStartCommand(chapter(101), 0, 2);
        // Since the service was only built and never created, nothing has taken tasks off this
        // private list, so it shows exactly what the two calls queued.
        Field queue = DownloadService.class.getDeclaredField("downloadQueue");
        queue.setAccessible(true);
        List<?> tasks = (List<?>) queue.get(service);
        assertEquals(2, tasks.size()); // the mp3 and the text, once each
        assertEquals(new ChapterDownloadTask(1, 101, "101.mp3", 9), tasks.get(0));
    }

    @Test
    public void aRestartWithoutIntentStopsTheService() {
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class).create();
        // The null intent carries no chapter, so there is nothing to queue; the shadow records
        // whether the service called stopSelf.
        controller.get().onStartCommand(null, Service.START_FLAG_RETRY, 1);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        controller.destroy();
    }

    @Test
    public void aFailedDownloadIsQueuedAgainThenDropped() throws Exception {
        // A one-element array lets the anonymous receiver increase a count that the test thread
        // then reads.
        int[] failures = new int[1];
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getIntExtra("ChapterID", -1) == 999) failures[0]++;
            }
        }, new IntentFilter("com.quarivex.listenbuddha.Action_Download_Failed"));
        ServiceController<DownloadService> controller = Robolectric.buildService(DownloadService.class, chapter(999)).create().startCommand(0, 1);
        com.quarivex.listenbuddha.Waits.until("three tries", () -> failures[0] == 3);
        // After the third failure the test waits longer and drains the main looper, so a fourth
        // attempt would have had time to broadcast and be counted before the exact check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, failures[0]);
        // Neither the finished file in the book folder nor the cache file named by book and
        // chapter may remain once the task is dropped.
        assertFalse(new File(FileCacheManager.getInstance().getBookPath(1), "999.mp3").exists());
        assertFalse(new File(FileCacheManager.getInstance().getCacheDir(), "1_999.mp3").exists());
        controller.destroy();
    }
}
