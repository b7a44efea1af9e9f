/*
 * Feeds the live strip's ViewPager2 with one page per broadcast in a JSONArray. Items that already
 * hold a detail object are bound at once. For the rest, the adapter requests the broadcast detail
 * by liveSeq, stores the parsed result on the item under "detail", and binds when the response
 * arrives if the holder still shows that item. The detail is written into the shared array, so
 * later binds of the same item skip the request.
 */
package com.ralsarex.pages.home.sections.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.R;
import com.ralsarex.common.Logger;
import com.ralsarex.listener.ApiServiceInterface;
import com.ralsarex.live.ParseForAPIResult;
import com.google.gson.JsonObject;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SectionLiveViewPagerAdapter extends RecyclerView.Adapter<SectionLiveViewHolder> {
    /**
     * Set from the parent in onCreateViewHolder, which always runs before a holder's first
     * onBindViewHolder, so bind never receives it unset.
     */
    private Context context;
    private JSONArray broadcasts;
    private View itemView;
    private TextView liveSectionViewCount;
    private ParseForAPIResult m_apiParser = new ParseForAPIResult();

    /**
     * Built the same way as the section's client except that the interceptor level is BODY, so
     * request and response bodies pass through the logger.
     */
    public ApiServiceInterface apiService() {

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();

        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

        httpClient.addInterceptor(httpLoggingInterceptor);

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        retrofitBuilder.client(httpClient.build());
        retrofitBuilder.baseUrl(NetWorkConfig.LIVE_API_URL);

        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());

        return retrofitBuilder.build().create(ApiServiceInterface.class);
    }

    public SectionLiveViewPagerAdapter(JSONArray broadcasts, TextView liveSectionViewCount) {
        this.broadcasts = broadcasts;
        this.liveSectionViewCount = liveSectionViewCount;
    }

    @Override
    public void onBindViewHolder(@NonNull SectionLiveViewHolder holder, int position) {
        try {
            itemView = holder.itemView;

            final JSONObject item = broadcasts.getJSONObject(position);

            // Items without liveSeq get no bind call, so their page keeps whatever its holder
            // showed before.
            if (item.has("liveSeq")) {
                if (item.has("detail")) {
                    holder.bind(context, itemView, item);
                } else {
                    // Fetch the detail first, cache it on the item, then bind
                    Integer liveSeq = item.getInt("liveSeq");
                    Call<JsonObject> call = apiService().broadcast_detail(liveSeq);
                    call.enqueue(new retrofit2.Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            try {
                                // A null body is skipped and the item stays without detail, so the
                                // next bind of that item requests it again.
                                if (response.body() != null) {


                                    Logger.d("CHA", response.body().toString());


                                    JSONObject broadcastDetail = m_apiParser
                                            .parseBroadcastDetail(String.valueOf(response.body()));

                                    item.put("detail", broadcastDetail);

                                    // A holder recycled meanwhile shows another broadcast now.
                                    if (broadcasts.opt(holder.getBindingAdapterPosition()) == item) holder.bind(context, holder.itemView, item);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Failures are ignored; as with a null body, the missing detail leads to a
                        // new request on the next bind.
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {

                        }
                    });
                }


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public SectionLiveViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        // Inflated with attachToRoot false, because ViewPager2's RecyclerView attaches the item
        // itself.
        return new SectionLiveViewHolder(parent.getContext(),
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live, parent, false), liveSectionViewCount);
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero pages.
        return broadcasts == null ? 0 : broadcasts.length();
    }


}
