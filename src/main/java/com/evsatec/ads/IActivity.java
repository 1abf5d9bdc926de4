package com.evsatec.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import talnora.AdScreenArgs;
import talnora.GrayInterstitialAd;
import talnora.NativeAdView;
import talnora.RemoteConfig;

/**
 * The native ad screen of gray and recommend ads. The args of start are handed over in memory;
 * opened without them, it finishes.
 */
public class IActivity extends Activity {

    private static AdScreenArgs pendingArgs;

    public static void start(Context context, AdScreenArgs args) {
        pendingArgs = args;
        Intent intent = new Intent(context.getApplicationContext(), IActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.getApplicationContext().startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdScreenArgs args = pendingArgs;
        pendingArgs = null;
        if (args == null) {
            finish();
            return;
        }
        NativeAdView adView = new NativeAdView(this);
        setContentView(adView);
        GrayInterstitialAd.bindAdView(this, args, adView,
                RemoteConfig.getInstance(this).getMaskDelay());
    }
}
