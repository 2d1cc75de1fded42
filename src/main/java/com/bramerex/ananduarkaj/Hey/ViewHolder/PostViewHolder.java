/*
 * Holds the views of one post row and fills them: the description, date, post image, author photo
 * and name, and like count. The constructor looks each view up once in the row. The set*View
 * setters swap which view the text setters later write to. The image setters load URLs with Glide
 * into the post image and the circular author photo.
 */
package com.bramerex.ananduarkaj.Hey.ViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bramerex.ananduarkaj.Hey.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

public class PostViewHolder extends RecyclerView.ViewHolder {

    private View mView;
    private TextView descView;
    private ImageView blogImageView,blogLikeBtn, blogCommentBtn;
    private TextView blogDate,blogLikeCount;
    private CircleImageView blogUserImage;
    private TextView blogUserName;

    /**
     * Each lookup needs the row layout to contain its id; a missing id leaves the field null, and
     * the matching setter would then throw.
     */
    public PostViewHolder(View itemView) {
        super(itemView);
        mView = itemView;


        blogLikeBtn = mView.findViewById(R.id.blog_like_btn);
        blogCommentBtn = mView.findViewById(R.id.blog_comment_icon);
        blogImageView = mView.findViewById(R.id.blog_image);
        descView = mView.findViewById(R.id.blog_desc);
        blogImageView = mView.findViewById(R.id.blog_image);
        blogDate = mView.findViewById(R.id.blog_date);
        blogUserImage = mView.findViewById(R.id.blog_user_image);
        blogUserName = mView.findViewById(R.id.blog_user_name);
        blogLikeCount = mView.findViewById(R.id.blog_like_count);

    }


    public ImageView getBlogCommentBtn() {
        return blogCommentBtn;
    }

    public TextView getBlogDate() {
        return blogDate;
    }

    public ImageView getBlogImageView() {
        return blogImageView;
    }

    public ImageView getBlogLikeBtn() {
        return blogLikeBtn;
    }

    public TextView getBlogLikeCount() {
        return blogLikeCount;
    }

    public CircleImageView getBlogUserImage() {
        return blogUserImage;
    }

    public TextView getBlogUserName() {
        return blogUserName;
    }

    public TextView getDescView() {
        return descView;
    }

    public View getmView() {
        return mView;
    }

    public void setBlogDate(TextView blogDate) {
        this.blogDate = blogDate;
    }

    /**
     * The placeholder and full disk caching are set as default options on the Glide manager for
     * ctx before the URL is loaded into the post image.
     */
    public void setBlogImage(String downloadUri, Context ctx){

        RequestOptions requestOptions = new RequestOptions();
        requestOptions.placeholder(R.drawable.image_placeholder);
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);

        RequestManager requestManager = Glide.with(ctx);
        requestManager.applyDefaultRequestOptions(requestOptions);
        requestManager.load(downloadUri).into(blogImageView);

    }

    public void setBlogImageView(ImageView blogImageView) {
        this.blogImageView = blogImageView;
    }

    /**
     * Loads the author photo without setting any options of its own.
     */
    public void setBlogUserImage(String downloadUri, Context ctx) {



        Glide.with(ctx).load(downloadUri).into(blogUserImage);

    }

    public void setBlogUserName(TextView blogUserName) {
        this.blogUserName = blogUserName;
    }

    public void setDescText(String descText){

        descView.setText(descText);
    }

    /**
     * Replacing a view here changes where setDescText writes; setBlogDate works the same way with
     * setTime.
     */
    public void setDescView(TextView descView) {
        this.descView = descView;
    }

    public void setTime(String date) {

        blogDate.setText(date);
    }

    public void setmView(View mView) {
        this.mView = mView;
    }

    /**
     * Shows the count, a space, then the Likes string; a count of 3 shows 3 followed by that
     * string.
     */
    public void updateLikesCount(Context ctx, int count){


        String likeStatus = count + " " + ctx.getString(R.string.Likes);
        blogLikeCount.setText(likeStatus);
    }
}
