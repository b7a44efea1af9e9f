/*
 * Shows a show host's profile screen: photo, nickname and counts from one request, a follow
 * toggle, and the host's broadcast list, which switches between a one-column list and a two-column
 * grid. onCreate reads the host key from the intent extras, binds views in init(), then starts
 * profile(), type() (which also loads the broadcast list) and bottom() (which sets up a bottom
 * sheet that starts hidden). Every network call is a Retrofit enqueue whose callback updates
 * views, so the screen fills in after onCreate returns. Alarm and follow actions need a stored
 * user key and otherwise open a login dialog, and a 401 on an alarm request refreshes the token
 * and retries the same call. The sheet opens through onBroadcastCallback and closes from the
 * background view, the close button or the back key.
 */
package com.ralsarex.pages.showhost;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ralsarex.R;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.base.BaseActivity;
import com.ralsarex.base.BaseFragmentAdapter;
import com.ralsarex.common.Logger;
import com.ralsarex.common.ToastUtil;
import com.ralsarex.listener.BroadcastInterface;
import com.ralsarex.live.DialogAlert;
import com.ralsarex.live.ParseForAPIResult;
import com.ralsarex.model.ProfileVo;
import com.ralsarex.pages.common.BroadcastListViewAdapter;
import com.ralsarex.token.Preferences;
import com.ralsarex.utils.ImageUtil;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import de.hdodenhof.circleimageview.CircleImageView;

import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.JsonObject;

import androidx.core.content.ContextCompat;

public class ProfileActivity extends BaseActivity implements BroadcastInterface {

    /**
     * Made visible while the sheet settles and gone once it is hidden; mOnClick also hides the
     * sheet when this view is clicked.
     */
    private View mViewBackground;
    private CircleImageView mImgPhoto;
    private RecyclerView mProfileRecyclerView;
    private AppCompatImageView mImgType;
    private AppCompatTextView mTxtNickname, mTxtFollower, mTxtView, mTxtLive, mTxtContent, mTxtFollow;

    private AppCompatTextView mTxtList;

    /**
     * Assigned in bottom(); status() and onKeyDown dereference it, so bottom() must have run
     * before either is used.
     */
    private BottomSheetBehavior mBottomSheetBehavior;
    private ArrayList<ProfileVo> mArrayList;

    private LinearLayoutCompat mViewBottom, mItemBottomViewChild;
    private ViewPager2 mBottomViewPager;

    /**
     * True after type() switched to a LinearLayoutManager and false after it switched to the grid;
     * init() sets it false so the first type() call produces the list.
     */
    private boolean isLinear;

    /**
     * Replaced with a new instance on every type() call; data() callbacks and createAlarm write to
     * whichever instance is current when their response arrives.
     */
    private BroadcastListViewAdapter broadcastListViewAdapter;


    /**
     * Stays null when the intent has no extras, and is then passed as it is to every host request.
     */
    private String showHostUserKey;

    /**
     * Holds the last list parsed by data(); null when the parser returned null.
     */
    private JSONArray broadcasts;

    private ParseForAPIResult m_apiParser = new ParseForAPIResult();

    @Override
    public int layoutResId() {
        return R.layout.activity_profile;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            showHostUserKey = extras.getString("showHostUserKey");
        }

