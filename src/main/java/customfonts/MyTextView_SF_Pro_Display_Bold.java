package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in SF Pro Display Bold, read from the app's assets (fonts/SF-Pro-Display-Bold.otf).
 */
public class MyTextView_SF_Pro_Display_Bold extends TextView {

    public MyTextView_SF_Pro_Display_Bold(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SF-Pro-Display-Bold.otf"));
    }
}
