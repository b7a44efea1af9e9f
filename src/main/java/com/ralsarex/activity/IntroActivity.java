/*
 * Runs the splash screen and decides where startup goes. onCreate shows one of three splash image
 * sets matched to the screen's aspect ratio and asks for notification permission on Android 13 and
 * above. Then, whether the permission is granted or not, it asks the server for the current app
 * version. A newer server version by major, minor or patch opens an update dialog. Otherwise, or
 * when the request fails or the package lookup throws, goMain waits 1.5 seconds and starts
 * MainActivity. A push payload in the "data" extra can replace the loading URL on the way.
 */
package com.ralsarex.activity;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;

import retrofit2.converter.gson.GsonConverterFactory;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.bumptech.glide.Glide;
import com.ralsarex.R;
import com.ralsarex.common.Logger;
import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.listener.ApiServiceInterface;
import com.ralsarex.services.RalsarexFirebaseMessagingService;
import com.ralsarex.webviewcommon.PermissionUtil;
import com.gun0912.tedpermission.PermissionListener;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Random;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class IntroActivity extends Activity {
    /**
     * The runtime class's full name, used as the log tag in the permission callbacks.
     */
    public String TAG = getClass().getName();
    /**
     * Builds a new OkHttp client and Retrofit instance on every call. It logs full request and
     * response bodies, and Gson turns the JSON into the JsonObject the version call returns.
     */
    public ApiServiceInterface apiService() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder();
        httpClientBuilder.interceptors().add(loggingInterceptor);
        OkHttpClient httpClient = httpClientBuilder.build();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(httpClient);
        builder.baseUrl(NetWorkConfig.AUTOTRADE_API_URL);
        GsonConverterFactory converterFactory = GsonConverterFactory.create();
        builder.addConverterFactory(converterFactory);

        return builder.build()
                .create(ApiServiceInterface.class);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen insets, so the splash
        // can span the whole display.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        loadSplashImage();
        // On API 33 and above, POST_NOTIFICATIONS is a runtime permission, so the version check
        // waits for the prompt's answer; below that it starts at once.
        if (currentapiVersion >= Build.VERSION_CODES.TIRAMISU) {
            PermissionUtil.checkPermission(this, new String[]{
                            Manifest.permission.POST_NOTIFICATIONS}, getResources().getString(R.string.permission_msg_for_alarm),

                    permissionlistener);
        }else {
            call_api_setting_url();
        }
    }



    /**
     * A plain thread sleeps 1500 ms so the splash stays visible, then resolves the URL and starts
     * MainActivity. When the launch intent has extras, its "data" string is parsed as a
     * DataPartDTO and getValue() becomes the URL. Any failure falls back to strLoadingUrl; for
     * example, with no "data" key Gson returns null and getValue throws.
     */
    public void goMain(final String strLoadingUrl) {
        Thread delayedStart = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    // An interrupt only cuts the wait short; startup continues.
                    e.printStackTrace();
                }
                String LoadingUrl = strLoadingUrl;
                try
                {
                    if(getIntent().getExtras() != null)
                    {
                        String strData = getIntent().getExtras().getString("data");
                        RalsarexFirebaseMessagingService.DataPartDTO data = new Gson().fromJson(strData, RalsarexFirebaseMessagingService.DataPartDTO.class);

                        LoadingUrl = data.getValue();

                    }
                }
                catch (Exception e)
                {
                    LoadingUrl = strLoadingUrl;
                }

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.putExtras(getIntent()); // a tray push's Host/liveSeq/type go on to MainActivity.MoveLive
                // Set after putExtras, so it replaces any loading_url copied from the launch
                // intent.
                intent.putExtra("loading_url",LoadingUrl);
                startActivity(intent);
                // finish removes the splash from the back stack once MainActivity is started.
                finish();
            }
        });
        delayedStart.start();
    }

    /**
     * Picks one of three splash image sets at random and, within it, the variant whose ratio label
     * matches the display; any exception leaves the ImageView unchanged.
     */
    public void loadSplashImage() {
        try {
            DisplayMetrics m = new DisplayMetrics();
            // getRealMetrics measures the full display, system bars included.
            getWindowManager().getDefaultDisplay().getRealMetrics(m);
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.DOWN);
            // Height over width, cut to two decimals with RoundingMode.DOWN: 2400 x 1080 gives
            // 2.2222 and "2.22", which picks the 222 image; 1920 x 1080 gives 1.7777 and "1.77".
            String aspectRatio = df.format((float) m.heightPixels / m.widthPixels);
            ImageView iv_splash = findViewById(R.id.iv_splash);

            Drawable bg;
            Random r = new Random();
            // nextInt(3) yields 0, 1 or 2 with equal odds, and 2 falls through to the third set.
            int splash = r.nextInt(3);
            Log.d("teststestest", "testestestse ratio :: " + aspectRatio);
            if (splash == 0) {
                // 스플래쉬 이미지1
                if (aspectRatio.equals("1.25") || aspectRatio.equals("1.24")) {
                    bg = getDrawable(R.drawable.splash1_125);
                } else if (aspectRatio.equals("1.40")) {
                    bg = getDrawable(R.drawable.splash1_140);
                } else if (aspectRatio.equals("1.77")) {
                    bg = getDrawable(R.drawable.splash1_177);
                } else if (aspectRatio.equals("2.11")) {
                    bg = getDrawable(R.drawable.splash1_211);
                } else if (aspectRatio.equals("2.16")) {
                    bg = getDrawable(R.drawable.splash1_216);
                } else if (aspectRatio.equals("2.22")) {
                    bg = getDrawable(R.drawable.splash1_222);
                } else if (aspectRatio.equals("2.44")) {
                    bg = getDrawable(R.drawable.splash1_244);
                } else if (aspectRatio.equals("2.72")) {
                    bg = getDrawable(R.drawable.splash1_272);
                } else {
                    // Any ratio not listed, such as 2.00, falls back to the 177 image.
                    bg = getDrawable(R.drawable.splash1_177);
                }
            } else if (splash == 1) {
                // 스플래쉬 이미지2
                if (aspectRatio.equals("1.25") || aspectRatio.equals("1.24")) {
                    bg = getDrawable(R.drawable.splash2_125);
                } else if (aspectRatio.equals("1.40")) {
                    bg = getDrawable(R.drawable.splash2_140);
                } else if (aspectRatio.equals("1.77")) {
                    bg = getDrawable(R.drawable.splash2_177);
                } else if (aspectRatio.equals("2.11")) {
                    bg = getDrawable(R.drawable.splash2_211);
                } else if (aspectRatio.equals("2.16")) {
                    bg = getDrawable(R.drawable.splash2_216);
                } else if (aspectRatio.equals("2.22")) {
                    bg = getDrawable(R.drawable.splash2_222);
                } else if (aspectRatio.equals("2.44")) {
                    bg = getDrawable(R.drawable.splash2_244);
                } else if (aspectRatio.equals("2.72")) {
                    bg = getDrawable(R.drawable.splash2_272);
                } else {
                    bg = getDrawable(R.drawable.splash2_177);
                }
            } else {
                // 스플래쉬 이미지3
                if (aspectRatio.equals("1.25") || aspectRatio.equals("1.24")) {
                    bg = getDrawable(R.drawable.splash3_125);
                } else if (aspectRatio.equals("1.40")) {
                    bg = getDrawable(R.drawable.splash3_140);
                } else if (aspectRatio.equals("1.77")) {
                    bg = getDrawable(R.drawable.splash3_177);
                } else if (aspectRatio.equals("2.11")) {
                    bg = getDrawable(R.drawable.splash3_211);
                } else if (aspectRatio.equals("2.16")) {
                    bg = getDrawable(R.drawable.splash3_216);
                } else if (aspectRatio.equals("2.22")) {
                    bg = getDrawable(R.drawable.splash3_222);
                } else if (aspectRatio.equals("2.44")) {
                    bg = getDrawable(R.drawable.splash3_244);
                } else if (aspectRatio.equals("2.72")) {
                    bg = getDrawable(R.drawable.splash3_272);
                } else {
                    bg = getDrawable(R.drawable.splash3_177);
                }
            }
            // Glide sets the chosen Drawable into the splash ImageView.
            Glide.with(this)
                    .load(bg)
                    .into(iv_splash);
        } catch (Exception e) {

        }


    }

    /**
     * Granted and denied both continue to the version check, so refusing the permission does not
     * stop startup.
     */
    public PermissionListener permissionlistener = new PermissionListener() {

        @Override
        public void onPermissionGranted() {

            Logger.e(TAG, "required onPermissionGranted");

            call_api_setting_url();



        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
            Logger.e(TAG, "required onPermissionDenied");

            call_api_setting_url();


        }

    };
    /**
     * Asks the server for the current version asynchronously. On Android, Retrofit delivers both
     * callbacks on the main thread, where the dialog and goMain start.
     */
    public void call_api_setting_url() {



        Call<JsonObject> call = apiService().getAppVersion();
        call.enqueue(new Callback<JsonObject>() {

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {


                try {
                    // The body must hold the string fields currentAppForceUpdate and version; only
                    // NameNotFoundException is caught in this block.
                    String currentAppForceUpdate = response.body().get("currentAppForceUpdate").getAsString();
                    String apiVersion = response.body().get("version").getAsString();
                    PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);


                    if (info != null && info.versionName != null) {
                        Logger.e(getClass().getName(), "call_api_setting_url() api version : " + apiVersion + " / info.versionName : " + info.versionName);

                        String version = info.versionName;


                        // Both versions are split on dots and need at least three numeric parts;
                        // for example, "1.4.10" gives 1, 4 and 10.
                        String currentMajor = apiVersion.split("\\.")[0];
                        String currentMinor = apiVersion.split("\\.")[1];
                        String currentPat = apiVersion.split("\\.")[2];

                        String previousMajor = version.split("\\.")[0];
                        String previousMinor = version.split("\\.")[1];
                        String previousPat = version.split("\\.")[2];


                        // 상위 자리가 같을 때만 하위 자리를 비교
                        if (Integer.parseInt(currentMajor) > Integer.parseInt(previousMajor)) {
                            goUpdate(info.versionName, apiVersion, currentAppForceUpdate);
                            return;
                        } else if (Integer.parseInt(currentMajor) == Integer.parseInt(previousMajor)
                                && Integer.parseInt(currentMinor) > Integer.parseInt(previousMinor)) {
                            goUpdate(info.versionName, apiVersion, currentAppForceUpdate);
                            return;
                        } else if (Integer.parseInt(currentMajor) == Integer.parseInt(previousMajor)
                                && Integer.parseInt(currentMinor) == Integer.parseInt(previousMinor)
                                && Integer.parseInt(currentPat) > Integer.parseInt(previousPat)) {
                            goUpdate(info.versionName, apiVersion, currentAppForceUpdate);
                            return;
                        } else if(apiVersion.compareTo(apiVersion)>0){
                            goUpdate(info.versionName, apiVersion, currentAppForceUpdate);
                            return;
                        }else
                            goMain(NetWorkConfig.PRO_HOME_URL);


                    } else {
                        // Without package info or a versionName, the check is skipped and startup
                        // goes straight to main.
                        goMain(NetWorkConfig.PRO_HOME_URL);

                    }

                } catch (PackageManager.NameNotFoundException e) {
                    goMain(NetWorkConfig.PRO_HOME_URL);
                    e.printStackTrace();

                }

            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A failed request, including one whose body can't be converted, skips the update
                // check.
                goMain(NetWorkConfig.PRO_HOME_URL);

            }
        });
    }

    /**
     * Shows an update dialog whose message is update_message formatted with the new version, then
     * the current one. A forceUpdate of "true", in any letter case, gives a single update button;
     * any other value adds a later button that continues startup. In both cases the dialog can't
     * be dismissed by back or an outside touch.
     */
    public void goUpdate(String currentVersion, String newVersion, String forceUpdate) {

        String message = String.format(getResources().getString(R.string.update_message), newVersion, currentVersion);

        MaterialDialog.Builder builder = null;

        if (forceUpdate.compareToIgnoreCase("true") == 0) {
            builder = new MaterialDialog.Builder(this);
            builder.title(getString(R.string.update_title));
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            builder.content(message);
            builder.positiveText(getString(R.string.btn_update));
            builder.positiveColor(getColor(R.color.black));
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {


                    // Looks up the Play Store app first; getApplicationInfo throws when it is
                    // absent and uses the ApplicationInfoFlags overload on API 33 and above. If
                    // the app is found, the store listing opens in it; on any exception, it opens
                    // in the browser package set on the intent. Both paths finish the splash, so
                    // this forced dialog never reaches MainActivity.
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                            getPackageManager().getApplicationInfo("com.android.vending", PackageManager.ApplicationInfoFlags.of(0));
                        }else {
                            getPackageManager().getApplicationInfo("com.android.vending", PackageManager.GET_META_DATA);
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.autotrade"));
                        intent.setPackage("com.android.vending");
                        startActivity(intent);
                        finish();

                    } catch (Exception e) {
                        //구글 플레이 미설치 단말기
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.autotrade&hl=ko-KR"));
                        intent.setPackage("com.android.chrome");
                        startActivity(intent);
                        finish();
                    }

                }
            });
        } else {
            builder = new MaterialDialog.Builder(this);
            builder.title(getString(R.string.update_title));
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            builder.content(message);
            builder.positiveText(getString(R.string.btn_update));
            builder.positiveColor(getColor(R.color.black));
            builder.negativeColor(getColor(R.color.black));
            builder.negativeText(getString(R.string.btn_later));
            // The optional update opens the store app directly, without the install check of the
            // forced branch.
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.autotrade"));
                    intent.setPackage("com.android.vending");
                    startActivity(intent);
                    finish();

                }
            });
            // Later dismisses the dialog and continues startup with NetWorkConfig.PRO_HOME_URL.
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                    goMain(NetWorkConfig.PRO_HOME_URL);
                }
            });
        }

        // The theme and show apply to whichever builder was chosen above.
        builder.theme(Theme.LIGHT);
        builder.show();
    }


}
