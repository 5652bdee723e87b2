/*
 * Declares the server's REST endpoints for Retrofit, which turns each method into an HTTP call
 * resolved against BASE_URL. GET methods put their arguments in the URL query string,
 * @FormUrlEncoded POSTs send @Field values as a form body, and @Multipart POSTs send RequestBody
 * and file parts. Callers build a Retrofit instance with BASE_URL and a converter, create this
 * interface and enqueue the returned Call; WishlistFragment does this for the wishlist fetch and
 * the toggle. Authenticated calls pass the token as an auth_token query, form or multipart value;
 * none use a header.
 */
package com.belratec.kbsacademy.Network;

import android.text.Editable;

import com.belratec.kbsacademy.JSONSchemas.CategorySchema;
import com.belratec.kbsacademy.JSONSchemas.CourseDetailsSchema;
import com.belratec.kbsacademy.JSONSchemas.CourseSchema;
import com.belratec.kbsacademy.JSONSchemas.IDTITLESchema;
import com.belratec.kbsacademy.JSONSchemas.LanguageSchema;
import com.belratec.kbsacademy.JSONSchemas.LessonCompletionSchema;
import com.belratec.kbsacademy.JSONSchemas.NotiSchema;
import com.belratec.kbsacademy.JSONSchemas.QuizSchema;
import com.belratec.kbsacademy.JSONSchemas.SectionSchema;
import com.belratec.kbsacademy.JSONSchemas.SectionnSchema;
import com.belratec.kbsacademy.JSONSchemas.StatusSchema;
import com.belratec.kbsacademy.JSONSchemas.SubCatgeorySchema;
import com.belratec.kbsacademy.JSONSchemas.SubjectSchema;
import com.belratec.kbsacademy.JSONSchemas.SystemSettings;
import com.belratec.kbsacademy.JSONSchemas.UserSchema;
import com.belratec.kbsacademy.initsdk.LiveclassSchema;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * Each returned Call does nothing until execute or enqueue is called, and a Call instance can run
 * only once.
 */
public interface Api {


    /**
     * Takes no token, so it can run before sign-in.
     */
    @GET("system_settings")
    Call<SystemSettings> getSystemSettings();

    /**
     * Returns a list even though it is queried by a single course id.
     */
    @GET("course_details_by_id")
    Call<List<CourseDetailsSchema>> getCourseDetails(@Query("auth_token") String token, @Query("course_id") int courseId);

    @GET("categories")
    Call<List<CategorySchema>> getCategories();

    @GET("sub_categories")
    Call<List<SubCatgeorySchema>> getSubcategoryByCatgeoryId(@Query("category_id") int id);

    @GET("category_wise_course")
    Call<List<CourseSchema>> getCourses(@Query("category_id") int id);

    @GET("top_courses")
    Call<List<CourseSchema>> getTopCourses();

    /**
     * Call<String> needs a converter that yields the body as text; which converter is present
     * depends on how the caller builds Retrofit.
     */
    @GET("enrol_new")
    Call<String> enrol(@Query("course_id") int id, @Query("auth_token") String token);

    @GET("course_object_by_id")
    Call<CourseSchema> getCourseObject(@Query("course_id") int id);

    /**
     * All six filters are Strings, and Retrofit leaves out any query parameter passed as null, so
     * unset filters can simply be null.
     */
    @GET("filter_course")
    Call<List<CourseSchema>> getFilteredCourses(
            @Query("selected_category") String selected_category,
            @Query("selected_price") String selected_price,
            @Query("selected_level") String selected_level,
            @Query("selected_language") String selected_language,
            @Query("selected_rating") String selected_rating,
            @Query("selected_search_string") String selected_search_string
    );

    /**
     * Retrofit sends the Editable through its toString(), so the current text of the input field
     * becomes the query value.
     */
    @GET("courses_by_search_string")
    Call<List<CourseSchema>> getCoursesBySearchString(@Query("search_string") Editable search_string);

