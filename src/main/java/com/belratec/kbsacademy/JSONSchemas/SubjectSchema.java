package com.belratec.kbsacademy.JSONSchemas;

import com.google.gson.annotations.SerializedName;

/**
 * Gson target for one subject entry. The annotated fields map snake_case keys, while the
 * underscore-named fields bind to keys spelled exactly like them.
 */
public class SubjectSchema {

    private int id;
    private String title;
    private String thumbnail;
    @SerializedName("completed_lesson_number")
    private int completedLessonNumber;
    /**
     * The count is kept as a String, so a caller that needs a number must parse it.
     */
    @SerializedName("video_count")
    private String videoCount;
    private String icon;
    private String free;
    /**
     * It is unannotated and primitive, so it binds to schedule_status and defaults to 0 when the
     * key is absent.
     */
    private int schedule_status;
    private String schedule_date;
    private String course_title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getCompletedLessonNumber() {
        return completedLessonNumber;
    }

    public String getVideoCount() {
        return videoCount;
    }

    public String getIcon() {
        return icon;
    }

    public String getFree() {
        return free;
    }

    public int getSchedule_status() {
        return schedule_status;
    }

    public String getSchedule_date() {
        return schedule_date;
    }

    public String getCourse_title() {
        return course_title;
    }
}
