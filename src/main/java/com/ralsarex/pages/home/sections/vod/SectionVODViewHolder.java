/*
 * Fills one broadcast card from its JSON entry. When the entry's detail carries a highlight and a
 * VOD url, it also plays a muted, looping clip of that highlight. The ExoPlayer is the one
 * HomeActivity holds, read once in the constructor, so every holder shares a single player. Each
 * preview bind replaces that player's media and points it at the card's own view. init runs from
 * the constructor before any bind, because bind writes into the views that init looks up. Tapping
 * the thumbnail or the title starts the broadcast through BroadcastUtils.
 */
package com.ralsarex.pages.home.sections.vod;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsarex.R;
import com.ralsarex.live.play.SuperPlayerView;
import com.ralsarex.live.stBroadcastInfo;
import com.ralsarex.pages.home.HomeActivity;
import com.ralsarex.utils.BroadcastUtils;
import com.ralsarex.utils.ImageUtil;
import com.google.android.exoplayer2.ui.StyledPlayerView;

import java.text.NumberFormat;
import java.util.Collections;
import java.util.List;

import com.google.android.exoplayer2.metadata.Metadata;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;

import com.google.android.exoplayer2.video.VideoSize;

import com.google.android.exoplayer2.audio.AudioAttributes;

public class SectionVODViewHolder extends RecyclerView.ViewHolder {
    private View containerView;

    private Context mContext;
    /**
     * The entry passed to the most recent bind. The click listeners capture bind's item parameter
     * instead of this field.
     */
    private JSONObject mItem;

    private AppCompatImageView imgThumb;
    private AppCompatImageView ivAlarm;
    private AppCompatImageView iv_broadcast_01;
    private AppCompatImageView iv_broadcast_02;
    private AppCompatImageView iv_broadcast_03;

    private AppCompatTextView txtTitle;
    private AppCompatTextView txtSubTitle;
    private AppCompatTextView txtViews;
    private AppCompatTextView txtNickname;
    private AppCompatTextView tvRunningTime;
    private AppCompatTextView txtLikes;
    private AppCompatTextView txtStartDt;
    private AppCompatTextView txtStartTime;
    private AppCompatTextView txtShowHost;
    private AppCompatTextView txtCars;
    private AppCompatTextView txtFollow;
    private AppCompatTextView txtBroadcasts;
    private AppCompatTextView txtReservations;

    /**
     * bind declares a local liveSeq that hides this field. Of the two fields only showHostUserKey
     * is written.
     */
    private String liveSeq;
    private String showHostUserKey;

