/*
 * Binds one top-banner JSON object into a RecyclerView row whose layout holds three alternative
 * panels: a car panel with up to two car rows, a host panel and an event panel. The constructor
 * looks up every child view once, and bind reuses those references for each item. bind reads
 * bannerType, stores the key, URL and type as view tags, shows only the panel that matches the
 * type and fills it. Any JSON or parsing exception stops binding at that point and is only
 * printed, so views keep whatever an earlier binding left in them.
 */
package com.ralsarex.pages.home;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsarex.R;
import com.ralsarex.common.Logger;
import com.ralsarex.utils.ImageUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopBannerItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    /**
     * Row root; bind stores the item's key, URL, type and host data on it as tags.
     */
    private View containerView;

    private LinearLayoutCompat llCar01;
    private LinearLayoutCompat llCar02;

    private ImageView imgCar0;
    private TextView txtTitle0;
    private TextView txtDate0;

    private ImageView imgCar1;
    private TextView txtTitle1;
    private TextView txtDate1;
    private RelativeLayout layoutCar;
    private RelativeLayout layoutEvent;
    private RelativeLayout layoutShowhost;

    private TextView txtShowhostName;
    private TextView txtShowhostDescription;
    private TextView txtShowhostBroadcasts;
    private TextView txtShowhostCars;
    private ImageView imgShowhost;

    private TextView txtEventTitle;
    private TextView txtEventDate;

    public TopBannerItemHolder(View containerView) {
        super(containerView);
        this.containerView = containerView;

        llCar01 = containerView.findViewById(R.id.ll_car01);
        llCar02 = containerView.findViewById(R.id.ll_car02);
        imgCar0 = containerView.findViewById(R.id.topBanner_item_image_0);
        txtTitle0 = containerView.findViewById(R.id.topBanner_item_title_0);
        txtDate0 = containerView.findViewById(R.id.topBanner_item_date_0);
        imgCar1 = containerView.findViewById(R.id.topBanner_item_image_1);
        txtTitle1 = containerView.findViewById(R.id.topBanner_item_title_1);
        txtDate1 = containerView.findViewById(R.id.topBanner_item_date_1);
        layoutCar = containerView.findViewById(R.id.layout_topbanner_car);
        layoutEvent = containerView.findViewById(R.id.layout_topbanner_event);
        layoutShowhost = containerView.findViewById(R.id.layout_topbanner_showhost);

        txtShowhostName = containerView.findViewById(R.id.txt_showhost_name);
        txtShowhostDescription = containerView.findViewById(R.id.txt_showhost_description);
        txtShowhostBroadcasts = containerView.findViewById(R.id.txt_showhost_broadcast);
        txtShowhostCars = containerView.findViewById(R.id.txt_showhost_cars);
        imgShowhost = containerView.findViewById(R.id.txt_showhost_image);
        txtEventTitle = containerView.findViewById(R.id.txt_event_title);
        txtEventDate = containerView.findViewById(R.id.txt_event_date);
    }

    /**
     * Fields that are absent from the item are never cleared, so a recycled row keeps the text and
     * images of an earlier item for them.
     */
    public void bind(Context context, JSONObject item) {
        try {
            Log.d("testset","testsets item.toString() :: "+item.toString());
            String bannerType = item.getString("bannerType");
            // itemKey and streamUrl default to empty, so both tags are always strings even when
            // the JSON lacks the keys.
            String itemKey = "";
            String streamUrl = "";
            if (item.has("itemKey")) {
                itemKey = "" + item.getString("itemKey");
            }
            if (item.has("streamUrl")) {
                streamUrl = "" + item.getString("streamUrl");
            }

            ViewGroup parent = (ViewGroup) containerView.getParent();
            // Tags are set before the type branch, so every item that has a bannerType gets them,
            // whatever its type; the string resource ids serve only as unique tag keys.
            containerView.setTag(R.string.tagItemKey, itemKey.trim());
            containerView.setTag(R.string.tagUrl, streamUrl.trim());
            containerView.setTag(R.string.tagType, bannerType);

            // compareTo == 0 is an exact, case-sensitive match; a type outside the four handled
            // ones leaves all three panels at their previous visibility.
            if ((bannerType.compareTo("BROADCAST_ING") == 0) || (bannerType.compareTo("BROADCAST_BEFORE") == 0)) {
                layoutCar.setVisibility(View.VISIBLE);
                layoutEvent.setVisibility(View.GONE);
                layoutShowhost.setVisibility(View.GONE);

                if (item.has("cars")) {
                    JSONArray cars = item.getJSONArray("cars");

                    // Both rows start hidden and are shown by count: zero cars shows none, one
                    // shows the first row, and two or more show both; cars past index 1 are
                    // ignored.
                    llCar01.setVisibility(View.GONE);
                    llCar02.setVisibility(View.GONE);

                    if ((cars != null) && (cars.length() > 0)) {
                        llCar01.setVisibility(View.VISIBLE);

                        JSONObject car0 = cars.getJSONObject(0);
                        JSONObject trim0 = car0.getJSONObject("trim");

                        String strImage0 = car0.getString("image");
                        // Title parts are joined with no separator, so makerNm A, modelDetailNm B
                        // and gradeNm C give "ABC"; missing parts are skipped.
                        String strTitle0 = "";

                        if (trim0.has("makerNm")) {
                            strTitle0 += trim0.getString("makerNm");
                        }
                        if (trim0.has("modelDetailNm")) {
                            strTitle0 += trim0.getString("modelDetailNm");
                        }
                        if (trim0.has("gradeNm")) {
                            strTitle0 += trim0.getString("gradeNm");
                        }
                        txtTitle0.setText(strTitle0);
                        if (car0.has("releaseDt")) {
                            // Keeps the first four characters, so "20190315" gives "2019" plus the
                            // fixed suffix; a shorter value throws, the catch ends bind, and later
                            // views stay as they were.
                            String releaseDt = car0.getString("releaseDt").substring(0, 4);
                            txtDate0.setText(releaseDt + "년식");
                        }
                        ImageUtil.setImageUri(context, imgCar0, strImage0, 8, false);
                    }
                    if (cars.length() > 1) {
                        llCar02.setVisibility(View.VISIBLE);
                        JSONObject car1 = cars.getJSONObject(1);
                        JSONObject trim1 = car1.getJSONObject("trim");

                        String strImage1 = car1.getString("image");
                        String strTitle1 = "";
                        if (trim1.has("makerNm")) {
                            strTitle1 += trim1.getString("makerNm");
                        }
                        if (trim1.has("modelDetailNm")) {
                            strTitle1 += trim1.getString("modelDetailNm");
                        }
                        if (trim1.has("gradeNm")) {
                            // Unlike the first row, the second row puts gradeNm on its own line.
                            strTitle1 += "\n" + trim1.getString("gradeNm");
                        }

                        txtTitle1.setText(strTitle1);
                        if (car1.has("releaseDt")) {
                            String releaseDt = car1.getString("releaseDt").substring(0, 4);
                            txtDate1.setText(releaseDt + "년식");
                        }
                        ImageUtil.setImageUri(context, imgCar1, strImage1, 8, false);
                    }
                } else {
                    llCar01.setVisibility(View.GONE);
                    llCar02.setVisibility(View.GONE);
                }
            }
            else if (bannerType.compareTo("HOST") == 0)  {
                layoutCar.setVisibility(View.GONE);
                layoutEvent.setVisibility(View.GONE);
                layoutShowhost.setVisibility(View.VISIBLE);

                JSONObject showhost = item.getJSONObject("showhost");
                // Only HOST items set these two tags; other types leave whatever an earlier HOST
                // binding stored on this view.
                containerView.setTag(R.string.tagShowHostUserKey, showhost.getString("userKey"));
                containerView.setTag(R.string.tagShowHostName, showhost.getString("nickname"));

                txtShowhostName.setText(showhost.getString("nickname"));
                txtShowhostDescription.setText(showhost.getString("inst"));
                // org.json's getString converts a numeric value to its string form, so numeric
                // counts display as text.
                txtShowhostBroadcasts.setText(showhost.getString("numberOfBroadcast"));
                txtShowhostCars.setText(showhost.getString("numberOfLiveCar"));
                ImageUtil.setCircleImageUri(context, imgShowhost, showhost.getString("profileImg"), false);
            }
            else if (bannerType.compareTo("BANNER") == 0) {
                layoutCar.setVisibility(View.GONE);
                layoutEvent.setVisibility(View.VISIBLE);
                layoutShowhost.setVisibility(View.GONE);

                txtEventTitle.setText(item.getString("title"));
                // Dates are shown as stored and joined as "start ~ end"; a missing key throws
                // after the title is set, leaving the event panel partly filled.
                txtEventDate.setText(item.getString("eventStartDt") + " ~ " + item.getString("eventEndDt"));
            }

        } catch (Exception e) {
            // Failures are only printed; nothing reaches the adapter, which has its own catch.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Only logs the clicked view's id followed by "ID".
        Logger.d("CHA", v.getId() + "ID");
    }
}
