// Stand-in for MaterialShowcaseView's ShowcaseConfig: settings shared by a sequence's items.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {

    long delay;

    /** The pause before each hint shows. */
    public void setDelay(long delay) {
        this.delay = delay;
    }
}
