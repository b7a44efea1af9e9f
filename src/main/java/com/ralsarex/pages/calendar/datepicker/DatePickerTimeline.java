package com.ralsarex.pages.calendar.datepicker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsarex.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A horizontal strip of days, one cell per day showing the month (on its first day), the weekday
 * and the day of the month. The strip starts at the date given to {@link #setInitialDate} (today
 * until then) and runs DAYS_SHOWN days on. One day is active and marked: a tap on a day makes it
 * active and tells the {@link OnDateSelectedListener}; {@link #setActiveDate} marks a day and
 * scrolls it to the middle without telling the listener. Months are 0-based as in Calendar.MONTH,
 * both in setInitialDate and in the listener. No day is disabled, so onDisabledDateSelected is
 * never called.
 */
public class DatePickerTimeline extends FrameLayout {

    /** Days on the strip from its first day: about two years. */
    private static final int DAYS_SHOWN = 730;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private final RecyclerView recyclerView;
    private final LinearLayoutManager layoutManager;
    private final DayAdapter adapter = new DayAdapter();
    /** Midnight UTC of the first day, so that day differences are exact. */
    private final Calendar startDate = Calendar.getInstance(UTC);
    private final SimpleDateFormat weekDayFormat = new SimpleDateFormat("EEE", Locale.getDefault());
    private final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.getDefault());
    private int activePosition = RecyclerView.NO_POSITION;
    private OnDateSelectedListener onDateSelectedListener;

    public DatePickerTimeline(Context context) {
        this(context, null);
    }

    public DatePickerTimeline(Context context, AttributeSet attrs) {
        super(context, attrs);
        weekDayFormat.setTimeZone(UTC);
        monthFormat.setTimeZone(UTC);
        Calendar today = Calendar.getInstance();
        setStart(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));

        recyclerView = new RecyclerView(context);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * First day of the strip (month 0-based). The active day stays active if it is still on the
     * strip.
     */
    public void setInitialDate(int year, int month, int day) {
        Calendar active = activePosition == RecyclerView.NO_POSITION ? null : dateAt(activePosition);
        setStart(year, month, day);
        activePosition = RecyclerView.NO_POSITION;
        if (active != null) {
            int position = positionOf(active);
            if (position >= 0 && position < DAYS_SHOWN) {
                activePosition = position;
            }
        }
        adapter.notifyDataSetChanged();
        layoutManager.scrollToPosition(activePosition == RecyclerView.NO_POSITION ? 0 : activePosition);
    }

    /** Marks the day of this calendar (its year, month and day) and scrolls it to the middle. */
    public void setActiveDate(Calendar date) {
        final int position = positionOf(date);
        if (position < 0 || position >= DAYS_SHOWN) {
            // not on the strip
            return;
        }
        markActive(position);
        layoutManager.scrollToPosition(position);
        post(new Runnable() {
            @Override
            public void run() {
                int cellWidth = getResources().getDimensionPixelSize(R.dimen.datepicker_cell_width)
                        + 2 * getResources().getDimensionPixelSize(R.dimen.datepicker_cell_margin);
                layoutManager.scrollToPositionWithOffset(position, Math.max(0, (getWidth() - cellWidth) / 2));
            }
        });
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        onDateSelectedListener = listener;
    }

    private void setStart(int year, int month, int day) {
        startDate.clear();
        startDate.set(year, month, day);
    }

    /** The day at this position, as a calendar at midnight UTC. */
    private Calendar dateAt(int position) {
        Calendar date = (Calendar) startDate.clone();
        date.add(Calendar.DAY_OF_MONTH, position);
        return date;
    }

    /** Position of the calendar's year, month and day on the strip; negative before its start. */
    private int positionOf(Calendar date) {
        Calendar day = Calendar.getInstance(UTC);
        day.clear();
        day.set(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        return (int) Math.floorDiv(day.getTimeInMillis() - startDate.getTimeInMillis(), DAY_MILLIS);
    }

    private void markActive(int position) {
        int previous = activePosition;
        activePosition = position;
        if (previous != RecyclerView.NO_POSITION) {
            adapter.notifyItemChanged(previous);
        }
        adapter.notifyItemChanged(position);
    }

    private void onDayClicked(int position) {
        markActive(position);
        if (onDateSelectedListener != null) {
            Calendar date = dateAt(position);
            onDateSelectedListener.onDateSelected(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                    date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.DAY_OF_WEEK));
        }
    }

    private class DayAdapter extends RecyclerView.Adapter<DayViewHolder> {

        @Override
        public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DayViewHolder(parent.getContext());
        }

        @Override
        public void onBindViewHolder(DayViewHolder holder, int position) {
            holder.bind(position);
        }

        @Override
        public int getItemCount() {
            return DAYS_SHOWN;
        }
    }

    private class DayViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final TextView txtMonth;
        private final TextView txtWeekDay;
        private final TextView txtDay;

        DayViewHolder(Context context) {
            super(new LinearLayout(context));
            LinearLayout cell = (LinearLayout) itemView;
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            int margin = context.getResources().getDimensionPixelSize(R.dimen.datepicker_cell_margin);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    context.getResources().getDimensionPixelSize(R.dimen.datepicker_cell_width),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            cell.setLayoutParams(params);
            cell.setPadding(0, 4 * margin, 0, 4 * margin);

            txtMonth = new TextView(context);
            txtMonth.setTextSize(10);
            txtWeekDay = new TextView(context);
            txtWeekDay.setTextSize(12);
            txtDay = new TextView(context);
            txtDay.setTextSize(18);
            cell.addView(txtMonth);
            cell.addView(txtWeekDay);
            cell.addView(txtDay);
            cell.setOnClickListener(this);
        }

        void bind(int position) {
            Calendar date = dateAt(position);
            int dayOfMonth = date.get(Calendar.DAY_OF_MONTH);
            txtMonth.setText(position == 0 || dayOfMonth == 1 ? monthFormat.format(date.getTime()) : "");
            txtWeekDay.setText(weekDayFormat.format(date.getTime()));
            txtDay.setText(String.valueOf(dayOfMonth));

            Context context = itemView.getContext();
            boolean active = position == activePosition;
            itemView.setSelected(active);
            if (active) {
                GradientDrawable background = new GradientDrawable();
                background.setColor(ContextCompat.getColor(context, R.color.datepicker_active_background));
                background.setCornerRadius(context.getResources().getDimension(R.dimen.datepicker_cell_radius));
                itemView.setBackground(background);
                int textColor = ContextCompat.getColor(context, R.color.datepicker_active_text);
                txtMonth.setTextColor(textColor);
                txtWeekDay.setTextColor(textColor);
                txtDay.setTextColor(textColor);
            } else {
                itemView.setBackground(null);
                txtMonth.setTextColor(ContextCompat.getColor(context, R.color.datepicker_weekday));
                txtWeekDay.setTextColor(ContextCompat.getColor(context, R.color.datepicker_weekday));
                txtDay.setTextColor(ContextCompat.getColor(context,
                        date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? R.color.datepicker_sunday : R.color.datepicker_text));
            }
        }

        @Override
        public void onClick(View v) {
            int position = getBindingAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                onDayClicked(position);
            }
        }
    }
}
