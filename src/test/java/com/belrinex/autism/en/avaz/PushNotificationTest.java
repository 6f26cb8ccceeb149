/*
 * Feeds a GCM receive intent straight to MyGCMReceiver. It must post exactly one notification,
 * whose text is the mp_message extra and whose content intent opens the launcher with that text as
 * the "message" extra. The launcher is then started with that intent, and the aps payload must end
 * up, unchanged, in a static field of the launcher. No broadcast is sent; onReceive is called
 * directly with the application as context.
 */
package com.belrinex.autism.en.avaz;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** A push message posts a notification that opens the app with the message. */
public class PushNotificationTest extends AppTestCase {

    @Test
    public void pushPostsNotificationThatOpensAppWithExtras() {
        Application app = RuntimeEnvironment.getApplication();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("mp_message", "New pictures are ready");
        push.putExtra("aps", "{\"title\":\"News\",\"full_text\":\"New pictures are ready\"}");
        new MyGCMReceiver().onReceive(app, push);

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("New pictures are ready", shadowOf(posted.get(0)).getContentText().toString());

        // getSavedIntent reads the intent wrapped inside the notification's PendingIntent.
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(BelriNexActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("New pictures are ready", open.getStringExtra("message"));
        Robolectric.buildActivity(BelriNexActivity.class, open).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The field is static, so it is read from the class after setup and a looper idle, not
        // from the activity instance.
        assertEquals("{\"title\":\"News\",\"full_text\":\"New pictures are ready\"}", BelriNexActivity.mixpanelNotificationMessage);
    }
}
