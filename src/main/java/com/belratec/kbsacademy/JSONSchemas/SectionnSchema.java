/*
 * Gson target holding the id and title of a section or an assignment.
 */
package com.belratec.kbsacademy.JSONSchemas;

public class SectionnSchema {

    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
