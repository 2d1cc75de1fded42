/*
 * Supplies grid cells for a list of blog posts, each cell showing the post's image loaded by
 * Picasso from the post's URL. A flag fixed at construction picks one of two modes. In browse
 * mode, tapping a cell opens PostDetailActivity with that post. In delete mode, the cell's delete
 * button is made visible instead and no tap handler is set.
 */
package com.bramerex.ananduarkaj.Hey.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.bramerex.ananduarkaj.Hey.Model.BlogPost;
import com.bramerex.ananduarkaj.Hey.PostDetailActivity;
import com.bramerex.ananduarkaj.Hey.R;

import java.io.Serializable;
import java.util.ArrayList;

import ru.dimorinny.floatingtextbutton.FloatingTextButton;

public class BlogPostAdapter2 extends BaseAdapter {

    private ArrayList<BlogPost> posts;

    private Context context;


    private Boolean showDeleteButton = false;

    private LayoutInflater inflater;


    public BlogPostAdapter2(Context context, ArrayList<BlogPost> posts, boolean showDeleteButton) {
        this.context = context;
        this.posts = posts;
        inflater = LayoutInflater.from(context);
        this.showDeleteButton = showDeleteButton;


    }


    @Override
    public int getCount() {
        return posts.size();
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
    public View getView(final int position, View reuse, ViewGroup cont) {


        int p = position;

        // Each call inflates a new item_grid view, without a parent, and does not use the view
        // passed in as reuse.
        View v = inflater.inflate(R.layout.item_grid, null);
        ImageView imgview = (ImageView) v.findViewById(R.id.gallaryimage);
        FloatingTextButton button = (FloatingTextButton) v.findViewById(R.id.delete);


        Picasso.get().load(posts.get(p).geturl()).into(imgview);


        if (!showDeleteButton) {



            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A post whose user id is null is ignored on tap, so no detail screen opens
                    // for it.
                    if (posts.get(position).getuserid() != null) {
                        Intent intent = new Intent(context, PostDetailActivity.class);
                        // The cast requires BlogPost to implement Serializable; otherwise the tap
                        // throws ClassCastException here.
                        intent.putExtra("post", (Serializable) posts.get(position));
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the stored context
                        // is not an Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }
            });

        } else {

            button.setVisibility(View.VISIBLE);
        }


        return v;

    }
}
