/*
 * Abstract hook for filling a view holder with one model item, given the item's id and its
 * position.
 */
package com.bramerex.ananduarkaj.Hey.Adapters;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemBinder<Modal, Viewholder extends RecyclerView.ViewHolder> {

    public abstract void bind(String id, Viewholder holder, int position, Modal Modal);
}
