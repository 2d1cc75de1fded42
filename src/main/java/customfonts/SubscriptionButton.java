/*
 * Builds its title and price views in code when the button is created, so it can be declared in
 * layout XML without a child layout of its own. Until setSkuDetails runs, both texts are empty and
 * getDelegate and getDetails return null. After it runs, they hand back the same repository and
 * details that were set, for the click to pass to the repository.
 */
package customfonts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;
import com.bramerex.ananduarkaj.Purchase.ui.helper.SkuRepository;

/**
 * A shop button for one product: its title above its price, on an inner layout that carries the
 * button's background. It holds the product details and the repository its click delegates to.
 */
public class SubscriptionButton extends FrameLayout {
    private LinearLayout layout;
    private TextView titleView, priceView;
    private SkuDetails details;
    private SkuRepository delegate;

    public SubscriptionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // 12 dp converted to pixels and truncated by the cast: at density 2.0 this gives 24 px, at
        // 1.5 it gives 18 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        priceView = new TextView(context);
        layout.addView(titleView);
        layout.addView(priceView);
        // The inner layout fills the frame both ways, so a background set on it covers the whole
        // button face.
        addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The title and price are the store's own strings and are shown without change.
     */
    public void setSkuDetails(SkuRepository repository, SkuDetails details) {
        this.delegate = repository;
        this.details = details;
        titleView.setText(details.getTitle());
        priceView.setText(details.getPrice());
    }

    public View getLayout() {
        return layout;
    }

    public SkuRepository getDelegate() {
        return delegate;
    }

    public SkuDetails getDetails() {
        return details;
    }
}
