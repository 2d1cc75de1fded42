// Stand-in for MaterialShowcaseView's MaterialShowcaseSequence: a one-time tutorial, one hint per
// target view. The stand-in shows no hints; start() only marks the sequence as run, in the
// library's preferences ("material_showcaseview_prefs", key "status_" + the sequence id, -1 when
// finished), so a later start() with the same id does nothing, as in the library.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

public class MaterialShowcaseSequence {

    private static final String PREFS_NAME = "material_showcaseview_prefs";
    private static final int SEQUENCE_FINISHED = -1;

    private final SharedPreferences prefs;
    private final String sequenceId;
    private ShowcaseConfig config;

    public MaterialShowcaseSequence(Activity activity, String sequenceId) {
        this.prefs = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.sequenceId = sequenceId;
    }

    public void setConfig(ShowcaseConfig config) {
        this.config = config;
    }

    /** The hint for targetView would show content, closed by dismissText; the stand-in shows none. */
    public MaterialShowcaseSequence addSequenceItem(View targetView, String content, String dismissText) {
        return this;
    }

    public void start() {
        String key = "status_" + sequenceId;
        if (prefs.getInt(key, 0) == SEQUENCE_FINISHED) {
            return;
        }
        prefs.edit().putInt(key, SEQUENCE_FINISHED).apply();
    }
}
