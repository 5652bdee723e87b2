/*
 * Bean for an assignment in which every field, the id included, is a string with a getter and a
 * setter, unlike assignment.ModelRecycler, which keeps an int id.
 */
package com.belratec.kbsacademy.t_assignments;

public class ModelRecycler {

    /**
     * The file and date values are stored as given with no parsing, so callers can only compare or
     * format them as text.
     */
    private String id, title, description, added_date, due_date, file, section_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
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

    public String getSection_id() {
        return section_id;
    }

    public void setSection_id(String section_id) {
        this.section_id = section_id;
    }
}
