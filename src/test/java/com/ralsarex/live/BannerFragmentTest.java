/*
 * Checks that a BannerFragment built with a title and a colour string still shows that title in
 * tv_first after its host activity is recreated and the fragment manager rebuilds the fragment.
 */
package com.ralsarex.live;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralsarex.AppTest;
import com.ralsarex.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class BannerFragmentTest extends AppTest {

    @Test
    public void bannerKeepsItsTitleWhenItsActivityIsRecreated() {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new BannerFragment("연말 특가", "#1E88E5"), "banner").commitNow();
        host.recreate();
        // Looked up again by tag, because recreate yields a new activity and a new fragment
        // instance.
        BannerFragment banner = (BannerFragment) host.get().getSupportFragmentManager().findFragmentByTag("banner");
        assertEquals("연말 특가", ((TextView) banner.getView().findViewById(R.id.tv_first)).getText().toString());
    }
}
