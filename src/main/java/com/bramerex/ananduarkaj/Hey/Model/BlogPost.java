/*
 * Serializable record for one post: author id, link, description, thumbnail and time, plus author
 * display fields, a community number, a like count, an update number and an optional native ad
 * object. The five-argument constructor fills the core fields and leaves the rest null or zero;
 * the empty one leaves everything at those defaults until setters run. postid and adView are
 * public yet also have accessors, so either path reads the same field.
 */
package com.bramerex.ananduarkaj.Hey.Model;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.Serializable;
import java.util.Date;

 public class BlogPost implements Serializable {
     public String postid;
     private String userid,url,desc,image_thumb,userimage,username;
     private int communityid,likesCount,update;
    private Date time;
    /**
     * Neither constructor sets this; it stays null unless setAdView or a direct write fills it.
     */
    public UnifiedNativeAd adView;

     public BlogPost(String userid, String url, String desc, String image_thumb, Date time) {
         this.userid = userid;
         this.url = url;
         this.desc = desc;
         this.image_thumb = image_thumb;
         this.time = time;
     }

     public BlogPost(){

     }

public UnifiedNativeAd getAdView() {
     return adView;
 }

 public int getCommunityid() {
     return communityid;
 }

 public String getDesc() {
     return desc;
 }

 public String getImage_thumb() {
     return image_thumb;
 }

 public String getPostid() {
     return postid;
 }

 public String getUserimage() {
     return userimage;
 }

 public String getUsername() {
     return username;
 }

 public int getlikesCount() {
     return likesCount;
 }

 public Date gettime() {
     return time;
 }

 public int getupdate() {
     return update;
 }

 public String geturl() {
     return url;
 }

 public String getuserid() {
     return userid;
 }

 public void setAdView(UnifiedNativeAd adView) {
     this.adView = adView;
 }

 public void setCommunityid(int communityid) {
     this.communityid = communityid;
 }

 public void setDesc(String desc) {
     this.desc = desc;
 }

 public void setImage_thumb(String image_thumb) {
     this.image_thumb = image_thumb;
 }

 public void setPostid(String postid) {
     this.postid = postid;
 }

 public void setUserimage(String userimage) {
     this.userimage = userimage;
 }

 public void setUsername(String username) {
     this.username = username;
 }

 public void setlikesCount(int likesCount) {
     this.likesCount = likesCount;
 }

 /**
  * Stores the argument named timestamp into time, so gettime returns exactly this Date object.
  */
 public void settime(Date timestamp) {
     this.time = timestamp;
 }

 public void setupdate(int update) {
     this.update = update;
 }

 public void seturl(String url) {
     this.url = url;
 }

 public void setuserid(String userid) {
     this.userid = userid;
 }
}
