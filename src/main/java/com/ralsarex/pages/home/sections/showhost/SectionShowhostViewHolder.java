/*
 * Fills one show host row from its JSON: names, counts, profile image, a follow toggle and up to
 * three broadcast thumbnails. bind runs for every position, often on a recycled holder, so it
 * overwrites or resets what the previous host left behind. The follow label serves as the toggle
 * state: a click reads its current text and calls unfollow or follow, and their asynchronous
 * responses rewrite the label. Both network calls build a fresh Retrofit service through
 * apiService.
 */
package com.ralsarex.pages.home.sections.showhost;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;
import retrofit2.Call;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.converter.gson.GsonConverterFactory;

import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.R;
import com.ralsarex.common.ToastUtil;
import com.ralsarex.listener.ApiServiceInterface;
import com.ralsarex.live.InterfaceForSHPRE;
import com.ralsarex.live.play.SuperPlayerView;
import com.ralsarex.token.Preferences;
import com.ralsarex.utils.ImageUtil;

import java.util.HashMap;

import okhttp3.logging.HttpLoggingInterceptor;

import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.JsonObject;

public class SectionShowhostViewHolder extends RecyclerView.ViewHolder {
    /**
     * Used by the network callbacks for toasts and colors.
     */
    private Activity mContext;
    private View containerView;

    private JSONObject mItem;

    // 유저에게 보여줄 정보
    private LinearLayoutCompat parentLayout;
    private AppCompatImageView imgThumb;
    private AppCompatTextView txtTitle, txtViews, txtFollow, txtCars, tvRunningTime, txtStartDt, txtStartTime, txtShowHost, txtBroadcasts, txtMore;
    /**
     * Key of the last bound host; the click handler reads the key from the button's tag instead.
     */
    private String showHostUserKey;
    private AppCompatImageView  ivAlarm, iv_broadcast_01, iv_broadcast_02, iv_broadcast_03;
    private SuperPlayerView mSuperPlayerView;
    private InterfaceForSHPRE m_cSHPRE;

    private AppCompatTextView txtNickname, txtLikes, txtReservations;

    /**
     * Builds a new client and service on every call, based at NetWorkConfig.DEV_HOME_URL, the same
     * way the section class does.
     */
    public ApiServiceInterface apiService() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // Logs nothing, so the user keys stay out of the device log.
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(logging);

