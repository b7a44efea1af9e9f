/*
 * Search screen that lists broadcasts matching a typed keyword across four pager tabs. The tabs
 * are labelled total, live, schedule and vod. onCreate turns the "TAB" extra into a tab index.
 * setupWidgets finds the views and adds the tabs, then setupPager installs the adapter and runs
 * the first fetch. fetchBroadcasts asks the broadcasts API for the tab's status, drops STOP
 * entries and puts the rest on a fresh pager adapter. Tab changes, the Enter key and a reload
 * result from LiveActivity all fetch again. Alarm icons toggle a reservation through a second API
 * that refreshes the token on a 401.
 */
package com.ralsarex.pages.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.ralsarex.R;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.base.BaseActivity;
import com.ralsarex.common.Logger;
import com.ralsarex.common.ToastUtil;
import com.ralsarex.live.DefinedCode;
import com.ralsarex.live.DialogAlert;
import com.ralsarex.live.InterfaceForSHPRE;
import com.ralsarex.live.ParseForAPIResult;
import com.ralsarex.live.play.SuperPlayerView;
import com.ralsarex.live.stBroadcastInfo;
import com.ralsarex.pages.calendar.ActivityDispatchRunnable;
import com.ralsarex.pages.calendar.CalendarFragmentAdapter;
import com.ralsarex.pages.live.LiveActivity;
import com.ralsarex.token.Preferences;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.gson.JsonObject;

