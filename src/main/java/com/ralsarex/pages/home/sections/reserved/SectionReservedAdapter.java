/*
 * Binds each JSON object of the broadcast array to a SectionReservedViewHolder built from the item
 * layout. The array is kept by reference, so holders that edit an item change the object the
 * section holds.
 */
package com.ralsarex.pages.home.sections.reserved;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsarex.R;

import org.json.JSONArray;
import org.json.JSONException;

public class SectionReservedAdapter extends RecyclerView.Adapter<SectionReservedViewHolder> {

    private Context context;
    private JSONArray list;

    public SectionReservedAdapter(JSONArray list) {
        this.list = list;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.length();
    }

    @Override
    public void onBindViewHolder(SectionReservedViewHolder holder, int position) {
        try {
            // getJSONObject throws when the entry is not an object. The error is printed and the
            // holder keeps its previous content.
            holder.bind(context, list.getJSONObject(position));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public SectionReservedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new SectionReservedViewHolder(LayoutInflater.from(context).inflate(R.layout.item_section_reserved, parent, false));
    }
}
