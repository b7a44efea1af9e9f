/*
 * Binds broadcast JSON entries to SectionVODViewHolder rows and fetches each entry's detail the
 * first time it is bound. An entry that already has a "detail" object is bound at once. One
 * without it triggers a detail request, and the parsed result is stored back into the same
 * JSONObject, so later binds skip the request. The array is held by reference, so changes that
 * SectionVOD makes to its entries show after that class calls notifyDataSetChanged.
 */
package com.ralsarex.pages.home.sections.vod;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import retrofit2.converter.gson.GsonConverterFactory;

import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.R;
import com.ralsarex.common.Logger;
import com.ralsarex.listener.ApiServiceInterface;
import com.ralsarex.live.ParseForAPIResult;

import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.JsonObject;

public class SectionVODAdapter extends RecyclerView.Adapter<SectionVODViewHolder> {
    /**
     * Taken from the parent in onCreateViewHolder and passed into each bind. It is null until the
     * first holder is created.
     */
    private Context context;
    private JSONArray list;
    private ParseForAPIResult m_apiParser = new ParseForAPIResult();

    /**
     * A fresh client per call, as in SectionVOD, but with full bodies logged: the detail request
     * carries no user key.
     */
    public ApiServiceInterface apiService() {
        HttpLoggingInterceptor  logging           = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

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
    public SectionVODAdapter(JSONArray list){
        this.list = list;
    }

    @Override
    public int getItemCount() {
        if(list == null) return 0;
        return list.length();
    }

    @Override
    public void onBindViewHolder(SectionVODViewHolder holder, int position) {
        try {
            JSONObject item = this.list.getJSONObject(position);

            // An entry without liveSeq is not bound at all, so a recycled holder keeps whatever it
            // last showed.
            if(item.has("liveSeq")) {

                if(item.has("detail")){
                    holder.bind(context, item);
                }else{
                    // getInt throws JSONException when liveSeq is not a number, which the outer
                    // catch prints. Each bind of an entry that still lacks detail sends its own
                    // request, so a row bound again before the reply arrives asks twice.
                    Integer liveSeq = item.getInt("liveSeq");
                    apiService().broadcast_detail(liveSeq).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            try {
                                if(response.body() != null){
                                    Logger.d("CHA", response.body().toString());
                                    JSONObject broadcastDetail = m_apiParser.parseBroadcastDetail(String.valueOf(response.body()));
                                    // Stored in the shared entry, so the next bind of this entry
                                    // goes straight to holder.bind. If the holder was recycled,
                                    // getBindingAdapterPosition gives -1 or another index. opt
                                    // then returns null or a different object, and the identity
                                    // check skips the bind.
                                    item.put("detail", broadcastDetail);
                                    // A holder recycled meanwhile shows another entry now.
                                    if (list.opt(holder.getBindingAdapterPosition()) == item) holder.bind(context, item);
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        // The entry is left without detail, so the next bind of it retries the
                        // request.
                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {

                        }
                    });

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public SectionVODViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overwritten by each new holder. The views share one parent, so they also share this
        // context.
        context = parent.getContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        View itemView = inflater.inflate(R.layout.item_section_vod, parent, false);
        return new SectionVODViewHolder(itemView);
    }
}
