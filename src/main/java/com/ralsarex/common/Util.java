/*
 * Static helpers: today's date as yyyyMMdd in Seoul time, flushing WebView cookies to storage,
 * formatting epoch milliseconds as a medium-style date, and asking for an in-app Play review at
 * most once per 31 days. The review helper stores the next allowed time in Preferences under
 * IN_APP_REVIEW_A_MONTH and updates it only after the review flow completes.
 */
package com.ralsarex.common;

import android.app.Activity;
import android.content.Context;
import android.webkit.CookieManager;
import android.widget.Toast;

import com.ralsarex.token.Preferences;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Util {
    public static String getRecentDay () {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

        // The zone is fixed, so near midnight the result can differ from the device's date; e.g.
        // 23:30 UTC on day N is already day N+1 in Seoul (UTC+9).
        dateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));

        Date date = new Date();

        return dateFormat.format(date);
    }

    public static void syncCookies() {
        syncCookies(null);
    }

    public static void syncCookies(String callbackmethod) {
        CookieManager cookieMgr = CookieManager.getInstance();
        cookieMgr.setAcceptCookie(true);
        cookieMgr.acceptCookie();
        // flush writes the cookies held in memory to persistent storage.
        cookieMgr.flush();
    }

    public static String milli2string(long millis) {
        // Uses the device's default locale and time zone, unlike getRecentDay.
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new Date(millis));
    }

    public static void openInAppReview(Activity activity, Preferences preferences) {
        long now = System.currentTimeMillis();

        // 0 when nothing is stored yet, so the first call always goes on to request a review.
        long inAppReviewTime = preferences.getValue(Preferences.IN_APP_REVIEW_A_MONTH, 0L);

        if(inAppReviewTime < now){

            //인 앱 리뷰 수동 세팅
            Context context = activity.getApplicationContext();
            if(context == null){
                context = activity;
            }
            final ReviewManager reviewManager = ReviewManagerFactory.create(context);
            Task<ReviewInfo> request = reviewManager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                // On failure only an error toast is shown and no time is stored, so the next call
                // asks again.
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    ReviewInfo reviewInfo = task.getResult();

                    // Play reports this flow as complete whether or not a dialog appeared or the
                    // user reviewed, so the 31-day wait starts either way.
                    Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnCompleteListener(t1 ->{

                        // 31일 후에 다시 리뷰 요청
                        Calendar cal = java.util.Calendar.getInstance();
                        // Counts from when the check began (now), not from when the flow finished;
                        // e.g. a check on day 0 stores day 31.
                        Date d = new Date(now);
                        cal.setTime(d);
                        cal.add(Calendar.DAY_OF_YEAR, 31);
                        preferences.put(Preferences.IN_APP_REVIEW_A_MONTH, cal.getTime().getTime());


                    });

                } else {
                    // There was some problem.
                    Toast.makeText(activity, "error", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
