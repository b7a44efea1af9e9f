/*
 * Fills one broadcast card from a JSON item and handles taps on it. bind picks the badge,
 * counters, running time, start date and alarm icon by the item's status: ING, BEFORE, COMPLETE,
 * or the default VOD. It also stores the host and sequence values as tags on the card view and
 * sets click listeners. Taps on the thumbnail or title start the broadcast. A tap on the alarm
 * calls the reservation API with a Bearer token; on 401 it refreshes the token and repeats the
 * click. A successful reservation flips the state both in the item and in the icon's tag.
 */
package com.ralsarex.pages.home.sections.mixed;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;
import retrofit2.Call;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.converter.gson.GsonConverterFactory;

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

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

import com.google.gson.JsonObject;

public class SectionMixedViewHolder extends RecyclerView.ViewHolder {
    /**
     * The root view of the card; the tags set in bind are stored on it.
     */
    private View containerView;

    private Context mContext;
    private InterfaceForSHPRE m_cSHPRE;
    private AppCompatImageView ivBadge, imgThumb, iv_broadcast_01, iv_broadcast_02, iv_broadcast_03, ivAlarm;
    private AppCompatTextView txtTitle, txtViews, txtLikes, txtStartDt, txtStartTime, txtShowHost, txtBroadcasts, txtCars, txtReservations, txtNickname, txtFollow, tvRunningTime;
    private FrameLayout fl_startDtBackground;
    private LinearLayoutCompat ll_startDtBackground, ll_count_container;

    private JSONObject mItem;
    private String liveSeq;
    /**
     * Set only when the item has showHostUserKey; otherwise it keeps the value from whatever item
     * this recycled holder showed before.
     */
    private String showHostUserKey;

    // Builds the client for the live broadcast API
    public ApiServiceInterface apiService() {
        // A new client is built on each call, so each alarm tap creates its own.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Logs nothing, so the token and the user key stay out of the device log.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(interceptor);
        OkHttpClient client = clientBuilder.build();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(client);
        builder.baseUrl(NetWorkConfig.LIVE_API_URL);

        GsonConverterFactory converterFactory = GsonConverterFactory.create();
        builder.addConverterFactory(converterFactory);

        Retrofit retrofit = builder.build();
        return retrofit.create(ApiServiceInterface.class);
    }

    private SuperPlayerView mSuperPlayerView;

    public SectionMixedViewHolder(View v) {
        super(v);
        // The context comes from the item view and must be an Activity, because init casts it and
        // the alarm handler casts it to HomeActivity.
        mContext = v.getContext();
        init(v);
    }

    private void init(View v) {
        containerView = v;

        ivBadge = containerView.findViewById(R.id.iv_badge);
        fl_startDtBackground = containerView.findViewById(R.id.fl_startDtBackground);
        ll_startDtBackground = containerView.findViewById(R.id.ll_startDtBackground);
        ll_count_container = containerView.findViewById(R.id.ll_count_container);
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

        ivAlarm = containerView.findViewById(R.id.ivAlarm);

        mSuperPlayerView = containerView.findViewById(R.id.superVodPlayerView);
        m_cSHPRE = new InterfaceForSHPRE((Activity) mContext);
    }