    private StyledPlayerView exoPlayerView;
    /**
     * The HomeActivity player shared by every holder. Changes made through it here, such as media,
     * volume and repeat mode, affect all cards.
     */
    private ExoPlayer mPlayer;
    private SuperPlayerView mSuperPlayerView;
    /**
     * A field is written only when its key is present, so for a missing key a recycled holder
     * keeps the previous entry's title, counts, thumbnail and tags. Only the running-time text and
     * the player view are reset on every call. Any JSON read that throws ends bind in the final
     * catch and skips every later step, including setting the click listeners.
     */
    public void bind(Context context, JSONObject item) {
        mItem = item;
        try {
            // Stays empty unless the entry has liveSeq. It is read as a string here and parsed
            // back to an int for the broadcast info.
            String liveSeq = "";

            stBroadcastInfo curBroadcastInfo = new stBroadcastInfo();
            if(item.has("status")){
                curBroadcastInfo.SetStatus(item.getString("status"));
            }

            if (item.has("title"))
                txtTitle.setText(item.getString("title"));
            if (item.has("showHostNickname"))
                txtSubTitle.setText(item.getString("showHostNickname"));
            if (item.has("thumbnailImage")) {
                // Uses the context passed in by the adapter. The other calls in this holder use
                // mContext, which comes from the item view.
                ImageUtil.setImageUri(context, imgThumb, item.getString("thumbnailImage"), 8, false);
            }
            if (item.has("numberOfViews")) {
                int num = item.getInt("numberOfViews");
                // Grouped by the default locale, so for example 12345 shows as 12,345 in an
                // English locale. getInt throws on a value that is not numeric, which ends bind.
                NumberFormat myFormatter = NumberFormat.getInstance();
                String nCntViewers = myFormatter.format(num);
                txtViews.setText(nCntViewers);
            }
            if (item.has("numberOfLikes")) {
                // Same locale formatting as the view count.
                int num = item.getInt("numberOfLikes");
                NumberFormat myFormatter = NumberFormat.getInstance();
                String nCntLikes = myFormatter.format(num);
                txtLikes.setText(nCntLikes);
            }
            if (item.has("showHostNickname")) {
                // Stored on the item view under a string-resource key, next to the liveSeq and
                // host-key tags below.
                containerView.setTag(R.string.tagShowHostName, item.getString("showHostNickname"));
            }
            // runningTime is in seconds; for example, 3725 shows as "01:02:05". Zero, a negative
            // value or none leaves the text empty.
            tvRunningTime.setText("");
            if (item.has("runningTime")) {
                Integer runningTime = item.getInt("runningTime");

                if( runningTime > 0 ){
                    // Integer division splits the seconds. For 3725: 3725 / 3600 = 1 hour, 3725 %
                    // 3600 = 125 and 125 / 60 = 2 minutes, and 3725 % 60 = 5 seconds. From 100
                    // hours up the hour field takes more than two digits, so 360000 shows as
                    // "100:00:00".
                    int hours = runningTime / 3600;
                    int minutes = (runningTime % 3600) / 60;
                    int seconds = runningTime % 60;

                    String timeString = String.format("%02d:%02d:%02d", hours, minutes, seconds);

                    tvRunningTime.setText(timeString);
                }
            }

            if (item.has("liveSeq")) {
                liveSeq = item.getString("liveSeq");
                // The liveSeq string is stored both under its resource key and as the view's plain
                // tag.
                containerView.setTag(R.string.tagLiveSeq, liveSeq);
                containerView.setTag(liveSeq);
            }
            if (item.has("showHostUserKey")) {
                showHostUserKey = item.getString("showHostUserKey");
                // The host key is stored in the holder field as well as on the view.
                containerView.setTag(R.string.tagShowHostUserKey, showHostUserKey);

                curBroadcastInfo.SetLiveSeq(Integer.parseInt(liveSeq));
                curBroadcastInfo.SetHostUserKey(showHostUserKey);
            }

            // This is the same video_live view that the preview looks up again below and later
            // makes visible. A card without a usable highlight therefore keeps the player hidden.
            exoPlayerView.setVisibility(View.GONE);

            // A preview needs a non-empty "highlights" array, a non-empty "vodUrls" array, and
            // "startSecond" and "endSecond" on the first highlight. Only the first highlight and
            // the first URL are used.
            if (item.has("detail")){
                JSONObject detail = item.getJSONObject("detail");
                if(detail.has("highlights")) {
                    JSONArray highlights = detail.getJSONArray("highlights");
                    if(highlights.length() > 0) {
                        JSONObject highlight = highlights.getJSONObject(0);
                        if(detail.has("vodUrls")) {
                            if(highlight.has("startSecond") && highlight.has("endSecond")) {
                                JSONArray vodUrls = detail.getJSONArray("vodUrls");
                                if (vodUrls.length() != 0) {
                                    String url = vodUrls.getString(0);
                                    // Whole seconds, and getLong throws when a value is not a
                                    // number. For startSecond 30 and endSecond 45 the clip covers
                                    // 30000 to 45000 ms of the source, which is 15 seconds.
                                    Long startSec = highlight.getLong("startSecond");
                                    Long endSec = highlight.getLong("endSecond");

                                    // Clipped to the highlight, so the preview starts at startSecond
                                    // and the repeat below loops from endSecond back to it.
                                    MediaItem mediaItem = new MediaItem.Builder().setUri(url)
                                            .setClippingConfiguration(new MediaItem.ClippingConfiguration.Builder()
                                                    .setStartPositionMs(startSec * 1000).setEndPositionMs(endSec * 1000).build())
                                            .build();

                                    // A layout without video_live skips the whole player set-up
                                    // without an error. previewView is captured by the listener
                                    // below, which shows it.
                                    StyledPlayerView previewView = containerView.findViewById(R.id.video_live);
                                    if (previewView != null) {
                                        previewView.setShowNextButton(false);
                                        previewView.setShowPreviousButton(false);
                                        previewView.hideController();
                                        // Attaches the shared player to this card's view. With one
                                        // player for every holder, the most recent preview bind
                                        // decides what plays and on which card.
                                        previewView.setPlayer(mPlayer);

                                        // Replaces the player's media with a single source built from the highlight's VOD url
                                        List<MediaItem> mediaItems = Collections.singletonList(mediaItem);
                                        // The true flag resets the position to the start of the
                                        // new media. Afterwards the player is prepared, muted,
                                        // seeked to 0, the clip's start, and set to loop
                                        // the clip.
                                        mPlayer.setMediaItems(mediaItems, true);

                                        mPlayer.prepare();
                                        mPlayer.setVolume(0f);
                                        mPlayer.seekTo(0);
                                        mPlayer.setRepeatMode(Player.REPEAT_MODE_ALL);
                                        ((HomeActivity) mContext).setPreviewListener(new Player.Listener() {
                                            @Override
                                            public void onEvents(Player player, Player.Events events) {

                                            }

                                            @Override
                                            public void onTimelineChanged(Timeline timeline, int reason) {

                                            }

                                            @Override
                                            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {

                                            }

                                            @Override
                                            public void onAvailableCommandsChanged(Player.Commands commands) {

                                            }

                                            @Override
                                            public void onPlaybackStateChanged(int playbackState) {
                                                // Starts playback once the clip is ready. The view
                                                // is made visible on every state change, so it also
                                                // shows while buffering, idle or ended.
                                                if (playbackState == Player.STATE_READY) {
                                                    mPlayer.play();
                                                }
                                                previewView.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onIsPlayingChanged(boolean isPlaying) {
                                                if (isPlaying) {
                                                    // This check runs only when playback starts, not
                                                    // continuously; the clip's end does the looping. The
                                                    // position is within the clip and truncated to whole
                                                    // seconds, so 12999 ms counts as 12 and must equal
                                                    // endSecond exactly to seek.
                                                    if (mPlayer.getCurrentPosition() / 1000 == endSec) {
                                                        mPlayer.seekTo(startSec * 1000);
                                                    }
                                                }
                                            }

                                            @Override
                                            @Deprecated
                                            public void onLoadingChanged(boolean isLoading) {

                                            }

                                            @Override
                                            public void onMediaItemTransition(MediaItem mediaItem, int reason) {

                                            }

                                            @Override
                                            public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {

                                            }

                                            public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {

                                            }

                                            @Override
                                            public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {

                                            }

                                            @Override
                                            public void onPlayerError(PlaybackException error) {

                                            }

                                            @Override
                                            public void onPlayerErrorChanged(PlaybackException error) {

                                            }

                                            @Override
                                            public void onRepeatModeChanged(int repeatMode) {

                                            }

                                            @Override
                                            public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                                            }

                                            @Override
                                            public void onIsLoadingChanged(boolean isLoading) {

                                            }

                                            @Override
                                            public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

                                            }

                                            @Override
                                            @Deprecated
                                            public void onPositionDiscontinuity(int reason) {

                                            }

                                            @Override
                                            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {

                                            }

                                            @Override
                                            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                                            }

                                            public void onSeekBackIncrementChanged(long seekBackIncrementMs) {

                                            }

                                            public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {

                                            }

                                            public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {

                                            }

                                            @Override
                                            @Deprecated
                                            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

                                            }

                                            public void onAudioSessionIdChanged(int audioSessionId) {

                                            }

                                            @Override
                                            public void onDeviceInfoChanged(DeviceInfo deviceInfo) {

                                            }

                                            @Override
                                            public void onSurfaceSizeChanged(int width, int height) {

                                            }

                                            @Override
                                            public void onCues(List cueGroups) {

                                            }

                                            @Override
                                            public void onMetadata(Metadata metadata) {

                                            }

                                            @Override
                                            public void onDeviceVolumeChanged(int volume, boolean muted) {

                                            }

                                            @Override
                                            public void onRenderedFirstFrame() {

                                            }

                                            @Override
                                            public void onVolumeChanged(float volume) {

                                            }

                                            @Override
                                            public void onVideoSizeChanged(VideoSize videoSize) {

                                            }

                                            @Override
                                            public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {

                                            }

                                            public void onAudioAttributesChanged(AudioAttributes audioAttributes) {

                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The lambda captures this bind's item, and each bind replaces the listener, so a
            // recycled holder opens the entry it shows now. A failure to start is printed and goes
            // no further.
            imgThumb.setOnClickListener(view-> {
                if(item != null){
                    try{
                        BroadcastUtils.startBroadcast(mContext, item);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });

            // Same action as tapping the thumbnail.
            txtTitle.setOnClickListener(view-> {
                if(item != null){
                    try{
                        BroadcastUtils.startBroadcast(mContext, item);
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The item view's context must be a HomeActivity, or the cast throws ClassCastException. The
     * player reference is copied once here, so if HomeActivity later assigns a different player,
     * this holder keeps the old one.
     */
    public SectionVODViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();

        mPlayer = ((HomeActivity)mContext).mPlayer;

        init(itemView);
    }

    private void init(View view) {
        // containerView is the item view itself, so lookups through it and through itemView find
        // the same children.
        containerView = view;

        imgThumb = view.findViewById(R.id.item_img_thumb);
        ivAlarm = view.findViewById(R.id.ivAlarm);
        txtTitle = view.findViewById(R.id.item_txt_title);
        txtSubTitle = view.findViewById(R.id.item_repeat_txt_sub);

        txtViews = view.findViewById(R.id.item_txt_views);
        txtLikes = view.findViewById(R.id.item_txt_likes);
        tvRunningTime = view.findViewById(R.id.tvRunningTime);
        txtStartDt = view.findViewById(R.id.item_txt_startDt);
        txtStartTime = view.findViewById(R.id.item_txt_startTime);

        txtShowHost = view.findViewById(R.id.item_txt_showhost);
        txtBroadcasts = view.findViewById(R.id.item_txt_broadcasts);
        txtCars = view.findViewById(R.id.item_txt_cars);

        exoPlayerView = itemView.findViewById(R.id.video_live);
        exoPlayerView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Rounded corners with a radius of 15 pixels over the view's current size.
                // setClipToOutline then clips the player view's drawing to this shape.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 15);
            }
        });
        exoPlayerView.setClipToOutline(true);
    }
}
