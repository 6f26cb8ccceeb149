// Stand-in for the YouTube Android Player API class YouTubeBaseActivity, which no served package
// provides. Written from settings/YouTubeFailureRecoveryActivity, which extends it as an Activity.
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
