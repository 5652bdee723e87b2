/*
 * Gson target for the sign-in reply: SignInActivity treats validity 1 as success and stores the
 * other three fields in the session.
 */
package com.belratec.kbsacademy.JSONSchemas;

import com.google.gson.annotations.SerializedName;

public class UserSchema {

    @SerializedName("user_id")
    private int userId;
    @SerializedName("first_name")
    private String firstName;
    private String token;
    private int validity;

    public int getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getToken() {
        return token;
    }

    public int getValidity() {
        return validity;
    }
}
