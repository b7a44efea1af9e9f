/*
 * Shows a bottom-anchored popup that lists notice strings under a title, both taken from the
 * intent extras. onCreate reads the "POST_DATA" string array and "TITLE_ACTIVITY", then
 * InitResource fills a ListView through ListViewAdapter, which shows one item_popup_notice row per
 * string. The close button returns RESULT_OK to the caller; Back either switches the live screen
 * to window mode or finishes the popup.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.ralsarex.R;
import com.ralsarex.activity.RalsarexApplication;
import com.ralsarex.common.CommonActivity;
import com.ralsarex.pages.live.LiveActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PopupNoticeActivity extends CommonActivity {

    /**
     * Set in onCreate to the newly created popup and passed to InterfaceForSHPRE.
     */
    public static Activity m_cAct = null;
    public static final String TAG = "PopupNoticeActivity";
    private final static String MERCHANT_URL = "https://web.nicepay.co.kr/demo/v3/mobileReq.jsp";
    private IPopupEventListener m_PopupEventListener; //Popup 이벤트 핸들러
    public ViewPager2 viewPager2 = null;

    private TextView m_tvPopupTitle = null;
    private ImageView m_ivPopupClose = null;

    private InterfaceForSHPRE m_cSHPRE = null;
    private String m_strTitle = "";
    /**
     * Filled from the POST_DATA extra; InitResource needs it to be non-null, because Arrays.asList
     * on a null array throws.
     */
    private String[] m_noticeList = null;

    /**
     * Resource 초기화
     */
    private void InitResource() {

        // Must run after setContentView and after the title and notice list have been read, which
        // is the order onCreate keeps.
        m_tvPopupTitle = findViewById(R.id.tvPopupTitle);
        m_ivPopupClose = findViewById(R.id.ivPopupClose);
        m_tvPopupTitle.setText(m_strTitle);

        // The list view keeps the strings in the order of the extra array.
        List items = Arrays.asList(m_noticeList);

        ListView listView = findViewById(R.id.listview1);

        ListViewAdapter adapter = new ListViewAdapter();
        adapter.setItems(items);

        listView.setAdapter(adapter);
    }

    /**
     * Row adapter for the notice list; its list only grows through setItems and is never cleared.
     */
    public class ListViewAdapter extends BaseAdapter {
        public ArrayList<String> items = new ArrayList<String>();

        // Adapter에 사용되는 데이터의 개수를 리턴. : 필수 구현
        @Override
        public int getCount() {
            // One row per string; an empty array gives an empty list and no rows.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is the position, so ids follow the order of the list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Context context = parent.getContext();

            // "item_popup_notice" Layout을 inflate하여 convertView 참조 획득.
            View itemView = convertView;
            // A new row is inflated only when the ListView offers none to recycle; otherwise the
            // recycled row is filled with the new string.
            if (itemView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                itemView = inflater.inflate(R.layout.item_popup_notice, parent, false);
            }
            else {
                View cur_item = new View(context);
            }

            // 화면에 표시될 View(Layout이 inflate된)으로부터 위젯에 대한 참조 획득
            TextView textTv = itemView.findViewById(R.id.item_txt);

            // Data Set(itemList)에서 position에 위치한 데이터 참조 획득
            String info = items.get(position);

            // Each row shows its string exactly as given.
            textTv.setText(info);

            return itemView;
        }

        public void setItems(List<String> items){
            // Appends to the rows already present, so calling it twice shows every string twice.
            this.items.addAll(items);
        }

    }

    /**
     * 팝업 닫기 버튼 클릭 이벤트
     * @param view
     */
    public void OnPopupClose(View view) {
        // Hands RESULT_OK and a "result" extra back to a caller that used startActivityForResult,
        // then closes the popup.
        Intent returnIntent = new Intent();
        returnIntent.putExtra("result","Close Popup");
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // In the app's floating state, Back switches LiveActivity to window mode and leaves this
        // popup open.
        if (RalsarexApplication.getInstance().GetFloatState()) {
            LiveActivity.showWindowMode();
        } else {
            finish();
        }
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.act_popup_notice);

        // getExtras is used directly, so the popup must be started with extras, or the reads below
        // throw.
        Bundle extras = getIntent().getExtras();
        m_noticeList = extras.getStringArray("POST_DATA");
        m_strTitle = extras.getString("TITLE_ACTIVITY");
        m_cAct = this;
        m_cSHPRE = new InterfaceForSHPRE(m_cAct);

        // The list is filled before the window is sized; the window is 98% of the display height
        // and sits at the bottom, so a 2400 px display gives 2352 px.
        InitResource();
        int windowHeight = (int)(getApplicationContext().getResources().getDisplayMetrics().heightPixels * 0.98);
        getWindow().getAttributes().height = windowHeight;
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


    }

    public void onStart()
    {
        super.onStart();
    }

    public void onResume()
    {
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Touches outside the window are not consumed; every other touch is consumed here.
        if(event.getAction() == MotionEvent.ACTION_OUTSIDE)
        {
            /* do nothing */
            return false;
        }
        else
            return true;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On API level 26 the request is dropped, so the portrait lock from onCreate applies only
        // on other versions.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * 팝업 이벤트 핸들러 (Interface)
     */
    public interface IPopupEventListener
    {
        /**
         * Declares the same two callbacks as PopupCreateActivity's listener; this class stores a
         * field of this type but never calls it.
         */
        void PopupEvent_SetNewPopup(String _strCookies, String strUrl);
        void PopupEvent_SetLogin(String _strCookies, boolean _blChangedID, boolean _blChangedAutoLogin);
    }
}
