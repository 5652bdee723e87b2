/*
 * Lets a student pick up to five images or one PDF as the answer to an assignment and uploads them
 * in one multipart request. The radio group sets sel_type, the choose button opens the file picker
 * set up for that type, and onActivityResult turns each picked Uri into a multipart part (images
 * compressed first) and previews it in the grid through GalleryAdapter. The upload button sends
 * the saved token, assignment_id and those parts through Api.upload_assignment_multiple, and the
 * screen closes once the call returns or fails. The parts field is the shared state: it is null
 * until a pick succeeds, is set back to null if handling a pick throws, and no upload starts while
 * it is null.
 */
package com.belratec.kbsacademy.assignment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.ybq.android.spinkit.style.Circle;
import com.google.android.material.textfield.TextInputEditText;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;
import com.jaiselrahman.filepicker.config.Configurations;
import com.jaiselrahman.filepicker.model.MediaFile;
import com.belratec.kbsacademy.JSONSchemas.StatusSchema;
import com.belratec.kbsacademy.Network.Api;
import com.belratec.kbsacademy.R;
import com.belratec.kbsacademy.Utils.FileUtils;
import com.belratec.kbsacademy.Utils.Helpers;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AnswerActivity_assignment extends AppCompatActivity {


    private static final int PICK_IMAGE_REQUEST = 22;
    /**
     * Request code for the storage prompt, matched in onRequestPermissionsResult to recognise its
     * answer.
     */
    private static final int STORAGE_PERMISSION_CODE = 2342;

    TextInputEditText firstNameEditText, lastNameEditText, emailEditText, twitterLinkEditText, linkedInLinkEditText, facebookLinkEditText, biographyEditText;
    Button chooseDisplayImage,uploadDisplayImage,submitButton;
    ImageView iv;
    /**
     * Holds the Uri of the last file handled in the pick loop.
     */
    Uri filePath;
    /**
     * One part per picked file, all under the same form name; the whole list is rebuilt on each
     * successful pick.
     */
    List<MultipartBody.Part> parts;
    private Bitmap bitmap;
    private GalleryAdapter galleryAdapter;
    private GridView gvGallery;
    private ProgressBar progressBar;
    /**
     * Stays 0 unless the launching intent carries an assignment_id extra; sent as text on upload.
     */
    int  assignment_id=0;
    /**
     * Both chooser modes use this one code, so a result tells images from PDFs only through
     * sel_type.
     */
    private static final int FILE_REQUEST_CODE=1;
    /**
     * Mirrors the latest picker result; setMediaFiles replaces its contents rather than the list
     * object.
     */
    private ArrayList<MediaFile> mediaFiles = new ArrayList<>();
    /**
     * Holds "img" or "pdf", starting as "img" to match rb1, which init checks.
     */
    String sel_type="img";

    RadioGroup rg1;
    RadioButton rb1,rb2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_answer_assignment);

        // FLAG_SECURE blocks screenshots and hides the window contents in the recent-apps view.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        init();

        if (getIntent().hasExtra("assignment_id")) {
            assignment_id = getIntent().getIntExtra("assignment_id", 0);
            Log.e("assignment_id intent-->", "" + assignment_id);
        }


        initProgressBar();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void init() {
        chooseDisplayImage = findViewById(R.id.chooseDisplayImage);
        uploadDisplayImage = findViewById(R.id.uploadDisplayImage);
        submitButton = findViewById(R.id.submitButton);
        // The storage permission is asked for as soon as the screen opens; the answer only
        // produces a toast.
        requestStoragePermission();

        chooseDisplayImage.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                showFileChoose();
            }
        });

        uploadDisplayImage.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                uploadAnswerToTheServer();
            }
        });

        iv = findViewById(R.id.iv);
        iv.setVisibility(View.VISIBLE);
        gvGallery = findViewById(R.id.gv);
        gvGallery.setVisibility(View.GONE);

        rg1=findViewById(R.id.rg1);
        rb1=findViewById(R.id.rb1);
        rb2=findViewById(R.id.rb2);
        // rb1 is checked before the listener is attached, so no callback fires here and sel_type
        // keeps its initial "img".
        rb1.setChecked(true);

        rg1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {

                // i is the id of the newly checked button; any id other than rb1 or rb2 leaves
                // sel_type as it was.
                if(i==R.id.rb1){
                    sel_type="img";
                }else  if(i==R.id.rb2){
                    sel_type="pdf";
                }

                Log.e("sel_type","-->"+sel_type);
            }
        });

    }

    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        // Uses the SpinKit Circle animation as the indeterminate drawable.
        progressBar.setIndeterminateDrawable(new Circle());
    }


    /**
     * Returns early when read access is already granted; otherwise the answer arrives later in
     * onRequestPermissionsResult.
     */
    private void requestStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED)
            return;

        //And finally ask for the permission
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
    }

    //This method will be called when the user will tap on allow or deny
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        //Checking the request code of our request
        if (requestCode == STORAGE_PERMISSION_CODE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Displaying a toast
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_SHORT).show();
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(this, "Permission Not Granted", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Both branches start the same picker with FILE_REQUEST_CODE and differ only in what it shows:
     * images ending in jpg, jpeg or png with up to five selected, or files ending in pdf with
     * exactly one. Any other sel_type value starts nothing.
     */
    private void showFileChoose() {
        if (sel_type.equals("img")) {

            Intent intent = new Intent(this, FilePickerActivity.class);
            intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                    .setCheckPermission(true)
                    .enableVideoCapture(false)
                    .enableImageCapture(false)
                    .setShowVideos(false)
                    .setShowAudios(false)
                    .setIgnoreNoMedia(true)
                    .setShowImages(true)
                    .setShowFiles(false)
                    .setSuffixes("JPG", "JPEG", "PNG","jpg", "jpeg", "png")
                    .setMaxSelection(5)
                    .build());
            // The chosen files come back to onActivityResult.
            startActivityForResult(intent, FILE_REQUEST_CODE);

        }else if(sel_type.equals("pdf")){
            Toast.makeText(this, "opening pdf chooser", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, FilePickerActivity.class);
            intent.putExtra(FilePickerActivity.CONFIGS, new Configurations.Builder()
                    .setCheckPermission(true)
                    .enableVideoCapture(false)
                    .enableImageCapture(false)
                    .setShowVideos(false)
                    .setShowAudios(false)
                    .setIgnoreNoMedia(true)
                    .setShowImages(false)
                    .setShowFiles(true)
                    .setSuffixes("PDF", "pdf")
                    .setMaxSelection(1)
                    .build());
            startActivityForResult(intent, FILE_REQUEST_CODE);
        }
    }


    /**
     * Resolves a document Uri to a file path in two queries: the first column of the first row is
     * taken as a document id and cut after its last colon (for example "image:1234" becomes
     * "1234"), then that id is looked up in the external MediaStore images table and its DATA
     * column is returned.
     */
    private String getPath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        String document_id = cursor.getString(0);
        document_id = document_id.substring(document_id.lastIndexOf(":") + 1);
        cursor.close();

        cursor = getContentResolver().query(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Images.Media._ID + " = ? ", new String[]{document_id}, null);
        cursor.moveToFirst();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        cursor.close();

        return path;
    }

    private void uploadAnswerToTheServer() {

        // parts is null until a pick has been handled without error, so this guards against an
        // upload with nothing chosen.
        if (parts == null) {
            Toast.makeText(this, "You haven't picked file", Toast.LENGTH_LONG).show();
            return;
        }
        Toast.makeText(this, "Uploading.. Please wait..", Toast.LENGTH_SHORT).show();

        progressBar.setVisibility(View.VISIBLE);

        SharedPreferences preferences = getSharedPreferences(Helpers.SHARED_PREF,Context.MODE_PRIVATE);
        // When no token is saved, the literal "loggedOut" is sent instead.
        String authToken = preferences.getString("userToken","loggedOut");

        // create RequestBody instances from token and assignment id

        RequestBody token = RequestBody.create(MediaType.parse("text/plain"), authToken);
        // The id goes as decimal text, for example 42 becomes "42".
        RequestBody assignmentId = RequestBody.create(MediaType.parse("text/plain"), ""+assignment_id);

        // A client is built for each upload, allowing up to 60 seconds to connect and 60 seconds
        // between reads.
        OkHttpClient okClient = new OkHttpClient.Builder()
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();


        // The Gson converter parses the reply into a StatusSchema.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://learning-portal.example/course/api/")
                .addConverterFactory(GsonConverterFactory.create())
                .client(okClient)
                .build();

        Api api = retrofit.create(Api.class);

        Call<StatusSchema> call = api.upload_assignment_multiple(token,assignmentId, parts);

        call.enqueue(new Callback<StatusSchema>() {
            @Override
            public void onResponse(Call<StatusSchema> call, Response<StatusSchema> response) {
                // Retrofit gives a null body for a non-2xx reply, in which case no toast is shown
                // but the screen still closes.
                StatusSchema responseStatus = response.body();

                if(responseStatus!=null){
                    // Only the status "success" shows a confirmation; any other status closes the
                    // screen silently.
                    if(responseStatus.getStatus().equals("success")){

                        Toast.makeText(AnswerActivity_assignment.this, "Uploaded Successfully..", Toast.LENGTH_LONG).show();

                    }
                }

                // The screen closes whatever the status, so the student returns to the previous
                // screen after every reply.
                finish();
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<StatusSchema> call, Throwable t) {
                // On a network failure the screen closes, saying the answer was not uploaded.
                Toast.makeText(AnswerActivity_assignment.this, "Upload failed.. Please try again..", Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                finish();

            }
        });


    }

    /**
     * Takes a View so it can serve as a click handler, and runs the base back behaviour, which
     * closes this screen.
     */
    public void handleBackButton(View view) {
        super.onBackPressed();
    }

    /**
     * Clears, then copies, so the field keeps the same list object and holds only the latest pick.
     */
    private void setMediaFiles(List<MediaFile> mediaFiles) {
        this.mediaFiles.clear();
        this.mediaFiles.addAll(mediaFiles);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        try {
            // When files are picked
            if (requestCode == FILE_REQUEST_CODE && resultCode == RESULT_OK
                    && null != data) {

                Log.e("onActivityResult-->","1");

                iv.setVisibility(View.GONE);
                uploadDisplayImage.setVisibility(View.VISIBLE);
                gvGallery.setVisibility(View.VISIBLE);
                gvGallery.invalidate();

                ArrayList<MediaFile> filePaths = data.getParcelableArrayListExtra(FilePickerActivity.MEDIA_FILES);

                if (filePaths != null) {
                    setMediaFiles(filePaths);

                    ArrayList<Uri> mArrayUri = new ArrayList<Uri>();
                    // Parts are rebuilt from scratch, so files from an earlier pick are dropped.
                    parts = new ArrayList<MultipartBody.Part>();


                    for (int i = 0; i < mediaFiles.size(); i++) {

                        Uri uri = mediaFiles.get(i).getUri();
                        filePath= mediaFiles.get(i).getUri();
                        Log.e("filePath2a-->","-->"+filePath.toString());

                        // Each part is made with the same field name "file[]".
                        MultipartBody.Part body = prepareFilePart("file[]", filePath);
                        parts.add(body);
                        mArrayUri.add(uri);

                        // A new adapter is set on each pass with the list so far, so after the
                        // loop the grid shows every picked Uri.
                        galleryAdapter = new GalleryAdapter(getApplicationContext(),mArrayUri);
                        gvGallery.setAdapter(galleryAdapter);

                        // Image and PDF picks both show the grid, in place of iv.
                        if(sel_type.equals("img")) {
                            gvGallery.setVisibility(View.VISIBLE);
                        }else if(sel_type.equals("pdf")) {
                            gvGallery.setVisibility(View.VISIBLE);
                        }

                        // Vertical spacing is matched to the horizontal spacing, and the same
                        // amount is used as a top margin.
                        gvGallery.setVerticalSpacing(gvGallery.getHorizontalSpacing());
                        // The cast needs the grid's layout params to be MarginLayoutParams;
                        // otherwise the exception is caught below.
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) gvGallery.getLayoutParams();
                        mlp.setMargins(0, gvGallery.getHorizontalSpacing(), 0, 0);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "File not selected", Toast.LENGTH_SHORT).show();
                }
            } else {
                Log.e("onActivityResult-->","4");
               Toast.makeText(this, "You haven't picked file", Toast.LENGTH_LONG).show();
                iv.setVisibility(View.VISIBLE);
                uploadDisplayImage.setVisibility(View.VISIBLE);
                gvGallery.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception while handling the pick, including one from prepareFilePart or
            // compression, ends up here.
            Log.e("LOG_TAG", "Exception-->"+e.toString());
            // A pick that failed part way uploads nothing.
            parts = null;
            iv.setVisibility(View.VISIBLE);
            uploadDisplayImage.setVisibility(View.VISIBLE);
            gvGallery.setVisibility(View.GONE);

            Toast.makeText(this, "File error..", Toast.LENGTH_LONG).show();
        }

        // The base class is called last, after every path above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private MultipartBody.Part prepareFilePart(String partName, Uri fileUri) {
        // use the FileUtils to get the actual file by uri

        String filePath = FileUtils.getPath(getApplicationContext(), fileUri);
        File file = new File(filePath);

        RequestBody requestBody = null;

        if(filePath.contains(".pdf")||filePath.contains(".PDF")){
            requestBody =
                    RequestBody.create(
                            MediaType.parse("application/pdf"),
                            file
                    );
        }else if(filePath.contains(".JPEG")||filePath.contains(".jpeg")||filePath.contains(".JPG")||filePath.contains(".jpg")||filePath.contains(".PNG")||filePath.contains(".png")) {
            // create RequestBody instance from the compressed image

            file = Compressor.getDefault(this).compressToFile(file);
            requestBody =
                    RequestBody.create(
                            MediaType.parse("image/*"),
                            file
                    );
        }else {
            file = null;
            requestBody=null;
        }

        Log.e("requestFileName-->", file.getName()+" @");
        Log.e("requestFileUri-->", Uri.fromFile(file)+" @");

        // The part's file name comes from the file actually sent, which for an image is the
        // compressed copy.
        MultipartBody.Part body = MultipartBody.Part.createFormData(partName, file.getName(), requestBody);

        return body;
    }





}
