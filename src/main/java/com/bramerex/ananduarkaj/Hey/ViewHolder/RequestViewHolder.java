/*
 * Binds one request row, made of a circular icon loaded with Picasso and a name, and can hide the
 * whole row.
 */
package com.bramerex.ananduarkaj.Hey.ViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.bramerex.ananduarkaj.Hey.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class RequestViewHolder extends RecyclerView.ViewHolder {

    private View mView;
    private CircleImageView icon;
    private TextView name;


    public RequestViewHolder(View itemView) {
        super(itemView);
        mView=itemView;
        icon=(CircleImageView) mView.findViewById(R.id.image);
        name=(TextView)mView.findViewById(R.id.name);
    }

    public View getmView() {
        return mView;
    }

    /**
     * GONE, unlike INVISIBLE, frees the row's space; passing false restores it, which a recycled
     * row that was hidden earlier needs.
     */
    public void hide(boolean hide){

        if (hide) {
            mView.setVisibility(View.GONE);
        } else {
            mView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * icn must not be null, since it is trimmed before loading; the default avatar shows while the
     * image loads, and ctx is not read.
     */
    public void setIcon(final String icn, final Context ctx){

        final int defaultImage = R.drawable.default_avatar;
        RequestCreator requestCreator = Picasso.get().load(icn.trim());
        requestCreator.placeholder(defaultImage);
        requestCreator.into(icon);



    }

    public void setname(String nam){

        name.setText(nam);
    }


}
