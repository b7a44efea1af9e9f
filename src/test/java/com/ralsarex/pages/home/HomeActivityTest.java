/*
 * Exercises the home screen end to end: sections shown in the server's order, the top banner
 * pager, each section's cards and alarms, follow buttons, the footer and bar links, deep links,
 * the shared preview player and the failure paths. open() builds the activity, then polls until
 * the section container holds one child per backend section and every broadcast or host banner has
 * its detail. It then runs the main looper briefly so layouts bind. Helpers find a section by its
 * view class, a card by adapter position and a pager page after moving to it. Tests edit
 * backend.db before open() so the first fetch already sees the change, and read nextStarted() to
 * check the Intent each click starts.
 */
package com.ralsarex.pages.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.util.ListenerSet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ralsarex.AppTest;
import com.ralsarex.R;
import com.ralsarex.activity.MainActivity;
import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.live.DialogAlert;
import com.ralsarex.live.PopupActivity;
import com.ralsarex.live.stBroadcastInfo;
import com.ralsarex.pages.attendance.CalendarAttendanceActivity;
import com.ralsarex.pages.calendar.CalendarBroadcastActivity;
import com.ralsarex.pages.home.sections.FetchJsonCallback;
import com.ralsarex.pages.home.sections.live.SectionLive;
import com.ralsarex.pages.home.sections.live.SectionLiveViewPagerAdapter;
import com.ralsarex.pages.home.sections.mixed.SectionMixed;
import com.ralsarex.pages.home.sections.reserved.SectionReserved;
import com.ralsarex.pages.home.sections.showhost.SectionShowhost;
import com.ralsarex.pages.home.sections.vod.SectionVOD;
import com.ralsarex.pages.home.sections.vod.SectionVODAdapter;
import com.ralsarex.pages.home.sections.vod.SectionVODViewHolder;
import com.ralsarex.pages.home.sections.mixed.SectionMixedViewHolder;
import com.ralsarex.pages.home.sections.showhost.SectionShowhostViewHolder;
import com.ralsarex.pages.live.LiveActivity;
import com.ralsarex.pages.search.SearchActivity;
import com.ralsarex.pages.showhost.ProfileActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** The home screen against the stand-in backend; a wide screen lays out every card of a section. */
@Config(qualifiers = "w1200dp-h2000dp")
public class HomeActivityTest extends AppTest {

    /** Opens the home screen and waits until every section and every top banner has loaded. */
    private static HomeActivity open(Intent intent) {
        // setup() takes the activity through create, start and resume, so its first fetches begin
        // here; idleUntil keeps running until loaded() holds, and the assertion fails if it never
        // does.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        assertTrue(idleUntil(() -> loaded(home)));
        settle();
        return home;
    }

    private static HomeActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    /**
     * Loaded means the container has as many children as the backend lists sections, the top
     * banner array has arrived, and every banner that needs detail has received it.
     */
    private static boolean loaded(HomeActivity home) {
        ViewGroup container = home.findViewById(R.id.llSectionContainer);
        if (container.getChildCount() != backend.db.getAsJsonArray("sections").size() || home.topBanners == null) return false;
        for (int i = 0; i < home.topBanners.length(); i++) {
            JSONObject banner = home.topBanners.optJSONObject(i);
            String type = banner.optString("bannerType");
            // && binds tighter than ||: a banner whose type starts with BROADCAST is incomplete
            // without cars, a HOST banner is incomplete without showhost, and any other type needs
            // nothing more.
            if (type.startsWith("BROADCAST") && !banner.has("cars") || type.equals("HOST") && !banner.has("showhost")) return false;
        }
        return true;
    }

