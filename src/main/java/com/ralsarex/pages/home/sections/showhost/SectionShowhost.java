/*
 * Loads one home section's show hosts, then fetches two more details for each host before showing
 * anything: its broadcasts and whether the viewer follows it. fetchSection's response fills
 * mShowhosts. It then queues a broadcast request and a follow-check request for every host without
 * waiting. Each callback writes its result into the same host JSONObject and then calls
 * checkAndCallback, which fills and shows the list once every host is complete. The adapter
 * receives those same objects, so the rows read the values the callbacks wrote.
 */
package com.ralsarex.pages.home.sections.showhost;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.converter.gson.GsonConverterFactory;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.R;
import com.ralsarex.listener.ApiServiceInterface;
import com.ralsarex.live.ParseForAPIResult;
import com.ralsarex.pages.home.sections.FetchJsonCallback;

import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.JsonObject;

/**
 * Home section that lists show hosts in a horizontal list. It is made visible only once every show
 * host has "broadcasts" and "following" entries. With no show hosts it is hidden and still
 * reports success.
 */
public class SectionShowhost extends LinearLayoutCompat {
    private Context mContext;
    private LinearLayoutCompat llMain;
    private RecyclerView rvList;
    private AppCompatTextView tvTitle;

    /**
     * Turns raw response text into JSONArrays of hosts or broadcasts; the callers below treat a
     * null result as an empty list.
     */
    private ParseForAPIResult mApiParser = new ParseForAPIResult();
    /**
     * State shared by every callback: replaced by each fetchSection response, then filled in place
     * as per-host results arrive; null before the first response, which checkAndCallback treats
     * like an empty list.
     */
    private JSONArray mShowhosts = null;

    /**
     * Builds a new client and service on every call, so each request below gets its own instance.
     * Its log keeps out the user keys and the bodies.
     */
    public ApiServiceInterface apiService() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addInterceptor(logging);

