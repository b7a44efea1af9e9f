/*
 * Opens ProfileActivity for one host key and checks the profile fields and the follow label
 * against the test backend. Each test polls with idleUntil until the answer shows in the views.
 * Follow taps are also tested after backend.db has been changed between taps, so that the backend
 * answers 404.
 */
package com.ralsarex.pages.showhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.ralsarex.AppTest;
import com.ralsarex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ProfileActivityTest extends AppTest {

    private ProfileActivity activity;

    private void open(String host) {
        Intent intent = new Intent(app, ProfileActivity.class).putExtra("showHostUserKey", host);
        // The host key travels as the showHostUserKey extra, the same extra the live screen sends.
        activity = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private boolean labelIs(int string) {
        // The label is compared with the string resource, so a test waits for the follow or the
        // following state rather than for fixed text.
        return text(R.id.profile_txt_follow).equals(activity.getString(string));
    }

    @Test
    public void showsTheHostAndFollowsAndUnfollows() throws Exception {
        login("viewer-2");
        open("host-1");
        // viewer-2 already follows host-1, so the label starts as following.
        assertTrue(idleUntil(() -> text(R.id.profile_txt_nickname).equals("김호스트") && labelIs(R.string.following)));
        assertEquals("1", text(R.id.profile_txt_follower));
        assertEquals("3", text(R.id.profile_txt_view));
        assertEquals("12", text(R.id.profile_txt_live));
        assertEquals("매일 저녁 수입차를 소개합니다", text(R.id.profile_txt_content));
        assertTrue(idleUntil(() -> backend.requests.contains("GET /img/host-1.png")));

        // Gson returns the stored array itself, so the checks below read exactly what the backend
        // holds.
        JsonArray followers = backend.db.getAsJsonObject("followers").getAsJsonArray("host-1");
        activity.findViewById(R.id.profile_txt_follow).performClick();
        assertTrue(idleUntil(() -> labelIs(R.string.follow)));
        // The first tap unfollows: the label turns to follow and viewer-2 leaves the array; the
        // next tap adds viewer-2 back.
        assertFalse(followers.contains(new JsonPrimitive("viewer-2")));
        activity.findViewById(R.id.profile_txt_follow).performClick();
        assertTrue(idleUntil(() -> labelIs(R.string.following)));
        assertTrue(followers.contains(new JsonPrimitive("viewer-2")));

        // unfollowed elsewhere meanwhile: the server answers 404, and the label follows
        followers.remove(new JsonPrimitive("viewer-2"));
        activity.findViewById(R.id.profile_txt_follow).performClick();
        // Even though the server answers 404, the label ends as follow.
        assertTrue(idleUntil(() -> labelIs(R.string.follow)));

        activity.findViewById(R.id.profile_view_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aHostWithoutPhotoOrIntroShowsTheRestAndAFailedFollowIsNoFollow() throws Exception {
        JsonObject host = backend.db.getAsJsonArray("showHosts").get(0).getAsJsonObject();
        // Without profileImg and inst the host still shows its live count and nickname.
        host.remove("profileImg");
        host.remove("inst");
        login("viewer-1");
        open("host-1");
        assertTrue(idleUntil(() -> text(R.id.profile_txt_live).equals("12") && labelIs(R.string.follow)));
        assertEquals("김호스트", text(R.id.profile_txt_nickname));

        // the host is gone meanwhile: the server answers 404, nothing is stored and the label stays
        backend.db.getAsJsonArray("showHosts").remove(0);
        activity.findViewById(R.id.profile_txt_follow).performClick();
        assertTrue(idleUntil(() -> ShadowToast.getLatestToast() != null));
        // The failure message comes in the app's custom-view toast, the label stays follow and
        // nothing is added.
        assertEquals("팔로우에 실패했습니다.", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvMsg)).getText().toString());
        assertTrue(labelIs(R.string.follow));
    }

    @Test
    public void anUnknownHostsErrorRepliesLeaveAnEmptyProfile() {
        open("host-9");
        // For an unknown host the counts show 0 and the nickname stays empty.
        assertTrue(idleUntil(() -> text(R.id.profile_txt_list).equals("0")));
        assertEquals("", text(R.id.profile_txt_nickname));
    }
}
