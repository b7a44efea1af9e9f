/*
 * Robolectric tests that drive the live screen's chat against the in-process ChatServer and the
 * backend recorded by AppTest. Each test seeds a group with server.join, logs a user in, launches
 * LiveActivity, then polls with idleUntil until the asynchronous join, message, toast or request
 * has arrived. The helpers read back members, messages, toasts, rows and dialogs, so each
 * assertion checks both what the screen shows and what the server or backend holds. The server is
 * one shared instance, so group state and listeners from screens opened earlier can still be
 * present when a later test runs.
 */
package com.ralsarex.pages.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralsarex.AppTest;
import com.ralsarex.R;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.live.DialogAlert;
import com.ralsarex.live.InterfaceForSHPRE;
import com.ralsarex.live.stBroadcastInfo;
import com.ralsarex.model.IMUserInfo;
import com.tencent.imsdk.v2.ChatServer;
import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.imsdk.v2.V2TIMMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** The chat of the live screen, on the stand-in chat server, with others acting as members. */
public class LiveChatTest extends AppTest {
    private static final String GROUP = "@TGS#101";
    /**
     * The same instance the activity's chat calls reach, so joins and sends made here are
     * delivered to the open screen.
     */
    private final ChatServer server = ChatServer.getInstance();

    /** Opens the broadcast as the home list does, and waits until this device has joined its chat. */
    private LiveActivity open(int liveSeq, String group, String me) {
        stBroadcastInfo info = new stBroadcastInfo();
        info.SetLiveSeq(liveSeq);
        // BROADCAST_INFO carries only the live sequence; PLAY_TYPE 0 matches how the home list
        // launches the screen.
        Intent intent = new Intent(app, LiveActivity.class).putExtra("BROADCAST_INFO", info).putExtra("PLAY_TYPE", 0);
        // setup() runs create, start and resume, but the chat join finishes later, which is why
        // the join is polled for below.
        LiveActivity live = Robolectric.buildActivity(LiveActivity.class, intent).setup().get();
        // A null id means a guest, whose id is generated with the "Guest_" prefix, so only the
        // prefix can be matched; if the member never appears, the test fails here.
        assertTrue(idleUntil(() -> members(group).stream().anyMatch(m -> me == null ? m.startsWith("Guest_") : m.equals(me))));
        return live;
    }

    private List<String> members(String group) {
        List<String> ids = new ArrayList<>();
        // Ids come back in the server's member order, and the tests rely on that order, for
        // example get(1) being the second member to join.
        for (V2TIMGroupMemberFullInfo m : server.getMembers(group)) ids.add(m.getUserID());
        return ids;
    }

