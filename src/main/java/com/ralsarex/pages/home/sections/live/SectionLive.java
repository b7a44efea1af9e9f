/*
 * Shows a paged strip of live broadcasts on the home screen and keeps a details panel below it in
 * step with the page in view. fetchSection asks the live API for the section's broadcast list and
 * parses it. An empty list hides the whole section; otherwise it installs a
 * SectionLiveViewPagerAdapter, a page transformer and a page-change callback. Each page selection
 * copies that broadcast's title, host, counts and sequence number into the panel and records it as
 * the selection, which the play button then opens through BroadcastUtils. updateViewCount lets
 * outside code refresh the viewer count of the broadcast on screen.
 */
package com.ralsarex.pages.home.sections.live;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.view.ViewCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.R;
import com.ralsarex.common.Logger;
import com.ralsarex.listener.ApiServiceInterface;
import com.ralsarex.live.ParseForAPIResult;
import com.ralsarex.pages.home.sections.FetchJsonCallback;
import com.ralsarex.pages.search.SearchActivity;
import com.ralsarex.utils.BroadcastUtils;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.gson.JsonObject;

import java.text.NumberFormat;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The inflated layout is this view's single child. Every constructor calls initView, so all view
 * fields are set before fetchSection runs or any click arrives.
 */
public class SectionLive extends LinearLayoutCompat implements View.OnClickListener {

    /**
     * Turns response body text into org.json objects for the broadcast list.
     */
    private ParseForAPIResult mApiParser = new ParseForAPIResult();
    private Context mContext;
    /**
     * Pixel offsets read from dimension resources in initView; together they decide how far the
     * page transformer shifts each neighbouring page.
     */
    private float margin20, margin60;

    private LinearLayoutCompat llMain, llWatchBroadcast, llViewMore;
    private AppCompatTextView tvTitle;
    private ViewPager2 viewPager;
    /**
     * Broadcast list from the latest response. The page-change callback indexes into it by page
     * position, so it must be the same array that was given to the adapter.
     */
    private JSONArray mBroadcasts = null;
    /**
     * Broadcast on the current page, set in onPageSelected; it stays null until a page has been
     * selected, and until then the play button does nothing.
     */
    private JSONObject mSelectedBroadcast = null;
    private TextView liveSectionTitle;
    private TextView liveSectionShowhost;
    private TextView liveSectionViewCount;
    private TextView liveSectionLikeCount;
    /**
     * Sequence number of the selected broadcast, compared by updateViewCount. It stays 0 until a
     * selected item carries liveSeq, and keeps the earlier value if a later item lacks it.
     */
    private int liveSeq;
    private ExoPlayer mPlayer;
    private StyledPlayerView currentVideoView;

    /**
     * Builds a new Retrofit client on every call. The logging interceptor logs nothing, so the
     * user key in the query and the bodies stay out of the device log.
     */
    public ApiServiceInterface apiService() {

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();

        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(httpLoggingInterceptor);

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        retrofitBuilder.client(httpClient.build());
        retrofitBuilder.baseUrl(NetWorkConfig.LIVE_API_URL);

        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());

