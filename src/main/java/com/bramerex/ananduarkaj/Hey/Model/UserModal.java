/*
 * Holds a user's profile and maps it to and from Firestore through duplicate accessor pairs. The
 * capitalized accessors carry Firestore's @Exclude, so the mapper sees only the lowercase ones
 * plus getGender and setGender, while app code can use either; both pairs touch the same fields.
 * The lowercase getters add defaults, 0 for a missing birth and 5 for a missing rating, and online
 * converts the stored millisecond time to a Date. The images JSON string and the alreadyfriend
 * flag are excluded at field and accessor level, so Firestore never maps them.
 */
package com.bramerex.ananduarkaj.Hey.Model;

import com.google.firebase.firestore.Exclude;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;

public class UserModal implements Serializable {
    private String id;
    private String image;
    private String name;
    private String status;
    private String country;
    @Exclude
    private String images = "";
    private String Gender;
    private long time;
    private Integer birth;
    private Float rating;
    @Exclude
    private boolean alreadyfriend = false;

    @Exclude
    public Integer getBirth() {
        return birth;
    }

    @Exclude
    public String getCountry() {
        return country;
    }

    public String getGender() {
        return Gender;
    }

    @Exclude
    public String getId() {
        return id;
    }

    @Exclude
    public String getImage() {
        return image;
    }

    @Exclude
    public String getImages() {
        return images;
    }

    // Parses the JSON array stored in images
    @Exclude
    public ArrayList<String> getImagesList() {
        // This empty list is what the catch returns, because a parse that throws never reassigns
        // it; malformed JSON thus yields an empty list.
        ArrayList<String> userImages = new ArrayList<>();
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the ArrayList<String> element type that
            // erasure would otherwise lose, so Gson builds Strings.
            Type userImageType = new TypeToken<ArrayList<String>>() {
            }.getType();
            userImages = gson.fromJson(this.images, userImageType);

            // Gson returns null for the default empty string, so "" gives an empty list while
            // ["a","b"] gives two entries.
            if (userImages != null) {
                return userImages;
            } else {
                return new ArrayList<>();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            return userImages;
        }

    }

    @Exclude
    public String getName() {
        return name;
    }

    @Exclude
    public Float getRating() {
        return rating;
    }

    @Exclude
    public String getStatus() {
        return status;
    }

    @Exclude
    public long getTime() {
        return time;
    }

    /**
     * Unboxes with a 0 fallback, since unboxing a null Integer would throw.
     */
    public int getbirth() {
        return birth == null ? 0 : birth;
    }

    public String getcountry() {
        return country;
    }

    public String getid() {
        return id;
    }

    public String getimage() {
        return image;
    }

    public String getname() {
        return name;
    }

    /**
     * Wraps the stored milliseconds; a user whose time was never set reports 0, the epoch.
     */
    public Date getonline() {
        return new Date(time);
    }

    public Float getrating() {
        return rating == null ? 5f : rating;
    }

    public String getstatus() {
        return status;
    }

    @Exclude
    public boolean isAlreadyfriend() {
        return alreadyfriend;
    }

    @Exclude
    public void setAlreadyfriend(boolean alreadyfriend) {
        this.alreadyfriend = alreadyfriend;
    }

    @Exclude
    public void setBirth(Integer birth) {
        this.birth = birth;
    }

    @Exclude
    public void setCountry(String country) {
        this.country = country;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    @Exclude
    public void setId(String id) {
        this.id = id;
    }

    @Exclude
    public void setImage(String image) {
        this.image = image;
    }

    @Exclude
    public void setImages(String images) {
        this.images = images;
    }

    @Exclude
    public void setName(String name) {
        this.name = name;
    }

    @Exclude
    public void setRating(Float rating) {
        this.rating = rating;
    }

    @Exclude
    public void setStatus(String status) {
        this.status = status;
    }

    @Exclude
    public void setTime(long time) {
        this.time = time;
    }

    public void setbirth(int birth) {
        this.birth = birth;
    }

    public void setcountry(String country) {
        this.country = country;
    }

    public void setid(String id) {
        this.id = id;
    }

    public void setimage(String image) {
        this.image = image;
    }

    public void setname(String name) {
        this.name = name;
    }

    public void setonline(Date date) {
        // A null Date stamps the current clock, so time always holds a value after this call.
        this.time = date != null ? date.getTime() : System.currentTimeMillis();
    }

    public void setrating(Float rating) {
        this.rating = rating;
    }

    public void setstatus(String status) {
        this.status = status;
    }
}
