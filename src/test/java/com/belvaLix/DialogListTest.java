/*
 * Drives the DialogList plugin end to end. Each test starts the app, talks to Cordova's bridge as
 * cordova.js would, sends an action through the PluginManager and reads the encoded result back by
 * polling. The actions tested show a list dialog that returns the tapped index, a DialogTv
 * fragment whose WebView loads a channel page with blocked hosts, and an ad flow that logs each
 * step. Results follow Cordova's bridge encoding: S or F for success or failure, the keep-callback
 * flag, the status, the callback id and a typed payload.
 */
package com.belvaLix;

import static br.com.talrolor.tvweb.MainActivityTest.LAUNCH_PAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.ProgressBar;

import br.com.talrolor.tvweb.MainActivity;
import br.com.talrolor.tvweb.MainActivityTest;
import br.com.talrolor.tvweb.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DialogListTest {

    /**
     * showChannel passes these in list order: the page, a script loaded while the page is still
     * loading, and a prefix put before the page to form the URL the dialog loads.
     */
    static final String PAGE = "https://tv.example/canal/1";
    static final String PREFIX = "https://player.example/?c=";
    static final String HIDE = "javascript:(function() { document.body.className = 'tv'; })()";

    MainActivity activity;
    SystemWebView cordovaView;
    /**
     * Returned by gap_init; each gap_poll must send it back.
     */
    String bridgeSecret;

    @Before
    public void startApp() {
        activity = MainActivityTest.start(MainActivityTest.launcherIntent());
        cordovaView = activity.findViewById(100);
        // As cordova.js does on its page: enable the bridge, polled for results.
        bridgeSecret = prompt("", "gap_init:0");
    }

    String prompt(String message, String defaultValue) {
        // The result object records the string the chrome client confirms; the receiver does
        // nothing because only that string is read.
        JsPromptResult result = new JsPromptResult(r -> { });
        shadowOf(cordovaView).getWebChromeClient().onJsPrompt(cordovaView, LAUNCH_PAGE, message, defaultValue, result);
        return result.getStringResult();
    }

    /** Sends the action through Cordova's PluginManager and returns the encoded results for callback "cb". */
    String exec(String action, JSONObject args) {
        // The plugin's arguments are one JSON object wrapped in an array, the shape cordova.js
        // sends.
        cordovaView.getCordovaWebView().getPluginManager().exec("DialogList", action, "cb", new JSONArray().put(args).toString());
        // Idling the main looper runs what the plugin posted, such as showing a dialog or ad
        // callbacks, before the queue is polled.
        shadowOf(Looper.getMainLooper()).idle();
        return poll();
    }

    /** Takes the results that wait on the bridge, as cordova.js polls for them. */
    String poll() {
        return prompt("", "gap_poll:" + bridgeSecret);
    }

    static JSONObject args(String... list) throws Exception {
        return new JSONObject().put("title", "Canais").put("list", new JSONArray(list))
                .put("authorizationurls", new JSONArray().put("ads.example"));
    }

    DialogList.DialogTv showChannel(String... list) throws Exception {
        exec("dialog-canais", args(list));
        return (DialogList.DialogTv) activity.getFragmentManager().findFragmentByTag("dialog");
    }

    @Test
    public void dialogListSendsTheTappedIndex() throws Exception {
        // Nothing is queued until an item is tapped, so the first poll is empty.
        assertEquals("", exec("dialog-list", args("Globo", "SBT", "Record")));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Canais", shadowOf(dialog).getTitle());
        assertArrayEquals(new CharSequence[] {"Globo", "SBT", "Record"}, shadowOf(dialog).getItems());

        shadowOf(dialog).clickOnItem(1);

        assertFalse(dialog.isShowing());
        // S01 is success with status OK, and n1 is the number 1, the index of SBT.
        assertTrue(poll().endsWith("S01 cb n1"));
    }

    @Test
    public void dialogCanaisShowsThePageWhenItIsReady() throws Exception {
        DialogList.DialogTv dialog = showChannel(PAGE, HIDE, PREFIX);
        assertEquals(R.style.You_Dialog, dialog.getTheme());
        WebView webView = dialog.getView().findViewById(R.id.webView);
        ProgressBar progressBar = dialog.getView().findViewById(R.id.progressBar);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(PREFIX + PAGE, shadow.getLastLoadedUrl());
        // The page stays hidden behind the progress bar until it reports itself ready.
        assertEquals(View.INVISIBLE, webView.getVisibility());
        assertEquals(View.VISIBLE, progressBar.getVisibility());

        // Below 100 percent the dialog loads the hide script; at 100 it loads a script that calls
        // back into Java.
        shadow.getWebChromeClient().onProgressChanged(webView, 40);
        assertEquals(HIDE, shadow.getLastLoadedUrl());
        shadow.getWebChromeClient().onProgressChanged(webView, 100);
        assertTrue(shadow.getLastLoadedUrl().contains("window.CallToAnAndroidFunction.setVisible()"));

        ((DialogList.DialogTv.myJavaScriptInterface) shadow.getJavascriptInterface("CallToAnAndroidFunction")).setVisible();
        assertEquals(View.VISIBLE, webView.getVisibility());
        assertEquals(View.GONE, progressBar.getVisibility());
    }

    @Test
    public void dialogCanaisBlocksAuthorizationUrls() throws Exception {
        WebView webView = showChannel(PAGE, HIDE, PREFIX).getView().findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);

        // A request to a listed host gets a replacement JavaScript response, while null lets any
        // other request load normally; navigating to a listed host is cancelled by returning true.
        assertEquals("text/javascript", shadow.getWebViewClient().shouldInterceptRequest(webView, "https://ads.example/a.js").getMimeType());
        assertNull(shadow.getWebViewClient().shouldInterceptRequest(webView, "https://tv.example/app.js"));
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "https://ads.example/click"));
    }

    @Test
    public void dialogCanaisDestroysItsWebViewWhenDismissed() throws Exception {
        DialogList.DialogTv dialog = showChannel(PAGE, HIDE, PREFIX);
        ShadowWebView shadow = shadowOf((WebView) dialog.getView().findViewById(R.id.webView));

        dialog.dismiss();
        // Runs the dismissal now so the fragment's teardown has happened before the checks.
        activity.getFragmentManager().executePendingTransactions();

        // The WebView is cleared to about:blank and destroyed.
        assertEquals("about:blank", shadow.getLastLoadedUrl());
        assertTrue(shadow.wasDestroyCalled());
    }

    @Test
    public void dialogCanaisWithoutAUriShowsTheErrorToast() throws Exception {
        // The first list entry is not a URI, so the dialog shows a toast and loads nothing.
        DialogList.DialogTv dialog = showChannel("canal sem endereço", HIDE, PREFIX);

        assertEquals("ERRO INTERNO: FECHE A JANELA E TENTE NOVAMENTE...", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) dialog.getView().findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void adcolonyShowsTheFilledRewardAd() throws Exception {
        // After idling, the request has filled, the ad was shown and the reward arrived, each step
        // logged under the tag read below in that order.
        exec("ADCOLONY", args(PAGE));

        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdColonyDemo")) {
            logs.add(item.msg);
        }
        assertEquals(List.of("onRequestFilled", "onOpened", "onReward"), logs);
    }

    @Test
    public void unknownActionAnswersInvalidAction() throws Exception {
        // F09 is failure with Cordova's ERROR status, and the message comes back as a string
        // payload.
        assertTrue(exec("dialog-grid", args(PAGE)).endsWith("F09 cb sInvalid action"));
    }

    @Test
    public void missingFieldAnswersTheJsonErrorAndShowsNothing() throws Exception {
        // Each field is removed in turn; the failure carries org.json's message for the missing
        // key.
        for (String field : new String[] {"title", "list", "authorizationurls"}) {
            JSONObject args = args("Globo", "SBT");
            args.remove(field);
            assertTrue(exec("dialog-list", args).endsWith("F09 cb sNo value for " + field));
        }
        // No list dialog was shown for any of the three calls.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