        // Retrofit generates the endpoint implementation from the interface; each returned service
        // comes with its own newly built OkHttpClient.
        return retrofitBuilder.build().create(ApiServiceInterface.class);
    }



    public SectionLive(Context context) {
        super(context);

        initView(context);
    }

    public SectionLive(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context);
    }

    public SectionLive(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initView(context);
    }

    /**
     * Inflates layout_live without a parent, looks up the panel views, then adds the layout as
     * this view's child with an explicit height.
     */
    private void initView(Context context) {
        mContext = context;

        // Inflated with a null root, so the layout's own root layout params are dropped; that is
        // why explicit params are set after addView.
        llMain = (LinearLayoutCompat) ViewGroup.inflate(context, R.layout.layout_live, null);
        tvTitle = llMain.findViewById(R.id.tv_section_live_title);
        viewPager = llMain.findViewById(R.id.live_view_pager);
        llWatchBroadcast = llMain.findViewById(R.id.btn_play);
        llViewMore = llMain.findViewById(R.id.llViewMore);
        liveSectionTitle = llMain.findViewById(R.id.live_section_title);
        liveSectionShowhost = llMain.findViewById(R.id.live_section_showhost);
        liveSectionViewCount = llMain.findViewById(R.id.live_section_viewCount);
        liveSectionLikeCount = llMain.findViewById(R.id.live_section_likeCount);
        margin20 = getResources().getDimensionPixelOffset(R.dimen.margin_20);
        margin60 = getResources().getDimensionPixelOffset(R.dimen.margin_60);
        mPlayer = new ExoPlayer.Builder(context).build();
        addView(llMain);
        // Converts 780 dp to pixels for the current density, e.g. 780 × 2.0 = 1560 px on a
        // density-2 screen; the width matches the parent.
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                780, getResources().getDisplayMetrics());
        llMain.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, px));
        // The watch button is handled by this class's own onClick.
        llWatchBroadcast.setOnClickListener(this);
        llViewMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the search screen with extras PREV_ACTIVITY=1 and TAB="ING" under request
                // code 5000. The cast requires the view's context to be an Activity; any other
                // context throws ClassCastException from the click.
                Intent intent = new Intent(mContext, SearchActivity.class);
                intent.putExtra("PREV_ACTIVITY", 1);
                intent.putExtra("TAB", "ING");

                ((Activity) mContext).startActivityForResult(intent, 5000);
            }
        });

    }

    /**
     * Only logs the id of the given view, at error level, under the CALENDAR tag.
     */
    @SuppressLint("NonConstantResourceId")
    public void onClickLive(View view) {
        Logger.e("CALENDAR", "@@@@@@ " + view.getId());
    }

    /**
     * section must hold sectionId; a missing one throws JSONException before any request and is
     * reported through onException. sectionName is optional and replaces the title only when
     * present. The request runs asynchronously, and Retrofit delivers its callbacks on the Android
     * main thread, which lets them touch views directly.
     */
    public void fetchSection(JSONObject section, String userKey, FetchJsonCallback callback) {
        try {
            String sectionId = section.getString("sectionId");

            if (section.has("sectionName")) {
                tvTitle.setText(section.getString("sectionName"));
            }
            Call<JsonObject> call = apiService().sections_broadcast_banners(sectionId, userKey);
            call.enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {

                        // String.valueOf turns a null body into the text "null", so a response
                        // without a body reaches the parser instead of throwing here.
                        mBroadcasts = mApiParser
                                .parseBroadcasts(String.valueOf(response.body()));
                        // A null or empty list hides the whole section rather than showing an
                        // empty pager.
                        if (mBroadcasts != null && mBroadcasts.length() != 0) {
                            llMain.setVisibility(View.VISIBLE);

                            // The adapter also receives the panel's viewer-count view, which it
                            // passes on to every holder.
                            viewPager
                                    .setAdapter(new SectionLiveViewPagerAdapter(mBroadcasts, liveSectionViewCount));
                            viewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
                            viewPager.setCurrentItem(0);
                            // Keeps three pages on each side laid out, so the peeking neighbours
                            // already exist when the transformer moves them.
                            viewPager.setOffscreenPageLimit(3);
                            // Shift neighbouring pages so they peek in beside the current one
                            viewPager.setPageTransformer((page, position) -> {
                                // Example: if margin_20 resolves to 40 px and margin_60 to 120 px,
                                // pageOffset is 200. A page at position 1 moves −200 px and one at
                                // −1 moves +200 px, pulling both toward the centre. In
                                // right-to-left layout the sign flips, so the mirrored pages move
                                // instead.
                                final float pageOffset = (margin20 * 2 + margin60);
                                final float offset = position * -(pageOffset);
                                if (viewPager.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL) {
                                    page.setTranslationX(ViewCompat.getLayoutDirection(viewPager) == ViewCompat.LAYOUT_DIRECTION_RTL ? -offset : offset);
                                } else {
                                    page.setTranslationY(offset);
                                }
                            });
                            viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                                @Override
                                public void onPageScrollStateChanged(int state) {
                                    super.onPageScrollStateChanged(state);

                                }

                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                    super.onPageScrolled(position, positionOffset, positionOffsetPixels);

                                    // When a scroll settles exactly on a page, with no pixel
                                    // offset left, that page is made current.
                                    if (positionOffsetPixels == 0) {
                                        viewPager.setCurrentItem(position);
                                    }

                                }

                                @Override
                                public void onPageSelected(int position) {
                                    super.onPageSelected(position);

                                    try {
                                        // position indexes the same mBroadcasts array the adapter
                                        // was built from, so the panel matches the page.
                                        JSONObject jsonObject = mBroadcasts.getJSONObject(position);

                                        if (jsonObject.has("liveSeq")) {// 방송 고유번호
                                            liveSeq = jsonObject.getInt("liveSeq");

                                        }
                                        if (jsonObject.has("title")) {// 방송 제목
                                            liveSectionTitle.setText(jsonObject.getString("title"));

                                        }
                                        if (jsonObject.has("numberOfViews")) {// 시청자수

                                            // NumberFormat uses the default locale's grouping,
                                            // e.g. 12345 becomes "12,345" in English.
                                            liveSectionViewCount.setText(NumberFormat.getInstance().format(jsonObject.getInt("numberOfViews")));
                                        }
                                        if (jsonObject.has("numberOfLikes")) {// 좋아요 수

                                            liveSectionLikeCount.setText(NumberFormat.getInstance().format(jsonObject.getInt("numberOfLikes")));
                                        }
                                        if (jsonObject.has("playBackUrl")) {// 미디어 경로
                                            jsonObject.getString("playBackUrl");

                                        }
                                        if (jsonObject.has("showHostNickname")) {//진행자

                                            liveSectionShowhost.setText(jsonObject.getString("showHostNickname"));
                                        }

                                        // The selected broadcast is also stored as a tag on the
                                        // layout under tagBroadcastJson, for code that reads it
                                        // from the view.
                                        llMain
                                                .setTag(R.string.tagBroadcastJson, jsonObject);
                                        mSelectedBroadcast = jsonObject;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                        } else {
                            llMain.setVisibility(View.GONE);
                        }

                        // Success is reported for both the populated outcome and the hidden one.
                        // An exception while parsing or setting up the pager goes to onException
                        // instead.
                        callback.onSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (callback != null) {
                            callback.onException(e);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Log.d("CHA", "FAILED4");
                    if (callback != null) {
                        callback.onFailure(t);
                    }
                }
            });

        } catch (Exception e) {
            // Reached when sectionId is missing or the request cannot be built, before anything is
            // sent.
            if (callback != null) {
                callback.onException(e);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (mSelectedBroadcast != null) {
            try {
                BroadcastUtils.startBroadcast(mContext, mSelectedBroadcast);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Updates the viewer count only when seq matches the broadcast currently selected. The value
     * is written unformatted, e.g. 12345 shows as "12345", not the grouped form set in
     * onPageSelected.
     */
    public void updateViewCount(int seq, int cnt) {
        if (this.liveSeq == seq) {
            liveSectionViewCount.setText(cnt + "");
        }
    }

    /** The section's own player plays nothing; it is let go with the discarded view. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPlayer.release();
    }
}
