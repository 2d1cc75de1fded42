/*
 * Binds one user card and lets the viewer step through the user's photos. setUserModal stores the
 * user and sizes a MultiProgressBar to one step for the main photo plus one step per extra image.
 * The reverse and skip views move the bar and call onStepChange, which loads the photo for the new
 * step into the same ImageView. Other setters fill the name, a gender icon and a country flag,
 * mostly with Picasso and with exceptions caught and ignored, and showOrHide collapses the row of
 * the user given as current.
 */
package com.bramerex.ananduarkaj.Hey.ViewHolder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.genius.multiprogressbar.MultiProgressBar;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.bramerex.ananduarkaj.Hey.CountryCodeConverter;
import com.bramerex.ananduarkaj.Hey.Model.UserModal;
import com.bramerex.ananduarkaj.Hey.R;

import customfonts.MyTextView_Roboto_Black;

public class UsersViewHolder extends RecyclerView.ViewHolder implements MultiProgressBar.ProgressStepChangeListener {

    private UserModal userModal;
    private ImageView photo,country,genderphoto;
    private TextView name;
    private TextView countryname;
    private TextView age;
    public View mView;
    /**
     * reverse is the tap area that steps back; the skip view, found only in the constructor, steps
     * forward.
     */
    public  View reverse;

    private MultiProgressBar storiesProgressView;
    long pressTime = 0L;
    long limit = 500L;
    public ExtendedFloatingActionButton sendmessage,sendgift;
    /**
     * The current step; setUserModal resets it to 0.
     */
    private int storyIndex = 0;
    public  MyTextView_Roboto_Black text;

    public UsersViewHolder(View itemView) {
        super(itemView);
        mView=itemView;
        sendgift =(ExtendedFloatingActionButton) mView.findViewById(R.id.sendgift);
        sendmessage=(ExtendedFloatingActionButton) mView.findViewById(R.id.dialogButtonOK);
        country=(ImageView) mView.findViewById(R.id.country);
        genderphoto=(ImageView)mView.findViewById(R.id.gender);
        photo=(ImageView) mView.findViewById(R.id.image);
        name=(TextView)mView.findViewById(R.id.name);
        text=(MyTextView_Roboto_Black) mView.findViewById(R.id.text);
        countryname=(TextView)mView.findViewById(R.id.countryname);
        storiesProgressView =(MultiProgressBar) mView.findViewById(R.id.stories);
        reverse=(View)mView.findViewById(R.id.reverse);

        // onProgressStepChange is empty, so the bar's own step changes load no photo; only the two
        // click handlers below call onStepChange.
        storiesProgressView.setListener(this);


        reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The bar moves first, then onStepChange computes its own index and loads the
                // matching photo.
                storiesProgressView.previous();
                onStepChange(false);

            }

        });
        mView.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                storiesProgressView.next();
                onStepChange(true);
            }
        });


    }
    public ImageView getPhoto() {
        return photo;
    }

    @Override
    public void onProgressStepChange(int progressStepPosition) {
    }

     /**
      * Needs setUserModal to have run first; with no modal the exception is caught and nothing
      * changes. With two extra images: forward from 0 gives 1 and loads list item 0, forward at 2
      * stays at 2, and back from 1 gives 0 and reloads the main photo.
      */
     public void onStepChange(boolean forward){
try {
    // storyIndex is the bar's step, kept like it between the first step and the last: step 0
    // is the card's own photo, each step after it one of the user's images.
    storyIndex = forward ? Math.min(storyIndex + 1, userModal.getImagesList().size()) : Math.max(storyIndex - 1, 0);
    if (storyIndex == 0) {
        setUserImage(userModal.getimage(), mView.getContext());
        return;
    }
    RequestCreator requestCreator = Picasso.get().load(userModal.getImagesList().get(storyIndex - 1));

    // Uses the same 300 by 300 center crop as setUserImage, so stepping does not change the
    // photo's size.
    requestCreator.resize(300, 300);

    requestCreator.centerCrop();
    requestCreator.into(photo);
}
catch (Exception e){}
    }

    private void setimage(String url, Context mView, int storyIndex) {
    }


    public void setDisplayName(String title) {
        name.setText(title);

    }



    /**
     * Only "Male" and "Female" set an icon; any other value leaves the current icon, and null
     * throws inside the switch and is caught.
     */
    public void setGender(String gender){
        try {
            switch (gender) {
                case "Male":

                    genderphoto.setImageResource(R.drawable.male);

                    break;
                case "Female":
                    genderphoto.setImageResource(R.drawable.female);
                    break;
            }
        }
        catch (Exception e){

        }
}


    /**
     * Builds the flag image URL from the converter's ISO code when it is non-empty, and from the
     * raw value otherwise. The country name view is hidden once the load has started, and any
     * exception is ignored.
     */
    public void setUserCountry(String url, Context context){
        try{
            String imag;
            if(!   CountryCodeConverter.toIsoCode(url).equals("")) {
                imag = "https://www.countryflags.io/" + CountryCodeConverter.toIsoCode(url) + "/flat/64.png";
            }

            else
            {
                imag = "https://www.countryflags.io/" + url + "/flat/64.png";
            }
            RequestCreator requestCreator = Picasso.get().load(imag.trim());

            requestCreator.into(country);
            countryname.setVisibility(View.GONE);
        }catch (Exception ee){}
    }

    /**
     * null leaves the photo unchanged; "no" loads the default avatar; any other value is loaded as
     * a URL with the avatar as placeholder, and both cases are cropped to 300 by 300.
     */
    public void setUserImage(final String url, Context context){
        if(url!=null) {

            RequestCreator requestCreator;

            if (!url.equals("no")) {
                requestCreator = Picasso.get().load(url);


                requestCreator.resize(300, 300);

                requestCreator.centerCrop();
                requestCreator.placeholder(R.drawable.default_avatar);

            } else {
                requestCreator = Picasso.get().load(R.drawable.default_avatar);
                requestCreator.resize(300, 300);
                requestCreator.centerCrop();
            }

                requestCreator.into(photo);

        }

    }

    public void settime(Long date, Context ctx){
    }


    /**
     * userModal must be non-null and have a non-null image list; three extra images give four
     * steps.
     */
    public void setUserModal(UserModal userModal) {
        this.userModal = userModal;
        storyIndex = 0;
         storiesProgressView.setProgressStepsCount(userModal.getImagesList().size()+1);
    }

    /**
     * A row whose id equals current is hidden and given zero size, so it leaves no gap in the
     * list. Any other row is shown at the card's full size, which a recycled hidden row lacks.
     */
    public void showOrHide(String current,String id){
        // The flag is made visible on every bind, whether the row is shown or not.
        country.setVisibility(View.VISIBLE);
        if(current.equals(id)) {
            mView.setVisibility(View.GONE);
            mView.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        }
        else{
            mView.setVisibility(View.VISIBLE);
            mView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.MATCH_PARENT));
        }
    }

}
