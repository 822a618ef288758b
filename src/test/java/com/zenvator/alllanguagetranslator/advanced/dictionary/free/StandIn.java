package com.zenvator.alllanguagetranslator.advanced.dictionary.free;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.speech.RecognizerIntent;

import com.squareup.picasso.PicassoProvider;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import translatestub.TranslateServer;

/**
 * What the device and the network give the screens here, as a test rule: the translate stand-in
 * from stubs/ on 127.0.0.1 with the app's settings pointed at it, Picasso's provider, which a
 * device starts, and a speech recognizer where a test registers one.
 */
final class StandIn extends ExternalResource {

    TranslateServer server;

    @Override
    protected void before() throws IOException {
        Robolectric.setupContentProvider(PicassoProvider.class,
                "com.zenvator.alllanguagetranslator.advanced.dictionary.free.com.squareup.picasso");
        server = new TranslateServer(0, Paths.get("stubs/translate-server/glossary.tsv"));
        System.setProperty("translator.url", "http://127.0.0.1:" + server.port() + "/m");
        System.setProperty("translator.markers.url", "http://127.0.0.1:" + server.port() + "/markers");
    }

    @Override
    protected void after() {
        server.stop();
        System.clearProperty("translator.url");
        System.clearProperty("translator.markers.url");
    }

    static void addSpeechRecognizer(PackageManager packageManager) {
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "speech.recognizer";
        recognizer.activityInfo.name = "Recognizer";
        shadowOf(packageManager).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
    }

    /** Waits for the AsyncTasks queued so far, then runs their results on the main thread. */
    static void drainTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(20, SECONDS));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(50, MILLISECONDS);
            Thread.sleep(10);
        }
    }
}