    private V2TIMMessage lastMessage(String group) {
        List<V2TIMMessage> messages = server.getMessages(group);
        // Returns null for an empty group instead of throwing.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    private static void send(LiveActivity live, String text) {
        EditText input = live.findViewById(R.id.etInputMsg);
        input.setText(text);
        // The editor's DONE action is the send path, so this triggers the activity's send handling
        // without tapping any button.
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        View view = toast.getView();
        // Toasts with a custom view hold their text in tvMsg; plain toasts fall back to the
        // shadow's text. Because this returns null before any toast has appeared, the callers
        // compare with the literal first.
        return view != null ? ((TextView) view.findViewById(R.id.tvMsg)).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static View row(ListView list, int position) {
        // Builds a fresh row with no view to recycle, so it reflects the adapter's current data
        // rather than whatever child the list has on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a chat row, as the list does. */
    private static void tap(ListView list, int position) {
        // The position doubles as the row id.
        list.performItemClick(row(list, position), position, position);
    }

    /** Lays the view out again in its place, as the next frame would. */
    private static void relayout(View view) {
        // Measuring EXACTLY at the current size and then laying out in place lets the list
        // recompute its visible positions after new data or setSelection, with no real frame being
        // drawn.
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    private static Dialog latestDialog() {
        // This returns the last dialog created even after it has closed, which is why some checks
        // also test isShowing().
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void loggedInViewerJoinsTheGroupWithItsNicknameAndListensToIt() {
        // The host joins first, so it sits at index 0 and the viewer at index 1.
        server.join(GROUP, "host-1", "김호스트", null);
        login("viewer-1");
        open(101, GROUP, "viewer-1");

        // The viewer's nickname is fetched from the backend by user key before the join.
        assertTrue(backend.requests.contains("GET /user-nicknames/viewer-1"));
        assertEquals("시청자1", server.getMembers(GROUP).get(1).getNickName());
        List<String> synced = new ArrayList<>();
        // The shared member list fills in asynchronously; clearing it on each poll keeps ids from
        // an earlier pass from being counted twice.
        assertTrue(idleUntil(() -> {
            synced.clear();
            for (IMUserInfo m : RalsarexApplication.getInstance().g_arrGroupMember) synced.add(m.userId);
            return synced.size() == 2;
        }));
        assertTrue(synced.contains("host-1") && synced.contains("viewer-1"));

        // the group listener hears members enter
        server.join(GROUP, "viewer-2", "둘째", null);
        // The screen's group listener logs each entry under the LiveActivity tag, and only that
        // log line makes the entry observable here.
        assertTrue(idleUntil(() -> ShadowLog.getLogsForTag("LiveActivity").stream()
                .anyMatch(l -> l.msg.equals("onMemberEnter userName: 둘째"))));
    }

    /**
     * Reads a private Timer field; a missing field turns into an AssertionError, so callers need
     * no throws clause.
     */
    private static Timer timer(LiveActivity live, String name) {
        try {
            Field f = LiveActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return (Timer) f.get(live);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void anotherBroadcastReplacesTheTimersAndAClosedScreenStopsListening() {
        login("viewer-1");  // a member stays logged in to the chat after the screen closes
        stBroadcastInfo info = new stBroadcastInfo();
        info.SetLiveSeq(101);
        ActivityController<LiveActivity> screen = Robolectric.buildActivity(LiveActivity.class,
                new Intent(app, LiveActivity.class).putExtra("BROADCAST_INFO", info).putExtra("PLAY_TYPE", 0)).setup();
        LiveActivity live = screen.get();
        // The enter-member timer is created some time after setup, so the test waits for it before
        // taking a snapshot.
        assertTrue(idleUntil(() -> timer(live, "m_cEnterMemberTimer") != null));
        List<Timer> first = new ArrayList<>();
        // Keeps the three timer objects of the first broadcast so they can be compared and probed
        // after the switch.
        for (String name : new String[]{"m_cTimer", "m_cStarTimer", "m_cEnterMemberTimer"}) first.add(timer(live, name));

        stBroadcastInfo next = new stBroadcastInfo();
        next.SetLiveSeq(102);
        // The new intent carries liveSeq 102 and no PLAY_TYPE.
        screen.newIntent(new Intent(app, LiveActivity.class).putExtra("BROADCAST_INFO", next));
        // This is a reference comparison: the field must now hold a different Timer object, and
        // the device must be the only member of @TGS#102.
        assertTrue(idleUntil(() -> members("@TGS#102").size() == 1 && timer(live, "m_cEnterMemberTimer") != first.get(2)));
        // a cancelled timer takes no more tasks
        for (Timer t : first) {
            // java.util.Timer.schedule throws IllegalStateException once the timer is cancelled,
            // so this proves each old timer was cancelled and not just dropped.
            assertThrows(IllegalStateException.class, () -> t.schedule(new TimerTask() {
                public void run() {
                }
            }, 1000));
        }

        // screens left open by other tests hear the group too: a closed screen takes its listeners away
        long open = listenersHearing("viewer-2");
        // Tearing down in order runs onDestroy, which is where the screen's listeners are expected
        // to come off.
        screen.pause().stop().destroy();
        assertTrue(listenersHearing("viewer-3") < open);
    }

    private long listenersHearing(String member) {
        // The log is cleared first so that only lines from this join are counted.
        ShadowLog.clear();
        server.join("@TGS#102", member, member, null);
        long end = System.currentTimeMillis() + 500;
        // The result is ignored; the call just spins the loopers for about 500 ms of wall-clock
        // time so that every listener gets a chance to log.
        idleUntil(() -> System.currentTimeMillis() > end);
        return ShadowLog.getLogsForTag("LiveActivity").stream().filter(l -> l.msg.startsWith("onMemberEnter")).count();
    }

    @Test
    public void guestAndBlackListedUserCannotSend() {
        server.join(GROUP, "host-1", "김호스트", null);
        LiveActivity guest = open(101, GROUP, null);
        // The host joined first, so the guest's generated id is at index 1.
        String guestId = members(GROUP).get(1);
        // The id the guest joined with is the one saved in preferences.
        assertEquals(guestId, new InterfaceForSHPRE(guest).GetReadInfoForString(1, 1006));
        send(guest, "안녕");
        // Nothing reached the server, and the typed text stays in the box instead of being
        // cleared.
        assertEquals(0, server.getMessages(GROUP).size());
        assertEquals("안녕", ((EditText) guest.findViewById(R.id.etInputMsg)).getText().toString());
        // typing asks the guest to log in
        guest.findViewById(R.id.etInputMsg).performClick();
        // The prompt is the dialog with its lyType2 layout shown.
        assertEquals(View.VISIBLE, latestDialog().findViewById(R.id.lyType2).getVisibility());
        latestDialog().findViewById(R.id.btnCancel).performClick();

        login("black-1");
        // Same intent as the guest's screen, now logged in as the black-listed user.
        LiveActivity black = Robolectric.buildActivity(LiveActivity.class, guest.getIntent()).setup().get();
        // The test waits for the second nickname request for black-1 before sending.
        assertTrue(idleUntil(() -> backend.requests.stream().filter(r -> r.equals("GET /user-nicknames/black-1")).count() == 2));
        send(black, "안녕");
        // A black-listed user gets this toast and is never joined to the group.
        assertEquals("대화에 참여할 수 없습니다. 관리자에게 문의해 주세요.", ShadowToast.getTextOfLatestToast());
        assertFalse(members(GROUP).contains("black-1"));
        assertEquals(0, server.getMessages(GROUP).size());
    }

    @Test
    public void chatShowsOthersAndSendsChatAndQuestions() {
        server.join(GROUP, "host-1", "김호스트", null);
        server.join(GROUP, "viewer-2", "둘째", null);
        login("viewer-1");
        LiveActivity live = open(101, GROUP, "viewer-1");
        ListView list = live.findViewById(R.id.lvIM);

        // sendText returns 0 on success; elsewhere a muted sender gets ERR_MUTED.
        assertEquals(0, server.sendText(GROUP, "host-1", "김호스트", "어서 오세요"));
        assertEquals(0, server.sendText(GROUP, "viewer-2", "둘째", "[질문] 가격은요?"));
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 2));
        View host = row(list, 0);
        // Only the host's row shows the manager badge, and its chat text uses its own colour.
        assertEquals(View.VISIBLE, host.findViewById(R.id.ivManagerBadge).getVisibility());
        assertEquals("김호스트", ((TextView) host.findViewById(R.id.tvNickName)).getText().toString());
        assertEquals(Color.parseColor("#A6C9FF"), ((TextView) host.findViewById(R.id.tvChat)).getCurrentTextColor());
        View question = row(list, 1);
        assertEquals(View.GONE, question.findViewById(R.id.ivManagerBadge).getVisibility());
        // The "[질문]" prefix is stripped from the shown text, leaving its leading space, and the
        // question is coloured differently.
        assertEquals(" 가격은요?", ((TextView) question.findViewById(R.id.tvChat)).getText().toString());
        assertEquals(Color.parseColor("#FFF6A6"), ((TextView) question.findViewById(R.id.tvChat)).getCurrentTextColor());

        send(live, "반갑습니다");
        assertEquals("반갑습니다", lastMessage(GROUP).getTextElem().getText());
        assertEquals("viewer-1", lastMessage(GROUP).getSender());
        // In question mode the sent text is prefixed with "[질문] ", and the mode button then reads
        // "채팅".
        live.findViewById(R.id.btnMsgMode).performClick();
        send(live, "할인 되나요?");
        assertEquals("[질문] 할인 되나요?", lastMessage(GROUP).getTextElem().getText());
        assertEquals("채팅", ((TextView) live.findViewById(R.id.btnMsgMode)).getText().toString());
        // Four rows: the two from the others plus this device's own two, which come back through
        // the group.
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 4));

        // a muted member's message is refused
        server.mute(GROUP, "host-1", "viewer-1", 60);
        send(live, "또 왔어요");
        assertTrue(idleUntil(() -> "채팅에 참여할 수 없습니다.\n관리자에게 문의해 주세요.".equals(lastToast())));
        // The refused message never reached the server: the count stays at 4.
        assertEquals(4, server.getMessages(GROUP).size());

        // the enter banner names a member who joins, not a guest
        TextView banner = live.findViewById(R.id.tvAlert);
        // The Guest_ join comes first and raises no banner; the one that shows names the dealer,
        // and it hides itself later.
        server.join(GROUP, "Guest_7", "Guest_7", null);
        server.join(GROUP, "dealer-1", "딜러", null);
        assertTrue(idleUntil(() -> banner.getVisibility() == View.VISIBLE));
        assertEquals("딜러님이 입장 하셨습니다.", banner.getText().toString());
        assertTrue(idleUntil(() -> banner.getVisibility() == View.GONE));

        // the move button jumps to the newest message
        for (int i = 0; i < 30; i++) server.sendText(GROUP, "host-1", null, "차량 " + i);
        // 4 earlier rows plus 30 new ones gives 34.
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 34));
        list.setSelection(0);
        relayout(list);
        // The scroll listener is called directly with the idle state, because the measured jump
        // back to the top does not fire it here.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        View move = live.findViewById(R.id.ivMove);
        // Once the list is not at its end, the move button shows.
        assertEquals(View.VISIBLE, move.getVisibility());
        move.performClick();
        assertTrue(idleUntil(() -> move.getVisibility() == View.GONE));
        relayout(list);
        // After the jump, the last visible row is the newest one: 34 rows, so index 33.
        assertEquals(33, list.getLastVisiblePosition());
    }