    /** Runs the main looper a little, so that pending layout passes bind what changed. */
    private static void settle() {
        // Advances the paused main looper's clock by 100 ms and runs whatever falls due in that
        // time, such as posted layout passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static <T extends View> T section(HomeActivity home, Class<T> type) {
        ViewGroup container = home.findViewById(R.id.llSectionContainer);
        // Returns the first child of that class; a section shown twice would only be found once.
        for (int i = 0; i < container.getChildCount(); i++) {
            if (type.isInstance(container.getChildAt(i))) return type.cast(container.getChildAt(i));
        }
        // Fails the test when no child of the container is of that class.
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    private static View card(View section, int position) {
        RecyclerView list = section.findViewById(R.id.special_recycler_view);
        // There is no wait here: a card that is not laid out has no holder, so this throws
        // NullPointerException, and callers open() or poll first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static View page(ViewPager2 pager, int position) {
        // Jumps without smooth scrolling so that a single settle() is enough to bind the page;
        // pages live in the pager's inner RecyclerView at child 0.
        pager.setCurrentItem(position, false);
        settle();
        return ((RecyclerView) pager.getChildAt(0)).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(HomeActivity home, int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    private static int imageOf(View parent, int id) {
        // Robolectric's drawable shadow records the resource the drawable was created from, so
        // tests compare it with R.drawable ids.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String lastToast() {
        // The app's toasts use a custom view with the message in tvMsg; getLatestToast() is null
        // if no toast was shown, and then this throws.
        return text(ShadowToast.getLatestToast().getView(), R.id.tvMsg);
    }

    private static void expectActivity(Class<?> activity, Intent started) {
        assertEquals(activity.getName(), started.getComponent().getClassName());
    }

    private static int liveSeqOf(Intent watch) {
        // The player screen gets the broadcast as a serialized stBroadcastInfo under
        // BROADCAST_INFO; this reads back its liveSeq.
        return ((stBroadcastInfo) watch.getSerializableExtra("BROADCAST_INFO")).GetLiveSeq();
    }

    /**
     * Looks the broadcast up in backend.db by liveSeq and returns the live record, so edits to it
     * change what the backend serves.
     */
    private static JsonObject broadcast(int liveSeq) {
        for (int i = 0; i < backend.db.getAsJsonArray("broadcasts").size(); i++) {
            JsonObject bc = backend.db.getAsJsonArray("broadcasts").get(i).getAsJsonObject();
            if (bc.get("liveSeq").getAsInt() == liveSeq) return bc;
        }
        // Fails the test with the liveSeq when no broadcast has it.
        throw new AssertionError(liveSeq);
    }

    /**
     * Builds a Gson array for comparing with backend records; anything that is not a Number is
     * cast to String, so other types throw ClassCastException.
     */
    private static JsonArray array(Object... items) {
        JsonArray a = new JsonArray();
        for (Object o : items) {
            if (o instanceof Number) a.add((Number) o);
            else a.add((String) o);
        }
        return a;
    }

    /**
     * The classes of the container's children, in order, to compare section order.
     */
    private static List<Class<?>> kinds(ViewGroup container) {
        List<Class<?>> kinds = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) kinds.add(container.getChildAt(i).getClass());
        return kinds;
    }

    @Test
    public void sectionsFollowTheServerOrderAndPullToRefreshRebuildsThem() throws Exception {
        HomeActivity home = open();
        ViewGroup container = home.findViewById(R.id.llSectionContainer);
        // The first child is a plain LinearLayout ahead of the five section views, in the order
        // the backend lists them.
        assertEquals(Arrays.asList(LinearLayout.class, SectionLive.class, SectionMixed.class, SectionReserved.class,
                SectionVOD.class, SectionShowhost.class), kinds(container));
        assertEquals("추천 방송", text(section(home, SectionMixed.class), R.id.special_txt_title));
        // The loading spinner is gone once everything has loaded.
        assertEquals(View.GONE, home.findViewById(R.id.spinnerContainer).getVisibility());

        // the server now lists VOD right after the banner
        JsonArray sections = backend.db.getAsJsonArray("sections"), reordered = new JsonArray();
        // Index 4 is the VOD section, so the new order is banner, VOD, then the rest as before.
        for (int i : new int[]{0, 4, 1, 2, 3, 5}) reordered.add(sections.get(i));
        backend.db.add("sections", reordered);
        // the pull ends in an animation Robolectric doesn't finish: call the listener the layout holds, as it does then
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_layout);
        // mListener is private in SwipeRefreshLayout, so reflection reads the listener the home
        // screen registered.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Sets refreshing first so that the later assertFalse shows the refresh itself turned it
        // off.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();

        // loaded() alone may already hold for the old children, so the test also waits for VOD to
        // appear at index 1 of the rebuilt container.
        assertTrue(idleUntil(() -> loaded(home) && container.getChildAt(1) instanceof SectionVOD));
        assertEquals(Arrays.asList(LinearLayout.class, SectionVOD.class, SectionLive.class, SectionMixed.class,
                SectionReserved.class, SectionShowhost.class), kinds(container));
        assertFalse(swipe.isRefreshing());
        // One GET /sections from open() and one from the refresh, so the refresh fetched the list
        // again rather than reusing it.
        assertEquals(2, backend.requests.stream().filter("GET /sections"::equals).count());
    }

    @Test
    public void topBannerPagesShowEachKindAndOpenTheirTargets() throws Exception {
        // Fixes the scheduled banner's start time; its date text is matched with .+ for the day
        // name, which depends on the locale.
        broadcast(201).addProperty("startDt", "2030-01-01T20:00:00");
        String eventUrl = "https://event.invalid/year-end";
        // Registers a handler for the view intent on the event page, so the package manager can
        // resolve the intent the event click starts.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser.example";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(eventUrl)), browser);
        HomeActivity home = open();
        ViewPager2 pager = home.findViewById(R.id.header_view_pager);

        // a scheduled broadcast: its cars, title, start and the alarm button over its thumbnail
        View scheduled = page(pager, 0);
        assertEquals("다온오토준대형 세단 하이브리드프리미엄", text(scheduled, R.id.topBanner_item_title_0));
        assertEquals("세단 기획전 예고", text(home, R.id.topBanner_title));
        // The message argument prints the actual date text if the pattern does not match.
        assertTrue(text(home, R.id.topBanner_date), text(home, R.id.topBanner_date).matches("01월01일\\(.+\\) 20:00"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.topBanner_alarmButton).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ivBackground).getVisibility());
        scheduled.findViewById(R.id.layout_topbanner_car).performClick();
        Intent cars = nextStarted();
        expectActivity(PopupActivity.class, cars);
        // The car list opens in PopupActivity with form data giving the VOD init type and
        // broadcast 201.
        assertEquals("initType=VOD&liveSeq=201", cars.getStringExtra("POST_DATA"));
        // without a user key the alarm asks for a login
        home.findViewById(R.id.topBanner_alarmButton).performClick();
        // Without a login, the alarm shows a DialogAlert instead of reserving.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogAlert);

        page(pager, 1);
        assertEquals("수입 SUV 특가 라이브", text(home, R.id.topBanner_title));
        // A live banner hides the alarm with INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, home.findViewById(R.id.topBanner_alarmButton).getVisibility());

        View host = page(pager, 2);
        assertEquals("김호스트", text(host, R.id.txt_showhost_name));
        host.findViewById(R.id.layout_topbanner_showhost).performClick();
        Intent profile = nextStarted();
        expectActivity(ProfileActivity.class, profile);
        // A host banner opens that host's profile by its user key.
        assertEquals("host-1", profile.getStringExtra("showHostUserKey"));

        View event = page(pager, 3);
        // An event banner leaves the shared title empty; its own title is shown inside the page.
        assertEquals("", text(home, R.id.topBanner_title));
        assertEquals("연말 이벤트", text(event, R.id.txt_event_title));
        event.findViewById(R.id.layout_topbanner_event).performClick();
        Intent web = nextStarted();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        // The event opens as an ACTION_VIEW intent on its page, the one registered above.
        assertEquals(eventUrl, web.getDataString());
    }

