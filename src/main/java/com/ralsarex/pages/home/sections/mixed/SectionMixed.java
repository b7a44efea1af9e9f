/*
 * Shows one home-screen section as a horizontally scrolling list of broadcasts. The view inflates
 * its layout on construction and wires the "view more" row to open SearchActivity for a result.
 * fetchSection then requests the section's broadcasts, parses the response into a JSONArray, hands
 * it to a SectionMixedAdapter and reports the outcome through FetchJsonCallback. The parsed array
 * is kept in mBroadcasts and shared with the adapter, so updateViewCount can edit counts in place
 * and refresh the rows. Calls to updateViewCount only have an effect after a response has been
 * parsed.
 */
package com.ralsarex.pages.home.sections.mixed;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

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

import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.JsonObject;

public class SectionMixed extends LinearLayoutCompat {
    private Context mContext;
    /**
     * One parser instance is reused for every response this section receives.
     */
    private ParseForAPIResult mApiParser = new ParseForAPIResult();
    private LinearLayoutCompat llViewMore;
    private AppCompatTextView tvTitle;
    private RecyclerView rvList;
    private LinearLayoutCompat llMain;
    /**
     * Stays null until the first response is parsed, and is replaced by each later response. The
     * adapter holds the same array, so edits made here show up in its rows.
     */
    private JSONArray mBroadcasts = null;

    // Builds the client for the live broadcast API
    public ApiServiceInterface apiService() {
        // Every call builds a new OkHttp client and Retrofit instance; nothing is cached, so each
        // fetchSection gets its own.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Logs nothing, so the user key in the query and the bodies stay out of the device log.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.addInterceptor(interceptor);
        OkHttpClient client = clientBuilder.build();

        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(client);
        builder.baseUrl(NetWorkConfig.LIVE_API_URL);

        // Gson turns the response body into the JsonObject that the callback receives.
        GsonConverterFactory converterFactory = GsonConverterFactory.create();
        builder.addConverterFactory(converterFactory);

        Retrofit retrofit = builder.build();
        return retrofit.create(ApiServiceInterface.class);
    }

    public SectionMixed(Context context) {
        super(context);
        initView(context);
    }

    public SectionMixed(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SectionMixed(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with a null root drops the layout params of the XML root, which is why
        // explicit MATCH_PARENT by WRAP_CONTENT params are set below.
        llMain = (LinearLayoutCompat) inflate(context, R.layout.layout_section_mixed, null);
        llViewMore = llMain.findViewById(R.id.llViewMore);
        tvTitle = llMain.findViewById(R.id.special_txt_title);
        rvList = llMain.findViewById(R.id.special_recycler_view);
        addView(llMain);

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        llMain.setLayoutParams(params);
        // The null check lets the same view work with a layout that has no "view more" row.
        if (llViewMore != null) {
            llViewMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast of mContext to Activity on click requires that this view was built
                    // with an Activity context; any other context throws ClassCastException when
                    // the row is tapped.
                    Intent intent = new Intent(mContext, SearchActivity.class);
                    intent.putExtra("PREV_ACTIVITY", 1);
                    ((Activity) mContext).startActivityForResult(intent, 5000);
                }
            });
        }
    }

    public void fetchSection(JSONObject section, String userKey, FetchJsonCallback callback) {
        try {
            // A missing sectionId throws here, so no request is sent and the outer catch reports
            // the error through onException.
            String sectionId = section.getString("sectionId");
            if (section.has("sectionName")) {
                // Without a sectionName, the title keeps whatever text it already had.
                tvTitle.setText(section.getString("sectionName"));
            }

            // The call is asynchronous; on Android, Retrofit delivers the callback on the main
            // thread, so the view changes below run on the UI thread.
            apiService().sections_broadcast_banners(sectionId, userKey).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        // String.valueOf turns a null body, such as that of a non-2xx response,
                        // into the text "null", so the parser receives a string rather than a null
                        // reference.
                        mBroadcasts = mApiParser.parseBroadcasts(String.valueOf(response.body()));
                        // A null or empty result hides the whole section with GONE, so it takes no
                        // space on the home screen.
                        if (mBroadcasts != null && mBroadcasts.length() != 0) {
                            SectionMixedAdapter adapter = new SectionMixedAdapter(mBroadcasts);
                            rvList.setAdapter(adapter);

                            LinearLayoutManager lm = new LinearLayoutManager(mContext);
                            lm.setOrientation(RecyclerView.HORIZONTAL);
                            rvList.setLayoutManager(lm);

                            llMain.setVisibility(VISIBLE);
                        } else {
                            llMain.setVisibility(GONE);
                        }
                        // onSuccess fires for both outcomes, whether the list is shown or the
                        // section is hidden.
                        callback.onSuccess();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        if (callback != null) {
                            callback.onException(ex);
                        }
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call,  Throwable t) {
                    Log.d("CHA", "FAILED4");
                    // On a network failure the visibility and the previous mBroadcasts are left as
                    // they were.
                    callback.onFailure(t);
                }
            });
        } catch (Exception ex) {
            if (callback != null) {
                callback.onException(ex);
            }
        }
    }

    /**
     * Every item whose liveSeq matches gets the new count, so duplicates are all updated. An item
     * that lacks an int liveSeq is skipped on its own without stopping the loop. Before the first
     * parse, this does nothing.
     */
    public void updateViewCount(int liveSeq, int numberOfViews) {
        if (mBroadcasts != null) {
            for (int i = 0; i < mBroadcasts.length(); i++) {
                try {
                    JSONObject item = mBroadcasts.getJSONObject(i);
                    int seq = item.getInt("liveSeq");
                    if (seq == liveSeq) {
                        item.put("numberOfViews", numberOfViews);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            if (rvList.getAdapter() != null) rvList.getAdapter().notifyDataSetChanged();
        }
    }
}
