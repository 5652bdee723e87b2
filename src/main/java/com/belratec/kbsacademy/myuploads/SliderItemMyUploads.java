/*
 * One slide, holding the URL of an uploaded file and the assignment title shown with it, which
 * MyUploadNewActivity fills through the setters.
 */
package com.belratec.kbsacademy.myuploads;

public class SliderItemMyUploads {

    private String imageUrl;
    private String description;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
