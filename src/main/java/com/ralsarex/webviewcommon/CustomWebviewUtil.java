/*
 * Configures WebViews for the app's pages and gives page JavaScript a set of native actions. The
 * static helpers set cookies, WebSettings, downloads and scroll bars on a WebView. jsWeb is the
 * object added to a page as a JavaScript interface. Its @JavascriptInterface methods run on the
 * WebView's bridge thread. They start activities or intents, write Preferences, or pass state to
 * the JavascriptCallback of the hosting screen. Any work that touches the WebView is posted to
 * webHandler first. Results go back to the page by loading javascript: URLs that call page
 * functions such as jsSetAppVersion or jsCashDeleteEnd.
 */
package com.ralsarex.webviewcommon;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralsarex.R;
import com.ralsarex.activity.MainActivity;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.activity.WindowActivity;
import com.ralsarex.common.Logger;
import com.ralsarex.common.Util;
import com.ralsarex.live.PopupCreateActivity;
import com.ralsarex.token.Preferences;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.io.File;

public class CustomWebviewUtil {
	/**
	 * CookieManager is one process-wide instance, so accepting cookies applies to every WebView.
	 * Only the third-party setting is per WebView. flush writes the current cookies to persistent
	 * storage.
	 */
	public static void setCookieManager(WebView webView){
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		CookieManager.setAcceptFileSchemeCookies(true);
		cookieManager.setAcceptThirdPartyCookies(webView, true);
		cookieManager.flush();
	}

	/**
	 * 웹뷰 기본 세팅
	 * @param webView WebView
	 */
	public static void setWebSettings(WebView webView) {

		// These settings apply to loads made on this WebView after the call, so call it before the
		// first loadUrl.
		WebSettings webSettings = webView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setJavaScriptEnabled(true);
		// This replaces the default user agent entirely. The reported browser version therefore
		// stays fixed whatever WebView build is installed.
		webSettings.setUserAgentString("Mozilla/5.0 (Linux; Android 8.0; Pixel 2 Build/OPD3.170816.012) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/93.0.4577.82 Mobile Safari/537.36 "+" RALSAREX/1.0.0"+ " AppVersion/1.2.44");
		//웹뷰에서 이미지를 가져올 수 있도록
		webSettings.setLoadsImagesAutomatically(true);
		//localstorage에 쿠키를 사용할 수 있도록 사용.
		webSettings.setDomStorageEnabled(true);
		// With multiple windows supported, window.open is passed to the WebChromeClient's
		// onCreateWindow. A new window appears only if that client creates one.
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 안드로이드에서 제공되는 줌 컨트롤 사용 여부
		webSettings.setBuiltInZoomControls(true);
		// Pinch zoom needs both built-in zoom controls and zoom support.
		webSettings.setSupportZoom(true);
		// 안드로이드에서 제공되는 확대 축소 버튼을 숨김
		webSettings.setDisplayZoomControls(false);

		//	웹뷰 캐시 사용 여부, 기본값은 LOAD_DEFAULT 로
		//LOAD_CACHE_ELSE_NETWORK - 기본 캐시를 사용하도록
		//LOAD_DEFAULT - 기본 모드
		//LOAD_NO_CACHE - 캐시를 사용하지 않음
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		//하나의 window 에서 여러 개의 새로운 창들을 열 수 있는지와 관계됨.

		webSettings.setSupportMultipleWindows(true);

		webSettings.setTextZoom(100);

		webSettings.setMixedContentMode( WebSettings.MIXED_CONTENT_ALWAYS_ALLOW );

		//웹뷰가 로컬 콘텐츠를 로드할 수 있게 해줍니다.
		webSettings.setAllowFileAccess(true);

		//WebView에서 Content Provider 를 열 것인지의 여부를 설정. 즉, content 스키마를 접근할 수 있게 할 것인가를 설정함. 기본값 - true
		webSettings.setAllowContentAccess(false);

		// File-scheme pages can still load, because file access is on. Their scripts cannot read
		// other file URLs or other origins.
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setAllowFileAccessFromFileURLs(false);

		// Lets media start playing without a tap on the page.
		webSettings.setMediaPlaybackRequiresUserGesture(false);

		//form이나 autocomplete sign-in 데이터를 웹뷰에 저장
		webSettings.setSaveFormData(true);
	}

