/*
 * Shows one day's broadcasts in four tabbed pages (total, live, schedule, VOD), backed by a
 * ViewPager2 whose adapter receives each fetched JSON array. A date picked on the timeline, a tap
 * on a date box, and a tab change all end in fetchBroadcasts. That method stores the date in the
 * static currentDate, calls the broadcasts API with the tab's status filter, and on reply shows a
 * count of non-STOP entries and hands the array to that page's adapter slot. Tab and pager
 * selections mirror each other, and currentTab keeps a repeated selection from fetching again.
 * Four per-page flags choose list or gallery mode, and alarm taps toggle a reservation through a
 * token-refreshing API call.
 */
package com.ralsarex.pages.calendar;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.HorizontalScrollView;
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
import com.ralsarex.pages.calendar.datepicker.DatePickerTimeline;
import com.ralsarex.pages.calendar.datepicker.OnDateSelectedListener;
import com.ralsarex.pages.live.LiveActivity;
import com.ralsarex.token.Preferences;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import com.google.gson.JsonObject;

public class CalendarBroadcastActivity extends BaseActivity implements View.OnClickListener, TabLayout.OnTabSelectedListener {
    private ViewPager2 broadcastViewPager;
    private CalendarFragmentAdapter broadcastViewPagerAdapter;
    private TabLayout broadcastTab;
    /**
     * Date of the latest request as yyyy-MM-dd. fetchBroadcasts writes it and onTabSelected reuses
     * it, so switching tabs keeps the chosen day. Being static, it is shared across instances and
     * readable from other classes.
     */
    public static String currentDate = "";
    private AppCompatTextView txtSubject;
    /**
     * topTextList, bottomTextList, boxLayoutList and weekList are read in parallel by onClick,
     * where a clicked view's tag is the index into all four. A weekList value of 1 colors that
     * box's bottom text red.
     */
    private ArrayList<AppCompatTextView> topTextList;
    private ArrayList<AppCompatTextView> bottomTextList;
    private ArrayList<LinearLayoutCompat> boxLayoutList;
    private ArrayList<Integer> weekList;
    private HorizontalScrollView scrollView;
    private LinearLayoutCompat layoutCompat;
    private DatePickerTimeline datePickerTimeline;
    private AppCompatImageView mImgType;
    private ParseForAPIResult m_apiParser = new ParseForAPIResult();
    /**
     * One layout flag per page position 0 to 3. True shows the list icon in changeViewMode and is
     * passed to the adapter as that page's mode.
     */
    private boolean isLinear1;
    private boolean isLinear2;
    private boolean isLinear3;
    private boolean isLinear4;
    private LinearLayout spinnerContainer;
    private InterfaceForSHPRE m_cSHPRE = null;
    private ParseForAPIResult m_cPrs = null;
    private ArrayList<stBroadcastInfo> m_arrVodInfo = null;
    private static SuperPlayerView mSuperPlayerView;  //플레이어
    private JSONArray broadcasts = null;
    /**
     * Position of the last tab that triggered a fetch. Starting at -1 guarantees the first tab
     * selection fetches.
     */
    private int currentTab = -1;

    @Override
    public int layoutResId() {
        return R.layout.activity_calendar_broadcast;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_cSHPRE = new InterfaceForSHPRE(this);

        setupWidgets();
        setupDatePicker();
    }

    /**
     * Sets the timeline to start three months before today with today active, adds the four tabs
     * in page order, fetches tab 0 for today, then wires the pager and the date listener.
     */
    private void setupWidgets() {
        Calendar calendar = Calendar.getInstance();
        Calendar startDateCalendar = Calendar.getInstance();
        startDateCalendar.add(Calendar.MONTH, -3);
        int startYear = startDateCalendar.get(Calendar.YEAR);
        int startMonth = startDateCalendar.get(Calendar.MONTH);
        int startDay = startDateCalendar.get(Calendar.DAY_OF_MONTH);
        datePickerTimeline = findViewById(R.id.datePickerTimeline);
        datePickerTimeline.setInitialDate(startYear, startMonth, startDay);
        datePickerTimeline.setActiveDate(calendar);
        broadcastViewPager = findViewById(R.id.vp_broadcasts);
        broadcastTab = findViewById(R.id.tab_layout);
        layoutCompat = findViewById(R.id.calendar_picker_view);
        spinnerContainer = findViewById(R.id.spinnerContainer);
        txtSubject = findViewById(R.id.test_subject);
        mImgType = findViewById(R.id.calendar_broadcast_img_type);

        topTextList = new ArrayList<>();
        bottomTextList = new ArrayList<>();
        boxLayoutList = new ArrayList<>();
        weekList = new ArrayList<>();
        scrollView = findViewById(R.id.calendar_picker_scroll);

        // Tab positions 0 to 3 must line up with the status array in fetchBroadcasts: null, ING,
        // BEFORE, COMPLETE.
        broadcastTab.addTab(broadcastTab.newTab().setText(getString(R.string.total)));
        broadcastTab.addTab(broadcastTab.newTab().setText(getString(R.string.live)));
        broadcastTab.addTab(broadcastTab.newTab().setText(getString(R.string.schedule)));
        broadcastTab.addTab(broadcastTab.newTab().setText(getString(R.string.vod)));

        initViewMode();

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        int year = cal.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives the month the formatted date needs; for
        // example, 2 becomes "03".
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DATE);