    /**
     * FormUrlEncoded puts every field in the request body, so the password does not appear in the
     * URL.
     */
    @FormUrlEncoded
    @POST("signup_mobile")
    Call<StatusSchema> signUpMobile(
            @Field("f_name") String f_name,
            @Field("l_name") String l_name,
            @Field("email") String email,
            @Field("phone") String phone,
            @Field("email_user") String email_user,
            @Field("school") String school,
            @Field("course") String course,
            @Field("district") String district,
            @Field("place") String place,
            @Field("password") String password
    );

    /**
     * Sends the OTP, the new password and the user id together in one form and returns a
     * UserSchema, as login does.
     */
    @FormUrlEncoded
    @POST("forgot_password")
    Call<UserSchema> getOTPverify_forgot_pw(
            @Field("otp") String otp,
            @Field("password") String password,
            @Field("user_id") String user_id

    );

    @GET("update_referal_code")
    Call<StatusSchema> updateReferal(
            @Query("mylink") String mylink,
            @Query("invitedid") String invitedid,
            @Query("auth_token") String auth_token);

    /**
     * Shares the login path with getUserDetails_resend; this variant takes Editable values
     * straight from input fields, the other takes plain Strings.
     */
    @FormUrlEncoded
    @POST("login")
    Call<UserSchema> getUserDetails(@Field("email") Editable email, @Field("password") Editable password);

    @GET("login_forgot")
    Call<UserSchema> getForgotPassword(@Query("email") String email, @Query("device_id") String deviceId);

    @GET("my_courses")
    Call<List<CourseSchema>> getMyCourses(@Query("auth_token") String auth_token);

    /**
     * Used by WishlistFragment; the response is the whole wishlist as a list of courses.
     */
    @GET("my_wishlist")
    Call<List<CourseSchema>> getMyWishlist(@Query("auth_token") String auth_token);

    @GET("userdata")
    Call<UserSchema> getUserProfileInfo(@Query("auth_token") String auth_token);

    @FormUrlEncoded
    @POST("verify_otp")
    Call<UserSchema> getOTPverify(@Field("otp") String otp, @Field("device_id") String deviceId, @Field("user_id") String user_id

    );

    /**
     * Same path and field names as getUserDetails, but takes Strings for when the input is no
     * longer in an Editable.
     */
    @FormUrlEncoded
    @POST("login")
    Call<UserSchema> getUserDetails_resend(@Field("email") String email, @Field("password") String password);


    @GET("users")
    Call<String> getUserList(@Query("auth_token") String auth_token);

    /**
     * Keyed by a numeric user id rather than the auth token.
     */
    @GET("get_message_list")
    Call<String> getMessageList(@Query("user_id") int userId);
    @GET("get_messages")
    Call<String> getMessages(@Query("message_thread_code") String id);


    /**
     * WishlistFragment uses this toggle to remove a shown course and then refetches the list to
     * see the server's result.
     */
    @GET("toggle_wishlist_items")
    Call<StatusSchema> toggleWishListItems(@Query("auth_token") String auth_token, @Query("course_id") int id);

    /**
     * Each Editable is sent through toString(). Retrofit skips null fields, so a null argument
     * sends nothing for that key.
     */
    @FormUrlEncoded
    @POST("update_userdata")
    Call<UserSchema> updateUserData(
            @Field("auth_token") String auth_token,
            @Field("first_name") Editable first_name,
            @Field("last_name") Editable last_name,
            @Field("email") Editable email,
            @Field("email_user") Editable emailuser,

            @Field("biography") Editable biography,
            @Field("twitter_link") Editable twitter,
            @Field("facebook_link") Editable facebook,
            @Field("linkedin_link") Editable linkedin);

    /**
     * All three password values go in the form body; nothing here compares the new and confirm
     * values.
     */
    @FormUrlEncoded
    @POST("update_password")
    Call<StatusSchema> updatePassword(
            @Field("auth_token") String auth_token,
            @Field("current_password") Editable current_password,
            @Field("new_password") Editable new_password,
            @Field("confirm_password") Editable confirm_password
    );

    @Multipart
    @POST("upload_user_image")
    Call<StatusSchema> uploadUserImage(
            @Part("auth_token") RequestBody auth_token,
            @Part MultipartBody.Part image);

