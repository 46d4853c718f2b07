/*
 * Plain data holder for a liked post: the author's id and name, the post text and image, and the
 * author's profile picture. Values come from the five-argument constructor or, through the empty
 * constructor, from data mapping.
 */
package com.qualenor.sharesandesh.ModelClass;

public class LikedPostModel {
    String LikepostUserId,LikepostUserName,LikepostpostedText,LikepostpostedImage,LikepostuserProfilePic;

    public LikedPostModel(String likepostUserId, String likepostUserName, String likepostpostedText, String likepostpostedImage, String likepostuserProfilePic) {
        LikepostUserId = likepostUserId;
        LikepostUserName = likepostUserName;
        LikepostpostedText = likepostpostedText;
        LikepostpostedImage = likepostpostedImage;
        LikepostuserProfilePic = likepostuserProfilePic;
    }

    /**
     * Empty constructor, the form Firebase's class mapping needs to create an instance.
     */
    public LikedPostModel() {
    }

    public String getLikepostUserId() {
        return LikepostUserId;
    }

    public String getLikepostUserName() {
        return LikepostUserName;
    }

    public String getLikepostpostedText() {
        return LikepostpostedText;
    }

    public String getLikepostpostedImage() {
        return LikepostpostedImage;
    }

    public String getLikepostuserProfilePic() {
        return LikepostuserProfilePic;
    }
}