/**
 * Acts as its own listener for date-chip clicks, tab selection and key presses on the keyword
 * field, so those callbacks all share the fields below.
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener, View.OnKeyListener {

    @Override
    public int layoutResId() {
        return R.layout.activity_search;
    }

    private ViewPager2 broadcastViewPager;
    private CalendarFragmentAdapter broadcastViewPagerAdapter;
    private TabLayout broadcastTab;

    private LinearLayout spinnerContainer;
    private AppCompatTextView txtSubject;
    private EditText editTextKeyword;
    /**
     * Last keyword searched. fetchBroadcasts stores it so that later tab switches and reloads
     * repeat the same search; an empty value means no filter is sent.
     */
    private String keyword = "";
    /**
     * Parallel lists read by onClick at the same index, which comes from the tapped view's tag;
     * index 15 is styled apart from the rest.
     */
    private ArrayList<AppCompatTextView> topTextList;
    private ArrayList<AppCompatTextView> bottomTextList;
    private ArrayList<LinearLayoutCompat> boxLayoutList;
    private ArrayList<Integer> weekList;
    private HorizontalScrollView scrollView;
    private AppCompatImageView mImgType;

    /**
     * Per-page display mode for pages 0 to 3: true means list, false means grid. initViewMode
     * resets all four to false.
     */
    private boolean isLinear1;
    private boolean isLinear2;
    private boolean isLinear3;
    private boolean isLinear4;

    private ParseForAPIResult m_apiParser = new ParseForAPIResult();
    private InterfaceForSHPRE m_cSHPRE = null;
    /**
     * Set after any successful alarm toggle and never cleared here. onClickBack hands it back to
     * the caller, and while it is true every fetch first empties the current tab's list.
     */
    private boolean updateAlarms = false;
    private ParseForAPIResult m_cPrs = null;

    private ArrayList<stBroadcastInfo> m_arrVodInfo = null;
    private static SuperPlayerView mSuperPlayerView;

    private ImageView ivCancel;
    /**
     * Tabs must be added in this order because their index selects the status in fetchBroadcasts'
     * statuses array and matches the mapping in onCreate.
     */
    private void setupWidgets(int tab) {
        Calendar calendar = Calendar.getInstance();
        Calendar frontCalendar = Calendar.getInstance();
        frontCalendar.add(Calendar.MONTH, -3);
        broadcastViewPager = findViewById(R.id.vp_broadcasts);
        broadcastTab = findViewById(R.id.tab_layout);

        spinnerContainer = findViewById(R.id.spinnerContainer);
        txtSubject = findViewById(R.id.test_subject);
        editTextKeyword = findViewById(R.id.etSearchKeyword);
        mImgType = findViewById(R.id.calendar_broadcast_img_type);
        ivCancel = findViewById(R.id.ivCancel);

        topTextList = new ArrayList();
        bottomTextList = new ArrayList();
        boxLayoutList = new ArrayList();
        weekList = new ArrayList();
        scrollView = findViewById(R.id.calendar_picker_scroll);

        broadcastTab.addTab(
                broadcastTab.newTab().setText(getString(R.string.total)));
        broadcastTab.addTab(
                broadcastTab.newTab().setText(getString(R.string.live)));
        broadcastTab.addTab(
                broadcastTab.newTab().setText(getString(R.string.schedule)));
        broadcastTab.addTab(
                broadcastTab.newTab().setText(getString(R.string.vod)));

        // Every page starts in grid mode before the pager is built.
        initViewMode();

        // Enter on the keyword field runs a search through onKey.
        editTextKeyword.setOnKeyListener(this);

        editTextKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable editable) {
                // The clear icon shows only while the field has text; INVISIBLE keeps its space so
                // the layout does not shift.
                if(editTextKeyword.getText().toString().length() > 0)
                    ivCancel.setVisibility(View.VISIBLE);
                else
                    ivCancel.setVisibility(View.INVISIBLE);
            }
        });

        setupPager(tab);
    }

    /**
     * The page is selected and fetched before the tab listener is attached, so the initial
     * selectTab does not reach onTabSelected. Even if it did, currentTab already equals tab and no
     * second fetch would start.
     */
    private void setupPager(int tab) {
        broadcastViewPagerAdapter = new CalendarFragmentAdapter(this);
        broadcastViewPager.setAdapter(broadcastViewPagerAdapter);
        broadcastViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);

        broadcastViewPager.setCurrentItem(tab, false);
        broadcastViewPager.setPageTransformer(null);

        // Entries in tabPage start at 0, so the first request asks for page 0.
        fetchBroadcasts(tab, keyword, tabPage[tab]);

        broadcastTab.selectTab(broadcastTab.getTabAt(tab), true);
        // A limit of 3 keeps the other three pages alive next to the current one, so all four
        // pages stay created.
        broadcastViewPager.setOffscreenPageLimit(3);

        broadcastTab.addOnTabSelectedListener(this);
        // A swipe selects the matching tab. That reaches onTabSelected, which fetches only when
        // the position differs from currentTab, and the layout icon is then synced to the new
        // page's flag.
        broadcastViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                broadcastTab.selectTab(broadcastTab.getTabAt(position), true);

                changeViewMode();
            }
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    /**
     * Returns RESULT_OK with updateAlarms so the caller can tell whether any alarm changed while
     * searching.
     */
    @SuppressLint("NonConstantResourceId")
    public void onClickBack(View view) {
        Intent intent = new Intent();
        intent.putExtra("updateAlarms", updateAlarms);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Reads the tags on the tapped icon: tagLiveSeq must hold a numeric string, and
     * tagViewReserved is "Y" when an alarm is already set. A missing tag or a non-numeric value
     * throws, is printed here, and no request is sent.
     */
    @SuppressLint("NonConstantResourceId")
    public void onClickAlarm(View view){
        try {
            String liveSeq = (String) view.getTag(R.string.tagLiveSeq);
            boolean viewReserved = ((String) view.getTag(R.string.tagViewReserved)).compareTo("Y") == 0;
            createAlarm(view, Integer.parseInt(liveSeq), viewReserved);

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Needs a non-empty USER_KEY, otherwise the login dialog opens. The same API call both sets
     * and cancels; existingAlarm only decides the toast, tag and icon after success.
     */
    private void createAlarm(View view, int liveSeq, boolean existingAlarm) {
        if(preferences.getValue(Preferences.USER_KEY, "") != null && preferences.getValue(Preferences.USER_KEY, "").length() > 0) {
            apiService().reserveHostBroadcastAlarm(
                    "Bearer " + preferences.getValue(Preferences.ACCESS_TOKEN, ""),
                    preferences.getValue(Preferences.USER_KEY, ""),
                    String.valueOf(liveSeq)
            ).enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try{
                        // On 401 the token is refreshed and the whole call is retried with the
                        // same arguments. If the refresh fails the login dialog opens; any other
                        // refresh error shows the failure toast.
                        if (response.code() == 401) {
                            RalsarexApplication.getInstance().RefreshToken(new RalsarexApplication.RefreshedTokenEventListener() {
                                @Override
                                public void failedRefreshToken() {
                                    showLoginModal();
                                }

                                @Override
                                public void onFailed(int errorCode) {
                                    ToastUtil.show(SearchActivity.this, "방송 알림 설정에 실패하였습니다.", false);
                                }

                                @Override
                                public void refreshedToken() {
                                    createAlarm(view, liveSeq, existingAlarm);
                                }
                            });
                        } else if (response.code() == 201) {
                            AppCompatImageView imgAlarm = (AppCompatImageView) view;
                            JSONObject jObject = new JSONObject(response.body().toString());
                            if (!jObject.has("message")) { return; }

                            if (jObject.getString("message").equals("OK")) {
                                if (existingAlarm) {
                                    ToastUtil.show(SearchActivity.this, "방송 알림 설정이 취소 되었습니다.", true);
                                    // Flipping the tag keeps the next tap consistent: "N" makes
                                    // the next call set the alarm, and "Y" makes it cancel.
                                    view.setTag(R.string.tagViewReserved, "N");
                                    imgAlarm.setImageResource(R.drawable.ic_btn_alarm_off);
                                } else {
                                    ToastUtil.show(SearchActivity.this, "방송 알림 설정이 완료 되었습니다.", true);
                                    view.setTag(R.string.tagViewReserved, "Y");
                                    imgAlarm.setImageResource(R.drawable.ic_btn_alarm_on);
                                }

                                updateAlarms = true;

                            } else {
                                ToastUtil.show(SearchActivity.this, "방송 알림 설정에 실패하였습니다.", false);
                            }

                        } else {
                            ToastUtil.show(SearchActivity.this, "방송 알림 설정에 실패하였습니다.", false);
                        }



                    } catch(Exception e){
                        ToastUtil.show(SearchActivity.this, "방송 알림 설정에 실패하였습니다.", false);
                    }
                }

                // Network failures are silent; the icon and tag stay as they were.
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) { }
            });
        } else { showLoginModal();}
    }

    /**
     * Tab whose data was last requested; it stays -1 until onCreate sets it. tabPage holds the
     * page index sent for each of the four tabs.
     */
    private int currentTab = -1;
    private int[] tabPage = {
            0,0,0,0
    };

    @SuppressLint("NonConstantResourceId")
    public void onClickBroadcast(View view) {
        // Without an entry (nothing fills the list yet) the click does nothing.
        if (m_arrVodInfo == null || m_arrVodInfo.isEmpty()) return;
        // Only the first entry is ever opened, whatever broadcast view was tapped.
        stBroadcastInfo info = m_arrVodInfo.get(0);

        Intent intent = new Intent(this, LiveActivity.class);
        intent.putExtra("BROADCAST_INFO", info);
        // A status of exactly "COMPLETE" plays as VOD; any other status plays as live.
        intent.putExtra("PLAY_TYPE", info.GetStatus().compareTo("COMPLETE") == 0 ? DefinedCode.USER_DEFINE_PLAY_TYPE_VOD : DefinedCode.USER_DEFINE_PLAY_TYPE_LIVE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Last parsed result, kept after each fetch including the STOP entries.
     */
    private JSONArray broadcasts = null;

    private ParseForAPIResult apiParser = new ParseForAPIResult();

    /**
     * statuses is indexed by tab, so tab 0 sends a null status and tabs 1 to 3 send ING, BEFORE
     * and COMPLETE. An empty or null keyword becomes a null filter. Up to 100 results come back
     * sorted by broadcastStartDt. The spinner is shown here and hidden in finally or in onFailure.
     */
    private void fetchBroadcasts(int tab, String keyword, Integer page) {
        this.keyword = keyword;

        String [] statuses = { null, "ING", "BEFORE", "COMPLETE"};
        spinnerContainer.setVisibility(View.VISIBLE);

        // The keyboard closes as soon as a search starts, whichever path triggered it.
        hideKeyboard(this);

        String userSeq        = Preferences.getInstance().getValue(Preferences.USER_KEY, "");
        String searchFilter = keyword == null || keyword.length() == 0 ? null : keyword;
        String sortProperty     = "broadcastStartDt";
        Integer pageSize          = 100;

        apiService().broadcasts(statuses[tab], searchFilter, null, page, pageSize, sortProperty, userSeq).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {

                    // Once any alarm has been toggled, the old adapter's list for this tab is
                    // emptied and redrawn before the new data is parsed.
                    if (updateAlarms) {
                        broadcastViewPagerAdapter.setArrayList(tab, new JSONArray(), isLinear1);
                        broadcastViewPagerAdapter.notifyDataSetChanged();
                    }

                    broadcasts = m_apiParser.parseBroadcasts(String .valueOf(response.body()));

                    int liveCnt = 0;
                    JSONArray items = new JSONArray();

                    // The count excludes STOP entries. For example, 5 results with 2 STOP gives a
                    // count of 3 and an items array of 3. A null parse result shows a count of 0.
                    if (broadcasts != null) {
                        for(int i = 0; i < broadcasts.length(); ++i){
                            if(!broadcasts.getJSONObject(i).getString("status").equals("STOP")){
                                liveCnt++;
                                items.put(broadcasts.getJSONObject(i));
                            }
                        }
                        txtSubject.setText("총" + liveCnt + "건의 방송");
                    }
                    else txtSubject.setText("총 0건의 방송");

                    // Each fetch replaces the adapter, so the other pages are recreated without
                    // data and only this tab gets items. setCurrentItem puts the pager back on the
                    // fetched tab.
                    broadcastViewPagerAdapter = new CalendarFragmentAdapter(SearchActivity.this);
                    broadcastViewPager.setAdapter(broadcastViewPagerAdapter);
                    broadcastViewPager.setCurrentItem(tab, false);
                    // The fresh pages open in grid mode: so do the flags and the icon.
                    initViewMode();
                    changeViewMode();

                    broadcastViewPagerAdapter.setArrayList(tab, items, isLinear1);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs even when parsing throws, so the spinner never stays up after a
                    // response.
                    spinnerContainer.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) { Logger.d("CHA", "FAILED"); spinnerContainer.setVisibility(View.INVISIBLE);}
        });
    }

    /**
     * Toggles the flag for the visible page only, updates the icon, then passes all four flags to
     * the adapter. For example, on page 2 isLinear3 goes from false to true and the icon switches
     * to the list image.
     */
    @SuppressLint("NonConstantResourceId")
    public void onClickChangeLayout(View view) {
        int idx = broadcastViewPager.getCurrentItem();
        switch (idx){
            case 0: isLinear1 = !isLinear1; break;
            case 1: isLinear2 = !isLinear2; break;
            case 2: isLinear3 = !isLinear3; break;
            case 3: isLinear4 = !isLinear4; break;
        }

        changeViewMode();
        broadcastViewPagerAdapter.setView(broadcastViewPager.getCurrentItem(), isLinear1, isLinear2, isLinear3, isLinear4);
    }

    /**
     * Picks the list icon when the current page's flag is true and the gallery icon when it is
     * false; an index outside 0 to 3 counts as grid.
     */
    private void changeViewMode(){
        boolean isLinear = false;
        int idx = broadcastViewPager.getCurrentItem();
        switch (idx){
            case 0: isLinear = isLinear1; break;
            case 1: isLinear = isLinear2; break;
            case 2: isLinear = isLinear3; break;
            case 3: isLinear = isLinear4; break;
        }
        mImgType.setImageResource(isLinear ? R.drawable.ic_view_list : R.drawable.ic_view_gallery);
    }

    /**
     * Clearing the text hides the clear icon through the TextWatcher but does not search again.
     * The stored keyword stays until the next Enter.
     */
    @SuppressLint("NonConstantResourceId")
    public void onClickClear(View view) { editTextKeyword.setText(""); }

    /**
     * Maps the "TAB" extra as ING to 1, BEFORE to 2 and COMPLETE to 3; a missing or unknown value
     * stays 0. tab and currentTab start equal so that setupPager's own selection never fetches
     * twice.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int tab = 0;
        currentTab = 0;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String command = bundle.getString("TAB");
            if(command != null) {
                if(command.compareTo("ING") == 0) {
                    tab = 1;
                    currentTab = 1;
                } else if(command.compareTo("COMPLETE") == 0) {
                    tab = 3;
                    currentTab = 3;
                } else if(command.compareTo("BEFORE") == 0) {
                    tab = 2;
                    currentTab = 2;
                }
            }
        }

        this.m_cSHPRE = new InterfaceForSHPRE(this);
        setupWidgets(tab);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Fetches only when the position changes, so reselecting the same tab keeps the current
        // results.
        if (currentTab != tab.getPosition()) {
            currentTab = tab.getPosition();

            fetchBroadcasts(currentTab, keyword, tabPage[currentTab]);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {}

    @Override
    public void onTabReselected(TabLayout.Tab tab) {}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Refetches the current tab with the stored keyword only when LiveActivity returns its own
        // result code and reload is true.
        if (requestCode == DefinedCode.LIVEACTIVITY_REQUEST && resultCode == DefinedCode.LIVEACTIVITY_RESULT && intent.getExtras().getBoolean("reload", false)) {
            fetchBroadcasts(currentTab, keyword, tabPage[currentTab]);
        }
    }

    /**
     * Handles a date-chip tap. It resets every view-mode flag without updating the icon and clears
     * all chip backgrounds. Index 15 gets main-color text, entries whose weekList value is 1 get
     * red bottom text, others get sub_calendar before 15 or main_gray after it, with white top
     * text. It then highlights the tapped chip and scrolls it toward the center.
     */
    @Override
    public void onClick(View v) {
        int viewLeft;
        int halfViewWidth;
        int halfDisplayWidth;

        initViewMode();

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        viewLeft = location[0];
        halfViewWidth = (int)(v.getWidth() * 0.5f);
        halfDisplayWidth = (int)(displayWidth()* 0.5f);

        for (int j = 0; j < boxLayoutList.size(); j++) {
            boxLayoutList.get(j).setBackground(null);
            // Index 15 is tested first, so it always takes the main-color branch whatever its
            // weekList value is.
            if (j == 15 || weekList.get(j) != 1) {
                if (j < 15) {
                    bottomTextList.get(j).setTextColor(ContextCompat.getColor(this, R.color.sub_calendar));
                } else if (j > 15) {
                    bottomTextList.get(j).setTextColor(ContextCompat.getColor(this, R.color.main_gray));
                } else {
                    bottomTextList.get(j).setTextColor(ContextCompat.getColor(this, R.color.main_color));
                    topTextList.get(j).setTextColor(ContextCompat.getColor(this, R.color.main_color));
                    continue;
                }
            } else {
                bottomTextList.get(j).setTextColor(ContextCompat.getColor(this, R.color.red));
            }
            topTextList.get(j).setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        // The tag must parse to an index inside all three lists, or this throws.
        topTextList.get(Integer.parseInt(String.valueOf(v.getTag()))).setTextColor(ContextCompat.getColor(this, R.color.main_color));
        bottomTextList.get(Integer.parseInt(String.valueOf(v.getTag()))).setTextColor(ContextCompat.getColor(this, R.color.main_color));
        boxLayoutList.get(Integer.parseInt(String.valueOf(v.getTag()))).setBackgroundResource(R.drawable.round_blue2);

        // The scroll is posted to the scroll view's message queue instead of running inline.
        // ActivityDispatchRunnable receives the three measured values and a mode value of 1.
        scrollView.post(new ActivityDispatchRunnable(this, viewLeft, halfViewWidth, halfDisplayWidth, 1));
    }

    /**
     * Static entry point that forwards to the activity's private scroll method.
     */
    public static void scrollByOffset(SearchActivity activity, int viewLeft, int halfViewWidth, int halfDisplayWidth) {
        activity.smoothScrollByOffset(viewLeft, halfViewWidth, halfDisplayWidth);
    }

    private void smoothScrollByOffset(int viewLeft, int halfViewWidth, int halfDisplayWidth) {
        // Scrolls so the chip's center meets the screen's center. For example, left 600, width 100
        // and display 1080 scroll by 600 + 50 - 540 = 110 pixels to the right; a negative result
        // scrolls left.
        scrollView.smoothScrollBy(viewLeft + halfViewWidth - halfDisplayWidth, 0);
    }

    /**
     * Resets only the flags. Callers that need the icon to match must call changeViewMode
     * afterwards, as fetchBroadcasts does.
     */
    private void initViewMode(){
        isLinear1 = false;
        isLinear2 = false;
        isLinear3 = false;
        isLinear4 = false;
    }

    /**
     * Opens a DialogAlert in mode 2 with the listener below.
     */
    private void showLoginModal(){
        DialogAlert m_dialogAlert = new DialogAlert(this, new DialogAlert.IDialogContactEventListener() {
            @Override
            public void ContactEvent_SetReportChatOK(String strNickName, String strContents) {

            }

            @Override
            public void ContactEvent_SetOK(DialogAlert dlgAlert, String strType) {
                Logger.d("CHA", strType);
                dlgAlert.dismiss();
            }

            @Override
            public void ContactEvent_SetCancel(DialogAlert dlgAlert) {
                dlgAlert.dismiss();
            }

            @Override
            public void ContactEvent_SetRegNickNameOK(String strUserKey, String strNickName) {

            }

            @Override
            public void ContactEvent_SetKickMember(String strNickName) {

            }

            @Override
            public void ContactEvent_failedRefreshedToken() {
                showLoginModal();
            }
        }, 2);

        m_dialogAlert.show();
    }

    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = activity.getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(activity);
        }
        // Clearing focus also takes the cursor out of the keyword field before the keyboard is
        // hidden.
        view.clearFocus();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;

        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            fetchBroadcasts(currentTab, editTextKeyword.getText().toString(), 0);
            handled = true;
        }

        return handled;
    }
}
