package com.ralsarex.pages.live;

import android.app.AlertDialog;
import android.app.Dialog;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import com.ralsarex.R;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.common.ToastUtil;
import com.ralsarex.live.DialogAlert;
import com.ralsarex.live.play.SuperPlayerView;
import com.ralsarex.live.player.superplayer.SuperVodListLoader;
import com.ralsarex.live.stBroadcastInfo;
import com.ralsarex.token.Preferences;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Live broadcast screen. Chat taps open a mute/kick menu for the broadcast host and a chat report
 * dialog for everyone else.
 */
public class LiveActivity extends AppCompatActivity implements GroupChatManagerKit.GroupNotifyHandler, SuperVodListLoader.OnVodInfoLoadListener,
        SuperPlayerView.OnSuperPlayerViewCallback {

    /* GUI Variables */
    public boolean isKeyboardShowing = false;
    /**
     * True while the last chat row is visible. It decides whether the jump-to-bottom icon is
     * hidden.
     */
    public boolean lastitemVisibleFlag = false;
    /**
     * Gate shared by the host menu, kick, mute and report paths. A dialog is shown only when it is
     * true.
     */
    public boolean m_bIsShow = false;
    /**
     * True between an onScroll call and the next scroll-state change.
     */
    public boolean m_bIsScrolled = false;

    private ListView    m_lvIM          = null;
    private EditText    m_etInputMsg    = null;
    private ImageView   m_ivMove        = null;

    private IMAdapter                       m_IMAdapter             = null;
    private List<MessageInfo>               mDataSource             = new ArrayList<>();
    private AlertDialog                     m_AlertDlg              = null;
    /**
     * Own IM user ID. Senders equal to it (ignoring case) get no menu.
     */
    private String                          m_strIMUserID           = "";
    private InputMethodManager              m_cIMM                  = null;
    private stBroadcastInfo                 m_cBroadcastInfo        = null;
    /**
     * At most one alert at a time. While it is non-null, chat taps are ignored.
     */
    private DialogAlert                     m_cDlgAlert             = null;
    /**
     * When true, chat taps show a toast instead of opening a menu.
     */
    private boolean                         live_soon_state         = false;

    /* 채팅 목록 설정 및 메시지 선택 메뉴 처리 */
    private void SetIMInfo(){

        /* 실시간 메시지 수신 */
        m_IMAdapter = new IMAdapter(LiveActivity.this);
        m_lvIM.setAdapter(m_IMAdapter);

        m_lvIM.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                m_bIsScrolled = true;
                // True only when the list is non-empty and its last row is on screen. For example,
                // first 5 + visible 10 >= total 15 gives true, and an empty list gives false.
                lastitemVisibleFlag = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount);
                Log.e("LiveActivity", "lastitemVisibleFlag : " + lastitemVisibleFlag);

                if (lastitemVisibleFlag) {
                    /* 맨아래로 가기 아이콘 제어 */
                    m_ivMove.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                m_bIsScrolled = false;
                Log.e("LiveActivity", "onScrollStateChanged : " + scrollState);

                /* 스크롤 상태 및 위치에 따른, 맨아래로 가기 아이콘 제어 */
                if (scrollState == SCROLL_STATE_IDLE && lastitemVisibleFlag || lastitemVisibleFlag)  /* 리스트가 바닥에 있는 경우 */
                    m_ivMove.setVisibility(View.GONE);    /* 맨아래로 가기 아이콘 비활성화 */
                else
                    m_ivMove.setVisibility(View.VISIBLE);    /* 맨아래로 가기 아이콘 활성화 */
            }
        });

        /* 터치 이벤트를 부모 뷰로 전달 */
        m_lvIM.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning the parent's result means that whenever the parent consumes the event,
                // the list skips its own touch handling for it.
                return ((View) v.getParent()).onTouchEvent(event);
            }
        });

        /* 선택한 사용자 메뉴 */
        m_lvIM.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Log.e("LiveActivity", "setOnItemClickListener : m_cIMM.isAcceptingText() : " + m_cIMM.isAcceptingText() + ", " +
                            m_cIMM.isActive() + ", " + isKeyboardShowing);

                // The keyboard is closed and the input made non-focusable first, so it goes away
                // even when a later check returns early.
                if(m_cIMM.isAcceptingText() && isKeyboardShowing){
                    ShowSoftKeyboard(false);
                    m_etInputMsg.setFocusableInTouchMode(false);
                    m_etInputMsg.setFocusable(false);
                }

                // A null or empty user key means not logged in. The login prompt replaces any
                // menu.
                if(getUserKey() == null || getUserKey().length() <= 0){
                    showLoginModal();
                    return;
                }

                // While the broadcast has not started yet, no menu or report dialog opens.
                if(live_soon_state){
                    ToastUtil.show(LiveActivity.this,"방송 대기 중에는 신고를 할 수 없습니다.",false);
                    return;
                }

                // A non-null m_cDlgAlert means an alert is still pending. Taps are ignored until a
                // cancel, a report result or an unshown alert clears it.
                if(m_cDlgAlert == null) {
                    // A user key equal to the host key (ignoring case) gets the mute/kick menu.
                    // Anyone else gets the report dialog.
                    if(getUserKey().compareToIgnoreCase(m_cBroadcastInfo.GetHostUserKey()) == 0){
                        final Dialog dialog = new Dialog(LiveActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); //다이얼로그의 타이틀을 없애 줌
                        dialog.setContentView(R.layout.dialog_mute_kick);

                        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                        //position
                        lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
                        // With LEFT|BOTTOM gravity, these offsets are measured from the
                        // bottom-left edge of the screen.
                        lp.x = 100;
                        lp.y = 200;

                        MessageInfo msg = new MessageInfo();
                        // The tapped position indexes mDataSource directly, so that list must hold
                        // the rows in the order the list view shows them.
                        msg = mDataSource.get(position);
                        if(msg != null){
                            V2TIMMessage timInfo = msg.getTimMessage();
                            V2TIMTextElem tf = timInfo.getTextElem();

                            Log.e("LiveActivity", timInfo.getSender() + " : " + tf.getText());

                            String strTargetUserID = timInfo.getSender();
                            String strMsg = tf.getText();

                            String userName = timInfo.getNickName();

                            // Messages sent by the user's own IM ID never open the menu. m_bIsShow
                            // only turns true here and is not cleared in this branch.
                            if(m_strIMUserID.compareToIgnoreCase(strTargetUserID) != 0) {
                                m_bIsShow = true;
                            }
                        }
                        else
                            Log.e("LiveActivity", "msg is null.");

                        if(m_bIsShow) {
                            dialog.show();
                        }

                        // Kick and mute handlers are attached even when the menu stays hidden.
                        View Kick = dialog.findViewById(R.id.tv_kick);
                        Kick.setOnClickListener(v -> {
                            // Type 6 alert showing a kick confirmation. Its kick callback removes
                            // the given user from the group.
                            m_cDlgAlert = new DialogAlert(LiveActivity.this,new DialogAlert.IDialogContactEventListener() {
                                @Override
                                public void ContactEvent_failedRefreshedToken() {
                                    showLoginModal();
                                }

                                @Override
                                public void ContactEvent_SetCancel(DialogAlert dialog) {
                                    Log.e("LiveActivity", "ContactEvent_SetCancel : " + m_cDlgAlert);
                                    if(m_cDlgAlert != null) {
                                        m_cDlgAlert.dismiss();
                                        m_cDlgAlert = null;
                                    }
                                    m_bIsShow = false;
                                }

                                @Override
                                public void ContactEvent_SetOK(DialogAlert dialog, String strUserID) {
                                    Log.e("LiveActivity", "ContactEvent_SetOK : " + m_cDlgAlert);
                                }

                                @Override
                                public void ContactEvent_SetRegNickNameOK(String strTargetUserKey, String strMenu) {

                                }

                                @Override
                                public void ContactEvent_SetKickMember(String strNickName) {
                                    Log.e("LiveActivity", "ContactEvent_SetKickMember : NickName : " + strNickName);

                                    List<String> listUserID = new ArrayList<>();
                                    // The group call takes a list, so the single ID is wrapped in
                                    // a one-element list.
                                    listUserID.add(strNickName);

                                    IMKickMemberOfGroup(listUserID);
                                    m_bIsShow = false;
                                }

                                @Override
                                public void ContactEvent_SetReportChatOK(String strUserID, String strMsg) {
                                    m_bIsShow = false;
                                }
                            }, 6, "이 사용자를 강제 퇴장 하시겠습니까?");

                            MessageInfo msg1 = new MessageInfo();
                            msg1 = mDataSource.get(position);
                            String strTargetUserID = "";
                            if(msg1 != null){
                                V2TIMMessage timInfo = msg1.getTimMessage();
                                V2TIMTextElem tf = timInfo.getTextElem();
                                Log.e("LiveActivity", timInfo.getSender() + " : " + tf.getText());

                                strTargetUserID = timInfo.getSender();
                                String strMsg1 = tf.getText();
                                String strUserID = timInfo.getNickName();

                                if (m_strIMUserID.compareToIgnoreCase(strTargetUserID) != 0) {
                                    m_bIsShow = true;
                                }
                            }
                            else
                                Log.e("LiveActivity", "msg is null.");

                            if(m_bIsShow) {
                                m_cDlgAlert.show();
                                // The alert receives the sender ID, not the nickname, as the
                                // member to act on.
                                m_cDlgAlert.SetKickMember(strTargetUserID);
                            }

                            // Reset so the next tap starts with the menu hidden until the sender
                            // check passes again.
                            m_bIsShow = false;
                            dialog.dismiss();
                        });

                        View Mute = dialog.findViewById(R.id.tv_mute);
                        // Same flow as kick, but the confirmed callback mutes the member instead.
                        Mute.setOnClickListener(v -> {
                            m_cDlgAlert = new DialogAlert(LiveActivity.this,new DialogAlert.IDialogContactEventListener() {
                                @Override
                                public void ContactEvent_failedRefreshedToken() {
                                    if(m_AlertDlg != null){
                                        m_AlertDlg.dismiss();
                                        m_AlertDlg = null;
                                    }
                                    showLoginModal();
                                }

                                @Override
                                public void ContactEvent_SetCancel(DialogAlert dialog) {
                                    Log.e("LiveActivity", "ContactEvent_SetCancel : " + m_cDlgAlert);
                                    if(m_cDlgAlert != null) {
                                        m_cDlgAlert.dismiss();
                                        m_cDlgAlert = null;
                                    }
                                    m_bIsShow = false;
                                }

                                @Override
                                public void ContactEvent_SetOK(DialogAlert dialog, String strUserID) {
                                    Log.e("LiveActivity", "ContactEvent_SetOK : " + m_cDlgAlert);
                                }

                                @Override
                                public void ContactEvent_SetRegNickNameOK(String strTargetUserKey, String strMenu) {

                                }

                                @Override
                                public void ContactEvent_SetKickMember(String strNickName) {
                                    Log.e("LiveActivity", "ContactEvent_SetKickMember : NickName : " + strNickName);

                                    List<String> listUserID = new ArrayList<>();
                                    listUserID.add(strNickName);

                                    IMMuteMemberOfGroup(listUserID);
                                    m_bIsShow = false;
                                }

                                @Override
                                public void ContactEvent_SetReportChatOK(String strUserID, String strMsg) {

                                }
                            }, 6, "이 사용자를 채팅 차단 하시겠습니까?");
                            MessageInfo msg1 = new MessageInfo();
                            msg1 = mDataSource.get(position);
                            String strTargetUserID = "";
                            if(msg1 != null){
                                V2TIMMessage timInfo = msg1.getTimMessage();
                                V2TIMTextElem tf = timInfo.getTextElem();
                                Log.e("LiveActivity", timInfo.getSender() + " : " + tf.getText());

                                strTargetUserID = timInfo.getSender();
                                String strMsg1 = tf.getText();
                                String strUserID = timInfo.getNickName();

                                if (m_strIMUserID.compareToIgnoreCase(strTargetUserID) != 0) {
                                    m_bIsShow = true;
                                }
                            }
                            else
                                Log.e("LiveActivity", "msg is null.");

                            if(m_bIsShow) {
                                m_cDlgAlert.show();
                                m_cDlgAlert.SetKickMember(strTargetUserID);
                            }

                            m_bIsShow = false;
                            dialog.dismiss();
                        });
                    }
                    else{
                        // Type 3 alert for reporting a chat message from another user.
                        m_cDlgAlert = new DialogAlert(LiveActivity.this,new DialogAlert.IDialogContactEventListener() {
                            @Override
                            public void ContactEvent_failedRefreshedToken() {
                                showLoginModal();
                            }

                            @Override
                            public void ContactEvent_SetCancel(DialogAlert dialog) {
                                Log.e("LiveActivity", "ContactEvent_SetCancel : " + m_cDlgAlert);
                                if(m_cDlgAlert != null) {
                                    m_cDlgAlert.dismiss();
                                    m_cDlgAlert = null;
                                }
                                m_bIsShow = false;
                            }

                            @Override
                            public void ContactEvent_SetOK(DialogAlert dialog, String strUserID) {

                            }

                            @Override
                            public void ContactEvent_SetRegNickNameOK(String strTargetUserKey, String strMenu) {

                            }

                            @Override
                            public void ContactEvent_SetKickMember(String strUserID) {

                            }

                            @Override
                            public void ContactEvent_SetReportChatOK(String strTargetUserKey, String strMsg) {
                                Log.e("LiveActivity", "Send Message : Chat : " + strTargetUserKey + ", Msg : " + strMsg);

                                // Reporting yourself is silently skipped. No request is sent and
                                // the alert stays open.
                                if(getUserKey().compareToIgnoreCase(strTargetUserKey) != 0) {
                                    HashMap<String, String> param = new HashMap<>();
                                    param.put("reportType", "CHAT_REPORT");
                                    param.put("reportDetailType", "ETC");
                                    param.put("targetHostKey", strTargetUserKey);
                                    param.put("content", strMsg);

                                    // Sends the stored access token as a Bearer header. If none is
                                    // stored, the header is just "Bearer ".
                                    apiService().reportBroadcast("Bearer " + Preferences.getInstance().getValue(Preferences.ACCESS_TOKEN, ""), m_cBroadcastInfo.GetLiveSeq(), param).enqueue(new Callback<Void>() {
                                        @Override
                                        public void onResponse(Call<Void> call, Response<Void> response) {
                                            // On 401 the token is refreshed, and after a
                                            // successful refresh the same report is sent again
                                            // with the same arguments. The alert stays open
                                            // meanwhile.
                                            if (response.raw().code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                                RalsarexApplication.getInstance().RefreshToken(new RalsarexApplication.RefreshedTokenEventListener() {
                                                    @Override
                                                    public void failedRefreshToken() {
                                                        if (m_cDlgAlert != null) {
                                                            m_cDlgAlert.dismiss();
                                                            m_cDlgAlert = null;
                                                        }
                                                        showLoginModal();
                                                    }

                                                    @Override
                                                    public void onFailed(int statusCode) {
                                                        ToastUtil.show(LiveActivity.this, "신고를 실패했습니다.", true);
                                                    }

                                                    @Override
                                                    public void refreshedToken() {
                                                        ContactEvent_SetReportChatOK(strTargetUserKey, strMsg);
                                                    }
                                                });
                                            } else if (response.raw().code() == HttpURLConnection.HTTP_CREATED) {
                                                ToastUtil.show(LiveActivity.this, "신고가 접수되었습니다.", true);
                                                // The alert may already have been cleared by a
                                                // cancel while the request was in flight.
                                                if (m_cDlgAlert == null)
                                                    return;
                                                m_cDlgAlert.dismiss();
                                                m_cDlgAlert = null;
                                            } else {
                                                ToastUtil.show(LiveActivity.this, "신고를 실패했습니다. (" + response.raw().code() + ")", true);
                                                if (m_cDlgAlert == null)
                                                    return;
                                                m_cDlgAlert.dismiss();
                                                m_cDlgAlert = null;
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<Void> call, Throwable t) {
                                            // On a network failure the alert closes without any
                                            // toast.
                                            if (m_cDlgAlert == null){
                                                return;
                                            }
                                            m_cDlgAlert.dismiss();
                                            m_cDlgAlert = null;
                                        }
                                    });
                                }
                            }
                        }, 3);

                        MessageInfo msg1 = new MessageInfo();
                        String strTargetUserID = "";
                        String strUserID = "";
                        String strMsg1 = "";
                        msg1 = mDataSource.get(position);
                        if(msg1 != null){
                            V2TIMMessage timInfo = msg1.getTimMessage();
                            V2TIMTextElem tf = timInfo.getTextElem();
                            Log.e("LiveActivity", timInfo.getSender() + " : " + tf.getText());

                            strTargetUserID = timInfo.getSender();
                            strMsg1 = tf.getText();
                            strUserID = timInfo.getNickName();

                            // Unlike the host path, own messages explicitly reset m_bIsShow to
                            // false here.
                            if (m_strIMUserID.compareToIgnoreCase(strTargetUserID) != 0) {
                                m_bIsShow = true;
                            }
                            else
                                m_bIsShow = false;
                        }
                        else
                            Log.e("LiveActivity", "msg is null.");

                        // If the dialog is not shown, m_cDlgAlert is set back to null so the
                        // pending-alert guard does not block later taps.
                        if(m_bIsShow) {
                            m_cDlgAlert.show();
                            // The report data holds the sender's nickname and message text.
                            m_cDlgAlert.SetReportDataForChat(strUserID, strMsg1);
                            m_cDlgAlert.SetKickMember(strUserID);
                        }
                        else
                            m_cDlgAlert = null;
                    }
                }
                else {
                    // An alert is still open, so this tap does nothing.
                    Log.e("LiveActivity", "DlgAlert is Null" + m_cDlgAlert);
                    return;
                }

            }
        });
    }
}
