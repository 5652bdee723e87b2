/*
 * Gson target for a reply that carries only a status string.
 */
package com.belratec.kbsacademy.JSONSchemas;

public class StatusSchema {

    private String status;

    public String getStatus() {
        return status;
    }
}
