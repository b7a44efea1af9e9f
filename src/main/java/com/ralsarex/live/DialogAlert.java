/*
 * A modal dialog that shows one of six panels, picked by an integer type. Its OK, Cancel and check
 * buttons act according to that type, and the outcome goes back through
 * IDialogContactEventListener. The caller constructs it, may call the setters, then calls show,
 * which runs onCreate to inflate dlg_alert, find the views and attach the listeners. In type 4, a
 * nickname must pass a server duplicate check before OK can register it. Both calls send a bearer
 * token, and on a 401 they refresh the token and replay the same button click. Type 5 reads and
 * writes the stored resolution choice through InterfaceForSHPRE.
 */
package com.ralsarex.live;

import okhttp3.OkHttpClient;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.Callback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import retrofit2.converter.gson.GsonConverterFactory;

import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.R;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.listener.ApiServiceInterface;
import com.ralsarex.token.Preferences;

import java.util.HashMap;
import java.util.regex.Pattern;

import okhttp3.logging.HttpLoggingInterceptor;

public class DialogAlert extends Dialog
{
	private Context          m_cCtx				= null;
	private TextView         m_btnOK				= null;
	private TextView         m_btnCancel			= null;
	private Button         	 m_btnNickNameChk   = null;

	private RadioGroup  m_rgBroadcast		 	= null;
	private RadioGroup  m_rgResolusion  		= null;
	private RadioButton m_rbCase1				= null;
	private RadioButton m_rbCase2				= null;
	private RadioButton m_rbCase3				= null;
	private RadioButton m_rbCase4				= null;
	private RadioButton m_rbAuto				= null;
	private RadioButton m_rbr1080				= null;
	private RadioButton m_rbr720				= null;
	private RadioButton m_rbr480				= null;

	private LinearLayout m_lyType1				= null;
	private LinearLayout m_lyType2				= null;
	private LinearLayout m_lyType3				= null;
	private LinearLayout m_lyType4				= null;
	private LinearLayout m_lyType5				= null;
	private LinearLayout m_lyType6				= null;
	private TextView	 m_tvNickName			= null;
	private TextView	 m_tvChatMsg			= null;
	private TextView	 m_tvEtcCnt				= null;
	private TextView	 m_tvKickNickName		= null;
	private TextView	 m_tvInfo		        = null;

	private InputMethodManager	m_cIMM			= null;
	private ParseForAPIResult 	m_cPrs			= null;
	private InterfaceForSHPRE	m_cSHPRE		= null;
	private EditText			m_etNickName	= null;
	private EditText			m_etEtc			= null;
	/**
	 * Selects the panel and the button behaviour: 1 to 6 each have a branch, and any other value
	 * shows the layout as inflated.
	 */
	private int					m_nDlgType		= 0;
	/**
	 * Text for tv_info, set only by the four-argument constructor and shown only by SetKickMember
	 * in type 6.
	 */
	private String				info = null;
	/**
	 * True only after the server reported the current nickname text as free; every edit of that
	 * text resets it.
	 */
	private boolean				m_bIsNickNameChk 	= false;
	/**
	 * The nickname that passed the check, which is what registration sends, not the live text.
	 */
	private String				m_strNickName	= "";
	private String				m_strMember		= "";
	/**
	 * Called without null checks in every click path, so it must be non-null.
	 */
	private IDialogContactEventListener m_DialogContactEventListener = null;

	/**
	 * Each call builds a new OkHttpClient and Retrofit pair with body-level logging, so clients
	 * are not shared between requests.
	 */
	public ApiServiceInterface apiService() {

		HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
		interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
		OkHttpClient.Builder builder = new OkHttpClient.Builder();
		builder.interceptors().add(interceptor);

		final OkHttpClient client = builder.build();
		Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
		retrofitBuilder.client(client);
		retrofitBuilder.baseUrl(NetWorkConfig.LIVE_API_URL);
		retrofitBuilder.addConverterFactory(GsonConverterFactory.create());

		return retrofitBuilder.build().create(ApiServiceInterface.class);
	}