    @Test
    public void topBannerAlarmTogglesTheReservation() {
        login("viewer-1");
        HomeActivity home = open();
        View alarm = home.findViewById(R.id.topBanner_alarmButton);
        // The button starts as not reserved for this logged-in viewer.
        assertEquals("알림 받기", text(home, R.id.topBannerAlarmButtonTxt));

        alarm.performClick();
        assertTrue(idleUntil(() -> text(home, R.id.topBannerAlarmButtonTxt).equals("알림 취소")));
        // Reservations are stored under the user key as an array of liveSeq values; the next click
        // cancels and leaves an empty array rather than removing the key.
        assertEquals(array(201), backend.db.getAsJsonObject("reservations").get("viewer-1"));

        alarm.performClick();
        assertTrue(idleUntil(() -> text(home, R.id.topBannerAlarmButtonTxt).equals("알림 받기")));
        assertEquals(array(), backend.db.getAsJsonObject("reservations").get("viewer-1"));
    }

    @Test
    public void topBannerIsBuiltOnceEveryBannerHasItsData() throws Exception {
        // without the plain banner (which needs no data) the pager waits for the last reply
        backend.db.getAsJsonArray("mainBanners").remove(3);
        HomeActivity home = open();
        // Reads ViewPager2's private list of external page change callbacks; a callback class
        // nested in HomeActivity marks one build of the banner pager.
        Field field = ViewPager2.class.getDeclaredField("mExternalPageChangeCallbacks");
        field.setAccessible(true);
        Object composite = field.get(home.findViewById(R.id.header_view_pager));
        Field list = composite.getClass().getDeclaredField("mCallbacks");
        list.setAccessible(true);
        long builds = ((List<?>) list.get(composite)).stream().filter(c -> c.getClass().getEnclosingClass() == HomeActivity.class).count();
        // One such callback means the pager was built once, after the last banner reply, and not
        // again for earlier replies.
        assertEquals(1, builds);
    }

