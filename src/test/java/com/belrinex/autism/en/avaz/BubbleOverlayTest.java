package com.belrinex.autism.en.avaz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.ImageView;

import com.belrinex.autism.en.avaz.settings.SubscribeActivity;
import com.belrinex.autism.en.avaz.utility.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Collections;

/** The bubble overlay while the app is in the background. */
public class BubbleOverlayTest extends AppTestCase {

    /** The package on top, as the system reports this process's importance when a screen stops. */
    static void topActivity(String packageName) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), new String[]{app.getPackageName()});
        process.importance = packageName.equals(app.getPackageName())
                ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    static ActivityController<SubscribeActivity> appScreen() {
        TestSupport.startLauncher();
        return Robolectric.buildActivity(SubscribeActivity.class).setup();
    }

    /** The bubble's start request among the services started since the last call, or null. */
    static Intent bubbleStarted() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null
                    && ChatHeadService.class.getName().equals(intent.getComponent().getClassName()))
                return intent;
        }
        return null;
    }

    @Test
    public void bubbleShownInBackgroundAndStoppedOnReturn() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SubscribeActivity> screen = appScreen();
        PrefUtils.setAvazBubble(true);

        // another app comes to the front
        bubbleStarted();
        topActivity("com.example.other");
        screen.pause().stop();
        Intent started = bubbleStarted();
        assertNotNull(started);

        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<ChatHeadService> bubble = Robolectric.buildService(ChatHeadService.class, started).create();
        ShadowWindowManagerImpl windows = Shadow.extract(bubble.get().getSystemService(Context.WINDOW_SERVICE));
        View chatHead = windows.getViews().stream().filter(v -> v instanceof ImageView).findFirst().orElse(null);
        assertNotNull(chatHead);

        // the app comes back
        screen.restart().start().resume();
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(ChatHeadService.class.getName(), stopped.getComponent().getClassName());
        bubble.destroy();
        assertFalse(windows.getViews().contains(chatHead));
    }

    @Test
    public void noBubbleWithSettingOffOrOwnScreenOnTop() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<SubscribeActivity> screen = appScreen();
        bubbleStarted();
        topActivity("com.example.other");
        screen.pause().stop();
        assertNull(bubbleStarted());

        screen.restart().start().resume();
        PrefUtils.setAvazBubble(true);
        topActivity(app.getPackageName());
        screen.pause().stop();
        assertNull(bubbleStarted());
    }
}
