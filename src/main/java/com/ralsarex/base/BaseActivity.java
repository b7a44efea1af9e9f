/*
 * Base for AppCompat activities: onCreate sets the layout each subclass names in layoutResId and
 * sets up the shared Preferences instance, so subclasses must call super.onCreate before using
 * preferences. The display helpers read screen, status bar, navigation bar and action bar sizes in
 * pixels, and displayMenu combines them into one height. apiService, authService and userService
 * each build a new Retrofit client with a Gson converter against a NetWorkConfig base URL. Only
 * apiService adds an OkHttp interceptor that logs full request and response bodies.
 */
package com.ralsarex.base;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import androidx.appcompat.app.AppCompatActivity;

import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.listener.ApiServiceInterface;
import com.ralsarex.token.Preferences;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class BaseActivity extends AppCompatActivity {

    public Preferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView runs before preferences is assigned, so nothing it triggers can use
        // preferences yet.
        setContentView(layoutResId());
        preferences = Preferences.getInstance();
        preferences.setInit(this);
    }

    // Method to return the layout resource of the activity
    public abstract int layoutResId();

    // method to get the activity's screen width
    public int displayWidth() {
        // Comes from resource display metrics rather than the real display size that displayHeight
        // reads.
        return getApplicationContext().getResources().getDisplayMetrics().widthPixels;
    }

    // method to get the activity's screen height
    public int displayHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // getRealMetrics gives the full physical height, including system bars.
        getWindowManager().getDefaultDisplay().getRealMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    public int displayNavigationBar() {
        int result = 0;
        // Looks up the platform's own dimen by name; when it is not found the id is 0 and the
        // method returns 0.
        int resourceId = getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Same lookup as displayNavigationBar but for status_bar_height, also 0 when absent.
     */
    public int displayStatusBar() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public int displayActionBar() {
        int[] actionBarSizeAttr = new int[]{android.R.attr.actionBarSize};
        int indexOfAttrActionBarSize = 0;
        TypedArray typedArray = getTheme().obtainStyledAttributes(actionBarSizeAttr);
        // Index 0 is the only attribute requested; 0 is returned if the theme does not define
        // actionBarSize.
        int actionBarHeight = (int) typedArray.getDimension(indexOfAttrActionBarSize, 0);
        // A TypedArray must be recycled once it has been read.
        typedArray.recycle();
        return actionBarHeight;
    }

    public int displayMenu() {
        int height = displayHeight();
        int height1 = height + displayStatusBar();
        int height2 = height1 + displayNavigationBar();
        // A fresh TypedValue has data 0, so this adds 0 pixels and height3 equals height2.
        int height3 = height2 + TypedValue.complexToDimensionPixelSize(new TypedValue().data, getResources().getDisplayMetrics());

        // Navigation bar height cancels out, leaving height + status bar - height3/4; e.g. height
        // 2400, status 80, nav 120 gives height3 2600 and a result of 2600 - 120 - 650 = 1830.
        return height3 - displayNavigationBar() - (height3 / 4);
    }


    public ApiServiceInterface apiService() {
        // 네트워크 통신 내용을 로그에 표시하도록 설정
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Level.BODY logs headers and bodies of every call made through this client.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.interceptors().add(interceptor);


        // A new client and service proxy are built on each call of apiService.
        Retrofit.Builder builder =
                new Retrofit.Builder()
                        .client(httpClient.build())
                        .baseUrl(NetWorkConfig.DEV_API_URL)
                        .addConverterFactory(GsonConverterFactory.create());


        Retrofit retrofit = builder.build();


        return retrofit.create(ApiServiceInterface.class);
    }

    /**
     * No custom OkHttpClient is set, so Retrofit's default client is used without the logging
     * interceptor.
     */
    public ApiServiceInterface authService() {
        Retrofit.Builder builder =
                new Retrofit.Builder()
                        .baseUrl(NetWorkConfig.DEV_AUTH_URL)
                        .addConverterFactory(GsonConverterFactory.create());


        Retrofit retrofit = builder.build();


        return retrofit.create(ApiServiceInterface.class);
    }

    /**
     * Same as authService, but against DEV_HOME_URL.
     */
    public ApiServiceInterface userService() {
        Retrofit.Builder builder =
                new Retrofit.Builder()
                        .baseUrl(NetWorkConfig.DEV_HOME_URL)
                        .addConverterFactory(GsonConverterFactory.create());

        Retrofit retrofit = builder.build();


        return retrofit.create(ApiServiceInterface.class);
    }


}
