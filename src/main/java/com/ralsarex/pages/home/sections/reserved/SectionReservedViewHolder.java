/*
 * Shows one reserved broadcast card and handles its taps. bind copies optional JSON fields into
 * the views and stores the host and live-sequence values as view tags. It keeps the alarm state as
 * a tag on the alarm icon, then sets fresh click listeners so a recycled holder acts on its
 * current item. Tapping the thumbnail or title starts the broadcast. Tapping the alarm sends a
 * reservation request with the stored access token, retries after a token refresh on 401, and
 * flips the icon, tag and item on a 201 with an OK message.
 */
package com.ralsarex.pages.home.sections.reserved;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.R;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.common.ToastUtil;
import com.ralsarex.listener.ApiServiceInterface;
import com.ralsarex.live.InterfaceForSHPRE;
import com.ralsarex.live.play.SuperPlayerView;
import com.ralsarex.live.stBroadcastInfo;
import com.ralsarex.pages.home.HomeActivity;
import com.ralsarex.token.Preferences;
import com.ralsarex.utils.BroadcastUtils;
import com.ralsarex.utils.ImageUtil;

import com.google.gson.JsonObject;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class SectionReservedViewHolder extends RecyclerView.ViewHolder {
    private Context mContext;
    private View containerView;

    private String liveSeq;
    private String showHostUserKey;

    private AppCompatImageView imgThumb;
    private AppCompatTextView txtTitle, txtViews, txtShowHost, txtLikes, tvRunningTime,
            txtReservations, txtBroadcasts, txtCars, txtFollow, txtStartDt, txtStartTime, txtNickname;
    private AppCompatImageView ivAlarm, iv_broadcast_01, iv_broadcast_02, iv_broadcast_03;
    private SuperPlayerView mSuperPlayerView;
    private JSONObject mItem;
    private InterfaceForSHPRE m_cSHPRE;

    // Builds a Retrofit client for the live API; its log keeps out the user key and the bodies.
    public ApiServiceInterface apiService()
    {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor ();
        logging.setLevel( HttpLoggingInterceptor.Level.NONE);
        // Keep the bearer token out of the logs.
        logging.redactHeader("Authorization");

        OkHttpClient httpClient = new OkHttpClient.Builder ()
                .addInterceptor (logging)
                .build ();

        Retrofit retrofit = new Retrofit.Builder ()
                .client (httpClient)
                .baseUrl (NetWorkConfig.DEV_API_URL)
                .addConverterFactory (GsonConverterFactory.create ())
                .build ();

        return retrofit.create( ApiServiceInterface.class);
    }
    public SectionReservedViewHolder(View containerView) {
        super(containerView);
        this.mContext = containerView.getContext();
        init(containerView);
    }

    /**
     * Starts the broadcast with the holder's context. A null item does nothing, and any exception
     * from startBroadcast is only printed, so the tap fails quietly.
     */
    public static void handleBroadcastClick(SectionReservedViewHolder holder, JSONObject item, View view) {
        if (item != null) {
            try {
                BroadcastUtils.startBroadcast(holder.mContext, item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void init(View containerView) {
        this.containerView = containerView;
        imgThumb = containerView.findViewById(R.id.item_img_thumb);
        txtTitle = containerView.findViewById(R.id.item_txt_title);
        txtViews = containerView.findViewById(R.id.item_txt_views);
        txtLikes = containerView.findViewById(R.id.item_txt_likes);
        tvRunningTime = containerView.findViewById(R.id.tvRunningTime);
        txtStartDt = containerView.findViewById(R.id.item_txt_startDt);
        txtStartTime = containerView.findViewById(R.id.item_txt_startTime);
        txtShowHost = containerView.findViewById(R.id.item_txt_showhost);
        txtBroadcasts = containerView.findViewById(R.id.item_txt_broadcasts);
        txtCars = containerView.findViewById(R.id.item_txt_cars);
        mSuperPlayerView = containerView.findViewById(R.id.superVodPlayerView);
        ivAlarm = containerView.findViewById(R.id.ivAlarm);
        // InterfaceForSHPRE takes an Activity, so the item view must come from an Activity context
        // or this cast throws and the holder cannot be built.
        m_cSHPRE = new InterfaceForSHPRE ((Activity) mContext);
    }

    /**
     * Most fields only update their view when present, so a view whose key is missing keeps what a
     * previous bind put there. startDt is required, as shown below.
     */
    public void bind(Context context, JSONObject item) {
        mItem = item;
        try {
            String strLiveSeq = "";
            stBroadcastInfo broadcast = new stBroadcastInfo();

            if (item.has("status")) {
                broadcast.SetStatus (item.getString("status"));
            }


            if (item.has("title"))
                txtTitle.setText(item.getString("title"));
            if (item.has("thumbnailImage")) {
                ImageUtil.setImageUri(context, imgThumb, item.getString("thumbnailImage"), 8, false);
            }
            if(item.has("viewreserve")) {
                // Only exactly "Y" turns the alarm on; any other value shows it off. The tag
                // written here is what the alarm tap reads to decide which way to toggle.
                String flag = item.getString("viewreserve");
                if(flag != null && (flag.compareTo("Y") == 0)) {
                    ivAlarm.setTag(R.string.tagViewReserved, "Y");
                    ivAlarm.setImageResource(R.drawable.ic_btn_alarm_on);
                }
                else {
                    ivAlarm.setTag(R.string.tagViewReserved, "N");
                    ivAlarm.setImageResource(R.drawable.ic_btn_alarm_off);
                }
            }
            if (item.has("showHostNickname")) {
                txtShowHost.setText(item.getString("showHostNickname"));
                containerView.setTag(R.string.tagShowHostName, item.getString("showHostNickname"));
            }
            if (item.has("runningTime")) {
                // getInt throws for a non-numeric value, which ends bind in the outer catch.
                Integer nRunningTime = item.getInt("runningTime");
                if(nRunningTime > 0) {
                    // Seconds are split into hours, minutes and seconds: 3725 gives 1, 2 and 5,
                    // shown as "01:02:05". Zero or a negative value leaves the text unchanged.
                    int sec = nRunningTime;
                    int h = sec / 3600;
                    int m = (sec % 3600) / 60;
                    int s = sec % 60;

                    String stringTime = String.format("%02d:%02d:%02d", h, m, s);
                    tvRunningTime.setText(stringTime);
                }
            }
            if (item.has("liveSeq")) {
                strLiveSeq = item.getString("liveSeq");
                containerView.setTag(R.string.tagLiveSeq, strLiveSeq);
            }
            if (item.has("showHostUserKey")) {
                showHostUserKey = item.getString("showHostUserKey");
                containerView.setTag(R.string.tagShowHostUserKey, showHostUserKey);

                // parseInt needs liveSeq to be present and numeric. Otherwise
                // NumberFormatException ends bind in the outer catch before the click listeners
                // are set. The nickname copied next is read from txtShowHost, so it relies on
                // showHostNickname being applied above.
                broadcast.SetLiveSeq( Integer.parseInt (strLiveSeq) );
                broadcast.SetHostUserKey( showHostUserKey );
                broadcast.SetHostUserNickname( txtShowHost.getText().toString() );

            }
            String strStartDt = "", strStartTime = "";

            // Unlike the fields above, this one is required. getString throws JSONException when
            // startDt is absent, which skips the date text and every click listener below.
            strStartDt = mItem.getString("startDt");

            if ( strStartDt != null) {
                if(txtStartDt != null){
                    // The pattern reads only up to the minutes, and DateFormat.parse ignores any
                    // trailing seconds or zone text. Day and weekday use the default locale, while
                    // the time uses English AM/PM, so hour 14 and minute 30 show as "02:30 PM".
                    SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
                    SimpleDateFormat dateFormat = new SimpleDateFormat("MM월 dd일(E)");
                    SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

                    Date startDate = null;
                    // A parse failure is printed and leaves both date views as they were, without
                    // stopping the listeners below.
                    try {
                        startDate = dtFormat.parse(strStartDt);

                        strStartDt = dateFormat.format(startDate);
                        strStartTime = timeFormat.format(startDate);
                        txtStartDt.setText(strStartDt);
                        txtStartTime.setText(strStartTime);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // Listeners are replaced on every bind and capture this item, so a recycled holder
            // opens the broadcast of its current row.
            imgThumb.setOnClickListener ( v -> {
                if (item != null) {
                    try {
                        BroadcastUtils.startBroadcast(mContext, item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } );

            txtTitle.setOnClickListener( v -> handleBroadcastClick(this, item, v));

            // A final copy is needed because strLiveSeq is reassigned above and so cannot be
            // captured by the lambda.
            final String alarmLiveSeq = strLiveSeq;
            // Toggles the broadcast alarm reservation for this item.
            ivAlarm.setOnClickListener( v -> {

                // Without a stored user key the tap only opens the login modal, and that cast
                // needs the context to be a HomeActivity.
                String myKey = Preferences.getInstance().getValue(Preferences.USER_KEY, "" );

                if( myKey != null && myKey.length() > 0) {

                    // The request sends the stored access token as a Bearer header, along with the
                    // user's key and this item's live sequence.
                    Call<JsonObject> call = apiService().reserveHostBroadcastAlarm(
                            "Bearer " + Preferences.getInstance().getValue(Preferences.ACCESS_TOKEN, ""),
                            myKey, alarmLiveSeq
                    );

                    call.enqueue( new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            try {

                                int nReturnCode = response.code();
                                JSONObject jResult;
                                // Only a 201 with an OK message counts as success. A 401 starts a
                                // token refresh, and any other code shows the failure toast.
                                switch (nReturnCode) {
                                    case HttpURLConnection.HTTP_UNAUTHORIZED:
                                    {
                                        // After a successful refresh, performClick runs this click
                                        // handler again, sending a new request that reads the
                                        // token from Preferences again. A failed refresh opens the
                                        // login modal, and other refresh errors show the failure
                                        // toast.
                                        RalsarexApplication.getInstance().RefreshToken(new RalsarexApplication.RefreshedTokenEventListener() {
                                            @Override
                                            public void failedRefreshToken() {
                                                ((HomeActivity)mContext).showLoginModal();
                                            }
                                            @Override
                                            public void onFailed(int errorCode) {
                                                ToastUtil.show((HomeActivity)mContext, "방송 알림 설정에 실패하였습니다.", true);
                                            }
                                            @Override
                                            public void refreshedToken() {
                                                ivAlarm.performClick ();
                                            }
                                        });
                                    }
                                    return;
                                    case  HttpURLConnection.HTTP_CREATED:
                                    {
                                        // The Gson body is turned into text and reparsed with
                                        // org.json. A null body throws here, and the catch below
                                        // shows the failure toast. A reply with no message returns
                                        // with no toast and no change.
                                        jResult = new JSONObject(response.body ().toString());
                                        if (jResult.has("message") == false)
                                            return;

                                        String strMessage = jResult.getString("message");
                                        if (strMessage.equals("OK")) {
                                            // New state is the opposite of the tag: "Y" becomes
                                            // "N" (cancelled), anything else becomes "Y" (set).
                                            // The item keeps it too, so a rebind shows it.
                                            String flag = (String) ivAlarm.getTag(R.string.tagViewReserved);
                                            if(flag != null && (flag.compareTo("Y") == 0)) {
                                                ToastUtil.show((Activity)mContext, "방송 알림이 취소되었습니다.", true);
                                                item.put("viewreserve", "N");
                                                ivAlarm.setTag(R.string.tagViewReserved, "N");
                                                ivAlarm.setImageResource(R.drawable.ic_btn_alarm_off);
                                            }
                                            else {
                                                ToastUtil.show((Activity)mContext, "방송 알림이 설정되었습니다.", true);
                                                item.put("viewreserve", "Y");
                                                ivAlarm.setTag(R.string.tagViewReserved, "Y");
                                                ivAlarm.setImageResource(R.drawable.ic_btn_alarm_on);
                                            }
                                        }
                                        else {
                                            ToastUtil.show((Activity)mContext, "방송 알림 설정에 실패하였습니다.", true);
                                        }
                                    }
                                    return;
                                    default:
                                        ToastUtil.show((Activity)mContext, "방송 알림 설정에 실패하였습니다.", true);
                                        return;
                                }

                            } catch( Exception ex ) {
                                // Any exception while handling the reply, JSON errors included,
                                // ends in the failure toast.
                                ToastUtil.show((Activity)mContext, "방송 알림 설정에 실패하였습니다.", true);
                                return;
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                        }
                    });
                }
                else
                {
                    ((HomeActivity)mContext).showLoginModal ();
                }
            } );

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
