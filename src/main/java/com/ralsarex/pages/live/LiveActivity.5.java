package com.ralsarex.pages.live;

import ag.b0_2;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralsarex.R;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.common.ToastUtil;
import com.ralsarex.live.DialogAlert;
import com.ralsarex.live.PopupActivity;
import com.ralsarex.live.play.SuperPlayerView;
import com.ralsarex.live.player.superplayer.SuperVodListLoader;
import com.ralsarex.live.stBroadcastInfo;
import com.ralsarex.token.Preferences;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.chat.base.AbsChatLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;

public class LiveActivity extends AppCompatActivity implements GroupChatManagerKit.GroupNotifyHandler,
																SuperVodListLoader.OnVodInfoLoadListener,
																SuperPlayerView.OnSuperPlayerViewCallback
{
	public static Activity 					m_cAct = null;
	private static SuperPlayerView 			mSuperPlayerView = null;
	private JSONArray 						banners;
	private final Handler					m_cStarHandler = new Handler();

	private AbsChatLayout 					mAbsChatLayout = null;

	public List<String> 					m_strNoticeList = new ArrayList<String>();
	public boolean							m_bIsShow = false;

	private LinearLayout    				m_llIM = null;
	private ListView 						m_lvIM = null;
	private ImageView 						m_ivShare = null;
	private ImageView 						m_ivReport = null;
	private ImageView 						m_ivSetting = null;
	private ImageView 						m_ivProductThumb = null;
	private ImageView 						m_ivLike = null;
	private EditText 						m_etInputMsg = null;
	private LottieAnimationView				m_cLottieStar = null;
	private CardView 						m_cvNotice = null;
	private Button 							m_btnMsgMode = null;
	private FrameLayout 					fl_slider_container = null;
	private ImageView 						m_ivMove = null;

	private IMAdapter 						m_IMAdapter = null;
	private ReceiveMassgeHandler 			m_cHandler = null;
	private List<MessageInfo> 				mDataSource = new ArrayList<>();
	private AlertDialog 					m_AlertDlg = null;
	private InputMethodManager 				m_cIMM = null;
	private stBroadcastInfo					m_cBroadcastInfo = null;
	private int								m_nPlayType = 0;
	private DialogAlert						m_cDlgAlert = null;
	private long							mLastClickTime = 0L;
	private boolean							m_bIsPause = false;
	private Timer 							m_cStarTimer = null;
	private Timer 							m_cNotifyTimer = null;
	
	private Timer 							m_cEnterMemberTimer = null;
	private boolean							isBlack = false;
	private boolean							live_soon_state = false; // 라방 시작전 상태


	private void SetListener()
	{
		//
		// 채팅으로 스크롤 이동하기 버튼 Click 이벤트
    	//
    	m_ivMove.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				m_lvIM.post(new Runnable() {
					@Override
					public void run() {
						Log.e("LiveActivity", "아래로 이동 클릭");
						// Posting lets a pending layout finish before the jump to the last row.
						// With an empty adapter the position is -1.
						m_lvIM.setSelection(m_IMAdapter.getCount()-1);
						m_ivMove.setVisibility(View.GONE);
					}
				});

			}
		});

        //
        // 공유하기 버튼 Click 이벤트 등록
        //
    	m_ivShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Share and PIP use the same mLastClickTime, so a click on either one blocks both
				// buttons for 5000 ms. For example, sharing at 10 s keeps PIP from starting until
				// 15 s.
				if ((SystemClock.elapsedRealtime() - mLastClickTime) < 5000){
					Log.e("LiveActivity", "Duplication Run!!");
					return;
				}
				mLastClickTime = SystemClock.elapsedRealtime();
				String strUrl = "https://app.example/api/lcPlayer?liveSeq="+m_cBroadcastInfo.GetLiveSeq();
		    	SharedUrl(strUrl);
			}
		});
    	
        //
        // PIP 기능 실행 버튼 Click 이벤트 등록
        //
    	m_ivSetting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {


				// Before the broadcast starts, PIP is refused here without touching
				// mLastClickTime, so this tap does not start the 5 s lockout.
				if(live_soon_state){
					ToastUtil.show(LiveActivity.this, "방송이 시작되면 PIP 모드를 사용할 수 있습니다.",true);
					return;
				}else{
					if ((SystemClock.elapsedRealtime() - mLastClickTime) < 5000){
						Log.e("LiveActivity", "Duplication Run!!");
						return;
					}
					mLastClickTime = SystemClock.elapsedRealtime();
					Log.e("LiveActivity", "ITCCtrlWnd_Swipe : Swipe PlayMode : "+ mSuperPlayerView.GetCurrentPlayMode());
					Log.e("LiveActivity", "ITCCtrlWnd_Swipe : Swipe GetFloatState : "+ RalsarexApplication.getInstance().GetFloatState());

					// The application must hold the float state and the player view before
					// requestPlayMode is called, so keep these two calls ahead of it.
					RalsarexApplication.getInstance().SetFloatState(true);
					RalsarexApplication.getInstance().SetPlayerView(mSuperPlayerView);

					mSuperPlayerView.requestPlayMode(3);

					Intent cIntent = new Intent();
					cIntent.putExtra("BROADCAST_INFO", m_cBroadcastInfo);
					mSuperPlayerView.SetBroadcastInfo(cIntent, m_nPlayType);
				}

			}
		});

        //
        // 신고하기 버튼 Click 이벤트 등록
        //
    	m_ivReport.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				//
				// 이미 신고하기 모달이 열려 있다면 해당 모달을 닫는다.
				//
				if(m_cDlgAlert != null) {
					m_cDlgAlert.dismiss();
					m_cDlgAlert = null;
				}

				// A null or empty user key counts as logged out.
				if(getUserKey() == null || getUserKey().length() <= 0) { // 사용자가 로그인을 하지 않았다면..
					showLoginModal();
				}
				else {
					if(live_soon_state){
						ToastUtil.show(LiveActivity.this, "방송 대기 중에는 신고를 할 수 없습니다.",false);
						return;
					}else{
						//
						// 신고하기 모달창 생성 후 화면에 출력
						//
						if(m_cDlgAlert == null) {
							m_cDlgAlert = new DialogAlert(LiveActivity.this, new DialogAlert.IDialogContactEventListener() {

								@Override
								public void ContactEvent_SetCancel(DialogAlert Dlg) {
									Log.e("LiveActivity", "ContactEvent_SetCancel : " + m_cDlgAlert);
									if (m_cDlgAlert != null) {
										m_cDlgAlert.dismiss();
										m_cDlgAlert = null;
									}
									m_bIsShow = false;
								}

								@Override
								public void ContactEvent_SetOK(DialogAlert Dlg, String strMgs) {

								}

								@Override
								public void ContactEvent_SetRegNickNameOK(String strNickName, String prevNickName) {

								}

								@Override
								public void ContactEvent_SetKickMember(String strMember) {

								}

								//
								// 신고하기 기능 수행.
								//
								@Override
								public void ContactEvent_SetReportChatOK(String strTargetUserID, String strMsg) {
									Log.e("LiveActivity", "Send Message : Chat : " + strTargetUserID + ", Msg : " + strMsg);

									String strReportDetailType = "";

									// strTargetUserID is read as a category code here: "1" to "4"
									// map to a report detail type, and any other value sends an
									// empty reportDetailType.
									if (strTargetUserID.equals("1")) {
										strReportDetailType = "PROFANITY_HATE";
									} else if (strTargetUserID.equals("2")) {
										strReportDetailType = "SELL_FAKE_CAR";
									} else if (strTargetUserID.equals("3")) {
										strReportDetailType = "INVASION_PRIVACY";
									} else if (strTargetUserID.equals("4")) {
										strReportDetailType = "ETC";
									} else {
										strReportDetailType = "";
									}

									HashMap<String, String> reportData = new HashMap<>();
									reportData.put("reportType", "BROADCAST_REPORT");
									reportData.put("reportDetailType", strReportDetailType);
									reportData.put("targetHostKey", m_cBroadcastInfo.GetHostUserKey());
									reportData.put("content", strMsg);

									//
									// 사용자 자신의 신고인 경우 Pass
									//
									if (getUserKey().compareToIgnoreCase(strTargetUserID) != 0) {

										// When no token is stored, the header becomes just "Bearer
										// ".
										apiService().reportBroadcast("Bearer " + Preferences.getInstance().getValue(Preferences.ACCESS_TOKEN, ""),
												m_cBroadcastInfo.GetLiveSeq(), reportData).o(new ag.d<Void>() {

											@Override
											public void onResponse(ag.b_2<Void> call, b0_2<Void> response) {
												// 201 closes the dialog. 401 refreshes the token and
												// retries. Any other code shows the code in a toast
												// and closes the dialog.
												switch(response.a.d) {
													case 201:
														//
														// 신고하기 요청 성공 시 처리부분
														//
														ToastUtil.show(LiveActivity.this, "신고가 접수되었습니다.", true);
														// The dialog may already have been closed by cancel
														// while the request was in flight, so check before
														// dismissing.
														if (m_cDlgAlert == null) {
															return;
														}
														m_cDlgAlert.dismiss();
														m_cDlgAlert = null;
														break;
													case 401:
														//
														// 신고하기 요청 실패 (사용자의 토큰이 만료된 경우 토큰을 갱신하고
														// 신고하기 요청을 재수행)
														//
														RalsarexApplication.getInstance().RefreshToken(new RalsarexApplication.RefreshedTokenEventListener() {


															@Override
															public void refreshedToken() {
																// The retry rebuilds the request from the same
																// arguments. If the retry also returns 401, it
																// starts another refresh.
																ContactEvent_SetReportChatOK(strTargetUserID, strMsg);
															}

															@Override
															public void failedRefreshToken() {
																if (m_cDlgAlert != null) {
																	m_cDlgAlert.dismiss();
																	m_cDlgAlert = null;
																}
																showLoginModal();
															}

															@Override
															public void onFailed(int nErrorCode) {
																//
																// API 요청 실패시 처리부분
																//
																ToastUtil.show(LiveActivity.this, "신고를 실패했습니다.", true);
															}

														});
														break;
													default:
														ToastUtil.show(LiveActivity.this, "신고를 실패했습니다. (" + response.a.d + ")", true);
														if (m_cDlgAlert == null) {
															return;
														}
														m_cDlgAlert.dismiss();
														m_cDlgAlert = null;
														break;
												}
											}

											@Override
											public void onFailure(ag.b_2<Void> call, Throwable t) {
												//
												// 신고하기 API 호출 실패 시 처리 부분
												//
												if (m_cDlgAlert != null) {
													m_cDlgAlert.dismiss();
													m_cDlgAlert = null;
												}
											}
										});
									}

								}

								@Override
								public void ContactEvent_failedRefreshedToken() {

									if (m_AlertDlg != null) {
										m_AlertDlg.dismiss();
										m_AlertDlg = null;
									}

									showLoginModal();
								}
							}, 1);
						}
						else {
							Log.e("LiveActivity", "m_ivReport DlgAlert is Null" + m_cDlgAlert);
						}

						// Any open dialog was dismissed and cleared at the top of this click, so a
						// fresh DialogAlert is built on every click.
						m_cDlgAlert.show();
						m_cDlgAlert.SetReportDataForChat("", "");
					}
				}
			}
		});
        
        //
        // 대표 이미지 Click 이벤트 등록
        //
		m_ivProductThumb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The popup flag is set before PopupActivity starts, and its result comes back
				// with request code 1.
				RalsarexApplication.getInstance().g_bIsPopupOn = true;
				Intent cIntent = new Intent(LiveActivity.this, PopupActivity.class);
				cIntent.putExtra("LOAD_METHOD", 2);
				cIntent.putExtra("LOAD_PAGE", 2);
				cIntent.putExtra("POST_DATA", "initType=LIVE&liveSeq="+m_cBroadcastInfo.GetLiveSeq());
				cIntent.putExtra("INIT_TYPE", "LIVE");
				cIntent.putExtra("TITLE_ACTIVITY", "방송 판매상품");
				cIntent.putExtra("SHOW_TITLEBAR", true);
				startActivityForResult(cIntent, 1);
			}
		});
		
        //
        // 좋아요 버튼 Click 이벤트 등록
        //
    	m_ivLike.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// 100 and 101 are sent from separate threads, so the handler may receive them in
				// either order.
				new Thread() {
					@Override
					public void run() {
						m_cHandler.sendEmptyMessage(100);
					}
				}.start();

				new Thread() {
					@Override
					public void run() {
						m_cHandler.sendEmptyMessage(101);
					}
				}.start();
			}
		});
    	
        //
        // 채팅 메세지 등록 버튼 Click 이벤트 등록
        //
        m_etInputMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView OldTextView, int nActionID, KeyEvent cKeyEvent) {

                int id = OldTextView.getId();
                Log.e("LiveActivity", "EditAction : ActionID : " + nActionID + ", KeyEvent : " + cKeyEvent);

                if(id == R.id.etInputMsg) {
					if (isBlack) {
						Toast.makeText(m_cAct, "대화에 참여할 수 없습니다. 관리자에게 문의해 주세요.", Toast.LENGTH_SHORT).show();
						return false;
					}
					// IME actions arrive with a null KeyEvent, so the Enter check needs the null
					// guard.
					if((nActionID == EditorInfo.IME_ACTION_DONE || (cKeyEvent != null && cKeyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER))) {
						// Guests return without clearing the field, so their text stays in place.
						if(getUserKey().compareToIgnoreCase("guest") == 0) {
							return false;
						}

						if(mAbsChatLayout == null) {
							Log.e("LiveActivity", "AbsChatLayout is Null.");
						}
						else {
							String strInput = m_etInputMsg.getText().toString().trim();
							// Blank input is not sent, but the field is still cleared and the mode
							// reset below.
							if(strInput.length() > 0) {
								// In question mode the text gets a prefix: "hi" is sent as "[질문]
								// hi". After sending, the mode always goes back to "채팅".
								if (m_btnMsgMode.getText().toString().compareTo("질문") == 0) {
									strInput = "[질문] " + strInput;
								}
								mAbsChatLayout.sendMessage(MessageInfoUtil.buildTextMessage(strInput), false);
							}
						}

						m_etInputMsg.setText("");
						m_btnMsgMode.setText("채팅");
						m_IMAdapter.notifyDataSetChanged();
						m_lvIM.setSelection(mDataSource.size());
					}
				}
                // Returning false leaves the event unconsumed, so the editor's default action
                // still runs.
                return false;
            }
        });

        //
        // 채팅 메세지 등록 버튼 Focus Change 이벤트 등록
        //
        m_etInputMsg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
					m_cvNotice.setVisibility(View.GONE);
					fl_slider_container.setVisibility(View.GONE);
					NickNameAndLoginChk();
                }
				else {

					// Notice and banner views come back only when m_nPlayType is 0. The notice
					// needs at least one entry, and the banner needs a non-null, non-empty array.
					if(m_nPlayType == 0) {
						if (m_strNoticeList.size() > 0) {
							m_cvNotice.setVisibility(View.VISIBLE);
						}

						if (banners == null || banners.length() == 0) {
							fl_slider_container.setVisibility(View.GONE);
						} else {
							fl_slider_container.setVisibility(View.VISIBLE);
						}
					}
                }
            }
        });

        //
        // Linear Layout을 클릭하였을 때 부모의 실행 메소드를 실행
        //
        m_llIM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				Log.e("LiveActivity", "m_llIM onClick");
                ((View)v.getParent()).performClick();
            }
        });

        //
        // EditText를 클릭하였을 때 처리부분
        //
        m_etInputMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("LiveActivity", "EditText onClick");
                NickNameAndLoginChk();
            }
        });
    }

	private void StopNotifyTimer() {
		// Cancelling and then nulling makes repeated calls no-ops.
		if(m_cNotifyTimer != null) {
			m_cNotifyTimer.cancel();
			m_cNotifyTimer = null;
		}
	}

	private void StopGroupMemberTimer() {
		if(m_cEnterMemberTimer != null) {
			m_cEnterMemberTimer.cancel();
			m_cEnterMemberTimer = null;
		}
	}

	//
	// 공유하기 버튼을 클릭하였을 때 처리 부분
	// (외부 어플리케이션 호출)
	//
	private void SharedUrl(String strUrl) {

		// startActivity returns at once, so both flags are reset while the chooser is still on
		// screen.
		m_bIsPause = false;

		Intent cIntent = new Intent(Intent.ACTION_SEND);
		cIntent.setType("text/plain");
		cIntent.putExtra(Intent.EXTRA_TEXT, strUrl);

		startActivity(Intent.createChooser(cIntent, "공유하기"));

		RalsarexApplication.getInstance().g_bIsPopupOn = false;
	}

	// 소프트키 내리거나 올리기
	private void ShowSoftKeyboard(boolean bIsOn) {
		// The InputMethodManager is fetched once and reused.
		if(m_cIMM == null) {
			m_cIMM = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if(bIsOn) {
			m_cIMM.showSoftInput(m_etInputMsg, 0);
		}
		else {
			m_cIMM.hideSoftInputFromWindow(m_etInputMsg.getWindowToken(), 0);
		}
	}

	//
	// 좋아요 애니메이션에 필요한 Lottie 파일 업데이트를 위해 Timer를 등록 및 실행 (모든 파일 중 Random 으로 파일을 선택)
	//
	private void SetStarAnimUpdate(int nTime) {

		Log.e("LiveActivity", "Star Animation Time : " + nTime);

		
		TimerTask cTimerTask  = new TimerTask() {
			@Override
			public void run() {
				final Runnable r = new Runnable() {
					public void run() {

						// The random value is an integer from 0 to 5, and each value picks one
						// file. Adding a file means raising the 6 and adding a branch.
						int nVal = (int) (Math.random() * 6);

						if (nVal == 0) {
							m_cLottieStar.setAnimation("car1.json");
						} else if (nVal == 1) {
							m_cLottieStar.setAnimation("car_02.json");
						} else if (nVal == 2) {
							m_cLottieStar.setAnimation("heart01.json");
						} else if (nVal == 3) {
							m_cLottieStar.setAnimation("car3.json");
						} else if (nVal == 4) {
							m_cLottieStar.setAnimation("car5.json");
						} else if (nVal == 5) {
							m_cLottieStar.setAnimation("car_05.json");
						}

						m_cLottieStar.f();
						m_cLottieStar.setSpeed(1.0f);
					}
				};
				// TimerTask runs on the timer's own thread, so the Lottie view is updated through
				// m_cStarHandler, which is bound to the looper of the thread that created the
				// activity.
				m_cStarHandler.post(r);
			}
		};

		m_cStarTimer = new Timer();
		// Delay and period are both nTime seconds. For nTime = 3, the first change comes at 3000
		// ms and then every 3000 ms. nTime must be above 0, or Timer.schedule throws.
		m_cStarTimer.schedule(cTimerTask, nTime*1000, nTime*1000);
	}

}
