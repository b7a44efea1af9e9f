package com.ralsarex.pages.live;

import util.StringUtils;

import network.Call;
import network.Callback;
import network.Response;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.airbnb.lottie.LottieAnimationView;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.common.ToastUtil;
import com.ralsarex.live.GenerateTestUserSig;
import com.ralsarex.live.ParseForAPIResult;
import com.ralsarex.live.PopupBookmarkActivity;
import com.ralsarex.live.PopupNoticeActivity;
import com.ralsarex.live.UserInfo;
import com.ralsarex.live.play.SuperPlayerView;
import com.ralsarex.live.player.superplayer.SuperVodListLoader;
import com.ralsarex.live.stBroadcastInfo;
import com.ralsarex.pages.home.HomeActivity;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMUserFullInfo;
import com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model.impl.base.TRTCLogger;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import model.BroadcastDetailResult;

public class LiveActivity extends AppCompatActivity implements GroupChatManagerKit.GroupNotifyHandler, SuperVodListLoader.OnVodInfoLoadListener, SuperPlayerView.OnSuperPlayerViewCallback {
    private static SuperPlayerView mSuperPlayerView;
    private ImageView imageViewLeft;
    private ImageView imageViewRight;
    private LinearLayoutCompat liveOptionLayout;
    public int m_nViewCnt = 0;
    public List<String> m_strNoticeList = new ArrayList<>();
    private JSONArray bookmarks;
    private JSONArray cars;
    private JSONArray chatHistory;
    private LinearLayout m_llIM = null;
    private ListView m_lvIM = null;
    private GroupChatManagerKit mGroupChatManager;
    
    private ImageView m_ivLogo = null;
    private ImageView m_ivHostThumb = null;
    private ImageView m_ivShare = null;
    private ImageView m_ivSetting = null;
    private ImageView iv_off_full = null;
    private ImageView mNicknamChange = null;
    private ImageView ivEvent = null;
    private ImageView m_ivLike = null;
    private ImageView m_ivVodBookmark = null;
    private ImageView m_ivVodChat = null;
    private EditText m_etInputMsg = null;
    private LottieAnimationView m_cLottieStar = null;
    
    private FrameLayout fl_chatContainer = null;

    private ImageView m_ivLiveTag = null;

    private LinearLayout m_lyLiveTitle = null;
    private LinearLayout m_lyLiveBottom = null;

    private String m_strIMNickname = "";
    private String m_strIMUserID = "";
    private String m_strGuestID = "";
    private stBroadcastInfo m_cBroadcastInfo = null;
    private String m_strUserSig = "";

    private int m_nPlayType = 0;
    private int m_nPrevAct = 0;

    private ParseForAPIResult m_apiParser = new ParseForAPIResult();

    @Override
    public void onApplied(int unhandled) {
    }

