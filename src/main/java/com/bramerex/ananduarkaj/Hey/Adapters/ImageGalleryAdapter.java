/*
 * Shows a user's posted pictures in a grid, each with a delete button. The button opens a
 * two-choice dialog. Choosing delete runs a background task for the post's id. On success the post
 * is dropped from the list and the grid refreshes; on failure a toast appears. The list is the
 * caller's own, so removals here are visible to the caller as well.
 */
package com.bramerex.ananduarkaj.Hey.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.bramerex.ananduarkaj.Hey.Model.BlogPost;
import com.bramerex.ananduarkaj.Hey.R;
import com.bramerex.ananduarkaj.Hey.Utils.ReceiverCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ImageGalleryAdapter extends RecyclerView.Adapter<ImageGalleryAdapter.ImageViewHolder> {

    private ArrayList<BlogPost> posts;
    private Context context;

    public ImageGalleryAdapter( ArrayList<BlogPost> posts, Context context) {
        this.posts=posts;
        this.context=context;

    }

    @Override
    public int getItemCount() {
        return posts.size();
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, final int position) {

        // The post is captured at bind time, so the delete callback acts on this post even if rows
        // shift later.
        final BlogPost blogPost = posts.get(position);
        final ImageViewHolder imageViewHolder = holder;
       imageViewHolder.loadImage(blogPost.geturl());

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // Choices are matched below by their label text, so the labels and the checks must
                // change together.
                final CharSequence[] items = {"Delete Image", "Cancel"};
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int item) {

                        if (items[item].equals("Delete Image")) {
                            // A long toast is shown before the task starts, because the deletion
                            // waits on that task.
                            Toast.makeText(context,"Deleting ... Please Wait ",Toast.LENGTH_LONG).show();
                           // The post id names what to delete; of the callbacks, only onFlag is
                           // handled.
                           new com.bramerex.ananduarkaj.Hey.Utils.AppBackgroundTask().execute(28, context, new ReceiverCallback() {
                               @Override
                               public void onAction() {

                               }

                               @Override
                               public void onValue(Object result) {

                               }

                               @Override
                               public void onFlag(boolean flag) {

                                   if (flag){
                                       // Removes the post itself: its position may have changed since bind time,
                                       // and the screen's listener may have removed it already.
                                       posts.remove(blogPost);
                                       // The grid is told, or it keeps showing the photo (the last one above all).
                                       notifyDataSetChanged();
                                       dialog.dismiss();

                                   }else {
                                       Toast.makeText(context,"Failed , Try Again",Toast.LENGTH_LONG).show();
                                   }
                               }
                           },blogPost.postid);
                        }
                        else if (items[item].equals("Cancel")) {
                            dialog.dismiss();
                        }
                    }
                });
                builder.show();

            }
        });

    }





    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.image_gallery, parent, false);
        return  new ImageViewHolder(view);

    }





    public class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private CircleImageView deleteButton;

        public ImageViewHolder( View itemView) {
            super(itemView);

            image       = itemView.findViewById(R.id.image);
            deleteButton = itemView.findViewById(R.id.deleteimage);
        }



        /**
         * Surrounding whitespace is trimmed before loading; a null address throws at trim.
         */
        public void loadImage(String imageUrl) {
            String newSearch = imageUrl.trim();
            Picasso.get().load(newSearch)
                    .into(image);

        }

    }

}
