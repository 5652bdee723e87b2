package com.belratec.kbsacademy.Utils;

public class Helpers {

    // Names of the preference files: the signed-in user's session, and the course the user has chosen.
    public static final String SHARED_PREF = "user_session";
    public static final String SHARED_mycourse = "my_course";
}
