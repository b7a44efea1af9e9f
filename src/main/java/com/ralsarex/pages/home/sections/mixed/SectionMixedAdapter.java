/*
 * Adapts a JSONArray of broadcasts to RecyclerView rows, one per element, each bound through
 * SectionMixedViewHolder.bind. The context is captured from the parent in onCreateViewHolder and
 * used later in binding, which works because RecyclerView always creates a holder before binding
 * it. The adapter keeps a reference to the caller's array, so edits to it appear after a notify.
 */
package com.ralsarex.pages.home.sections.mixed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsarex.R;

import org.json.JSONArray;
import org.json.JSONException;

public class SectionMixedAdapter extends RecyclerView.Adapter<SectionMixedViewHolder> {
    private JSONArray list;
    private Context context;

    public SectionMixedAdapter(JSONArray list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return (list == null) ? 0 : list.length();
    }

    @Override
    public void onBindViewHolder(SectionMixedViewHolder viewHolder, int position) {
        try {
            // getJSONObject throws if the element is not an object, and that row then keeps the
            // content from its previous binding.
            viewHolder.bind(context, list.getJSONObject(position));
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public SectionMixedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        return new SectionMixedViewHolder(inflater.inflate(R.layout.item_section_mixed, parent, false));
    }
}
