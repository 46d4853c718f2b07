// Stand-in for the image cropper library's CropImageView (not served here): only its Guidelines
// option, which the stand-in crop screen accepts and does not draw.
package com.theartofdev.edmodo.cropper;

public class CropImageView {

    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }
}
