/*
 * Shows a monthly attendance calendar for the running attendance event and lets the user enter a
 * prize draw once enough days are attended. init wires the views, then requests the running
 * ATTENDANCE event; only inside that reply does it request the user's attendance from the first of
 * the current month to today. The parsed attendance list feeds both check(), which turns it into
 * calendar days to mark, and the progress car, bubble and event button. The event and attendance
 * JSON stay in fields so onClickParticipant can later read the eventId. isEvent, set from the
 * attendance result, decides whether tapping the event button opens the popup.
 */
package com.ralsarex.pages.attendance;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.icu.text.SimpleDateFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.ralsarex.R;
import com.ralsarex.activity.ConfigurableListener;
import com.ralsarex.base.BaseActivity;
import com.ralsarex.common.Logger;
import com.ralsarex.common.ToastUtil;
import com.ralsarex.item.FridayItem;
import com.ralsarex.item.MondayItem;
import com.ralsarex.item.SaturdayItem;
import com.ralsarex.item.SelectItem;
import com.ralsarex.item.SundayItem;
import com.ralsarex.item.ThursdayItem;
import com.ralsarex.item.TuesdayItem;
import com.ralsarex.item.WednesdayItem;
import com.ralsarex.live.InterfaceForSHPRE;
import com.ralsarex.live.ParseForAPIResult;
import com.ralsarex.token.Preferences;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.JsonObject;

public class CalendarAttendanceActivity extends BaseActivity {

    /**
     * Parsed running-event object, null until the event request succeeds; onClickParticipant reads
     * eventId from it.
     */
    private JSONObject event = null;
    /**
     * Parsed attendance entries, null until the attendance reply arrives; check() returns null
     * while it is null.
     */
    private JSONArray attendances = null;
    private ParseForAPIResult m_apiParser = new ParseForAPIResult();

    private RelativeLayout viewPopup;
    private MaterialCalendarView materialCalendarView;
    private AppCompatTextView txtEvent;
    private TextView tv_event_desc, tv_date_range;

    /**
     * Gate for opening the popup in mOnClick; init sets it true and the attendance result then
     * replaces it.
     */
    private boolean isEvent;

    private InterfaceForSHPRE m_cSHPRE = null;

    private LinearLayout spinnerContainer;
    private AppCompatImageView ivCar;
    private AppCompatImageView ivBubble;
    private AppCompatTextView tvBubble;

