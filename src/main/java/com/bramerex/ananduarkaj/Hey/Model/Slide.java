/*
 * Holds one slide's image and color as ints and its title and description as strings; image and
 * title have setters, but description and color stay as the constructor set them.
 */
package com.bramerex.ananduarkaj.Hey.Model;

public class Slide {
    private int Image,color;
    private String Title,desc;

    public Slide(int img, String title, String desc, int color) {
        Image = img;
        Title = title;
        this.desc = desc;
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public int getImage() {
        return Image;
    }

    public String getTitle() {
        return Title;
    }

    public String getdesc(){return desc;}

    public void setImage(int Image){
        this.Image = Image;
    }

    public void setTitle(String Title){
        this.Title = Title;
    }
}
