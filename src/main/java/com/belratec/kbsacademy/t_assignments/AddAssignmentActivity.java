/*
 * Lets the user create or update an assignment with a title, description, due date, subject and an
 * optional PDF or image, sent as a multipart request whose reply is read as JSON. onCreate binds
 * the views in init, asks for storage permissions, wires the file button and loads the subject
 * list, whose spinner sets selectedSubject. A picked file passes through showFileChooser and
 * onActivityResult, which leave its path in selectedFilePath and its Base64 text in file_str.
 * add_assignment and edit_assignment read those fields, the form text and the stored token. An
 * "edit" extra switches the submit button to edit_assignment, and both methods return to
 * T_assignmentHomeActivity on success.
 */
package com.belratec.kbsacademy.t_assignments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.material.textfield.TextInputEditText;
import com.belratec.kbsacademy.JSONSchemas.SubjectSchema;
import com.belratec.kbsacademy.Models.Subject;
import com.belratec.kbsacademy.Network.Api;
import com.belratec.kbsacademy.R;
import com.belratec.kbsacademy.Utils.FileUtils;
import com.belratec.kbsacademy.Utils.Helpers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

/**
 * Form state lives in fields shared by the UI callbacks and the two upload methods, so a value set
 * by a spinner or the picker is what the next submit sends.
 */
public class AddAssignmentActivity extends AppCompatActivity {
    /**
     * Passed with both permission requests; onRequestPermissionsResult ignores results that carry
     * any other code.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Matched in onActivityResult to tell the file chooser's result apart from other results.
     */
    private static  final int PICK_FILE_REQUEST = 1;
    Spinner spn_type,spn_type_file;
    /**
     * sel_type_file holds the lesson type: "other-pdf" or "other-img" once the spinner maps its
     * label, else the raw label. Only "other-img" is tested elsewhere, so every other value is
     * treated as PDF.
     */
    String sel_type = "", sel_type_file ="";
    ImageView displayImageView;
    /**
     * file_str is the Base64 text of FILE_BYTE. Its being non-empty is the sign that a file was
     * picked: add attaches a file only then, and the update button refuses without it. The upload
     * itself reads the file from selectedFilePath, not from these bytes.
     */
    byte[] FILE_BYTE; private String FILENAME = ""; private String file_str = "";
    TextView tvFileName,PageTitle;
    EditText et_file;
    private Bitmap bitmap;
    Button btn_add_lesson_text, btn_browse, btn_due;
    private ProgressBar progressBar;

    /**
     * tv_due holds the due date as the text that is sent, so whatever it shows is what the server
     * gets.
     */
    private TextInputEditText tv_title, tv_description, tv_due;
    private int mYear, mMonth, mDay, mHour, mMinute;
    /**
     * Filesystem path resolved from the picked URI; it stays null until a file is picked and
     * resolves to a non-empty path.
     */
    private String selectedFilePath;
    private String TAG = "Add Lesson";

    /**
     * Filled in getAllSubjects from shared preferences and only logged; no request here sends it.
     */
    int courseId = 0;
    int subjectID = 0;
    /**
     * Subject ID sent as section_id. It is set first from the edit extras, then by the subject
     * spinner. It stays 0 if neither happens.
     */
    private int selectedSubject;
    /**
     * Backs the subject spinner; getAllSubjects replaces it with a new list before filling it.
     */
    private ArrayList<Subject> mSections = new ArrayList<>();
    ArrayAdapter<Subject> subjectArrayAdapter;

