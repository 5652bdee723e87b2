/*
 * Holds one subject entry's display data: identifiers, title, images, counts, a free flag and
 * scheduling fields, all set through a single constructor. id, title, thumbnail and
 * numberOfCourses have no setters and stay fixed after construction, while the other fields can be
 * changed. toString returns just the title, so list widgets that render items through toString
 * show that text.
 */
package com.belratec.kbsacademy.Models;

public class Subject {

    private int id;
    private String title;
    private String thumbnail;
    private int numberOfCourses;
    /**
     * videoCount is kept as a String rather than a number, so callers format or parse it
     * themselves.
     */
    private String videoCount,icon;
    /**
     * free is a String rather than a boolean; its possible values come from whatever data fills
     * it.
     */
    private String free;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Schedule fields are stored as given, with no parsing or checking of the date.
     */
    private int schedule_status;
    private String schedule_date;
    private  String course_title;

    public String getCourse_title() {
        return course_title;
    }

    public void setCourse_title(String course_title) {
        this.course_title = course_title;
    }


    public String getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(String videoCount) {
        this.videoCount = videoCount;
    }

    /**
     * Arguments are stored in the order given. Several adjacent parameters are Strings, so
     * swapping two of them still compiles without complaint.
     */
    public Subject(int id, String title, String thumbnail, int numberOfCourses, String videoCount,String icon,String free,int schedule_status,String schedule_date,String course_title) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.numberOfCourses = numberOfCourses;
        this.videoCount = videoCount;
        this.icon = icon;
        this.free = free;
        this.schedule_status = schedule_status;
        this.schedule_date = schedule_date;
        this.course_title = course_title;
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

    public int getNumberOfCourses() {
        return numberOfCourses;
    }
    public int getSchedule_status() {
        return schedule_status;
    }

    public void setSchedule_status(int schedule_status) {
        this.schedule_status = schedule_status;
    }

    public String getSchedule_date() {
        return schedule_date;
    }

    public void setSchedule_date(String schedule_date) {
        this.schedule_date = schedule_date;
    }

    public String getFree() {
        return free;
    }

    public void setFree(String free) {
        this.free = free;
    }

    @Override
    public String toString() {

        // Returns null when the title was null.
        return this.title;
    }
}
