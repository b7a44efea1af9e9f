/*
 * Shows a bottom-anchored popup that lists bookmarks, each a JSON object passed in as a string
 * extra, and lets the user pick one or close it. onCreate parses the "CARS" and "BOOKMARKS"
 * arrays, attaches the matching car to each bookmark, then InitResource binds m_bookmarks to a
 * ListView through the inner ListViewAdapter. Tapping a row or calling OnPopupClose ends the
 * activity with RESULT_OK and a "result" extra. A tapped row also returns its "startSecond" value
 * when the bookmark has one.
 */
package com.ralsarex.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.ralsarex.R;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.common.CommonActivity;
import com.ralsarex.pages.live.LiveActivity;
import com.ralsarex.utils.ImageUtil;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopupBookmarkActivity extends CommonActivity {
    private static final String MERCHANT_URL = "https://web.nicepay.co.kr/demo/v3/mobileReq.jsp";
    public static final String TAG = "PopupBookmarkActivity";

    /**
     * Static reference to the most recently created instance, set in onCreate, so other code can
     * reach the open popup.
     */
    public static Activity m_cAct = null;
    public ViewPager2 viewPager2 = null;
    private TextView m_tvPopupTitle = null;
    private ImageView m_ivPopupClose = null;
    private InterfaceForSHPRE m_cSHPRE = null;

    private String m_strTitle = "";
    /**
     * Parsed car objects, used only to match bookmarks by sellNo while onCreate runs.
     */
    private List<JSONObject> m_cars = new ArrayList<>();
    /**
     * Bookmark rows in display order; after onCreate each may carry its matched car under "car".
     */
    private List<JSONObject> m_bookmarks = new ArrayList<>();

    private IPopupEventListener m_PopupEventListener = null;
    public interface IPopupEventListener {
        public void PopupEvent_SetNewPopup(String strTitle, String strURL);
        public void PopupEvent_SetLogin(String msg, boolean bState, boolean bAuto);
    }

    @Override
    public void onBackPressed() {
		// While the application reports floating state, Back calls LiveActivity.showWindowMode
		// instead of finishing, so the popup stays open.
		if (RalsarexApplication.getInstance().GetFloatState()) {
			LiveActivity.showWindowMode();
		} else {
			finish();
		}
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.act_popup_notice);

        // Assumes the launching Intent carries extras; without them the getString calls below
        // throw.
        Bundle extras = getIntent().getExtras();

        String sCars = extras.getString("CARS");
        String sBookmarks = extras.getString("BOOKMARKS");

        // All parsing shares one try block, so a bad entry stops the loop there. Cars and
        // bookmarks already added are kept, and the popup still opens with that partial list.
        try {
            JSONArray jarrCars = new JSONArray( sCars );
            for( int j = 0 ; j < jarrCars.length() ; j++){
                m_cars.add( jarrCars.getJSONObject(j) );
            }

            JSONArray jarrBookmarks = new JSONArray(sBookmarks);
            for( int j = 0; j < jarrBookmarks.length(); j++){
                JSONObject jBookmark = jarrBookmarks.getJSONObject(j);
                m_bookmarks.add( jBookmark );

                String sSellNo = jBookmark.getString("sellNo");
                for(int k = 0; k < m_cars.size(); k++) {
                    JSONObject jCar = m_cars.get(k);
                    // Each bookmark gets the car with the same sellNo under "car". If several cars
                    // match, the last one wins. A bookmark with no match gets no "car", and
                    // getView then shows its row without car details.
                    if( jCar.getString("sellNo").compareTo(sSellNo) == 0 ){
                        jBookmark.put("car",jCar);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        m_strTitle = extras.getString("TITLE_ACTIVITY");

        // InitResource must run after the parsing loop, because the adapter is filled from
        // m_bookmarks when it is created.
        m_cAct = this;
        m_cSHPRE = new InterfaceForSHPRE(this);

        InitResource();

        int nTotalHeight = getApplicationContext().getResources().getDisplayMetrics().heightPixels;

        // The window takes 98% of the display height and is anchored to the bottom. For example, a
        // 2000 px display gives a 1960 px window with a 40 px gap at the top.
        int nWindowHeight = (int)(nTotalHeight * 0.98);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = nWindowHeight;

        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API 26 (Android 8.0) any orientation request is dropped, so the portrait lock in
        // onCreate does not apply there.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    private void InitResource() {
        m_tvPopupTitle = findViewById(R.id.tvPopupTitle);
        m_ivPopupClose = findViewById(R.id.ivPopupClose);

        m_tvPopupTitle.setText(m_strTitle);

        ListView listView = findViewById(R.id.listview1);
        ListViewAdapter adapter = new ListViewAdapter();
        // setItems copies the list into the adapter. getCount uses that copy, while getItem and
        // getView read m_bookmarks, so the two line up only because the same list is passed here.
        adapter.setItems(m_bookmarks);
        listView.setAdapter(adapter);
    }

    /**
     * Ends the popup with RESULT_OK and only the "Close Popup" result, without a startSecond. The
     * View parameter lets it serve as a click handler.
     */
    public void OnPopupClose(View view) {
        Intent intent = new Intent();
        intent.putExtra("result", "Close Popup");
        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returns false for touches outside the window so they are not consumed, and claims every
        // other touch.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            return false;//아무런 액션도 하지 않음
        }
        return true;
    }

    public class ListViewAdapter extends BaseAdapter {
        private List<JSONObject> bookmarks = new ArrayList<JSONObject>();
        public ListViewAdapter() {
        }

        @Override
        public int getCount() {
            return bookmarks.size();
        }
        @Override
        public Object getItem(int position) {
            return m_bookmarks.get(position);
        }
        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            final Context context = parent.getContext();
            final JSONObject bookmark = m_bookmarks.get(position);
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.item_car_bookmark, parent, false);
            }
            else{
                new View(context);
            }

            try{
                final TextView item_txt_playing_time = convertView.findViewById(R.id.item_txt_playing_time);
                final TextView item_txt_title = convertView.findViewById(R.id.item_txt_title);
                final TextView item_txt_car_trim = convertView.findViewById(R.id.item_txt_car_trim);
                final TextView item_txt_car_price = convertView.findViewById(R.id.item_txt_car_price);
                final ImageView item_thumb = convertView.findViewById(R.id.item_thumb);

                // A missing "car" or "trim" falls back to an empty object, so the has() checks
                // below simply skip those fields instead of throwing.
                JSONObject jCar = bookmark.has("car") ? bookmark.getJSONObject("car") : new JSONObject();
                JSONObject jTrim = jCar.has("trim") ? jCar.getJSONObject("trim") : new JSONObject();
                if( jTrim.has("modelDetailNm")) {
                    item_txt_title.setText(jTrim.getString("modelDetailNm"));
                }

                if( item_txt_playing_time != null && bookmark.has("startSecond")){
                    Integer startSecond = bookmark.getInt("startSecond");
                    // Splits seconds into hours, minutes and seconds. For example, 3725 gives 1, 2
                    // and 5, shown as 01:02:05.
                    String strTime = String.format("%02d:%02d:%02d", startSecond/60/60, (startSecond/60)%60, startSecond%60);
                    item_txt_playing_time.setText(strTime);
                }

                if( item_thumb != null ) {
                    if( jCar.has("image") ) {
                        String url = jCar.getString("image");
                        ImageUtil.setImageUri(getApplicationContext(), item_thumb, url, 5, false);
                    }
                }

                String strCarInfo = "";
                if( jCar.has("releaseDt")){
                    // releaseDt is read as year then month in its first six characters. For
                    // example, "201905" gives " 2019/05" plus the suffix. A shorter string makes
                    // substring throw, which skips the rest of this row's binding.
                    String strYear = jCar.getString("releaseDt");
                    strCarInfo += " " + strYear.substring(0,4) + "/" + strYear.substring(4,6) + "\uB144\uC2DD";
                }
                if( jCar.has("mileage")){
                    // Uses the default locale's grouping, so 12345 shows as "12,345 km" where
                    // commas group digits.
                    strCarInfo += " " + NumberFormat.getInstance().format(jCar.getInt("mileage")) + " km";
                }
                if( jCar.has("fuel")){
                    strCarInfo += " " + jCar.getString("fuel");
                }
                if( jCar.has("regionNm")){
                    strCarInfo += " " + jCar.getString("regionNm");
                }
                item_txt_car_trim.setText(strCarInfo);

                String strPrice = "" ;
                if( jCar.has("sellPrice")) {
                    // The price uses the same locale grouping, followed by a fixed suffix. When
                    // sellPrice is missing, the price view is not set.
                    strPrice = NumberFormat.getInstance().format(jCar.getInt("sellPrice"))+"\uB9CC\uC6D0";
                    item_txt_car_price.setText(strPrice);
                }

                // The listener captures this row's bookmark. Each bind replaces the listener, so a
                // recycled view always returns the bookmark it currently shows.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.putExtra("result", "Close Popup");
                        // startSecond is added only when present. A caller reading it must allow
                        // for its absence.
                        if( bookmark.has("startSecond") ){
                            try {
                                intent.putExtra("startSecond", bookmark.getInt("startSecond"));
                            } catch (Exception exc) {
                                exc.printStackTrace();
                            }
                        }
                        setResult(RESULT_OK, intent);

                        finish();
                    }
                });
            }
            catch ( Exception exc ){
                exc.printStackTrace();
            }

            return convertView;
    }
    /**
     * Appends rather than replaces, so each call adds to the rows already counted by getCount.
     */
    public void setItems(List<JSONObject> list) {
        bookmarks.addAll(list);
    }
    }
}
