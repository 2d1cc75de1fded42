package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in Roboto Black, read from the app's assets (fonts/Roboto-Black.ttf).
 */
public class MyTextView_Roboto_Black extends TextView {

    public MyTextView_Roboto_Black(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Black.ttf"));
    }
}