    /**
     * Uses the same sections path as getAllSections but parses the reply into SubjectSchema; Gson
     * fills only the fields that the JSON and the schema share.
     */
    @GET("sections")
    Call<List<SubjectSchema>> getAllSubjects(@Query("auth_token") String auth_token,@Query("course_id") int courseId);

    @GET("sections_teacher")
    Call<List<SubjectSchema>> getAllSubjects_teacher(@Query("auth_token") String auth_token);

    @GET("sections")
    Call<List<SectionSchema>> getAllSections(@Query("auth_token") String auth_token,@Query("course_id") int courseId);

    @GET("sections_video")
    Call<List<SectionSchema>> getAllSections_video(@Query("auth_token") String auth_token,@Query("course_id") int courseId);

    /**
     * Adds subject_id to narrow the sections query.
     */
    @GET("sections_sub")
    Call<List<SectionSchema>> getAllSections_sub(@Query("auth_token") String auth_token,@Query("course_id") int courseId,@Query("subject_id") int subject_id);

    @GET("sections_sub_new")
    Call<List<SectionSchema>> getAllSections_sub_new(@Query("auth_token") String auth_token,@Query("course_id") int courseId,@Query("subject_id") int subject_id);
    @GET("sections_att")
    Call<List<SectionSchema>> getAllSections_attach(@Query("auth_token") String auth_token,@Query("course_id") int courseId,@Query("subject_id") int subject_id);
    @GET("sections_att_teacher")
    Call<List<SectionSchema>> getAllSections_attach_teacher(@Query("auth_token") String auth_token,@Query("course_id") int courseId,@Query("subject_id") int subject_id);
    /**
     * Keyed by lesson_id, unlike the subject_id endpoints above.
     */
    @GET("sections_att_lesson")
    Call<List<SectionSchema>> getAllSections_attach_lesson(@Query("auth_token") String auth_token,@Query("course_id") int courseId,@Query("lesson_id") int lesson_id);
    @GET("sections_att_lesson_teacher")
    Call<List<SectionSchema>> getAllSections_attach_teacher_lesson(@Query("auth_token") String auth_token,@Query("course_id") int courseId,@Query("lesson_id") int lesson_id);

    @GET("sections_lesson_new_teacher")
    Call<List<SectionSchema>> getAllSections_lesson_teacher(@Query("auth_token") String auth_token,@Query("course_id") int courseId,@Query("chapter_id") int chapter_id);
    @GET("sections_lesson_new")
    Call<List<SectionSchema>> getAllSections_lesson(@Query("auth_token") String auth_token,@Query("course_id") int courseId,@Query("chapter_id") int chapter_id);
    @GET("get_notification")
    Call<List<NotiSchema>> get_notification(@Query("auth_token") String auth_token,@Query("course_id") int courseId);

    @GET("quiz")
    Call<List<QuizSchema>> quiz_by_teacher(@Query("auth_token") String auth_token);

    @GET("get_enroled_course")
    Call<List<IDTITLESchema>> get_enroled_courses(@Query("auth_token") String auth_token);

    /**
     * Takes no arguments and hands the raw reply to the caller to interpret.
     */
    @GET("launch")
    Call<String> is_launch();

    @GET("languages")
    Call<List<LanguageSchema>> getLanguages();

    @GET("file_report")
    Call<String> file_report(@Query("assignment_id") int assignmentId, @Query("auth_token") String auth_token);

    @GET("quiz_report")
    Call<String> quiz_report(@Query("quiz_id") int quizId, @Query("auth_token") String auth_token);

    /**
     * Dates and times are sent as separate strings; their format is whatever the caller builds,
     * and nothing is checked here.
     */
    @FormUrlEncoded
    @POST("add_live_class")
    Call<String> add_live_class(@Field("title") String title, @Field("fromDate") String fromDate,
                                @Field("toDate") String toDate, @Field("fromTime") String fromTime,
                                @Field("toTime") String toTime, @Field("course_id") String course_id,
                                @Field("section_id") String section_id, @Field("auth_token") String auth_token);

