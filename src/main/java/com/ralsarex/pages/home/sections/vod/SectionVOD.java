/*
 * Shows one home-page section as a horizontal list of broadcasts. fetchSection reads the section
 * id and optional name from the given JSON, requests that section's broadcast list, and then
 * either hides the inflated layout when the parsed list is empty or hands the list to a new
 * SectionVODAdapter. The parsed array is kept in mBroadcasts and the adapter holds the same array,
 * so updateViewCount can change a view count in place and redraw. The "view more" row opens
 * SearchActivity for a result. Every constructor runs initView, and fetchSection and
 * updateViewCount rely on the views it looks up.
 */
package com.ralsarex.pages.home.sections.vod;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import retrofit2.converter.gson.GsonConverterFactory;

import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.R;
import com.ralsarex.listener.ApiServiceInterface;
import com.ralsarex.live.ParseForAPIResult;
import com.ralsarex.pages.home.sections.FetchJsonCallback;
import com.ralsarex.pages.search.SearchActivity;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.exoplayer2.ExoPlayer;

import com.google.gson.JsonObject;

public class SectionVOD extends LinearLayoutCompat {
    private LinearLayoutCompat llMain;

    private RecyclerView rvList;

    private AppCompatTextView tvTitle;
    private LinearLayoutCompat llViewMore;

    private Context mContext;
    private ParseForAPIResult mApiParser = new ParseForAPIResult();

    /**
     * Null until a fetch parses a response, then the list the adapter was given. The adapter keeps
     * a reference rather than its own array, so edits made here show in its rows.
     */
    private JSONArray mBroadcasts = null;
    private JSONArray m_arrVodInfo = null;

    /**
     * Builds a new OkHttp client and Retrofit instance on every call. The logging interceptor logs
     * nothing, so the user key in the query and the bodies stay out of the device log.
     */
    public ApiServiceInterface apiService() {
        HttpLoggingInterceptor  logging           = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(logging);


        OkHttpClient client = builder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        Retrofit retrofit = retrofitBuilder
                .client(client)
                .baseUrl(NetWorkConfig.MEDIA_API_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return retrofit.create(ApiServiceInterface.class);
    }
    private StyledPlayerView currentVideoView;

    private ExoPlayer mPlayer;

    public SectionVOD(Context context) {
        super(context);
        initView(context);
    }

    public SectionVOD(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SectionVOD(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;

        // Inflated with no parent, so the layout's root width and height are not applied; they are
        // set explicitly after addView.
        llMain = (LinearLayoutCompat) ViewGroup.inflate(context, R.layout.layout_section_vod, null);
        llViewMore = llMain.findViewById(R.id.llViewMore);
        tvTitle = llMain.findViewById(R.id.special_txt_title);

        rvList = llMain.findViewById(R.id.special_recycler_view);

        mPlayer = new ExoPlayer.Builder(context).build();

        addView(llMain);
        llMain.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        llViewMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // mContext must be an Activity for the cast below to succeed. The SearchActivity
                // result returns to that activity's onActivityResult with request code 5000.
                Intent next = new Intent(mContext, SearchActivity.class);
                next.putExtra("PREV_ACTIVITY", 1);
                next.putExtra("TAB", "COMPLETE");
                ((Activity) mContext).startActivityForResult(next, 5000);
            }
        });
    }

    /**
     * Reports through exactly one callback method per call: onException when the section JSON or
     * the call set-up throws, onFailure on a network failure, and otherwise onSuccess or
     * onException from inside the response handler.
     */
    public void fetchSection(JSONObject section, String userKey, FetchJsonCallback callback) {
        try {
            // getString throws when sectionId is missing, which goes to the outer catch and sends
            // no request. sectionName is optional, and without it the title keeps its current
            // text.
            String sectionId = section.getString("sectionId");
            if (section.has("sectionName")) {
                tvTitle.setText(section.getString("sectionName"));
            }

        // The outer try covers only building and enqueueing the call. The callbacks run later, on
        // the main thread as Retrofit delivers them on Android, and handle their own errors.
        apiService().sections_broadcast_banners(sectionId, userKey).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                try {

                    // A null body is turned into the text "null" by String.valueOf before it is
                    // parsed.
                    mBroadcasts = mApiParser.parseBroadcasts(String.valueOf(response.body()));
                    // A null or empty list hides the whole inflated layout. onSuccess still
                    // follows, so a caller sees an empty section as a success.
                    if(mBroadcasts == null || mBroadcasts.length() == 0){
                        llMain.setVisibility(View.GONE);
                    }else{
                        // A new adapter and layout manager on each successful response, so a
                        // repeated fetch replaces the list rather than adding to it.
                        rvList.setAdapter(new SectionVODAdapter(mBroadcasts));
                        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
                        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                        rvList.setLayoutManager(layoutManager);
                        llMain.setVisibility(View.VISIBLE);

                        rvList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                                super.onScrollStateChanged(recyclerView, newState);

                            }
                        });
                    }
                    callback.onSuccess();
                }catch (Exception e){
                    e.printStackTrace();
                    if(callback != null) {
                        callback.onException(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed request leaves the current list and visibility as they were.
                Log.d("CHA", "FAILED4");
                callback.onFailure(t);
            }
        });

        }catch (Exception e) {
            if(callback != null) {
                callback.onException(e);
            }
        }
    }

    /**
     * Sets numberOfViews on every entry whose liveSeq matches, so duplicate entries all change. An
     * entry whose liveSeq cannot be read is skipped through its own catch, and the loop goes on.
     * Before the first parsed response this does nothing. For example, updateViewCount(42, 1500)
     * sets 1500 views on the entry with liveSeq 42, then redraws.
     */
    public void updateViewCount(int liveSeq, int viewCnt){
        if(mBroadcasts != null){
            for(int i = 0; i < mBroadcasts.length(); i++){
                try {
                    JSONObject item = mBroadcasts.getJSONObject(i);
                    int seq = item.getInt("liveSeq");

                    if(seq == liveSeq){
                        item.put("numberOfViews", viewCnt);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Redraws every row, since more than one entry may have changed.
            if (rvList.getAdapter() != null) rvList.getAdapter().notifyDataSetChanged();
        }
    }

    /** The section's own player plays nothing; it is let go with the discarded view. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mPlayer.release();
    }
}
