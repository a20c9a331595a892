/*
 * Starts MainActivity under Robolectric from the package's launch intent. It checks what the
 * Cordova page host sets up: the launch page loaded into its SystemWebView, the DialogList plugin
 * registered under that name, and whether the task moves to the back.
 */
package br.com.talrolor.tvweb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.belvaLix.DialogList;

import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * DialogListTest reuses this as the page URL of its bridge prompts.
     */
    public static final String LAUNCH_PAGE = "file:///android_asset/www/index.html";

    /**
     * setup() runs the activity through create, start, resume and visible, so the web view and
     * plugins exist when this returns.
     */
    public static MainActivity start(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    public static Intent launcherIntent() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("br.com.talrolor.tvweb");
    }

    @Test
    public void startsLoadsTheLaunchPageAndRegistersDialogList() {
        MainActivity activity = start(launcherIntent());
        SystemWebView webView = activity.findViewById(100);

        assertEquals(LAUNCH_PAGE, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getCordovaWebView().getPluginManager().getPlugin("DialogList") instanceof DialogList);
        assertFalse(shadowOf(activity).isTaskMovedToBack());
    }

    @Test
    public void startsInTheBackgroundAndStillLoadsTheLaunchPage() {
        // The cdvStartInBackground extra should send the task to the back without skipping the
        // page load.
        MainActivity activity = start(launcherIntent().putExtra("cdvStartInBackground", true));

        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertEquals(LAUNCH_PAGE, shadowOf((SystemWebView) activity.findViewById(100)).getLastLoadedUrl());
    }
}