    @GET("sections_chapter_by_subject_teacher")
    Call<List<SubjectSchema>> getAllChapterBySubject_teacher(@Query("auth_token") String auth_token, @Query("course_id") int course_id, @Query("subject_id") int subject_id);
    @GET("sections_chapter_by_subject")
    Call<List<SubjectSchema>> getAllChapterBySubject(@Query("auth_token") String auth_token, @Query("course_id") int course_id, @Query("subject_id") int subject_id);

    @FormUrlEncoded
    @POST("update_live_class")
    Call<String> update_live_class(@Field("zoom_id") String zoom_id,
                                   @Field("password") String password, @Field("id") String id,
                                   @Field("auth_token") String auth_token


    );

    @GET("plans")
    Call<String> getPlanList(@Query("user_id") int userId);
    /**
     * The message text goes in the query string, so it is URL-encoded and subject to URL length
     * limits, unlike the form-encoded POSTs.
     */
    @GET("send_new_private_message")
    Call<String> getCompose(@Query("message") String message,
                            @Query("userID") String userID,
                            @Query("receiver") String receiver

    );
    @GET("send_reply_message")
    Call<String> getReplymessage(@Query("message_thread_code") String message_thread_code,
                                 @Query("userID") String userID,
                                 @Query("message") String message

    );

    @GET("course_details_by_sub_category")
    Call<List<CourseSchema>> course_details_by_sub_category(@Query("sub_category") String subCategory);

    @GET("get_analysis")
    Call<String> get_analysis(@Query("user_id") int user_id);

    @GET("get_my_assignment")
    Call<String> get_my_assignment(@Query("auth_token") String auth_token,@Query("course_id") int courseId,
                                     @Query("subject_id") int subjectId);


    @GET("get_students_by_mentor_section_id")
    Call<String> get_students_by_mentor_section_id(@Query("section_id") String section_id,@Query("auth_token") String auth_token
                                   );
    @GET("get_student_analysis")
    Call<String> get_student_analysis(@Query("student_id") String student_id, @Query("section_id") String section_id,
                                     @Query("auth_token") String auth_token);


    /**
     * Sends the app version as a query value and returns the server's reply as raw text.
     */
    @GET("app_version")
    Call<String> CheckAppVersion(@Query("app_version") String app_version);


    @GET("get_subjects_by_mentor_id")
    Call<String> get_subjects_by_mentor_id(@Query("auth_token") String auth_token);

    @GET("zoom")
    Call<List<LiveclassSchema>> zoom(@Query("auth_token") String auth_token);

    @GET("zoom_teacher")
    Call<String> zoom_teacher(@Query("course_id") String course_id, @Query("auth_token") String auth_token);



    /**
     * Same path and parameters as assignments() further down; only the method name differs.
     */
    @GET("assignments")
    Call<String> getAssignmentsList(@Query("subject_id") int id, @Query("auth_token") String auth_token);

    @GET("sections_from_ins")
    Call<List<SectionnSchema>> sections_from_ins(@Query("auth_token") String auth_token);


    @GET("add_assignment_mark")
    Call<String> add_assignment_mark(@Query("student_id") String student_id, @Query("mark") String mark, @Query("assignment_id") String assignment_id
            , @Query("auth_token") String auth_token);

    @GET("get_scroll_text")
    Call<String> get_scroll_text(@Query("auth_token") String auth_token);
    @GET("get_last_video")
    Call<String> get_last_video(@Query("auth_token") String auth_token);
    @GET("get_last_video_by_subjectID")
    Call<String> get_last_video_by_subjectID(@Query("auth_token") String auth_token,@Query("subject_id") int subject_id);
    /**
     * All five values, including the payment id, travel in the query string and so appear in the
     * request URL.
     */
    @GET("save_payment_info")
    Call<String> save_payment_info(@Query("auth_token") String auth_token, @Query("course_id") String course_id,
                                   @Query("lesson_file_id") String lesson_file_id
            , @Query("type") String type,
                                   @Query("razorpayPaymentID") String razorpayPaymentID);
    /**
     * The path last_video differs from the method name, and progress is an int here.
     */
    @GET("last_video")
    Call<String> save_last_video(@Query("auth_token") String auth_token,@Query("lesson_id") String lesson_id,
                                   @Query("progress") int progress);


