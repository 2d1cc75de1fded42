/*
 * Supplies grid cells for a list of gifts, each showing its coin price and its drawable resource,
 * which Picasso loads at 280 by 280 pixels. The caller records the chosen cell with
 * setSelectedPosition. getView then gives that cell the chat_main background and makes every other
 * cell transparent.
 */
package com.bramerex.ananduarkaj.Hey.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.bramerex.ananduarkaj.Hey.Model.Gift;
import com.bramerex.ananduarkaj.Hey.R;

import java.util.ArrayList;

public class GiftGridAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<Gift> gifts;




    public GiftGridAdapter(Context context, ArrayList<Gift> photos) {
        this.gifts = photos;
        inflater = LayoutInflater.from(context);

    }

    /**
     * -1 means nothing is selected, since no cell has a negative position. The value is read only
     * when cells are drawn, so a change shows once the grid redraws its cells.
     */
    private int selectedPosition = -1;


    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }


    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View reuse, ViewGroup cont) {

        // Each call inflates a new item_grid view without a parent; the view passed in as reuse is
        // not used.
        View v = inflater.inflate(R.layout.item_grid, null);
        ImageView imgview = v.findViewById(R.id.gallaryimage);
        TextView textView = v.findViewById(R.id.coins);
        textView.setVisibility(View.VISIBLE);
        textView.setText(gifts.get(position).getGiftmoney());
        int imageRes = gifts.get(position).getGiftsrc();

        RequestCreator creator = Picasso.get().load(imageRes);

        // Picasso scales the resource to 280 by 280 pixels before placing it in the cell.
        creator.resize(280, 280);
        creator.into(imgview);

        //set background for the selected cell of the grid view
        if (position == selectedPosition) {
            v.setBackgroundResource(R.drawable.chat_main);
        } else {
            v.setBackgroundColor(Color.TRANSPARENT);
        }


        return v;

    }

}
