/*
 * Shows one banner page as a coloured block with a title. The two-argument constructor keeps the
 * title and colour both in fields and in the argument bundle. onViewCreated reads them back from
 * the bundle, falling back to the fields, then applies them to the views inflated from
 * fragment_banner.
 */
package com.ralsarex.live;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralsarex.R;

public class BannerFragment extends Fragment {
    private String title = "";
    private String background_color = "";

    /**
     * This empty constructor lets the framework recreate the fragment, and the values then come
     * only from the saved arguments.
     */
    public BannerFragment() {
    }

    public BannerFragment(String title, String background_color) {
        Log.e("BannerFragment", "title:"+title );
        this.title = title;
        this.background_color = background_color;
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("background_color", background_color);
        setArguments(args);
    }
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        Log.e("BannerFragment", "onCreateView" );

        return inflater.inflate(R.layout.fragment_banner, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Log.e("BannerFragment", "onViewCreated" );
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            // The bundle takes priority over the fields, since a recreated fragment holds only the
            // default field values.
            title = getArguments().getString("title", title);
            background_color = getArguments().getString("background_color", background_color);
        }
        RelativeLayout rl_content = view.findViewById(R.id.rl_content);
        TextView tv_first = view.findViewById(R.id.tv_first); // get views, set values.
        // Color.parseColor throws IllegalArgumentException for a string it cannot read, such as
        // one with neither a leading # nor a known colour name.
        rl_content.setBackgroundColor(Color.parseColor(background_color));
        tv_first.setText(title);
    }
}
