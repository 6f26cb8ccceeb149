/*
 * Shows a permission screen that cycles through three images with dot tabs, then sends the user on
 * to login once the contacts permission is held. onCreate clears a stale request flag, sizes the
 * root layout to the screen and starts the slideshow. onStart wires the allow button and skips
 * straight ahead if access is already granted. Every permission path funnels into
 * onPermissionStateChange: the button, the system dialog callback and a return from app settings.
 * It either opens LoginActivity and finishes, or asks again while the GET_ACCOUNTS preference flag
 * is unset. The slideshow's handler is the only repeating work and is stopped in onDestroy.
 */
package com.belrinex.autism.en.avaz;

import android.Manifest;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.belrinex.autism.en.avaz.login.LoginActivity;
import com.belrinex.autism.en.avaz.permission.CheckPermissionUtils;
import com.belrinex.autism.en.avaz.permission.PermissionUtils;
import com.belrinex.autism.en.avaz.utility.PrefUtils;
import com.belrinex.autism.en.avaz_lite.R;

public class PermissionScreen extends AppCompatActivity {

    LinearLayout rootPermissionLayout;

    ImageSwitcher permissionImageContainer;
    LinearLayout imageTabContainer;
    Button allowButton;

    int[] imageIds;
    /**
     * Index into imageIds of the image and tab shown now, kept in the range 0 to imageIds.length -
     * 1 by the modulo step in the slideshow runnable.
     */
    int currentImage;

    /**
     * Main-thread handler that re-posts the slideshow runnable every 3000 ms; onDestroy clears it.
     */
    Handler imageSwitcherHandler;

    /**
     * Request code that marks a return from the app's system settings page in onActivityResult.
     */
    private static final int APP_SETTINGS_CODE = 202;

