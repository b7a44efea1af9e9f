/*
 * Runs the home screen: onCreate builds a shared ExoPlayer, requests the user key and the app
 * version, resets views in init, then fetchSections loads the server's section list. A MAIN entry
 * starts fetchTopBanner, which fills topBanners and an index-aligned alarmList and enriches each
 * banner through fetchTopBannerItem until setupTopBanner can build the pager. Each other known
 * type becomes a section view that fetches its own data and reports through FetchJsonCallback, and
 * setupSections adds the views to llSectionContainer once all have reported. Pull-to-refresh
 * reruns init and fetchSections via loadContent, and alarm changes and activity results update
 * section views in place.
 */
package com.ralsarex.pages.home;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.ralsarex.R;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.activity.MainActivity;
import com.ralsarex.base.BaseActivity;
import com.ralsarex.common.Logger;
import com.ralsarex.common.NetWorkConfig;
import com.ralsarex.common.ToastUtil;
import com.ralsarex.live.DefinedCode;
import com.ralsarex.live.DialogAlert;
import com.ralsarex.live.InterfaceForSHPRE;
import com.ralsarex.live.ParseForAPIResult;
import com.ralsarex.live.PopupActivity;
import com.ralsarex.live.stBannerInfo;
import com.ralsarex.model.SectionsVo;
import com.ralsarex.pages.attendance.CalendarAttendanceActivity;
import com.ralsarex.pages.calendar.CalendarBroadcastActivity;
import com.ralsarex.pages.home.sections.FetchJsonCallback;
import com.ralsarex.pages.home.sections.live.SectionLive;
import com.ralsarex.pages.home.sections.mixed.SectionMixed;
import com.ralsarex.pages.home.sections.reserved.SectionReserved;
import com.ralsarex.pages.home.sections.showhost.SectionShowhost;
import com.ralsarex.pages.home.sections.vod.SectionVOD;
import com.ralsarex.pages.live.LiveActivity;
import com.ralsarex.pages.search.SearchActivity;
import com.ralsarex.pages.showhost.ProfileActivity;
import com.ralsarex.token.Preferences;
import com.ralsarex.token.Token;
import com.ralsarex.utils.ImageUtil;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.relex.circleindicator.CircleIndicator3;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONArray;
import org.json.JSONObject;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.Player;

import com.google.gson.JsonObject;

public class HomeActivity extends BaseActivity {

    public ArrayList<SectionsVo> sectionsList = new ArrayList<>();
    /**
     * Banner objects from the response's "mainBanners" array. init sets it to null and
     * fetchTopBanner replaces it, and fetchTopBannerItem adds "detail", "cars" or "showhost" keys
     * to its items in place.
     */
    public JSONArray topBanners = new JSONArray();
    /**
     * Holds one entry per topBanners index: that banner's "viewreserve" value, or an empty string
     * when it has none. onPageSelected reads it by page position, and createAlarm overwrites the
     * current page's entry with "Y" or "N".
     */
    public ArrayList<String> alarmList = new ArrayList<>();
    
    /**
     * The parsed section list from the last fetchSections response, kept so updateAlarms can find
     * the SCHEDULED entry again and refetch with it. It is null when parsing returned null.
     */
    private JSONArray fetchedSections;
    /**
     * Built once in onCreate, before any section view exists. setPreviewListener swaps which
     * preview listener is attached through it.
     */
    public ExoPlayer mPlayer;
    /** The one preview listener on mPlayer; see setPreviewListener. */
    private Player.Listener mPlayerListener;
    /**
     * True means the next onClickCompanyInfo tap shows the company text and turns the arrow up.
     * Each tap flips the value.
     */
    private Boolean companyInfoState = true;
    private LinearLayout layout_company_info;
    private TextView tvCompany;
    private LinearLayout spinnerContainer;
    private ImageView iv_arrow;
    private AppCompatImageView ivBackground;

    private LinearLayoutCompat topBannerAlarmButton;
    private AppCompatTextView topBannerAlarmButtonTxt;
    private RelativeLayout viewBar;
    private TextView topBannerTitle;
    private TextView topBannerDate;
    private TextView topBannerStoreName;
    private LinearLayoutCompat llSectionContainer;

    private InterfaceForSHPRE m_cSHPRE = null;
    /**
     * Created in init if still null, so it exists before fetchSections runs. fetchTopBannerItem
     * parses the car lists with it, while m_apiParser below is built with the field and parses
     * sections, broadcast detail and events.
     */
    private ParseForAPIResult apiParser = null;
    private ParseForAPIResult m_apiParser = new ParseForAPIResult();
    private RelativeLayout topBannerBackground;
    private RelativeLayout topBannerImage;
    private ViewPager2 topBannerViewPager;

    /**
     * Pixel offsets read from dimension resources in init. Only margin20 feeds the page transform.
     */
    private float margin20;
    private float margin60;
    /**
     * Section views in the order fetchSections created them, which is the server's order.
     * setupSections adds them to the container in this order, and init swaps in an empty list on
     * every reload.
     */
    private List<ViewGroup> sectionViewList = new ArrayList<>();

    // Refresh
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView tvSectionLiveTitle;
    private CircleIndicator3 topBannerIndicator;

    /**
     * Page transformer set by setupTopBanner. Every page shifts toward the centre by three times
     * margin20 per page of distance and, in horizontal mode, drops down in proportion to its
     * distance, so neighbours sit lower than the centred page.
     */
    public void applyBannerTransform(View page, float position) {
        // With margin20 = 20px, a page at position 1 gets -60px, pulling the right neighbour 60px
        // toward the centre, and a page at position -1 gets +60px. In RTL the sign flips, so the
        // pull still points at the centre.
        float transformation = -(margin20 + (2 * margin20)) * position;
        if (topBannerViewPager.getOrientation() == ViewPager2.ORIENTATION_HORIZONTAL) {
            if (ViewCompat.getLayoutDirection(topBannerViewPager) == View.LAYOUT_DIRECTION_RTL) {
                page.setTranslationX(-transformation);
            } else {
                page.setTranslationX(transformation);
            }
            // Pages farther than one page away sit at a fixed 30px drop. Within range the drop is
            // |position| * 100, so the centred page (0) has none and a page halfway out (0.5)
            // drops 50px.
            if (position < -1 || position > 1) {
                page.setTranslationY(30);
            } else {
                page.setTranslationY(Math.abs(position) * 100);
                Log.d("CHA", "pos:" + position);
            }
        } else {
            page.setTranslationY(transformation);
        }
    }

