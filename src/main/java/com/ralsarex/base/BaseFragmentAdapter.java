/*
 * Feeds a ViewPager2 with calendar tabs: position 0 is the all-broadcasts fragment, and positions
 * 1 to 3 are the live, reserved and VOD fragments. Those three are created in the constructor only
 * when limit is not 1, and getItemCount returns limit, so limit 1 gives a single-tab pager. The
 * adapter keeps one instance per tab and hands that same instance back from createFragment, while
 * setView forwards each tab's layout flag to its fragment's recycle method.
 */
package com.ralsarex.base;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.ralsarex.pages.calendar.fragment.CalendarAllFragment;
import com.ralsarex.pages.calendar.fragment.CalendarLiveFragment;
import com.ralsarex.pages.calendar.fragment.CalendarReservedFragment;
import com.ralsarex.pages.calendar.fragment.CalendarVODFragment;

/**
 * Class    : BaseFragmentAdapter
 * Comment  : 캘린더 탭(전체, 라이브, 예약, VOD) 화면을 구성하는 Fragment Adapter
 */
public class BaseFragmentAdapter extends FragmentStateAdapter {
    /**
     * Page count; the constructor also uses it to decide whether tabs 1 to 3 get fragments.
     */
    private final int count;

    /* 전체 탭 화면 */
    protected final CalendarAllFragment mAllBroadcastFragment = new CalendarAllFragment();
    /* 라이브 탭 화면 */
    protected CalendarLiveFragment mLiveFragment;
    /* 예약 탭 화면 */
    protected CalendarReservedFragment mReservedFragment;
    /* VOD 탭 화면 */
    protected CalendarVODFragment mVodFragment;

    /**
     * Constructor : BaseFragmentAdapter(FragmentActivity fa, int limit)
     * Comment     : limit이 1이 아니면 나머지 탭 Fragment도 생성
     **/
    public BaseFragmentAdapter(FragmentActivity fa, int limit) {
        super(fa);
        // With limit 1 the fragments for tabs 1 to 3 stay null, so callers must then pass only
        // position 0 to setView.
        if (limit != 1) {
            mLiveFragment = new CalendarLiveFragment();
            mReservedFragment = new CalendarReservedFragment();
            mVodFragment = new CalendarVODFragment();
        }
        this.count = limit;
    }

    /**
     * Method   : createFragment(int position)
     * Comment  : 각 페이지를 구성
     *
     * @param position position of fragment
     **/
    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // A position with no case returns null despite @NonNull; getItemCount keeps positions
        // within 0 to limit-1, so limit must be at most 4.
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = mAllBroadcastFragment;
                break;
            case 1:
                fragment = mLiveFragment;
                break;
            case 2:
                fragment = mReservedFragment;
                break;
            case 3:
                fragment = mVodFragment;
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public int getItemCount() {
        return count;
    }

    /**
     * Only the flag matching position is used; e.g. position 2 passes isLinearReserved to
     * mReservedFragment.recycle and ignores the other three.
     */
    public void setView(int position, boolean isLinearAll, boolean isLinearLive, boolean isLinearReserved, boolean isLinearVod) {
        switch (position) {
            case 0:
                mAllBroadcastFragment.recycle(isLinearAll);
                break;
            case 1:
                mLiveFragment.recycle(isLinearLive);
                break;
            case 2:
                mReservedFragment.recycle(isLinearReserved);
                break;
            case 3:
                mVodFragment.recycle(isLinearVod);
                break;
            default:
                break;
        }
    }
}