	/**
	 * Callbacks the host implements; the dialog closes itself after most OK paths but never on
	 * Cancel, which hands the dialog over so the host decides.
	 */
	public interface IDialogContactEventListener
	{
		public void ContactEvent_SetOK(DialogAlert popup, String strType);
		public void ContactEvent_SetReportChatOK(String nickname, String contents);
		public void ContactEvent_SetKickMember(String nickname);
		public void ContactEvent_SetCancel(DialogAlert popup);
		public void ContactEvent_SetRegNickNameOK(String userKey, String nickname);
		public void ContactEvent_failedRefreshedToken();
	}


	public DialogAlert(Context cCtx, IDialogContactEventListener listener, int type)
	{
		super(cCtx);

		Log.e("DialogAlert","DialogAlert Type : " + type);
		m_nDlgType 	= type;
		m_cCtx 		= cCtx;

		if(m_cPrs==null)
			m_cPrs = new ParseForAPIResult();

		// The cast requires an Activity context; any other Context fails here with
		// ClassCastException.
		m_cSHPRE		= new InterfaceForSHPRE((Activity) m_cCtx);
		m_cIMM 			= (InputMethodManager)m_cCtx.getSystemService(Context.INPUT_METHOD_SERVICE);
		m_DialogContactEventListener = listener;

		// Back key and outside touches cannot close the dialog, so only the buttons or the
		// listener end it.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public DialogAlert(Context cCtx, IDialogContactEventListener listener, int type, String info)
	{
		super(cCtx);

		Log.e("DialogAlert","DialogAlert Type : " + type);
		this.info = info;
		m_nDlgType 	= type;
		m_cCtx 		= cCtx;

		if(m_cPrs==null)
			m_cPrs = new ParseForAPIResult();

		m_cSHPRE		= new InterfaceForSHPRE((Activity) m_cCtx);
		m_cIMM 			= (InputMethodManager)m_cCtx.getSystemService(Context.INPUT_METHOD_SERVICE);
		m_DialogContactEventListener = listener;

		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	/**
	 * Must run after setContentView, since every findViewById targets the dlg_alert layout.
	 */
	private void InitResource()
	{
		m_lyType1 		= findViewById(R.id.lyType1);
		m_lyType2 		= findViewById(R.id.lyType2);
		m_lyType3 		= findViewById(R.id.lyType3);
		m_lyType4 		= findViewById(R.id.lyType4);
		m_lyType5 		= findViewById(R.id.lyType5);		//화질설정
		m_lyType6 		= findViewById(R.id.lyType6);

		m_rgBroadcast	= findViewById(R.id.rgBroadcast);
		m_rgResolusion	= findViewById(R.id.rgResolusion);
		m_rbCase1		= findViewById(R.id.rb_case1);
		m_rbCase2		= findViewById(R.id.rb_case2);
		m_rbCase3		= findViewById(R.id.rb_case3);
		m_rbCase4		= findViewById(R.id.rb_case4);
		m_rbAuto		= findViewById(R.id.rb_auto);
		m_rbr1080		= findViewById(R.id.rb_r1080);
		m_rbr720		= findViewById(R.id.rb_r720);
		m_rbr480		= findViewById(R.id.rb_r480);

		m_etEtc     	= findViewById(R.id.etEtc);
		m_tvNickName	= findViewById(R.id.tvNickName);
		m_tvChatMsg		= findViewById(R.id.tvChatMsg);
		m_tvEtcCnt		= findViewById(R.id.tvEtcCnt);

		m_tvKickNickName 	= findViewById(R.id.tvKickNickName);
		m_tvInfo 	= findViewById(R.id.tv_info);
		m_btnNickNameChk	= findViewById(R.id.btnNickNameChk);
		m_btnOK 		= findViewById(R.id.btnOK);
		m_btnCancel 	= findViewById(R.id.btnCancel);
		m_btnCancel.setBackgroundResource(R.drawable.round_btn_white);
		m_etNickName    = findViewById(R.id.etNickName);
		// The character filter runs before the 16-character cap, so a rejected chunk never counts
		// toward the length.
		m_etNickName.setFilters(new InputFilter[]{specialCharacterFilter, new InputFilter.LengthFilter(16)}); // 특수문자 필터 적용

		// Preselects the saved resolution; a value matching no case leaves the group unchecked.
		// Type 5 saves the checked child's index, so this only round-trips if the constants equal
		// those indices.
		int resolution = m_cSHPRE.GetReadInfoForInt(InterfaceForSHPRE.SHPRE_NAME_ID_USERINFO, InterfaceForSHPRE.SHPRE_TYPE_USERINFO_ID_RESOLUTION);
		Log.e("DLG","Load Resolution Setting : " + resolution);
		switch(resolution){
			case InterfaceForSHPRE.SHPRE_TYPE_RESOLUTION_AUTO:
				m_rgResolusion.check(R.id.rb_auto);
				break;
			case InterfaceForSHPRE.SHPRE_TYPE_RESOLUTION_1080P:
				m_rgResolusion.check(R.id.rb_r1080);
				break;
			case InterfaceForSHPRE.SHPRE_TYPE_RESOLUTION_720P:
				m_rgResolusion.check(R.id.rb_r720);
				break;
			case InterfaceForSHPRE.SHPRE_TYPE_RESOLUTION_480P:
				m_rgResolusion.check(R.id.rb_r480);
				break;
			default:
				break;
		}

		// Shows exactly one of the six panels, hiding the rest.
		switch(m_nDlgType)
		{
			case 1:
				m_lyType1.setVisibility(View.VISIBLE);
				m_lyType2.setVisibility(View.GONE);
				m_lyType3.setVisibility(View.GONE);
				m_lyType4.setVisibility(View.GONE);
				m_lyType5.setVisibility(View.GONE);
				m_lyType6.setVisibility(View.GONE);
				break;
			case 2:
				m_lyType1.setVisibility(View.GONE);
				m_lyType2.setVisibility(View.VISIBLE);
				m_lyType3.setVisibility(View.GONE);
				m_lyType4.setVisibility(View.GONE);
				m_lyType5.setVisibility(View.GONE);
				m_lyType6.setVisibility(View.GONE);
				break;
			case 3:
				m_lyType1.setVisibility(View.GONE);
				m_lyType2.setVisibility(View.GONE);
				m_lyType3.setVisibility(View.VISIBLE);
				m_lyType4.setVisibility(View.GONE);
				m_lyType5.setVisibility(View.GONE);
				m_lyType6.setVisibility(View.GONE);
				break;
			case 4:
				m_lyType1.setVisibility(View.GONE);
				m_lyType2.setVisibility(View.GONE);
				m_lyType3.setVisibility(View.GONE);
				m_lyType4.setVisibility(View.VISIBLE);
				m_lyType5.setVisibility(View.GONE);
				m_lyType6.setVisibility(View.GONE);
				break;
			case 5:
				m_lyType1.setVisibility(View.GONE);
				m_lyType2.setVisibility(View.GONE);
				m_lyType3.setVisibility(View.GONE);
				m_lyType4.setVisibility(View.GONE);
				m_lyType5.setVisibility(View.VISIBLE);
				m_lyType6.setVisibility(View.GONE);
				break;
			case 6:
				m_lyType1.setVisibility(View.GONE);
				m_lyType2.setVisibility(View.GONE);
				m_lyType3.setVisibility(View.GONE);
				m_lyType4.setVisibility(View.GONE);
				m_lyType5.setVisibility(View.GONE);
				m_lyType6.setVisibility(View.VISIBLE);
				break;
			default:
				break;

		}
	}

	private void SetListener()
	{
		m_etEtc.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
			    // Reads the field rather than s, which holds the same text; typing seven
			    // characters shows "7/100".
			    String etc = m_etEtc.getText().toString();
			    int length = etc.length();
			    m_tvEtcCnt.setText(length+"/100");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		m_etNickName.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count)
			{
				// Any change, including one made by setText, re-enables the check and clears the
				// verified flag, so OK demands a new check after every edit.
				m_btnNickNameChk.setEnabled(true);
				m_btnNickNameChk.setBackground(ContextCompat.getDrawable(m_cCtx, R.drawable.rectangle_94_blue));
				m_bIsNickNameChk = false;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		m_btnNickNameChk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Type 4 runs the duplicate check; type 3 submits a chat report from the shown
				// nickname; other types treat this button as a second OK.
				if(m_nDlgType == 4) {
					Log.e("DLG", "중복확인");
					// Without a stored user key no request is made and the host is told the token
					// refresh failed.
					if(Preferences.getInstance().getValue(Preferences.USER_KEY, "")!=null &&
							Preferences.getInstance().getValue(Preferences.USER_KEY, "").length()>0 ) {
						final String strNickName = m_etNickName.getText().toString();
						// Enforces the 3 to 16 length limit inclusive before any network call;
						// "ab" stops here with a toast.
						if(strNickName.length()<3 || strNickName.length()>16)
						{
							Toast.makeText(m_cCtx, "3~16글자의 한글, 영문, 숫자를 사용할 수 있습니다.(혼용가능)", Toast.LENGTH_SHORT).show();
							return;
						}
							apiService().checkExistNickName("Bearer "+Preferences.getInstance().getValue(Preferences.ACCESS_TOKEN, ""), strNickName)
									.enqueue(new Callback<Void>() {
										@Override
										public void onResponse(retrofit2.Call<Void> call, Response<Void> response) {
											// On 401 the token is refreshed and the same click is
											// replayed, which rereads the edit text and the new
											// token.
											if (response.code() == 401) {
												RalsarexApplication.getInstance().RefreshToken(new RalsarexApplication.RefreshedTokenEventListener() {
													@Override
													public void onFailed(int code) {
													}

													@Override
													public void failedRefreshToken() {
														// The dialog closes before the host hears of the
														// failed refresh.
														dismiss();
														m_DialogContactEventListener.ContactEvent_failedRefreshedToken();
													}

													@Override
													public void refreshedToken() {
														m_btnNickNameChk.performClick();
													}
												});
												return;
											}
											// The result comes only from this header: a count of 1
											// means taken, any other number means free. With no
											// header nothing changes, and a non-numeric value
											// makes parseInt throw.
											if (response.headers().get("X-Resource-Count") != null) {
												if (Integer.parseInt(response.headers().get("X-Resource-Count")) == 1) {
													Log.e("DLG", "중복된 대화명입니다.");
													Toast.makeText(m_cCtx, "이미 사용중인 대화명입니다.", Toast.LENGTH_SHORT).show();
													m_etNickName.setFocusable(true);
													m_bIsNickNameChk = false;
												} else {
													Log.e("DLG", "사용 가능한 대화명입니다.");
													Toast.makeText(m_cCtx, "사용 가능한 대화명입니다.", Toast.LENGTH_SHORT).show();
													m_bIsNickNameChk = true;
													// Stores the text as it is when the response
													// arrives, which is the value registration will
													// send.
													m_strNickName = m_etNickName.getText().toString();
													// Disabled until the next edit, which re-enables it
													// through the text watcher.
													m_btnNickNameChk.setEnabled(false);
													m_btnNickNameChk.setBackground(ContextCompat.getDrawable(m_cCtx, R.drawable.rectangle_94_gray));
												}
											}
										}

										// Network failures are silent and leave the flag false, so
										// OK keeps refusing.
										@Override
										public void onFailure(retrofit2.Call<Void> call, Throwable t) {
										}
									});

						}else
						m_DialogContactEventListener.ContactEvent_failedRefreshedToken();
					}
				else if( m_nDlgType == 3)
				{
					m_DialogContactEventListener.ContactEvent_SetReportChatOK(m_tvNickName.getText().toString(), m_tvChatMsg.getText().toString());
				}
				else
				{
					m_DialogContactEventListener.ContactEvent_SetOK(DialogAlert.this, "");
				}
			}
		});

