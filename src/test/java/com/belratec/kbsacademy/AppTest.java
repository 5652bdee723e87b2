package com.belratec.kbsacademy;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.kbsacademy.Activities.SignInActivity;
import com.belratec.kbsacademy.Utils.Helpers;
import com.belratec.kbsacademy.assignment.AnswerActivity_assignment;
import com.jaiselrahman.filepicker.activity.FilePickerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

/**
 * Base of the app's tests: each test class runs the app against a fresh API server replacement, and the app's
 * replies arrive on the main looper, which await() runs.
 */
public abstract class AppTest {

    static final String STUDENT = "student@example.com", TEACHER = "teacher@example.com";
    private static ApiServer server;

    @BeforeClass
    public static void startServer() {
        server = ApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Fills in and sends SignInActivity's form. */
    static SignInActivity signIn(String email, String password) {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.emailEditText)).setText(email);
        ((EditText) activity.findViewById(R.id.passwordEditText)).setText(password);
        activity.findViewById(R.id.signInButton).performClick();
        return activity;
    }

    /** Signs a seeded user in and waits for the session; seeded passwords are the email's user name and "123". */
    static void signIn(String email) {
        Activity activity = signIn(email, email.substring(0, email.indexOf('@')) + "123");
        await(activity::isFinishing);
    }

    static String session(String key) {
        return String.valueOf(RuntimeEnvironment.getApplication().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE).getAll().get(key));
    }

    /** The row view at a position, once the list has been laid out. */
    static android.view.View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** A new file of PNG data in external storage, where the file picker finds it. */
    static File image(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Answers an assignment as the signed-in student: new images picked in the file picker, then uploaded. */
    static AnswerActivity_assignment answer(int assignmentId, String... names) throws IOException {
        AnswerActivity_assignment activity = pick(assignmentId, names);
        activity.findViewById(R.id.uploadDisplayImage).performClick();
        await(() -> "Uploaded Successfully..".equals(ShadowToast.getTextOfLatestToast()));
        return activity;
    }

    /** The answer screen of an assignment with new images picked in the file picker. */
    static AnswerActivity_assignment pick(int assignmentId, String... names) throws IOException {
        for (String name : names) {
            image(name);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity_assignment.class).putExtra("assignment_id", assignmentId);
        AnswerActivity_assignment activity = Robolectric.buildActivity(AnswerActivity_assignment.class, intent).setup().get();
        activity.findViewById(R.id.chooseDisplayImage).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        FilePickerActivity picker = Robolectric.buildActivity(FilePickerActivity.class, pick).setup().get();
        ListView files = picker.findViewById(android.R.id.list);
        for (int i = 0; i < files.getCount(); i++) {
            if (Arrays.asList(names).contains(files.getItemAtPosition(i))) {
                files.performItemClick(null, i, i);
            }
        }
        ((ViewGroup) files.getParent()).getChildAt(2).performClick();
        ShadowActivity shadowPicker = shadowOf(picker);
        shadowOf(activity).receiveResult(pick, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
        return activity;
    }
}