    @Test
    public void liveSectionShowsTheSelectedBroadcastAndPlaysItsPreview() throws Exception {
        // 102 has no stream, and no VOD preview takes the shared player
        broadcast(102).remove("playBackUrl");
        // Index 4 is the VOD section; an empty liveSeqs leaves it without a preview.
        backend.db.getAsJsonArray("sections").get(4).getAsJsonObject().add("liveSeqs", array());
        HomeActivity home = open();
        SectionLive live = section(home, SectionLive.class);
        assertEquals("수입 SUV 특가 라이브", text(live, R.id.live_section_title));
        assertEquals("김호스트", text(live, R.id.live_section_showhost));
        assertEquals("120", text(live, R.id.live_section_viewCount));
        assertEquals("15", text(live, R.id.live_section_likeCount));

        // The shared player is loaded with a single item, the first live broadcast's stream, which
        // plays muted and repeats.
        assertTrue(idleUntil(() -> home.mPlayer.getMediaItemCount() == 1));
        assertEquals("http://stream.invalid/live/101.m3u8", home.mPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals(0f, home.mPlayer.getVolume(), 0f);
        assertEquals(Player.REPEAT_MODE_ALL, home.mPlayer.getRepeatMode());

        ViewPager2 pager = live.findViewById(R.id.live_view_pager);
        View first = page(pager, 0);
        // Selecting page 1 updates the section's title and host text, and the play button then
        // starts broadcast 102 even though it has no stream.
        page(pager, 1);
        assertEquals("경차 모음전", text(live, R.id.live_section_title));
        assertEquals("이호스트", text(live, R.id.live_section_showhost));
        live.findViewById(R.id.btn_play).performClick();
        Intent watch = nextStarted();
        expectActivity(LiveActivity.class, watch);
        assertEquals(102, liveSeqOf(watch));
        // PLAY_TYPE 0 starts a live broadcast; the VOD tests expect 1.
        assertEquals(0, watch.getIntExtra("PLAY_TYPE", -1));

        // A page bound earlier still opens its own broadcast, 101, not the one now selected.
        first.findViewById(R.id.img_live).performClick();
        assertEquals(101, liveSeqOf(nextStarted()));
    }

    @Test
    public void mixedSectionCardsShowTheirStatusAndToggleTheAlarm() throws Exception {
        login("viewer-1");
        // Reserving 201 beforehand makes the scheduled card start with the alarm on.
        backend.db.getAsJsonObject("reservations").add("viewer-1", array(201));
        // A start tomorrow at 12:30 stays in the future whenever the test runs, and shows as
        // "12:30 PM".
        broadcast(201).addProperty("startDt", LocalDate.now().plusDays(1) + "T12:30:00");
        HomeActivity home = open();
        SectionMixed mixed = section(home, SectionMixed.class);

        View live = card(mixed, 0), scheduled = card(mixed, 1), vod = card(mixed, 2);
        // The live card shows the live badge and hides both its counts and its alarm with
        // INVISIBLE.
        assertEquals(R.drawable.ic_badge_live, imageOf(live, R.id.iv_badge));
        assertEquals(View.INVISIBLE, live.findViewById(R.id.ll_count_container).getVisibility());
        assertEquals(View.INVISIBLE, live.findViewById(R.id.ivAlarm).getVisibility());
        assertEquals("12:30 PM", text(scheduled, R.id.item_txt_startTime));
        assertEquals(R.drawable.ic_btn_alarm_on, imageOf(scheduled, R.id.ivAlarm));
        assertEquals("980", text(vod, R.id.item_txt_views));
        assertEquals("77", text(vod, R.id.item_txt_likes));
        assertEquals("01:02:05", text(vod, R.id.tvRunningTime));

        scheduled.findViewById(R.id.ivAlarm).performClick();
        assertTrue(idleUntil(() -> imageOf(scheduled, R.id.ivAlarm) == R.drawable.ic_btn_alarm_off));
        assertEquals("방송 알림이 취소되었습니다.", lastToast());
        // Cancelling empties the viewer's reservation array and shows the cancel toast.
        assertEquals(array(), backend.db.getAsJsonObject("reservations").get("viewer-1"));

        vod.findViewById(R.id.item_img_thumb).performClick();
        Intent watch = nextStarted();
        assertEquals(301, liveSeqOf(watch));
        // A VOD card starts the player with PLAY_TYPE 1.
        assertEquals(1, watch.getIntExtra("PLAY_TYPE", -1));
        mixed.findViewById(R.id.llViewMore).performClick();
        Intent more = nextStarted();
        expectActivity(SearchActivity.class, more);
        // The mixed section's view more button opens search with no TAB extra.
        assertNull(more.getStringExtra("TAB"));

        // a view count coming back rebinds the cards: the alarm stays as the user set it
        mixed.updateViewCount(301, 981);
        settle();
        assertEquals(R.drawable.ic_btn_alarm_off, imageOf(card(mixed, 1), R.id.ivAlarm));
    }

    @Test
    public void reservedSectionCardsShowTheStartAndToggleTheAlarm() throws Exception {
        login("viewer-1");
        // The reserved section lists 201 first, then 202, which is close to its start.
        broadcast(201).addProperty("startDt", LocalDate.now().plusDays(1) + "T12:30:00");
        HomeActivity home = open();
        SectionReserved reserved = section(home, SectionReserved.class);
        View later = card(reserved, 0), soon = card(reserved, 1);
        assertEquals("12:30 PM", text(later, R.id.item_txt_startTime));
        assertEquals(R.drawable.ic_btn_alarm_off, imageOf(later, R.id.ivAlarm));

        later.findViewById(R.id.ivAlarm).performClick();
        // The icon turns on only after the reservation call returns, so it is polled.
        assertTrue(idleUntil(() -> imageOf(later, R.id.ivAlarm) == R.drawable.ic_btn_alarm_on));
        assertEquals("방송 알림이 설정되었습니다.", lastToast());
        assertEquals(array(201), backend.db.getAsJsonObject("reservations").get("viewer-1"));

        // a broadcast far ahead opens its products, one about to start opens the player
        later.findViewById(R.id.item_txt_title).performClick();
        Intent products = nextStarted();
        expectActivity(PopupActivity.class, products);
        assertEquals("initType=LIVEMAIN&liveSeq=201", products.getStringExtra("POST_DATA"));
        soon.findViewById(R.id.item_img_thumb).performClick();
        assertEquals(202, liveSeqOf(nextStarted()));
        reserved.findViewById(R.id.llViewMore).performClick();
        // The reserved section's view more button opens search on the BEFORE tab.
        assertEquals("BEFORE", nextStarted().getStringExtra("TAB"));

        ((RecyclerView) reserved.findViewById(R.id.special_recycler_view)).getAdapter().notifyDataSetChanged();
        settle();
        assertEquals(R.drawable.ic_btn_alarm_on, imageOf(card(reserved, 0), R.id.ivAlarm));
    }

    @Test
    public void vodSectionCardsShowCountsAndPlayTheHighlight() throws Exception {
        // no live preview takes the shared player
        backend.db.getAsJsonArray("sections").get(1).getAsJsonObject().add("liveSeqs", array());
        HomeActivity home = open();
        SectionVOD vod = section(home, SectionVOD.class);
        // The views arrive with a later detail reply, so the card is polled until it shows 980.
        assertTrue(idleUntil(() -> text(card(vod, 0), R.id.item_txt_views).equals("980")));
        View card = card(vod, 0);
        assertEquals("77", text(card, R.id.item_txt_likes));
        assertEquals("01:02:05", text(card, R.id.tvRunningTime));
        // With no live preview, the shared player holds the VOD stream, muted and repeating.
        assertEquals("http://stream.invalid/vod/301.m3u8", home.mPlayer.getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals(0f, home.mPlayer.getVolume(), 0f);
        assertEquals(Player.REPEAT_MODE_ALL, home.mPlayer.getRepeatMode());
        // the highlight, 30 s to 60 s, is what plays and loops
        MediaItem.ClippingConfiguration clip = home.mPlayer.getCurrentMediaItem().clippingConfiguration;
        assertEquals(30_000, clip.startPositionMs);
        assertEquals(60_000, clip.endPositionMs);

        card.findViewById(R.id.item_img_thumb).performClick();
        Intent watch = nextStarted();
        expectActivity(LiveActivity.class, watch);
        assertEquals(301, liveSeqOf(watch));
        assertEquals(1, watch.getIntExtra("PLAY_TYPE", -1));
        vod.findViewById(R.id.llViewMore).performClick();
        // The VOD section's view more button opens search on the COMPLETE tab.
        assertEquals("COMPLETE", nextStarted().getStringExtra("TAB"));
    }

    @Test
    public void showHostCardsFollowAndUnfollow() throws Exception {
        login("viewer-1");
        HomeActivity home = open();
        SectionShowhost hosts = section(home, SectionShowhost.class);
        View card = card(hosts, 0);
        TextView follow = card.findViewById(R.id.item_txt_follow);
        assertEquals("김호스트", text(card, R.id.item_txt_showhost));
        // The card shows the host's broadcast count and car count as plain numbers.
        assertEquals("3", text(card, R.id.item_txt_broadcasts));
        assertEquals("12", text(card, R.id.item_txt_cars));
        // the host's three broadcasts: Glide keeps its request, which names the image, on the view
        int[] slots = {R.id.iv_broadcast_01, R.id.iv_broadcast_02, R.id.iv_broadcast_03};
        String[] images = {"/img/101.png", "/img/201.png", "/img/301.png"};
        for (int i = 0; i < 3; i++) {
            // String.valueOf turns the stored Glide request into text, which must name the image
            // path for that slot.
            String request = String.valueOf(card.findViewById(slots[i]).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
            assertTrue(request, request.contains(images[i]));
        }
        assertEquals("팔로우", follow.getText().toString());

        follow.performClick();
        assertTrue(idleUntil(() -> follow.getText().toString().equals("팔로잉")));
        // Following appends viewer-1 after the existing follower; unfollowing removes just that
        // user key.
        assertEquals(array("viewer-2", "viewer-1"), backend.db.getAsJsonObject("followers").get("host-1"));
        follow.performClick();
        assertTrue(idleUntil(() -> follow.getText().toString().equals("팔로우")));
        assertEquals(array("viewer-2"), backend.db.getAsJsonObject("followers").get("host-1"));

        // unfollowed elsewhere meanwhile: the server's 404 also ends the following
        follow.performClick();
        assertTrue(idleUntil(() -> follow.getText().toString().equals("팔로잉")));
        // Removes viewer-1 in the backend while the card still shows following, so the next
        // unfollow finds no such follower.
        backend.db.getAsJsonObject("followers").add("host-1", array("viewer-2"));
        follow.performClick();
        assertTrue(idleUntil(() -> follow.getText().toString().equals("팔로우")));
        // The card still ends as not following and shows the unfollow toast.
        assertEquals("팔로우가 해지되었습니다.", lastToast());

        card.findViewById(R.id.item_img_thumb).performClick();
        // Tapping the host's thumbnail opens the profile for that host's user key.
        assertEquals("host-1", nextStarted().getStringExtra("showHostUserKey"));
    }

    @Test
    public void showHostSectionReportsOnceWithOrWithoutHosts() throws Exception {
        HomeActivity home = open();
        // host-2's broadcasts can't be had: that host counts as loaded with none
        backend.down.add("/show-hosts/host-2/broadcasts");
        // Runs twice: with two hosts, where one host's broadcasts fail, and with an empty host
        // list; each run must call onSuccess exactly once.
        for (JsonArray hosts : new JsonArray[]{array("host-1", "host-2"), array()}) {
            backend.db.getAsJsonArray("sections").get(5).getAsJsonObject().add("hosts", hosts);
            int[] reports = {0};
            // A new section built outside the screen, so its callback is the only one counted.
            SectionShowhost section = new SectionShowhost(home);
            // Only sectionId is passed; the hosts come from the backend record edited just above.
            section.fetchSection(new JSONObject("{\"sectionId\":6}"), "viewer-1", new FetchJsonCallback() {
                @Override
                public void onException(Exception e) {
                }

                @Override
                public void onFailure(Throwable t) {
                }

                @Override
                public void onSuccess() {
                    // A one-element array lets the anonymous callback change the count.
                    reports[0]++;
                }
            });
            assertTrue(idleUntil(() -> reports[0] > 0));
            // Keeps idling 500 ms after the first report to catch any later onSuccess; this
            // idleUntil's result is ignored because it only waits.
            long end = System.currentTimeMillis() + 500;
            idleUntil(() -> System.currentTimeMillis() > end);
            assertEquals(1, reports[0]);
        }
    }

    @Test
    public void footerAndBarButtonsOpenTheirPages() {
        HomeActivity home = open();
        View company = home.findViewById(R.id.layout_company_info);
        company.performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvCompany).getVisibility());
        // Expanding the company info shows tvCompany and turns the arrow up; the second click
        // hides it again.
        assertEquals(R.drawable.small_arrow_up, imageOf(home.getWindow().getDecorView(), R.id.iv_arrow));
        company.performClick();
        assertEquals(View.GONE, home.findViewById(R.id.tvCompany).getVisibility());

        home.findViewById(R.id.tv_intro_company).performClick();
        Intent intro = nextStarted();
        expectActivity(PopupActivity.class, intro);
        assertEquals("https://company.example/html/index.jsp", intro.getStringExtra("CALL_URL"));
        // The company page opens in PopupActivity with its URL and a screen title as extras.
        assertEquals("회사소개", intro.getStringExtra("TITLE_ACTIVITY"));
        home.findViewById(R.id.tv_privacy_policy).performClick();
        assertEquals("https://account.example/policy/privacy", nextStarted().getStringExtra("CALL_URL"));

        home.findViewById(R.id.tv_home).performClick();
        Intent web = nextStarted();
        expectActivity(MainActivity.class, web);
        // The home button opens MainActivity loading NetWorkConfig.DEV_HOME_URL.
        assertEquals(NetWorkConfig.DEV_HOME_URL, web.getStringExtra("loading_url"));
        home.findViewById(R.id.tv_calendar).performClick();
        expectActivity(CalendarBroadcastActivity.class, nextStarted());
        home.findViewById(R.id.tv_search).performClick();
        Intent search = nextStarted();
        expectActivity(SearchActivity.class, search);
        // Plain search sends no TAB extra; the live search button sends ING.
        assertFalse(search.hasExtra("TAB"));
        home.findViewById(R.id.tv_search_live).performClick();
        assertEquals("ING", nextStarted().getStringExtra("TAB"));
    }

    @Test
    public void attendanceNeedsALoginAndARunningEvent() {
        HomeActivity home = open();
        View attendance = home.findViewById(R.id.tv_attendance);
        attendance.performClick();
        // Without a login the attendance button shows a DialogAlert instead of opening the
        // calendar.
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogAlert);

        login("viewer-1");
        attendance.performClick();
        expectActivity(CalendarAttendanceActivity.class, nextStarted());

        // An empty events array means no event is running, so the third click shows a toast
        // instead of opening the calendar.
        backend.db.add("events", new JsonArray());
        attendance.performClick();
        // The toast appears after the events reply, so it is polled.
        assertTrue(idleUntil(() -> ShadowToast.getLatestToast() != null));
        assertEquals("진행중인 이벤트가 없습니다.", lastToast());
    }

