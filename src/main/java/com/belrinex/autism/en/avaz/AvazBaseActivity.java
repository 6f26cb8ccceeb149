/*
 * Base activity holding shared screen setup. On creation it registers itself as the app context
 * with BelriNexActivity.appDataHandler, installs a default uncaught-exception handler, starts
 * Crashlytics through Fabric, hides the system bars and tags crash reports with the signed-in
 * Parse user. Lifecycle callbacks pass foreground, background and window-focus events on to
 * AvazApplication, and onResume reapplies the stored language through AvazUtilities. Full screen
 * is restored when focus returns, and also when a layout listener added in setContentView finds
 * the keyboard closed. Volume keys drive the media stream, and Back moves the task to the
 * background.
 */
package com.belrinex.autism.en.avaz;

import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.crashlytics.android.Crashlytics;
import com.parse.ParseUser;

import io.fabric.sdk.android.Fabric;

public class AvazBaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Done first, so the setup steps below and later callbacks see this activity as the
        // current context.
        BelriNexActivity.appDataHandler.setAppContext(this);

        // The default handler is process-wide, so each activity created replaces it for every
        // thread that has no handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler());
        Fabric.with(this, new Crashlytics());

       setFullScreen();

        logUser();

    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The keyboard listener reads the inflated layout's root, so it can only be attached once
        // super has set the content; layouts set through the other setContentView overloads get no
        // listener.
        setKeyboardVisibilityListener();
    }

    /**
     * On a normal start both onStart and onResume report entering the foreground, so the
     * application gets that call twice; onStop sends the matching background call.
     */
    @Override
    public void onStart() {
        ((AvazApplication)getApplication()).applicationWillEnterForeground();
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        ((AvazApplication)getApplication()).applicationWillEnterForeground();
        super.onResume();
        // this will also initiate config changes
        AvazUtilities.setLocalizedResources(getBaseContext());
    }

    @Override
    protected void onStop() {
        ((AvazApplication)getApplication()).applicationdidenterbackground();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the activity: the whole task goes to the background and keeps its
        // back stack, so reopening the app returns to the same screen.
        moveTaskToBack(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ((AvazApplication)getApplication()).onMyWindowFocusChanged(hasFocus);
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus) {
            // re-apply full screen so the system bars stay hidden
            setFullScreen();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Both volume keys change STREAM_MUSIC with the system volume UI, only on ACTION_DOWN;
        // returning false skips super, so no view in the activity sees the key, and the ACTION_UP
        // events are dropped the same way.
        switch (event.getKeyCode())
        {
            case KeyEvent.KEYCODE_VOLUME_UP:

                AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                }

                return false;

            case KeyEvent.KEYCODE_VOLUME_DOWN:

                AudioManager audioManager2 = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    audioManager2.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                }

                return false;

            default:
                return super.dispatchKeyEvent(event);
        }
    }

    /**
     * Applies the flag set from AvazConst; it is called again from onWindowFocusChanged and the
     * keyboard listener so the bars are hidden again after those events.
     */
    public void setFullScreen() {

        getWindow().getDecorView().setSystemUiVisibility(AvazConst.FULL_SCREEN_FLAG);
    }

    public void setKeyboardVisibilityListener() {

        // Uses the first child of the content frame as the measured view; this needs a layout
        // already set, which setContentView(int) ensures before calling here.
        final View parentView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        parentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            private final int defaultKeyboardHeightDP = 100;
            // Threshold in dp: 100, plus 48 on API 21 and up, so 148 dp there.
            private final int EstimatedKeyboardDP = defaultKeyboardHeightDP + (Build.VERSION.SDK_INT >= 21 ? 48 : 0);
            private final Rect rect = new Rect();

            @Override
            public void onGlobalLayout() {

                // Convert the dp to pixels
                int estimatedKeyboardHeight = (int) TypedValue
                        .applyDimension(TypedValue.COMPLEX_UNIT_DIP, EstimatedKeyboardDP, parentView
                                .getResources().getDisplayMetrics());

                // Conclude whether the keyboard is shown or not
                parentView.getWindowVisibleDisplayFrame(rect);
                // heightDiff is the part of the root view outside the visible frame. Example: a
                // 1920 px root with a 1200 px visible frame gives 720 px, above 148 dp (444 px at
                // density 3), so the keyboard counts as open and the bars are left as they are.
                int heightDiff = parentView.getRootView().getHeight() - (rect.bottom - rect.top);

                // Under the threshold the keyboard is taken as closed, and full screen is
                // reapplied on every such layout pass.
                if (heightDiff < estimatedKeyboardHeight) {
                    AvazBaseActivity.this.setFullScreen();
                }
            }
        });
    }

    /**
     * Sends the signed-in Parse user's username, "name" field and e-mail to Crashlytics; when
     * nobody is logged in nothing is set.
     */
    private void logUser() {

        ParseUser currentUser = ParseUser.getCurrentUser();
        if(currentUser != null){
            Crashlytics.setUserIdentifier(currentUser.getUsername());
            Crashlytics.setUserName(currentUser.getString("name"));
            Crashlytics.setUserEmail(currentUser.getEmail());
        }
    }
}
