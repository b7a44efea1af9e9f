/*
 * Stand-in for MaterialCalendarView 2.x (not served here): MaterialCalendarView, a calendar built
 * from plain views - a title between two arrows, the weekday names, and the days as TextViews seven
 * to a row - with day decorators, one selected day, and a month or a single week per page.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prolificinteractive.materialcalendarview.format.TitleFormatter;

import java.util.ArrayList;
import java.util.Locale;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.TextStyle;
import org.threeten.bp.temporal.ChronoUnit;
import org.threeten.bp.temporal.TemporalAdjusters;
import org.threeten.bp.temporal.WeekFields;

/**
 * The arrows page back and forth by a month. Tapping a
 * day selects it and tells the {@link OnDateSelectedListener}. Decorators are asked for every day
 * cell each time the page is drawn: on a page change, on {@link #invalidateDecorators()}, and after
 * any setting changes. Today is written in bold; the selected day gets a ring over its background.
 */
public class MaterialCalendarView extends LinearLayout {

    /** Bit of {@link #setShowOtherDates(int)}: the days of the neighbouring months are shown too. */
    private static final int SHOW_OTHER_MONTHS = 1;
    private static final int DAYS_IN_WEEK = 7;
    private static final int MAX_WEEKS_IN_MONTH = 6;
    private static final DateTimeFormatter DEFAULT_TITLE =
            DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault());

    private final ImageView buttonPast;
    private final ImageView buttonFuture;
    private final TextView title;
    private final TextView[] weekDayViews = new TextView[DAYS_IN_WEEK];
    private final LinearLayout dayGrid;
    private final DayOfWeek firstDayOfWeek;
    private final int selectionColor;
    private final ArrayList<DayViewDecorator> dayViewDecorators = new ArrayList<>();

    private TitleFormatter titleFormatter;
    private OnDateSelectedListener listener;
    private CalendarDay selectedDate;
    /** First day of the page shown: the 1st of the month, or the first day of the week. */
    private LocalDate pageStart;
    private State state;
    private int showOtherDates;
    private boolean dynamicHeight;
    private int dateTextAppearance;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        firstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();
        selectionColor = themeColor(context, android.R.attr.colorAccent, Color.DKGRAY);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        buttonPast = arrow(context, android.R.drawable.ic_media_previous, "previous");
        buttonFuture = arrow(context, android.R.drawable.ic_media_next, "next");
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        header.addView(buttonPast, new LayoutParams(dp(48), dp(48)));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        header.addView(buttonFuture, new LayoutParams(dp(48), dp(48)));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        buttonPast.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPage(-1);
            }
        });
        buttonFuture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goToPage(1);
            }
        });

        LinearLayout weekDays = new LinearLayout(context);
        weekDays.setOrientation(HORIZONTAL);
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            TextView weekDay = new TextView(context);
            weekDay.setGravity(Gravity.CENTER);
            weekDay.setText(firstDayOfWeek.plus(i).getDisplayName(TextStyle.SHORT, Locale.getDefault()));
            weekDayViews[i] = weekDay;
            weekDays.addView(weekDay, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        addView(weekDays, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        dayGrid = new LinearLayout(context);
        dayGrid.setOrientation(VERTICAL);
        addView(dayGrid, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        state = new State(CalendarMode.MONTHS, true);
        pageStart = LocalDate.now().withDayOfMonth(1);
        rebuild();
    }

    /** The settings that {@link State#edit()} changes together. */
    public State state() {
        return state;
    }

    /** Selects this day (null: none) without telling the listener. */
    public void setSelectedDate(CalendarDay date) {
        selectedDate = date;
        rebuild();
    }

    /** The selected day, or null. */
    public CalendarDay getSelectedDate() {
        return selectedDate;
    }

    /**
     * Flags for days outside the page's month. Bit 1 shows the neighbouring months' days (faded)
     * in the first and last rows of a month; without it those cells stay empty. The other bits
     * are about a minimum and maximum date, which this calendar does not have, so they change
     * nothing.
     */
    public void setShowOtherDates(int showOtherDates) {
        this.showOtherDates = showOtherDates;
        rebuild();
    }

    /** True: a month page has only the rows its days need (4 to 6); false: always 6 rows. */
    public void setDynamicHeightEnabled(boolean useDynamicHeight) {
        dynamicHeight = useDynamicHeight;
        rebuild();
    }

    /** Told each time the user taps a day. */
    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** The image of the arrow that goes back a page. */
    public void setLeftArrow(int icon) {
        buttonPast.setImageResource(icon);
    }

    /** The image of the arrow that goes forward a page. */
    public void setRightArrow(int icon) {
        buttonFuture.setImageResource(icon);
    }

    /** Null gives the default "month year" title. */
    public void setTitleFormatter(TitleFormatter titleFormatter) {
        this.titleFormatter = titleFormatter;
        rebuild();
    }

    /** Adds a decorator after those already added and redraws the days. */
    public void addDecorator(DayViewDecorator decorator) {
        if (decorator == null) {
            return;
        }
        dayViewDecorators.add(decorator);
        invalidateDecorators();
    }

    /** Asks every decorator again about every day shown, e.g. after their data changed. */
    public void invalidateDecorators() {
        rebuild();
    }

    /** Text appearance (a style resource) of the title. */
    public void setHeaderTextAppearance(int resourceId) {
        title.setTextAppearance(resourceId);
    }

    /** Text appearance (a style resource) of the day numbers; decorator spans are laid over it. */
    public void setDateTextAppearance(int resourceId) {
        dateTextAppearance = resourceId;
        rebuild();
    }

    /** Text appearance (a style resource) of the weekday names. */
    public void setWeekDayTextAppearance(int resourceId) {
        for (TextView weekDay : weekDayViews) {
            weekDay.setTextAppearance(resourceId);
        }
    }

    /** Display mode and paging settings; change them with {@link #edit()}. */
    public class State {
        private final CalendarMode calendarMode;
        private final boolean cacheCurrentPosition;

        private State(CalendarMode calendarMode, boolean cacheCurrentPosition) {
            this.calendarMode = calendarMode;
            this.cacheCurrentPosition = cacheCurrentPosition;
        }

        /** A builder starting from these settings; nothing changes until its commit(). */
        public StateBuilder edit() {
            return new StateBuilder(this);
        }
    }

    public class StateBuilder {
        private CalendarMode calendarMode;
        private boolean cacheCurrentPosition;

        private StateBuilder(State from) {
            calendarMode = from.calendarMode;
            cacheCurrentPosition = from.cacheCurrentPosition;
        }

        /** A month per page. */
        public StateBuilder setCalendarDisplayMode(CalendarMode mode) {
            calendarMode = mode;
            return this;
        }

        /**
         * True: on commit the calendar stays where it is (the selected day's month if
         * that day is on the page shown, else the page's first day). False: it goes to the
         * selected day, or to today when none is selected.
         */
        public StateBuilder isCacheCalendarPositionEnabled(boolean cacheCurrentPosition) {
            this.cacheCurrentPosition = cacheCurrentPosition;
            return this;
        }

        /** Applies the settings and redraws. */
        public void commit() {
            MaterialCalendarView.this.commit(new State(calendarMode, cacheCurrentPosition));
        }
    }

    private void commit(State newState) {
        LocalDate anchor;
        if (newState.cacheCurrentPosition) {
            anchor = selectedDate != null && isOnPage(selectedDate.getDate()) ? selectedDate.getDate() : pageStart;
        } else {
            anchor = selectedDate != null ? selectedDate.getDate() : LocalDate.now();
        }
        state = newState;
        pageStart = anchor.withDayOfMonth(1);
        rebuild();
    }

    private void goToPage(int step) {
        pageStart = pageStart.plusMonths(step);
        rebuild();
    }

    private boolean isOnPage(LocalDate date) {
        return date.getYear() == pageStart.getYear() && date.getMonthValue() == pageStart.getMonthValue();
    }

    /** Writes the title and lays out the day cells of the page again. */
    private void rebuild() {
        CharSequence text = titleFormatter != null ? titleFormatter.format(CalendarDay.from(pageStart))
                : DEFAULT_TITLE.format(pageStart);
        title.setText(text);

        dayGrid.removeAllViews();
        LocalDate today = LocalDate.now();
        LocalDate day = pageStart.with(TemporalAdjusters.previousOrSame(firstDayOfWeek));
        int weeks;
        if (dynamicHeight) {
            LocalDate last = pageStart.with(TemporalAdjusters.lastDayOfMonth());
            weeks = (int) (ChronoUnit.DAYS.between(day, last) / DAYS_IN_WEEK) + 1;
        } else {
            weeks = MAX_WEEKS_IN_MONTH;
        }
        for (int w = 0; w < weeks; w++) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            for (int i = 0; i < DAYS_IN_WEEK; i++) {
                row.addView(dayCell(day, today), new LayoutParams(0, dp(44), 1f));
                day = day.plusDays(1);
            }
            dayGrid.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    private TextView dayCell(LocalDate date, LocalDate today) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        if (dateTextAppearance != 0) {
            cell.setTextAppearance(dateTextAppearance);
        }
        boolean onPage = isOnPage(date);
        if (!onPage && (showOtherDates & SHOW_OTHER_MONTHS) == 0) {
            // keeps its place in the row, shows nothing
            cell.setVisibility(INVISIBLE);
            return cell;
        }

        final CalendarDay day = CalendarDay.from(date);
        DayViewFacade facade = new DayViewFacade();
        for (DayViewDecorator decorator : dayViewDecorators) {
            if (decorator.shouldDecorate(day)) {
                decorator.decorate(facade);
            }
        }

        SpannableString number = new SpannableString(String.valueOf(date.getDayOfMonth()));
        if (date.equals(today)) {
            number.setSpan(new StyleSpan(Typeface.BOLD), 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (Object span : facade.spans) {
            number.setSpan(span, 0, number.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        cell.setText(number);

        Drawable background = null;
        if (facade.backgroundDrawable != null) {
            // one drawable may be given for many days; each cell needs its own
            Drawable.ConstantState constantState = facade.backgroundDrawable.getConstantState();
            background = constantState != null ? constantState.newDrawable(getResources()).mutate() : facade.backgroundDrawable;
        }
        if (day.equals(selectedDate)) {
            GradientDrawable ring = new GradientDrawable();
            ring.setShape(GradientDrawable.OVAL);
            ring.setStroke(dp(2), selectionColor);
            background = background == null ? ring : new LayerDrawable(new Drawable[]{background, ring});
            cell.setSelected(true);
        }
        cell.setBackground(background);
        if (!onPage) {
            cell.setAlpha(0.4f);
        }
        cell.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onDayClicked(day);
            }
        });
        return cell;
    }

    private void onDayClicked(CalendarDay day) {
        selectedDate = day;
        if (!isOnPage(day.getDate())) {
            pageStart = day.getDate().withDayOfMonth(1);
        }
        rebuild();
        if (listener != null) {
            listener.onDateSelected(this, day, true);
        }
    }

    private ImageView arrow(Context context, int icon, String description) {
        ImageView arrow = new ImageView(context);
        arrow.setImageResource(icon);
        arrow.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        arrow.setContentDescription(description);
        return arrow;
    }

    private static int themeColor(Context context, int attr, int fallback) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            return value.data;
        }
        return fallback;
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
