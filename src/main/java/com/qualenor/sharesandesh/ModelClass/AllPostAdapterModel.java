/*
 * Plain data holder for one post as stored under the post list, read by the post fragment for its
 * text, image, author name, profile picture and owner id. Field names match the database children;
 * user_id is the field the fragment's query filters on.
 */
package com.qualenor.sharesandesh.ModelClass;

public class AllPostAdapterModel {


    private String postedDate , postedImage , postedText , userName , userProfilePic ,user_id;
    /**
     * Starts at 0 and changes only through setCount.
     */
    private int count = 0;



    /**
     * Firebase's class mapping needs this no-argument constructor to build an instance from a
     * snapshot.
     */
    public AllPostAdapterModel() {}

    public AllPostAdapterModel(String postedDate, String postedImage, String postedText, String userName,
        String userProfilePic, String user_id) {
        this.postedDate = postedDate;
        this.postedImage = postedImage;
        this.postedText = postedText;
        this.userName = userName;
        this.userProfilePic = userProfilePic;
        this.user_id = user_id;
    }

    public int getCount() { return count; }

    public void setCount(int count) { this.count = count; }

    public String getPostedDate() { return postedDate; }

    public String getPostedImage() {
        return postedImage;
    }

    public String getPostedText() {
        return postedText;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserProfilePic() {
        return userProfilePic;
    }

    public String getUser_id() {
        return user_id;
    }

}
