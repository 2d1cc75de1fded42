/*
 * Holds one user's stored profile and app settings: a user id, request, message and gif counters,
 * a subscription flag, search gender and place, min and max search bounds, and name, status,
 * gender, country, image, coins and notification settings. Every accessor just reads or writes its
 * field with no checks, so any validation is up to the callers. The constructor seeds the nullable
 * settings, so a freshly built object starts with coins 0, notifications on and a search range of
 * 0 to 120.
 */
package com.bramerex.ananduarkaj.Data.UserData;

public class UserData {
    private String userId;
    private int request;
    private int message;
    private boolean subscription;
    private String searchGender;
    private String searchPlace;
    private int gif;
    private String name;
    private String status;
    private String gender;
    private String country;
    private String image;
    /**
     * These wrapper types can be null, unlike the primitives above. They line up with the nullable
     * coins, notification, search_min and search_max columns in the table schema, while the
     * primitive fields line up with NOT NULL columns.
     */
    private Integer coins;
    private Boolean notification;
    private Integer searchMin;
    private Integer searchMax;

    public void setGif(int gif) {
        this.gif = gif;
    }

    public void setNotification(Boolean notification) {
        this.notification = notification;
    }

    public void setCoins(Integer coins) {
        this.coins = coins;
    }

    public Integer getCoins() {
        return coins;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setSubscription(boolean subscription) {
        this.subscription = subscription;
    }

    public String getCountry() {
        return country;
    }

    public void setMessage(int message) {
        this.message = message;
    }

    public void setSearchMax(Integer searchMax) {
        this.searchMax = searchMax;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getGender() {
        return gender;
    }

    public void setRequest(int request) {
        this.request = request;
    }

    public void setSearchMin(Integer searchMin) {
        this.searchMin = searchMin;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getGif() {
        return gif;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setSearchGender(String searchGender) {
        this.searchGender = searchGender;
    }

    public int getRequest() {
        return request;
    }

    public void setSearchPlace(String searchPlace) {
        this.searchPlace = searchPlace;
    }

    public String getName() {
        return name;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getNotification() {
        return notification;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getMessage() {
        return message;
    }

    public String getSearchGender() {
        return searchGender;
    }

    public Integer getSearchMax() {
        return searchMax;
    }

    public Integer getSearchMin() {
        return searchMin;
    }

    public String getSearchPlace() {
        return searchPlace;
    }

    public String getStatus() {
        return status;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Maps to the NOT NULL INTEGER column spelled subscribtion in the schema, so a stored 0 or 1
     * comes back as false or true.
     */
    public boolean isSubscription() {
        return subscription;
    }

    /**
     * These defaults apply only to objects built here. Rows upgraded by the 5-to-6 migration get
     * search_min 10 and search_max 100 from the column defaults. Rows upgraded by earlier
     * migrations get null coins and notification, so callers of getCoins or getNotification must
     * handle null.
     */
    public UserData() {
        this.coins = 0;
        this.notification = true;
        this.searchMin = 0;
        this.searchMax = 120;
    }
}
