/*
 * Opens the right screen for a broadcast described by JSON. A broadcast that has not started and
 * begins IDLE_SCREEN_SECONDS or more from now opens PopupActivity with the broadcast's product
 * list. Every other case opens LiveActivity, with the broadcast info and a play type that is VOD
 * only for status COMPLETE. The given Context must be an Activity, since both paths start an
 * activity for a result through a cast.
 */
package com.ralsarex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.live.DefinedCode;
import com.ralsarex.live.PopupActivity;
import com.ralsarex.live.stBroadcastInfo;
import com.ralsarex.pages.live.LiveActivity;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastUtils {

    /**
     * 300 seconds, so a broadcast starting five or more minutes from now shows the product popup
     * instead of the player.
     */
    public static final long IDLE_SCREEN_SECONDS = 300;

    /**
     * 방송시작 팝업 실행 처리
     * @param context Activity
     * @param data 방송 정보 JSON
     * @throws JSONException
     */
    public static void startBroadcast(Context context, JSONObject data) throws JSONException {

        Intent intent;
        int playType = DefinedCode.USER_DEFINE_PLAY_TYPE_LIVE;
        // getString throws JSONException when status or liveSeq is missing, before any screen
        // opens.
        String status = data.getString("status");
        String liveSeq = data.getString("liveSeq");
        // compareTo equal to 0 means an exact, case-sensitive match; "before" does not match.
        if (status.compareTo("BEFORE") == 0 ) {
            //스트리밍 시작 시간이 되지 않았을 경우
            String startDatetime =  data.getString("startDt");
            // No zone is set, so the start time is read in the device's default time zone. parse
            // stops after the seconds field and ignores any trailing text such as fractions or an
            // offset.
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            Date date = null;
            try
            {
                date = format.parse(startDatetime);
            } catch (ParseException e)
            {
                // An unparseable start time becomes an unchecked exception, and no screen opens.
                throw new RuntimeException(e);
            }

            // Both times are truncated to whole seconds before subtracting. A start 10 minutes
            // ahead gives 600, which is at least 300, so the popup opens. A start 2 minutes ahead
            // gives 120, so LiveActivity opens. A start already past gives a negative value, which
            // also opens LiveActivity.
            long deltaSeconds = date.getTime()/1000 - System.currentTimeMillis()/1000 ; //msec --> sec
            if (deltaSeconds>=IDLE_SCREEN_SECONDS) {
                intent = new Intent(context, PopupActivity.class);

                intent.putExtra("LOAD_METHOD", DefinedCode.USER_DEFINE_WV_LOAD_METHOD_POST);
                intent.putExtra("LOAD_PAGE", DefinedCode.USER_DEFINE_WV_LOAD_PAGE_CAR_LIST);
                intent.putExtra("POST_DATA", "initType=LIVEMAIN&liveSeq=" + liveSeq);
                intent.putExtra("INIT_TYPE","LIVEMAIN");
                intent.putExtra("TITLE_ACTIVITY", "방송 판매상품");

                ((Activity) context).startActivityForResult(intent, 9091);
                // Returns early, so this path sets no PLAY_TYPE and leaves the floating window
                // open.
                return;
            }else {
                intent = new Intent(context, LiveActivity.class);
                stBroadcastInfo broadcastInfo = new stBroadcastInfo();
                broadcastInfo.fillWithJson(data);
                intent.putExtra("BROADCAST_INFO", broadcastInfo);

                // status is BEFORE here, so playType is always 0.
                playType = ( status.compareTo("COMPLETE") == 0) ? DefinedCode.USER_DEFINE_PLAY_TYPE_VOD : DefinedCode.USER_DEFINE_PLAY_TYPE_LIVE;
            }
        } else {

            intent = new Intent(context, LiveActivity.class);

            stBroadcastInfo broadcastInfo = new stBroadcastInfo();
            broadcastInfo.fillWithJson(data);
            intent.putExtra("BROADCAST_INFO", broadcastInfo);

            // playType is 1 only for COMPLETE. Every other status, including unknown ones, gives
            // 0.
            playType = ( status.compareTo("COMPLETE") == 0) ? DefinedCode.USER_DEFINE_PLAY_TYPE_VOD : DefinedCode.USER_DEFINE_PLAY_TYPE_LIVE;
        }

        intent.putExtra("PLAY_TYPE", playType);
        // Closes the floating window before LiveActivity starts.
        RalsarexApplication.getInstance().setFloatWindowClose();
        ((Activity) context).startActivityForResult(intent, DefinedCode.LIVEACTIVITY_REQUEST);
    }
}
