package com.bramerex.ananduarkaj.Hey;

/**
 * The Explore tab: the community post feed of HomeFragment, whose own menu item Usermain always
 * removes, so this tab is where the feed is reached when remote config "showdisc" is "y". It is
 * built without arguments, so the feed shows every user's posts.
 */
public class ExploreFragment extends HomeFragment {

    public ExploreFragment() { }

    // Hides HomeFragment.newInstance, so it returns this subclass.
    static ExploreFragment newInstance() {
        return new ExploreFragment();
    }
}
