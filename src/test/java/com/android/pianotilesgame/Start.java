package com.android.pianotilesgame;

import android.os.AsyncTask;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: Robolectric reads the manifest, creates MyApps and calls onCreate, as a device
 * would. This waits for the app's fetches and prints what they set. The normal test run leaves it
 * out; run it with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        awaitFetches();
        for (Field field : MyApps.class.getDeclaredFields()) {
            if (Modifier.isPublic(field.getModifiers())) {
                System.out.println(field.getName() + "=" + field.get(null));
            }
        }
    }

    /** Both fetches run one after another on AsyncTask's serial executor: this waits behind them. */
    static void awaitFetches() throws Exception {
        FutureTask<Void> behind = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(behind);
        behind.get();
    }
}