    /**
     * Runs once all banners have their extra data and at once for a BANNER, so it may run twice per
     * load. Each run builds a new adapter from the current topBanners, hides the spinner and ends
     * any pull-to-refresh.
     */
    private void setupTopBanner() {
        // Both loading indicators end here, because this is where banner content becomes visible.
        spinnerContainer.setVisibility(View.GONE);
        swipeRefreshLayout.setRefreshing(false);

        // A fresh adapter is built from topBanners on each run, so each run rebinds the pager to
        // the array as it then stands, including keys added since the last run.
        TopBannerViewPagerAdapter adapter = new TopBannerViewPagerAdapter(topBanners, R.layout.item_topbanner);
        topBannerViewPager.setAdapter(adapter);

        topBannerViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        topBannerViewPager.setCurrentItem(0);
        // The indicator is attached first and then given one dot per banner with the first
        // selected, matching setCurrentItem(0).
        topBannerIndicator.setViewPager(topBannerViewPager);
        topBannerIndicator.createIndicators(topBanners.length(), 0);

        topBannerViewPager.setPageTransformer(this::applyBannerTransform);

        // Keeps the overlay text, the alarm button and the background image in step with the
        // selected banner.
        final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // A zero pixel offset means the pager has come to rest exactly on position, so the
                // current item is set to that page.
                if (positionOffsetPixels == 0) {
                    topBannerViewPager.setCurrentItem(position);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                try {
                    // Reads the banner and its alarm entry at the same index. If any lookup or
                    // JSON read fails, the exception is printed and fields not yet updated keep
                    // the previous page's values, though the indicator below still moves.
                    JSONObject item = topBanners.getJSONObject(position);

                    // fetchTopBanner filled alarmList in step with topBanners, so this index names
                    // the same banner. A position past the end of alarmList throws
                    // IndexOutOfBoundsException into the catch.
                    String viewReserved = alarmList.get(position);
                    String bannerType = item.getString("bannerType");

                    // HOST banners show only the title. The date and store lines are cleared, and
                    // the alarm button is hidden while keeping its layout space.
                    if (bannerType.compareTo("HOST") == 0) {
                        topBannerTitle.setText(item.getString("title"));
                        topBannerDate.setText("");
                        topBannerStoreName.setText("");
                        topBannerAlarmButton.setVisibility(View.INVISIBLE);
                    } else if (bannerType.compareTo("BROADCAST_BEFORE") == 0 || bannerType.compareTo("BROADCAST_ING") == 0) {
                        topBannerTitle.setText(item.getString("title"));
                        String broadcastStartDt = item.getString("broadcastStartDt");

                        // broadcastStartDt must match this pattern exactly, with no zone or
                        // fraction. Any other shape makes parseDateTime throw, and the catch below
                        // absorbs it.
                        DateTimeFormatter parser = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
                        DateTime dateTime = parser.parseDateTime(broadcastStartDt);

                        // Prints month, day, the short weekday name in the default locale and
                        // 24-hour time. The other characters are printed literally.
                        DateTimeFormatter formatter = DateTimeFormat.forPattern("MM월dd일(E) HH:mm");
                        // The date and the alarm button are touched only when the banner has
                        // "liveStat". Without it the title changes, but those views keep the
                        // previous page's state.
                        if (item.has("liveStat")) {
                            topBannerDate.setVisibility(View.VISIBLE);
                            topBannerDate.setText(formatter.print(dateTime));
                            topBannerStoreName.setText("");
                            // The button shows only for BROADCAST_BEFORE. BROADCAST_ING hides it.
                            if (bannerType.compareTo("BROADCAST_BEFORE") == 0) {
                                topBannerAlarmButton.setVisibility(View.VISIBLE);
                                // The label and tag change only for a "Y" or "N" entry on a banner
                                // that has "viewreserve". An empty entry leaves both as the
                                // previous page set them. The alarm button's click handler reads
                                // this tag to choose on or off.
                                if (item.has("viewreserve")) {
                                    if (viewReserved.equals("Y")) {
                                        topBannerAlarmButtonTxt.setText("알림 취소");
                                        topBannerAlarmButtonTxt.setTag(R.string.tagViewReserved, "Y");
                                    } else if (viewReserved.equals("N")) {
                                        topBannerAlarmButtonTxt.setText("알림 받기");
                                        topBannerAlarmButtonTxt.setTag(R.string.tagViewReserved, "N");
                                    }
                                }
                            } else {
                                topBannerAlarmButton.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        topBannerTitle.setText("");
                        topBannerDate.setText("");
                        topBannerStoreName.setText("");
                        topBannerAlarmButton.setVisibility(View.INVISIBLE);
                    }
                    // thumbnailImg is loaded into the background view with the banner type passed
                    // along. Banners without it hide the background.
                    if (item.has("thumbnailImg")) {
                        String imageUri = item.getString("thumbnailImg");
                        ImageUtil.setImageUriForTopBanner(HomeActivity.this, ivBackground, imageUri, bannerType);
                        ivBackground.setVisibility(View.VISIBLE);
                    } else {
                        ivBackground.setVisibility(View.INVISIBLE);
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The modulo keeps the index within the dot count. For a position below the banner
                // count it equals position: page 2 of 5 stays 2.
                topBannerIndicator.animatePageSelected(position % topBanners.length());
            }
        };

        topBannerViewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    private ArrayList<stBannerInfo> m_arrUptBannerInfo;

    /**
     * Shows the update prompt, with the message resource formatted with the server version first
     * and the installed version second. Choosing update opens the store listing in the app pinned
     * to com.android.vending and then finishes this activity.
     */
    public void goUpdate(String presentVersion, String updateVersion, String force_update) {
        String message = String.format(getResources().getString(R.string.update_message), updateVersion, presentVersion);

        MaterialDialog.Builder builder;
        // Only the word "true", in any case, makes the prompt mandatory. That dialog has no back
        // or outside-touch dismissal and no second button.
        if (force_update.compareToIgnoreCase("true") == 0) {
            builder = new MaterialDialog.Builder(this);
            builder.title(getString(R.string.update_title));
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            builder.content(message);
            builder.positiveText(getString(R.string.btn_update));
            builder.positiveColor(getColor(R.color.black));
            builder.onPositive((dialog, which) -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ralsarex"));
                intent.setPackage("com.android.vending");
                startActivity(intent);
                finish();
            });
        } else {
            // Any other value adds a later button. That button closes the dialog, and it also
            // finishes the activity only when the value is exactly "Y", which the mandatory check
            // above does not match.
            builder = new MaterialDialog.Builder(this);
            builder.title(getString(R.string.update_title));
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            builder.content(message);
            builder.positiveText(getString(R.string.btn_update));
            builder.positiveColor(getColor(R.color.black));
            builder.negativeColor(getColor(R.color.black));
            builder.negativeText(getString(R.string.btn_later));
            builder.onPositive((dialog, which) -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.ralsarex"));
                intent.setPackage("com.android.vending");
                startActivity(intent);
                finish();
            });
            // Dismissing here keeps the user on the home screen unless the "Y" case below applies.
            builder.onNegative((dialog, which) -> {
                dialog.dismiss();
                if (force_update.compareTo("Y") == 0) {
                    finish();
                }
            });
        }
        builder.theme(Theme.LIGHT);
        builder.show();
    }

    /**
     * Shows msg in a centred short toast whose view is inflated from the toast_msg layout, instead
     * of the default toast style.
     */
    private void ToastMsg(String msg) {
        LayoutInflater inflater = this.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_msg, findViewById(R.id.lyToast));

        TextView textView = layout.findViewById(R.id.tvMsg);
        textView.setText(msg);

        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public int layoutResId() {
        return R.layout.activity_home;
    }

    /**
     * Startup order: views are looked up, the player is built, and fetchUserKey and checkVersion
     * fire their requests. Then init prepares the header and lists that fetchSections writes into.
     * fetchSections does not wait for the user key, so sections are fetched with whatever key is
     * already stored, which is empty if none is.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Lets the window extend outside the screen bounds, so content can run under the system
        // bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        swipeRefreshLayout = findViewById(R.id.swipe_layout);
        llSectionContainer = findViewById(R.id.llSectionContainer);
        Token.getInstance().isCheck = false;

        layout_company_info = findViewById(R.id.layout_company_info);
        tvCompany = findViewById(R.id.tvCompany);
        spinnerContainer = findViewById(R.id.spinnerContainer);

        iv_arrow = findViewById(R.id.iv_arrow);
        // Built before fetchSections creates any section view, so sections reading mPlayer find it
        // set.
        this.mPlayer = new ExoPlayer.Builder(this).build();

        fetchUserKey();
        checkVersion();
        init();
        // init must run first. It adds the header, looks up ivBackground, viewBar and the banner
        // views that fetchSections' callbacks touch, and creates apiParser for the banner car
        // lists.
        fetchSections();

        // A pull reruns init and fetchSections. The refresh spinner is cleared by setupTopBanner,
        // by updateAlarms, or by the no-banner and failure branches of fetchSections.
        swipeRefreshLayout.setOnRefreshListener(this::loadContent);

        // Deep link: if the launch URI has a liveSeq query parameter, the live screen opens on top
        // of home with that liveSeq and with the type parameter, which is null when absent. Home
        // still loads underneath.
        Uri uri = getIntent().getData();
        if (uri != null) {
            if (uri.getQueryParameter("liveSeq") != null) {
                String liveSeq = uri.getQueryParameter("liveSeq");
                String type = uri.getQueryParameter("type");

                Intent i = new Intent(HomeActivity.this, LiveActivity.class);
                i.putExtra("liveSeq", liveSeq);
                i.putExtra("type", type);
                startActivity(i);
            }
        }
    }

    /**
     * Sends the same reservation request whether turning on or off. turnOn only decides the toast,
     * label, tag and alarmList value applied on success. Without a stored user key, the login
     * dialog appears instead.
     */
    private void createAlarm(View view, int liveSeq, boolean turnOn) {
        if (getUserKey() != null && getUserKey().length() > 0) {
            // liveSeq goes to the request as its decimal string, and the stored access token is
            // sent as a Bearer header.
            apiService().reserveHostBroadcastAlarm("Bearer " + preferences.getValue(Preferences.ACCESS_TOKEN, ""), getUserKey(), String.valueOf(liveSeq)).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        int responseCode = response.code();

                        JSONObject result;
                        // 토큰 만료 시 갱신 후 다시 요청
                        if (responseCode == 401) {
                            // On 401 the token is refreshed. After a successful refresh this whole
                            // call repeats with the same view, liveSeq and flag. A failed refresh
                            // shows the login dialog, and any other refresh error shows the
                            // failure toast.
                            RalsarexApplication.getInstance().RefreshToken(new RalsarexApplication.RefreshedTokenEventListener() {
                                @Override
                                public void failedRefreshToken() {
                                    showLoginModal();
                                }

                                @Override
                                public void onFailed(int code) {
                                    ToastUtil.show(HomeActivity.this, "방송 알림 설정에 실패하였습니다.", false);
                                }

                                @Override
                                public void refreshedToken() {
                                    createAlarm(view, liveSeq, turnOn);
                                }
                            });
                            return;
                        }
                        // Success needs status 201 and a "message" of "OK". A 201 body without
                        // "message" returns with no toast at all, and any other status or message
                        // falls through to the failure toast.
                        if (responseCode == 201) {
                            result = new JSONObject(response.body().toString());
                            if (!result.has("message")) {
                                return;
                            }
                            if (result.getString("message").equals("OK")) {
                                // updateAlarms refetches the SCHEDULED section so its list
                                // reflects the change. Then the label, tag and alarmList entry for
                                // the page now showing are set to the new state.
                                if (turnOn) {
                                    ToastUtil.show(HomeActivity.this, "방송 알림 설정이 완료 되었습니다.", true);
                                    updateAlarms();
                                    topBannerAlarmButtonTxt.setText("알림 취소");
                                    topBannerAlarmButtonTxt.setTag(R.string.tagViewReserved, "Y");
                                    alarmList.set(topBannerViewPager.getCurrentItem(), "Y");
                                } else {
                                    ToastUtil.show(HomeActivity.this, "방송 알림 설정이 취소 되었습니다.", true);
                                    updateAlarms();
                                    topBannerAlarmButtonTxt.setText("알림 받기");
                                    topBannerAlarmButtonTxt.setTag(R.string.tagViewReserved, "N");
                                    alarmList.set(topBannerViewPager.getCurrentItem(), "N");
                                }
                                return;
                            }
                        }
                        ToastUtil.show(HomeActivity.this, "방송 알림 설정에 실패하였습니다.", false);
                    } catch (Exception e) {
                        // A null body, bad JSON or a failing view update lands here and shows the
                        // failure toast. A network failure goes to onFailure below and shows
                        // nothing.
                        ToastUtil.show(HomeActivity.this, "방송 알림 설정에 실패하였습니다.", false);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                }
            });
        } else {
            showLoginModal();
        }
    }

    /*
     * 홈화면에서 섹션 만큼 json 받아오는 부분
     * */
    private void fetchSections() {

        // Loads the section list and starts one fetch per known sectionType. The spinner shown
        // here is hidden by setupTopBanner when a MAIN section exists, and otherwise by the
        // no-banner branch below or on network failure.
        spinnerContainer.setVisibility(View.VISIBLE);

        apiService().sections().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                // String.valueOf turns a null body into the text "null" before parsing. A null
                // result skips the loop and only calls setupSections with the list that init
                // emptied, which adds nothing.
                fetchedSections = m_apiParser.parseSections(String.valueOf(response.body()));

                if (fetchedSections == null) {
                    setupSections();
                } else {
                    Boolean hasBanner = false;
                    // Entries are handled in server order. An unknown or missing sectionType is
                    // ignored, and a JSON error in one entry is printed without stopping the
                    // others. Several MAIN entries would each start fetchTopBanner.
                    for (int i = 0; i < fetchedSections.length(); i++) {
                        try {
                            JSONObject sectionObj = fetchedSections.getJSONObject(i);

                            // MAIN adds no section view; it only starts the banner fetch.
                            if (sectionObj.has("sectionType") && sectionObj.getString("sectionType").compareTo("MAIN") == 0) {
                                hasBanner = true;
                                fetchTopBanner();
                            } else if (sectionObj.has("sectionType") && sectionObj.getString("sectionType").compareTo("BC") == 0) {
                                final SectionMixed section = new SectionMixed(HomeActivity.this);
                                section.setTag(R.string.tagType, "BC");
                                // The view is listed before its fetch starts. setupSections
                                // therefore sees it with no tagFetched yet and adds nothing until
                                // it reports.
                                sectionViewList.add(section);
                                // All five section branches follow this pattern. Success tags the
                                // view true and gives it full width and wrapped height, and
                                // failure or an exception tags it false. Every outcome calls
                                // setupSections. A failed section is still added, since only a
                                // missing tag blocks.
                                section.fetchSection(sectionObj, getUserKey(), new FetchJsonCallback() {
                                    @Override
                                    public void onException(Exception e) {
                                        section.setTag(R.string.tagFetched, false);
                                        setupSections();
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        section.setTag(R.string.tagFetched, false);
                                        setupSections();
                                    }

                                    @Override
                                    public void onSuccess() {
                                        section.setTag(R.string.tagFetched, true);
                                        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                                        section.setLayoutParams(layoutParams);
                                        setupSections();
                                    }
                                });
                            } else if (sectionObj.has("sectionType") && sectionObj.getString("sectionType").compareTo("LIVE") == 0) {
                                final SectionLive section = new SectionLive(HomeActivity.this);
                                section.setTag(R.string.tagType, "LIVE");
                                sectionViewList.add(section);
                                section.fetchSection(sectionObj, getUserKey(), new FetchJsonCallback() {
                                    @Override
                                    public void onException(Exception e) {
                                        section.setTag(R.string.tagFetched, false);
                                        setupSections();
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        section.setTag(R.string.tagFetched, false);
                                        setupSections();
                                    }

                                    @Override
                                    public void onSuccess() {
                                        section.setTag(R.string.tagFetched, true);
                                        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                                        section.setLayoutParams(layoutParams);
                                        setupSections();
                                    }
                                });
                            } else if (sectionObj.has("sectionType") && sectionObj.getString("sectionType").compareTo("SCHEDULED") == 0) {
                                final SectionReserved section = new SectionReserved(HomeActivity.this);
                                section.setTag(R.string.tagType, "SCHEDULED");
                                sectionViewList.add(section);
                                section.fetchSection(sectionObj, getUserKey(), new FetchJsonCallback() {
                                    @Override
                                    public void onException(Exception e) {
                                        section.setTag(R.string.tagFetched, false);
                                        setupSections();
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        section.setTag(R.string.tagFetched, false);
                                        setupSections();
                                    }

                                    @Override
                                    public void onSuccess() {
                                        section.setTag(R.string.tagFetched, true);
                                        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                                        section.setLayoutParams(layoutParams);
                                        setupSections();
                                    }
                                });
                            } else if (sectionObj.has("sectionType") && sectionObj.getString("sectionType").compareTo("VOD") == 0) {
                                final SectionVOD section = new SectionVOD(HomeActivity.this);
                                section.setTag(R.string.tagType, "VOD");
                                sectionViewList.add(section);
                                section.fetchSection(sectionObj, getUserKey(), new FetchJsonCallback() {
                                    @Override
                                    public void onException(Exception e) {
                                        section.setTag(R.string.tagFetched, false);
                                        setupSections();
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        section.setTag(R.string.tagFetched, false);
                                        setupSections();
                                    }

                                    @Override
                                    public void onSuccess() {
                                        section.setTag(R.string.tagFetched, true);
                                        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                                        section.setLayoutParams(layoutParams);
                                        setupSections();
                                    }
                                });
                            } else if (sectionObj.has("sectionType") && sectionObj.getString("sectionType").compareTo("HST") == 0) {
                                // HST is the one branch that sets no tagType, so updateAlarms and
                                // the view-count updates in onActivityResult pass over it.
                                final SectionShowhost section = new SectionShowhost(HomeActivity.this);
                                sectionViewList.add(section);
                                section.fetchSection(sectionObj, getUserKey(), new FetchJsonCallback() {
                                    @Override
                                    public void onException(Exception e) {
                                        section.setTag(R.string.tagFetched, false);
                                        setupSections();
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        section.setTag(R.string.tagFetched, false);
                                        setupSections();
                                    }

                                    @Override
                                    public void onSuccess() {
                                        section.setTag(R.string.tagFetched, true);
                                        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                                        section.setLayoutParams(layoutParams);
                                        setupSections();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // One entry's error stops only that entry; its view, if already
                            // listed, never gets a tag.
                            e.printStackTrace();
                        }
                    }
                    // The banner background and bar show only when a MAIN section was present.
                    if (hasBanner) {
                        ivBackground.setVisibility(View.VISIBLE);
                        viewBar.setVisibility(View.VISIBLE);
                    } else {
                        ivBackground.setVisibility(View.GONE);
                        viewBar.setVisibility(View.GONE);
                        // No banner setup will come to end the loading state.
                        spinnerContainer.setVisibility(View.GONE);
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network failure ends both loading indicators and shows a toast. No section
                // view is created.
                spinnerContainer.setVisibility(View.GONE);
                swipeRefreshLayout.setRefreshing(false);
                ToastUtil.show(HomeActivity.this, "방송 목록을 불러오지 못했습니다.", false);
            }
        });
    }

    //위에 배너 나타내기
    private void fetchTopBanner() {
        // Loads the top banners with the stored access token. On a parsed response it replaces
        // topBanners and appends to alarmList, which init had reset.
        apiService().show_banner_list("Bearer " + preferences.getValue(Preferences.ACCESS_TOKEN, ""), 10).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    int responseCode = response.code();
                    // On 401, a successful refresh repeats this request. A failed refresh clears
                    // the pull spinner and reloads the whole screen with init and fetchSections.
                    // Other refresh errors do nothing.
                    if (responseCode == 401) {
                        RalsarexApplication.getInstance().RefreshToken(new RalsarexApplication.RefreshedTokenEventListener() {
                            @Override
                            public void failedRefreshToken() {
                                swipeRefreshLayout.setRefreshing(false);

                                init();
                                fetchSections();
                            }

                            @Override
                            public void onFailed(int code) {
                            }

                            @Override
                            public void refreshedToken() {
                                fetchTopBanner();
                            }
                        });
                        return;
                    }
                    // A null body throws here and the empty catch below swallows it, leaving the
                    // banner area unfilled.
                    JSONObject fetchedTopBanner = new JSONObject(response.body().toString());

                    // Without "_embedded" nothing changes. A missing "mainBanners" inside it
                    // throws into the same empty catch.
                    if (fetchedTopBanner.has("_embedded")) {
                        JSONObject rootObj = fetchedTopBanner.getJSONObject("_embedded");
                        topBanners = rootObj.getJSONArray("mainBanners");
                        // topBanners is replaced by the response array. An alarm entry is appended
                        // for every banner, using an empty string when there is no "viewreserve",
                        // even if enriching that banner threw, so indices stay aligned.
                        if (topBanners != null && topBanners.length() > 0) {
                            for (int i = 0; i < topBanners.length(); i++) {
                                try {
                                    JSONObject item = topBanners.getJSONObject(i);
                                    // Starts the enrichment calls for this banner. A BANNER item
                                    // runs setupTopBanner right here, before alarmList has entries
                                    // for the banners after it.
                                    fetchTopBannerItem(item);
                                } catch (Exception e) {
                                    e.printStackTrace();

                                    // fetchTopBannerItem handles its own errors, so this branch
                                    // runs only when reading item i fails. It then ends the
                                    // loading indicators.
                                    spinnerContainer.setVisibility(View.GONE);
                                    swipeRefreshLayout.setRefreshing(false);
                                }

                                // The alarm entry is appended even after a failure above. If
                                // getJSONObject itself failed, it throws again here, and the outer
                                // catch ends the loop.
                                if (topBanners.getJSONObject(i).has("viewreserve")) {
                                    alarmList.add(topBanners.getJSONObject(i).getString("viewreserve"));
                                } else {
                                    alarmList.add("");
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    /**
     * Adds data to the banner JSON object in place under "detail", "cars" or "showhost", then
     * rebuilds the pager once every banner has its data. BANNER items need no extra data and rebuild at once. Other banner types
     * fetch nothing. A non-numeric itemKey for a broadcast fails parseInt, and the outer catch
     * drops that item's requests.
     */
    private void fetchTopBannerItem(JSONObject item) {
        // A missing "bannerType" or "itemKey" throws into the outer catch, and the banner is left
        // without extra data.
        try {
            String bannerType = item.getString("bannerType");
            String itemKey = item.getString("itemKey");

            String userKey = getUserKey();

            // Broadcast banners chain two requests. The detail result is stored under "detail" if
            // the body is non-null, and then the car list is fetched whatever the detail outcome
            // was.
            if (bannerType.compareTo("BROADCAST_ING") == 0 || bannerType.compareTo("BROADCAST_BEFORE") == 0) {
                apiService().broadcast_detail(Integer.parseInt(itemKey)).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            if (response.body() != null) {
                                Logger.d("CHA", response.body().toString());

                                JSONObject broadcastDetail = m_apiParser.parseBroadcastDetail(String.valueOf(response.body()));
                                item.put("detail", broadcastDetail);
                            }

                            apiService().show_hosts_live_cars(itemKey, 0, 3).enqueue(new Callback<JsonObject>() {
                                @Override
                                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                                    try {
                                        int responseCode = response.code();
                                        // On 200 or 404, a non-null parsed car list is stored
                                        // under "cars" and every banner is checked. Each broadcast
                                        // banner needs "cars" and each HOST banner needs
                                        // "showhost", and the pager waits if any is missing. A
                                        // null parse skips the check and builds the pager. Any
                                        // other status builds the pager straight away.
                                        if (responseCode == 200 || responseCode == 404) {
                                            boolean hasAllDetail = true;
                                            JSONArray broadcastCars = apiParser.parseBroadcastCars(String.valueOf(response.body()));
                                            if (broadcastCars != null) {
                                                Logger.d("CHA", broadcastCars.toString());
                                                item.put("cars", broadcastCars);

                                                // Take the banners BROADCAST_ING, HOST and BANNER.
                                                // BANNER builds the pager during the fetch loop. If
                                                // the cars arrive first, the HOST item lacks
                                                // "showhost" and this returns. When the profile
                                                // arrives, the host branch finds "cars" present and
                                                // builds the pager again.
                                                for (int i = 0; i < topBanners.length(); i++) {
                                                    String itemType = topBanners.getJSONObject(i).getString("bannerType");
                                                    if (itemType.compareTo("BROADCAST_BEFORE") == 0 || itemType.compareTo("BROADCAST_ING") == 0) {
                                                        // check cars info
                                                        if (!topBanners.getJSONObject(i).has("cars")) {
                                                            hasAllDetail = false;
                                                        }
                                                    }
                                                    if (itemType.compareTo("HOST") == 0) {
                                                        // check showhost info
                                                        if (!topBanners.getJSONObject(i).has("showhost")) {
                                                            hasAllDetail = false;
                                                        }
                                                    }
                                                }
                                            }
                                            if (hasAllDetail != true) {
                                                return;
                                            }
                                        }
                                        setupTopBanner();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(Call<JsonObject> call, Throwable t) {
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
            } else if (bannerType.compareTo("HOST") == 0) {
                apiService().fetchShowHostProfileInfo(itemKey).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        try {
                            // The whole profile body is stored as "showhost". A null body becomes
                            // "null", which JSONObject rejects, so the item stays without
                            // "showhost" and the exception is printed.
                            item.put("showhost", new JSONObject(String.valueOf(response.body())));
                            Log.d("testsetest","testsetse response :: "+response.body().toString());
                            boolean hasAllDetail = true;
                            for (int i = 0; i < topBanners.length(); i++) {
                                String itemType = topBanners.getJSONObject(i).getString("bannerType");
                                if (itemType.compareTo("BROADCAST_BEFORE") == 0 || itemType.compareTo("BROADCAST_ING") == 0) {
                                    // check cars info
                                    if (!topBanners.getJSONObject(i).has("cars")) {
                                        hasAllDetail = false;
                                    }
                                }
                                if (itemType.compareTo("HOST") == 0) {
                                    // check showhost info
                                    if (!topBanners.getJSONObject(i).has("showhost")) {
                                        hasAllDetail = false;
                                    }
                                }
                            }
                            // The same completeness test as the broadcast branch: the pager is
                            // built only when every broadcast banner has "cars" and every HOST
                            // banner has "showhost".
                            if (hasAllDetail) {
                                setupTopBanner();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
            } else if (bannerType.compareTo("BANNER") == 0) {
                // BANNER items need no extra request and build the pager at once. Other types fall
                // through with nothing fetched.
                setupTopBanner();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the user key under Preferences.USER_KEY when an access token exists. With no token
     * nothing is requested, and any stored key stays.
     */
    private void fetchUserKey() {
        if (!preferences.getValue(Preferences.ACCESS_TOKEN, "").equals("")) {
            String authorization = "Bearer " + preferences.getValue(Preferences.ACCESS_TOKEN, "");
            userService().user_key(authorization).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        int responseCode = response.code();
                        // On 401, a successful refresh repeats the request. A failed refresh is
                        // silent.
                        if (responseCode == 401) {
                            RalsarexApplication.getInstance().RefreshToken(new RalsarexApplication.RefreshedTokenEventListener() {
                                @Override
                                public void failedRefreshToken() {

                                }

                                @Override
                                public void onFailed(int code) {
                                }

                                @Override
                                public void refreshedToken() {
                                    fetchUserKey();
                                }
                            });
                            return;
                        }
                        // Only a "userKey" field updates the stored key. A body without it changes
                        // nothing.
                        JSONObject fetchedUserKey = new JSONObject(response.body().toString());
                        if (fetchedUserKey.has("userKey")) {
                            String userKey = fetchedUserKey.getString("userKey");
                            preferences.put(Preferences.USER_KEY, userKey);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A null body or bad JSON logs a "no_userkey_response" analytics event
                        // with this class name and the HTTP status.
                        Bundle bundle = new Bundle();
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, getLocalClassName());
                        bundle.putString("response_code", String.valueOf(response.code()));
                        FirebaseAnalytics.getInstance(HomeActivity.this).logEvent("no_userkey_response", bundle);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Returns an empty string, not null, when no key is stored, so callers test the length.
     */
    private String getUserKey() {
        return preferences.getValue(Preferences.USER_KEY, "");
    }

    /**
     * Resets the screen for a load. It clears the section container, puts a fresh header at its
     * top, binds the banner views, and clears topBanners, alarmList and sectionViewList. It is
     * called from onCreate, from loadContent and after a failed banner token refresh.
     */
    private void init() {
        llSectionContainer.removeAllViews();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View headerView = inflater.inflate(R.layout.layout_header, null);
        // The header goes in first, so sections added later by setupSections appear below it. The
        // view lookups follow it, so any views inside the new header can be found.
        llSectionContainer.addView(headerView);

        topBannerImage = findViewById(R.id.topBanner_background);
        topBannerTitle = findViewById(R.id.topBanner_title);
        topBannerDate = findViewById(R.id.topBanner_date);
        topBannerStoreName = findViewById(R.id.topBanner_storeName);
        topBannerAlarmButton = findViewById(R.id.topBanner_alarmButton);
        topBannerAlarmButtonTxt = findViewById(R.id.topBannerAlarmButtonTxt);

        // Each init sets a new listener, and setOnClickListener replaces the previous one.
        topBannerAlarmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Acts on the banner currently shown. If topBanners is null or the banner
                    // lacks liveSeq, the exception is printed and nothing is sent.
                    JSONObject item = topBanners.getJSONObject(topBannerViewPager.getCurrentItem());
                    String viewReserved = (String) topBannerAlarmButtonTxt.getTag(R.string.tagViewReserved);
                    // Any tag other than "N" counts as on, so the tap turns the alarm off. No tag
                    // yet (null) counts as off, so the first tap on a page never labelled turns it
                    // on.
                    if (viewReserved != null && viewReserved.compareTo("N") != 0) { //if 알림 중일 경우
                        createAlarm(v, item.getInt("liveSeq"), false);
                    } else {
                        createAlarm(v, item.getInt("liveSeq"), true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        if (apiParser == null) {
            apiParser = new ParseForAPIResult();
        }

        m_cSHPRE = new InterfaceForSHPRE(HomeActivity.this);

        long systemTime = System.currentTimeMillis();
        Date mReDate = new Date(systemTime);
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(mReDate);

        // topBanners stays null until fetchTopBanner assigns the response array.
        topBanners = null;
        alarmList = new ArrayList<>();
        sectionViewList = new ArrayList<>();

        viewBar = findViewById(R.id.rlTopbanner);
        ivBackground = findViewById(R.id.ivBackground);
        topBannerBackground = findViewById(R.id.topBanner_background);
        topBannerViewPager = findViewById(R.id.header_view_pager);
        topBannerIndicator = findViewById(R.id.home_indicator);

        margin20 = getResources().getDimensionPixelOffset(R.dimen.margin_20);
        margin60 = getResources().getDimensionPixelOffset(R.dimen.margin_60);
    }

    /**
     * Pull-to-refresh entry point. It runs the same reset and section load as startup, without
     * refetching the user key or checking the version.
     */
    void loadContent() {
        init();
        fetchSections();
    }

    /**
     * Adds every listed section to the container only when none still lacks a tagFetched value.
     * With three sections of which two have reported, nothing happens. The third report passes the
     * check and all three go in, including any tagged false.
     */
    private void setupSections() {
        // With an empty list the check passes and nothing is added.
        Boolean isFetch = true;
        for (int i = 0; i < sectionViewList.size(); i++) {
            Boolean fetched = (Boolean) sectionViewList.get(i).getTag(R.string.tagFetched);
            if (fetched == null) {
                isFetch = false;
            }
        }
        if (isFetch) {
            for (int sec = 0; sec < sectionViewList.size(); sec++) {
                ViewGroup section = sectionViewList.get(sec);
                if (section != null) {
                    llSectionContainer.addView(section);
                }
            }
        }
    }

    /**
     * Refetches each SCHEDULED-tagged view already in the container with its section entry, after
     * an alarm change or a search result asks for it. The callbacks only retag and resize the view
     * and do not call setupSections, because the view is already added.
     */
    private void updateAlarms() {
        // Nothing happens, not even clearing the indicators, before a section list has parsed.
        if (fetchedSections != null) {
            for (int i = 0; i < fetchedSections.length(); i++) {
                try {
                    JSONObject sectionObj = fetchedSections.getJSONObject(i);
                    if (sectionObj.has("sectionType") && sectionObj.getString("sectionType").compareTo("SCHEDULED") == 0) {
                        // Each SCHEDULED entry refetches every SCHEDULED-tagged view, so two such
                        // entries mean each view is fetched twice.
                        for (int sec = 0; sec < sectionViewList.size(); sec++) {
                            String type = (String) sectionViewList.get(sec).getTag(R.string.tagType);
                            if (type != null && type.compareTo("SCHEDULED") == 0) {
                                final SectionReserved section = (SectionReserved)sectionViewList.get(sec);
                                section.fetchSection(sectionObj, getUserKey(), new FetchJsonCallback() {
                                    @Override
                                    public void onException(Exception e) {
                                        section.setTag(R.string.tagFetched, false);
                                    }

                                    @Override
                                    public void onFailure(Throwable t) {
                                        section.setTag(R.string.tagFetched, false);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        section.setTag(R.string.tagFetched, true);
                                        LinearLayoutCompat.LayoutParams layoutParams = new LinearLayoutCompat.LayoutParams(LinearLayoutCompat.LayoutParams.MATCH_PARENT, LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
                                        section.setLayoutParams(layoutParams);
                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The loading indicators are cleared right away, not when the refetches finish.
            spinnerContainer.setVisibility(View.GONE);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    public void check(View view) {
    }

    /**
     * Prompts only when the server version is newer than the installed versionName, compared part
     * by part as numbers. A missing versionName never prompts.
     */
    public void checkVersion() {
        apiService().getAppVersion().enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    // The response must carry "currentAppForceUpdate" and "version" strings. The
                    // catch covers only a missing package.
                    String force_update = response.body().get("currentAppForceUpdate").getAsString();
                    String new_version = response.body().get("version").getAsString();

                    PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                    if (packageInfo != null) {
                        String installedVersion = packageInfo.versionName;
                        // goUpdate takes the installed version first and the server version
                        // second, the reverse of the compareVersions order here.
                        if (installedVersion != null && compareVersions(new_version, installedVersion) > 0) {
                            goUpdate(packageInfo.versionName, new_version, force_update);
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
            }
        });
    }

    /** A row that binds a new preview puts its listener on mPlayer in place of the previous row's. */
    public void setPreviewListener(Player.Listener listener) {
        // Removing the old listener first keeps a single preview listener attached through this
        // method. Passing the listener already set removes it and adds it again.
        if (mPlayerListener != null) mPlayer.removeListener(mPlayerListener);
        mPlayer.addListener(mPlayerListener = listener);
    }

    /**
     * Compares dotted versions part by part as numbers, so "1.10.0" is newer than "1.9.0". A
     * missing part counts as 0, and a part's non-digits are ignored.
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // For "2.0" against "2.0.1": 2 is compared with 2, then 0 with 0, then the missing
            // third part of a (0) with 1, giving a negative result. A part like "3-beta" keeps
            // only its digits, 3.
            String p = i < x.length ? x[i].replaceAll("\\D", "") : "", q = i < y.length ? y[i].replaceAll("\\D", "") : "";
            // A part with more digits than a long can hold makes parseLong throw
            // NumberFormatException. Equal versions return 0 after the last part.
            int d = Long.compare(p.isEmpty() ? 0 : Long.parseLong(p), q.isEmpty() ? 0 : Long.parseLong(q));
            if (d != 0) return d;
        }
        return 0;
    }

    /**
     * Returns to the main activity. CLEAR_TOP with SINGLE_TOP closes activities above an existing
     * instance and delivers the intent to it instead of creating a new one.
     * NetWorkConfig.DEV_HOME_URL is passed as "loading_url".
     */
    public void home(View view) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("loading_url", NetWorkConfig.DEV_HOME_URL);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 5000 is the one search uses, and a result with "updateAlarms" true
        // refreshes the SCHEDULED sections. Otherwise a live screen result passes its liveSeq and
        // view count, both defaulting to 0, to the LIVE, VOD and BC sections.
        if (requestCode == 5000 && data != null && data.getExtras() != null) {
            Boolean updateAlarms = data.getExtras().getBoolean("updateAlarms", false);
            if (updateAlarms) {
                updateAlarms();
            }
        } else
        if (requestCode == DefinedCode.LIVEACTIVITY_REQUEST && resultCode == DefinedCode.LIVEACTIVITY_RESULT) {
            Integer liveSeq = data.getExtras().getInt("liveSeq", 0);
            Integer viewCnt = data.getExtras().getInt("viewCnt", 0);
            Logger.d("XXX", "ViewCount:"+viewCnt);

            // Each tagged section gets the update. SCHEDULED views and the untagged HST view are
            // skipped.
            for (int sec = 0; sec < sectionViewList.size(); sec++) {
                ViewGroup view = sectionViewList.get(sec);
                String type = (String) view.getTag(R.string.tagType);

                if (type != null) {
                    if (type.compareTo("LIVE") == 0) {
                        ((SectionLive)view).updateViewCount(liveSeq, viewCnt);
                    } else if (type.compareTo("VOD") == 0) {
                        ((SectionVOD)view).updateViewCount(liveSeq, viewCnt);
                    } else if (type.compareTo("BC") == 0) {
                        ((SectionMixed)view).updateViewCount(liveSeq, viewCnt);
                    }
                }
            }
        }
    }

    @SuppressLint("NonConstantResourceId")
    public void onClickCar(View view) {
        // The car list is keyed by the parent view's tagItemKey, which is sent as liveSeq in the
        // POST body with initType VOD.
        String itemKey = (String) ((ViewGroup)view.getParent()).getTag(R.string.tagItemKey);
        Intent intent = new Intent(HomeActivity.this, PopupActivity.class);
        intent.putExtra("LOAD_METHOD", DefinedCode.USER_DEFINE_WV_LOAD_METHOD_POST);
        intent.putExtra("LOAD_PAGE", DefinedCode.USER_DEFINE_WV_LOAD_PAGE_CAR_LIST);
        // An itemKey of "42" gives the body "initType=VOD&liveSeq=42".
        intent.putExtra("POST_DATA", String.format("initType=%s&liveSeq=%s", "VOD", itemKey));
        intent.putExtra("INIT_TYPE", "VOD");
        intent.putExtra("TITLE_ACTIVITY", "방송 판매상품");
        startActivityForResult(intent, 1);
    }

    public void onClickCompanyInfo(View view) {
        if (!companyInfoState) {
            iv_arrow.setImageResource(R.drawable.small_arrow_down);
            tvCompany.setVisibility(View.GONE);
        } else {
            iv_arrow.setImageResource(R.drawable.small_arrow_up);
            tvCompany.setVisibility(View.VISIBLE);
        }
        companyInfoState = !companyInfoState;
    }

    @SuppressLint("NonConstantResourceId")
    public void onClickEvent(View view) {
        // Opens the link stored on the parent view's tagUrl in any app that can view it. Nothing
        // happens if no app can.
        String webSite = (String)((ViewGroup) view.getParent()).getTag(R.string.tagUrl);

        Uri webpage = Uri.parse(webSite.trim());
        if (!webSite.startsWith("http://") && !webSite.startsWith("https://")) {
            webpage = Uri.parse("http://" + webSite);
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Opens one of four fixed pages in PopupActivity, chosen by the tapped view's id. Only the
     * company introduction passes a title, and any other id returns without opening anything.
     */
    public void onClickMoreInfoToWebView(View view) {
        String webSite = "";
        String activityTitle = "";

        int viewId = view.getId();

        Intent intent = new Intent(HomeActivity.this, PopupActivity.class);
        if (viewId == R.id.tv_intro_company) {
            webSite = "https://company.example/html/index.jsp";
            activityTitle = "회사소개";
            intent.putExtra("CALL_URL", webSite);
            intent.putExtra("TITLE_ACTIVITY", activityTitle);
        } else if (viewId == R.id.tv_terms_use) {
            webSite = "https://account.example/policy/service";
            activityTitle = "";
            intent.putExtra("CALL_URL", webSite);
        } else if (viewId == R.id.tv_privacy_policy) {
            webSite = "https://account.example/policy/privacy";
            activityTitle = "";
            intent.putExtra("CALL_URL", webSite);
        } else if (viewId == R.id.tv_guide) {
            webSite = "https://shop.example/serviceInfo";
            activityTitle = "";
            intent.putExtra("CALL_URL", webSite);
        } else {
            return;
        }

        startActivityForResult(intent, 1);
    }

    /**
     * Opens search with no tab. The three handlers below pick the ING, BEFORE or COMPLETE tab.
     */
    public void onClickSearch(View view) {
        search(view, null);
    }

    public void onClickSearchLive(View view) {
        search(view,"ING");
    }

    public void onClickSearchReserved(View view) {
        search(view, "BEFORE");
    }

    public void onClickSearchVod(View view) {
        search(view, "COMPLETE");
    }

    @SuppressLint("NonConstantResourceId")
    public void onClickShowHost(View view) {
        // Looks for the host key on the parent, then on the grandparent, then on the tapped view
        // itself. It opens the profile with the first key found, or with null if none has one.
        Intent intent = new Intent(HomeActivity.this, ProfileActivity.class);

        ViewGroup parent = (ViewGroup)view.getParent();
        String showHostUserKey = (String)parent.getTag(R.string.tagShowHostUserKey);
        if (showHostUserKey == null) {
            showHostUserKey = (String)((ViewGroup)parent.getParent()).getTag(R.string.tagShowHostUserKey);
        }
        if (showHostUserKey == null) {
            // Reassigning parent does not affect the lookup on the next line, which reads the
            // view's own tag.
            parent = (ViewGroup)parent.getParent();
            showHostUserKey = (String)view.getTag(R.string.tagShowHostUserKey);
        }

        intent.putExtra("showHostUserKey", showHostUserKey);
        startActivity(intent);
    }

    public void onStartAttendanceEvent(View view) {
        // Needs a stored user key; without one the login dialog opens.
        if (getUserKey() != null && getUserKey().length() > 0) {
            apiService().events("ATTENDANCE").enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        boolean hasEvent = false;
                        // Any non-null body opens the attendance calendar, and the parsed events
                        // are not inspected. A null body or a network failure shows the no-event
                        // toast.
                        if (response != null && response.body() != null) {
                            m_apiParser.parseEvents(String.valueOf(response.body()));
                            hasEvent = true;
                        }
                        if (hasEvent) {
                            startActivity(new Intent(HomeActivity.this, CalendarAttendanceActivity.class));
                        } else {
                            ToastUtil.show(HomeActivity.this, "진행중인 이벤트가 없습니다.", true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    ToastUtil.show(HomeActivity.this, "진행중인 이벤트가 없습니다.", true);
                }
            });
        } else {
            showLoginModal();
        }
    }

    public void onStartCalendar(View view) {
        startActivity(new Intent(HomeActivity.this, CalendarBroadcastActivity.class));
    }

    public void search(View view, String tab) {
        Intent intent = new Intent(HomeActivity.this, SearchActivity.class);
        intent.putExtra("PREV_ACTIVITY", 1);
        // A null tab sends no TAB extra. The result comes back to onActivityResult under request
        // code 5000, where it can trigger updateAlarms.
        if (tab != null) {
            intent.putExtra("TAB", tab);
        }
        startActivityForResult(intent, 5000);
    }

    public void showLoginModal() {
        // OK and cancel both just dismiss the dialog. A failed token refresh reported by the
        // dialog opens a new login dialog.
        final DialogAlert dlg = new DialogAlert(HomeActivity.this, new DialogAlert.IDialogContactEventListener() {
            @Override
            public void ContactEvent_SetOK(DialogAlert view, String resultMessage) {
                Logger.d("CHA",resultMessage);
                view.dismiss();
            }

            @Override
            public void ContactEvent_SetCancel(DialogAlert view) {
                if (view != null) {
                    view.dismiss();
                }
            }

            @Override
            public void ContactEvent_SetKickMember(String resultMessage) { }

            @Override
            public void ContactEvent_SetRegNickNameOK(String nickname, String strCode) { }

            @Override
            public void ContactEvent_SetReportChatOK(String strMessage, String strBindUserKey) { }

            @Override
            public void ContactEvent_failedRefreshedToken() {
                showLoginModal();
            }
        }, 2);
        dlg.show();
    }

    /**
     * Each constant stores the int given in parentheses in value, so LOGOUT holds 4, not 3.
     */
    public enum TokenAction {
        REFRESH (0),
        ALERT (1),
        CHECKTOKEN (2),
        LOGOUT (4);

        private int value;

        TokenAction(int v) {
            this.value = v;
        }
    }

}
