/*
 * Starts a Cordova web app and wires up AdColony rewarded interstitials. onCreate configures
 * AdColony and builds a shared static listener before loading the start page. showAdcolonyReward
 * later uses that listener to request an ad, which is shown as soon as it is filled. The static
 * fields tie the static request method to state that the instance builds during setup, so setup
 * must run first.
 */
package br.com.talrolor.tvweb;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;

import org.apache.cordova.CordovaActivity;

public class MainActivity extends CordovaActivity
{
	private static String TAG = "AdColonyDemo";
	private static AdColonyInterstitial adReward;
	private static Context context;
    private static AdColonyAdOptions adOptionsReward;
    private static AdColonyInterstitialListener listenerReward;
    
    /**
     * APP_ID and ZONE_ID go to AdColony.configure, and ZONE_ID also goes to every interstitial
     * request below.
     */
    private static String APP_ID = "YOUR_ADCOLONY_APP_ID";
    private static String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Runs before loadUrl so that listenerReward already exists when the start page loads.
        setupRewardAdColony(this);
        
        Bundle bundle = getIntent().getExtras();
        // When the launch intent carries cdvStartInBackground as true, the task moves behind other
        // apps, but the page still loads.
        if(bundle!=null && bundle.getBoolean("cdvStartInBackground", false)) {
            moveTaskToBack(true);
        }
        loadUrl(launchUrl);
    }
    
    public void setupRewardAdColony(Activity activity) {        
        /*Data Privacy Regulations*/
        AdColonyAppOptions appOptions = new AdColonyAppOptions()
          .setKeepScreenOn(true) // Keep the screen on while AdColony ads are visible.
          .setGDPRConsentString("1")
          .setGDPRRequired(true);
        AdColony.configure (activity, appOptions, APP_ID, ZONE_ID);
        
        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward reward) {
                // Only logs; this code grants no reward.
                Log.d(TAG, "onReward");
            }
        });

        
        // Assigned only here, so showAdcolonyReward depends on setupRewardAdColony having run.
        listenerReward = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                // Shows each filled ad right away instead of keeping it for later.
                ad.show();
                Log.d(TAG, "onRequestFilled");
            }
            @Override
            public void onRequestNotFilled(AdColonyZone ad) {
                Log.d(TAG, "onRequestNotFilled");
            }
            @Override
            public void onOpened(AdColonyInterstitial ad) {
                Log.d(TAG, "onOpened");
            }
            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                // Requests a replacement with this same listener, so the new ad is also shown as
                // soon as it is filled.
                AdColony.requestInterstitial(ZONE_ID, this, adOptionsReward);         
                Log.d(TAG, "onExpiring");
            }
        };        
    }
    
    /**
     * Each call starts a new request, and its result comes back through the listenerReward
     * callbacks.
     */
    public static void showAdcolonyReward() 
    {
        AdColony.requestInterstitial(ZONE_ID, listenerReward, adOptionsReward);
    }
    
}