        OkHttpClient httpClient = okHttpBuilder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.client(httpClient);
        retrofitBuilder.baseUrl(NetWorkConfig.DEV_HOME_URL);
        // Gson decodes bodies into JsonObject, which the callbacks turn back into text for
        // mApiParser.
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());

        return retrofitBuilder.build().create(ApiServiceInterface.class);
    }

    public SectionShowhost(Context context) {
        super(context);
        // All three constructors go through initView, so the inflated layout exists whether the
        // view is built in code or from XML.
        initView(context);
    }

    public SectionShowhost(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SectionShowhost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Runs after every per-host response. It waits for "broadcasts" and "following" on every
     * host, so only the last response rebuilds the adapter and calls onSuccess, once.
     */
    private void checkAndCallback(FetchJsonCallback callback) {
        if (mShowhosts == null || mShowhosts.length() == 0) {
            llMain.setVisibility(GONE);
            callback.onSuccess();
        } else {
            try {
                Boolean shouldCallback = true;

                for (int i = 0; i < mShowhosts.length(); i++) {
                    JSONObject showhost = mShowhosts.getJSONObject(i);

                    // A host counts as complete only with both keys. Example: with three hosts
                    // where the second still lacks "following", the flag ends false, nothing is
                    // shown, and the next response checks all three again.
                    if (!showhost.has("broadcasts") || !showhost.has("following")) {
                        shouldCallback = false;
                    }
                }

                if (shouldCallback) {
                    // The adapter gets mShowhosts itself, not a copy built here, so each row sees
                    // the "broadcasts" and "following" values written by the callbacks.
                    SectionShowhostAdapter adapter = new SectionShowhostAdapter(mShowhosts);
                    rvList.setAdapter(adapter);

                    LinearLayoutManager linearlayoutManager = new LinearLayoutManager(mContext);
                    linearlayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    rvList.setLayoutManager(linearlayoutManager);

                    llMain.setVisibility(VISIBLE);
                    callback.onSuccess();
                }
            } catch (Exception e) {
                // A malformed host entry ends up here; the section is left as it was and this pass
                // does not call onSuccess.
                e.printStackTrace();
            }
        }
    }

    /**
     * Records on the host whether the viewer follows it: "Y" when the body has an "id", "N" for
     * any other response, "Failed" when the call itself fails; each outcome sets the key, so a
     * failed check still completes the host.
     */
    private void fetchFollowingCondition(JSONObject showhost, String userKey, FetchJsonCallback callback) {
        try {
            String showHostUserKey = showhost.getString("userKey");

            Call<JsonObject> call = apiService().check_follower(showHostUserKey, userKey);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        // Retrofit gives a null body for a non-2xx status, so an error status
                        // falls to "N" rather than "Failed".
                        if (response != null && response.body() != null && response.body().has("id")) {
                            showhost.put("following", "Y");
                        } else {
                            showhost.put("following", "N");
                        }

                        checkAndCallback(callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    try {
                        showhost.put("following", "Failed");
                        checkAndCallback(callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the section layout without a parent, then adds it to this view at full width and
     * wrapped height; the title and list views are looked up once here and reused by every fetch.
     */
    private void initView(Context context) {
        mContext = context;
        llMain = (LinearLayoutCompat) inflate(mContext, R.layout.layout_section_mixed, null);
        tvTitle = llMain.findViewById(R.id.special_txt_title);
        rvList = llMain.findViewById(R.id.special_recycler_view);

        addView(llMain);
        llMain.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Stores the host's broadcasts as "broadcasts", passing null for the five optional arguments
     * and 0 and 100 as the last two; a null parse result is stored as an empty array so the host
     * still completes.
     */
    public void fetchBroadcastOfShowHostByStatus(JSONObject showhost, String userKey, FetchJsonCallback callback) {
        try {
            String showHostUserKey = showhost.getString("userKey");

            Call<JsonObject> call = apiService().fetchBroadcastOfShowHostByStatus(showHostUserKey, userKey, null, null, null, null, null, 0, 100);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        // String.valueOf turns a null body into the text "null", so the parser is
                        // always given a string.
                        String responseBody = String.valueOf(response.body());
                        JSONArray broadcasts = mApiParser.parseBroadcasts(responseBody);

                        if (broadcasts == null) {
                            showhost.put("broadcasts", new JSONArray());
                        } else {
                            showhost.put("broadcasts", broadcasts);
                        }
                        checkAndCallback(callback);
                    } catch (Exception e) {
                        e.printStackTrace();
                        checkAndCallback(callback);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // On failure the host gets no broadcasts, so it still counts as loaded.
                    Log.d("CHA", "FAILED4");
                    try {
                        showhost.put("broadcasts", new JSONArray());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    checkAndCallback(callback);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point: sets the title when the section has one, then fetches the section's hosts. Each
     * host needs two more responses before the list can show, so a section with three hosts leads
     * to six further requests.
     */
    public void fetchSection(JSONObject section, String userKey, FetchJsonCallback callback) {
        try {
            String sectionId = section.getString("sectionId");

            if (section.has("sectionName")) {
                String sectionName = section.getString("sectionName");
                tvTitle.setText(sectionName);
            }

            Call<JsonObject> call = apiService().fetchSectionShowHosts(sectionId);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        String responseBody = String.valueOf(response.body());
                        // Overwrites mShowhosts; the per-host callbacks below then complete these
                        // objects in place.
                        mShowhosts = mApiParser.parseShowHosts(responseBody);

                        if (mShowhosts != null && mShowhosts.length() > 0) {
                            for (int i = 0; i < mShowhosts.length(); i++) {
                                JSONObject showhost = mShowhosts.getJSONObject(i);
                                // Both requests are queued before the next host is touched, and
                                // their answers can return in any order, which is why
                                // checkAndCallback rescans every host each time.
                                fetchBroadcastOfShowHostByStatus(showhost, userKey, callback);
                                fetchFollowingCondition(showhost, userKey, callback);
                            }
                        } else {
                            checkAndCallback(callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    Log.d("CHA", "FAILED4");
                    // Only a failure of this first request reaches the caller's onFailure;
                    // per-host failures become host data instead.
                    callback.onFailure(t);
                }
            });
        } catch (Exception e) {
            // Only errors raised before the request is queued reach here, such as a missing
            // "sectionId". A failed request reports onFailure above.
            if (callback != null) {
                callback.onException(e);
            }
        }
    }
}