    public void IMLoginSecondProcess()
    {
        Log.e("LiveActivity", "IM User ID : " + m_strIMUserID);
        int BeforeLoginState = V2TIMManager.getInstance().getLoginStatus();
        Log.e("LiveActivity", "IM Login State : " + BeforeLoginState);
        if ((BeforeLoginState == V2TIMManager.V2TIM_STATUS_LOGINED) || (BeforeLoginState == V2TIMManager.V2TIM_STATUS_LOGINING))
        {
            String strID = V2TIMManager.getInstance().getLoginUser();
            Log.e("LiveActivity", "IM Login User : " + strID);
            if (strID != null)
            {
                V2TIMManager.getInstance().logout(new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        Log.e("LiveActivity", "IM Logout Success");

                        if ((m_strIMNickname == null) || (m_strIMNickname.length() == 0))
                            UserInfo.getInstance().setNickName(m_strGuestID);
                        else
                            UserInfo.getInstance().setNickName(m_strIMNickname);

                        if ((getUserKey() == null) || (getUserKey().length() == 0))
                        {
                            m_strUserSig = GenerateTestUserSig.genTestUserSig(m_strGuestID);
                            UserInfo.getInstance().setUserId(m_strGuestID);
                            UserInfo.getInstance().setUserSig(m_strGuestID);
                        }
                        else
                        {
                            m_strUserSig = GenerateTestUserSig.genTestUserSig(getUserKey());
                            UserInfo.getInstance().setUserId(getUserKey());
                            UserInfo.getInstance().setUserSig(getUserKey());
                            if (m_strIMUserID.length() == 0)
                                m_strIMUserID = getUserKey();
                        }
                   
                        TUIKit.login(UserInfo.getInstance().getNickName(), UserInfo.getInstance().getUserId(), m_strUserSig, new IUIKitCallBack() {
                            @Override
                            public void onSuccess(Object data) {
                                Log.e("LiveActivity", "imLogin success = " + data + ", NickName = " + UserInfo.getInstance().getNickName());
                                UserInfo.getInstance().setAutoLogin(true);
                                V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
                                v2TIMUserFullInfo.setNickname(UserInfo.getInstance().getNickName());
                                V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo , new V2TIMCallback() {
                                    @Override
                                    public void onError(final int code, final String desc) {
                                        TRTCLogger.e("LiveActivity", "set profile code:" + code + " msg:" + desc);

                                    }

                                    @Override
                                    public void onSuccess() {
                                        IMEnterGroup();
                                    }
                                });
                            }
                            @Override
                            public void onError(String module, final int errCode, final String errMsg) {
                                Log.e("LiveActivity", "imLogin errorCode = " + errCode + ", errorInfo = " + errMsg + ", NickName = " + UserInfo.getInstance().getNickName());
                            }
                        });
                    }
        
                    @Override
                    public void onError(int code, String msg) {
                        Log.e("LiveActivity", "IM Logout Error : " + msg + ", " + "(" + code + ")");
                    }
                });
            }
            else
            {
                IMEnterGroup();
            }
        }
        else
        {
            if ((m_strIMNickname == null) || (m_strIMNickname.length() == 0))
                UserInfo.getInstance().setNickName(m_strGuestID);
            else
                UserInfo.getInstance().setNickName(m_strIMNickname);
            if ((getUserKey() == null) || (getUserKey().length() == 0))
            {
                m_strUserSig = GenerateTestUserSig.genTestUserSig(m_strGuestID);
                UserInfo.getInstance().setUserId(m_strGuestID);
                UserInfo.getInstance().setUserSig(m_strGuestID);
            }
            else
            {
                m_strUserSig = GenerateTestUserSig.genTestUserSig(getUserKey());
                UserInfo.getInstance().setUserId(getUserKey());
                UserInfo.getInstance().setUserSig(getUserKey());
                if (m_strIMUserID.length() == 0)
                    m_strIMUserID = getUserKey();
            }
            TUIKit.login(UserInfo.getInstance().getNickName(), UserInfo.getInstance().getUserId(), m_strUserSig, new IUIKitCallBack() {
                @Override
                public void onSuccess(Object data) {
                    Log.e("LiveActivity", "imLogin success = " + data + ", NickName = " + UserInfo.getInstance().getNickName());
                    UserInfo.getInstance().setAutoLogin(true);
                    V2TIMUserFullInfo v2TIMUserFullInfo = new V2TIMUserFullInfo();
                    v2TIMUserFullInfo.setNickname(UserInfo.getInstance().getNickName());
                    V2TIMManager.getInstance().setSelfInfo(v2TIMUserFullInfo , new V2TIMCallback() {
                        @Override
                        public void onError(final int code, final String desc) {
                            TRTCLogger.e("LiveActivity", "set profile code:" + code + " msg:" + desc);
                        }

                        @Override
                        public void onSuccess() {
                            IMEnterGroup();                   
                        }
                    });
                }
                @Override
                public void onError(String module, final int errCode, final String errMsg) {
                    Log.e("LiveActivity", "imLogin errorCode = " + errCode + ", errorInfo = " + errMsg + ", NickName = " + UserInfo.getInstance().getNickName());
                }
            });
        }
    }

    public void IMLogout()
    {
        int BeforeLoginState = V2TIMManager.getInstance().getLoginStatus();
        Log.e("LiveActivity", "IM Login State : " + BeforeLoginState);
        if ((BeforeLoginState == V2TIMManager.V2TIM_STATUS_LOGINED) || (BeforeLoginState == V2TIMManager.V2TIM_STATUS_LOGINING))
        {
            String strID = V2TIMManager.getInstance().getLoginUser();
            Log.e("LiveActivity", "IM Login User : " + strID);

            if (strID != null)
            {
                if (m_strIMUserID.compareToIgnoreCase(strID) == 0)
                    return;

                V2TIMManager.getInstance().logout(new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        Log.e("LiveActivity", "IM Logout Success");
                    }
        
                    @Override
                    public void onError(int code, String msg) {
                        Log.e("LiveActivity", "IM Logout Error : " + msg + ", " + "(" + code + ")");
                    }
                });
            }
        }
    }

    public void SetLayout(boolean bFullScreen) {
        if (bFullScreen) {
            liveOptionLayout.setVisibility(View.GONE);
            m_ivHostThumb.setVisibility(View.INVISIBLE);
            m_lyLiveTitle.setVisibility(View.INVISIBLE);
            m_lyLiveBottom.setVisibility(View.GONE);
            m_ivVodBookmark.setVisibility(View.GONE);
            m_ivVodChat.setVisibility(View.GONE);
            iv_off_full.setVisibility(View.VISIBLE);
            if (m_nPlayType == 0) {
                m_ivLogo.setVisibility(View.VISIBLE);
            } else {
                m_ivLogo.setVisibility(View.VISIBLE);
            }
        } else {
            iv_off_full.setVisibility(View.GONE);
            liveOptionLayout.setVisibility(View.VISIBLE);
            m_ivHostThumb.setVisibility(View.VISIBLE);
            m_lyLiveTitle.setVisibility(View.VISIBLE);
            m_lyLiveBottom.setVisibility(View.VISIBLE);
            m_ivLogo.setVisibility(View.VISIBLE);
            m_ivShare.setVisibility(View.VISIBLE);
            m_ivSetting.setVisibility(View.VISIBLE);
        }
        // The chat and bookmark controls follow the play type in both modes
        if (m_nPlayType == 0) {
            m_lvIM.setVisibility(View.VISIBLE);
            m_llIM.setVisibility(View.VISIBLE);
            m_etInputMsg.setVisibility(View.VISIBLE);
            m_ivLike.setVisibility(View.VISIBLE);
            m_ivVodBookmark.setVisibility(View.GONE);
            m_ivVodChat.setVisibility(View.GONE);
            m_cLottieStar.setVisibility(View.VISIBLE);
            m_ivLiveTag.setVisibility(View.VISIBLE);
            mNicknamChange.setVisibility(View.VISIBLE);
            ivEvent.setVisibility(View.VISIBLE);
            fl_chatContainer.setVisibility(View.VISIBLE);

            m_etInputMsg.setFocusable(false);
            m_etInputMsg.setFocusableInTouchMode(false);
        } else {
            m_lvIM.setVisibility(View.GONE);
            m_llIM.setVisibility(View.GONE);
            m_etInputMsg.setVisibility(View.GONE);
            m_ivLike.setVisibility(View.VISIBLE);
            m_ivVodBookmark.setVisibility(View.VISIBLE);
            m_ivVodChat.setVisibility(View.VISIBLE);
            m_cLottieStar.setVisibility(View.GONE);
            m_ivLiveTag.setVisibility(View.GONE);
            fl_chatContainer.setVisibility(View.GONE);
            mNicknamChange.setVisibility(View.GONE);
            ivEvent.setVisibility(View.GONE);
        }
    }

    public String SubStrByte(String strSource, int nEndPos) {

        String ret = "";
        if (strSource.isEmpty()) return ret;

        strSource = strSource.trim();
        byte[] byteSource = strSource.getBytes(Charset.forName("euc-kr"));

        byte[] byteNewArray = new byte[nEndPos];

        if (byteSource.length <= nEndPos) {
            return strSource;
        }

        int nRet = 0;
        int nRealK = 0;

        for (int i = 0; i < byteSource.length; i++) {
            int nCur = byteSource[i];
            if (++nRet > nEndPos) {
                break;
            }

            if (nCur <= 127 && nCur >= 0) {
                nRealK++;
            }
            byteNewArray[i] += byteSource[i];
        }

        if ((nRealK) % 2 != 0) {
            byteNewArray[nEndPos - 1] = 0;
        }
        try {
            ret = new String(byteNewArray, "euc-kr");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String strReturn = StringUtils.concat(ret, "...");
        return strReturn;
    }

    @Override
    public void onClickFloatCloseBtn() {
        Log.e("LiveActivity", "onClickFloatCloseBtn Event");
        RalsarexApplication.getInstance().SetFloatState(false);
        mSuperPlayerView.resetPlayer();
        finish();
    }

    public ChatManagerKit getChatManager() {
        return mGroupChatManager;
    }

    
    public void loadChatMessages(MessageInfo msg) {
        if (mGroupChatManager == null) {
            Log.e("LiveActivity", "loadApplyList mGroupChatManager Is Null");
            mGroupChatManager = GroupChatManagerKit.getInstance();
        }
        getChatManager().loadChatMessages(msg, new IUIKitCallBack() {
            @Override
            public void onSuccess(Object data) {
                Log.e("LiveActivity", "loadChatMessages onSuccess");
                if (msg == null) {
                    if (data != null) {
                        setDataProvider((ChatProvider) data);
                    }
                }
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Log.e("LiveActivity", "loadChatMessages onError : " + errMsg);
                if (msg == null) {
                    setDataProvider(null);
                }
            }
        });
    }

    public void onClickIMToggle(View view) {
        Button btn = (Button) view;
        if ( btn.getText().toString().compareTo("질문") == 0 ) {
            btn.setText("채팅");
        } else {
            btn.setText("질문");
        }
    }

    public void onClickNotice(View view) {
        RalsarexApplication.getInstance().g_bIsPopupOn = true;
        Intent intent = new Intent(LiveActivity.this, PopupNoticeActivity.class);
        intent.putExtra("POST_DATA", m_strNoticeList.toArray(new String[m_strNoticeList.size()]));
        intent.putExtra("TITLE_ACTIVITY", "공지사항");
        startActivityForResult(intent, 1);
    }

    public void onClickBookmark(View view) {

        if (bookmarks != null && bookmarks.length() > 0) {
            RalsarexApplication.getInstance().g_bIsPopupOn = true;
            Intent intent = new Intent(LiveActivity.this, PopupBookmarkActivity.class);
            intent.putExtra("BOOKMARKS", bookmarks.toString());
            intent.putExtra("CARS", cars.toString());
            intent.putExtra("TITLE_ACTIVITY", "북마크");
            startActivityForResult(intent, 9000);
        } else {
            ToastUtil.show(LiveActivity.this, "북마크가 설정되어 있지 않습니다.", false);
        }

    }

    public void onClickHideOption(View view) {
        //현재 레이아웃의 너비값을 구합니다.
        int widthVale = liveOptionLayout.getWidth();
        float moveToX = 0f;

        moveToX += widthVale - 50;

        //x값을 변화시키면서 슬라이딩 되어지는 애니메이션 객체를 생성합니다.
        ObjectAnimator mover = ObjectAnimator.ofFloat(liveOptionLayout, "translationX", 0, moveToX);
        mover.setDuration(200);
        mover.start();

        mover.addListener(new Animator. AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                imageViewRight.setVisibility(View.VISIBLE);
                imageViewLeft.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

    }

    public void onClickNickname(View view) {
        if ((getUserKey() == null) || (getUserKey().length() <= 0) || (getUserKey().compareToIgnoreCase("null") == 0) || (getUserKey().compareToIgnoreCase("guest") == 0)) {
            showLoginModal();
        } else {
            showChangeNickname();
        }
    }

    public void onClickChatHistory(View view) {

        apiService().chat_history(193).enqueue(new Callback<BroadcastDetailResult>() {
            @Override
            public void onResponse(Call<BroadcastDetailResult> call, Response<BroadcastDetailResult> response) {
                try {
                    String response_body = String.valueOf(response.body);

                    chatHistory = m_apiParser.parseChatHistory(response_body);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ToastUtil.show(LiveActivity.this, "채팅 히스토리가 없습니다.", false);
            }

            @Override
            public void onFailure(Call<BroadcastDetailResult> call, Throwable t) {
                ToastUtil.show(LiveActivity.this, "채팅 히스토리가 아직 생성되어 있지 않습니다.", false);
            }
        });

    }

    @Override
    public void onBackPressed() {
        if (RalsarexApplication.getInstance().GetFloatState()) {
            showWindowMode();
        } else {
            Intent result = new Intent();
            result.putExtra("liveSeq", m_cBroadcastInfo.GetLiveSeq());
            result.putExtra("viewCnt", m_nViewCnt);
            setResult(9090, result);
            finish();

            if (m_nPrevAct > 0)
            {
                if (m_nPrevAct == 1)
                {
                    Intent intent = new Intent(this, HomeActivity.class);
                    startActivity(intent);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 9000)
        {
            Bundle extras = data.getExtras();
            extras.getString("result");
            Integer nSecond = extras.getInt("startSecond");
            mSuperPlayerView.Seek(nSecond);

            Log.e("LiveActivity", "startSecond : " + nSecond);
        }

    }
}
