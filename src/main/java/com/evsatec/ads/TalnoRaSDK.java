package com.evsatec.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import talnora.AdLogger;
import talnora.AdsBootstrap;
import talnora.AppVisibility;
import talnora.I;
import talnora.RemoteConfig;
import talnora.SessionStore;

public class TalnoRaSDK {

    private static Context appContext;

    public static boolean inited;

    private static int retryCount;

    private static Handler mainHandler = new Handler(Looper
            .getMainLooper());

    private static long lastCreatedTime;

    private static int activeActivityCount;

    /**
     * Each call bumps retryCount. A failure at count n below 8 retries after 2^n seconds, so count
     * 1 waits 2 s and count 7 waits 128 s. A failure at count 8 stops retrying and starts anyway.
     */
    private static void initWithRetry(final Context context) {
        retryCount++;
        RemoteConfig.getInstance(context).fetch(new RemoteConfig.ConfigCallback() {

            private void onReady() {
                startScheduler();
                RemoteConfig.getInstance(context).onConfigApplied();
            }

            private void startScheduler() {
                // A nonzero lastCreatedTime means an activity already exists. In that case checks
                // start at once instead of after the configured delay.
                boolean user = lastCreatedTime != 0;
                AdLogger.debug("jh", "user ? " + user);
                if (user) {
                    I.start(0);
                } else {
                    I.start(RemoteConfig.getInstance(appContext)
                            .getStartDelay());
                }
            }

            @Override
            public void onLoaded() {
                // inited is set on every final path, so I.isReady stops waiting even when the
                // config never loaded.
                inited = true;
                onReady();
            }

            @Override
            public void onFailed() {
                if (retryCount < 8) {
                    long delay = (1 << retryCount) * 1000L;
                    AdLogger.debug("jh", "Retry after " + delay);
                    mainHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            initWithRetry(context);
                        }
                    }, delay);
                } else {
                    inited = true;
                    onReady();
                }
            }

            @Override
            public void onFinished() {
                inited = true;
                onReady();
            }
        });
    }

    public static void init(final Context context) {
        // context is cast to Application below, so it must be the Application instance.
        appContext = context;
        SessionStore session = SessionStore.getInstance(context);
        if (session.getId() == null) {
            session.createId();
        }
        ((Application) context)
            .registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStopped(Activity activity) {
                AppVisibility.onActivityStopped();
            }
            @Override
            public void onActivityStarted(Activity activity) {
                AppVisibility.onActivityStarted();
            }
            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
            @Override
            public void onActivityResumed(Activity activity) {
            }
            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // activeActivityCount counts created minus destroyed activities. At zero, with a
                // changed remote config, the process exits.
                activeActivityCount--;
                AdLogger.info("jh", "active " + activeActivityCount);
                if (activeActivityCount == 0) {
                    if (RemoteConfig.getInstance(context).isChanged()) {
                        AdLogger.info("jh", "Config changed");
                        System.exit(0);
                    }
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                lastCreatedTime = SystemClock.elapsedRealtime();
                activeActivityCount++;
            }
        });
        initWithRetry(context);
        AdsBootstrap.init(context);
    }
}
