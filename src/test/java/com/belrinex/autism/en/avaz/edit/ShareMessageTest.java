/*
 * Builds a two-word message on the picture board, speaks it, taps the share button and checks the
 * Intent that follows. The test reads the chooser Intent, unwraps the send Intent inside it, and
 * follows that Intent's stream Uri two ways: through the content resolver, and to the JPEG file in
 * the app's shared data directory. The landscape 1280 by 800 dp configuration sets the screen that
 * the image width is measured against.
 */
package com.belrinex.autism.en.avaz.edit;

import static com.belrinex.autism.en.avaz.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import com.belrinex.autism.en.avaz.AppTestCase;
import com.belrinex.autism.en.avaz.BelriNexActivity;
import com.belrinex.autism.en.avaz.TestSupport;
import com.belrinex.autism.en.avaz.screens.Picture.PictureView;
import com.belrinex.autism.en.avaz_lite.R;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.File;

/** The message shared as an image through the share chooser. */
@Config(qualifiers = "w1280dp-h800dp-land")
public class ShareMessageTest extends AppTestCase {

    @Test
    public void spokenMessageIsSharedAsAnImage() {
        PictureView board = TestSupport.openPictureBoard();
        View share = board.findViewById(R.id.mediaImage);
        TestSupport.tapPicture(board, "L1_i");
        TestSupport.tapPicture(board, "L1_want");
        // The share button stays hidden while the message is only built and not yet spoken.
        assertTrue(share.getVisibility() != View.VISIBLE);

        // speaking the message offers the share button
        board.msgBox.getMessageBox().performClick();
        idle();
        assertEquals(View.VISIBLE, share.getVisibility());
        share.performClick();
        // Rather than asserting right after the click, the test idles for up to 20 seconds until
        // the shadow records a started activity.
        idleUntil(() -> shadowOf(board).peekNextStartedActivity() != null, 20000);

        // the share chooser, over a send intent
        Intent chooser = TestSupport.nextStarted(board);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Choose app", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri image = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.belrinex.autism.vi_vi.avaz.lite", image.getAuthority());
        assertEquals("avaz_message.jpg", image.getLastPathSegment());
        assertEquals("image/jpeg", board.getContentResolver().getType(image));
        Bitmap shot = BitmapFactory.decodeFile(new File(BelriNexActivity.appDataHandler.getSharedDataDir(), "avaz_message.jpg").getPath());
        // The image must be at least half the app's recorded width, so a capture of only a narrow
        // part of the board fails here.
        assertTrue(shot.getWidth() >= BelriNexActivity.appDataHandler.getWidth() / 2);
        assertTrue(shot.getHeight() > 0);
    }
}
