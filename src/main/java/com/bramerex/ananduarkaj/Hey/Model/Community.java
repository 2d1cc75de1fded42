package com.bramerex.ananduarkaj.Hey.Model;

/**
 * A community of the home strip. The id is a number kept as a String, because the strip parses
 * it to filter posts by "communityid".
 */
public class Community {
    private String name, imgurl, id;

    public Community(String name, String imgurl, String id) {
        this.name = name;
        this.imgurl = imgurl;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getId() {
        return id;
    }
}
