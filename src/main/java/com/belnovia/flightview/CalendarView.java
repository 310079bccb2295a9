/*
 * Lets the user pick one day from a month grid and returns it as an activity result. The starting
 * date, optional earliest and latest bounds and two messages come from intent extras; saved state
 * overrides them on recreation, and onSaveInstanceState writes them back. loadView builds the
 * screen and a GridAdapter that shares the activity's visible-month Calendar, and the month
 * buttons move that Calendar and rebuild the view. Tapping a day either opens ModalDialog with the
 * matching bound message, or returns the day's time in milliseconds under "date" and finishes.
 */
package com.belnovia.flightview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

public class CalendarView extends Activity
{
    private Context mCtx = null; 
    /**
     * Selected date. Its milliseconds are the default result, and the grid highlights it.
     */
    private Date mDate = null; 
    /**
     * Optional bounds, where null means no limit. onCreate widens them to the start and end of
     * their days.
     */
    private Date mEarliest = null;
    private Date mLatest = null;
    /**
     * Month being shown. The adapter holds this same object, so the prev/next handlers change what
     * the adapter reads.
     */
    private Calendar mVisible = null;
    private String mEarliestMessage = "That date is too early.";
    private String mLatestMessage = "That date is too late.";
    private GridAdapter mAdapter = null;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mCtx = this;

