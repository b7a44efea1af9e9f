/*
 * Holds one page of the live strip: a tappable image that opens the broadcast and a video view
 * that shows a muted, looping HLS preview. Every holder drives the single ExoPlayer owned by
 * HomeActivity, so binding a page points that player at this page's view and replaces its media.
 * bind hides the video view, builds an HLS source from the broadcast's detail playBackUrl and
 * prepares the player silent in repeat-all mode. It then gives HomeActivity a listener that starts
 * playback once ready and reveals the view. SectionLiveViewPagerAdapter supplies the detail
 * object, fetching it first when the item lacks one.
 */
package com.ralsarex.pages.home.sections.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsarex.R;
import com.ralsarex.common.Logger;
import com.ralsarex.pages.home.HomeActivity;
import com.ralsarex.utils.BroadcastUtils;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * The holder is its own click listener for the image.
 */
public class SectionLiveViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private View parentView;
    private Context context;
    private View containerView;
    /**
     * Last item passed to bind; it is null until then, so an early tap on the image is ignored.
     */
    private JSONObject broadcast;
    private ImageView imgLive;
    private TextView liveSectionViewCount;
    /**
     * Taken from HomeActivity rather than created per holder, so all pages share one player and
     * one media queue.
     */
    public ExoPlayer mPlayer;
    private StyledPlayerView exoPlayerView;

    /**
     * The context must be a HomeActivity. The player is read from it, and any other context throws
     * ClassCastException here, outside any catch.
     */
    public SectionLiveViewHolder(Context context, View containerView, TextView liveSectionViewCount) {
        super(containerView);

        this.context = context;
        this.liveSectionViewCount = liveSectionViewCount;
        imgLive = containerView.findViewById(R.id.img_live);
        imgLive.setOnClickListener(this);
        exoPlayerView = containerView.findViewById(R.id.video_live);
        exoPlayerView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Gives the video view an outline with 15-pixel rounded corners at its current
                // size; setClipToOutline then trims the video to it.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 15f);
            }
        });
        exoPlayerView.setClipToOutline(true);
        parentView = containerView;
        mPlayer = ((HomeActivity) context).mPlayer;
    }

    /**
     * Any exception, such as a context that is not a HomeActivity or a malformed detail, is caught
     * and printed, and the video view stays hidden. The context argument, not the one from the
     * constructor, is used for the casts here.
     */
    public void bind(Context context, View containerView, JSONObject broadcast) {
        try {
            this.containerView = containerView;
            this.broadcast = broadcast;
            // Looked up on the view passed in; the adapter passes this holder's own item view.
            StyledPlayerView exoPlayerView = this.containerView.findViewById(R.id.video_live);
            if (exoPlayerView != null) {
                // Hidden first so a reused page never shows the previous broadcast's video; it
                // becomes visible again only through the listener below.
                exoPlayerView.setVisibility(View.GONE);
                if (broadcast.has("detail")) {
                    JSONObject detail = broadcast.getJSONObject("detail");
                    if (detail.has("playBackUrl")) {
                        String playBackUrl = detail.getString("playBackUrl");
                        // A missing detail, a missing playBackUrl or an empty URL leaves the
                        // preview hidden and the shared player untouched.
                        if (playBackUrl.length() > 0) {
                            MediaItem mediaItem =
                                    MediaItem.fromUri(playBackUrl + ".m3u8");
                            DefaultDataSourceFactory factory;
                            HlsMediaSource mediaSource;
                            // The data source factory sends a user-agent built from the app's
                            // context and the "ExoPlayer" label; the cast needs an Activity.
                            factory = new DefaultDataSourceFactory((Activity) context, Util.getUserAgent((Activity) context, "ExoPlayer"));
                            mediaSource = new HlsMediaSource.Factory(factory).createMediaSource(mediaItem);
                            LoopingMediaSource loopingMediaSource =
                                    new LoopingMediaSource(mediaSource);
                            new HlsMediaSource.Factory(factory).createMediaSource(mediaItem);
                            exoPlayerView.setShowNextButton(false);
                            exoPlayerView.setShowPreviousButton(false);
                            exoPlayerView.hideController();
                            // The player renders to one video output at a time, so the most
                            // recently bound view takes over the picture.
                            exoPlayerView.setPlayer(mPlayer);
                            // true resets the position, so the new stream starts from its default
                            // position instead of the previous media's offset.
                            mPlayer.setMediaSources(Collections.singletonList(mediaSource), true);

                            mPlayer.prepare();
                            // The preview plays silent and repeats endlessly.
                            mPlayer.setVolume(0f);
                            mPlayer.setRepeatMode(ExoPlayer.REPEAT_MODE_ALL);
                            // Starts playback once ready and reveals the muted preview
                            ((HomeActivity) context).setPreviewListener(new Player.Listener() {
                                // The callbacks other than onPlaybackStateChanged are empty; only
                                // the playback state drives the preview.
                                @Override
                                public void onIsLoadingChanged(boolean isLoading) {
                                }

                                @Override
                                public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
                                }

                                @Override
                                public void onPlayerErrorChanged(@Nullable PlaybackException error) {
                                }

                                @Override
                                public void onPlaybackStateChanged(int playbackState) {
                                    // play() is issued only on READY, but the view is made visible
                                    // on every state change, including BUFFERING and ENDED.
                                    if (playbackState == Player.STATE_READY) {
                                        mPlayer.play();

                                    }
                                    exoPlayerView.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                                }

                                @Override
                                public void onIsPlayingChanged(boolean isPlaying) {
                                }

                                @Override
                                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
                                }

                                @Override
                                public void onAvailableCommandsChanged(Player.Commands availableCommands) {
                                }

                                @Override
                                public void onRepeatModeChanged(int repeatMode) {
                                }

                                @Override
                                public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
                                }

                                @Override
                                @Deprecated
                                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                                }

                                @Override
                                public void onPlayerError(PlaybackException error) {
                                }

                                @Override
                                public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                                }

                                public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
                                }

                                public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
                                }

                                public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
                                }


                                public void onAudioSessionIdChanged(int audioSessionId) {
                                }

                                public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
                                }

                                @Override
                                public void onVolumeChanged(float volume) {
                                }

                                @Override
                                public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
                                }

                                @Override
                                public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
                                }

                                @Override
                                public void onDeviceVolumeChanged(int volume, boolean muted) {
                                }

                                @Override
                                public void onCues(List cues) {
                                }

                                @Override
                                public void onMetadata(Metadata metadata) {
                                }

                                @Override
                                public void onSurfaceSizeChanged(int width, int height) {
                                }

                                @Override
                                public void onRenderedFirstFrame() {
                                }

                                @Override
                                public void onVideoSizeChanged(VideoSize videoSize) {
                                }

                                @Override
                                public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
                                }

                                @Override
                                public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
                                }

                                public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
                                }

                                @Override
                                public void onTimelineChanged(Timeline timeline, int reason) {
                                }

                                @Override
                                @Deprecated
                                public void onPositionDiscontinuity(int reason) {
                                }

                                @Override
                                @Deprecated
                                public void onLoadingChanged(boolean isLoading) {
                                }

                                @Override
                                public void onEvents(Player player, Player.Events events) {
                                }

                                @Override
                                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
                                }
                            });
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        Logger.d("CHA", v.getId() + "ID");
        if (broadcast != null) {
            try {
                BroadcastUtils.startBroadcast(context, broadcast);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
