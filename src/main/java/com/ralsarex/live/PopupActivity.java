/*
 * Shows a web page in a bottom-anchored, transparent-backed popup window, taking the URL either
 * from a page-type code or straight from the intent, and loading it by GET or POST. The WebView
 * gets a JavaScript bridge whose callbacks write the layerState, reloadState and title fields that
 * back-press and page-finish handling read later. WVClient watches navigation: it closes the popup
 * when a home-like page starts, hands dial links and some intent schemes to other activities, and
 * after a login success fetches the user key with the stored bearer token. Activity results go
 * either to Google sign-in handling or to the chrome client's pending file-chooser callback.
 */
package com.ralsarex.live;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ClientCertRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralsarex.R;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.common.CommonActivity;
import com.ralsarex.common.Logger;
import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.common.Util;
import com.ralsarex.listener.ApiServiceInterface;
import com.ralsarex.pages.home.HomeActivity;
import com.ralsarex.pages.live.LiveActivity;
import com.ralsarex.token.Preferences;
import com.ralsarex.token.Token;
import com.ralsarex.webviewcommon.CustomWebChromeClient;
import com.ralsarex.webviewcommon.CustomWebviewUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.JsonObject;

import java.net.URISyntaxException;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PopupActivity extends CommonActivity
{
	public static final String TAG = "PopupActivity";

	/**
	 * Kept as a field so onActivityResult can reach its pending file callback, request codes and
	 * captured photo file.
	 */
	private CustomWebChromeClient customWebChromeClient;

	private WebView m_wvPopup = null;

	private TextView m_tvPopupTitle = null;
	private ImageView m_ivPopupClose = null;
	private LinearLayout llTitleBar = null;
	private String m_strTitle = "";

	/**
	 * Set from page script through the bridge. While true, back closes the page's comment layer
	 * instead of leaving the popup.
	 */
	private Boolean layerState = false;
	/**
	 * Lets the login page be reloaded at most once per false-to-true change. The page can also set
	 * it through the bridge.
	 */
	private Boolean reloadState = false;

	/**
	 * Compared against the POST load-method code. Any other value loads by GET.
	 */
	private int m_nMethodType = 1;
	private int m_nPageType = 0;
	private int m_nPrevAct = 0;

	private Boolean showTitlebar = false;

	/**
	 * Static reference to the most recently created popup, used as the dialog context in
	 * onReceivedSslError.
	 */
	static public Activity m_cAct = null;

	/**
	 * Must run after setContentView, since every lookup here reads the act_popup layout.
	 */
	private void InitResource()
	{
		m_wvPopup = findViewById(R.id.wvPopup);

		m_tvPopupTitle = findViewById(R.id.tvPopupTitle);
		m_ivPopupClose = findViewById(R.id.ivPopupClose);
		llTitleBar = findViewById(R.id.llTitleBar);

		m_tvPopupTitle.setText(m_strTitle);

		//타이틀바 없는 화면들
		if(m_strTitle == null)
		{
			llTitleBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Settings, cookies, the bridge and both clients are attached before the load call, so the
	 * first page already sees the js_web object and WVClient's navigation rules.
	 */
	private void SetPopupWebView(String strUrl, String strPostData) {
		CustomWebviewUtil.setWebSettings(m_wvPopup);
		CustomWebviewUtil.setWebviewSetting(this,m_wvPopup);

		CustomWebviewUtil.setCookieManager(m_wvPopup);

		// The bridge is exposed to page script as js_web. Its callbacks only update this
		// activity's fields or the title view.
		m_wvPopup.addJavascriptInterface(
				new CustomWebviewUtil.jsWeb(this,m_wvPopup,new CustomWebviewUtil.JavascriptCallback() {
					@Override
					public void setLayerState(Boolean isVisible) {
						layerState = isVisible;
					}

					@Override
					public void setReloadState(Boolean bState) {
						reloadState = bState;
					}

					@Override
					public void setTitleTextView(String strTitle) {
						m_tvPopupTitle.setText(strTitle);
					}

				}), "js_web");
		customWebChromeClient = new CustomWebChromeClient();
		customWebChromeClient.setSourceActivity(this);

		m_wvPopup.setWebChromeClient(customWebChromeClient);
		m_wvPopup.setWebViewClient(new WVClient());

		// POST needs non-null post data, because its bytes are taken directly with the platform
		// default charset.
		if (m_nMethodType == DefinedCode.USER_DEFINE_WV_LOAD_METHOD_POST)
			m_wvPopup.postUrl(strUrl, strPostData.getBytes());
		else
			m_wvPopup.loadUrl(strUrl);
	}

	/**
	 * Builds a new Retrofit client on every call, with Gson conversion and the base URL fixed to
	 * NetWorkConfig.DEV_HOME_URL.
	 */
	public ApiServiceInterface userService() {
		Retrofit.Builder builder = new Retrofit.Builder();
		builder.baseUrl(NetWorkConfig.DEV_HOME_URL);
		GsonConverterFactory converterFactory = GsonConverterFactory.create();
		builder.addConverterFactory(converterFactory);

		Retrofit retrofit = builder.build();
		return retrofit.create(ApiServiceInterface.class);
	}

	/**
	 * Asks the server for the user key using the stored access token as a bearer header, then
	 * stores the key and requests the FCM token. Nothing is sent when no token is stored.
	 */
	private void fetchUserKey()
	{
		String accessToken = preferences.getValue(Preferences.ACCESS_TOKEN,"");

		if(accessToken == null || accessToken.equals("")){
		}
		else
		{
			String token = "Bearer " + accessToken;
			Call<JsonObject> userKey = userService().user_key(token);
			userKey.enqueue(new Callback<JsonObject>() {
				@Override
				public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

					try {

						// A 401 triggers a token refresh, and only a successful refresh calls this
						// method again with the new token. Refresh failures end the attempt
						// silently.
						if(response.code() == 401)
						{

							RalsarexApplication.getInstance().RefreshToken(new RalsarexApplication.RefreshedTokenEventListener() {
								@Override
								public void failedRefreshToken() {

								}

								@Override
								public void onFailed(int error) {

								}

								@Override
								public void refreshedToken() {
									fetchUserKey();
								}
							});
						}
						else
						{
							// Any failure here, such as a missing body or malformed JSON, falls
							// into the catch, which logs the HTTP code to Firebase Analytics.
							JSONObject item = new JSONObject(response.body().toString());

							if (item.has("userKey")) {
								String key = item.getString("userKey");
								preferences.put(Preferences.USER_KEY, key);
								RalsarexApplication.getInstance().getFcmToken();

							}
						}

					} catch (Exception e) {
						e.printStackTrace();

						FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(PopupActivity.this);
						Bundle bundle = new Bundle();
						bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getLocalClassName());
						bundle.putString("response_code", String.valueOf(response.code()));
						firebaseAnalytics.logEvent("no_userkey_response + {URL}", bundle);
					}
				}

				@Override
				public void onFailure(Call<JsonObject> call, Throwable t) {

				}
			});
		}
	}


	/**
	 * Returns RESULT_OK with a result extra to the caller and clears the app-wide popup and
	 * token-check flags before finishing.
	 */
	public void OnPopupClose(View v)
	{
		Intent intent = new Intent();
		intent.putExtra("result", "Close Popup");
		setResult(RESULT_OK, intent);

		Token.getInstance().isCheck = false;
		RalsarexApplication.getInstance().g_bIsPopupOn = false;
		finish();
	}

	/**
	 * Removes every notification this app has posted, not only those related to the popup.
	 */
	public void notiClear(){
		NotificationManager notificationManager = (NotificationManager)getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Logger.e(TAG," onActivityResult RC_SIGN_IN :  " + resultCode);

		// Codes 9001 to 9003 are Google sign-in results, and the result is handed to
		// handleGoogleResult together with this popup's WebView.
		switch (requestCode) {
			case 9001:
			case 9002:
			case 9003:
				Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
				handleGoogleResult(task, requestCode,m_wvPopup);
				break;
			default:
				try {
					// The picker result is parsed by the platform helper. The camera result is the
					// chrome client's photoFile. Any other outcome, including cancel, sends null
					// so the page's file input is released.
					if (customWebChromeClient != null &&
							requestCode == customWebChromeClient.requestCodeForPicker &&
							resultCode == Activity.RESULT_OK) {

						customWebChromeClient.mFilePathCallback
								.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
						customWebChromeClient.mFilePathCallback = null;

					} else if (customWebChromeClient != null &&
							requestCode == customWebChromeClient.requestCodeForCapture &&
							resultCode == Activity.RESULT_OK) {

						customWebChromeClient.mFilePathCallback
								.onReceiveValue(new Uri[]{Uri.fromFile(customWebChromeClient.photoFile)});
						customWebChromeClient.mFilePathCallback = null;

					} else {
						customWebChromeClient.mFilePathCallback.onReceiveValue(null);
					}

				} catch (NullPointerException e) {
					if(customWebChromeClient.mFilePathCallback != null ) {
						customWebChromeClient.mFilePathCallback.onReceiveValue(null);
						customWebChromeClient.mFilePathCallback = null;
					}
				}
				break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {

		// Back has three levels: close the page's comment layer through script, else return the
		// floating live view to window mode, else close the popup.
		if(layerState){
			layerState = false;
			if(m_wvPopup != null)
				m_wvPopup.loadUrl("javascript:onCloseCommentLayer()");
		} else if(RalsarexApplication.getInstance().GetFloatState()) { // PIP 모드
			LiveActivity.showWindowMode();
		} else {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Must come before setContentView, because window features cannot be requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_PORTRAIT );
		setContentView(R.layout.act_popup);
		m_cAct = this;

		//Google Analytics Send
		RalsarexApplication.getInstance().sendEventGoogleAnalytics("LIVE-팝업", "PopupActivity");

		Bundle extras = getIntent().getExtras();
		m_nMethodType = extras.getInt("LOAD_METHOD");
		m_nPageType = extras.getInt("LOAD_PAGE");
		m_nPrevAct = extras.getInt("PREV_ACTIVITY");
		m_strTitle = extras.getString("TITLE_ACTIVITY");
		Log.e(TAG, "Title : " + m_strTitle);

		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();

		int height = 0;
		// The window height is a share of the screen height. On a 2000 px tall screen the listed
		// page types get (int)(2000 * 1.2) = 2400 px and all others get 1600 px.
		if(m_nPageType == DefinedCode.USER_DEFINE_WV_LOAD_PAGE_LOGIN ||
				m_nPageType == DefinedCode.USER_DEFINE_WV_LOAD_PAGE_PROVISION ||
				m_nPageType == DefinedCode.USER_DEFINE_WV_LOAD_PAGE_PRIVACY ||
				m_nPageType == DefinedCode.USER_DEFINE_WV_LOAD_PAGE_GUIDE ||
				m_nPageType == DefinedCode.USER_DEFINE_WV_LOAD_PAGE_SEARCH ||
				m_nPageType == DefinedCode.USER_DEFINE_WV_LOAD_PAGE_UNKNOWN)
		{
			height = (int) (dm.heightPixels * 1.2);
		}
		else
		{
			height = (int) (dm.heightPixels * 0.8); // activity 의 높이값은 동일하게 기기사이즈의 0.8배로 지정한다.
		}
		getWindow().getAttributes().height = height;
		// Bottom gravity plus a transparent background makes the shortened window look like a
		// sheet rising from the screen's bottom edge.
		getWindow().setGravity(Gravity.BOTTOM);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));



		notiClear();
		pushPutDevice(); //push

		InitResource();

		String strURL = "";
		// For the unknown page type the caller gives the full URL in CALL_URL. Every other type
		// builds it from a fixed site path, and an unlisted type yields an empty URL.
		if (m_nPageType == DefinedCode.USER_DEFINE_WV_LOAD_PAGE_UNKNOWN) {
			strURL = extras.getString("CALL_URL");
		}
		else {
			switch (m_nPageType) {
				case DefinedCode.USER_DEFINE_WV_LOAD_PAGE_LOGIN:
					strURL = NetWorkConfig.CARSITE_CID_URL + "/login?GA_type=Real";
					break;
				case DefinedCode.USER_DEFINE_WV_LOAD_PAGE_CAR_LIST:
					strURL = NetWorkConfig.CARSITE_URL + "/api/lcCarList";
					break;
				case DefinedCode.USER_DEFINE_WV_LOAD_PAGE_HOST_PRODUCT_LIST:
					strURL = NetWorkConfig.CARSITE_URL + "/api/lcHostCarList";
					break;
				case DefinedCode.USER_DEFINE_WV_LOAD_PAGE_PROVISION:
					strURL = NetWorkConfig.CARSITE_URL + "/user/mypage/useTermsApi";
					break;
				case DefinedCode.USER_DEFINE_WV_LOAD_PAGE_PRIVACY:
					strURL = NetWorkConfig.CARSITE_URL + "/user/mypage/piTreatTermsApi";
					break;
				case DefinedCode.USER_DEFINE_WV_LOAD_PAGE_GUIDE:
					strURL = NetWorkConfig.CARSITE_URL + "/serviceInfo";
					break;
				case DefinedCode.USER_DEFINE_WV_LOAD_PAGE_SEARCH:
					strURL = NetWorkConfig.CARSITE_URL + "/bu/search/rc01";
					break;
				default:
					strURL = "";
					break;
			}
		}

		String strPostData = extras.getString("POST_DATA");
		Log.e(TAG, "Param : " + strPostData);

		SetPopupWebView(strURL, strPostData);
	}

	@Override
	public void onDestroy()
	{
		// Clearing history and cache and removing child views before destroy releases the
		// WebView's resources. Nulling the field keeps later code from touching a destroyed view.
		if(m_wvPopup != null)
		{
			m_wvPopup.clearHistory();
			m_wvPopup.clearCache(true);
			m_wvPopup.destroyDrawingCache();
			m_wvPopup.removeAllViews();
			m_wvPopup.destroy();

			m_wvPopup = null;
		}

		super.onDestroy();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Runs on every resume, including the first one right after onCreate, so the page is
		// reloaded with freshly synced cookies each time the popup returns to the front.
		Util.syncCookies();
		m_wvPopup.reload();
	}

	@Override
	public void onStart() {
		super.onStart();
	}


	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Touches outside the window are reported as not handled. Every other touch that reaches
		// the activity is consumed.
		if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
			return false;


		return true;
	}

	public void pushPutDevice() {
		RalsarexApplication.getInstance().getFcmToken();
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation)
	{
		// the orientation is left unfixed on API 26
		if(Build.VERSION.SDK_INT != Build.VERSION_CODES.O)
		{
			super.setRequestedOrientation(requestedOrientation);
		}
	}

	public class WVClient extends WebViewClient
	{
		/**
		 * Private, so only the enclosing activity can create this client.
		 */
		private WVClient()
		{
		}

		@Override
		public void onLoadResource(WebView view, String url)
		{
		}

		@Override
		public void onPageFinished(WebView view, final String url)
		{

			Log.e("WEB", "onPageFinished:" + url);

			// The cache is cleared after every finished page, so each load fetches fresh content.
			view.clearCache(true);

			// On the first finished page whose URL contains the login marker, the login URL is
			// loaded again once. reloadState is set first, so that reload's own finish does not
			// repeat it.
			if(reloadState == false){
				if(url.contains("login?GA_type=Real")) {
					reloadState = true;
					view.loadUrl(NetWorkConfig.CARSITE_CID_URL + "/login?GA_type=Real");

				}
			}

			// After each page, site cookies and the token are synced for the site URL.
			Util.syncCookies(NetWorkConfig.CARSITE_URL);
			Token.getInstance().syncToken(NetWorkConfig.CARSITE_URL);

			super.onPageFinished(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap bmpFavicon)
		{
			Log.e("WEB", "onPageStarted : " + url);
			//개발계
			if( url.indexOf("dev.carsite.example/index2") > 0 ||
					url.indexOf("dev.carsite.example/?appLoginCheckID") > 0 ||
					url.indexOf("dev.carsite.example/?staticVersion") > 0 ||
					url.indexOf("dev.carsite.example/?GA_type") > 0 ||
					url.compareToIgnoreCase("https://dev.carsite.example/") == 0)
			{
				finish();
			}
			//상용계
			if( url.indexOf(NetWorkConfig.CARSITE_HOST + "/index2") > 0 ||
					url.indexOf(NetWorkConfig.CARSITE_HOST + "/?appLoginCheckID") > 0 ||
					url.indexOf(NetWorkConfig.CARSITE_HOST + "/?staticVersion") > 0 ||
					url.indexOf(NetWorkConfig.CARSITE_HOST + "/?GA_type") > 0 ||
					url.compareToIgnoreCase(NetWorkConfig.CARSITE_URL + "/") == 0)
			{
				finish();
			}
			//스테이지계
			if( url.indexOf("staging.carsite.example/index2") > 0 ||
					url.indexOf("staging.carsite.example/?appLoginCheckID") > 0 ||
					url.compareToIgnoreCase("http://staging.carsite.example/") == 0)
			{
				finish();
			}
			//테스트계
			if( url.indexOf("qa.carsite.example/index2") > 0 ||
					url.indexOf("qa.carsite.example/?appLoginCheckID") > 0 ||
					url.compareToIgnoreCase("http://qa.carsite.example/") == 0)
			{
				finish();
			}

			super.onPageStarted(view, url, bmpFavicon);
		}

		@Override
		public void onFormResubmission(WebView view, Message dontResend, Message resend)
		{
		}


		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
		{
			String url = request.getUrl().toString();
			Log.e("WEB","shouldOverrideUrlLoading : " +  url);

			Util.syncCookies(NetWorkConfig.CARSITE_URL);
			Token.getInstance().syncToken(NetWorkConfig.CARSITE_URL);

			// Site URLs must begin with the site scheme and contain the site host. A loginSuccess
			// marker clears the stored push-token marker and starts fetching the user key.
			if(url.indexOf(NetWorkConfig.CARSITE_SCHEME) == 0 && url.indexOf(NetWorkConfig.CARSITE_HOST) > 0)
			{
				if(url.indexOf("loginSuccess") > 0)
				{
					preferences.put("SENT_PUSHTOKEN_USER","");
					fetchUserKey();
				}

			}
			// 팝업으로 보여짐 : 카카오톡 친구 창 , 카카오톡 채팅방
			if( url.indexOf("pf.kakao.com/_example/friend") > 0 ||
				url.indexOf("pf.kakao.com/_example/chat") > 0)
			{
				return false;
			}

			if (url.startsWith("tel:")) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				startActivity(intent);
				return true;

			}
			else if(url.startsWith("intent:"))
			{
				String scheme = "";

				String[] parts = url.split(";");
				for(String part : parts)
				{
					if(part.startsWith("scheme="))
					{
						scheme = part.replace("scheme=","");
						break;
					}
				}

				if(scheme.compareToIgnoreCase("ralsarexLiveMain") == 0)
				{
					Intent i = new Intent(RalsarexApplication.getInstance(),HomeActivity.class);
					startActivity(i);
					return true;
				}
				else if(scheme.compareToIgnoreCase("ralsarexPlay") == 0) {

					try {
						Intent.parseUri(url, Intent.URI_INTENT_SCHEME);

					} catch (URISyntaxException e) {
						e.printStackTrace();
					}

					// The live screen gets liveSeq and type from the URL's query and its host as
					// Host.
					Uri uri = Uri.parse(url);

					Intent i = new Intent(RalsarexApplication.getInstance(),LiveActivity.class);
					i.putExtra("liveSeq",uri.getQueryParameter("liveSeq"));
					i.putExtra("type",uri.getQueryParameter("type"));
					i.putExtra("Host",uri.getHost());
					startActivity(i);
					return true;
				}
				else if(scheme.compareToIgnoreCase("kakaoplus") == 0)
				{
					try {

						Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
						// the page names no explicit target: only browsable activities receive it
						intent.addCategory(Intent.CATEGORY_BROWSABLE);
						intent.setComponent(null);
						intent.setSelector(null);
						Intent existPackage = getPackageManager().getLaunchIntentForPackage(intent.getPackage());

						if (existPackage != null) {
							startActivity(intent);
						} else {
							Intent marketIntent = new Intent(Intent.ACTION_VIEW);
							marketIntent.setData(Uri.parse("market://details?id="+intent.getPackage()));
							startActivity(marketIntent);
						}
						return true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			// Reached for every URL not handled above, and the base class lets the WebView load
			// it.
			return super.shouldOverrideUrlLoading(view, request);
		}

		@Override
		public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
		{
			// The alert is built on the static m_cAct, which is the last popup created, not
			// necessarily this client's activity.
			AlertDialog.Builder builder = new AlertDialog.Builder(m_cAct);
			builder.setMessage("SSL 인증서가 올바르지 않습니다. 계속 진행하시겠습니까?");
			builder.setPositiveButton("continue", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					handler.cancel();
				}
			});

			builder.setNegativeButton("cancel", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					handler.cancel();
				}
			});

			final AlertDialog dialog = builder.create();
			dialog.show();
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
		{
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse)
		{
		}


		@Override
		public void onScaleChanged(WebView view, float oldScale, float newScale)
		{
			super.onScaleChanged(view, oldScale, newScale);
		}

		@Override
		public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg)
		{
		}

		@Override
		public void onReceivedClientCertRequest(WebView view, ClientCertRequest request)
		{
		}
	}
}
