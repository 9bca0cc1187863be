package com.fendatra.ramcomp;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import java.net.ServerSocket;

import org.robolectric.shadows.ShadowDialog;

/** Points the app at the web service stand-in in stubs/, started once unless -Dramcomp.service names one. */
final class ServiceStandIn {
    static {
        // Runs once per JVM, when the class loads. A preset property means some server is already
        // named, so none is started.
        if (System.getProperty("ramcomp.service") == null) {
            try {
                // Port 0 asks the OS for a free port. It is closed again only so the server can
                // bind that number.
                ServerSocket free = new ServerSocket(0);
                int port = free.getLocalPort();
                free.close();
                ramws.RamWS.main(new String[]{String.valueOf(port)});
                System.setProperty("ramcomp.service", "http://127.0.0.1:" + port + "/RamWS.asmx");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Empty on purpose. Calling it forces the static block to run, so the server exists before a
     * test builds an activity.
     */
    static void start() {
    }

    /** Runs what the last click posted, waits for the AsyncTask behind the progress dialog it showed, and runs its end. */
    static void awaitTask() throws InterruptedException {
        // Runs what the click posted, which shows the progress dialog. The latest dialog is then
        // taken to be that one, so the click must have shown one.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog progress = ShadowDialog.getLatestDialog();
        // Polls for up to 1000 × 10 ms, about 10 s, running the task's end on the main looper as
        // it arrives.
        for (int i = 0; i < 1000 && progress.isShowing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("the task did not end", progress.isShowing());
    }
}