    @Test
    public void deepLinkOpensTheBroadcastAndItsReturnUpdatesTheCards() throws Exception {
        // The deep link's liveSeq and type query values are passed on to LiveActivity as String
        // extras.
        HomeActivity home = open(new Intent(Intent.ACTION_VIEW, Uri.parse("ralsarexLiveMain://live?liveSeq=101&type=0")));
        Intent link = nextStarted();
        expectActivity(LiveActivity.class, link);
        assertEquals("101", link.getStringExtra("liveSeq"));
        assertEquals("0", link.getStringExtra("type"));

        SectionVOD vod = section(home, SectionVOD.class);
        // Waits for the VOD card's detail before tapping it.
        assertTrue(idleUntil(() -> text(card(vod, 0), R.id.item_txt_views).equals("980")));
        card(vod, 0).findViewById(R.id.item_img_thumb).performClick();
        Intent watch = nextStarted();
        // Returns result code 9090 with a new view count for 301 to the request that started the
        // player.
        shadowOf(home).receiveResult(watch, 9090, new Intent().putExtra("liveSeq", 301).putExtra("viewCnt", 981));
        settle();
        assertEquals("981", text(card(vod, 0), R.id.item_txt_views));
        // Both the VOD card and the card for the same broadcast in the mixed section show the new
        // count.
        assertEquals("981", text(card(section(home, SectionMixed.class), 2), R.id.item_txt_views));
    }