    /**
     * Set only from the edit extras and sent only by edit_assignment.
     */
    int assignmentId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_assignment);
        // FLAG_SECURE keeps this window out of screenshots and blanks it in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // The progress bar must be bound before getAllSubjects runs, because that method shows it
        // at once.
        initProgressBar();
        init();
        checkPermission();
        // Storage permissions are requested only when read or write is missing; the screen goes on
        // either way and does not wait for the answer.
        if (!checkPermission()) {
            requestPermission();
        }
        btn_browse = findViewById(R.id.btn_file);
        btn_browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFileChooser();
            }
        });
        // Subjects load asynchronously, so until the reply selectedSubject keeps 0 or the edit
        // extra's value.
        getAllSubjects();
    }

    /**
     * Binds views and installs listeners in order; the edit branch at the end must come last
     * because it replaces the submit listener set earlier.
     */
    private void init() {
        tvFileName=findViewById(R.id.tvFileName);
        et_file = findViewById(R.id.et_file);
        tv_due = findViewById(R.id.tv_due);
        PageTitle = findViewById(R.id.signUpTitle);
        displayImageView = findViewById(R.id.iv_pre);
        tv_title = findViewById(R.id.tv_title);
        tv_description = findViewById(R.id.tv_description);

        spn_type_file = findViewById(R.id.spn_type_file);
        spn_type_file.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Android reports the spinner's first item once after layout, so sel_type_file is
                // set at startup without a user tap. For example "PDF" becomes "other-pdf" and
                // hides the preview, and "Image" becomes "other-img".
                sel_type_file = spn_type_file.getSelectedItem().toString();
                Log.e("sel_type-->",sel_type_file);
                if(sel_type_file.equals("PDF")){
                    sel_type_file = "other-pdf";
                    displayImageView.setVisibility(View.GONE);
                }
                else if(sel_type_file.equals("Image")){
                    sel_type_file = "other-img";
                }
                Log.e("sel_type_file-->",sel_type_file);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        btn_add_lesson_text = findViewById(R.id.btn_add_lesson_text);
        btn_add_lesson_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Adding needs only a non-empty title; description, due date and file may be
                // empty.
                if(!tv_title.getText().toString().equals("")){
                    add_assignment();
                } else{
                    tv_title.requestFocus();
                    tv_title.setError("Please fill this field..");
                }
            }
        });

        // The due date defaults to today. Calendar.MONTH counts from zero and nothing is
        // zero-padded, so MONTH 2 and day 5 appear as year-3-5.
        final Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        tv_due.setText(mYear + "-" + (mMonth + 1) + "-" + mDay);
        btn_due = findViewById(R.id.btn_due);
        btn_due.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(AddAssignmentActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                tv_due.setText(year + "-" + (monthOfYear + 1) + "-" + dayOfMonth);
                                mDay = dayOfMonth;
                                mMonth = monthOfYear;
                                mYear = year;
                            }
                        }, mYear, mMonth, mDay);
                dpd.show();
            }
        });
        // Edit mode is chosen by the presence of the "edit" extra. section_id and assignment_id
        // arrive as strings and are parsed. A missing or non-numeric value makes Integer.parseInt
        // throw and onCreate fail.
        if (getIntent().hasExtra("edit")) {
            PageTitle.setText("Edit Assignment");
            String title = getIntent().getStringExtra("title");
            tv_title.setText(title);
            tv_description.setText(getIntent().getStringExtra("description"));
            tv_due.setText(getIntent().getStringExtra("date"));
            selectedSubject = Integer.parseInt(getIntent().getStringExtra("section_id"));
            assignmentId = Integer.parseInt(getIntent().getStringExtra("assignment_id"));
            btn_add_lesson_text.setText("Update Assignment");
            // The update path needs both a title and a picked file, because edit_assignment always
            // builds a file part from selectedFilePath. A non-empty file_str also ensures that
            // path is set.
            btn_add_lesson_text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!tv_title.getText().toString().equals("")){
                        if(!file_str.equals("")) {
                            edit_assignment();
                        } else {
                            Toast.makeText(getApplicationContext(),"Please choose a file..",Toast.LENGTH_SHORT).show();
                        }
                    } else{
                        tv_title.requestFocus();
                        tv_title.setError("Please fill this field..");
                    }
                }
        });
        }
    }

    /**
     * Builds text/plain parts for subject, title, description, due date and token, plus an
     * optional file part named "file", then posts them. The token falls back to "loggedOut" when
     * none is stored. user_id is read only for logging.
     */
    private void add_assignment() {
        SharedPreferences sharedPreferences = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        String authToken = sharedPreferences.getString("userToken", "loggedOut");
        int user_id = sharedPreferences.getInt("userId", 0);

        progressBar.setVisibility(View.VISIBLE);
        Log.e("course_id-->",""+courseId);
        Log.e("section_id-->",""+selectedSubject);
        Log.e("type-->","question_bank");
        Log.e("user_id-->",""+user_id);
        Log.e("user_id-->",""+user_id);
        Log.e("q_type-->",""+sel_type);
        Log.e("lesson_type-->",""+sel_type_file);
        Log.e("-->","------------------------------------------------");
        Log.e("selectedSubject-->",""+selectedSubject);
        Log.e("title-->",""+tv_title.getText());
        Log.e("tv_description-->",""+tv_description.getText());
        Log.e("tv_due-->",""+tv_due.getText());
        Log.e("attachment-->",""+selectedFilePath);
        Log.e("-->","------------------------------------------------");
        // The "" + concatenation turns each Editable or int into a String before it goes into its
        // text part.
        RequestBody section_id_r = RequestBody.create(MediaType.parse("text/plain"), "" + selectedSubject);
        RequestBody title_r = RequestBody.create(MediaType.parse("text/plain"), "" + tv_title.getText());
        RequestBody description_r = RequestBody.create(MediaType.parse("text/plain"), "" + tv_description.getText());
        RequestBody due_r = RequestBody.create(MediaType.parse("text/plain"), "" + tv_due.getText());
        RequestBody token = RequestBody.create(MediaType.parse("text/plain"), "" + authToken);

        MultipartBody.Part file_part = null;
        RequestBody requestFile = null;
        // With no picked file, file_part stays null and the request is built without a file.
        if (!file_str.equals("")) {
            // The file is read from disk when the request body is written, so it must still exist
            // at that path then.
            File file = new File(selectedFilePath);

            // The MIME type follows the current spinner choice, not the file picked, so changing
            // the type after picking changes the declared type.
            String file_type = sel_type_file.equals("other-img") ? "image/*" : "application/pdf";
            requestFile = RequestBody.create(
                    MediaType.parse(file_type),file
            );

            file_part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        }

        // Upload timeouts are raised to 60 seconds each for connecting and reading, to allow for
        // large files.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        // The scalars converter hands the reply back as a raw String, which onResponse parses with
        // JSONObject.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://learning-portal.example/course/api/")
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        // enqueue sends the request off the main thread; Retrofit on Android runs the callbacks on
        // the main thread, so they may touch views.
        Call<String> call = api.add_assignment(section_id_r,title_r,description_r,due_r,token,file_part);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Only HTTP 200 is parsed. status "success" clears the form and leaves; "failed"
                // shows a toast; any other status only hides the progress bar. A non-JSON body or
                // a missing "status" key lands in the JSONException handler, which says the
                // submission failed.
                if (response.code()==200){
                    try {
                        JSONObject jsonObject = new JSONObject(response.body());
                        if (jsonObject.getString("status").equals("success")) {
                            Toast.makeText(getApplicationContext(),"Success",Toast.LENGTH_SHORT).show();
                            // Clearing the form and calling finish() after starting the home
                            // screen means Back does not return to a filled form.
                            tv_title.setText("");
                            tv_description.setText("");
                            tv_due.setText("");
                            file_str= "";
                            et_file.setText("");

                            Intent i = new Intent(getApplicationContext(),T_assignmentHomeActivity.class);

                            startActivity(i);
                            finish();
                        } else if(jsonObject.getString("status").equals("failed")){
                            Toast.makeText(AddAssignmentActivity.this, "Submission Failed.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(AddAssignmentActivity.this, "Submission Failed.", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // A reply with any code other than 200 takes this branch, whatever its body
                    // says.
                    Toast.makeText(getApplicationContext(),"Failed..Please try again..",Toast.LENGTH_LONG).show();
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network errors and timeouts land here; nothing is retried.
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Please try again..", Toast.LENGTH_SHORT).show();
            }
        });
    }	
	
    /**
     * Mirrors add_assignment with assignment_id sent first, but always builds the file part. That
     * needs a non-null selectedFilePath; new File(null) would throw.
     */
    private void edit_assignment() {
        SharedPreferences sharedPreferences = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        String authToken = sharedPreferences.getString("userToken", "loggedOut");
        int user_id = sharedPreferences.getInt("userId", 0);

        progressBar.setVisibility(View.VISIBLE);
        RequestBody assignment_id_r = RequestBody.create(MediaType.parse("text/plain"),"" + assignmentId);
        RequestBody section_id_r = RequestBody.create(MediaType.parse("text/plain"),"" + selectedSubject);
        RequestBody title_r = RequestBody.create(MediaType.parse("text/plain"), "" + tv_title.getText());
        RequestBody description_r = RequestBody.create(MediaType.parse("text/plain"), "" + tv_description.getText());
        RequestBody due_r = RequestBody.create(MediaType.parse("text/plain"), "" + tv_due.getText());
        RequestBody token = RequestBody.create(MediaType.parse("text/plain"), "" + authToken);

        File file = new File(selectedFilePath);
        String file_type = sel_type_file.equals("other-img") ? "image/*" : "application/pdf";
        RequestBody requestFile = RequestBody.create(MediaType.parse(file_type),file);

        MultipartBody.Part file_part = MultipartBody.Part.createFormData("file", file.getName(), requestFile);

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://learning-portal.example/course/api/")
                .client(okHttpClient)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);


        Call<String> call = api.edit_assignment(assignment_id_r,section_id_r,title_r,description_r,due_r,token,file_part);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The bar is hidden before any checks, so it clears on every reply, successful or
                // not.
                progressBar.setVisibility(View.INVISIBLE);
                // Like add, update counts as successful only on HTTP 200 with status "success".
                boolean success = false;
                try {
                    // && short-circuits, so a code other than 200 never parses the body. Bad JSON
                    // or a missing "status" throws JSONException, which leaves success false and
                    // shows the generic failure toast.
                    success = response.code() == 200 && new JSONObject(response.body()).getString("status").equals("success");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (success){

                    Log.e("call.toString()-->",call.toString());
                    Log.e("response()--body-->",response.body()+"@");

                    Toast.makeText(getApplicationContext(),"Success",Toast.LENGTH_SHORT).show();

                    tv_title.setText("");
                    tv_description.setText("");
                    tv_due.setText("");
                    file_str= "";
                    et_file.setText("");

                    Intent i = new Intent(getApplicationContext(),T_assignmentHomeActivity.class);
                    startActivity(i);
                    finish();

                }else {
                    Toast.makeText(getApplicationContext(),"Failed..Please try again..",Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(getApplicationContext(), "Please try again..", Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * The chooser's MIME filter follows sel_type_file, so the file type should be chosen before
     * browsing. The result returns to onActivityResult under PICK_FILE_REQUEST.
     */
    private void showFileChooser() {
        Intent intent = new Intent();
        if (sel_type_file.equals("other-img")) {
            intent.setType("image/*");
        } else {
            intent.setType("application/pdf");
        }
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(Intent.createChooser(intent, "Choose File to Upload.."), PICK_FILE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_OK) {
                if (requestCode == PICK_FILE_REQUEST) {
                    if (data == null) {
                        //no data present
                        Toast.makeText(this, "Invalid file..", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Uri selectedFileUri = data.getData();
                    // FileUtils.getPath may give null or "" for a URI it cannot resolve; that case
                    // ends at the "Cannot upload" toast with file_str unchanged.
                    selectedFilePath = FileUtils.getPath(this, selectedFileUri);
                    Log.e(TAG, "Selected File Path:" + selectedFilePath);
                    if (selectedFilePath != null && !selectedFilePath.equals("")) {
                        tvFileName.setText("File picked : " + selectedFilePath );
                        File file = new File(selectedFilePath);              // LOCAL FILE PATH

                        FILENAME = file.getName();                                           // FILE NAME
                        et_file.setVisibility(View.VISIBLE);
                        et_file.setText(FILENAME);
                        // The whole file is held in memory, once as bytes and again as Base64
                        // text.
                        FILE_BYTE = new byte[(int) file.length()];                            // FILE BYTES

                        try {
                            BufferedInputStream reader = new BufferedInputStream(new FileInputStream(file));
                            // A single read call fills the array. Open or read errors are only
                            // printed, and file_str is still encoded from the array. A zero-byte
                            // file encodes to "", so add sends no file and update refuses.
                            reader.read(FILE_BYTE, 0, FILE_BYTE.length);
                            reader.close();
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        // Base64.DEFAULT inserts line breaks every 76 characters.
                        file_str = Base64.encodeToString(FILE_BYTE, Base64.DEFAULT);
                        if (sel_type_file.equals("other-img")) {
                            try {
                                // The preview is decoded from the content URI, not the resolved
                                // path; a decode error only skips the preview.
                                bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedFileUri);
                                displayImageView.setImageBitmap(bitmap);
                                displayImageView.setVisibility(View.VISIBLE);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            displayImageView.setVisibility(View.GONE);
                        }

                        Toast.makeText(this, "File picked", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Cannot upload file to server", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            Log.e("Exception-->",e.toString());
        }
    }

    /**
     * Returns true only when both read and write storage permissions are granted.
     */
    private boolean checkPermission() {
        int writeResult = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int readResult = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
  return writeResult == PackageManager.PERMISSION_GRANTED && readResult == PackageManager.PERMISSION_GRANTED; }
    /**
     * Requests write and read together, in that order, which is the order
     * onRequestPermissionsResult reads from grantResults.
     */
    private void requestPermission() { ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE); }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {
                boolean writeAccepted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean readAccepted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                if (writeAccepted && readAccepted)
                    Log.e("", "Permission Granted");
                else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
                            showMessageOKCancel("You need to allow access to both the permissions",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                                                        PERMISSION_REQUEST_CODE);
                                            }
                                        }
                                    });
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancel dismisses the dialog and does nothing else.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Replaces the bar's default indeterminate animation with the spin-kit pulse drawable.
     */
    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        progressBar.setIndeterminateDrawable(new MultiplePulse());
    }

    /**
     * Behaves like the system Back key, closing this screen without saving.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    /**
     * Reads the token and a course ID; the ID comes from the "mycourseID" store, falling back to
     * "course_id" when it is 0. It then fetches the subject list with only the token. This call
     * uses the Gson converter and Retrofit's default client.
     */
    private void getAllSubjects() {
        progressBar.setVisibility(View.VISIBLE);


        // A fresh list keeps a repeated call from appending duplicates to the spinner.
        mSections = new ArrayList<>();

        SharedPreferences getShared = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        String token = getShared.getString("userToken", "loggedOut");

        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(Helpers.SHARED_mycourse, Context.MODE_PRIVATE);
        courseId = sharedPreferences.getInt("mycourseID", 0);

        if (courseId == 0) {
            courseId = getShared.getInt("course_id", 0);
        }

        Log.e("courseId-->",courseId + "@");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://learning-portal.example/course/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        Call<List<SubjectSchema>> call = api.getAllSubjects_teacher( token);
        call.enqueue(new Callback<List<SubjectSchema>>() {
            @Override
            public void onResponse(Call<List<SubjectSchema>> call, Response<List<SubjectSchema>> response) {
                // A non-2xx reply has no body, and so no subjects.
                if (response.body() != null) {
                    for (SubjectSchema subjectSchema : response.body()) {
                        mSections.add(new Subject(subjectSchema.getId(), subjectSchema.getTitle(), subjectSchema.getThumbnail(), subjectSchema.getCompletedLessonNumber(), subjectSchema.getVideoCount(), subjectSchema.getIcon(), subjectSchema.getFree(), subjectSchema.getSchedule_status(), subjectSchema.getSchedule_date(), subjectSchema.getCourse_title()));
                    }
                }
                // When the adapter is set, the spinner reports its selected item, so selectedSubject
                // becomes that subject's ID: the subject of a section_id loaded from the edit
                // extras, else the first subject.
                if (mSections.size() >= 1) {
                    Spinner subjectSpinner = findViewById(R.id.spn_subject);
                    subjectArrayAdapter = new ArrayAdapter<Subject>(getApplicationContext(), android.R.layout.simple_spinner_item, mSections);
                    subjectArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    subjectSpinner.setAdapter(subjectArrayAdapter);
                    // The loop does not stop at the first match, so if two subjects share an ID
                    // the last one is selected.
                    for (int i = 0; i < mSections.size(); i++) {
                        if (mSections.get(i).getId() == selectedSubject) {
                            subjectSpinner.setSelection(i);
                        }
                    }
                    subjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // Each selection, including the one Android reports after the adapter
                            // is set, overwrites selectedSubject.
                            Subject subject = mSections.get(position);
                            selectSubject(subject);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "No subjects..", Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<List<SubjectSchema>> call, Throwable t) {
                // On failure the spinner stays empty and selectedSubject keeps its prior value; no
                // message is shown.
                progressBar.setVisibility(View.GONE);
            }
        });


    }

    /**
     * Stores the chosen subject's ID for the next add or update request.
     */
    public void selectSubject(Subject subject) {
        selectedSubject = subject.getId();
        Log.e("selectedSubject--> ","@"+ selectedSubject);
    }
}