    @Override
    public int layoutResId() {
        return R.layout.activity_calendar_attendance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    /**
     * Converts each entry's statDate (yyyy-MM-dd) into a CalendarDay for the attended-day
     * decorator. An entry without statDate or with an unparsable date is logged and skipped, so
     * the set can hold fewer days than the array; repeated dates collapse into one element.
     */
    private HashSet<CalendarDay> check() {
        if (attendances == null) return null;
        HashSet<CalendarDay> dates = new HashSet<>();
        for (int i = 0; i < attendances.length(); i++) {
            try {
                JSONObject object = attendances.getJSONObject(i);
                String date = object.getString("statDate");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date d = sdf.parse(date);
                // Date.getYear counts from 1900 and getMonth is zero-based, so a parsed month
                // index 0 becomes 1 and the month passed on is one-based.
                int year = d.getYear() + 1900;
                int month = d.getMonth() + 1;
                int day = d.getDate();
                dates.add(CalendarDay.from(year, month, day));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return dates;
    }

    private void init() {

        viewPopup = findViewById(R.id.calendar_attendance_view_popup);
        materialCalendarView = findViewById(R.id.calendarView);
        txtEvent = findViewById(R.id.calendar_attendance_txt_event);
        tv_event_desc = findViewById(R.id.tv_event_desc);
        tv_date_range = findViewById(R.id.tv_date_range);
        spinnerContainer = findViewById(R.id.spinnerContainer);
        ivCar = findViewById(R.id.ivCar);
        ivBubble = findViewById(R.id.ivBubble);
        tvBubble = findViewById(R.id.tvBubble);

        m_cSHPRE = new InterfaceForSHPRE(this);

        // Read once here and captured by the nested attendance callback; an empty string is used
        // when no key is stored.
        String userKey = preferences.getValue(Preferences.USER_KEY, "");
        Calendar cal = Calendar.getInstance();
        // Moving to day 1 of the current month gives the query start, while now is today, so the
        // attendance request covers the current month up to today in yyyy-MM-dd form.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        Date start = cal.getTime();
        Date now = Calendar.getInstance().getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String startDate = sdf.format(start);
        String nowDate = sdf.format(now);

        // Shown before the first request; each failure and completion path below hides it again.
        spinnerContainer.setVisibility(View.VISIBLE);

        // 진행중인 출석 이벤트 조회
        // 진행중인 이벤트가 있으면 기간, 설명을 설정하고,
        // 출석부 조회 API를 호출하여 진행률 UI를 변경한다.
        apiService().events("ATTENDANCE").enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                try {
                    SimpleDateFormat sdfBefore = new SimpleDateFormat("yyyy-MM-dd");
                    SimpleDateFormat sdfAfter = new SimpleDateFormat("yyyy.MM.dd");

                    // Only a 200 reply counts as a running event; any other code shows a toast and
                    // closes the activity, so the calendar never gets attendance marks.
                    if (response.code() == 200) {
                        event = m_apiParser.parseEvents(String.valueOf(response.body()));

                        String eventStartAt = event.getString("eventStartAt");
                        String eventEndAt = event.getString("eventEndAt");
                        Integer eventCondition = event.getInt("eventCondition");

                        // Dates arrive as yyyy-MM-dd and are shown with dots; a parse error jumps
                        // to the catch, leaving the labels unset and skipping the attendance
                        // request.
                        eventStartAt = sdfAfter.format(sdfBefore.parse(eventStartAt));
                        eventEndAt = sdfAfter.format(sdfBefore.parse(eventEndAt));
                        tv_date_range.setText("기간: " + eventStartAt + " ~ " + eventEndAt);

                        // eventCondition is the number of attended days required; it is reused
                        // below for the progress percentage and the shortfall text.
                        String desc = String.format("아래 기간에 %d일 이상 출석하는 분에 한하여 경품 당첨의 기회를 드립니다.", eventCondition);
                        tv_event_desc.setText(desc);

                        // 출석될 날짜 정보
                        apiService().get_users_attendance(userKey, startDate, nowDate).enqueue(new Callback<JsonObject>() {
                            @Override
                            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                                if(response.body() != null) {
                                    Logger.d("CHA", response.body().toString());
                                    attendances = m_apiParser.parseAttendances(String.valueOf(response.body()));
                                    // Added the same way as the weekday items in init(), so the
                                    // attended days get the green mark.
                                    materialCalendarView.addDecorator(new SelectItem(CalendarAttendanceActivity.this, Color.parseColor("#9cd575"), check()));

                                    // Makes the calendar redraw so the decorator added just above
                                    // takes effect.
                                    materialCalendarView.invalidateDecorators();

                                    // 출석 자동차 위치 처리
                                    ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ivCar.getLayoutParams());

                                    // Both stay 0 when no attendance was parsed, which leaves the
                                    // car at the left edge and the button showing the full
                                    // shortfall.
                                    Integer progress = 0;
                                    Integer attendanceCount = 0;

                                    if(attendances!=null) {
                                        // Integer percentage of the required days: 3 attended of
                                        // 10 required gives 300 / 10 = 30, so the car's left
                                        // margin becomes 600 * 30 / 100 = 180.
                                        progress = (attendances.length() * 100) / eventCondition;
                                        attendanceCount = attendances.length();
                                    }
                                    // The same margin object is reused for the car, bubble and
                                    // text, with only the margins changed each time and then
                                    // copied into new FrameLayout params; the car sits at top 89
                                    // under the bubble at top 0, sharing its left offset.
                                    layoutParams.setMargins(600 * progress / 100, 89, layoutParams.rightMargin, layoutParams.bottomMargin);
                                    FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(layoutParams);
                                    ivCar.setLayoutParams(lparams);

                                    // 출석 자동차 버블 위치 처리
                                    layoutParams.setMargins(600 * progress / 100, 0, layoutParams.rightMargin, layoutParams.bottomMargin);
                                    lparams = new FrameLayout.LayoutParams(layoutParams);
                                    ivBubble.setLayoutParams(lparams);

                                    // 자동차 버블 내용 '일 출석' 처리
                                    String bubbleText = String.format("%d일 출석", attendanceCount);
                                    // The text is placed 30 right and 5 down from the bubble image
                                    // so it lands inside it.
                                    layoutParams.setMargins(600 * progress / 100 + 30, 5, layoutParams.rightMargin, layoutParams.bottomMargin);
                                    lparams = new FrameLayout.LayoutParams(layoutParams);
                                    tvBubble.setLayoutParams(lparams);
                                    tvBubble.setText(bubbleText);

                                    // 출석 달성 여부, 눌러서 진행 응모 처리
                                    if (attendanceCount < eventCondition) {
                                        isEvent = false;
                                        txtEvent.setBackgroundResource(R.drawable.round_btn_white);
                                        txtEvent.setTextColor(ContextCompat.getColor(CalendarAttendanceActivity.this, R.color.black));
                                        txtEvent.setText(String.format("아직 %d일 부족해요", eventCondition - attendanceCount));
                                    } else {
                                        isEvent = true;
                                        txtEvent.setBackgroundResource(R.drawable.round_dot_white);
                                        txtEvent.setTextColor(ContextCompat.getColor(CalendarAttendanceActivity.this, R.color.main_color));
                                        txtEvent.setText("경품 응모하기");
                                    }
                                }
                                spinnerContainer.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(Call<JsonObject> call, Throwable th) {
                                spinnerContainer.setVisibility(View.GONE);
                            }
                        });

                    } else {
                        // No running event: the page closes instead of showing an empty calendar.
                        spinnerContainer.setVisibility(View.GONE);
                        ToastUtil.show(CalendarAttendanceActivity.this, "진행중인 이벤트가 없습니다.", true);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    spinnerContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable th) {
                spinnerContainer.setVisibility(View.GONE);
            }
        });

        // Runs before either reply is delivered, since enqueue callbacks come later, so isEvent is
        // true until the attendance result replaces it.
        isEvent = true;

        // 오늘 날짜 선택 및 월 단위 표시
        materialCalendarView.setSelectedDate(CalendarDay.today());
        // Month display with cached calendar position disabled, starting on today's selected date.
        materialCalendarView.state().edit().setCalendarDisplayMode(CalendarMode.MONTHS).isCacheCalendarPositionEnabled(false).commit();
        materialCalendarView.setShowOtherDates(2);
        materialCalendarView.setDynamicHeightEnabled(true);

        // Date taps go through CallbackDispatcher to showSelectedDate, which toasts the selected
        // date.
        materialCalendarView.setOnDateChangedListener(new CallbackDispatcher(this, 0));
        materialCalendarView.setLeftArrow(R.drawable.ic_baseline_arrow_back_ios_24);
        materialCalendarView.setRightArrow(R.drawable.ic_baseline_arrow_forward_ios_24);

        // 선택자 추가
        materialCalendarView.addDecorator(new SundayItem(this));
        materialCalendarView.addDecorator(new MondayItem(this));
        materialCalendarView.addDecorator(new TuesdayItem(this));
        materialCalendarView.addDecorator(new WednesdayItem(this));
        materialCalendarView.addDecorator(new ThursdayItem(this));
        materialCalendarView.addDecorator(new FridayItem(this));
        materialCalendarView.addDecorator(new SaturdayItem(this));

        materialCalendarView.setTitleFormatter(new ConfigurableListener(this, 1));
        materialCalendarView.setHeaderTextAppearance(R.style.HeaderTextAppearance);
        materialCalendarView.setDateTextAppearance(R.style.DateTextAppearance);
        materialCalendarView.setWeekDayTextAppearance(R.style.WeekDayAppearance);

        date();
    }

    /**
     * Builds the toast from the widget's current selected date rather than the date argument, with
     * Korean year, month and day units.
     */
    private void showDateToast(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        Toast.makeText(this, widget.getSelectedDate().getYear() + "년 " + widget.getSelectedDate().getMonth() + "월 " + widget.getSelectedDate().getDay() + "일", Toast.LENGTH_LONG).show();
    }

    /**
     * Title is the year followed by the year string resource, then the month and the month string
     * resource.
     */
    private CharSequence buildMonthTitle(CalendarDay date) {
        return date.getYear() + getString(R.string.year) +
                date.getMonth() + getString(R.string.month);
    }

    /**
     * Shows msg centred with short duration in the custom toast_msg layout; used for the
     * participation results.
     */
    private void ToastMsg(String msg) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_msg,
                findViewById(R.id.lyToast));

