/*
 * Gson target for one course in a JSON reply. Gson fills the fields by reflection, and
 * @SerializedName maps the snake_case keys. Values are read through getters only, since there are
 * no setters or constructor.
 */
package com.belratec.kbsacademy.JSONSchemas;

import com.google.gson.annotations.SerializedName;

public class CourseSchema {

    private int id;
    private String title;
    private String thumbnail;
    private String price;
    @SerializedName("instructor_name")
    private String instructorName;
    /**
     * Because it is a primitive, an absent rating reads as 0 and cannot be told apart from a real
     * 0.
     */
    private int rating;
    /**
     * It is an Integer rather than an int, so a missing or null key stays null instead of 0, and
     * callers must check it before unboxing.
     */
    @SerializedName("number_of_ratings")
    private Integer numberOfRatings;
    @SerializedName("total_enrollment")
    private Integer totalEnrollment;
    @SerializedName("shareable_link")
    private String shareableLink;
    @SerializedName("course_overview_provider")
    private String courseOverviewProvider;
    @SerializedName("course_overview_url")
    private String courseOverviewUrl;
    private String external;
    /**
     * With no annotation, this field binds to the JSON key external_link exactly as written.
     */
    private String external_link;
    @SerializedName("is_free_course")
    private String isFreeCourse;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPrice() {
        return price;
    }

    public String getInstructorName() {
        return instructorName;
    }

    public int getRating() {
        return rating;
    }

    public Integer getNumberOfRatings() {
        return numberOfRatings;
    }

    public Integer getTotalEnrollment() {
        return totalEnrollment;
    }

    public String getShareableLink() {
        return shareableLink;
    }

    public String getCourseOverviewProvider() {
        return courseOverviewProvider;
    }

    public String getCourseOverviewUrl() {
        return courseOverviewUrl;
    }

    public String getExternal() {
        return external;
    }

    public String getExternal_link() {
        return external_link;
    }

    public String getIsFreeCourse() {
        return isFreeCourse;
    }
}
