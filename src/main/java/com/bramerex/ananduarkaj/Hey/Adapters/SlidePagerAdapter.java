/*
 * Feeds a ViewPager one page per Slide, each inflated from slider_item and filled with the slide's
 * image, title, description and background color. The page view itself is the key object returned
 * by instantiateItem, so isViewFromObject compares by identity and destroyItem removes that same
 * view. A nonzero value for the constructor's third argument switches the title and description to
 * black text.
 */
package com.bramerex.ananduarkaj.Hey.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.bramerex.ananduarkaj.Hey.Model.Slide;
import com.bramerex.ananduarkaj.Hey.R;

import java.util.List;

public class SlidePagerAdapter extends PagerAdapter {


    private Context context;

    /**
     * Zero keeps the text colors from the layout; any other value, set once in the constructor,
     * forces black.
     */
    private int textDark = 0;
    private List<Slide> slides;

    public SlidePagerAdapter(Context context, List<Slide> slides, int intent) {
        this.context = context;
        this.slides = slides;

        this.textDark = intent;


    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Matches by identity, because instantiateItem returns the page view itself as the key.
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // The LayoutInflater takes care of the adapting the XML to a View.

        LayoutInflater inflater =
            (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.slider_item, null);

        RelativeLayout relativeLayout = (RelativeLayout) view.
            findViewById(R.id.slide_layout);

        ImageView imageView = (ImageView) view.
            findViewById(R.id.image_slide);

        TextView title = (TextView) view.
            findViewById(R.id.slide_1_title);

        TextView desc = (TextView) view.
            findViewById(R.id.slide_1_desc);


        RequestCreator creator = Picasso.get().load(slides.get(position).getImage());

        // Picasso scales the slide image to 500 by 500 pixels before placing it in the page.
        creator.resize(500, 500);
        creator.into(imageView);


        title.setText(slides.get(position).getTitle());
        // getColor() is applied as a color value, not a resource id.
        relativeLayout.setBackgroundColor(slides.get(position).getColor());
        desc.setText(slides.get(position).getdesc());

        // A PagerAdapter must add the page to the container itself; the pager does not add the
        // returned object.
        container.addView(view);


        if (textDark != 0) {
            desc.setTextColor(Color.BLACK);
            title.setTextColor(Color.BLACK);
        }

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned for this position, so casting it to
        // View and removing it undoes the earlier addView.
        container.removeView((View) object);
    }
}