        // -1 marks a value that was not supplied. It leaves the matching bound null, the date at
        // now, and the visible month at the date.
        long date = -1;
        long earliest = -1;
        long latest = -1;
        long visible = -1;

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("date"))
                date = extras.getLong("date");
            else
                date = -1;
            if (extras.containsKey("earliest"))
                earliest = extras.getLong("earliest");
            else
                earliest = -1;
            if (extras.containsKey("latest"))
                latest = extras.getLong("latest");
            else
                latest = -1;
            if (extras.containsKey("earliest_message"))
                mEarliestMessage = extras.getString("earliest_message");
            if (extras.containsKey("latest_message"))
                mLatestMessage = extras.getString("latest_message");
        }
        // Saved state is read after the extras so it wins on recreation. A bound missing here
        // resets to -1, because onSaveInstanceState writes no key for a null bound.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("date"))
                date = savedInstanceState.getLong("date");
            else
                date = -1;
            if (savedInstanceState.containsKey("earliest"))
                earliest = savedInstanceState.getLong("earliest");
            else
                earliest = -1;
            if (savedInstanceState.containsKey("latest"))
                latest = savedInstanceState.getLong("latest");
            else
                latest = -1;
            if (savedInstanceState.containsKey("earliest_message"))
                mEarliestMessage = savedInstanceState.getString("earliest_message");
            if (savedInstanceState.containsKey("latest_message"))
                mLatestMessage = savedInstanceState.getString("latest_message");
            if (savedInstanceState.containsKey("visible"))
                visible = savedInstanceState.getLong("visible");
            else
                visible = -1;
        }

        mDate = new Date();
        if (date != -1)
            mDate.setTime(date);
        if (earliest != -1) {
            mEarliest = new Date(earliest);
            // Clearing the time lets a cell on the earliest day, which carries the current clock
            // time, pass the before() test.
            mEarliest.setHours(0);
            mEarliest.setMinutes(0);
            mEarliest.setSeconds(0);
        }
        if (latest != -1) {
            mLatest = new Date(latest);
            // Pushing the bound to 23:59:59 lets any time on the last allowed day pass the after()
            // test.
            mLatest.setHours(23);
            mLatest.setMinutes(59);
            mLatest.setSeconds(59);
        }
        if (visible == -1) {
            visible = mDate.getTime();
        }
        mVisible = Calendar.getInstance();
        mVisible.setTime(new Date(visible));
    }

    protected void onResume()
    {
        super.onResume();

        loadView();

        // Sets a default result, so leaving with Back still reports OK with the unchanged date. A
        // tap on an allowed day replaces it. "both" is added only when neither bound was given.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("date", mDate.getTime());
        if (mEarliest == null && mLatest == null)
            returnIntent.putExtra("both", true);
        setResult(Activity.RESULT_OK, returnIntent);
    }

    private void populateAdapter()
    {
        if (mAdapter == null)
            mAdapter = new GridAdapter(mCtx);

        mAdapter.setDate(mDate);
        mAdapter.setVisible(mVisible);
    }

    private void loadView()
    {
        // The layout is inflated again on every call, so the title and listeners are rebuilt each
        // time the month changes.
        setContentView(R.layout.calendar);

        TextView titleView = (TextView) findViewById(R.id.title);
        StringBuilder sb = new StringBuilder();
        sb.append(Util.getMonthAbbrev(mVisible.get(Calendar.MONTH))).append(" ").append(mVisible.get(Calendar.YEAR));
        titleView.setText(sb.toString());
        View nextView = findViewById(R.id.next);
        nextView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                // The Calendar is shared with the adapter, but populateAdapter is still needed so
                // setVisible recomputes the week offset for the new month.
                mVisible.add(Calendar.MONTH, 1);
                populateAdapter();
                loadView();
            }
        });
        View prevView = findViewById(R.id.prev);
        prevView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v)
            {
                mVisible.add(Calendar.MONTH, -1);
                populateAdapter();
                loadView();
            }
        });

        GridView gv = (GridView) findViewById(R.id.grid);
        populateAdapter();
        gv.setAdapter(mAdapter);
        gv.invalidate();
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions 0-6 are the weekday header row and select nothing.
                if (position >= 7) {
                    Calendar positionCalendar = mAdapter.getPositionCalendar(position);
                    // Earliest is tested first, so a day outside both bounds shows the earliest
                    // message.
                    if (mEarliest != null && positionCalendar.getTime().before(mEarliest)) {
                        Intent dlg = new Intent(mCtx, ModalDialog.class);
                        dlg.putExtra("message", mEarliestMessage);
                        dlg.putExtra("button", "OK");
                        mCtx.startActivity(dlg);
                    } else if (mLatest != null && positionCalendar.getTime().after(mLatest)) {
                        Intent dlg = new Intent(mCtx, ModalDialog.class);
                        dlg.putExtra("message", mLatestMessage);
                        dlg.putExtra("button", "OK");
                        mCtx.startActivity(dlg);
                    } else {
                        Intent returnIntent = new Intent();
                        returnIntent.putExtra("date", positionCalendar.getTime().getTime());
                        if (mEarliest == null && mLatest == null)
                            returnIntent.putExtra("both", true);
                        setResult(Activity.RESULT_OK, returnIntent);
                        finish();
                    }
                }
            }
        });
    }

    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        long date = mDate.getTime();
        outState.putLong("date", date);
        // Bounds are written only when set, so onCreate restores a missing one as null.
        if (mEarliest != null) {
            long earliest = mEarliest.getTime();
            outState.putLong("earliest", earliest);
        }
        if (mLatest != null) {
            long latest = mLatest.getTime();
            outState.putLong("latest", latest);
        }
        outState.putString("earliest_message", mEarliestMessage);
        outState.putString("latest_message", mLatestMessage);
        outState.putLong("visible", mVisible.getTime().getTime());
    }

    /**
     * Supplies 49 cells: a 7-cell weekday header and six weeks of day numbers around mVisible's
     * month, padded with the end of the previous month and the start of the next.
     */
    public class GridAdapter extends BaseAdapter
    {
        private Date mSetDate = null;
        private Calendar mVisible = null;
        /**
         * Either 0 or -7. -7 moves every day one row down, so a whole week of the previous month
         * shows in the first row.
         */
        private int mOffset = 0;
        private Context mCtx;

        public GridAdapter(Context context)
        {
            mCtx = context;
            mSetDate = new Date();
            mVisible = Calendar.getInstance();
        }

        public void setDate(Date date)
        {
            mSetDate = date;
        }

        public void setVisible(Calendar calendar)
        {
            mVisible = calendar;
            // mOffset must be zeroed first because getItem uses it. Position 48 has dayNum 43
            // minus the weekday of the 1st, which is always past month end, so its item counts the
            // next-month days shown. Example: a 31-day month starting on Sunday gives 42-31=11,
            // which is more than 8, so the offset becomes -7 and the grid ends with 4 next-month
            // days.
            mOffset = 0;
            Object last = getItem(getCount()-1);
            if (Integer.parseInt(last.toString()) > 8)
                mOffset = -7;
        }

        @Override
        public int getCount()
        {
            // 7 header cells plus 6 rows of 7 days.
            return(49);
        }

        @Override
        public boolean isEnabled(int position)
        {
            return(position >= 7);
        }

        /**
         * Repeats getItem's day arithmetic and returns -1 for a previous-month cell, 1 for a
         * next-month cell and 0 otherwise.
         */
        public int getMonthOffset(int position)
        {
            Calendar first = Calendar.getInstance();
            first.set(Calendar.MONTH, mVisible.get(Calendar.MONTH));
            first.set(Calendar.YEAR, mVisible.get(Calendar.YEAR));
            first.set(Calendar.DAY_OF_MONTH, 1);

            int dayNum = position - 5 - first.get(Calendar.DAY_OF_WEEK) + mOffset;
            int offset;
            if (dayNum < 1) { // so it's last month
                offset = -1; 
            } else {
                first.add(Calendar.MONTH, 1); 
                first.add(Calendar.DAY_OF_MONTH, -1);
                offset = ( (dayNum > first.get(Calendar.DAY_OF_MONTH)) ? 1 : 0 );
            }
            return(offset);
        }

        @Override
        public Object getItem(int position) 
        {
            Object item;

            if (position < 7) {
                // position+1 runs 1..7, the range of Calendar.DAY_OF_WEEK values.
                item = Util.getDayOfWeekAbbrev(position + 1);
            } else {
                Calendar first = Calendar.getInstance();
                first.set(Calendar.MONTH, mVisible.get(Calendar.MONTH));
                first.set(Calendar.YEAR, mVisible.get(Calendar.YEAR));
                first.set(Calendar.DAY_OF_MONTH, 1);

                // dayNum is the day of the visible month this cell would hold. With the 1st on a
                // Saturday (DAY_OF_WEEK 7) and offset 0, position 13 gives 13-5-7=1, and position
                // 7 gives -5.
                int dayNum = position - 5 - first.get(Calendar.DAY_OF_WEEK) + mOffset;
                if (dayNum < 1) { // so it's last month
                    // Steps back to the last day of the previous month. dayNum 0 maps to that day
                    // and -5 to five days earlier, e.g. 30 + -5 = 25.
                    first.add(Calendar.DAY_OF_MONTH, -1); 
                    item = first.get(Calendar.DAY_OF_MONTH) + dayNum;
                } else {
                    // Rolls to the last day of the visible month. Numbers past it wrap into the
                    // next month, so dayNum 33 in a 31-day month shows 2.
                    first.add(Calendar.MONTH, 1); 
                    first.add(Calendar.DAY_OF_MONTH, -1);
                    item = ( (dayNum > first.get(Calendar.DAY_OF_MONTH)) ? (dayNum-first.get(Calendar.DAY_OF_MONTH)) : dayNum );
                }
            }

            return(item);
        }

        /**
         * Builds the real date of a day cell from the visible month, the month offset and the
         * shown number. The time of day stays at the current time, which is why the bounds cover
         * whole days.
         */
        public Calendar getPositionCalendar(int position)
        {
            Calendar positionCalendar = Calendar.getInstance();
            positionCalendar.set(Calendar.YEAR, mVisible.get(Calendar.YEAR)); 
            positionCalendar.set(Calendar.MONTH, mVisible.get(Calendar.MONTH)); 
            // Day 1 is set before adding the month offset, so the add cannot spill from a long
            // month into a short one.
            positionCalendar.set(Calendar.DAY_OF_MONTH, 1);
            positionCalendar.add(Calendar.MONTH, getMonthOffset(position));
            positionCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(getItem(position).toString()));
            return(positionCalendar);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            TextView textView;
            // Recycled views keep their old colours, so each day-cell branch below sets both text
            // and background.
            if (convertView == null) {
                textView = new TextView(mCtx);
                textView.setPadding(0, 10, 0, 10);
                textView.setGravity(Gravity.CENTER);
            } else {
                textView = (TextView)convertView;
            }

            if (position < 7) {
                textView.setTextColor(0xFF000000); 
            } else {
                boolean clickable = true;
                Calendar positionCalendar = getPositionCalendar(position);
                if (mEarliest != null && positionCalendar.getTime().before(mEarliest))
                    clickable = false;
                if (mLatest != null && positionCalendar.getTime().after(mLatest))
                    clickable = false;
                if (clickable) {
                    textView.setTextColor(0xFF3F3F3F);
                    // Days of the adjacent months get a light grey background.
                    if (positionCalendar.get(Calendar.MONTH) == mVisible.get(Calendar.MONTH))
                        textView.setBackgroundColor(0xFFFFFFFF);
                    else
                        textView.setBackgroundColor(0xFFEFEFEF);
                    // Date.getYear counts from 1900, hence the +1900. The selected day's colours
                    // override the month shading.
                    if (positionCalendar.get(Calendar.MONTH) == mSetDate.getMonth() && positionCalendar.get(Calendar.DAY_OF_MONTH) == mSetDate.getDate() && positionCalendar.get(Calendar.YEAR) == mSetDate.getYear()+1900) {
                        textView.setTextColor(0xFF7F0000); // dark red
                        textView.setBackgroundColor(getResources().getColor(R.color.fv_orange));
                    }
                } else {
                    textView.setBackgroundColor(0xFF7F7F7F); // Darker gray
                    textView.setTextColor(0xFF9F9F9F); // Lighter gray
                }
            }

            textView.setText(getItem(position).toString());

            return textView;
        }
    }
}
