package com.belrinex.autism.en.avaz;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.parse.ParseTestReset;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Base of the tests: each test gets the app as Robolectric starts it (AvazApplication), and after it
 * the process-wide state that the app keeps in singletons is cleared, as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    private static final String[] SINGLETONS = {
            "com.belrinex.autism.en.avaz.aws.AWSDownloadManager",
            "com.belrinex.autism.en.avaz.aws.AWSDownloadUI",
            "com.belrinex.autism.en.avaz.aws.S3Utils",
            "com.belrinex.autism.en.avaz.tts.AvazTTS",
            "com.belrinex.autism.en.avaz.guess.DictionaryInterface",
            "com.belrinex.autism.en.avaz.iap.AvazIAPHandler",
            "com.belrinex.autism.en.avaz.ImageBlock",
            "com.belrinex.autism.en.avaz.LoadImage",
            "com.belrinex.autism.en.avaz.playMp3",
            "com.belrinex.autism.en.avaz.morphology.MorphologyManager",
            "com.belrinex.autism.en.avaz.parse.ParseSyncUtils",
            "com.belrinex.autism.en.avaz.parse.ParseDataManager",
            "com.belrinex.autism.en.avaz.parse.ParseConfigUtils",
    };

    @After
    public void resetProcessState() throws Exception {
        settleBackgroundWork();
        // BelriNexActivity installs MyExceptionHandler, which exits the process on any uncaught exception
        Thread.setDefaultUncaughtExceptionHandler(null);
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        BelriNexActivity.upgradeHandler = null;
        ParseTestReset.reset();
    }

    /**
     * Lets the Parse and AsyncTask work that the test started finish inside the test, so that its
     * callbacks don't reach the next test's main looper.
     */
    private static void settleBackgroundWork() throws Exception {
        Field network = Class.forName("com.parse.ParseRequest").getDeclaredField("NETWORK_EXECUTOR");
        network.setAccessible(true);
        ThreadPoolExecutor[] pools = {(ThreadPoolExecutor) network.get(null),
                (ThreadPoolExecutor) bolts.Task.BACKGROUND_EXECUTOR, (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR};
        int quiet = 0;
        for (int i = 0; i < 200 && quiet < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = !shadowOf(Looper.getMainLooper()).isIdle();
            for (ThreadPoolExecutor pool : pools) {
                busy |= pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            }
            quiet = busy ? 0 : quiet + 1;
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
