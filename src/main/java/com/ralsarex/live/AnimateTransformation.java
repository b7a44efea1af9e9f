/*
 * Fades ViewPager pages by scroll position. A page at or left of centre is also shifted by twice
 * its width per unit of position. A page right of centre has its rl_content child pushed right by
 * a left margin that shrinks to zero as the page reaches centre. Pages more than one width away on
 * either side are fully transparent.
 */
package com.ralsarex.live;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.ralsarex.R;

public class AnimateTransformation implements ViewPager.PageTransformer {
    public static final String TAG = "AnimateTransformation";
    public RelativeLayout rl_content;
    @Override
    public void transformPage(@NonNull View page, float position) {
        // Looked up on every call because one transformer serves all pages; only the (0,1] branch
        // uses it.
        rl_content = page.findViewById(R.id.rl_content);
        if (position < -1) { // [-Infinity,-1)
//           此界面不可见且移动出容器时，需要隐藏。
            page.setAlpha(0f);
        }
        else if (position <= 0) { //  [-1,0]
//            当页面为0，页面不移动，透明度为1
            page.setTranslationX(-position * (2 * page.getWidth()));
//            透明度随position变动
            page.setAlpha(1 - Math.abs(position));
        }
        else if (position <= 1) {// (0,1]
            page.setAlpha(1 - Math.abs(position));
//              具体实现是让标题文本水平 ⇨ 右  滑动
                 RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                int lineSize = 60;
                // Margin in dp. Position 0.5 gives 30 and position 1 gives 0. Position 0.05 gives
                // 57, which is above 55 and snaps to 60.
                int left = (int) (lineSize * (1 - position));
                if (left < 0)
                    left = 0;
                else if (left > (lineSize - 5)) {
                    left = lineSize;
                }
                // Converts dp to pixels with the system display density, so 30 dp at density 2
                // becomes 60 px.
                int px = (int) (left * Resources.getSystem().getDisplayMetrics().density);
                lp.setMargins(px, 0, 0, 0);
                rl_content.setLayoutParams(lp);
        }
        else { // (1, +Infinity)
            // This page is way off-screen to the right.
            page.setAlpha(0f);
        }
    }
}