        // This local shadows the static field; fetchBroadcasts copies it into the static one.
        String currentDate = String.format("%04d-%02d-%02d", year, month, day);
        //위에서 초기화를 했지만 실제 첫 화면 진입시 전체 탭으로 처리된다.
        fetchBroadcasts(0, currentDate);

        // The fetch above is asynchronous and its reply callback arrives later, so the adapter
        // created here already exists when onResponse uses it.
        pager();

        datePickerTimeline.setOnDateSelectedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(int year, int month, int day, int dayOfWeek) {
                // The picker is initialised with Calendar.MONTH, which is zero-based, so the month
                // gets +1 here. Every date pick fetches tab 0, and the reply moves the pager
                // there.
                String currentDate = String.format("%04d-%02d-%02d", year, month + 1, day);
                fetchBroadcasts(0, currentDate);
            }

            @Override
            public void onDisabledDateSelected(int year, int month, int day, int dayOfWeek, boolean isDisabled) {

            }
        });
    }

    private void pager() {
        broadcastViewPagerAdapter = new CalendarFragmentAdapter(this);
        broadcastViewPager.setAdapter(broadcastViewPagerAdapter);
        broadcastViewPager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL);
        broadcastViewPager.setCurrentItem(0);
        // With four tabs, a limit of 3 keeps every page attached besides the visible one.
        broadcastViewPager.setOffscreenPageLimit(3);
        broadcastTab.addOnTabSelectedListener(this);
        broadcastViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Selecting the tab calls onTabSelected, which fetches only when the position
                // changed. Because of that guard, the setCurrentItem in a fetch reply does not
                // start a fetch loop.
                broadcastTab.selectTab(broadcastTab.getTabAt(position), true);
                changeViewMode();
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
                // When a scroll rests exactly on a page (zero pixel offset), that page is made
                // current.
                if (positionOffsetPixels == 0)
                    broadcastViewPager.setCurrentItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    private void setupDatePicker() {
    }

    /**
     * Handles a tap on a date box whose tag holds its list index. It resets the layout flags,
     * recolors every box, highlights the tapped one, fetches that date for the current page, and
     * then scrolls the box to screen centre.
     */
    @Override
    public void onClick(View v) {
        int clickedSubTextViewPosition;
        int clickedBoxPosition = 0;
        int startScrollViewPosition = 0;
        initViewMode();

        int[] clickedBoxButtonPosition = new int[2];
        v.getLocationOnScreen(clickedBoxButtonPosition);
        // The scroll uses three values: the box's left edge in screen x, half its width, and half
        // the display width.
        startScrollViewPosition = clickedBoxButtonPosition[0];
        clickedBoxPosition = (int) (v.getWidth() * 0.5);
        clickedSubTextViewPosition = (int) (displayWidth() * 0.5);

        for (int i = 0; i < boxLayoutList.size(); i++) {
            boxLayoutList.get(i).setBackground(null);
            // Per-index coloring: weekList 1 gives red except at index 15, and other indices below
            // 15 get sub_calendar. Index 15 gets main_color on both texts and skips the white top
            // text through continue. Indices above 15 get main_gray.
            if (i != 15 && weekList.get(i) == 1) {
                bottomTextList.get(i).setTextColor(ContextCompat.getColor(this, R.color.red));
            } else if (i < 15) {
                bottomTextList.get(i).setTextColor(ContextCompat.getColor(this, R.color.sub_calendar));
            } else if (i == 15) {
                bottomTextList.get(i).setTextColor(ContextCompat.getColor(this, R.color.main_color));
                topTextList.get(i).setTextColor(ContextCompat.getColor(this, R.color.main_color));
                continue;
            } else {
                bottomTextList.get(i).setTextColor(ContextCompat.getColor(this, R.color.main_gray));
            }
            topTextList.get(i).setTextColor(ContextCompat.getColor(this, R.color.white));
        }

        // The tag goes through Integer.parseInt, so a tag that is not a decimal index throws
        // NumberFormatException here.
        topTextList.get(Integer.parseInt(String.valueOf(v.getTag()))).setTextColor(ContextCompat.getColor(this, R.color.main_color));
        bottomTextList.get(Integer.parseInt(String.valueOf(v.getTag()))).setTextColor(ContextCompat.getColor(this, R.color.main_color));
        boxLayoutList.get(Integer.parseInt(String.valueOf(v.getTag()))).setBackgroundResource(R.drawable.round_blue2);
        changeDate(topTextList.get(Integer.parseInt(String.valueOf(v.getTag()))).getText().toString().trim(), bottomTextList.get(Integer.parseInt(String.valueOf(v.getTag()))).getText().toString().trim());
        // 선택한 날짜가 화면 가운데 오도록 스크롤한다.
        scrollView.post(new ActivityDispatchRunnable(this, startScrollViewPosition, clickedBoxPosition, clickedSubTextViewPosition, 0));
    }


    /**
     * Fetches the new position's list for the stored date and gives the adapter the current layout
     * flags. A selection at the already-current position does nothing.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (currentTab != tab.getPosition()) {
            currentTab = tab.getPosition();
            fetchBroadcasts(currentTab, currentDate);
            broadcastViewPagerAdapter.setView(currentTab, isLinear1, isLinear2, isLinear3, isLinear4);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * Static entry point that lets ActivityDispatchRunnable reach the private scrollByOffset.
     */
    public static void scrollBy(CalendarBroadcastActivity activity, int startScrollViewPosition, int clickedBoxPosition, int clickedSubTextViewPosition) {
        activity.scrollByOffset(startScrollViewPosition, clickedBoxPosition, clickedSubTextViewPosition);
    }

    /**
     * Scrolls by box left + half box width − half display width, which moves the box centre to the
     * screen centre. For example, a box at x=900 with width 100 on a 1080-wide display scrolls
     * 900+50−540 = 410 pixels right; a negative result scrolls left.
     */
    private void scrollByOffset(int startScrollViewPosition, int clickedBoxPosition, int clickedSubTextViewPosition) {
        scrollView.smoothScrollBy(startScrollViewPosition + clickedBoxPosition - clickedSubTextViewPosition, 0);
    }

    /**
     * The year is always the current one. The month comes from the top text minus its last
     * character, and the day from the bottom text: top "12m" and bottom "5" give month 12, day 5,
     * formatted as yyyy-12-05. When both texts are null, today's month and day are used. The fetch
     * targets the pager's current page.
     */
    @SuppressLint("SetTextI18n")
    private void changeDate(String topText, String bottomText) {
        int currentTab = broadcastViewPager.getCurrentItem();
        long now = System.currentTimeMillis();
        Date date = new Date(now);
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        int year = cal.get(Calendar.YEAR);
        int month = 0;
        int day = 0;

        if (topText == null && bottomText == null) {
            month = cal.get(Calendar.MONTH) + 1;
            day = cal.get(Calendar.DATE);
        } else {
            month = Integer.parseInt(topText.substring(0, topText.length() - 1));
            day = Integer.parseInt(bottomText);
        }

        String currentDate = String.format("%04d-%02d-%02d", year, month, day);
        fetchBroadcasts(currentTab, currentDate);
    }

    /**
     * Only writes a log line.
     */
    public void onClickDate(View v) {
        Logger.d("CHAXX","VIEW");
    }

    /**
     * Shows the list icon when the current page's flag is true and the gallery icon otherwise.
     * Positions outside 0 to 3 count as false.
     */
    private void changeViewMode() {
        int pos = broadcastViewPager.getCurrentItem();
        boolean value;

        switch (pos) {
            case 0:
                value = isLinear1;
                break;
            case 1:
                value = isLinear2;
                break;
            case 2:
                value = isLinear3;
                break;
            case 3:
                value = isLinear4;
                break;
            default:
                value = false;
                break;
        }

        if (value) {
            mImgType.setImageResource(R.drawable.ic_view_list);
        } else {
            mImgType.setImageResource(R.drawable.ic_view_gallery);
        }
    }

    /**
     * Flips only the current page's flag, then refreshes the icon and passes all four flags to the
     * adapter for that page.
     */
    @SuppressLint("NonConstantResourceId")
    public void onClickChangeLayout(View view) {
        int pos = broadcastViewPager.getCurrentItem();
        switch (pos) {
            case 0:
                isLinear1 = !isLinear1;
                break;
            case 1:
                isLinear2 = !isLinear2;
                break;
            case 2:
                isLinear3 = !isLinear3;
                break;
            case 3:
                isLinear4 = !isLinear4;
                break;
        }

        changeViewMode();
        broadcastViewPagerAdapter.setView(broadcastViewPager.getCurrentItem(), isLinear1, isLinear2, isLinear3, isLinear4);
    }

    /**
     * Reads the live sequence and the reserved flag ("Y" means the alarm is already on) from the
     * tapped view's tags. A missing tag or a non-numeric sequence throws, and the exception is
     * caught and only printed.
     */
    @SuppressLint("NonConstantResourceId")
    public void onClickAlarm(View view) {
        try {
            String liveSeq = (String) view.getTag(R.string.tagLiveSeq);
            boolean prevOn = ((String) view.getTag(R.string.tagViewReserved)).compareTo("Y") == 0;
            int seq = Integer.parseInt(liveSeq);

            createAlarm(view, seq, prevOn);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NonConstantResourceId")
    public void onClickBack(View view) {
        finish();
    }

    @SuppressLint("NonConstantResourceId")
    public void onClickBroadcast(View view) {
        stBroadcastInfo info = new stBroadcastInfo();
        // Always opens the first entry of m_arrVodInfo, whichever view was clicked.
        // Without an entry (nothing fills the list yet) the click does nothing.
        if (m_arrVodInfo == null || m_arrVodInfo.isEmpty()) return;
        info = m_arrVodInfo.get(0);

        // 지금까지 시청했던 float 플레이어를 Destroy 한다.
        RalsarexApplication.getInstance().setFloatWindowClose();

        Intent intent = new Intent(CalendarBroadcastActivity.this, LiveActivity.class);
        intent.putExtra("BROADCAST_INFO", info);
        // The entry is always sent with the VOD play type, whatever its status.
        intent.putExtra("PLAY_TYPE", DefinedCode.USER_DEFINE_PLAY_TYPE_VOD);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * index must be 0 to 3, because it indexes both the status array and the layout-flag array.
     * Index 0 sends a null status. The request asks for page 0 with up to 100 items sorted by
     * broadcastStartDt, using the stored member key, or "" when none is stored.
     */
    private void fetchBroadcasts(int index, String currentDate) {
        CalendarBroadcastActivity.currentDate = currentDate;
        String[] status = new String[]{null, "ING", "BEFORE", "COMPLETE"};
        // The spinner stays visible until a callback runs. onResponse hides it in finally, so a
        // parse error still hides it.
        spinnerContainer.setVisibility(View.VISIBLE);

        String memberKey = preferences.getValue(Preferences.USER_KEY, "");
        Call<JsonObject> call = apiService().broadcasts(status[index], null, currentDate, 0, 100, "broadcastStartDt", memberKey);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    broadcasts = m_apiParser.parseBroadcasts(String.valueOf(response.body()));
                    String subject = "총 0건의 방송";
                    if(broadcasts != null) {
                        int cnt = 0;
                        // Counts entries whose status is not STOP; for example, ING, STOP, BEFORE
                        // gives 2. An entry without a status key throws JSONException, which is
                        // caught below, leaving both the subject and the adapter unchanged.
                        for (int i = 0; i < broadcasts.length(); i++) {
                            JSONObject obj = broadcasts.getJSONObject(i);
                            String status = obj.getString("status");
                            if(!status.equals("STOP"))
                                cnt++;
                        }
                        subject = "총" + cnt + "건의 방송";
                    }
                    txtSubject.setText(subject);

                    // Moves to the fetched page, which triggers the page-to-tab sync. It then
                    // gives the adapter the array together with that page's layout flag.
                    broadcastViewPager.setCurrentItem(index);
                    broadcastViewPagerAdapter.setArrayList(index, broadcasts, new boolean[]{isLinear1, isLinear2, isLinear3, isLinear4}[index]);
                    broadcastViewPagerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    spinnerContainer.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // On failure only the spinner is hidden, so the previous list and subject stay on
                // screen.
                Log.d("CHA", "FAILED");
                spinnerContainer.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Without a stored user key, shows the login dialog instead of calling the API. Otherwise it
     * sends the bearer access token, member key and live sequence.
     */
    private void createAlarm(View view, int requestLiveSeq, boolean prevOn) {
        if (preferences.getValue(Preferences.USER_KEY, "") == null || preferences.getValue(Preferences.USER_KEY, "").length() <= 0) {
            showLoginModal();
            return;
        }
        String authorization = "Bearer " + preferences.getValue(Preferences.ACCESS_TOKEN, "");
        String liveMemberSeq = preferences.getValue(Preferences.USER_KEY, "");
        Call<JsonObject> call = apiService().reserveHostBroadcastAlarm(authorization, liveMemberSeq, String.valueOf(requestLiveSeq));
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    int code = response.code();

                    // On 401 the token is refreshed, and on success the same call repeats with the
                    // same arguments. Each further 401 refreshes again.
                    if(code == 401) {
                        RalsarexApplication.getInstance().RefreshToken(new RalsarexApplication.RefreshedTokenEventListener() {
                            @Override
                            public void failedRefreshToken() {
                                showLoginModal();
                            }

                            @Override
                            public void onFailed(int status) {
                                ToastUtil.show(CalendarBroadcastActivity.this, "방송 알림 설정에 실패하였습니다.", false);
                            }

                            @Override
                            public void refreshedToken() {
                                createAlarm(view, requestLiveSeq, prevOn);
                            }
                        });
                    } else if(code == 201) {
                        // A tapped view that is not an AppCompatImageView throws
                        // ClassCastException here, which shows the failure toast.
                        AppCompatImageView imageView = (AppCompatImageView) view;
                        JSONObject jsonObject = new JSONObject(response.body().toString());
                        if(jsonObject.has("message")) {
                            String message = jsonObject.getString("message");
                            if (message.equals("OK")) {
                                if(prevOn) {
                                    ToastUtil.show(CalendarBroadcastActivity.this, "방송 알림 설정이 취소 되었습니다.", true);
                                    view.setTag(R.string.tagViewReserved, "N");
                                    imageView.setImageResource(R.drawable.ic_btn_alarm_off);
                                } else {
                                    ToastUtil.show(CalendarBroadcastActivity.this, "방송 알림 설정이 완료 되었습니다.", true);
                                    view.setTag(R.string.tagViewReserved, "Y");
                                    imageView.setImageResource(R.drawable.ic_btn_alarm_on);
                                }
                            } else
                                ToastUtil.show(CalendarBroadcastActivity.this, "방송 알림 설정에 실패하였습니다.", false);
                        }
                    } else
                        ToastUtil.show(CalendarBroadcastActivity.this, "방송 알림 설정에 실패하였습니다.", false);
                } catch (Exception e) {
                    ToastUtil.show(CalendarBroadcastActivity.this, "방송 알림 설정에 실패하였습니다.", false);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {

            }
        });
    }

    /**
     * Clears all four layout flags and sets the gallery icon, at startup and on each date box tap.
     * The adapter is not told here; it gets the flags on the next tab change, layout toggle or
     * fetch reply.
     */
    private void initViewMode(){
        isLinear1 = false;
        isLinear2 = false;
        isLinear3 = false;
        isLinear4 = false;

        mImgType.setImageResource(R.mipmap.view_gallery);
    }

    /**
     * Opens alert dialog type 2. OK and cancel only dismiss it, and a failed token refresh from
     * the dialog opens a new login dialog.
     */
    private void showLoginModal() {
        DialogAlert alertDialog = new DialogAlert(this, new DialogAlert.IDialogContactEventListener() {
            @Override
            public void ContactEvent_SetOK(DialogAlert alertDialog, String type) {
                Logger.d("CHA", type);
                alertDialog.dismiss();
            }

            @Override
            public void ContactEvent_SetKickMember(String nickname) {

            }

            @Override
            public void ContactEvent_SetCancel(DialogAlert dialog) {
                dialog.dismiss();
            }

            @Override
            public void ContactEvent_SetRegNickNameOK(String userKey, String nickname) {

            }

            @Override
            public void ContactEvent_SetReportChatOK(String nickname, String contents) {

            }

            @Override
            public void ContactEvent_failedRefreshedToken() {
                showLoginModal();
            }
        }, 2);
        alertDialog.show();
    }
}
