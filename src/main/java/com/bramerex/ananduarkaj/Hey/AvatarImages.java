package com.bramerex.ananduarkaj.Hey;

import java.util.HashMap;

// Maps an image id to its drawable resource, 0 when the id is unknown.
public class AvatarImages {
    private static final HashMap<Integer,Integer> imageResources = new HashMap<>();
    static  {
        imageResources.put(1, R.drawable.rose);
        imageResources.put(2, R.drawable.sunglasses);
        imageResources.put(3, R.drawable.kiss);
        imageResources.put(4, R.drawable.heart);
        imageResources.put(5, R.drawable.diamond);


    }
    /**
     * Ids 1 to 5 map to drawables; any other id returns 0. containsKey avoids unboxing a missing
     * entry.
     */
    public static int getDrawableRes(int id){
        if(imageResources.containsKey(id)){
            return imageResources.get(id);
        }
        return 0;
    }
}
