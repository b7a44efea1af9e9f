/*
 * Fills one home-list row from a broadcast's fields and records several of them as keyed tags on
 * the row and on its follow and alarm views for other code to read. init looks up the child views
 * once at construction, and a layout without a given id leaves that field null, which is why bind
 * guards most views. bind then sets the title, thumbnail, follow state, reservation icon, counts,
 * running time, start date and time, host name and up to three sub-broadcast thumbnails. Helper
 * methods also build a SuperPlayerModel from a VideoModel and start playback in the row's player
 * view.
 */
package com.ralsarex.pages.home;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsarex.R;
import com.ralsarex.live.play.SuperPlayerModel;
import com.ralsarex.live.play.SuperPlayerVideoId;
import com.ralsarex.live.play.SuperPlayerView;
import com.ralsarex.live.player.superplayer.VideoModel;
import com.ralsarex.utils.ImageUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeListViewHolder extends RecyclerView.ViewHolder {
    public static final String TAG = "HomeListViewHolder";
    /**
     * Looked up in init; playVideoModel is where it is used.
     */
    private SuperPlayerView mSuperPlayerView;

    private View containerView;

    private AppCompatImageView imgThumb;
    private AppCompatTextView txtTitle;
    private AppCompatTextView txtFollow;
    private AppCompatTextView txtViews;
    private AppCompatTextView txtLikes;
    private AppCompatTextView tvRunningTime;
    private AppCompatTextView txtReservations;
    private AppCompatTextView txtStartDt;
    private AppCompatTextView txtStartTime;

    private AppCompatTextView txtShowHost;
    private AppCompatTextView txtNickname;

    private AppCompatTextView txtBroadcasts;
    private AppCompatTextView txtCars;

    private AppCompatImageView iv_broadcast_01;
    private AppCompatImageView iv_broadcast_02;
    private AppCompatImageView iv_broadcast_03;

    private AppCompatImageView ivAlarm;

    public HomeListViewHolder(View itemView) {
        super(itemView);
        init(itemView);
    }

    /**
     * Returns the value of paramName in the query part of url, or an empty string when no segment
     * matches. For url "a?x=1&id=42" and paramName "id", the text after "?" splits into "x=1" and
     * "id=42", and the second yields "42". Without a "?", indexOf gives -1, so the whole string is
     * treated as the query.
     */
    private String getValueByName(String url, String paramName) {
        String urlString = url.substring(url.indexOf("?") + 1);
        for (String param : urlString.split("&")) {
            if (param.startsWith(paramName + "=")) {
                return  param.replace(paramName + "=","");
            }
        }
        return "";
    }

    /**
     * findViewById returns null for ids the inflated layout lacks, so any of these fields may be
     * null, and bind checks most of them before use.
     */
    private void init(View itemView) {
        containerView = itemView;

        iv_broadcast_01 = itemView.findViewById(R.id.iv_broadcast_01);
        iv_broadcast_02 = itemView.findViewById(R.id.iv_broadcast_02);
        iv_broadcast_03 = itemView.findViewById(R.id.iv_broadcast_03);

        imgThumb = itemView.findViewById(R.id.item_img_thumb);

        ivAlarm = itemView.findViewById(R.id.ivAlarm);

        txtFollow = itemView.findViewById(R.id.item_txt_follow);
        txtTitle = itemView.findViewById(R.id.item_txt_title);

        txtViews = itemView.findViewById(R.id.item_txt_views);

        txtLikes = itemView.findViewById(R.id.item_txt_likes);

        tvRunningTime = itemView.findViewById(R.id.tvRunningTime);

        txtStartDt = itemView.findViewById(R.id.item_txt_startDt);
        txtStartTime = itemView.findViewById(R.id.item_txt_startTime);

        txtShowHost = itemView.findViewById(R.id.item_txt_showhost);

        txtBroadcasts = itemView.findViewById(R.id.item_txt_broadcasts);

        txtCars = itemView.findViewById(R.id.item_txt_cars);

        mSuperPlayerView = itemView.findViewById(R.id.superVodPlayerView);
    }

    /**
     * Expects a non-null videoURL; playVideoModel calls it only after checking that the URL is not
     * empty.
     */
    private boolean isSuperPlayerVideo(VideoModel model) {
        return model.videoURL.startsWith("txsuperplayer://play_vod");
    }

    /**
     * Chooses a source in order: a non-empty videoURL, then a non-empty fileid, then a fallback
     * that copies the title, the empty URL and any alternate URLs. A videoURL with the
     * txsuperplayer play_vod prefix returns before playWithModel, so nothing is started for it.
     */
    private void playVideoModel(VideoModel model) {

        SuperPlayerModel superPlayerModel = new SuperPlayerModel();

        superPlayerModel.appId = model.appid;
        if (!TextUtils.isEmpty(model.videoURL)) {
            Log.e(TAG, "videoModel.videoURL : Not Empty");
            if (isSuperPlayerVideo(model)) {
                Log.e(TAG, "isSuperPlayerVideo : True");
                return;
            } else {
                Log.e(TAG, "isSuperPlayerVideo : False");
                superPlayerModel.title = model.title;
                superPlayerModel.url = model.videoURL;
                // Each alternate URL is copied as a url and title pair in the source list's order;
                // a null list leaves this one empty.
                superPlayerModel.multiURLs = new ArrayList<>();
                if (model.multiVideoURLs != null) {
                    for (VideoModel.VideoPlayerURL videoURL : model.multiVideoURLs) {
                        SuperPlayerModel.SuperPlayerURL playerURL = new SuperPlayerModel.SuperPlayerURL(videoURL.url, videoURL.title);
                        superPlayerModel.multiURLs.add(playerURL);
                    }
                }
            }
        } else if (!TextUtils.isEmpty(model.fileid)) {
            Log.e(TAG, "videoModel.videoURL : Empty");
            // Only the file id is set on this path; title, url and multiURLs are left as the new
            // model has them.
            superPlayerModel.videoId = new SuperPlayerVideoId();
            superPlayerModel.videoId.fileId = model.fileid;
        } else {
            superPlayerModel.title = model.title;
            superPlayerModel.url = model.videoURL;
            superPlayerModel.multiURLs = new ArrayList<>();
            if (model.multiVideoURLs != null) {
                for (VideoModel.VideoPlayerURL videoURL : model.multiVideoURLs) {
                    SuperPlayerModel.SuperPlayerURL playerURL = new SuperPlayerModel.SuperPlayerURL(videoURL.url, videoURL.title);
                    superPlayerModel.multiURLs.add(playerURL);
                }
            }
        }
        mSuperPlayerView.playWithModel(superPlayerModel, 0);
    }

    /**
     * Called by the adapter on every bind, including re-binds of recycled rows, so a view that is
     * not set on a call keeps the previous row's content.
     */
    public void bind(Context context, int liveSeq, String showHostUserKey, String type, String status, String title, String thumbnailImage, String showHost, String viewReserved, String startDt, String following, int playingTime, JSONArray subArray, int numberOfLikes, int numberOfViews, int numberOfReservations, int numberOfLiveView, int numberOfBroadcast, int numberOfLiveCar) {

        if (txtTitle != null && title != null) {
            txtTitle.setText(title);
        }

        // A HOST item shows its thumbnail as a circle; other types get the rounded image call,
        // skipped when the view or URL is null.
        if (type.compareTo("HOST") == 0) {
            ImageUtil.setCircleImageUri(context, imgThumb, thumbnailImage, false);
        } else {
            if (imgThumb != null && thumbnailImage != null) {
                ImageUtil.setImageUri(context, imgThumb, thumbnailImage, 8, false);
            }
        }

        // The sequence is stored as a String built by concatenation, so readers of this tag must
        // parse it back.
        containerView.setTag(R.string.tagLiveSeq, "" + liveSeq);

        if (txtFollow != null) {
            txtFollow.setTag(R.string.tagShowHostUserKey, showHostUserKey);
            // "Y" picks the followed label and background, any other value the unfollowed pair.
            if (following.compareTo("Y") == 0) {
                txtFollow.setText("\ud314\ub85c\uc789");
                txtFollow.setBackgroundResource(R.drawable.round_follow_on);
            } else {
                txtFollow.setText("\ud314\ub85c\uc6b0");
                txtFollow.setBackgroundResource(R.drawable.round_follow_off2);
            }
        }
        // These tags are set only for non-null values, so a recycled row keeps the previous row's
        // tag for any null field.
        if (showHostUserKey != null) {
            containerView.setTag(R.string.tagShowHostUserKey, showHostUserKey);
        }
        if (showHost != null) {
            containerView.setTag(R.string.tagShowHostName, showHost);
        }
        containerView.setTag(R.string.tagType, type);
        if (status != null) {
            containerView.setTag(R.string.tagStatus, status);
        }

        if (viewReserved != null) {
            containerView.setTag(R.string.tagViewReserved, viewReserved);
            if (ivAlarm != null) {
                if (viewReserved.compareTo("Y") == 0) {
                    ivAlarm.setImageResource(R.drawable.ic_btn_alarm_off);
                } else {
                    ivAlarm.setImageResource(R.drawable.ic_btn_alarm_on);
                }
            }
        }

        // Stored boxed as an Integer; the running-time block below reads it back from this tag.
        containerView.setTag(R.string.tagPlayingTime, playingTime);

        if (txtLikes != null) {
            txtLikes.setText("" + numberOfLikes);
        }
        if (txtViews != null) {
            txtViews.setText("" + numberOfViews);
        }

        // Runs after the block above, so this choice is the icon that remains: "Y" shows the on
        // icon, and any other value or null shows the off icon.
        if (ivAlarm != null) {
            ivAlarm.setTag(R.string.tagLiveSeq, "" + liveSeq);
            if (viewReserved != null && viewReserved.compareTo("Y") == 0) {
                ivAlarm.setImageResource(R.drawable.ic_btn_alarm_on);
            } else {
                ivAlarm.setImageResource(R.drawable.ic_btn_alarm_off);
            }
        }

        if (tvRunningTime != null) {
            Integer taggedPlayingTime = (Integer) containerView.getTag(R.string.tagPlayingTime);
            tvRunningTime.setText("");
            if (taggedPlayingTime != null && taggedPlayingTime > 0) {

                // Converts seconds to HH:MM:SS, e.g. 3725 gives 01:02:05. Hours do not wrap at 24,
                // so 90000 gives 25:00:00. Zero or negative values leave the text cleared above.
                int hours = taggedPlayingTime / 60 / 60;
                int minutes = (taggedPlayingTime % 3600) / 60;
                int seconds = taggedPlayingTime % 60;

                String strRunningTime = String.format("%02d:%02d:%02d", hours, minutes, seconds);
                tvRunningTime.setText(strRunningTime);
            }
        }

        if (txtStartDt != null) {
            // startDt must match the pattern with a literal T between date and time, parsed in the
            // default locale; the time line uses 12-hour English format, so 15:05 becomes 03:05
            // PM. A null or unparsable startDt throws inside the try, is printed and leaves both
            // views with their previous text.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM\uc6d4 dd\uc77c(E)");
            SimpleDateFormat simpleHHmmDateFormat = new SimpleDateFormat("hh:mm a",
                    Locale.ENGLISH);
            try {
                Date date = format.parse(startDt);
                txtStartDt.setText(simpleDateFormat.format(date));
                txtStartTime.setText(simpleHHmmDateFormat.format(date));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (txtShowHost != null) {
            // Sets the view's untagged default tag to the host name, separate from the keyed tags
            // set above.
            containerView.setTag(showHost);
            txtShowHost.setText(showHost);
        }

        if (txtBroadcasts != null) {
            txtBroadcasts.setText(String.valueOf(numberOfBroadcast));
        }

        if (txtCars != null) {
            txtCars.setText(String.valueOf(numberOfLiveCar));
        }

        if (txtNickname != null) {
            txtNickname.setText(String.valueOf(numberOfLiveCar));
        }

        // Shows the thumbnailImage of the first three entries, one per slot. An index past the end
        // makes getJSONObject throw, so with two entries the first two slots are shown and the
        // third is hidden; INVISIBLE keeps the slot's space in the layout.
        if (subArray != null) {
            if (iv_broadcast_01 != null) {
                try {
                    JSONObject itemObject = subArray.getJSONObject(0);
                    ImageUtil.setImageUri(context, iv_broadcast_01, itemObject.getString("thumbnailImage"), 5, false);
                    iv_broadcast_01.setVisibility(View.VISIBLE);

                } catch (Exception e) {
                    e.printStackTrace();
                    iv_broadcast_01.setVisibility(View.INVISIBLE);
                }
            }

            if (iv_broadcast_02 != null) {
                try {
                    JSONObject itemObject = subArray.getJSONObject(1);
                    ImageUtil.setImageUri(context, iv_broadcast_02, itemObject.getString("thumbnailImage"), 5, false);
                    iv_broadcast_02.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    iv_broadcast_02.setVisibility(View.INVISIBLE);
                }
            }

            if (iv_broadcast_03 != null) {
                try {
                    JSONObject itemObject = subArray.getJSONObject(2);
                    ImageUtil.setImageUri(context, iv_broadcast_03, itemObject.getString("thumbnailImage"), 5, false);
                    iv_broadcast_03.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    iv_broadcast_03.setVisibility(View.INVISIBLE);
                    e.printStackTrace();
                }
            }
        } else {
            // With no array all three slots are hidden, so a recycled row does not show the
            // previous row's thumbnails.
            if (iv_broadcast_01 != null) {
                iv_broadcast_01.setVisibility(View.INVISIBLE);
            }

            if (iv_broadcast_02 != null) {
                iv_broadcast_02.setVisibility(View.INVISIBLE);
            }

            if (iv_broadcast_03 != null) {
                iv_broadcast_03.setVisibility(View.INVISIBLE);
            }
        }

    }
}
