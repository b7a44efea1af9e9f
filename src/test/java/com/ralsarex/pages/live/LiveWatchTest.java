/*
 * Drives LiveActivity under Robolectric against the test backend (backend) and the ChatServer, and
 * checks what a viewer gets: the stream address handed to the player, the requests logged in
 * backend.requests, rows stored in backend.db, toasts, dialogs, started intents and the result on
 * leaving. Each test opens the screen with an intent whose stBroadcastInfo carries only liveSeq,
 * plus a play type, and then polls with idleUntil until an asynchronous answer shows in the views.
 * The static helpers read that state back out of the view tree, or feed in touches and keyboard
 * resizes. Some tests first edit backend.db through broadcast() so that the detail answer changes.
 */
package com.ralsarex.pages.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ralsarex.AppTest;
import com.ralsarex.R;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.live.PopupActivity;
import com.ralsarex.live.PopupBookmarkActivity;
import com.ralsarex.live.PopupNoticeActivity;
import com.ralsarex.live.play.SuperPlayerView;
import com.ralsarex.live.stBroadcastInfo;
import com.ralsarex.pages.home.HomeActivity;
import com.ralsarex.pages.showhost.ProfileActivity;
import com.tencent.imsdk.v2.ChatServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewRootImpl;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.time.LocalDate;

public class LiveWatchTest extends AppTest {

    /** Opens a broadcast as the lists do: its info (only liveSeq is known) and the play type. */
    private static LiveActivity open(int liveSeq, int playType) {
        // Only liveSeq is set, so the title, host and stream must come from the detail request
        // that the first test checks for.
        stBroadcastInfo info = new stBroadcastInfo();
        info.SetLiveSeq(liveSeq);
        Intent intent = new Intent(RalsarexApplication.getInstance(), LiveActivity.class);
        intent.putExtra("BROADCAST_INFO", info);
        intent.putExtra("PLAY_TYPE", playType);
        // setup() drives create, start, resume and visible before the activity is returned.
        return Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
    }

    private static Player player(Activity live) {
        SuperPlayerView view = live.findViewById(R.id.superVodPlayerView);
        // SuperPlayerView holds the StyledPlayerView as its first child only once playback has
        // been set up; with no child there is no player yet and null is returned.
        return view.getChildCount() == 0 ? null : ((StyledPlayerView) view.getChildAt(0)).getPlayer();
    }