    @Override
    public void onCreate(Bundle savedInstance){
        super.onCreate(savedInstance);
        setContentView(R.layout.permission);

        // Runs before any check so that a flag left from an earlier denial does not block a new
        // request while the permission is still missing.
        removeDeniedPermissionFlags();
        setFullScreen();

        Configuration configuration = getResources().getConfiguration();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        rootPermissionLayout = findViewById(R.id.root_permission_layout);

        LinearLayout.LayoutParams rootPermissionParams;

        // Small screens (smallest width under 480dp) get 80% width and 90% height, and larger ones
        // get 70% of each; on a 1080 x 1920 pixel phone that gives 864 x 1728.
        if(configuration.smallestScreenWidthDp < 480){
            rootPermissionParams = new LinearLayout.LayoutParams((int)(((double)displayMetrics.widthPixels) * 0.8), (int)(((double)displayMetrics.heightPixels) * 0.9));
        }else{
            rootPermissionParams = new LinearLayout.LayoutParams((int)(((double)displayMetrics.widthPixels) * 0.7), (int)(((double)displayMetrics.heightPixels) * 0.7));
        }

        rootPermissionLayout.setLayoutParams(rootPermissionParams);

        permissionImageContainer = findViewById(R.id.permission_image_container);
        imageTabContainer = findViewById(R.id.image_tab_container);
        allowButton = findViewById(R.id.allow_button);

        imageIds = new int[]{R.drawable.learn_button, R.drawable.practice_button, R.drawable.yoda_boy};
        currentImage = 0;

        // The factory must be set before setImageResource, since the switcher builds its child
        // ImageViews from it.
        permissionImageContainer.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                ImageView imageView = new ImageView(getApplicationContext());
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                return imageView;
            }
        });

        permissionImageContainer.setImageResource(imageIds[currentImage]);

        for(int i = 0; i < imageIds.length; ++i){
            ImageView imageTab = new ImageView(getApplicationContext());
            imageTab.setScaleType(ImageView.ScaleType.FIT_CENTER);

            LinearLayout.LayoutParams imageTabParams = new LinearLayout.LayoutParams((int)(getResources().getDimension(R.dimen.image_tab_dimen)), (int)(getResources().getDimension(R.dimen.image_tab_dimen)));

            // Only tabs before the last get an end margin, so the spacing falls between dots and
            // not after the final one.
            if(i != imageIds.length - 1)
                imageTabParams.setMarginEnd((int)(getResources().getDimension(R.dimen.image_tab_spacing)));

            imageTab.setLayoutParams(imageTabParams);
            imageTab.setImageDrawable(getDrawable(R.drawable.image_tab));
            imageTabContainer.addView(imageTab);
        }

        ((ImageView)imageTabContainer.getChildAt(currentImage)).setImageDrawable(getDrawable(R.drawable.image_selected_tab));

        setImageAnimation();

    }

    private void setImageAnimation(){
            //Set animation
            Animation in = AnimationUtils.loadAnimation(this,R.anim.fade_in);
            Animation out = AnimationUtils.loadAnimation(this,R.anim.fade_out);
            permissionImageContainer.setInAnimation(in);
            permissionImageContainer.setOutAnimation(out);

            imageSwitcherHandler = new Handler(Looper.getMainLooper());
            // The first post has no delay, so it runs as soon as the main thread is free and moves
            // the display from index 0 to 1; later runs repeat every 3000 ms. With three images,
            // index 2 wraps to (2 + 1) % 3 = 0.
            imageSwitcherHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Deselects the old tab before the index advances, then selects the new one,
                    // so exactly one dot shows as selected.
                    ImageView imageView = (ImageView)imageTabContainer.getChildAt(currentImage);
                    imageView.setImageDrawable(getDrawable(R.drawable.image_tab));

                    currentImage = (currentImage + 1) % imageIds.length;

                    imageView = (ImageView)imageTabContainer.getChildAt(currentImage);
                    imageView.setImageDrawable(getDrawable(R.drawable.image_selected_tab));

                    permissionImageContainer.setImageResource(imageIds[currentImage]);
                    imageSwitcherHandler.postDelayed(this, 3000);
                }
            });
    }

    public void onStart() {
        super.onStart();

        allowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onPermissionStateChange();
            }
        });

        // If access was granted while this screen was away, for example in settings, this moves on
        // to login without a tap.
        if(hasGivenRequiredPermissions())
            onPermissionStateChange();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results from the system permission dialog are passed on to PermissionUtils unchanged.
        PermissionUtils.onRequestPermissionResult(this,requestCode,permissions,grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning from settings re-checks the state, since the user may have granted access
        // there; any other request code is handled by PermissionUtils.
        if (requestCode == APP_SETTINGS_CODE) {
            onPermissionStateChange();
        }else{
            PermissionUtils.onActivityResult(this,requestCode);
        }
    }

    public void requestRequiredPermission(){
        if(canTriggerPermission(Manifest.permission.GET_ACCOUNTS))
            requestGetAccountsPermission();
    }

    /**
     * True only when PermissionUtils allows a request and the preference keyed by the permission
     * name is not set; a missing key counts as false.
     */
    public boolean canTriggerPermission(String permission){
        if(PermissionUtils.canTriggerPermission(this,permission) && !PrefUtils.getPrefBoolean(permission,false)){
            return true;
        }

        return false;
    }

    /**
     * Opens this app's details page in system settings; the result comes back under
     * APP_SETTINGS_CODE.
     */
    public void onGrantPermisionClick(View view){
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, APP_SETTINGS_CODE);
    }

    /**
     * If access is granted, the user goes to login. If it is not granted and the flag is unset, a
     * request is triggered. If it is not granted and the flag is set, nothing happens.
     */
    public void onPermissionStateChange(){
        if(hasGivenRequiredPermissions()){
            onRequiredPermissionsAllowed();
        }else if(!hasTriggeredAllPermissions()){
            requestRequiredPermission();
        }
    }

    public void requestGetAccountsPermission(){
        // The callback re-runs the state check whether or not access was allowed, so a grant leads
        // straight to login.
        CheckPermissionUtils.checkContacts(this, new PermissionUtils.ReqPermissionCallback() {
            @Override
            public void onResult(boolean permissionAllowed) {
                onPermissionStateChange();
            }
        });
    }

    public void onRequiredPermissionsAllowed(){
        Intent intent = new Intent(getBaseContext(),LoginActivity.class);
        startActivity(intent);
        // Finishing removes this screen from the back stack, so pressing back from login does not
        // return here.
        finish();
    }

    public boolean hasGivenRequiredPermissions(){
        // Access is judged by the contacts check, while the request flag is kept under the
        // GET_ACCOUNTS key.
        return CheckPermissionUtils.hasContactsPermission(this);
    }

    /**
     * Reads the same flag that canTriggerPermission tests; it is true once the GET_ACCOUNTS
     * preference is set.
     */
    public boolean hasTriggeredAllPermissions(){
        if(PrefUtils.getPrefBoolean(Manifest.permission.GET_ACCOUNTS,false)){
            return true;
        }
        return false;
    }

    public void removeDeniedPermissionFlags(){
        // The flag is kept only while GET_ACCOUNTS is held; otherwise it is deleted.
        if(!PermissionUtils.hasPermission(this,Manifest.permission.GET_ACCOUNTS)){
            PrefUtils.removeKey(Manifest.permission.GET_ACCOUNTS);
        }
    }

    void setFullScreen() {
        View decorView = getWindow().getDecorView();
        // Sticky immersive mode hides the status and navigation bars; the LAYOUT flags let content
        // draw under them so the layout does not jump when the bars show briefly.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system can bring the bars back while focus is elsewhere, such as during a permission
        // dialog, so the flags are set again when focus returns.
        if (hasFocus) setFullScreen();
    }

    @Override
    protected void onDestroy() {
        // Without this, the self-reposting runnable would keep running after the activity is gone.
        imageSwitcherHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