    /**
     * Holders are reused, so any field set only under an item.has check, such as the title,
     * thumbnail, counts or nickname, keeps its previous item's value when the key is missing.
     */
    public void bind(Context context, JSONObject item) {
        mItem = item;

        try {
            stBroadcastInfo curBroadcast = new stBroadcastInfo();
            // Status defaults to VOD, and curBroadcast gets a status only when the item has one.
            // An unknown status matches no branch below, so the badge keeps its earlier image.
            String status = "VOD";
            if (item.has("status")) {
                status = item.getString("status");
                curBroadcast.SetStatus(status);
            }
            if (status.compareTo("ING") == 0) {
                ivBadge.setImageResource(R.drawable.ic_badge_live);
            } else if (status.compareTo("BEFORE") == 0) {
                ivBadge.setImageResource(R.drawable.ic_badge_reserved);
            } else if (status.compareTo("COMPLETE") == 0) {
                ivBadge.setImageResource(R.drawable.ic_badge_vod);
            }

            if (item.has("title")) {
                txtTitle.setText(item.getString("title"));
            }
            if (item.has("thumbnailImage")) {
                ImageUtil.setImageUri(context, imgThumb, item.getString("thumbnailImage"), 8, false);
            }

            // Live and reserved cards hide the counters with INVISIBLE rather than GONE, so the
            // card keeps the same height. Every other status, including the VOD default, shows
            // them.
            if (status.compareTo("ING") == 0 || status.compareTo("BEFORE") == 0) {
                ll_count_container.setVisibility(View.INVISIBLE);
            } else {
                ll_count_container.setVisibility(View.VISIBLE);
                if (item.has("numberOfViews")) {
                    // Uses the default locale's grouping; for example, 12345 prints as "12,345" in
                    // an English locale.
                    txtViews.setText(NumberFormat.getInstance().format(item.getInt("numberOfViews")));
                }
                if (item.has("numberOfLikes")) {
                    txtLikes.setText(NumberFormat.getInstance().format(item.getInt("numberOfLikes")));
                }
            }

            if (item.has("showHostNickname")) {
                txtShowHost.setText(item.getString("showHostNickname"));
                // String resource ids serve as tag keys, so other code can read these values back
                // from the card view.
                containerView.setTag(R.string.tagShowHostName, item.getString("showHostNickname"));
            }
            // Both views are reset before the status check, so a recycled holder never shows the
            // previous item's time or alarm.
            tvRunningTime.setVisibility(View.INVISIBLE);
            ivAlarm.setVisibility(View.INVISIBLE);
            if (status.compareTo("COMPLETE") == 0) {
                // If runningTime is missing, the time view stays invisible.
                if (item.has("runningTime")) {
                    Integer runningTime = item.getInt("runningTime");
                    tvRunningTime.setText("");
                    if (runningTime > 0) {
                        // Seconds split into hours, minutes and seconds: 3725 gives 01:02:05.
                        // Hours are not capped, so 90000 gives 25:00:00. Zero or a negative value
                        // leaves the text empty but still shows the view.
                        int hh = runningTime / 3600;
                        int mm = (runningTime % 3600) / 60;
                        int ss = runningTime % 60;
                        String strTime = String.format("%02d:%02d:%02d", hh, mm, ss);
                        tvRunningTime.setText(strTime);
                    }
                    tvRunningTime.setVisibility(View.VISIBLE);
                }
            } else if (status.compareTo("BEFORE") == 0) {
                ivAlarm.setVisibility(View.VISIBLE);
                // optString returns an empty string for a missing key, so the tag becomes "" and
                // the icon shows the off state.
                ivAlarm.setTag(R.string.tagViewReserved, item.optString("viewreserve"));
                ivAlarm.setImageResource(item.optString("viewreserve").equals("Y") ? R.drawable.ic_btn_alarm_on : R.drawable.ic_btn_alarm_off);
            }

            String strLiveSeq;
            if (item.has("liveSeq")) {
                strLiveSeq = item.getString("liveSeq");
                containerView.setTag(R.string.tagLiveSeq, strLiveSeq);
            } else {
                // An item without liveSeq leaves an empty sequence, which the alarm request then
                // sends as is.
                strLiveSeq = "";
            }
            if (item.has("showHostUserKey")) {
                showHostUserKey = item.getString("showHostUserKey");
                containerView.setTag(R.string.tagShowHostUserKey, showHostUserKey);

                // With showHostUserKey present but liveSeq missing, parseInt("") throws
                // NumberFormatException. The outer catch then skips every remaining step,
                // including setting the click listeners.
                curBroadcast.SetLiveSeq(Integer.parseInt(strLiveSeq));
                curBroadcast.SetHostUserKey(showHostUserKey);
                // The nickname is read back from the text view, which may still hold the previous
                // item's nickname when showHostNickname was absent.
                curBroadcast.SetHostUserNickname(txtShowHost.getText().toString());
            }

            // The start-date overlay is hidden by default and shown only for reserved broadcasts.
            fl_startDtBackground.setVisibility(View.INVISIBLE);
            ll_startDtBackground.setVisibility(View.INVISIBLE);
            if (status.compareTo("BEFORE") == 0) {
                fl_startDtBackground.setVisibility(View.VISIBLE);
                ll_startDtBackground.setVisibility(View.VISIBLE);

                // A missing startDt throws here, and the outer catch then skips the listener
                // setup. For example, a start time of 14:30 prints as "02:30 PM" in txtStartTime.
                String startDt = mItem.getString("startDt");
                if (startDt != null && txtStartDt != null) {
                    // format1 reads the start time with HH, a 24-hour field. format2 takes the
                    // weekday name from the default locale. format3
                    // prints 12-hour time with an English AM/PM marker.
                    SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
                    SimpleDateFormat format2 = new SimpleDateFormat("MM월 dd일(E)");
                    SimpleDateFormat format3 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                    try {
                        // If parsing fails, the date and time views keep the text from the
                        // previous binding.
                        Date startDate = format1.parse(startDt);
                        txtStartDt.setText(format2.format(startDate));
                        txtStartTime.setText(format3.format(startDate));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // The listeners are replaced on every bind and capture this call's item, so a tap
            // always starts the broadcast currently shown.
            imgThumb.setOnClickListener((v) -> {
                if (item != null) {
                    try {
                        BroadcastUtils.startBroadcast(mContext, item);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            txtTitle.setOnClickListener((v) -> {
                if (item != null) {
                    try {
                        BroadcastUtils.startBroadcast(mContext, item);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // An effectively final copy is needed for capture by the anonymous listener.
            String finalLiveSeq = strLiveSeq;
            ivAlarm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The user key is read at each tap. If it is empty, the login modal opens and
                    // no request is sent.
                    String userKey = Preferences.getInstance().getValue(Preferences.USER_KEY, "");
                    if (userKey == null || userKey.length() == 0) {
                        ((HomeActivity)mContext).showLoginModal();
                        return;
                    }
                    // The token is also read at each tap, so the repeated click after a refresh
                    // sends the new token.
                    apiService().reserveHostBroadcastAlarm("Bearer " + Preferences.getInstance().getValue(Preferences.ACCESS_TOKEN, ""), userKey, finalLiveSeq).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            try {
                                int status = response.code();
                                if (status == 401) {
                                    // Token expired: refresh it and retry the click
                                    RalsarexApplication.getInstance().RefreshToken(new RalsarexApplication.RefreshedTokenEventListener() {
                                        @Override
                                        public void onFailed(int code) {
                                            ToastUtil.show((HomeActivity) mContext, "방송 알림 설정에 실패하였습니다.", false);
                                        }
                                        @Override
                                        public void refreshedToken() {
                                            // performClick runs this onClick again, which repeats
                                            // the whole request with the refreshed token.
                                            ivAlarm.performClick();
                                        }
                                        @Override
                                        public void failedRefreshToken() {
                                            ((HomeActivity)mContext).showLoginModal();
                                        }
                                    });
                                } else if (status == 201) {
                                    // The Gson body is turned back into JSON text and reparsed
                                    // with org.json. A reply without a message returns without a
                                    // toast and without a state change.
                                    JSONObject resp = new JSONObject(response.body().toString());
                                    if (resp.has("message") == false) return;
                                    String status_msg = resp.getString("message");
                                    if (status_msg.equals("OK")) {
                                        // The tag holds the current reservation state; toggle it
                                        String isReserved = (String) ivAlarm.getTag(R.string.tagViewReserved);
                                        // The reservation state lives in this tag. bind sets
                                        // it from viewreserve, and each success
                                        // flips both, so a rebind shows the new state.
                                        if (isReserved != null && isReserved.compareTo("Y") == 0) {
                                            ToastUtil.show((Activity) mContext, "방송 알림이 취소되었습니다.", true);
                                            item.put("viewreserve", "N");
                                            ivAlarm.setTag(R.string.tagViewReserved, "N");
                                            ivAlarm.setImageResource(R.drawable.ic_btn_alarm_off);
                                        } else {
                                            ToastUtil.show((Activity) mContext, "방송 알림이 설정되었습니다.", true);
                                            item.put("viewreserve", "Y");
                                            ivAlarm.setTag(R.string.tagViewReserved, "Y");
                                            ivAlarm.setImageResource(R.drawable.ic_btn_alarm_on);
                                        }
                                    } else {
                                        // Any message other than OK shows the failure toast and
                                        // leaves the reservation state unchanged.
                                        ToastUtil.show((Activity) mContext, "방송 알림 설정에 실패하였습니다.", true);
                                    }
                                } else {
                                    // Any status other than 401 or 201, including 200, is treated
                                    // as a failure.
                                    ToastUtil.show((Activity) mContext, "방송 알림 설정에 실패하였습니다.", true);
                                }
                            } catch (Exception ex) {
                                // A null body or a JSON error on the 201 path ends up here and
                                // shows the failure toast.
                                ToastUtil.show((Activity) mContext, "방송 알림 설정에 실패하였습니다.", true);
                            }
                        }

                        // On a network failure nothing is shown, and the icon and tag stay as they
                        // were.
                        @Override
                        public void onFailure(Call<JsonObject> call,  Throwable t) {

                        }
                    });
                }
            });


        } catch (Exception ex) {
            // Any exception stops bind at that step, so the views after it keep their previous
            // state.
            ex.printStackTrace();
        }
    }
}
