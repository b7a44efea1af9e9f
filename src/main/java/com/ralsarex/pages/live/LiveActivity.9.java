package com.ralsarex.pages.live;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import com.ralsarex.R;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.common.Logger;
import com.ralsarex.common.ToastUtil;
import com.ralsarex.live.DialogAlert;
import com.ralsarex.live.InterfaceForSHPRE;
import com.ralsarex.live.ParseForAPIResult;
import com.ralsarex.live.play.SuperPlayerView;
import com.ralsarex.live.player.superplayer.SuperVodListLoader;
import com.ralsarex.live.player.superplayer.VideoModel;
import com.ralsarex.live.stBroadcastInfo;
import com.ralsarex.pages.home.HomeActivity;
import com.ralsarex.pages.showhost.ProfileActivity;
import com.ralsarex.token.Preferences;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tim.uikit.component.AudioPlayer;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.interfaces.IChatProvider;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import ya.s_2;

public class LiveActivity extends AppCompatActivity implements GroupChatManagerKit.GroupNotifyHandler,  SuperVodListLoader.OnVodInfoLoadListener, SuperPlayerView.OnSuperPlayerViewCallback {

	/**
	 * This is static, so it holds the most recently created instance.
	 */
	public static Activity m_cAct = null;
	public Context mContext;

	private View m_View = null;

	/**
	 * This is static, so the player reference outlives a single activity instance and is shared
	 * across them.
	 */
	private static SuperPlayerView mSuperPlayerView = null;

	private ParseForAPIResult m_cPrs = null;
	private InterfaceForSHPRE m_cSHPRE = null;

	private stBroadcastInfo m_cBroadcastInfo = null;
	private int m_nPlayType = 0;
	private DialogAlert m_cDlgAlert = null;
	private float m_fCurPlayTime = 0;
	private RelativeLayout layout_live_soon = null;
	private boolean live_soon_state = false;

	private Preferences preferences;
	private LinearLayoutCompat liveOptionLayout;

	private JSONObject attendanceEvent;
	private ImageView imageViewLeft;
	private ImageView imageViewRight;

	private ListView m_lvIM = null;
	private ImageView iv_animation_tr = null;
	private EditText m_etInputMsg = null;
	private CardView m_cvNotice = null;
	private TextView m_tvAlert = null;
	private IMAdapter m_IMAdapter = null;
	private ReceiveMassgeHandler m_cHandler = null;
	private List<MessageInfo> mDataSource = new ArrayList<>();
	private AlertDialog m_AlertDlg = null;
	private String m_strIMNickname = "";
	private String m_strIMUserID = "";
	private int mDataType = 0;
	private InputMethodManager m_cIMM = null;
	private long m_lCurTimeStamp = 0;
	private boolean isFullScreenMode = false;
	private boolean m_bIsHome = false;
	private boolean m_bIsPause = false;