    @Test
    public void nicknameIsCheckedAndSavedThenTheInputUnlocks() {
        // viewer-2 has no confirmed nickname yet, so tapping the input opens the nickname dialog
        // instead of the keyboard.
        login("viewer-2");
        LiveActivity live = open(101, GROUP, "viewer-2");
        EditText input = live.findViewById(R.id.etInputMsg);
        input.performClick();
        assertTrue(idleUntil(() -> latestDialog() instanceof DialogAlert && latestDialog().isShowing()));
        Dialog dialog = latestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.lyType4).getVisibility());
        EditText name = dialog.findViewById(R.id.etNickName);

        // This name is already taken in the backend data, so the duplicate check refuses it.
        name.setText("시청자1");
        dialog.findViewById(R.id.btnNickNameChk).performClick();
        assertTrue(idleUntil(() -> "이미 사용중인 대화명입니다.".equals(ShadowToast.getTextOfLatestToast())));
        // OK without a successful check is refused, and the dialog stays open.
        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals("중복 확인을 해주세요.", ShadowToast.getTextOfLatestToast());

        name.setText("새시청자");
        dialog.findViewById(R.id.btnNickNameChk).performClick();
        assertTrue(idleUntil(() -> "사용 가능한 대화명입니다.".equals(ShadowToast.getTextOfLatestToast())));
        dialog.findViewById(R.id.btnOK).performClick();
        assertTrue(idleUntil(() -> "새시청자님 환영합니다.".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("새시청자", userOf("viewer-2").get("nickname").getAsString());
        // Two HEAD checks, one for each name that was tried.
        assertEquals(2, backend.requests.stream().filter(r -> r.startsWith("HEAD /user-nicknames?nickname=")).count());

        // the input unlocks: focus and keyboard, no second dialog
        assertTrue(input.hasFocus());
        InputMethodManager imm = (InputMethodManager) live.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // viewer-2 is the group's only member, so it is at index 0; its chat nickname is updated
        // to the saved one.
        assertTrue(idleUntil(() -> "새시청자".equals(server.getMembers(GROUP).get(0).getNickName())));
        assertFalse(latestDialog().isShowing());
        send(live, "처음 인사드려요");
        assertEquals("새시청자", lastMessage(GROUP).getNickName());
    }

    private static JsonObject userOf(String key) {
        // Searches the backend's users array by userKey and returns null when no user matches.
        for (JsonElement u : backend.db.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("userKey").getAsString().equals(key)) return u.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void hostKicksAndThenMutesThroughTheDialogsButNotThemselves() {
        login("host-1");
        LiveActivity live = open(101, GROUP, "host-1");
        ListView list = live.findViewById(R.id.lvIM);
        // These viewers join after the host's screen is open, so their messages fill rows 0 and 1
        // in order.
        server.join(GROUP, "viewer-1", "시청자1", null);
        server.join(GROUP, "viewer-2", "둘째", null);
        server.sendText(GROUP, "viewer-1", null, "광고합니다");
        server.sendText(GROUP, "viewer-2", null, "도배 도배");
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 2));

        tap(list, 0);
        // Tapping a row opens the member menu, and choosing kick opens a confirm dialog.
        latestDialog().findViewById(R.id.tv_kick).performClick();
        Dialog confirm = latestDialog();
        // The confirm dialog names the sender's user id, not its nickname.
        assertEquals("viewer-1", ((TextView) confirm.findViewById(R.id.tvKickNickName)).getText().toString());
        assertEquals("이 사용자를 강제 퇴장 하시겠습니까?", ((TextView) confirm.findViewById(R.id.tv_info)).getText().toString());
        confirm.findViewById(R.id.btnOK).performClick();
        // The kick lands on the server as soon as OK is pressed; only the toast is polled for.
        assertFalse(members(GROUP).contains("viewer-1"));
        assertTrue(idleUntil(() -> "강제 퇴장 처리하였습니다.".equals(lastToast())));

        // a later tap opens the menu again
        tap(list, 1);
        latestDialog().findViewById(R.id.tv_mute).performClick();
        confirm = latestDialog();
        assertEquals("viewer-2", ((TextView) confirm.findViewById(R.id.tvKickNickName)).getText().toString());
        confirm.findViewById(R.id.btnOK).performClick();
        // After the mute, the server refuses that member's messages with ERR_MUTED.
        assertEquals(ChatServer.ERR_MUTED, server.sendText(GROUP, "viewer-2", null, "또 도배"));
        assertTrue(idleUntil(() -> "채팅 차단 처리하였습니다.".equals(lastToast())));

        // a menu closed by tapping outside does not open again for the host's own message
        send(live, "공지입니다");
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 3));
        // Row 1 opens the menu and cancel() closes it as an outside tap would; row 2 is the host's
        // own message, so the latest dialog is still the cancelled menu and is not showing.
        tap(list, 1);
        latestDialog().cancel();
        tap(list, 2);
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void reportsNameTheSenderKeyAndTheChosenCategoryAndRetryAfter401() {
        server.join(GROUP, "host-1", "김호스트", null);
        login("viewer-1");
        LiveActivity live = open(101, GROUP, "viewer-1");
        ListView list = live.findViewById(R.id.lvIM);
        server.sendText(GROUP, "host-1", null, "오늘만 특가");
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1));

        // For a viewer, tapping another member's message opens the chat report dialog headed with
        // the sender's nickname.
        tap(list, 0);
        Dialog chatReport = latestDialog();
        assertEquals("김호스트", ((TextView) chatReport.findViewById(R.id.tvNickName)).getText().toString());
        chatReport.findViewById(R.id.btnOK).performClick();
        JsonArray reports = backend.db.getAsJsonArray("reports");
        // reports is the backend's own array, so its size can be polled directly as reports
        // arrive.
        assertTrue(idleUntil(() -> reports.size() == 1));
        JsonObject chat = reports.get(0).getAsJsonObject();
        assertEquals("CHAT_REPORT", chat.get("reportType").getAsString());
        // The report names the sender's user key, the message text and the broadcast's sequence.
        assertEquals("host-1", chat.get("targetHostKey").getAsString());
        assertEquals("오늘만 특가", chat.get("content").getAsString());
        assertEquals(101, chat.get("liveSeq").getAsInt());

        // the stored token has expired: the report refreshes it and is sent again
        userOf("viewer-1").addProperty("accessToken", "access-new");
        live.findViewById(R.id.ivReport).performClick();
        Dialog report = latestDialog();
        assertEquals(View.VISIBLE, report.findViewById(R.id.lyType1).getVisibility());
        ((RadioGroup) report.findViewById(R.id.rgBroadcast)).check(R.id.rb_case2);
        ((EditText) report.findViewById(R.id.etEtc)).setText("사고차를 무사고로 소개");
        report.findViewById(R.id.btnOK).performClick();
        assertTrue(idleUntil(() -> reports.size() == 2));
        JsonObject broadcast = reports.get(1).getAsJsonObject();
        assertEquals("BROADCAST_REPORT", broadcast.get("reportType").getAsString());
        assertEquals("SELL_FAKE_CAR", broadcast.get("reportDetailType").getAsString());
        assertEquals("host-1", broadcast.get("targetHostKey").getAsString());
        assertEquals("사고차를 무사고로 소개", broadcast.get("content").getAsString());
        assertTrue(backend.requests.stream().anyMatch(r -> r.startsWith("POST /oauth/token")));
        // Three posts: the chat report, the broadcast report rejected with 401, and its retry
        // after the token refresh.
        assertEquals(3, backend.requests.stream().filter(r -> r.equals("POST /broadcasts/101/reports")).count());
    }

    @Test
    public void hostStartMessageStartsTheWaitingBroadcastAndEndMessageEndsTheScreen() {
        login("viewer-1");
        // Broadcast 202 opens in its waiting state, with the "live soon" layout shown.
        LiveActivity live = open(202, "@TGS#202", "viewer-1");
        ListView list = live.findViewById(R.id.lvIM);
        View waiting = live.findViewById(R.id.layout_live_soon);
        assertEquals(View.VISIBLE, waiting.getVisibility());

        server.join("@TGS#202", "host-2", "이호스트", null);
        server.join("@TGS#202", "viewer-2", "둘째", null);
        // The start message from a viewer rather than the host leaves the waiting layout in place.
        server.sendText("@TGS#202", "viewer-2", null, "[INFO]방송이 시작됨");
        assertTrue(idleUntil(() -> list.getAdapter().getCount() == 1));
        relayout(list);
        assertEquals(View.VISIBLE, waiting.getVisibility());
        server.sendText("@TGS#202", "host-2", null, "[INFO]방송이 시작됨");
        // The list is laid out again on every poll while the host's start message is processed.
        assertTrue(idleUntil(() -> {
            relayout(list);
            return waiting.getVisibility() == View.GONE;
        }));
        assertEquals("방송이 시작되었습니다.", lastToast());
        // After the start, the broadcast is fetched a second time.
        assertTrue(idleUntil(() -> backend.requests.stream().filter(r -> r.equals("GET /show-hosts/-/broadcasts/202")).count() == 2));

        // The host's end message closes the screen, with a toast.
        server.sendText("@TGS#202", "host-2", null, "[INFO]방송이 종료됨");
        assertTrue(idleUntil(() -> {
            relayout(list);
            return live.isFinishing();
        }));
        assertEquals("방송이 종료되었습니다.", lastToast());
    }

    @Test
    public void adminEndMessageClosesTheScreenAfterAMomentAskingForAReload() {
        login("viewer-1");
        LiveActivity live = open(101, GROUP, "viewer-1");
        ListView list = live.findViewById(R.id.lvIM);
        server.join(GROUP, "admin", "관리자", null);
        // The admin's end message shows its text as a toast before the screen closes.
        server.sendText(GROUP, "admin", null, "[INFO]관리자에 의해 방송이 종료되었습니다.");
        assertTrue(idleUntil(() -> {
            relayout(list);
            return "관리자에 의해 방송이 종료되었습니다.".equals(lastToast());
        }));
        // The screen does not close at once; advancing the main looper by 2300 ms is enough for it
        // to finish.
        assertFalse(live.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2300));
        assertTrue(live.isFinishing());
        // It finishes with result code 9090 and a reload flag set to true for the screen that
        // opened it.
        assertEquals(9090, shadowOf(live).getResultCode());
        assertTrue(shadowOf(live).getResultIntent().getBooleanExtra("reload", false));
    }
}
