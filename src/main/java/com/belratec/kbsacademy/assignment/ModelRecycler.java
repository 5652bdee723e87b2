/*
 * Bean for one assignment with an int id and string fields. Every field can be set except the
 * category, course and section ids, which have getters only and stay null unless something sets
 * them by reflection.
 */
package com.belratec.kbsacademy.assignment;

public class ModelRecycler {

    private int id;
    /**
     * Dates and ids are held as raw strings, and nothing here parses them or checks their format.
     */
    private String title, description, added_date, due_date, file, category_id, course_id, section_id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAdded_date() {
        return added_date;
    }

    public void setAdded_date(String added_date) {
        this.added_date = added_date;
    }

    public String getDue_date() {
        return due_date;
    }

    public void setDue_date(String due_date) {
        this.due_date = due_date;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getCategory_id() {
        return category_id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getSection_id() {
        return section_id;
    }
}
