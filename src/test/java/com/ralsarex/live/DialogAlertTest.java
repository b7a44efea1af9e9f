/*
 * Shows DialogAlert in a bare Activity and records what it reports through a Listener: type 1
 * sends a chat report, and type 4 checks and registers a nickname. The nickname test also shows
 * that a nickname check rejected with 401 is retried after the token is refreshed, which it
 * confirms by counting HEAD requests in the test backend's request log.
 */
package com.ralsarex.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.JsonElement;
import com.ralsarex.AppTest;
import com.ralsarex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class DialogAlertTest extends AppTest {

    /** Keeps what the dialog reports: a registered nickname, a plain OK, a report. */
    private static class Listener implements DialogAlert.IDialogContactEventListener {
        /**
         * Each field stays null until its callback fires, so a null field shows the callback was
         * not called.
         */
        String registered, ok, report;

        public void ContactEvent_SetOK(DialogAlert popup, String strType) {
            ok = strType;
        }

        public void ContactEvent_SetReportChatOK(String nickname, String contents) {
            report = nickname + "/" + contents;
        }

        public void ContactEvent_SetKickMember(String nickname) {
        }

        public void ContactEvent_SetCancel(DialogAlert popup) {
        }

        public void ContactEvent_SetRegNickNameOK(String userKey, String nickname) {
            registered = userKey + "/" + nickname;
        }

        public void ContactEvent_failedRefreshedToken() {
        }
    }

    private long heads() {
        // Counts the nickname availability checks the backend received, each a HEAD request on
        // /user-nicknames.
        return backend.requests.stream().filter(r -> r.startsWith("HEAD /user-nicknames")).count();
    }

    @Test
    public void reportOkSendsTheCheckedReasonAloneAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Listener listener = new Listener();
        DialogAlert dialog = new DialogAlert(activity, listener, 1);
        dialog.show();
        RadioGroup reasons = dialog.findViewById(R.id.rgBroadcast);
        // Checks the second reason; its value 2 arrives as the first callback argument with empty
        // contents, hence 2/.
        reasons.check(reasons.getChildAt(1).getId());
        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals("2/", listener.report);
        // The report path must not also fire the plain OK callback.
        assertNull(listener.ok);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void nicknameMustBeThreeLettersOrDigitsAndIsCheckedAgainAfter401() {
        login("viewer-2");
        for (JsonElement u : backend.db.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("userKey").getAsString().equals("viewer-2")) {
                // Changing the backend's token for this user makes the stored one fail, so the
                // first nickname check comes back 401.
                u.getAsJsonObject().addProperty("accessToken", "access-renewed");  // the stored token has expired
            }
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Listener listener = new Listener();
        DialogAlert dialog = new DialogAlert(activity, listener, 4);
        dialog.show();
        EditText name = dialog.findViewById(R.id.etNickName);

        // A disallowed character is refused as it is typed: the field empties and a toast names
        // the allowed characters.
        name.setText("닉네임!");
        assertEquals("", name.getText().toString());
        assertEquals("대화명은 한글, 영문, 숫자만 가능합니다.", ShadowToast.getTextOfLatestToast());
        // Two characters are below the three-character minimum, so the check stops locally and no
        // HEAD request is sent.
        name.setText("ab");
        dialog.findViewById(R.id.btnNickNameChk).performClick();
        assertEquals("3~16글자의 한글, 영문, 숫자를 사용할 수 있습니다.(혼용가능)", ShadowToast.getTextOfLatestToast());
        assertEquals(0, heads());

        name.setText("abc1");
        dialog.findViewById(R.id.btnNickNameChk).performClick();
        assertTrue(idleUntil(() -> "사용 가능한 대화명입니다.".equals(ShadowToast.getTextOfLatestToast())));
        // Two HEAD requests: the first is rejected, then the token is refreshed through POST
        // /oauth/token and the check repeats.
        assertEquals(2, heads());
        assertTrue(backend.requests.stream().anyMatch(r -> r.startsWith("POST /oauth/token")));
        // OK registers the checked nickname and reports it together with the user key.
        dialog.findViewById(R.id.btnOK).performClick();
        assertTrue(idleUntil(() -> listener.registered != null));
        assertEquals("viewer-2/abc1", listener.registered);
    }
}