        // init() must come first because the later steps use the bound views; profile() and type()
        // only enqueue requests, and their callbacks fill the views later.
        init();
        profile();
        type();
        bottom();
    }

    @SuppressLint("SwitchIntDef")
    private void bottom() {

        mBottomViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        mBottomViewPager.setCurrentItem(0);
        mBottomViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // A pixel offset of 0 means the pager rests exactly on a page, and that page is
                // then set as current without animation being requested.
                if (positionOffsetPixels == 0) {
                    mBottomViewPager.setCurrentItem(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        // The sheet's child takes full width and the height returned by displayMenu().
        mItemBottomViewChild.setLayoutParams(new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, displayMenu()));

        mBottomSheetBehavior = BottomSheetBehavior.from(mViewBottom);
        // The sheet starts hidden; onBroadcastCallback is what opens it.
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
        BottomSheetBehavior.BottomSheetCallback sheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // A drag is turned straight into an expand, so the user cannot drag the sheet
                // down; it is hidden only through status(STATE_HIDDEN).
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                        break;
                    case BottomSheetBehavior.STATE_SETTLING:
                        // Settling happens both when opening and when closing, so the background
                        // appears during either transition and is removed only when the state
                        // reaches HIDDEN.
                        if (mViewBackground.getVisibility() == View.GONE) {
                            mViewBackground.setVisibility(View.VISIBLE);
                        }
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        if (mViewBackground.getVisibility() == View.VISIBLE) {
                            mViewBackground.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        };
        // register the sheet callback only once
        mBottomSheetBehavior.addBottomSheetCallback(sheetCallback);
    }

    @Override
    public void onBroadcastCallback() {

        // A new pager adapter is set each time the callback fires, so the sheet's pages are
        // rebuilt on every open.
        mBottomViewPager.setAdapter(new BaseFragmentAdapter(ProfileActivity.this, 1));

        // Goes through status(), so an expand requested while the sheet is still settling is
        // ignored.
        status(BottomSheetBehavior.STATE_EXPANDED);
    }
    private void status(int state) {
        // Requests that arrive mid-transition are dropped rather than interrupting the animation.
        if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_SETTLING) return;
        mBottomSheetBehavior.setState(state);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back hides the sheet only when it is fully EXPANDED; in any other state, including
        // SETTLING, the activity finishes. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                status(BottomSheetBehavior.STATE_HIDDEN);
            } else {
                finish();
            }
        }
        return false;
    }

    /**
     * Builds a short toast centered on screen from the toast_msg layout, with the message put into
     * its tvMsg text view.
     */
    private void ToastMsg(String msg){
        @SuppressLint("InflateParams")
        View layout = getLayoutInflater().inflate(R.layout.toast_msg, findViewById(R.id.lyToast));

        TextView text = layout.findViewById(R.id.tvMsg);
        text.setText(msg);

        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    private void createAlarm(View v, final int liveSeq, final boolean reservedPrevious){

        // An empty USER_KEY means no login, which opens the login dialog instead of sending a
        // request; otherwise the request carries the stored access token as a Bearer header.
        if(preferences.getValue(Preferences.USER_KEY, "") != null && preferences.getValue(Preferences.USER_KEY, "").length() > 0) {

            // The same endpoint is called to set and to cancel an alarm; which one the user sees
            // is decided locally from reservedPrevious.
            Call<JsonObject> reservedResult = apiService().reserveHostBroadcastAlarm("Bearer "+preferences.getValue(Preferences.ACCESS_TOKEN, ""), preferences.getValue(Preferences.USER_KEY, ""), String.valueOf(liveSeq));
            reservedResult.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        int responseCode = response.code();

                        // On 401 the token is refreshed and createAlarm runs again with the same
                        // view, sequence and flag; a failed refresh opens the login dialog and any
                        // other refresh error shows the failure toast.
                        if (responseCode == 401) {
                            // refresh token

                            RalsarexApplication.getInstance().RefreshToken(new RalsarexApplication.RefreshedTokenEventListener() {
                                @Override
                                public void refreshedToken() {
                                    // refreshed token
                                    createAlarm(v, liveSeq, reservedPrevious);
                                }

                                @Override
                                public void failedRefreshToken() {
                                    // 실패
                                    showLoginModal();
                                }

                                @Override
                                public void onFailed(int returnCode) {
                                    ToastUtil.show(ProfileActivity.this, "방송 알림 설정에 실패하였습니다.", false);
                                }
                            });
                        } else if(responseCode == 201) {
                            AppCompatImageView imgReserved = (AppCompatImageView)v;
                            // The Gson body is reparsed as an org.json object; a null body throws
                            // here and ends in the catch block's failure toast.
                            JSONObject obj = new JSONObject(response.body().toString());

                            // A 201 body without a message key returns silently: no toast, no tag
                            // or icon change.
                            if(!obj.has("message"))
                                return;

                            if (obj.getString("message").equals("OK")) {

                                // Example: tag "Y" gives reservedPrevious true, so the tag becomes
                                // "N" with the alarm-off icon; tag "N" becomes "Y" with the
                                // alarm-on icon. Flipping the tag keeps the next click's flag in
                                // step, and data() reloads the list afterwards.
                                if(reservedPrevious) {
                                    ToastUtil.show(ProfileActivity.this, "방송 알림 설정이 취소 되었습니다.", true);
                                    v.setTag(R.string.tagViewReserved, "N");

                                    imgReserved.setImageResource(R.drawable.ic_btn_alarm_off);
                                    imgReserved.invalidate();
                                    data();

                                }else {
                                    ToastUtil.show(ProfileActivity.this, "방송 알림 설정이 완료 되었습니다.", true);
                                    v.setTag(R.string.tagViewReserved, "Y");

                                    imgReserved.setImageResource(R.drawable.ic_btn_alarm_on);
                                    imgReserved.invalidate();
                                    data();

                                }
                                broadcastListViewAdapter.notifyDataSetChanged();

                            } else {
                                ToastUtil.show(ProfileActivity.this, "방송 알림 설정에 실패하였습니다.", false);
                            }
                        } else {
                            ToastUtil.show(ProfileActivity.this, "방송 알림 설정에 실패하였습니다.", false);
                        }
                    } catch (Exception e) {
                        ToastUtil.show(ProfileActivity.this, "방송 알림 설정에 실패하였습니다.", false);
                    }
                }

                // A network failure shows nothing and leaves the tag and icon unchanged.
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {

                }
            });

        }else{
            showLoginModal();
        }

    }

    @SuppressLint("NonConstantResourceId")
    public void onClickAlarm(View v) {

        try {
            // Both tags are read as Strings; a missing reserved tag or a non-numeric sequence
            // throws, is only printed, and no request is sent.
            String liveSeq = (String) v.getTag(R.string.tagLiveSeq);
            String reserved = (String) v.getTag(R.string.tagViewReserved);

            // Only the exact string "Y" counts as already reserved; any other value requests a new
            // alarm.
            final boolean reservedPrevious = reserved.compareTo("Y") == 0;

            int nLiveSeq = Integer.parseInt(liveSeq);
            createAlarm(v, nLiveSeq, reservedPrevious);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void data(){
        // Passes the current user key, or an empty string when no one is logged in.
        Call<JsonObject> liveInfoResult = apiService().fetchBroadcastOfShowHost(showHostUserKey, preferences.getValue(Preferences.USER_KEY, ""), true, 0, 90);
        liveInfoResult.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                Logger.d("CHA", String.valueOf(response.body()));
                try {
                    broadcasts = m_apiParser.parseBroadcasts(String.valueOf(response.body()));

                    // The count label shows the array length, or "0" when the parser returned
                    // null.
                    if(broadcasts != null){
                        broadcastListViewAdapter.setArrayList(broadcasts, isLinear);
                        broadcastListViewAdapter.notifyDataSetChanged();
                        mTxtList.setText("" + broadcasts.length());
                    }else{
                        mTxtList.setText("0");
                    }

                    mTxtList.setText("" + broadcasts.length());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });

    }

    @SuppressLint({"ResourceAsColor", "NonConstantResourceId"})
    public void mOnClick(View v){
        switch (v.getId()){
            case R.id.profile_view_back:
                finish();
                break;
            case R.id.profile_view_background:
            case R.id.item_bottom_view_close:
                status(BottomSheetBehavior.STATE_HIDDEN);
                break;
            case R.id.profile_view_type:
                type();
                break;
            case R.id.profile_txt_follow:
                // Following needs a stored, non-empty user key; without one the login dialog
                // opens.
                String userKey = preferences.getValue(Preferences.USER_KEY, "");
                if(userKey != null && userKey.length() > 0) {
                    follow();
                }else{
                    showLoginModal();
                }
                break;

        }
    }

    private void follow() {
        Call<JsonObject> proc;
        // The direction comes from the button's label: exactly the follow string creates a follow,
        // and any other text, including the initial layout text, deletes one. The label is kept in
        // step by init() and by these callbacks.
        if(mTxtFollow.getText().toString().trim().equals(getString(R.string.follow))){
            HashMap<String, String> body = new HashMap<>();

            body.put("followerUserKey", preferences.getValue(Preferences.USER_KEY, ""));
            proc = apiService().create_follower(showHostUserKey, body);
            proc.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    int responseCode = response.code();
                    // 409 means the user already follows the host, and the label is left as it is.
                    // Any other error code is a failed follow; only a success code is a follow.
                    if(responseCode == 409) {
                        ToastMsg("이미 팔로우중입니다");
                        return;
                    }else if(!response.isSuccessful()) {
                        ToastMsg("팔로우에 실패했습니다.");
                    }else {
                        mTxtFollow.setText(R.string.following);
                        mTxtFollow.setTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.white));
                        mTxtFollow.setBackgroundResource(R.drawable.round_follow_on);
                        ToastMsg("팔로잉되었습니다.");
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    ToastMsg("팔로우에 실패했습니다.");
                }
            });
        }else{
            // Unfollow identifies the pair by host key and the current user key in the call
            // itself, with no body.
            proc = apiService().delete_follower(showHostUserKey, preferences.getValue(Preferences.USER_KEY, ""));
            proc.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    int responseCode = response.code();
                    // The label goes back to "follow" only for codes 204 and 404. Any other code,
                    // or a network failure, keeps "following".
                    if(responseCode != 204 && responseCode != 404) {
                        ToastMsg("팔로우 해지에 실패했습니다.");
                        return;
                    }else {
                        mTxtFollow.setText(R.string.follow);
                        mTxtFollow.setTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.test_txt));
                        mTxtFollow.setBackgroundResource(R.drawable.round_follow_off);
                        ToastMsg("팔로우가 해지되었습니다.");
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    ToastMsg("팔로우 해지에 실패했습니다.");
                }
            });
        }

    }

    private void init() {
        mViewBottom = findViewById(R.id.profile_view_bottom);
        mItemBottomViewChild = findViewById(R.id.item_bottom_view_child);
        mViewBackground = findViewById(R.id.profile_view_background);

        mImgPhoto = findViewById(R.id.profile_img_photo);
        mImgType = findViewById(R.id.profile_img_type);
        mProfileRecyclerView = findViewById(R.id.profile_recycler_view);
        mBottomViewPager = findViewById(R.id.item_bottom_view_pager);

        mTxtNickname = findViewById(R.id.profile_txt_nickname);
        mTxtFollower = findViewById(R.id.profile_txt_follower);
        mTxtView = findViewById(R.id.profile_txt_view);
        mTxtLive = findViewById(R.id.profile_txt_live);
        mTxtContent = findViewById(R.id.profile_txt_content);
        mTxtList = findViewById(R.id.profile_txt_list);
        mTxtFollow = findViewById(R.id.profile_txt_follow);


        // Overwritten right away by type(), which onCreate calls after init().
        mImgType.setImageResource(R.mipmap.view_gallery);
        isLinear = false;

        // A body containing "id" shows the following style; any other response, including an error
        // with a null body, shows the follow style. A network failure leaves the layout's own
        // label.
        Call<JsonObject> result = apiService().check_follower(showHostUserKey, preferences.getValue(Preferences.USER_KEY, ""));
        result.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if(response.body() != null && response.body().has("id")){
                    Logger.d("CHA", response.body().toString());
                    mTxtFollow.setText(R.string.following);
                    mTxtFollow.setTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.white));
                    mTxtFollow.setBackgroundResource(R.drawable.round_follow_on);
                }else{
                    mTxtFollow.setText(R.string.follow);
                    mTxtFollow.setTextColor(ContextCompat.getColor(ProfileActivity.this, R.color.test_txt));
                    mTxtFollow.setBackgroundResource(R.drawable.round_follow_off);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    private void profile() {
        Call<JsonObject> result = apiService().fetchShowHostProfileInfo(showHostUserKey);
        result.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Only a successful response updates the views. A missing or null nickname shows
                // an empty name; a missing or null photo or introduction leaves the view as it is.
                if(response.isSuccessful()){
                    // The body is turned back into a string and reparsed, so the fields are read
                    // from a fresh JsonObject.
                    final JsonObject detail = JsonParser.parseString(String.valueOf(response.body())).getAsJsonObject();

                    if(detail.has(getString(R.string.profile_img)) && !detail.get(getString(R.string.profile_img)).isJsonNull())
                        ImageUtil.setCircleImageUri(ProfileActivity.this, mImgPhoto, detail.get(getString(R.string.profile_img)).getAsString(), false);
                    if(detail.has(getString(R.string.nickname)) && !detail.get(getString(R.string.nickname)).isJsonNull()){
                        mTxtNickname.setText(detail.get(getString(R.string.nickname)).getAsString());
                    }else{
                        mTxtNickname.setText("");
                    }

                    // The three counts are read as ints and shown as plain numbers in the
                    // follower, broadcast and live views.
                    mTxtFollower.setText(String.valueOf(detail.get("numberOfFollower").getAsInt()));
                    mTxtView.setText(String.valueOf(detail.get("numberOfBroadcast").getAsInt()));
                    mTxtLive.setText(String.valueOf(detail.get("numberOfLiveCar").getAsInt()));
                    if(detail.has("inst") && !detail.get("inst").isJsonNull())
                        mTxtContent.setText(detail.get("inst").getAsString());
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    private void type() {
        // Trace: the first call (isLinear false) sets a LinearLayoutManager and the gallery icon,
        // then the flag becomes true; the next call sets a two-column grid and the list icon, and
        // the flag becomes false.
        if (!isLinear) {
            mImgType.setImageResource(R.drawable.ic_view_gallery);

            // Each switch creates a new adapter and fetches the list again; the response arrives
            // after type() returns, so setArrayList receives the already flipped isLinear.
            broadcastListViewAdapter = new BroadcastListViewAdapter();
            data();
            mProfileRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        } else {
            mImgType.setImageResource(R.drawable.ic_view_list);
            broadcastListViewAdapter = new BroadcastListViewAdapter();
            data();
            mProfileRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }
        isLinear = !isLinear;
        // Attaching the adapter after data() was enqueued still works, because the items are only
        // set in data()'s callback.
        mProfileRecyclerView.setAdapter(broadcastListViewAdapter);
    }

    private void showLoginModal()
    {
        int type = 2;
        new DialogAlert(this, new DialogAlert.IDialogContactEventListener() {
            @Override
            public void ContactEvent_SetOK(DialogAlert dlg, String txt) {
                // OK logs the dialog's text and closes it; cancel just closes it.
                Logger.d("CHA", txt);
                dlg.dismiss();
            }

            @Override
            public void ContactEvent_SetCancel(DialogAlert dlg) {
                dlg.dismiss();
            }

            @Override
            public void ContactEvent_SetKickMember(String nickname) {

            }

            @Override
            public void ContactEvent_SetRegNickNameOK(String userKey, String nickname) {

            }

            @Override
            public void ContactEvent_SetReportChatOK(String nickname, String contents) {

            }

            // When the dialog's own token refresh fails, the login dialog is opened again.
            @Override
            public void ContactEvent_failedRefreshedToken() {
                showLoginModal();
            }
        }, type).show();
    }
}
