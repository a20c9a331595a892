/*
 * A Cordova plugin that first parses args[0] into static fields on every action: a title, a "list"
 * of strings and a list of URL fragments. It then does one of two things. It can show a native
 * list dialog that reports the tapped index back to JavaScript. Or it can open a DialogFragment
 * holding a WebView, which reads those same static fields: list entry 0 is the page URL, an
 * optional entry 1 replaces the default page script, and an optional entry 2 is prepended to the
 * URL. Because this state is shared, execute must fill it before DialogTv creates its view.
 */
package com.belvaLix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import br.com.talrolor.tvweb.MainActivity;
import br.com.talrolor.tvweb.R;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialogList extends CordovaPlugin {

    /**
     * Rebuilt by each execute call from "list". DialogTv reads positions 0, 1 and 2 of it.
     */
    public static List<String> arrayList;
    /**
     * URL substrings. Requests in the WebView whose URL contains any of them are intercepted or
     * refused.
     */
    public static List<String> arrayListAuthorizationUrls;
    public static String title;

    /**
     * Parsing runs before the action is checked, so every action needs "title", "list" and
     * "authorizationurls" in args[0]. A missing key throws JSONException, which the outer catch
     * reports as an error before returning false.
     */
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {

        try {

            JSONObject objSend = args.getJSONObject(0);

            title = objSend.getString("title");

            JSONArray jsonArray = objSend.getJSONArray("list");

            arrayList = new ArrayList<>();

            // An element that fails getString is logged and skipped, so every later element moves
            // down one index.
            for (int i = 0, count = jsonArray.length(); i < count; i++) {
                try {
                    arrayList.add(jsonArray.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            JSONArray jsonArrayAuthorizationUrls = objSend.getJSONArray("authorizationurls");

            arrayListAuthorizationUrls = new ArrayList<String>();

            for (int i = 0, count = jsonArrayAuthorizationUrls.length(); i < count; i++) {
                try {
                    Log.d("AUTHURL" + i, jsonArrayAuthorizationUrls.getString(i));
                    arrayListAuthorizationUrls.add(jsonArrayAuthorizationUrls.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }


            if ("dialog-list".equals(action)) {

                // A final snapshot, so the runnable does not depend on arrayList, which a later
                // execute call replaces.
                final CharSequence[] items = arrayList.toArray(new CharSequence[arrayList.size()]);

                // Dialogs must be built on the UI thread. execute returns true at once, and the
                // result arrives later through callbackContext.
                cordova.getActivity().runOnUiThread(new Runnable() {

                    public void run() {

                        AlertDialog.Builder builder = new AlertDialog.Builder(cordova.getActivity(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);

                        builder.setTitle(title);

                        builder.setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                                dialog.dismiss();

                                // Sends the zero-based position that was tapped; tapping the third
                                // item sends 2. Closing the dialog without tapping sends no result
                                // from this code.
                                callbackContext.success(which);

                            }
                        });
                        builder.create();
                        builder.show();
                    }
                });
                return true;
            } else if ("dialog-canais".equals(action)) {

                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // When the fragment shows, this path sends no callback result.
                        // callbackContext only receives an error if the fragment can't be shown.
                        showDialog(cordova.getActivity(), callbackContext);

                    }
                });
                return true;
            }else if ("ADCOLONY".equals(action)) {
                // Runs on the calling thread without runOnUiThread, and sends no callback result.
                MainActivity.showAdcolonyReward();
                return true;
            } else {
                // Returning false tells Cordova the action was not handled.
                callbackContext.error("Invalid action");
                return false;
            }

        } catch (Exception e) {
            System.err.println("Exception: " + e.getMessage());
            callbackContext.error(e.getMessage());
            return false;
        }
    }

    void showDialog(Context context, CallbackContext callbackContext) {
        try {
            FragmentTransaction ft = cordova.getActivity().getFragmentManager().beginTransaction();
            // Create and show the dialog.
            DialogFragment newFragment = DialogTv.newInstance(context);
            // Set before show, so it is in place when setVisible later casts it to Activity and
            // when the toast in onCreateView needs it.
            DialogTv.context = context;
            newFragment.show(ft, "dialog");
        } catch (Exception e) {
            callbackContext.error(e.getMessage());
        }
    }


    /**
     * A full-screen WebView dialog. It stays hidden behind a progress bar until the loaded page
     * calls back through the JavaScript bridge.
     */
    public static class DialogTv extends DialogFragment {
        static Context context;
        private WebView wv;
        private ProgressBar progressBar;
        private View view;
        /**
         * The script run on every progress update: list entry 1 if present, otherwise the default
         * rewrite below.
         */
        private String hideElements;

        @Override
        public void onDetach() {
            super.onDetach();

            // Loading a blank page first stops the current page's scripts and media before the
            // WebView is destroyed.
            wv.loadUrl("about:blank");
            wv.destroy();

        }

        static DialogTv newInstance(Context context) {
            DialogTv f = new DialogTv();
            f.setStyle(DialogFragment.STYLE_NORMAL, R.style.You_Dialog);
            return f;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            view = inflater.inflate(R.layout.dialog_loader, container, false);
            wv = view.findViewById(R.id.webView);
            progressBar = view.findViewById(R.id.progressBar);


            // The WebView starts hidden. setVisible reveals it and removes the progress bar.
            wv.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);

            wv.getSettings().setJavaScriptEnabled(true);
            // Exposes myJavaScriptInterface to page scripts as window.CallToAnAndroidFunction,
            // which the readiness script in onProgressChanged calls.
            wv.addJavascriptInterface(new myJavaScriptInterface(), "CallToAnAndroidFunction");

            // A size greater than 1 means the caller supplied its own script in entry 1.
            if (arrayList.size() > 1) {

                hideElements = arrayList.get(1);
                Log.d("STRING_ELEMENT", hideElements);

            }else {
                // Relies on jQuery from the loaded page. It writes the title into h1
                // (JSONObject.quote makes it a JS string literal), hides several page sections and
                // sets sandbox and allowfullscreen on iframes. It also colours links and hides any
                // link whose inner HTML has both a height of 60 and a particular alt text.
                hideElements = "javascript:(function() { " +
                        "$('h1').html("+JSONObject.quote(title)+");" +
                        "$('#Cabecario').hide();" +
                        "$('#Rodape').hide();" +
                        "$('.DescricaoCategoria').html('Para assistir em tela cheia: ATIVE a rotação de tela do seu celular.');" +
                        "$('.BarraMenu').hide();" +
                        "$('.TextoPost').hide();" +
                        "$('.Relacionados').hide();" +
                        "$('#disqus_thread').hide();" +
                        "$('iframe').each(function(index){ $(this).attr('sandbox', 'allow-scripts allow-same-origin'); $(this).attr('allowfullscreen', 'allowfullscreen'); });" +
                        "$(\"a\").each(function(index){ $(this).css({'background-color': '#fb8c00', 'border': '3px solid #ad1457'}); " +
                        "if($(this)[\"0\"].innerHTML.indexOf(\"height=\\\"60\\\"\") > -1 && $(this)[\"0\"].innerHTML.indexOf(\"alt=\\\"Assistir Tv\\\"\") > -1) {$(this).hide(); return;} });" +
                        "$('a.ativo').css({'background-color': '#e65100', 'border': '3px solid #ad1457'});" +
                        "})()";
            }

            wv.setWebViewClient(new WebViewClient() {

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                    // Runs for each sub-resource request, and the first contained fragment wins.
                    // With fragment "x.js", the URL ".../x.js?v=1" matches. An empty list lets
                    // every request through.
                    for( String s : arrayListAuthorizationUrls ){
                        Log.d("URLATUAL->", url);
                        Log.d("URLCONTAINS", s);
                        if (url.contains(s)) {

                            Log.d("EXCLUIJS", url);
                            // Answers with a text/javascript response that has null data instead
                            // of fetching the real resource.
                            return new WebResourceResponse("text/javascript", "UTF-8", null);
                        }
                    }

                    return super.shouldInterceptRequest(view, url);
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // Each navigation hides the WebView again until the new page reports ready.
                    wv.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);

                    for( String s : arrayListAuthorizationUrls ){
                        Log.d("URLATUAL->", url);
                        Log.d("URLCONTAINS", s);
                        // Returning true cancels navigation to a matching URL.
                        if (url.contains(s)) {
                            view.stopLoading();
                            return true;
                        }
                    }

                    // Returning false lets the WebView load the URL itself.
                    return false;

                }

            });


            wv.setWebChromeClient(new WebChromeClient() {

                // Fires many times during a load, so both scripts run repeatedly as the page fills
                // in and must tolerate running more than once.
                public void onProgressChanged(WebView view, int progress) {

                    view.loadUrl("javascript:(function() { " +
                            "$('h1').html("+JSONObject.quote(title)+");" +
                            "})()");

                    view.loadUrl(hideElements);

                    // Only at 100 is the script queued that calls setVisible once jQuery's
                    // document-ready fires.
                    if (progress == 100) {

                        String js = "javascript:(function() { $(document).ready(function(){ " +
                                " window.CallToAnAndroidFunction.setVisible() " +
                                "}); })()";

                        view.loadUrl(js);
                    }
                }
            });

            try {
                // The host check uses entry 0 alone. A relative value such as "channel/1" has a
                // null host, so nothing loads. Invalid syntax throws URISyntaxException, which
                // shows the toast instead.
                if (getDomainName(arrayList.get(0)) != null) {
                    // Entry 2, when present, is prepended without a separator: prefix "P" and
                    // entry 0 "U" load "PU".
                    wv.loadUrl((arrayList.size() > 2 ? arrayList.get(2) : "")+arrayList.get(0));
                }
            } catch (URISyntaxException e) {
                Toast.makeText(context, "ERRO INTERNO: FECHE A JANELA E TENTE NOVAMENTE...", Toast.LENGTH_SHORT).show();
            }

            return view;
        }


        /**
         * Returns null when the parsed URI has no host component.
         */
        public static String getDomainName(String url) throws URISyntaxException
        {
            return new URI(url).getHost();
        }


        public class myJavaScriptInterface
        {

            @JavascriptInterface
            public void setVisible()
            {
                try
                {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Checked inside the runnable because it runs later, after the call
                            // has returned.
                            if ( wv != null) {
                                wv.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            }
                        }
                    });

                    Log.d("LOG_JS", "passou");
                }
                catch (Exception ex)
                {
                    Log.d("LOG_JS", ex.getMessage());
                }

            }
        }
    }

}
