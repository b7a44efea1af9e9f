package com.ralsarex.pages.live;

import util.StringUtils;

import ag.b0_2;
import ag.b_2;
import ag.d;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.icu.text.DecimalFormat;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralsarex.R;
import com.ralsarex.common.ToastUtil;
import com.ralsarex.live.InterfaceForSHPRE;
import com.ralsarex.live.play.SuperPlayerView;
import com.ralsarex.live.player.superplayer.SuperVodListLoader;
import com.ralsarex.live.stBroadcastInfo;
import com.ralsarex.model.IMUserInfo;
import com.tencent.imsdk.v2.V2TIMGroupChangeInfo;
import com.tencent.imsdk.v2.V2TIMGroupListener;
import com.tencent.imsdk.v2.V2TIMGroupMemberInfo;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.qcloud.tim.tuikit.live.modules.liveroom.model.impl.base.TXUserInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import data.BroadcastDetailResult;

/**
 * Viewer screen for one broadcast. Chat, count, like and notice updates all reach the UI through
 * ReceiveMassgeHandler message codes, and mDataSource is the list that m_lvIM shows.
 */
public class LiveActivity
        extends AppCompatActivity
		implements GroupChatManagerKit.GroupNotifyHandler
		, SuperVodListLoader.OnVodInfoLoadListener
		, SuperPlayerView.OnSuperPlayerViewCallback
		{
    /**
     * This is static, so it refers to the last created instance. Like animations build their
     * LottieAnimationView with it as the context.
     */
    public static Activity m_cAct = null;
    private Boolean startBroadcastState = false;

    private final Handler m_cLikeHandler = new Handler();

    public Context mContext;
    public int m_nLikeCnt = 0;
    public int m_nViewCnt = 0;
    public String m_strNotice = "";
    public List<String> m_strNoticeList = new ArrayList<>();

    private ListView m_lvIM = null;
    private ImageView m_ivLike = null;

    //	시청자 카운트 
    private TextView m_tvViewCnt = null;
    //	좋아요 카운트 
    private TextView m_tvLikeCnt = null;
    //	공지사항 
    private TextView m_tvNotice = null;
    private CardView m_cvNotice = null;

    //	좋아요 애니메이션 
    private FrameLayout m_lyLikeAnim = null;

    //	IM 메시지 목록. 
    private IMAdapter				m_IMAdapter = null;
    private	ReceiveMassgeHandler	m_cHandler = null;
    private List<MessageInfo> mDataSource = new ArrayList<>();

    //	IM UserID
    private String					m_strIMUserID = "";

    private InterfaceForSHPRE		m_cSHPRE = null;
	private stBroadcastInfo			m_cBroadcastInfo = null;
    private int		m_nPlayType = 0;

    //	좋아요를 눌렀는지 여부.
	private boolean	m_bIsLike = false;
    private RelativeLayout layout_live_soon = null;
    private boolean live_soon_state = false;

    /**
	 * 메시지를 받아 처리하기 위한 Handler 객체.
	 */
	public class ReceiveMassgeHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.e("LiveActivity", "ReceiveMassgeHandler : handleMessage  : " + msg.what);
			switch (msg.what) {
				case 1000:
					List<MessageInfo> arayList = getChatManager().getRecvCurMsgList();
					Log.e("LiveActivity", "Recv List Count : " + arayList.size());
					m_IMAdapter.notifyDataSetChanged();
					m_lvIM.setSelection(mDataSource.size());
					break;
				case 11:
					UpdateCountInfo();
					break;
				//	좋아요 처리 
				case 101:
					m_ivLike.setImageDrawable(getResources().getDrawable(R.drawable.like_fill));
					// The local like flag and the like request run on a worker thread. The count
					// request below is sent at once, so the two requests are not ordered.
					new Thread(new Runnable() {
						@Override
						public void run() {
							// The like is stored locally at most once per activity instance,
							// guarded by m_bIsLike. A null or empty user key skips the store, but
							// the like request below is still sent on every tap.
							if (getUserKey() != null && getUserKey().length() > 0 && !m_bIsLike) {
								m_cSHPRE.SetWriteBroadcstInfoForBoolean(getUserKey()
										, String.valueOf(m_cBroadcastInfo.GetLiveSeq()),
										true);
								m_bIsLike = true;

							}
							HashMap<String, String> cParams = new HashMap<>();
							cParams.put("userKey", getUserKey());

							apiService().likeBroadcast(m_cBroadcastInfo.GetLiveSeq(), cParams).o(new d<BroadcastDetailResult>() {
								@Override
								public void onResponse(b_2<BroadcastDetailResult> call, b0_2<BroadcastDetailResult> response) {
								}

								@Override
								public void onFailure(b_2<BroadcastDetailResult> call, Throwable t) {
								}
							});
						}
					}).start();
					apiService().getBroadcastLikeCounts(m_cBroadcastInfo.GetLiveSeq()).o(new d<Void>() {

						@Override
						public void onResponse(b_2<Void> call, b0_2<Void> response) {
							// The like count is read from "X-Resource-Count". If it is absent,
							// m_nLikeCnt keeps its old value and no redraw is posted.
							// Integer.parseInt throws on a non-numeric value.
							if (response.a.f.e("X-Resource-Count") != null) {
								m_nLikeCnt = Integer.parseInt(response.a.f.e("X-Resource-Count"));
								m_cHandler.sendEmptyMessage(12);
							}
						}

						@Override
						public void onFailure(b_2<Void> call, Throwable t) {
						}
					});
					break;
				//	좋아요 갯수 표시 
				case 12:
					// A zero count is never drawn, so the view keeps its previous text. "###,###"
					// groups thousands, e.g. 1234567 becomes "1,234,567".
					if (m_nLikeCnt > 0) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								DecimalFormat df = new DecimalFormat("###,###");
								String strTxt = df.format(m_nLikeCnt);
								m_tvLikeCnt.setText(strTxt);
							}
						});
					}
					break;
				//	좋아요 애니메이션 표시
				case 100:
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							FrameLayout.LayoutParams params =
									new FrameLayout.LayoutParams(
											FrameLayout.LayoutParams.MATCH_PARENT,
											FrameLayout.LayoutParams.MATCH_PARENT
									);
							params.gravity = Gravity.BOTTOM | Gravity.RIGHT;

							// These are raw pixel values. The negative margins push the
							// 340-pixel-wide animation partly past the bottom-right edge of
							// m_lyLikeAnim.
							params.rightMargin = -20;

							params.bottomMargin = -170;

							params.width = 340;

							params.height = FrameLayout.LayoutParams.WRAP_CONTENT;

							final LottieAnimationView animationView = new LottieAnimationView(m_cAct);
							animationView.setScaleType(ImageView.ScaleType.FIT_CENTER);
							animationView.setLayoutParams(params);
							m_lyLikeAnim.addView(animationView);

							//랜덤하게 애니메이션 파일 출력(좋아요 6종 중 택1)
							int i = (int) (Math.random() * 6);
							String likeJson = "";
							if (i == 0) {
								likeJson = "car1.json";
								animationView.setAnimation(likeJson);
							} else if (i == 1) {
								likeJson = "car_02.json";
								animationView.setAnimation(likeJson);
							} else if (i == 2) {
								likeJson = "heart01.json";
								animationView.setAnimation(likeJson);
							} else if (i == 3) {
								likeJson = "car3.json";
								animationView.setAnimation(likeJson);
							} else if (i == 4) {
								likeJson = "car5.json";
								animationView.setAnimation(likeJson);
							} else if (i == 5) {
								likeJson = "car_05.json";
								animationView.setAnimation(likeJson);
							}
							animationView.f();
						}
					});
					break;
				//	금지어 관련 처리
				case 80001:
					ToastUtil.show(LiveActivity.this, "금지된 단어가 포함되어 있습니다.", false);
					break;
				case 10017:
					ToastUtil.show(LiveActivity.this, "채팅에 참여할 수 없습니다.\n관리자에게 문의해 주세요.", false);
					break;
				case 13:
					if (m_nViewCnt > 0) {
						DecimalFormat df = new DecimalFormat("###,###");
						String strTxt = df.format(m_nViewCnt);
						m_tvViewCnt.setText(strTxt);
					}
					break;
				case 14:
					// The notice banner is handled only for m_nPlayType 0. Other types leave
					// m_cvNotice unchanged.
					if (m_nPlayType == 0) {
						if (!m_strNotice.isEmpty()) {
							// The notice is a ';'-separated list. split drops trailing empty
							// entries ("a;" gives [a]) but keeps inner ones ("a;;b" gives [a, "",
							// b]). remove("null") drops only the first "null" entry: "a;null;b"
							// gives [a, b].
							String[] strNotice = m_strNotice.split(";");

							List<String> postList = new ArrayList<>();
							Collections.addAll(postList, strNotice);
							postList.remove("null");
							m_strNoticeList = postList;

							if (m_strNoticeList.size() > 0) {
								m_cvNotice.setVisibility(View.VISIBLE);
								m_tvNotice.setText((CharSequence) StringUtils.pick(m_strNoticeList, 1));
								// Horizontal scrolling plus the selected state lets a
								// marquee-ellipsized TextView scroll. The marquee only runs while
								// the view is selected.
								m_tvNotice.setHorizontallyScrolling(true);
								m_tvNotice.setSelected(true);
							} else
								m_cvNotice.setVisibility(View.GONE);
						} else
							m_cvNotice.setVisibility(View.GONE);
					}
					break;
			}
		}
	}   //	End ReceiveMassgeHandler

	/**
	 * Adapter over mDataSource. The row position doubles as the item id.
	 */
	public class IMAdapter extends BaseAdapter {

		private LayoutInflater m_Inflater;
		private Context m_Ctx;

		public IMAdapter(Context c) {
			super();
			m_Inflater = LayoutInflater.from(c);
			m_Ctx = c;
		}

		public int getCount() {
			return mDataSource.size();
		}

		public Object getItem(int position) {
			return mDataSource.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Rows are recycled, so badge visibility and text colours must be set on every bind.
			// Otherwise a row keeps the styling of the message it showed before.
			if (convertView == null) {
				convertView = m_Inflater.inflate(R.layout.lv_item_im, parent, false);
			}

			TextView tvNickName = (TextView) convertView.findViewById(R.id.tvNickName);
			ImageView ivManagerBadge = (ImageView) convertView.findViewById(R.id.ivManagerBadge);
			TextView tvChat = (TextView) convertView.findViewById(R.id.tvChat);

			MessageInfo messageInfo = mDataSource.get(position);

			if (messageInfo != null) {

				V2TIMMessage v2TIMMessage = messageInfo.getTimMessage();

				V2TIMTextElem elem = v2TIMMessage.getTextElem();
				// Control messages arrive as chat text. The end message closes the screen when its
				// row is bound, not when it is received.
				if (elem != null && elem.getText().contains("[INFO]방송이 종료됨")) {
					ToastUtil.show(LiveActivity.this, "방송이 종료되었습니다.", true);
					finish();
				} else {
					String strContent = elem.getText();

					m_strIMUserID.compareToIgnoreCase(v2TIMMessage.getSender());
					String strHexColor;
					// The host is recognised by a case-insensitive match of the sender against
					// GetHostUserKey. Host rows get the badge and #A6C9FF.
					if (m_cBroadcastInfo.GetHostUserKey().compareToIgnoreCase(v2TIMMessage.getSender()) == 0) {
						ivManagerBadge.setVisibility(View.VISIBLE);

						// getView runs again for the same row on every scroll or refresh.
						// startBroadcastState makes the start message act only once: it hides
						// layout_live_soon and calls InitBroadcast with true.
						if (!startBroadcastState && elem.getText().contains("[INFO]방송이 시작됨")) {
                            live_soon_state = false;
							startBroadcastState = true;
							ToastUtil.show(LiveActivity.this, "방송이 시작되었습니다.", true);
							layout_live_soon.setVisibility(View.GONE);
							InitBroadcast(m_cBroadcastInfo.GetLiveSeq(), true);
						}

						strHexColor = "#A6C9FF";
					} else {
						ivManagerBadge.setVisibility(View.GONE);

						strHexColor = "#ffffff";
					}
					// The "[질문]" tag counts only at index 0. It overrides the host colour, and
					// substring(4) strips the four-character tag.
					if (strContent.indexOf("[질문]") == 0) {
						strHexColor = "#FFF6A6";
						strContent = strContent.substring(4);
					}
					tvNickName.setTextColor(Color.parseColor(strHexColor));
					tvChat.setTextColor(Color.parseColor(strHexColor));


					String strNickName = v2TIMMessage.getNickName();
					IMUserInfo userInfo = findIMUser(v2TIMMessage.getSender());
					if (userInfo != null) {
						// An empty nickname gets a new Guest_0..Guest_99999 name on each bind, so
						// the same row can show different names across redraws.
						strNickName = (userInfo.nickName.length() == 0) ? "Guest_" + new Random().nextInt(100000) : userInfo.nickName;
					}

					// Only an exact match triggers this. After 2300 ms, result 9090 returns
					// liveSeq, viewCnt and reload=true to the caller.
					if (strContent.compareTo("[INFO]관리자에 의해 방송이 종료되었습니다.") == 0) {
						Toast.makeText(LiveActivity.this, "관리자에 의해 방송이 종료되었습니다.", Toast.LENGTH_LONG);
						ToastUtil.show(LiveActivity.this, "관리자에 의해 방송이 종료되었습니다.", true);
						Handler handler1 = new Handler();
						handler1.postDelayed(new Runnable() {
							@Override
							public void run() {
								Intent intent = new Intent();
								intent.putExtra("liveSeq", m_cBroadcastInfo.GetLiveSeq());
								intent.putExtra("viewCnt", m_nViewCnt);
								intent.putExtra("reload", true);
								setResult(9090, intent);
								finish();
							}
						}, 2300);
					} else {
						tvNickName.setText(SubStrByte(strNickName, 12));
						tvChat.setText(strContent);
					}
				}
			}

			return convertView;
		}
	}   //	End IMAdapter

	/**
	 * The background step only posts the animation to m_cLikeHandler. The view work runs on the
	 * thread whose looper that Handler was created with, which is the thread that constructed the
	 * activity.
	 */
	public class LikeAnimationTask extends AsyncTask<String, Long, Boolean> {

		private Context mContext = null;

		public LikeAnimationTask(Context context) {
			mContext = context;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		public Boolean doInBackground(String... params) {

			Runnable task = new Runnable() {
				@Override
				public void run() {

					FrameLayout.LayoutParams params =
							new FrameLayout.LayoutParams(
									FrameLayout.LayoutParams.MATCH_PARENT,
									FrameLayout.LayoutParams.MATCH_PARENT
							);
					params.gravity = Gravity.BOTTOM | Gravity.RIGHT;

					params.rightMargin = -20;

					params.bottomMargin = -170;

					params.width = 340;

					params.height = FrameLayout.LayoutParams.WRAP_CONTENT;

					final LottieAnimationView animationView = new LottieAnimationView(m_cAct);
					animationView.setScaleType(ImageView.ScaleType.FIT_CENTER);
					animationView.setLayoutParams(params);
					m_lyLikeAnim.addView(animationView);
					String likeJson;

					//랜덤하게 애니메이션 파일 출력(좋아요 6종 중 택1)
					int i = (int) (Math.random() * 6);
					if (i == 0) {
						likeJson = "car1.json";
						animationView.setAnimation(likeJson);
					} else if (i == 1) {
						likeJson = "car_02.json";
						animationView.setAnimation(likeJson);
					} else if (i == 2) {
						likeJson = "heart01.json";
						animationView.setAnimation(likeJson);
					} else if (i == 3) {
						likeJson = "car3.json";
						animationView.setAnimation(likeJson);
					} else if (i == 4) {
						likeJson = "car5.json";
						animationView.setAnimation(likeJson);
					} else if (i == 5) {
						likeJson = "car_05.json";
						animationView.setAnimation(likeJson);
					}
					animationView.f();
				}
			};
			m_cLikeHandler.post(task);

			return true;
		}

		@Override
		public void onPostExecute(Boolean result) {

		}
	} //	End LikeAnimationTask

	public class LiveRoomGroupListener extends V2TIMGroupListener {

        private LiveRoomGroupListener() {
        }

        @Override
        public void onMemberEnter(String groupID, List<V2TIMGroupMemberInfo> memberList) {
            Log.d("LiveActivity", "onMemberEnter3");
            for (V2TIMGroupMemberInfo memberInfo : memberList) {
                TXUserInfo userInfo = new TXUserInfo();
                userInfo.userName = memberInfo.getNickName();
                Log.e("LiveActivity", "onMemberEnter userName: " + userInfo.userName);
                userInfo.userId = memberInfo.getUserID();
                userInfo.avatarURL = memberInfo.getFaceUrl();
            }
        }

        @Override
        public void onMemberLeave(String groupID, V2TIMGroupMemberInfo member) {
        }

        @Override
        public void onGroupDismissed(String groupID, V2TIMGroupMemberInfo opUser) {
        }

        @Override
        public void onGroupInfoChanged(String groupID, List<V2TIMGroupChangeInfo> changeInfos) {
            super.onGroupInfoChanged(groupID, changeInfos);
        }

    } //	End LiveRoomGroupListener
}