    @GET("plans_by_auth_token")
    Call<String> plans_by_auth_token(@Query("lesson_file_id") String lesson_file_id
            , @Query("auth_token") String auth_token);




    /**
     * Sends the notification token together with the auth token in one request.
     */
    @GET("add_notification_token")
    Call<String> add_notification_token(@Query("token") String token, @Query("auth_token") String auth_token);


    @GET("assignment_by_section")
    Call<List<SectionnSchema>> assignment_by_section(@Query("section_id") int id, @Query("auth_token") String auth_token);




    @GET("assignments")
    Call<String> assignments(@Query("subject_id") int id, @Query("auth_token") String auth_token);

    @GET("category_wise_sub_category")
    Call<List<SubCatgeorySchema>> category_wise_sub_category(@Query("parent_id") String id);

    @GET("delete_assignment")
    Call<String> delete_assignment(@Query("assignment_id") int id,@Query("auth_token") String auth_token);

    /**
     * Unlike enrol, takes the course id as a String and returns a parsed StatusSchema.
     */
    @GET("enrol_user")
    Call<StatusSchema> enrol_user(@Query("course_id") String id, @Query("auth_token") String auth_token);




    /**
     * Interface fields are implicitly public static final. Retrofit requires a base URL that ends
     * in a slash, and the relative paths above, having no leading slash, resolve beneath it.
     */
    String BASE_URL = "https://elearning.example/course/api/";
    /**
     * No endpoint in this interface uses it.
     */
    String QUIZ_BASE_URL = "https://elearning.example/course/home/quiz_mobile_web_view/";

    /**
     * Has no trailing slash, so a caller appending a path must add the separator.
     */
    String BASE_URL_PREFIX = "https://elearning.example/course";





    /**
     * Returns a LessonCompletionSchema, whereas save_last_video sends progress to the last_video
     * path and returns raw text.
     */
    @GET("save_course_progress")
    Call<LessonCompletionSchema> saveCourseProgress(
            @Query("auth_token") String auth_token,
            @Query("lesson_id") int lesson_id,
            @Query("progress") int progress
    );


    /**
     * Each text value is its own RequestBody part; the file part comes last and carries its own
     * part name.
     */
    @Multipart
    @POST("add_assignment")
    Call<String> add_assignment(
            @Part("section_id") RequestBody section_id,
            @Part("title") RequestBody title,
            @Part("description") RequestBody description,
            @Part("date") RequestBody date,
            @Part("auth_token") RequestBody auth_token,
            @Part MultipartBody.Part my_addfile
    );
    /**
     * Same parts as add_assignment, plus assignment_id to pick the record being edited.
     */
    @Multipart
    @POST("edit_assignment")
    Call<String> edit_assignment(
            @Part("assignment_id") RequestBody assignment_id,
            @Part("section_id") RequestBody section_id,
            @Part("title") RequestBody title,
            @Part("description") RequestBody description,
            @Part("date") RequestBody date,
            @Part("auth_token") RequestBody auth_token,
            @Part MultipartBody.Part my_addfile
    );
    /**
     * The Java parameter name differs from the query key; the server sees lesson_files_id.
     */
    @GET("send_flag_lesson_error")
    Call<String> send_flag_lesson_error(@Query("auth_token") String auth_token, @Query("message") String message,
                                        @Query("lesson_files_id") String course_media_lesson_id

    );

    @GET("send_flag_error")
    Call<String> send_report_error(
            @Query("auth_token") String auth_token, @Query("message") String message
    );

    /**
     * Each list element becomes a separate part, so several files go in one request; an empty list
     * sends only the token and the assignment id.
     */
    @Multipart
    @POST("upload_assignment_multiple")
    Call<StatusSchema> upload_assignment_multiple(
            @Part("auth_token") RequestBody auth_token,
            @Part("assignment_id") RequestBody assignment_id,
            @Part List<MultipartBody.Part> image);




}
