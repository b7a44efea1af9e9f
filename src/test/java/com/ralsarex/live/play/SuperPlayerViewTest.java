/*
 * Robolectric tests of SuperPlayerView that read its state through the StyledPlayerView it adds as
 * its first child and that view's Player. They cover VOD start position and address choice, pause
 * state across the page's onPause and onResume, seeking and reset. They also cover live play that
 * ignores the start and seeks, a model with only a file id, and the float mode that needs overlay
 * permission. The play states seen here are 0 after a reset or with nothing to play, 1 once
 * playing, and 2 when paused.
 */
package com.ralsarex.live.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.ralsarex.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SuperPlayerViewTest extends AppTest {

    /** A player shown in a page; play view type 0 is live, 1 VOD. */
    private static SuperPlayerView shown(int playViewType) {
        // A plain Activity hosts the view so that it is attached to a window, as it would be in a
        // page.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SuperPlayerView view = new SuperPlayerView(activity);
        activity.setContentView(view);
        view.setPlayViewType(playViewType);
        return view;
    }

    private static Player player(SuperPlayerView view) {
        // Returns null while the view has no child, which is how a model with nothing playable
        // shows up.
        return view.getChildCount() == 0 ? null : ((StyledPlayerView) view.getChildAt(0)).getPlayer();
    }

    @Test
    public void vodPlaysTheFirstAddressFromTheStartSecondAndFollowsPauseSeekAndReset() {
        SuperPlayerView view = shown(1);
        String url = backend.url() + "/vod/a.mp4";
        SuperPlayerModel model = new SuperPlayerModel();
        // The SD entry has an empty URL, and the URL that plays is the HD entry's.
        model.multiURLs = Arrays.asList(new SuperPlayerModel.SuperPlayerURL("", "SD"), new SuperPlayerModel.SuperPlayerURL(url, "HD"));
        // The start is given in seconds as a float, so 12.5 becomes a position of 12500 ms.
        view.playWithModel(model, 12.5f);
        Player player = player(view);
        assertEquals(url, player.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals(12500, player.getCurrentPosition());
        assertEquals(1, view.getPlayState());

        // paused by the user it stays paused when the page comes back; paused by the page it plays on
        view.PlayerPause();
        // A pause made by the user survives the page's pause and resume, so the state stays 2.
        view.onPause();
        view.onResume();
        assertEquals(2, view.getPlayState());
        // After the user resumes, a page pause pauses the player and the page's resume starts it
        // again.
        view.PlayerResume();
        view.onPause();
        assertEquals(2, view.getPlayState());
        view.onResume();
        assertEquals(1, view.getPlayState());

        // Seek also takes seconds: 610 lands at 610000 ms.
        view.Seek(610);
        assertEquals(610000, player.getCurrentPosition());
        // Reset clears the player's media items and sets the state back to 0.
        view.resetPlayer();
        assertEquals(0, view.getPlayState());
        assertEquals(0, player.getMediaItemCount());
    }

    @Test
    public void liveStartsAtTheLiveEdgeAndAModelWithoutAddressPlaysNothing() {
        SuperPlayerView live = shown(0);
        SuperPlayerModel model = new SuperPlayerModel();
        model.url = backend.url() + "/live/s1";
        live.playWithModel(model, 30f);
        // Live play ignores the 30 second start and stays at position 0; a later Seek is ignored
        // too.
        assertEquals(0, player(live).getCurrentPosition());
        live.Seek(100);
        assertEquals(0, player(live).getCurrentPosition());

        SuperPlayerView vod = shown(1);
        SuperPlayerModel fileOnly = new SuperPlayerModel();
        fileOnly.videoId = new SuperPlayerVideoId();
        fileOnly.videoId.fileId = "f1";
        // A model with only a fileId and no URL creates no player child, and the state stays 0.
        vod.playWithModel(fileOnly, 0);
        assertNull(player(vod));
        assertEquals(0, vod.getPlayState());
    }

    @Test
    public void floatingNeedsTheOverlayPermissionAndTellsItsState() {
        // Float windows are turned on and given a 100 by 150 rect in the global config before the
        // view is made.
        SuperPlayerGlobalConfig.getInstance().enableFloatWindow = true;
        SuperPlayerGlobalConfig.TXRect rect = new SuperPlayerGlobalConfig.TXRect();
        rect.width = 100;
        rect.height = 150;
        SuperPlayerGlobalConfig.getInstance().floatViewRect = rect;
        SuperPlayerView view = shown(0);
        List<Boolean> states = new ArrayList<>();
        // Each float state the view reports is appended to states.
        view.SetOnITCCtrlFloatEventListener(states::add);

        ShadowSettings.setCanDrawOverlays(false);
        // Without overlay permission the request for mode 3 is refused, the mode stays 1, and
        // false is reported.
        view.requestPlayMode(3);
        assertEquals(1, view.GetCurrentPlayMode());
        ShadowSettings.setCanDrawOverlays(true);
        view.requestPlayMode(3);
        assertEquals(3, view.GetCurrentPlayMode());
        view.requestPlayMode(1);
        assertEquals(1, view.GetCurrentPlayMode());
        // The listener hears once per request: false for the refusal, true on entering float, and
        // false on going back to mode 1.
        assertEquals(Arrays.asList(false, true, false), states);
    }
}
