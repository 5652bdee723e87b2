/*
 * Plain course model built by its constructor from fourteen values, none of which change after
 * construction. Only id, title, thumbnail and price can be read back, and these are the values
 * WishlistAdapter shows.
 */
package com.belratec.kbsacademy.Models;

public class Course {

    private int id;
    private String title;
    private String thumbnail;
    private String price;
    private String instructorName;
    private int rating;
    private int numberOfRatings;
    private int totalEnrollment;
    private String shareableLink;
    private String courseOverviewProvider;
    private String courseOverviewUrl;
    private String external;
    private String external_link;
    private String isFreeCourse;

    /**
     * The parameters follow CourseSchema's field order, but the three counts are int here, so
     * passing CourseSchema's null Integer values would throw on unboxing.
     */
    public Course(int id, String title, String thumbnail, String price, String instructorName, int rating, int numberOfRatings, int totalEnrollment, String shareableLink, String courseOverviewProvider, String courseOverviewUrl, String external, String external_link, String isFreeCourse) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.price = price;
        this.instructorName = instructorName;
        this.rating = rating;
        this.numberOfRatings = numberOfRatings;
        this.totalEnrollment = totalEnrollment;
        this.shareableLink = shareableLink;
        this.courseOverviewProvider = courseOverviewProvider;
        this.courseOverviewUrl = courseOverviewUrl;
        this.external = external;
        this.external_link = external_link;
        this.isFreeCourse = isFreeCourse;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * The price is text, and WishlistAdapter puts the rupee sign in front of it.
     */
    public String getPrice() {
        return price;
    }
}