		m_btnOK.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Cleared only on the unverified type 4 path, which also returns early, so every
				// other path reaches dismiss.
				boolean bCloseDlg = true;
				
				
				if( m_nDlgType == 1)
				{
					// An empty or all-space note ends up as the empty string.
					String etc = m_etEtc.getText().toString().trim();
					if(etc==null || etc=="" || etc.length()<=0)
						etc = "";
					// Sends the 1-based position of the checked reason, so the third radio gives
					// "3". With none checked, the id is -1, the lookup gives null and the index
					// -1, so "0" is sent.
					int btnid = m_rgBroadcast.getCheckedRadioButtonId();
					View radioButton = m_rgBroadcast.findViewById(btnid);
					int idx = m_rgBroadcast.indexOfChild(radioButton);
					m_DialogContactEventListener.ContactEvent_SetReportChatOK(String.valueOf(idx+1), etc);
				}

				else if(m_nDlgType==2)
				{
					// Opens the login page in PopupActivity; the dialog still closes afterwards.
					Intent intent = new Intent(m_cCtx, PopupActivity.class);
					intent.putExtra("LOAD_METHOD",DefinedCode.USER_DEFINE_WV_LOAD_METHOD_GET);
					intent.putExtra("LOAD_PAGE",DefinedCode.USER_DEFINE_WV_LOAD_PAGE_LOGIN);
					intent.putExtra("PREV_ACTIVITY",DefinedCode.USER_DEFINE_DIALOG_ALERT);
					intent.putExtra("TITLE_ACTIVITY","로그인");
					m_cCtx.startActivity(intent);
				}
				else if(m_nDlgType==3)
				{
					// Reports the member stored by SetKickMember, not the nickname on screen.
					m_DialogContactEventListener.ContactEvent_SetReportChatOK(m_strMember, m_tvChatMsg.getText().toString());
				}
				else if(m_nDlgType==4)
				{
					if(!m_bIsNickNameChk)
					{
						Toast.makeText(m_cCtx, "중복 확인을 해주세요.", Toast.LENGTH_SHORT).show();
						bCloseDlg = false;
						return;
					}
					// An empty user key skips registration, yet the dialog still closes below
					// without a message.
					final String strUserKey = Preferences.getInstance().getValue(Preferences.USER_KEY, "");
					Log.e("DLG", "btnOK : VolleyApplication : UserKey : " + strUserKey);
					HashMap<String, String> param = new HashMap<String, String>();
					param.put("nickname", m_strNickName);
					if(strUserKey != null && strUserKey.length()>0) {
						// enqueue returns at once and dismiss follows, so these callbacks run
						// after the dialog has closed.
						apiService().registerNickName("Bearer "+Preferences.getInstance().getValue(Preferences.ACCESS_TOKEN, ""), strUserKey, param)
								.enqueue(new Callback<Void>() {
									@Override
									public void onResponse(retrofit2.Call<Void> call, Response<Void> response) {
										int code = response.code();
										if (code == 401) {
											RalsarexApplication.getInstance().RefreshToken(new RalsarexApplication.RefreshedTokenEventListener() {
												@Override
												public void onFailed(int code) {
												}

												@Override
												public void failedRefreshToken() {
													dismiss();
													m_DialogContactEventListener.ContactEvent_failedRefreshedToken();
												}

												@Override
												public void refreshedToken() {
													// Replays OK on the closed dialog; the verified flag
													// and stored nickname are unchanged, so the same
													// nickname is sent again with the new token.
													m_btnOK.performClick();
												}
											});
											return;
										}
										// Only 200 counts as success; any other status, and
										// onFailure, show the failure toast.
										if(code == 200)	// OK
										{
											Toast.makeText(m_cCtx, m_strNickName + "님 환영합니다.", Toast.LENGTH_SHORT).show();
											m_DialogContactEventListener.ContactEvent_SetRegNickNameOK(strUserKey, m_strNickName);
										}
										else
											Toast.makeText(m_cCtx, "대화명 등록에 실패 하였습니다.", Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onFailure(retrofit2.Call<Void> call, Throwable t) {
										Toast.makeText(m_cCtx, "대화명 등록에 실패 하였습니다.", Toast.LENGTH_SHORT).show();
									}
								});
					}
				}
				else if(m_nDlgType==5)
				{
					// Saves the 0-based index of the checked option but reports it 1-based to the
					// host. For the second option that is 1 stored and "2" reported.
					int btnid = m_rgResolusion.getCheckedRadioButtonId();
					View radioButton = m_rgResolusion.findViewById(btnid);
					int idx = m_rgResolusion.indexOfChild(radioButton);
					m_cSHPRE.SetWriteInfoForInt(InterfaceForSHPRE.SHPRE_NAME_ID_USERINFO, InterfaceForSHPRE.SHPRE_TYPE_USERINFO_ID_RESOLUTION, idx);
					m_DialogContactEventListener.ContactEvent_SetOK(DialogAlert.this, String.valueOf(idx+1));
				}
				else if(m_nDlgType==6)
				{
					m_DialogContactEventListener.ContactEvent_SetKickMember(m_tvKickNickName.getText().toString());
				}
				else
				{
					m_DialogContactEventListener.ContactEvent_SetOK(DialogAlert.this, "");
				}
				
				
				if(bCloseDlg)
					dismiss();
			}
		});
		
		// Cancel only notifies; the host must dismiss using the passed dialog.
		m_btnCancel.setBackgroundResource(R.drawable.round_btn_white);
		m_btnCancel.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				m_DialogContactEventListener.ContactEvent_SetCancel(DialogAlert.this);
			}
		});
	}

	/**
	 * Reuses the manager from the constructor, fetching it again only if it is null.
	 */
	private void ShowSoftKeyboard(boolean bUse)
	{
		if(m_cIMM==null)
			m_cIMM = (InputMethodManager)m_cCtx.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Both branches toggle the keyboard, so the result depends on its current state.
		if(bUse)
			m_cIMM.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
		else
			m_cIMM.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
	}
	
	/**
	 * Takes effect only in type 3 and only after onCreate has found the views; earlier calls just
	 * log.
	 */
	public void SetReportDataForChat(String strNick, String strChat)
	{
		Log.e("DialogAlert","NickName : "+strNick +" Msg : "+ strChat);

		if(m_nDlgType==3)
		{
			if(m_tvNickName!=null)
				m_tvNickName.setText(strNick);

			if(m_tvChatMsg!=null)
				m_tvChatMsg.setText(strChat);			
		}
	}

	public void SetKickMember(String strNick)
	{
		Log.e("DialogAlert","NickName : "+strNick);
		// The member a type 3 report names (the chat sender's user key).
		m_strMember = strNick;

		// The views are set only for type 6. The info text comes from the constructor, and before onCreate
		// nothing is set.
		if(m_nDlgType == 6)
		{
			if(m_tvKickNickName!=null)
				m_tvKickNickName.setText(strNick);
			if(m_tvInfo != null){
				m_tvInfo.setText(info);
			}
		}
	}
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	// Must come before setContentView, or the window rejects the feature request.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	// A transparent window lets the layout's own background shape show instead of the default
    	// frame.
    	getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.dlg_alert);
	    
	    // Views are found first because SetListener attaches to those fields.
	    InitResource();
	    SetListener();	
    }

    @Override
    public void show()
    {
        super.show();
    }
    
	/**
	 * Accepts an insertion only if the whole inserted text matches the allowed set. Otherwise it
	 * shows a toast and returns "", which drops the entire chunk; null keeps the input as typed.
	 */
	private InputFilter specialCharacterFilter = new InputFilter()
	{
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			// The loop index is unused, so each pass retests the same source. Deletions have start
			// equal to end, skip the loop and are always allowed.
			for (int i = start; i < end; i++) {
		        String value = "^[a-zA-Z0-9ㄱ-ㅎ가-힣ㅏ-ㅣ"+
								"\\u318D"+	//(아래 아)
								"\\u119E"+	//(아) 2글자로 붙이는 것들
								"\\u11A2"+	//(아 애) 2글자로 붙이는 것들
								"\\u2022"+	//(거저리 아)
								"\\u2025"+	//(거저리 아 아)
								"a"+
								"\\u00B7"+	//(거저리 아 이)
								"\\uFE55"+	//(아래 아 작은 꼬리7)
		        				"]+$";
		        // The same pattern is compiled again for every inserted character.
		        Pattern ps = Pattern.compile(value);
		        if (!ps.matcher(source).matches()) {
		            Toast.makeText(m_cCtx, "대화명은 한글, 영문, 숫자만 가능합니다.", Toast.LENGTH_SHORT).show();
		            return "";
		        }
	        }
			return null;
		}
	};
}