    @Test
    public void sectionsAreShownWhenTheirFetchesFail() {
        // Fetches under /sections/ fail; each section must still be shown in the server's order.
        backend.down.add("/sections/");
        HomeActivity home = open();
        assertEquals(Arrays.asList(LinearLayout.class, SectionLive.class, SectionMixed.class, SectionReserved.class,
                SectionVOD.class, SectionShowhost.class), kinds(home.findViewById(R.id.llSectionContainer)));
    }

    @Test
    public void aViewCountForSectionsWithoutBroadcastsIsIgnored() {
        // Indexes 2 and 4 are the mixed and VOD sections, both given no broadcasts.
        for (int i : new int[]{2, 4}) backend.db.getAsJsonArray("sections").get(i).getAsJsonObject().add("liveSeqs", array());
        HomeActivity home = open();
        // A view count result for 301 when no section lists it must not throw, and the VOD
        // section's first child stays GONE.
        home.onActivityResult(9091, 9090, new Intent().putExtra("liveSeq", 301).putExtra("viewCnt", 981));
        assertEquals(View.GONE, section(home, SectionVOD.class).getChildAt(0).getVisibility());
    }

    @Test
    public void loadingEndsWithoutABannerAndOnAFailedSectionList() {
        // Without the first section entry and with no Intent, the screen must still fill the
        // container and hide the spinner.
        backend.db.getAsJsonArray("sections").remove(0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup container = home.findViewById(R.id.llSectionContainer);
        View spinner = home.findViewById(R.id.spinnerContainer);
        assertTrue(idleUntil(() -> container.getChildCount() == 6));
        assertEquals(View.GONE, spinner.getVisibility());

        // With the section list failing, loadContent must still hide the spinner, end the swipe
        // refresh and show the error toast.
        backend.down.add("/sections");
        SwipeRefreshLayout swipe = home.findViewById(R.id.swipe_layout);
        swipe.setRefreshing(true);
        home.loadContent();
        assertTrue(idleUntil(() -> spinner.getVisibility() == View.GONE));
        assertFalse(swipe.isRefreshing());
        assertEquals("방송 목록을 불러오지 못했습니다.", lastToast());
    }

    @Test
    public void anUpdateWithATwoDigitPartIsOffered() {
        // A version whose last part is 100 must still be treated as newer and open the update
        // dialog.
        backend.db.getAsJsonObject("app").addProperty("version", "1.2.100");
        open();
        assertTrue(idleUntil(() -> ShadowDialog.getLatestDialog() != null));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sectionFetchesKeepTheUserKeyOutOfTheLog() {
        login("viewer-1");
        open();
        // No OkHttp log line may contain the current user key as a query value.
        assertTrue(ShadowLog.getLogsForTag("OkHttp").stream().noneMatch(l -> l.msg.contains("currentUserKey=viewer-1")));
    }

    @Test
    public void reboundRowsShowOnlyTheirNewItem() throws Exception {
        HomeActivity home = open();
        // the unused list row: a noon start, then no running time
        View row = LayoutInflater.from(home).inflate(R.layout.item_broadcast_list, null);
        HomeListViewHolder listRow = new HomeListViewHolder(row);
        // 3725 seconds is 1 h 2 min 5 s and shows as 01:02:05; the second bind, with 0, must clear
        // the text rather than keep the old one.
        listRow.bind(home, 1, null, "VOD", "COMPLETE", "A", null, null, null, "2030-01-01T12:30:00", null, 3725, null, 0, 0, 0, 0, 0, 0);
        assertEquals("12:30 PM", text(row, R.id.item_txt_startTime));
        assertEquals("01:02:05", text(row, R.id.tvRunningTime));
        listRow.bind(home, 2, null, "VOD", "COMPLETE", "B", null, null, null, "2030-01-01T09:00:00", null, 0, null, 0, 0, 0, 0, 0, 0);
        assertEquals("", text(row, R.id.tvRunningTime));

        // A runningTime of 0 must also clear the running time on the VOD card and the mixed card.
        JSONObject noTime = new JSONObject("{\"liveSeq\":302,\"status\":\"COMPLETE\",\"runningTime\":0}");
        RecyclerView vodList = section(home, SectionVOD.class).findViewById(R.id.special_recycler_view);
        ((SectionVODViewHolder) vodList.findViewHolderForAdapterPosition(0)).bind(home, noTime);
        assertEquals("", text(card(section(home, SectionVOD.class), 0), R.id.tvRunningTime));
        RecyclerView mixedList = section(home, SectionMixed.class).findViewById(R.id.special_recycler_view);
        ((SectionMixedViewHolder) mixedList.findViewHolderForAdapterPosition(2)).bind(home, noTime);
        assertEquals("", text(card(section(home, SectionMixed.class), 2), R.id.tvRunningTime));

        // a host with ten broadcasts, then one with a single broadcast
        RecyclerView hostList = section(home, SectionShowhost.class).findViewById(R.id.special_recycler_view);
        SectionShowhostViewHolder host = (SectionShowhostViewHolder) hostList.findViewHolderForAdapterPosition(0);
        View card = host.itemView;
        String image = "{\"thumbnailImage\":\"/img/101.png\"}";
        // numberOfBroadcast is a string: 10 with three images shows the more label, 1 with one
        // image hides it.
        host.bind(home, new JSONObject("{\"numberOfBroadcast\":\"10\",\"broadcasts\":[" + image + "," + image + "," + image + "]}"));
        assertEquals(View.VISIBLE, card.findViewById(R.id.item_txt_more).getVisibility());
        host.bind(home, new JSONObject("{\"numberOfBroadcast\":\"1\",\"broadcasts\":[" + image + "]}"));
        assertEquals(View.GONE, card.findViewById(R.id.item_txt_more).getVisibility());
        // Slots two and three, used by the earlier bind, must lose their Glide requests.
        for (int slot : new int[]{R.id.iv_broadcast_02, R.id.iv_broadcast_03}) {
            assertNull(card.findViewById(slot).getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag));
        }
    }

    @Test
    public void aLateDetailReplyBindsNoRowNowShowingAnother() throws Exception {
        HomeActivity home = open();
        RecyclerView vodList = section(home, SectionVOD.class).findViewById(R.id.special_recycler_view);
        ViewPager2 pager = section(home, SectionLive.class).findViewById(R.id.live_view_pager);
        JSONObject vod = new JSONObject("{\"liveSeq\":301,\"status\":\"COMPLETE\",\"title\":\"A\"}");
        JSONObject live = new JSONObject("{\"liveSeq\":101,\"status\":\"ING\"}");
        // Entry B already has its detail, so binding it needs no fetch.
        String other = "{\"liveSeq\":102,\"status\":\"ING\",\"title\":\"B\",\"detail\":{}}";
        JSONArray vods = new JSONArray().put(vod).put(new JSONObject(other)), lives = new JSONArray().put(live).put(new JSONObject(other));
        // the backend holds the detail replies while the first rows are given other entries
        synchronized (backend) {
            // Both adapters are set and rebound inside this block, so the detail replies for 301
            // and 101 can only be handled after position 0 shows B.
            vodList.setAdapter(new SectionVODAdapter(vods));
            pager.setAdapter(new SectionLiveViewPagerAdapter(lives, null));
            settle();
            vods.put(0, new JSONObject(other));
            lives.put(0, new JSONObject(other));
            vodList.getAdapter().notifyDataSetChanged();
            pager.getAdapter().notifyDataSetChanged();
            settle();
        }
        // The late replies still land on the first JSONObjects, vod and live.
        assertTrue(idleUntil(() -> vod.has("detail") && live.has("detail")));
        settle();
        // Both positions must show B and open 102: the late replies for 301 and 101 were not bound
        // into rows now showing B.
        for (int i = 0; i < 2; i++) {
            assertEquals("B", text(vodList.findViewHolderForAdapterPosition(i).itemView, R.id.item_txt_title));
            page(pager, i).findViewById(R.id.img_live).performClick();
            assertEquals(102, liveSeqOf(nextStarted()));
        }
    }

    @Test
    public void previewsShareOneListenerAndUnusedSectionPlayersAreReleased() throws Exception {
        HomeActivity home = open();
        SectionVOD vod = section(home, SectionVOD.class);
        assertTrue(idleUntil(() -> text(card(vod, 0), R.id.item_txt_views).equals("980")));
        // The sections add exactly one listener to the shared player, both before and after every
        // row binds again.
        assertEquals(1, previewListeners(home));
        // every row binds again
        ((RecyclerView) vod.findViewById(R.id.special_recycler_view)).getAdapter().notifyDataSetChanged();
        ((ViewPager2) section(home, SectionLive.class).findViewById(R.id.live_view_pager)).getAdapter().notifyDataSetChanged();
        settle();
        assertEquals(1, previewListeners(home));

        List<Thread> threads = new ArrayList<>();
        for (Class<?> type : Arrays.asList(SectionVOD.class, SectionLive.class)) {
            // Reads each section's private player and its playback thread; after loadContent
            // rebuilds the sections, those threads must end, which shows the old players were
            // released.
            Field player = type.getDeclaredField("mPlayer");
            player.setAccessible(true);
            threads.add(((ExoPlayer) player.get(section(home, type.asSubclass(View.class)))).getPlaybackLooper().getThread());
        }
        home.loadContent();
        assertTrue(idleUntil(() -> threads.stream().noneMatch(Thread::isAlive)));
    }

    @Test
    public void aHighlightWithoutAnEndStillOpensItsBroadcast() throws Exception {
        // Removes endSecond from the first highlight of 301; tapping the card must still open the
        // broadcast.
        broadcast(301).getAsJsonArray("highlights").get(0).getAsJsonObject().remove("endSecond");
        HomeActivity home = open();
        SectionVOD vod = section(home, SectionVOD.class);
        assertTrue(idleUntil(() -> text(card(vod, 0), R.id.item_txt_views).equals("980")));
        card(vod, 0).findViewById(R.id.item_img_thumb).performClick();
        assertEquals(301, liveSeqOf(nextStarted()));
    }

    /** The shared player's listeners that rows added for their previews. */
    private static long previewListeners(HomeActivity home) throws Exception {
        // Reaches into the player's private ListenerSet; each holder wraps one listener, counted
        // when its class name contains .sections., which marks a listener added by a section
        // class.
        Field set = home.mPlayer.getClass().getDeclaredField("listeners"), inner = ListenerSet.class.getDeclaredField("listeners");
        set.setAccessible(true);
        inner.setAccessible(true);
        long n = 0;
        for (Object holder : (Collection<?>) inner.get(set.get(home.mPlayer))) {
            Field listener = holder.getClass().getDeclaredField("listener");
            listener.setAccessible(true);
            if (listener.get(holder).getClass().getName().contains(".sections.")) n++;
        }
        return n;
    }
}