	public void onClickPostAttendance(View view) {
		if (attendanceEvent == null) {
			// A user key counts as present only when it is non-null and non-empty. Without it, a
			// login prompt is shown instead of the API call.
			if (getUserKey() != null && getUserKey().length() != 0) {
				ToastUtil.show(this, "진행중인 출석체크 이벤트가 없습니다.", false);
			} else {
				showLoginModal();
			}
		} else if (getUserKey() != null && getUserKey().length() != 0) {
			apiService().create_users_attendance(getUserKey()).enqueue(new Callback<s_2>() {
				@Override
				public void onResponse(Call<s_2> call, Response<s_2> response) {
					try {
						int code = response.raw().code();
						// 409 means attendance was already recorded, and 200 or 201 means success.
						// Any other code shows nothing.
						if (code == 409) {
							ToastUtil.show(LiveActivity.this, "이미 출석체크되었습니다.", false);
						} else if (code == 200 || code == 201) {
							ToastUtil.show(LiveActivity.this, "출석체크되었습니다.", true);
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				@Override
				public void onFailure(Call<s_2> call, Throwable t) {
					Logger.d("CHA", t.getMessage());
				}
			});
		} else {
			// This path runs when an event exists but there is no user key, and it opens dialog
			// type 2.
			m_cDlgAlert = new DialogAlert(this, new DialogAlert.IDialogContactEventListener() {
				@Override
				public void ContactEvent_SetOK(DialogAlert dialog, String strData) {
					Log.e("LiveActivity", "m_ivReport ContactEvent_SetOK : strData : " + strData);
				}

				@Override
				public void ContactEvent_SetCancel(DialogAlert dialog) {
					Log.e("LiveActivity", "m_ivReport ContactEvent_SetCancel");
					if (m_cDlgAlert != null) {
						m_cDlgAlert.dismiss();
						m_cDlgAlert = null;
					}
				}

				@Override
				public void ContactEvent_SetRegNickNameOK(String userKey, String strNickName) {
				}

				@Override
				public void ContactEvent_SetReportChatOK(String userKey, String strNickName) {
					Log.e("LiveActivity", "m_ivReport ContactEvent_SetReportChatOK");
				}

				@Override
				public void ContactEvent_failedRefreshedToken() {
					// When token refresh fails, the open alert is closed before the login modal
					// appears.
					if (m_AlertDlg != null) {
						m_AlertDlg.dismiss();
						m_AlertDlg = null;
					}
					showLoginModal();
				}

				@Override
				public void ContactEvent_SetKickMember(String m_strMemberUserKey) {
				}
			}, 2);
			m_cDlgAlert.show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.e("LiveActivity", "onNewIntent : deeplink test onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live);
		// FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds, under the system
		// bars.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

		preferences = Preferences.getInstance();
		preferences.setInit(this);

		Log.e("LiveActivity", "onCreate");
		m_cAct = this;
		mContext = this;

		m_View = findViewById(R.id.vPlayer);
		
		if (m_cPrs == null)
			m_cPrs = new ParseForAPIResult();

		m_cSHPRE = new InterfaceForSHPRE(this);

		m_cIMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// This is in seconds so it matches the message timestamps it is compared with in
		// setDataProvider. For example, 1700000000123 ms gives 1700000000.
		m_lCurTimeStamp = System.currentTimeMillis() / 1000;
		m_cHandler = new ReceiveMassgeHandler();
		RalsarexApplication mSampleEntryApplication = RalsarexApplication.getInstance();
		mSampleEntryApplication.sendEventGoogleAnalytics("LIVE-라이브방송", "LiveActivity");

		InitResource();
		SetListener();
		SetLayout(isFullScreenMode);

		findViewById(R.id.iv_logo).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		Log.e("LiveActivity", "onDestroy : " + RalsarexApplication.getInstance().GetFloatState());
		Log.e("LiveActivity", "onDestroy : " + RalsarexApplication.getInstance().g_bIsHome);
		Log.e("LiveActivity", "onDestroy : " + RalsarexApplication.getInstance().g_bIsPopupOn);
		// IM logout and the member timer apply only to play type 0, matching IMLogin in onResume.
		CountUpdateStop();
		if (m_nPlayType == 0) {
			IMLogout();
			StopGroupMemberTimer();
		}

		// Float state is forced off without overlay permission, so the check below then always
		// resets the player.
		boolean bIsOverlays = Settings.canDrawOverlays(this);
		if (!bIsOverlays) {
			RalsarexApplication.getInstance().SetFloatState(false);
		}

		// The player survives destruction only when float state is on and overlays are allowed.
		if (mSuperPlayerView != null && (!RalsarexApplication.getInstance().GetFloatState() || !bIsOverlays)) {
			mSuperPlayerView.resetPlayer();
			finish();
		}
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		Log.e("LiveActivity", "onNewIntent : deeplink test onNewIntent");
		Log.e("LiveActivity", "onNewIntent : " + RalsarexApplication.getInstance().g_bIsRunFloat);
		super.onNewIntent(intent);

		// This is hidden before the extras are checked, so even an intent without extras clears
		// the live-soon layout.
		if(layout_live_soon != null){
			layout_live_soon.setVisibility(View.GONE);
		}

		setIntent(intent);
		Bundle bundle = intent.getExtras();
		// An intent without extras leaves the current broadcast playing.
		if (bundle == null) return;

		try {
			if (bundle.containsKey("BROADCAST_INFO"))
			{
				m_cvNotice.setVisibility(View.GONE);
				stBroadcastInfo cBroadcastInfo = new stBroadcastInfo();
				cBroadcastInfo = (stBroadcastInfo) bundle.getSerializable("BROADCAST_INFO");
				m_nPlayType = bundle.getInt("PLAY_TYPE", 0);
				m_fCurPlayTime = bundle.getFloat("CUR_TIME", 0);
				Log.e("LiveActivity", "onNewIntent : LiveSeq : " + cBroadcastInfo.GetLiveSeq() +
						" : " + m_cBroadcastInfo.GetLiveSeq() +
						" : PlayType : " + m_nPlayType);

				// Only a different LiveSeq resets the player and reloads. The same broadcast keeps
				// its playback and only updates play type and time.
				if (cBroadcastInfo.GetLiveSeq() != m_cBroadcastInfo.GetLiveSeq())
				{
					if(mSuperPlayerView != null)
					{
						mSuperPlayerView.resetPlayer();
					}
					m_cBroadcastInfo = cBroadcastInfo;
					String from = intent.getStringExtra("from");
					Log.e("LiveActivity", "onNewIntent : from : " + from);
					if(!TextUtils.isEmpty(from))
					{
						playExternalVideo();
					}
					// The layout is reapplied only outside the live-soon state.
					if(!live_soon_state) {
						SetLayout(isFullScreenMode);
					}

					InitBroadcast(m_cBroadcastInfo.GetLiveSeq(), false);
				}
			}
		}
		catch (NullPointerException e )
		{

		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.e("LiveActivity", "onConfigurationChanged");
	}

	@Override
	public void onStartFloatWindowPlay() {
		// The intent uses the application context, so FLAG_ACTIVITY_NEW_TASK is required to start
		// an activity from it.
		Intent intent = new Intent(RalsarexApplication.getInstance(), HomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		overridePendingTransition(0,0); // clear animation
	}

	@Override
	public void onStartFullScreenPlay() {

	}

	@Override
	public void onStopFullScreenPlay() {

	}

	@Override
	public void onSuccess(VideoModel model) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				int dataType = mDataType;
			}
		});
	}

	@Override
	public void onClickSmallReturnBtn() {
		showFloatWindow();
	}

	public void onClickShowOption(View arg0) {
		// The layout slides in from the right, starting width - 50 px away. For example, a width
		// of 300 starts at 250 and moves to 0 over 200 ms.
		int moveRdistance = liveOptionLayout.getWidth() - 50;
		ObjectAnimator animator = ObjectAnimator.ofFloat(liveOptionLayout, "translationX", moveRdistance, 0);
		animator.setDuration(200);
		animator.start();
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// The arrows swap only once the slide has finished.
				imageViewRight.setVisibility(View.GONE);
				imageViewLeft.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				
			}
		});
		
	}