	/**
	 * A download is handed to whichever app handles ACTION_VIEW for the URL. If no app handles it,
	 * startActivity throws ActivityNotFoundException.
	 */
	public static void setWebviewSetting(Activity activity, WebView webView){
		//웹 레이어 타입 HW 타입
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

		webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(url));
			activity.startActivity(intent);
		});

		//스크롤바
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
	}

	/**
	 * This bridge object is registered on a WebView. The page calls its annotated methods, and the
	 * plain public ones serve native callers. It must be constructed on a thread with a Looper,
	 * normally the UI thread, because webHandler binds to the thread that creates it.
	 */
	public static class jsWeb {
		public Activity activity;
		public WebView webview;
		public Preferences preferences;
		public JavascriptCallback javascriptCallback;

		/**
		 * Runnables posted here run on the constructing thread's looper. That is how bridge calls
		 * reach the WebView and setLayerState off the bridge thread.
		 */
		private Handler webHandler = new Handler();

		public jsWeb(Activity activity, WebView webview, JavascriptCallback javascriptCallback) {
			this.activity = activity;
			this.webview = webview;
			this.javascriptCallback = javascriptCallback;

			// The Preferences singleton is initialised with this activity before any bridge method
			// writes to it.
			preferences = Preferences.getInstance();
			preferences.setInit(activity);
		}

		@JavascriptInterface
		public void func_popup(String link, String title) {
			SetNewPopup(link, title);
		}

		@JavascriptInterface
		public void func_popup_title(String title) {
			// Called directly and not posted, so setTitleTextView runs on the bridge thread.
			javascriptCallback.setTitleTextView(title);
		}

		@JavascriptInterface
		public void func_popup_url(String message) {
			onPopupUrl(message);
		}

		@JavascriptInterface
		public void func_popup_close() {
			// Closes whichever activity hosts this bridge.
			activity.finish();
		}

		@JavascriptInterface
		public void func_layer_state(boolean state) {
			webHandler.post(new Runnable() {
				@Override
				public void run() {
					javascriptCallback.setLayerState(state);
				}
			});
		}

		@JavascriptInterface
		public void func_reload_state(boolean state) {
			// Like the title call, this goes straight to the callback on the bridge thread.
			javascriptCallback.setReloadState(state);
		}

		@JavascriptInterface
		public void func_keyboard_up(String id) {
			webHandler.post(new Runnable() {
				@Override
				public void run() {
					// the id goes in as a quoted string; "%" is escaped since a javascript: URL is percent-decoded before it runs
					String js = "javascript:document.getElementById(" + JSONObject.quote(id).replace("%", "%25") + ").focus();";
					if(webview != null) webview.loadUrl(js);
				}
			});
		}

		@JavascriptInterface
		public void func_share(String url) {
			// Opens the system chooser with no title. The URL is sent as plain text.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, url);
			activity.startActivity(Intent.createChooser(intent, null));
		}

		@JavascriptInterface
		public void func_push_setting(String agreement) {
			pushSetting(agreement, true);
		}

		/**
		 * Only "Y" counts as agreement, in any case. For example "y" becomes "Y" and gives true,
		 * while null, "", "N" or "yes" give false.
		 */
		public void pushSetting(String agreement, boolean cmd) {
			boolean is_agreement = false;
			if(agreement != null && !agreement.equals("") && agreement.toUpperCase().equals("Y")) {
				is_agreement = true;
			}
			pushAgreement(is_agreement);
		}

		public void pushAgreement(boolean is_agreement) {
			// the choice goes to the push server with this device's token (RalsarexApplication.sendToken)
			preferences.put(Preferences.PUSH_AGREEMENT, is_agreement ? "Y" : "N");
			RalsarexApplication.getInstance().sendFcmToken();
		}

		@JavascriptInterface
		public void func_put_device(String memberSeq, final String agreement) {
			pushSetting(agreement, false);
			pushPutDevice();
		}

		public void pushPutDevice() {
			RalsarexApplication.getInstance().getFcmToken();
		}

		@JavascriptInterface
		public void func_logout() {
			Log.e("JS", "func_logout");
			// Logout writes empty strings to the four token keys rather than removing them. Google
			// sign-out is separate, through func_google_unconnect.
			preferences.put(Preferences.USER_KEY, "");
			preferences.put(Preferences.REFRESH_TOKEN, "");
			preferences.put(Preferences.ACCESS_TOKEN, "");
			preferences.put(Preferences.EXPIRES_IN, "");
		}

		@JavascriptInterface
		public void func_images_open(String title, String images) {
			images_open(title, images);
		}

		@JavascriptInterface
		public void func_link_open(String type, String link, String title) {
			link_open(type, link, title);
		}

		@JavascriptInterface
		public void func_create_window(String link) {
			// "outNoHeader" is the window type used here, while onPopupUrl uses "out".
			Intent intent = new Intent(activity, WindowActivity.class);
			intent.putExtra("title", "");
			intent.putExtra("type", "outNoHeader");
			intent.putExtra("url", link);
			activity.startActivity(intent);
		}

		@JavascriptInterface
		public void openBrowser(String url) {
			Uri uriUrl = Uri.parse(url);
			Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
			activity.startActivity(launchBrowser);
		}

		@JavascriptInterface
		public void func_get_appversion() {
			// Package lookup and loadUrl run on the handler thread. If the lookup throws, the
			// exception is swallowed and the page's jsSetAppVersion is never called.
			webHandler.post(new Runnable() {
				@Override
				public void run() {
					try{
						PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity
								.getPackageName(), 0);
						String versionName = packageInfo.versionName;

						String js = "javascript:jsSetAppVersion('" + versionName + "')";
						if(webview != null) webview.loadUrl(js);
					}catch(Exception e){
					}
				}
			});
		}

		//// FUNCTIONS

		//팝업 페이지
		public void SetNewPopup(String link, String title){
			// The intent is started from the application context, which has no task of its own.
			// Without FLAG_ACTIVITY_NEW_TASK, startActivity would throw.
			Intent intent = new Intent(RalsarexApplication.getInstance(), PopupCreateActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			intent.putExtra("CALL_URL", link);
			intent.putExtra("TITLE_ACTIVITY", title);

			RalsarexApplication.getInstance().startActivity(intent);
		}

		//팝업
		public void onPopupUrl(String message) {
			Intent intent = new Intent(activity, WindowActivity.class);
			intent.putExtra("title", "");
			intent.putExtra("type", "out");
			intent.putExtra("url", message);
			activity.startActivity(intent);
		}

		//이미지 열기
		private void images_open(String title, String images) {
			// Images go under the "link" extra with type "link", the same pairing link_open uses
			// when type is "link".
			Intent intent = new Intent(activity, WindowActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("type", "link");
			intent.putExtra("link", images);
			activity.startActivity(intent);
		}

		//링크 열기
		private void link_open(String type, String link, String title) {
			// Links containing that forms path open in an external app. All others open in
			// WindowActivity. link and type must be non-null, since contains and equals are called
			// on them.
			if(link.contains("docs.google.com/forms")) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(link));
				activity.startActivity(intent);
			}else{
				Intent intent = new Intent(activity, WindowActivity.class);
				intent.putExtra("title", title);
				intent.putExtra("type", type);
				// The extra key follows the type. Type "link" stores the address under "link",
				// while type "out" stores it under "url".
				intent.putExtra(type.equals("link") ? "link" : "url", link);
				activity.startActivity(intent);
			}
		}

		/**
		 * flag is the request code, returned with the sign-in result to the activity's
		 * onActivityResult. RalsarexApplication.mGoogleSignInClient must already exist, because it
		 * is not null-checked here.
		 */
		public void onClickGoogleConnect(int flag) {
			Intent signInIntent = RalsarexApplication.mGoogleSignInClient.getSignInIntent();
			activity.startActivityForResult(signInIntent, flag);
		}

		public void onClickGoogleUnconnect(boolean call_flg) {

			GoogleSignInClient signInClient = RalsarexApplication.mGoogleSignInClient;
			if(signInClient != null) {
				// The listener is tied to the activity and is dropped when the activity stops.
				// onComplete fires whether sign-out succeeded or failed, so the page gets 'Y' in
				// both cases.
				signInClient.signOut().addOnCompleteListener(activity, new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
						if(call_flg && webview != null) webview.loadUrl("javascript:jsGooleAppClearAndroid('Y')");
					}
				});
			} else {
				// With no client there is nothing to sign out, and the page gets 'N' at once.
				// call_flg false skips telling the page in both branches.
				if(call_flg && webview != null) webview.loadUrl("javascript:jsGooleAppClearAndroid('N')");
			}

		}

		@JavascriptInterface
		public void func_google_login() {
			// Request codes 9001, 9002 and 9003 let onActivityResult tell login, sign-up and
			// connect results apart.
			onClickGoogleConnect(9001);
		}

		@JavascriptInterface
		public void func_google_sign_up() {
			onClickGoogleConnect(9002);
		}

		@JavascriptInterface
		public void func_google_connect() {
			onClickGoogleConnect(9003);
		}
		@JavascriptInterface
		public void func_google_unconnect(){
			onClickGoogleUnconnect(true);
		}

		@JavascriptInterface
		public void func_clear_cache() {
			webHandler.post(new Runnable() {
				@Override
				public void run() {
					// only the service's own pages may clear the app's data; the WebView is asked for its page on its own thread
					if (webview == null || !MainActivity.isServiceUrl(webview.getUrl())) return;
					// A failure while clearing is swallowed, so the page still receives
					// jsCashDeleteEnd.
					try {
						clearApplicationData();
					} catch (Exception e) {}

					try {
						String js = "javascript:jsCashDeleteEnd()";
						if (webview != null) webview.loadUrl(js);
					} catch (Exception e) {}
				}
			});
		}

		public boolean clearApplicationData() {
			// The app's data directory is taken as the parent of its cache directory. Every entry
			// there except "lib" is deleted, including preferences, databases and the cache
			// itself. The method returns true whatever deleteDir reports.
			File cache = activity.getCacheDir();
			File appDir = new File(cache.getParent());
			if (appDir.exists()) {
				String[] children = appDir.list();
				for (String s : children) {
					if (!s.equals("lib")) {
						deleteDir(new File(appDir, s));
						Logger.e("TAG", "**************** File /data/data/APP_PACKAGE/" + s + " DELETED *******************");
					}
				}
			}
			return true;
		}

		/**
		 * Deletes depth-first, because a directory can only be removed once it is empty. It stops
		 * at the first child that fails and leaves the remaining entries. A plain file goes
		 * straight to delete.
		 */
		public boolean deleteDir(File dir) {
			if (dir != null && dir.isDirectory()) {
				String[] children = dir.list();
				for (int i = 0; i < children.length; i++) {
					boolean success = deleteDir(new File(dir, children[i]));
					if (!success) {
						return false;
					}
				}
			}
			return dir.delete();
		}

		@JavascriptInterface
		public void func_open_inAppReview(boolean ask_question) {
			if(ask_question) {
				// the bridge runs on its own thread: the dialog is built on the UI thread
				activity.runOnUiThread(() -> {
					String message = activity.getString(R.string.review_message);
					MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
					builder.cancelable(false);
					builder.canceledOnTouchOutside(false);
					builder.content(message);
					builder.positiveText(activity.getString(R.string.review_ok));
					builder.positiveColor(activity.getColor(R.color.black));
					builder.negativeColor(activity.getColor(R.color.black));
					builder.negativeText(activity.getString(R.string.review_cancel));
					builder.onPositive((dialog, action) -> openStoreReview(dialog, action));
					builder.onNegative((dialog, action) -> dismissDialog(dialog, action));
					builder.theme(Theme.LIGHT);
					builder.show();
				});
			}else{
				Util.openInAppReview(activity, preferences);
			}
		}

		public void openStoreReview(MaterialDialog alertDialog, DialogAction action) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ralsarex"));
			// Restricting the intent to the store app's package opens the listing there. The
			// dialog is dismissed only after startActivity returns.
			intent.setPackage("com.android.vending");
			activity.startActivity(intent);
			alertDialog.dismiss();
		}

		private static void dismissDialog(MaterialDialog alertDialog, DialogAction action) {
			alertDialog.dismiss();
		}

	}

	/**
	 * The hosting screen implements this. setTitleTextView and setReloadState are called on the
	 * bridge thread, and setLayerState on webHandler's thread.
	 */
	public interface JavascriptCallback {
		void setLayerState(Boolean state);

		void setReloadState(Boolean state);

		void setTitleTextView(String title);
	}
}
