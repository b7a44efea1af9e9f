/*
 * Backs a RecyclerView list of NotiVo items: onCreateViewHolder inflates item_noti for each row,
 * getItemCount reports the list size, and each ViewHolder makes itself its row's click handler.
 * Taps are forwarded with the adapter position to the ItemClickListener given in the constructor
 * or later through setClickListener.
 */
package com.ralsarex.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsarex.R;
import com.ralsarex.model.NotiVo;

import java.util.List;

public class NotiAdapter extends RecyclerView.Adapter<NotiAdapter.ViewHolder> {

    private List<NotiVo> noti_list;
    private LayoutInflater mInflater;
    private ItemClickListener mClickListener;
    private Context context;


    public NotiAdapter(Context context, List<NotiVo> noti_list, ItemClickListener itemClickListener) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        // The list is kept by reference, so whatever the caller later puts in or removes from it
        // is what getItem and getItemCount read.
        this.noti_list = noti_list;
        this.mClickListener = itemClickListener;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size-1, as List.get does.
     */
    public NotiVo getItem(int position) {
        return noti_list.get(position);
    }


    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = mInflater.inflate(R.layout.item_noti, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int position) {
        NotiVo item = noti_list.get(position);
    };

    @Override
    public int getItemCount() {
        return noti_list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ViewHolder(View itemView) {
            super(itemView);
            // Every row view created by onCreateViewHolder routes its clicks to this holder's
            // onClick.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View view) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a row is being removed
            // or laid out, and it is passed on unchanged; with no listener set, taps do nothing.
            if (mClickListener != null) mClickListener.onItemClick(view, getAdapterPosition());
        }

    }

    public void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }


    // receives item click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }
}
