/*
 * Binds each JSONObject of a broadcast array to a row, inflating a gallery layout or a list layout
 * depending on the linear flag given to setArrayList. Row views are not held by each holder but in
 * this adapter's fields. init fills them from a row, and onBindViewHolder calls it just before the
 * holder's bind, so bind writes into the row being bound. bind sets badges, counts, running time,
 * reservation alarm, thumbnail, start date and click handlers from whichever keys the object has.
 * Taps on the thumbnail or text start the broadcast through BroadcastUtils, and alarm taps are
 * forwarded to the hosting activity.
 */
package com.ralsarex.pages.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsarex.R;
import com.ralsarex.common.Logger;
import com.ralsarex.live.DialogAlert;
import com.ralsarex.pages.calendar.CalendarBroadcastActivity;
import com.ralsarex.pages.search.SearchActivity;
import com.ralsarex.pages.showhost.ProfileActivity;
import com.ralsarex.utils.BroadcastUtils;
import com.ralsarex.utils.ImageUtil;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastListViewAdapter extends
        RecyclerView.Adapter<BroadcastListViewAdapter.BroadcastListViewHolder> {

    /**
     * Null until setArrayList runs; until then getItemCount reports zero and nothing is bound.
     */
    private JSONArray broadcastList = null;
    /**
     * Read only in onCreateViewHolder, so a change affects rows created afterwards, not rows
     * already built.
     */
    private boolean isLinear = false;
    private int count;

    /**
     * Taken from the RecyclerView's parent in onCreateViewHolder. bind uses this context for
     * images, starting broadcasts and forwarding alarm taps.
     */
    private Context context;
    private RelativeLayout viewImage;
    private LinearLayoutCompat viewText;

    private AppCompatImageView imgThumb01, badgeLive,badgeVod,badgeReserved;
    private AppCompatTextView txtTitle01, txtViews01, txtLikes01, txtShowHost01;
    private LinearLayoutCompat ll_count_container, ll_reserved;

    private AppCompatImageView imgThumb, ivAlarm;
    private AppCompatTextView txtTitle, txtViews, txtLikes, txtShowHost, txtStartDt, txtStartTime, txtBroadcasts, txtCars, txtNickname, txtReservations,tvRunningTime;

    /**
     * Points every row-view field at the matching view inside the given row. An id missing from
     * the inflated layout leaves its field null, which is why bind tests several fields for null
     * before using them.
     */
    private void init(View view) {
        viewImage = view.findViewById(R.id.item_view_image);
        viewText = view.findViewById(R.id.item_view_text);
        imgThumb01 = view.findViewById(R.id.item_img_thumb_01);
        txtTitle01 = view.findViewById(R.id.item_txt_title_01);
        ll_count_container = view.findViewById(R.id.ll_count_container);
        ll_reserved = view.findViewById(R.id.ll_reserved);
        txtViews01 = view.findViewById(R.id.txtViews01);
        txtLikes01 = view.findViewById(R.id.txtLikes01);
        txtShowHost01 = view.findViewById(R.id.txtShowHost01);
        badgeLive = view.findViewById(R.id.badgeLive);
        badgeVod = view.findViewById(R.id.badgeVod);
        badgeReserved = view.findViewById(R.id.badgeReserved);


        imgThumb = view.findViewById(R.id.item_img_thumb);
        txtViews = view.findViewById(R.id.item_txt_views);
        txtLikes = view.findViewById(R.id.item_txt_likes);
        txtShowHost = view.findViewById(R.id.item_txt_showhost);
        txtStartDt = view.findViewById(R.id.item_txt_startDt);
        txtStartTime = view.findViewById(R.id.item_txt_startTime);
        txtBroadcasts = view.findViewById(R.id.item_txt_broadcasts);
        txtCars = view.findViewById(R.id.item_txt_cars);

        ivAlarm = view.findViewById(R.id.ivAlarm);
        tvRunningTime=view.findViewById(R.id.tvRunningTime);
    }

    private void showLoginModal() {
        DialogAlert dialogContact = new DialogAlert(context, new DialogAlert.IDialogContactEventListener() {
            @Override
            public void ContactEvent_SetKickMember(String nickname) {

            }

            @Override
            public void ContactEvent_SetCancel(DialogAlert d) {
                d.dismiss();
            }

            @Override
            public void ContactEvent_SetOK(DialogAlert d, String type) {
                Logger.d("CHA", type);
                d.dismiss();
            }

            @Override
            public void ContactEvent_SetRegNickNameOK(String userKey, String nickname) {

            }

            @Override
            public void ContactEvent_SetReportChatOK(String nickname, String contents) {

            }

            @Override
            public void ContactEvent_failedRefreshedToken() {
                BroadcastListViewAdapter.this.showLoginModal();
            }
        }, 2);
        dialogContact.show();
    }

    public class BroadcastListViewHolder extends RecyclerView.ViewHolder {
        public BroadcastListViewHolder(View view) {
            super(view);
            // Fills the adapter's fields from the new row. Binding relies on the later call in
            // onBindViewHolder, since other rows may be created in between and overwrite these
            // fields.
            init(view);
        }


        public void bind(Context context, JSONObject broadcast, int position) {

            try {
                // getString throws when liveSeq is absent, so a row without it jumps to the outer
                // catch and none of its views are set.
                Logger.d("CHAX", "LEFT1:" + broadcast.getString("liveSeq"));

                // An object with no status keeps this default, which matches none of the three
                // states below. In that case all badges stay hidden and the counts stay visible.
                String status="VOD";

                if (broadcast.has("status") ) {
                    status = broadcast.getString("status");
                }

                // Everything is reset first so that a row shows only the badge for its current
                // status.
                badgeLive.setVisibility(View.GONE);
                badgeVod.setVisibility(View.GONE);
                badgeReserved.setVisibility(View.GONE);
                ll_count_container.setVisibility(View.VISIBLE);

                // ING shows the live badge and COMPLETE shows the VOD badge. BEFORE shows the
                // reserved badge and hides the counts; INVISIBLE keeps their space in the layout.
                if (status.compareTo("ING") == 0) {
                    badgeLive.setVisibility(View.VISIBLE);
                }
                if (status.compareTo("COMPLETE") == 0) {
                    badgeVod.setVisibility(View.VISIBLE);
                }
                if (status.compareTo("BEFORE") == 0) {
                    ll_count_container.setVisibility(View.INVISIBLE);
                    badgeReserved.setVisibility(View.VISIBLE);
                }
                if (txtTitle != null && broadcast.has("title")) {
                    txtTitle.setText(broadcast.getString("title"));
                }

                if (txtTitle01 != null && broadcast.has("title")) {
                    txtTitle01.setText(broadcast.getString("title"));
                }

                if (txtViews != null && broadcast.has("numberOfViews")) {
                    txtViews.setText( "" + broadcast.getInt("numberOfViews"));
                }

                if (txtLikes != null && broadcast.has("numberOfLikes")) {

                    txtLikes.setText( "" + broadcast.getInt("numberOfLikes"));
                }

                if (txtShowHost != null && broadcast.has("showHostNickname")) {
                    txtShowHost.setText(broadcast.getString("showHostNickname"));
                }

                // The reservation block, running time and alarm start hidden and are shown only
                // for the matching status below.
                ll_reserved.setVisibility(View.GONE);
                tvRunningTime.setVisibility(View.INVISIBLE);
                ivAlarm.setVisibility(View.INVISIBLE);
                if(status.compareTo("COMPLETE") == 0) {
                    if (tvRunningTime != null && broadcast.has("runningTime")) {
                        tvRunningTime.setVisibility(View.VISIBLE);
                        int running = broadcast.getInt("runningTime");
                        // Running time is in seconds. For 3725: h = 3725 / 3600 = 1, m = (3725 %
                        // 3600) / 60 = 125 / 60 = 2, and s = 3725 % 60 = 5, giving 01:02:05. A
                        // value of zero or less shows the view but does not set its text here.
                        if(running>0){
                            int h = running / 3600;
                            int m = (running % 3600) / 60;
                            int s = running % 60;

                            tvRunningTime.setText(String.format("%02d:%02d:%02d",h,m,s));
                        }
                    }
                }else if (status.compareTo("BEFORE") == 0) {
                    ll_reserved.setVisibility(View.VISIBLE);
                    ivAlarm.setVisibility(View.VISIBLE);
                    // Forward the alarm click to whichever activity hosts the list
                    ivAlarm.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The host is chosen by its simple class name, and a host of any other
                            // class makes the tap do nothing.
                            String cls_name = context.getClass().getSimpleName();
                            if (cls_name.compareTo("ProfileActivity") == 0) {
                                ProfileActivity act = (ProfileActivity) context;
                                act.onClickAlarm(v);
                            }
                            if (cls_name.compareTo("SearchActivity") == 0) {
                                SearchActivity act = (SearchActivity) context;
                                act.onClickAlarm(v);
                            }
                            if (cls_name.compareTo("CalendarBroadcastActivity") == 0) {
                                CalendarBroadcastActivity act = (CalendarBroadcastActivity) context;
                                act.onClickAlarm(v);
                            }
                        }
                    });

                    // These tags carry the broadcast id and the current reservation state, so the
                    // activity's onClickAlarm can read them from the clicked view.
                    ivAlarm.setTag(R.string.tagLiveSeq, broadcast.getString("liveSeq"));
                    // Without a viewreserve key, the icon and the reservation tag are left
                    // unchanged. Any value other than Y counts as not reserved.
                    if(broadcast.has("viewreserve")){
                        String viewreserve = broadcast.getString("viewreserve");

                        if(viewreserve!=null && viewreserve.compareTo("Y")==0) {
                            ivAlarm.setImageResource(R.drawable.ic_btn_alarm_on);
                            ivAlarm.setTag(R.string.tagViewReserved, "Y");
                        }else{
                            ivAlarm.setImageResource(R.drawable.ic_btn_alarm_off);
                            ivAlarm.setTag(R.string.tagViewReserved, "N");
                        }
                    }
                }
                // The thumbnail click starts the broadcast only when a thumbnail key exists.
                // Otherwise the image is set from null and no click listener is attached here. A
                // JSONException inside the click is rethrown unchecked.
                if (imgThumb01 != null && broadcast.has("thumbnailImage")) {
                    ImageUtil.setImageUri(context, imgThumb01, broadcast.getString("thumbnailImage"), 8, false);
                    viewImage.setOnClickListener(v -> {
                        try {
                            BroadcastUtils.startBroadcast(context,broadcast);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    });
                }
                else
                    ImageUtil.setImageUri(context, imgThumb01, null, 8, false);
                // The text area gets the same start-broadcast click as the thumbnail, but only
                // when the object has a title.
                if (txtTitle01 != null && broadcast.has("title")) {
                    txtTitle01.setText(broadcast.getString("title"));
                    viewText.setOnClickListener(v -> {
                        try {
                            BroadcastUtils.startBroadcast(context, broadcast);
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                    });
                }

                if (txtViews01 != null && broadcast.has("numberOfViews")) {

                    // Counts use the default locale's grouping, so 1234567 shows as 1,234,567 in
                    // an English locale.
                    txtViews01.setText(
                            "" + NumberFormat.getInstance().format(broadcast.getInt("numberOfViews"))
                    );

                }
                if (txtLikes01 != null && broadcast.has("numberOfLikes")) {
                    txtLikes01.setText(
                            "" + NumberFormat.getInstance().format(broadcast.getInt("numberOfLikes"))
                    );
                }
                if (txtShowHost01 != null && broadcast.has("showHostNickname")) {
                    txtShowHost01.setText(broadcast.getString("showHostNickname"));
                }

                // startDt is parsed as date, hour and minute with a literal T between the date and
                // time. The date line shows month, day and weekday in the default locale. The time
                // line pairs the 24-hour time with an English AM/PM marker, so 14:30 shows as
                // 14:30 PM. A parse failure is printed and leaves both texts as they were.
                if (txtStartDt != null && broadcast.has("startDt")) {
                    SimpleDateFormat dtFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
                    SimpleDateFormat format1 = new SimpleDateFormat("MM월 dd일(E)");
                    SimpleDateFormat format2 = new SimpleDateFormat("HH:mm a", Locale.ENGLISH);
                    try {
                        Date dt = dtFormat.parse(broadcast.getString("startDt"));
                        txtStartDt.setText(format1.format(dt));
                        txtStartTime.setText(format2.format(dt));
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                // Any failure stops binding at that point. Views set before it keep their new
                // values, and views after it keep what they showed before.
                e.printStackTrace();
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return (broadcastList == null ? 0 : broadcastList.length());
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so it changes whenever items shift.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so RecyclerView only hands a recycled holder back
        // for the same position. onCreateViewHolder ignores this value.
        return position;
    }

    @Override
    public void onBindViewHolder(BroadcastListViewHolder holder, int position) {
        try {
            // getJSONObject throws for a non-object entry; the catch below prints the error, and
            // the row keeps whatever it showed.
            JSONObject broadcast = broadcastList.getJSONObject(position);
            Logger.d("CHAXX", "position:" + position + " " + broadcast.getString("liveSeq"));
            // The row views are kept in this adapter's fields: point them at this holder's views.
            init(holder.itemView);
            holder.bind(context, broadcast, position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public BroadcastListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BroadcastListViewHolder bViewHolder = null;
        // The context is refreshed from the parent on every holder creation and is used by later
        // binds.
        context = parent.getContext();
        // Grid mode uses the gallery layout and list mode uses the list layout, chosen from
        // isLinear at creation time.
        if (!isLinear) {
            bViewHolder = new BroadcastListViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_broadcast_gallery, parent, false)
            );
        } else {
            bViewHolder = new BroadcastListViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_broadcast_list, parent, false)
            );
        }
        Logger.d("CHAX", "CREATEHOLDER:");
        return bViewHolder;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setArrayList(JSONArray list, boolean linear) {
        // Stores only the list and the mode. count is the list length, or zero for a null list.
        isLinear = linear;
        broadcastList = list;
        count = (list != null ? list.length() : 0);

        Logger.d("CHAXX", "setArrayList:");
    }
}
