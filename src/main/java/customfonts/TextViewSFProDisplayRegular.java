package customfonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView in SF Pro Display Regular, read from the app's assets (fonts/SF-Pro-Display-Regular.otf).
 */
public class TextViewSFProDisplayRegular extends TextView {

    public TextViewSFProDisplayRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/SF-Pro-Display-Regular.otf"));
    }
}
