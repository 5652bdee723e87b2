/*
 * Bean for one student's entry in an assignment report, holding name, image, mark and student id
 * as strings.
 */
package com.belratec.kbsacademy.assignmentReportMulti;

public class ModelRecycler {

    /**
     * The title has a setter but no getter, so code outside this class can write it but never read
     * it.
     */
    private String name, title, image, mark, student_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }
}