    /** The address the player was given, null before it plays. */
    private static String playing(Activity live) {
        Player p = player(live);
        // Null both before a player exists and while it has no media item; otherwise it is the URI
        // of the current item's local configuration.
        return p == null || p.getCurrentMediaItem() == null ? null : p.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    private static String text(Activity live, int id) {
        return ((TextView) live.findViewById(id)).getText().toString();
    }

    /** The message of the app's own toast (ToastUtil). */
    private static String appToast() {
        // The app's toasts carry their message in a custom view, so the text is read from its
        // tvMsg child; null until any toast has been shown.
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMsg)).getText().toString();
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now and metaState is 0; the event comes from the
        // MotionEvent pool, so it is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void drag(View view, float x, float fromY, float toY) {
        // A single move step, so the handler sees the whole distance in one event: drag(view, 300,
        // 100, 200) is one 100 px move downward at x = 300.
        touch(view, MotionEvent.ACTION_DOWN, x, fromY);
        touch(view, MotionEvent.ACTION_MOVE, x, toY);
        touch(view, MotionEvent.ACTION_UP, x, toY);
    }

    /** The soft keyboard takes height pixels off the bottom of the test host's 470 px screen (0: it closes). */
    private static void keyboard(Activity live, int height) {
        View decor = live.getWindow().getDecorView();
        // One global-layout pass is sent before the resize and one after it, so layout listeners
        // see the height both before and after the change.
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
        // For example keyboard(live, 300) leaves a 170 px display, and keyboard(live, 0) restores
        // 470.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(470 - height);
        ((ShadowViewRootImpl) Shadow.extract(decor.getViewRootImpl())).callDispatchResized();
        shadowOf(Looper.getMainLooper()).idle();
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    /** Lets the answers to the requests already sent arrive. */
    private static void settle() {
        // Polls until half a second of wall-clock time has passed; the boolean from idleUntil is
        // ignored because the condition only turns true with time.
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    /**
     * Advances the main looper clock by five seconds and runs the tasks due in that time, instead
     * of waiting in real time.
     */
    private static void waitFiveSeconds() {
        // share and the floating window take one tap in five seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    @Test
    public void liveBroadcastLoadsItsDetailAndPlaysTheStreamAtTheQualityChosenForTheNextPlay() throws Exception {
        // Play type 0 takes the live path: the address is LIVE_PLAY_URL plus /live/live and the
        // liveSeq, so 101 gives .../live/live101.
        LiveActivity live = open(101, 0);
        assertTrue(idleUntil(() -> playing(live) != null));
        assertTrue(backend.requests.contains("GET /show-hosts/-/broadcasts/101"));
        assertEquals(NetWorkConfig.LIVE_PLAY_URL + "/live/live101", playing(live));
        assertTrue(idleUntil(() -> "수입 SUV 특가 라이브".equals(text(live, R.id.tvTitle))));
        // While a live stream is shown, the window keeps the screen on.
        assertTrue((live.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // the quality button opens the type 5 dialog; 480p is stored
        live.findViewById(R.id.ivResolution).performClick();
        // lyType5 being visible shows that the dialog opened with its quality layout.
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lyType5).getVisibility());
        ((RadioGroup) dialog.findViewById(R.id.rgResolusion)).check(R.id.rb_r480);
        dialog.findViewById(R.id.btnOK).performClick();
        assertFalse(dialog.isShowing());
        // OK closes the dialog, but the running stream keeps its address; the stored quality only
        // takes effect on the next open.
        assertEquals(NetWorkConfig.LIVE_PLAY_URL + "/live/live101", playing(live));

        // the next broadcast plays at 480p
        LiveActivity next = open(102, 0);
        // A new activity for 102 gets an address ending in live102_480p, so the choice outlives
        // the activity that stored it.
        assertTrue(idleUntil(() -> playing(next) != null && playing(next).endsWith("live102_480p")));
    }

    @Test
    public void aLinkWithoutExtrasOrTypeAndANewIntentToAnEmptyScreenPlayTheirBroadcast() {
        // A VIEW intent with only a custom-scheme URI and no extras: the liveSeq reaches the
        // activity only through the query parameter.
        LiveActivity linked = Robolectric.buildActivity(LiveActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("ralsarexPlay://live?liveSeq=101"))).setup().get();
        assertTrue(idleUntil(() -> playing(linked) != null));

        // Opened with neither extras nor a URI, this screen has nothing to play; newIntent then
        // hands broadcast 102 to the activity that is already running.
        ActivityController<LiveActivity> empty = Robolectric.buildActivity(LiveActivity.class, new Intent(app, LiveActivity.class)).setup();
        stBroadcastInfo info = new stBroadcastInfo();
        info.SetLiveSeq(102);
        empty.newIntent(new Intent(app, LiveActivity.class).putExtra("BROADCAST_INFO", info));
        assertTrue(idleUntil(() -> playing(empty.get()) != null && playing(empty.get()).endsWith("live102")));
    }

    @Test
    public void vodPlaysItsFilesFromTheGivenSecondOrSaysTheyAreNotReady() throws Exception {
        // The VOD file is served by the test backend; adding it as vodUrls to broadcast 301 in
        // backend.db makes the detail answer list it.
        String vod = backend.url() + "/vod/301.m3u8";
        JsonArray urls = new JsonArray();
        urls.add(vod);
        broadcast(301).add("vodUrls", urls);
        stBroadcastInfo info = new stBroadcastInfo();
        info.SetLiveSeq(301);
        // CUR_TIME is a float in seconds: 30f ends up as a player position of 30000 ms.
        Intent intent = new Intent(app, LiveActivity.class).putExtra("BROADCAST_INFO", info).putExtra("PLAY_TYPE", 1)
                .putExtra("CUR_TIME", 30f);
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        assertTrue(idleUntil(() -> playing(live) != null));
        assertEquals(vod, playing(live));
        assertEquals(30000, player(live).getCurrentPosition());

        // no files yet: the toast tells so and nothing plays
        LiveActivity empty = open(302, 1);
        // Broadcast 302 gets no vodUrls added; this message is read as plain toast text, not
        // through appToast's custom view.
        assertTrue(idleUntil(() -> "VOD 파일준비 중 입니다.".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(playing(empty));
    }

    @Test
    public void broadcastBeforeItsStartCountsDownAndPlaysWhenTheHostStartsIt() throws Exception {
        // more than five minutes away: the screen closes
        LiveActivity far = open(201, 0);
        // The start of 201 is more than five minutes off, so the activity finishes itself.
        assertTrue(idleUntil(far::isFinishing));

        LiveActivity live = open(202, 0);
        // The start of 202 is near: the countdown layout shows 02 in the minute field and nothing
        // plays.
        assertTrue(idleUntil(() -> live.findViewById(R.id.layout_live_soon).getVisibility() == View.VISIBLE
                && "02".equals(text(live, R.id.remain_minute))));
        assertNull(playing(live));

        // the host's start message in the chat starts the stream
        ChatServer chat = ChatServer.getInstance();
        // Waits until the viewer's own join is the group's only member, so the host's message
        // reaches a group the activity has already joined.
        assertTrue(idleUntil(() -> chat.getMembers("@TGS#202").size() == 1));
        chat.join("@TGS#202", "host-2", "이호스트", null);
        // A text starting with [INFO] from the host is the start notice that switches the screen
        // from the countdown to the stream.
        chat.sendText("@TGS#202", "host-2", null, "[INFO]방송이 시작됨");
        assertTrue(idleUntil(() -> playing(live) != null));
        assertEquals(NetWorkConfig.LIVE_PLAY_URL + "/live/live202", playing(live));
        assertEquals(View.GONE, live.findViewById(R.id.layout_live_soon).getVisibility());
    }

    @Test
    public void countersAndNoticeComeFromTheBackend() throws Exception {
        LiveActivity live = open(101, 0);
        assertTrue(idleUntil(() -> "오늘 방송 차량 10% 할인".equals(text(live, R.id.tvNotice))));
        assertEquals(View.VISIBLE, live.findViewById(R.id.cvNotice).getVisibility());
        // the view count the HEAD gave: the detail said 120, the HEAD counts this view if it came first
        assertTrue(idleUntil(() -> backend.requests.contains("HEAD /broadcasts/101/views?live=true")));
        // Worked example: POST at index 4 and HEAD at index 6 give 4 < 6, so 121 is expected; if
        // the HEAD was answered before the POST, it shows the 120 from the detail.
        int views = 120 + (backend.requests.indexOf("POST /broadcasts/101/views")
                < backend.requests.indexOf("HEAD /broadcasts/101/views?live=true") ? 1 : 0);
        assertTrue(idleUntil(() -> String.valueOf(views).equals(text(live, R.id.tvViewCnt))));
        // The like count is fetched with a HEAD request as well.
        assertTrue(backend.requests.contains("HEAD /broadcasts/101/likes"));

        live.findViewById(R.id.cvNotice).performClick();
        Intent notice = nextStarted();
        assertEquals(PopupNoticeActivity.class.getName(), notice.getComponent().getClassName());
        // The notice tap starts PopupNoticeActivity with a POST_DATA array of two strings.
        assertEquals(2, notice.getStringArrayExtra("POST_DATA").length);
    }

    @Test
    public void likePostsOnceKeepsItsStateForTheUserAndPlaysAnAnimation() throws Exception {
        // The like is stored under the logged-in user, so viewer-1 is what appears in backend.db.
        login("viewer-1");
        LiveActivity live = open(101, 0);
        assertTrue(idleUntil(() -> "15".equals(text(live, R.id.tvLikeCnt))));
        live.findViewById(R.id.ivLike).performClick();
        // The likes table maps the liveSeq to a JSON array of user keys; after one tap it holds
        // exactly viewer-1.
        assertTrue(idleUntil(() -> String.valueOf(backend.db.getAsJsonObject("likes").get("101")).equals("[\"viewer-1\"]")));
        assertEquals(R.drawable.like_fill, shadowOf(((ImageView) live.findViewById(R.id.ivLike)).getDrawable()).getCreatedFromResId());
        FrameLayout anim = live.findViewById(R.id.lyLikeAnim);
        // Each tap adds one LottieAnimationView to lyLikeAnim, one on the first tap and a second
        // one after the next.
        assertTrue(idleUntil(() -> anim.getChildCount() == 1));
        LottieAnimationView heart = (LottieAnimationView) anim.getChildAt(0);
        // one of the shipped animations (the page is never shown under the test host, so it does not run)
        assertTrue(idleUntil(() -> heart.getComposition() != null));
        // the count the backend gives after the like shows (here after a second tap)
        live.findViewById(R.id.ivLike).performClick();
        // The second tap plays a second animation, but viewer-1 stays a single like, so the count
        // moves from 15 only to 16.
        assertTrue(idleUntil(() -> "16".equals(text(live, R.id.tvLikeCnt))));
        assertTrue(idleUntil(() -> anim.getChildCount() == 2));

        // the same user sees the like again, another user does not
        LiveActivity again = open(101, 0);
        // Counting detail requests ends the wait only after this new activity's own detail has
        // arrived, not on state left by the first activity.
        assertTrue(idleUntil(() -> backend.requests.stream().filter("GET /show-hosts/-/broadcasts/101"::equals).count() == 2
                && shadowOf(((ImageView) again.findViewById(R.id.ivLike)).getDrawable()).getCreatedFromResId() == R.drawable.like_fill));
        login("viewer-2");
        LiveActivity other = open(101, 0);
        assertTrue(idleUntil(() -> backend.requests.stream().filter("GET /show-hosts/-/broadcasts/101"::equals).count() == 3
                && "16".equals(text(other, R.id.tvLikeCnt))));
        // viewer-2 sees the same count of 16, but the empty heart, so the filled state depends on
        // the user.
        assertEquals(R.drawable.ic_like, shadowOf(((ImageView) other.findViewById(R.id.ivLike)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void hostProductsAndBannersShowAndOpenTheirPages() throws Exception {
        LiveActivity live = open(101, 0);
        // tvBadge shows 2, and the host image is fetched from the backend.
        assertTrue(idleUntil(() -> "김호스트".equals(text(live, R.id.tvHostName)) && "2".equals(text(live, R.id.tvBadge))));
        assertTrue(idleUntil(() -> backend.requests.contains("GET /img/host-1.png")));

        // two banners that move on by themselves every 3 s
        assertEquals(View.VISIBLE, live.findViewById(R.id.fl_slider_container).getVisibility());
        // The slider view wraps a ViewPager as its first child, and its adapter holds the two
        // banners.
        ViewPager pages = (ViewPager) ((ViewGroup) live.findViewById(R.id.imageSlider)).getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(0, pages.getCurrentItem());
        // Idles in 100 ms steps, at most 40 of them (4 s), until the page leaves 0; that window
        // covers one 3 s auto-advance.
        for (int i = 0; i < 40 && pages.getCurrentItem() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, pages.getCurrentItem());

        live.findViewById(R.id.ivProductThumb).performClick();
        Intent products = nextStarted();
        assertEquals(PopupActivity.class.getName(), products.getComponent().getClassName());
        // The products popup is PopupActivity with LOAD_PAGE 2 and a query string that names the
        // live type and liveSeq 101.
        assertEquals(2, products.getIntExtra("LOAD_PAGE", 0));
        assertEquals("initType=LIVE&liveSeq=101", products.getStringExtra("POST_DATA"));

        live.findViewById(R.id.ivHostThumb).performClick();
        Intent profile = nextStarted();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("host-1", profile.getStringExtra("showHostUserKey"));
    }

    @Test
    public void attendanceAndShareFromTheLiveScreen() throws Exception {
        login("viewer-1");
        LiveActivity live = open(101, 0);
        // Waits for the ATTENDANCE events query, then settles so that its answer is in before the
        // tap.
        assertTrue(idleUntil(() -> backend.requests.contains("GET /events?eventType=ATTENDANCE")));
        settle();
        live.findViewById(R.id.ivEvent).performClick();
        assertTrue(idleUntil(() -> "출석체크되었습니다.".equals(appToast())));
        // The attendance table keeps, for each user, the dates they checked in as LocalDate
        // strings; today's date must be among them.
        assertTrue(backend.db.getAsJsonObject("attendance").getAsJsonArray("viewer-1").contains(new JsonPrimitive(LocalDate.now().toString())));
        live.findViewById(R.id.ivEvent).performClick();
        // A second tap on the same day gets the already-checked-in message instead of a second
        // entry.
        assertTrue(idleUntil(() -> "이미 출석체크되었습니다.".equals(appToast())));

        waitFiveSeconds();
        live.findViewById(R.id.ivShare).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share tap starts a chooser that wraps the send intent under EXTRA_INTENT; its text
        // is the player link with liveSeq 101.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://app.example/api/lcPlayer?liveSeq=101", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void vodBookmarkSeeksToItsSecondAndChatHistoryAsksForThisBroadcast() throws Exception {
        JsonArray urls = new JsonArray();
        urls.add(backend.url() + "/vod/301.m3u8");
        broadcast(301).add("vodUrls", urls);
        LiveActivity live = open(301, 1);
        // Besides playback, the wait covers both lists that VOD mode loads: bookmarks, and live
        // cars as page 0 with 100 per page.
        assertTrue(idleUntil(() -> playing(live) != null && backend.requests.contains("GET /broadcasts/301/bookmarks")
                && backend.requests.contains("GET /show-hosts/-/broadcasts/301/live-cars?page=0&pageSize=100")));
        settle();

        live.findViewById(R.id.ivVodBookmark).performClick();
        Intent request = nextStarted();
        assertEquals(PopupBookmarkActivity.class.getName(), request.getComponent().getClassName());
        // launch runs the popup from the recorded intent; tapping row 1 sets the popup's result.
        PopupBookmarkActivity popup = launch(request);
        ListView rows = popup.findViewById(R.id.listview1);
        rows.getAdapter().getView(1, null, rows).performClick();
        // The popup's result does not reach the live screen by itself here, so it is passed on
        // with receiveResult.
        shadowOf(live).receiveResult(request, shadowOf(popup).getResultCode(), shadowOf(popup).getResultIntent());
        // The chosen bookmark moves the player to 610000 ms.
        assertEquals(610000, player(live).getCurrentPosition());

        // back from the popup gives no result: the video stays where it is
        shadowOf(live).receiveResult(request, Activity.RESULT_CANCELED, null);
        assertEquals(610000, player(live).getCurrentPosition());

        live.findViewById(R.id.ivVodChat).performClick();
        // The VOD chat button asks for this broadcast's chat histories.
        assertTrue(idleUntil(() -> backend.requests.contains("GET /show-hosts/-/broadcasts/301/chat-histories")));
    }

    @Test
    public void floatingWindowAndItsReturnThenLeavingGivesTheCountsBack() throws Exception {
        // Overlay permission is granted so that the floating window can be added.
        ShadowSettings.setCanDrawOverlays(true);
        LiveActivity live = open(101, 0);
        assertTrue(idleUntil(() -> playing(live) != null));
        SuperPlayerView view = live.findViewById(R.id.superVodPlayerView);

        waitFiveSeconds();
        // The setting tap switches to floating: the float state is set, the player mode becomes 3
        // and HomeActivity is started.
        live.findViewById(R.id.ivSetting).performClick();
        assertTrue(RalsarexApplication.getInstance().GetFloatState());
        assertEquals(3, view.GetCurrentPlayMode());
        Intent home = nextStarted();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The floating window is the view added last to the window manager.
        View floating = windows.getViews().get(windows.getViews().size() - 1);

        // its return button puts the video back in the page and brings the page to the front
        floating.findViewById(R.id.super_player_float_return).performClick();
        assertFalse(RalsarexApplication.getInstance().GetFloatState());
        // After the return button the mode is 1 again, and the page is reached by a reordering
        // intent rather than a new instance.
        assertEquals(1, view.GetCurrentPlayMode());
        Intent back = nextStarted();
        assertEquals(LiveActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);

        // floating again, back returns to the window; back again leaves with the counts
        waitFiveSeconds();
        live.findViewById(R.id.ivSetting).performClick();
        assertTrue(RalsarexApplication.getInstance().GetFloatState());
        // The first back only leaves floating mode and does not finish; the second back finishes
        // the activity.
        live.onBackPressed();
        assertFalse(RalsarexApplication.getInstance().GetFloatState());
        assertFalse(live.isFinishing());
        live.onBackPressed();
        assertTrue(live.isFinishing());
        // The result has code 9090, with the liveSeq and a viewCnt equal to the count shown in
        // tvViewCnt.
        assertEquals(9090, shadowOf(live).getResultCode());
        assertEquals(101, shadowOf(live).getResultIntent().getIntExtra("liveSeq", 0));
        assertEquals(Integer.parseInt(text(live, R.id.tvViewCnt)), shadowOf(live).getResultIntent().getIntExtra("viewCnt", -1));
    }

    @Test
    public void tapsDragsAndTheKeyboardActOnTheOverlays() throws Exception {
        LiveActivity live = open(101, 0);
        assertTrue(idleUntil(() -> playing(live) != null));
        SuperPlayerView view = live.findViewById(R.id.superVodPlayerView);

        // a tap hides the overlays, the next one shows them
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_UP, 100, 100);
        // The title is hidden with INVISIBLE, while the bottom bar is GONE.
        assertEquals(View.INVISIBLE, live.findViewById(R.id.lyLiveTitle).getVisibility());
        assertEquals(View.GONE, live.findViewById(R.id.lyLiveBottom).getVisibility());
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_UP, 100, 100);
        assertEquals(View.VISIBLE, live.findViewById(R.id.lyLiveTitle).getVisibility());
        assertEquals(View.VISIBLE, live.findViewById(R.id.lyLiveBottom).getVisibility());

        // down on the right half dims the picture, up on the left half raises the volume one step
        View overlay = live.findViewById(R.id.ll_brightness_opacity);
        assertEquals(0f, overlay.getAlpha(), 0f);
        // A 100 px downward drag at x = 300 raises the dimming overlay's alpha above 0 and shows
        // the control box.
        drag(view, 300, 100, 200);
        assertTrue(overlay.getAlpha() > 0f);
        assertEquals(View.VISIBLE, live.findViewById(R.id.rl_control_box).getVisibility());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // A 100 px upward drag at x = 20 changes the music stream by exactly one step.
        drag(view, 20, 300, 200);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // the keyboard lifts the bottom bar above it, and drags on the video then do nothing
        keyboard(live, 300);
        View bottom = live.findViewById(R.id.lyLiveBottom);
        // The bottom margin equals the keyboard height, 300 px here.
        assertEquals(300, ((ViewGroup.MarginLayoutParams) bottom.getLayoutParams()).bottomMargin);
        float alpha = overlay.getAlpha();
        drag(view, 300, 100, 200);
        // With the keyboard open, the same drag that dimmed before leaves the alpha unchanged.
        assertEquals(alpha, overlay.getAlpha(), 0f);
        keyboard(live, 0);
        // Closing the keyboard puts the margin back to 0.
        assertEquals(0, ((ViewGroup.MarginLayoutParams) bottom.getLayoutParams()).bottomMargin);
    }

    private static JsonObject broadcast(int liveSeq) {
        // Gson returns the stored element itself, so a caller that adds fields to the result
        // changes the rows in backend.db.
        for (JsonElement e : backend.db.getAsJsonArray("broadcasts")) {
            if (e.getAsJsonObject().get("liveSeq").getAsInt() == liveSeq) return e.getAsJsonObject();
        }
        // An unknown liveSeq fails the test at once instead of returning null.
        throw new AssertionError("no broadcast " + liveSeq);
    }
}
