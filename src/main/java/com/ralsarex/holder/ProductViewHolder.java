/*
 * Holds one RecyclerView item view and adds nothing beyond the base ViewHolder.
 */
package com.ralsarex.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("all")
public class ProductViewHolder extends RecyclerView.ViewHolder {

    public ProductViewHolder(View product) {
        super(product);
    }

}