	public void onClickProfile(View v)
	{
		// Playback is paused before leaving for the host profile.
		if(mSuperPlayerView != null) mSuperPlayerView.onPause();
		Intent i = new Intent(this,ProfileActivity.class);
		i.putExtra("showHostUserKey",m_cBroadcastInfo.GetHostUserKey());
		startActivity(i);
	}

	@Override
	public void onUserLeaveHint() {
		Log.e("LiveActivity", "Home Button Touch : " + m_bIsPause);
		// This records whether the screen had already been paused once, both locally and in the
		// application-wide flag.
		RalsarexApplication.getInstance().g_bIsHome = m_bIsHome = m_bIsPause;
		super.onUserLeaveHint();
	}

	@Override
	public void onPause() {
		try {
			super.onPause();
			Log.e("LiveActivity", "onPause : " + m_bIsHome);
			Log.e("LiveActivity", "onPause : " + m_bIsPause);
			Log.e("LiveActivity", "onPause : bIsPopupOn : " + RalsarexApplication.getInstance().g_bIsPopupOn);
			Log.e("LiveActivity", "onPause : FloatState : " + RalsarexApplication.getInstance().GetFloatState());
			AudioPlayer.getInstance().stopPlay();

			boolean bIsOverlays = false;
			if (Settings.canDrawOverlays(this)) bIsOverlays = true;
			Log.e("LiveActivity", "onPause : bIsOverlays : " + bIsOverlays);

			if (live_soon_state) {
				stopCountDown();
				if (iv_animation_tr != null) {
					stopAnimation();
				}
				mSuperPlayerView.onPause();
				// The player is paused when there is neither a float window nor a popup, or when
				// float is wanted but overlay permission is missing.
				if (m_bIsPause) {
					if (!RalsarexApplication.getInstance().GetFloatState() && !RalsarexApplication.getInstance().g_bIsPopupOn) {
						mSuperPlayerView.PlayerPause();
					} else if (RalsarexApplication.getInstance().GetFloatState() && !bIsOverlays) {
						mSuperPlayerView.PlayerPause();
					}
				}
			} else {
				mSuperPlayerView.onPause();
				if (m_bIsPause) {
					if (!RalsarexApplication.getInstance().GetFloatState() && !RalsarexApplication.getInstance().g_bIsPopupOn) {
						mSuperPlayerView.PlayerPause();
					} else if (RalsarexApplication.getInstance().GetFloatState() && !bIsOverlays) {
						mSuperPlayerView.PlayerPause();
					}
				}
			}

			// m_bIsPause is set only here and is never cleared, so the PlayerPause branches above
			// only run from the second onPause onward.
			m_bIsPause = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("LiveActivity", "onResume");
		PlayerViewListener();
		if(live_soon_state) {
			startCountDown();
			if (iv_animation_tr != null) {
				startAnimation();
			}
			if (mSuperPlayerView != null) {
				mSuperPlayerView.PlayerResume();
				mSuperPlayerView.onResume();
			}
		}
		else {
			SetLayout(isFullScreenMode);
			if (mSuperPlayerView != null) {
				mSuperPlayerView.PlayerResume();
				mSuperPlayerView.onResume();
			}
		}

		if (m_nPlayType == 0)
		{
			if(m_cBroadcastInfo != null) IMLogin();
		}
	}

	@Override
	public void onFail(int i) {}

	@Override
	public void onGroupMemberEnter(String m_strJoinedUserName, String m_strJoinedUserKey, int nGroupMemberSize) {
		Log.e("LiveActivity","onGroupMemberEnter : " + m_strJoinedUserKey + ", Size : " + nGroupMemberSize);
		if (m_strJoinedUserKey != null)
		{
			String strData = "";
			// When the size is above 1, the alert names the user plus the member count.
			if (nGroupMemberSize > 1) {
				strData = m_strJoinedUserName + "님 외 " + nGroupMemberSize + "명이 입장 하셨습니다.";
			} else {
				strData = m_strJoinedUserName + "님이 입장 하셨습니다.";
			}

			// Guest joins produce no alert, even though the text was already built.
			if(m_strJoinedUserKey.contains("Guest_")){
				return;
			}
			Log.e("LiveActivity","onGroupMemberEnter()"+strData);
			final String strMsg = strData;
			// View changes are posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					m_tvAlert.setText(strMsg);
					EnterRoom();
				}
			});

		}
	}

	@Override
	public void onGroupForceExit() {

	}

	@Override
	public void onGroupNameChanged(String s) {

	}

	public void proccessAfterNickNameCheck() {
		// The nickname counts as valid only if it is non-empty, is not the literal "null" in any
		// case, and does not contain "Guest_". Otherwise the type 4 dialog asks for one.
		if (m_strIMNickname.length() > 0 && m_strIMNickname.compareToIgnoreCase("null") != 0
				&& !m_strIMNickname.contains("Guest_")) {
			m_etInputMsg.setFocusable(true);
			m_etInputMsg.setFocusableInTouchMode(true);
			m_etInputMsg.requestFocus();
			ShowSoftKeyboard(true);
		} else {
			// An existing dialog is reused rather than rebuilt.
			if (m_cDlgAlert == null) {
				m_cDlgAlert = new DialogAlert(this, new DialogAlert.IDialogContactEventListener() {
					@Override
					public void ContactEvent_SetOK(DialogAlert dialog, String strData) {
						Log.e("LiveActivity", "ContactEvent_SetOKD : ");
					}

					@Override
					public void ContactEvent_SetCancel(DialogAlert dialog) {
						if (m_cDlgAlert != null) {
							m_cDlgAlert.dismiss();
							m_cDlgAlert = null;
						}
					}

					@Override
					public void ContactEvent_SetRegNickNameOK(String userKey, String strNickName) {
						Log.e("LiveActivity", "ContactEvent_SetRegNickNameOK : " + userKey + ", " + strNickName);
						m_cBroadcastInfo.SetNickName(strNickName);
						m_strIMUserID = userKey;
						// After registering a nickname, IM login is retried with the returned user
						// key.
						IMLogin();
					}

					@Override
					public void ContactEvent_SetReportChatOK(String userKey, String strNickName) {
						Log.e("LiveActivity", "ContactEvent_SetReportChatOK : ");
					}

					@Override
					public void ContactEvent_failedRefreshedToken() {
						if (m_AlertDlg != null) {
							m_AlertDlg.dismiss();
							m_AlertDlg = null;
						}
						showLoginModal();
					}

					@Override
					public void ContactEvent_SetKickMember(String m_strMemberUserKey) {
					}
				}, 4);
			}
			m_cDlgAlert.show();
		}
	}

	public void setDataProvider(IChatProvider IProvider) {
		Log.e("LiveActivity", "setDataProvider");
		if (IProvider == null) {
			mDataSource.clear();
		} else {
			mDataSource = IProvider.getDataSource();
			List<MessageInfo> msg = new ArrayList();
			Iterator iterator = mDataSource.iterator();

			// Drop system messages, status-3 messages and messages older than this screen
			while (iterator.hasNext()) {
				MessageInfo _MessageInfo = (MessageInfo) iterator.next();
				V2TIMMessage timMessage = _MessageInfo.getTimMessage();
				// A message is kept only if it is not from the system sender, its status is not 3,
				// and it is not older than this screen. For example, with m_lCurTimeStamp 1000, a
				// message stamped 999 is dropped and one stamped 1000 is kept.
				if (timMessage.getSender().compareToIgnoreCase("@TIM#SYSTEM") != 0 && _MessageInfo.getStatus() != 3) {
					if (m_lCurTimeStamp > timMessage.getTimestamp()) {
						msg.add(_MessageInfo);
					}
				} else {
					msg.add(_MessageInfo);
				}
			}

			// Removal happens after the loop, so the iterator never runs over a list that is being
			// changed.
			if (msg != null) mDataSource.removeAll(msg);
		}

		Log.e("LiveActivity", "setDataProvider mDataSource Size : " + mDataSource.size());
		if (mDataSource.size() > 0) {
			m_IMAdapter.notifyDataSetChanged();
			// Selecting index size, one past the last row, scrolls the list to the newest message.
			m_lvIM.setSelection(mDataSource.size());
		}
	}
}