        OkHttpClient httpClient = okHttpBuilder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(httpClient);
        retrofitBuilder.baseUrl(NetWorkConfig.DEV_HOME_URL);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());

        return retrofitBuilder.build().create(ApiServiceInterface.class);
    }

    public SectionShowhostViewHolder(View v) {
        super(v);
        // The cast requires the row's context to be an Activity; any other context throws
        // ClassCastException when the holder is created.
        mContext = (Activity) v.getContext();

        init(v);
    }

    /**
     * Sends the viewer's key as "followerUserKey". A 409 status only shows a toast and leaves the
     * label alone. Any other status code switches the label to the following style. Only a
     * transport failure shows the failure toast.
     */
    private void follow(TextView txtFollow, String showHostUserKey, String userKey) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("followerUserKey", userKey);

        Call<JsonObject> call = apiService().create_follower(showHostUserKey, parameters);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.code() == 409) {
                    ToastUtil.show(mContext, "이미 팔로우중입니다", false);
                } else {
                    txtFollow.setText(R.string.following);
                    txtFollow.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                    txtFollow.setBackgroundResource(R.drawable.round_follow_on);
                    ToastUtil.show(mContext, "팔로잉되었습니다.", true);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ToastUtil.show(mContext, "팔로우에 실패했습니다.", false);
            }
        });
    }

    /**
     * Looks up each row view once so that every later bind reuses them; the ids belong to
     * item_section_showhost, the layout the adapter inflates.
     */
    private void init(View v) {
        containerView = v;

        parentLayout = v.findViewById(R.id.item_parent_layout);
        imgThumb = v.findViewById(R.id.item_img_thumb);
        txtTitle = v.findViewById(R.id.item_txt_title);
        txtViews = v.findViewById(R.id.item_txt_views);
        txtFollow = v.findViewById(R.id.item_txt_follow);
        txtCars = v.findViewById(R.id.item_txt_cars);
        tvRunningTime = v.findViewById(R.id.tvRunningTime);

        txtStartDt = v.findViewById(R.id.item_txt_startDt);
        txtStartTime = v.findViewById(R.id.item_txt_startTime);
        txtShowHost = v.findViewById(R.id.item_txt_showhost);

        txtBroadcasts = v.findViewById(R.id.item_txt_broadcasts);
        txtMore = v.findViewById(R.id.item_txt_more);

        iv_broadcast_01 = v.findViewById(R.id.iv_broadcast_01);
        iv_broadcast_02 = v.findViewById(R.id.iv_broadcast_02);
        iv_broadcast_03 = v.findViewById(R.id.iv_broadcast_03);

        m_cSHPRE = new InterfaceForSHPRE(mContext);
    }

    /**
     * A response of 204 or 404 switches the label back to follow. Any other status, or a failure,
     * only shows a toast.
     */
    private void unfollow(TextView txtFollow, String showHostUserKey, String userKey) {
        Call<JsonObject> call = apiService().delete_follower(showHostUserKey, userKey);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                int code = response.code();
                if (code == 204 || code == 404) {
                    txtFollow.setText(R.string.follow);
                    txtFollow.setTextColor(ContextCompat.getColor(mContext, R.color.test_txt));
                    txtFollow.setBackgroundResource(R.drawable.round_follow_off2);
                    ToastUtil.show(mContext, "팔로우가 해지되었습니다.", true);
                } else {
                    ToastUtil.show(mContext, "팔로우 해지에 실패했습니다.", false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                ToastUtil.show(mContext, "팔로우 해지에 실패했습니다.", false);
            }
        });
    }

    /**
     * Each field is set only when its key is present, so a missing key keeps whatever the layout
     * or the previous host left. "nickname" and "showHostNickname" both write txtShowHost, and the
     * later one wins, so a host with both shows showHostNickname.
     */
    @SuppressLint("SetTextI18n")
    public void bind(Context context, JSONObject showHost) {
        mItem = showHost;

        try {
            if (showHost.has("nickname")) {
                String nickname = showHost.getString("nickname");
                txtShowHost.setText(nickname);
            }

            if (showHost.has("inst")) {
                String inst = showHost.getString("inst");
                txtTitle.setText(inst);
            }

            if (showHost.has("profileImg")) {
                String profileImg = showHost.getString("profileImg");
                ImageUtil.setCircleImageUri(context, imgThumb, profileImg, false);
            }

            if (showHost.has("numberOfBroadcast")) {
                String numberOfBroadcast = showHost.getString("numberOfBroadcast");
                txtBroadcasts.setText(numberOfBroadcast);
            }

            if (showHost.has("numberOfLiveCar")) {
                String numberOfLiveCar = showHost.getString("numberOfLiveCar");
                txtCars.setText(numberOfLiveCar);
            }

            if (showHost.has("showHostNickname")) {
                String showHostNickname = showHost.getString("showHostNickname");
                txtShowHost.setText(showHostNickname);
                containerView.setTag(R.string.tagShowHostName, showHost.getString("showHostNickname"));
            }

            if (showHost.has("userKey")) {
                showHostUserKey = showHost.getString("userKey");
                // The key is kept on the button's tag because the click handler reads it at click
                // time, so it always uses the host last bound to this button.
                txtFollow.setTag(R.string.tagShowHostUserKey, showHostUserKey);
                containerView.setTag(R.string.tagShowHostUserKey, showHostUserKey);
            }

            if (showHost.has("following")) {
                String following = showHost.getString("following");
                if (txtFollow != null) {
                    txtFollow.setTag(R.string.tagShowHostUserKey, showHostUserKey);

                    // Only "Y" and "N" change the label; "Failed", written by SectionShowhost when
                    // the check could not be made, keeps the previous text and background.
                    if (following.compareTo("Y") == 0) {
                        txtFollow.setText("팔로잉");
                        txtFollow.setBackgroundResource(R.drawable.round_follow_on);
                    } else if (following.compareTo("N") == 0) {
                        txtFollow.setText("팔로우");
                        txtFollow.setBackgroundResource(R.drawable.round_follow_off2);
                    }

                    // Each bind sets a new listener that replaces the old one, so a recycled
                    // button never acts for the previous host.
                    txtFollow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // only a logged-in user (non-empty user key) can follow or unfollow
                            if (Preferences.getInstance().getValue(Preferences.USER_KEY, "") != null &&
                                    Preferences.getInstance().getValue(Preferences.USER_KEY, "").length() > 0) {
                                String showHostUserKey = (String) v.getTag(R.string.tagShowHostUserKey);
                                TextView txtFollow = (TextView) v;
                                // The shown text is the toggle state: it must equal the exact text
                                // set for "Y" above to unfollow; any other text, including the
                                // layout's default, leads to follow.
                                String text = txtFollow.getText().toString();

                                if (text != null && text.compareTo("팔로잉") == 0) {
                                    unfollow(txtFollow, showHostUserKey, Preferences.getInstance().getValue(Preferences.USER_KEY, ""));
                                } else {
                                    follow(txtFollow, showHostUserKey, Preferences.getInstance().getValue(Preferences.USER_KEY, ""));
                                }
                            }
                        }
                    });
                }
            }

            // A recycled row drops the previous host's extra count and thumbnails first.
            txtMore.setVisibility(View.GONE);
            if (showHost.has("broadcasts")) {
                try {
                    // Only the first three broadcasts are shown, one per thumbnail slot. Shorter
                    // lists leave the later slots empty.
                    Glide.with(context).clear(iv_broadcast_01);
                    Glide.with(context).clear(iv_broadcast_02);
                    Glide.with(context).clear(iv_broadcast_03);
                    // This is the array SectionShowhost stored. A value that is not an array
                    // throws and is caught below, which leaves all three slots cleared.
                    JSONArray broadcasts = showHost.getJSONArray("broadcasts");
                    int length = broadcasts.length();

                    if (length > 0) {
                        JSONObject broadcast = broadcasts.getJSONObject(0);

                        if (broadcast.has("thumbnailImage")) {
                            String thumbnailUrl = broadcast.getString("thumbnailImage");
                            ImageUtil.setImageUri(context, iv_broadcast_01, thumbnailUrl, 8, false);
                        }
                    }
                    if (length > 1) {
                        JSONObject broadcast = broadcasts.getJSONObject(1);

                        if (broadcast.has("thumbnailImage")) {
                            String thumbnailUrl = broadcast.getString("thumbnailImage");
                            ImageUtil.setImageUri(context, iv_broadcast_02, thumbnailUrl, 8, false);
                        }
                    }
                    if (length > 2) {
                        JSONObject broadcast = broadcasts.getJSONObject(2);

                        if (broadcast.has("thumbnailImage")) {
                            String thumbnailUrl = broadcast.getString("thumbnailImage");
                            ImageUtil.setImageUri(context, iv_broadcast_03, thumbnailUrl, 8, false);
                        }

                        // Reads back the count written from "numberOfBroadcast" earlier in this
                        // bind, so that step must come first. Non-numeric text throws, which only
                        // skips the badge because the thumbnails are already set.
                        int total = Integer.parseInt(txtBroadcasts.getText().toString());
                        int diff = total - 3;

                        // The badge counts broadcasts beyond the three thumbnails and appears only
                        // when more than three remain. Example: a total of 10 gives diff 7 and
                        // shows the badge; a total of 6 gives diff 3, so it stays hidden.
                        if (diff > 3) {
                            txtMore.setText("+ " + diff + "개\n방송");
                            txtMore.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch(Exception e) {
            // A JSON error above stops the bind early, and the later fields keep their previous
            // contents.
            e.printStackTrace();
        }
    }
}
