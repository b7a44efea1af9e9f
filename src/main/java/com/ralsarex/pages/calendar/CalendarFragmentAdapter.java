package com.ralsarex.pages.calendar;

import androidx.fragment.app.FragmentActivity;

import com.ralsarex.base.BaseFragmentAdapter;

import org.json.JSONArray;

/**
 * Class    : CalendarFragmentAdapter
 * Comment  : 방송 캘린더와 검색의 탭(전체, 라이브, 예약, VOD) 화면을 구성하는 Fragment Adapter
 */
public class CalendarFragmentAdapter extends BaseFragmentAdapter {

    /**
     * Constructor : CalendarFragmentAdapter(FragmentActivity fa)
     * Comment     : 네 탭 Fragment를 모두 생성
     **/
    public CalendarFragmentAdapter(FragmentActivity fa) {
        super(fa, 4);
    }

    /**
     * Hands a tab's list to its fragment. A fragment whose view is not created yet keeps the list
     * and shows it when the view is created.
     */
    public void setArrayList(int position, JSONArray list, boolean isLinear) {
        switch (position) {
            case 0:
                mAllBroadcastFragment.setBroadcasts(list, isLinear);
                break;
            case 1:
                mLiveFragment.setBroadcasts(list, isLinear);
                break;
            case 2:
                mReservedFragment.setBroadcasts(list, isLinear);
                break;
            case 3:
                mVodFragment.setBroadcasts(list, isLinear);
                break;
            default:
                break;
        }
    }
}
