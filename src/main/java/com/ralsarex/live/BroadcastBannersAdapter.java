/*
 * Supplies banner slides to a SliderView from a JSON array of objects. renewItems replaces the
 * array and tells the slider to redraw, and getCount reports the array's length. onBindViewHolder
 * loads each object's bannerUrl into the holder's ImageView through ImageUtil. A JSON error while
 * binding is caught and printed, so a bad entry leaves its slide unfilled instead of ending the
 * binding with an exception.
 */
package com.ralsarex.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsarex.R;
import com.ralsarex.utils.ImageUtil;
import com.smarteist.autoimageslider.SliderViewAdapter;

import org.json.JSONArray;
import org.json.JSONObject;

public class BroadcastBannersAdapter extends SliderViewAdapter<BroadcastBannersAdapter.SliderAdapterVH> {
    private Context context;
    private JSONArray mSliderItems = new JSONArray();

    public BroadcastBannersAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's array object itself; null is accepted because getCount then reports 0.
     */
    public void renewItems(JSONArray sliderItems) {
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return mSliderItems == null ? 0 : mSliderItems.length();
    }

    @Override
    public BroadcastBannersAdapter.SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // Inflated without a parent, so layout_ attributes on the item layout's root are not
        // applied.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_broadcast_banner, null);
        return new BroadcastBannersAdapter.SliderAdapterVH(view);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        try {
            JSONObject bannerInfo = mSliderItems.getJSONObject(position);

            // Entries without bannerUrl get neither an image nor a click listener; an empty URL
            // still gets the listener but no image load.
            if( bannerInfo.has("bannerUrl") ) {
                String bannerImgUrl = bannerInfo.getString("bannerUrl");
                if( bannerImgUrl != null && bannerImgUrl.length() > 0 ) {
                    ImageUtil.setImageUri(context, viewHolder.imageView, bannerImgUrl, 5, false);
                }

                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // This is where you can add click functionality.
                    }
                });
            }

        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        public ImageView imageView;
        public View itemView;

        public SliderAdapterVH(View view) {
            super(view);
            imageView = view.findViewById(R.id.im_banner);
            this.itemView = view;
        }
    }
}
