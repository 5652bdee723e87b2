/*
 * An immutable id/title pair whose toString returns the title, which is the text an ArrayAdapter
 * shows in spinner rows.
 */
package com.belratec.kbsacademy.Models;

public class ID_TITLE {

    private int id;
    private String title;

    public ID_TITLE(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {

        return this.title;
    }
}
