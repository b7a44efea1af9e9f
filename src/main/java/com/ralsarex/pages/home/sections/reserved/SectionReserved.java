/*
 * A home-page section view that loads the broadcasts of one section from the live API and shows
 * them as a horizontal list, or hides itself when there are none. A constructor inflates the
 * layout and wires the view-more tap once. Then fetchSection sets the title and enqueues the
 * request. The response callback parses the body with the shared parser, installs a new
 * SectionReservedAdapter and reports to the FetchJsonCallback, so the caller learns when this
 * section has finished loading.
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
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.R;
import com.ralsarex.listener.ApiServiceInterface;
import com.ralsarex.live.ParseForAPIResult;
import com.ralsarex.pages.home.sections.FetchJsonCallback;
import com.ralsarex.pages.search.SearchActivity;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionReserved extends LinearLayoutCompat {
    private LinearLayoutCompat llMain, llViewMore;
    private AppCompatTextView tvTitle;
    private RecyclerView rvList;
    private Context mContext;
    private AppCompatImageView ivAlarm;
    private ParseForAPIResult mApiParser = new ParseForAPIResult();
    /**
     * Last list parsed from a response. It is replaced on each fetch and passed by reference to
     * the adapter, whose holders write alarm changes back into its items.
     */
    private JSONArray mBroadcasts = null;

    // Builds a Retrofit client for the live API; its log keeps out the user key and the bodies.
    public ApiServiceInterface apiService()
    {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor ();
        logging.setLevel( HttpLoggingInterceptor.Level.NONE);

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
    public SectionReserved(Context context) {
        super(context);
        initView(context);
    }

    public SectionReserved(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SectionReserved(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflated with no parent, so the root gets no layout params from XML. They are set after
        // addView so the section fills the width and wraps its height.
        llMain = (LinearLayoutCompat) ViewGroup.inflate(mContext, R.layout.layout_section_reserved, null);
        llViewMore = llMain.findViewById(R.id.llViewMore);
        tvTitle = llMain.findViewById(R.id.special_txt_title);
        rvList = llMain.findViewById(R.id.special_recycler_view);
        addView(llMain);
        llMain.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Opens SearchActivity for a result with request code 5000, which returns to the hosting
        // Activity's onActivityResult. The cast needs the constructor's context to be an Activity,
        // or the tap throws ClassCastException.
        llViewMore.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, SearchActivity.class);
            intent.putExtra("PREV_ACTIVITY", 1);
            intent.putExtra("TAB", "BEFORE");
            ((Activity)mContext).startActivityForResult(intent, 5000);
        });
    }

    public void fetchSection(JSONObject section, String userKey, FetchJsonCallback fetchJsonCallback) {
        try {
            // getString throws JSONException when sectionId is missing. That lands in the outer
            // catch and reaches onException without sending any request.
            String sectionID = section.getString("sectionId");

            if(section.has("sectionName"))
                tvTitle.setText(section.getString("sectionName"));

            Call<JsonObject> call = apiService().sections_broadcast_banners(sectionID, userKey );
            // Retrofit runs the call in the background and on Android delivers both callbacks on
            // the main thread, which is why they can touch the views directly.
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        // Error codes also arrive here. body() is null for them, and
                        // String.valueOf turns it into the text "null" before parsing.
                        mBroadcasts = mApiParser.parseBroadcasts(String.valueOf(response.body()));

                        // An empty result hides the whole section but still counts as success
                        // below.
                        if (mBroadcasts == null || mBroadcasts.length() == 0) {
                            llMain.setVisibility(GONE);
                        }
                        else {
                            // A new adapter and layout manager are set on each response, replacing
                            // whatever an earlier fetch showed.
                            rvList.setAdapter(new SectionReservedAdapter(mBroadcasts));
                            LinearLayoutManager manager = new LinearLayoutManager(mContext);
                            manager.setOrientation(HORIZONTAL);
                            rvList.setLayoutManager(manager);
                            llMain.setVisibility(View.VISIBLE);
                        }
                        fetchJsonCallback.onSuccess();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (fetchJsonCallback != null)
                            fetchJsonCallback.onException(e);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Log.d( "CHA","FAILED4");
                    // Transport failures, not HTTP error codes, arrive here and are handed to the
                    // caller unchanged.
                    fetchJsonCallback.onFailure(t);
                }
            });
        } catch(Exception e) {
            if (fetchJsonCallback != null)
                fetchJsonCallback.onException(e);
        }
    }
}
