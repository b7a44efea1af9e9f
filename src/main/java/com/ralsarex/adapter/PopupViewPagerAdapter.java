/*
 * Supplies ViewPager pages that each show one PopupVo's image, loaded with Glide from its imgurl.
 * instantiateItem inflates popup_adapter, adds it to the container and returns the view itself as
 * the page key. isViewFromObject therefore compares by identity, and destroyItem removes that same
 * view. Taps on a page's image go to the OnItemClickListener with the page position and its
 * PopupVo.
 */
package com.ralsarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.ralsarex.R;
import com.ralsarex.model.PopupVo;

import java.util.ArrayList;

public class PopupViewPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<PopupVo> popupList;
    private OnItemClickListener listener;
    public String TAG = getClass().getName();

    public PopupViewPagerAdapter(Context mContext, ArrayList<PopupVo> popupList, OnItemClickListener click) {
        this.mContext = mContext;
        this.popupList = popupList;
        this.listener = click;
    }

    // 필수 구현 메서드
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The view is inflated with a null parent, so layout params on the root of popup_adapter
        // are not applied; container.addView below attaches it.
        View view = inflater.inflate(R.layout.popup_adapter, null);
        final PopupVo popup = popupList.get(position);

        ImageView iv_popup = view.findViewById(R.id.iv_popup);

        Glide.with(mContext)
                .load(popup.imgurl)
                .into(iv_popup);


        // 뷰페이저에 추가
        container.addView(view);

        iv_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position and popup are captured when the page is built, so the callback reports
                // the page this image belongs to.
                listener.onItemClick(position, popup, v);
            }
        });

        return view;
    }

    // 필수 구현 메서드
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    // 필수 구현 메서드
    @Override
    public int getCount() {
        return popupList.size();
    }

    // 필수 구현 메서드
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity comparison is enough because instantiateItem returns the inflated view itself
        // as the page object.
        return view == object;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, PopupVo popup, View view);
    }

}
