/*
 * Shows one live-banner page: bind loads the broadcast's thumbnail into the page image and records
 * the live sequence, host key, host name and a fixed type of "ING" as keyed tags on the page view
 * and, when attached, on its parent. The live sequence goes under tagItemKey here, not the
 * tagLiveSeq key the home list uses.
 */
package com.ralsarex.pages.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsarex.R;
import com.ralsarex.common.Logger;
import com.ralsarex.model.BroadcastVo;
import com.ralsarex.utils.ImageUtil;

public class LiveBannerItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context context;
    private ImageView imgLive;

    public LiveBannerItemHolder(Context context, View v) {
        super(v);
        this.context = context;
        imgLive = v.findViewById(R.id.img_live);
    }

    /**
     * Images load with the Context stored by the constructor. The parent is null while the page is
     * not attached, in which case only the page view is tagged.
     */
    public void bind(Context context, View pageView, BroadcastVo vo) {
        String url = vo.getThumbnailImage();
        ImageUtil.setImageUri(this.context, imgLive, url, 10, false);

        pageView.setTag(R.string.tagItemKey, vo.getLiveSeq());
        pageView.setTag(R.string.tagShowHostUserKey, vo.getShowHostUserKey());
        pageView.setTag(R.string.tagShowHostName, vo.getShowHost());
        pageView.setTag(R.string.tagType, "ING");
        ViewGroup parent = (ViewGroup) pageView.getParent();
        if (parent != null) {
            parent.setTag(R.string.tagItemKey, vo.getLiveSeq());
            parent.setTag(R.string.tagShowHostUserKey, vo.getShowHostUserKey());
            parent.setTag(R.string.tagType, "ING");
            parent.setTag(R.string.tagShowHostName, vo.getShowHost());
        }
    }

    @Override
    public void onClick(View v) {
        Logger.d("CHA", v.getId() + "ID");
    }
}