        TextView text = layout.findViewById(R.id.tvMsg);
        text.setText(msg);
        Toast toast = new Toast(this);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Static bridges give outside listener objects access to the private helpers;
     * CallbackDispatcher calls showSelectedDate.
     */
    public static CharSequence formatMonthTitle(CalendarAttendanceActivity activity, CalendarDay date) {
        return activity.buildMonthTitle(date);
    }

    public static void showSelectedDate(CalendarAttendanceActivity activity, MaterialCalendarView widget, CalendarDay date, boolean selected) {
        activity.showDateToast(widget, date, selected);
    }

    private void date() {
    }

    /**
     * Click handler dispatched by view id: back closes the page, the event button opens the popup
     * only while isEvent is true, and confirm hides the popup.
     */
    @SuppressLint("NonConstantResourceId")
    public void mOnClick(View v) {

        switch (v.getId()) {
            case R.id.calendar_attendance_view_back:
                finish();
                break;
            case R.id.calendar_attendance_txt_event:                   // 경품 응모
                if (isEvent) {
                    viewPopup.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.calendar_attendance_txt_confirm:                 // 프로모션 팝업
                viewPopup.setVisibility(View.GONE);
                break;
        }
    }

    public class ApiSimulator extends AsyncTask<Void, Void, List<CalendarDay>> {

        public String[] Time_Result;

        public ApiSimulator(String[] strings) {
            this.Time_Result = strings;
        }

        @Override
        public List<CalendarDay> doInBackground(Void... voids) {
            try {
                // Waits 500 ms on the background thread before reading the strings.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Calendar calendar = Calendar.getInstance();
            ArrayList<CalendarDay> dates = new ArrayList<>();

            for (int i = 0; i < Time_Result.length; i++) {
                String[] signedDate = Time_Result[i].split(",");

                // Each entry is a comma-separated year, month and day; Calendar months are
                // zero-based, hence the minus one.
                calendar.set(Integer.parseInt(signedDate[0]), Integer.parseInt(signedDate[1]) - 1, Integer.parseInt(signedDate[2]));
            }
            return dates;
        }

        @Override
        public void onPostExecute(List<CalendarDay> calendarDays) {
            super.onPostExecute(calendarDays);

            if (isFinishing()) {
                return;
            }
        }
    }

    // 응모하기
    @SuppressLint("NonConstantResourceId")
    public void onClickParticipant(View v) {

        try {

            // If the event request has not succeeded, event is null and the exception is caught
            // below before the spinner is shown, so nothing happens.
            String eventId = event.getString("eventId");
            String userKey = preferences.getValue(Preferences.USER_KEY, "");

            spinnerContainer.setVisibility(View.VISIBLE);
            String strParticipated = txtEvent.getText().toString();

            // Gated by the button text rather than isEvent: the shortfall text set from the
            // attendance result contains this word, so no request is sent.
            if(strParticipated!= null && strParticipated.contains("아직")) {
                spinnerContainer.setVisibility(View.GONE);
                return;
            }

            HashMap<String, String> params = new HashMap<>();
            params.put("userKey", userKey);

            // Posts the user key as the participant for the current event.
            apiService().events_participants(eventId, params).enqueue(new Callback<JsonObject>() {

                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    try {
                        if( response.body() != null ) {
                            Logger.d("CHA", response.body().toString());
                        }

                        // 200 or 201 means the entry was accepted and opens the promotion popup;
                        // 409 means already entered; any other code only hides the spinner.
                        switch (response.code()) {
                            case 200:
                            case 201:
                                viewPopup.setVisibility(View.VISIBLE);      // 프로모션 팝업
                                ToastMsg("응모되었습니다.");
                                break;

                            case 409:
                                ToastMsg("이미 응모된 이벤트입니다.");
                                break;
                        }
                    } catch (Exception e) {
                        // 미처리
                    } finally {
                        // Runs for every reply code and for exceptions, so the spinner never stays
                        // visible after a response.
                        spinnerContainer.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable th) {
                    spinnerContainer.setVisibility(View.GONE);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
