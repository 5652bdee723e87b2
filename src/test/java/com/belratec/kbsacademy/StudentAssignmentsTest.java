/*
 * Covers the student side of assignments. AssignmentListActivity lists a subject's assignments and
 * reloads them on pull, and each row's file opens FullScreenImgActivity for an image or
 * FullScreenPdfActivity for a PDF. AnswerActivity_assignment is driven through the answer and pick
 * helpers to upload answer images, to report an unreachable server and to handle a cancelled
 * picker. MyUploadNewActivity shows the uploaded answer files in a slider labelled with the title
 * of their assignment. A student is signed in before each test.
 */
package com.belratec.kbsacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belratec.kbsacademy.Activities.FullScreenImgActivity;
import com.belratec.kbsacademy.Activities.FullScreenPdfActivity;
import com.belratec.kbsacademy.assignment.AnswerActivity_assignment;
import com.belratec.kbsacademy.assignment.AssignmentListActivity;
import com.belratec.kbsacademy.myuploads.MyUploadNewActivity;
import com.smarteist.autoimageslider.SliderView;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StudentAssignmentsTest extends AppTest {

    @Before
    public void signInStudent() {
        signIn(STUDENT);
    }

    /**
     * Returns only once the list has its adapter, so callers can read rows straight away.
     */
    private static AssignmentListActivity assignments(int subjectID) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssignmentListActivity.class).putExtra("subjectID", subjectID);
        AssignmentListActivity activity = Robolectric.buildActivity(AssignmentListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler);
        await(() -> list.getAdapter() != null);
        return activity;
    }

    @Test
    public void theSubjectsAssignmentsAreListedAndReloadOnPull() throws Exception {
        AssignmentListActivity activity = assignments(1);
        RecyclerView list = activity.findViewById(R.id.recycler);
        RecyclerView.Adapter<?> first = list.getAdapter();
        // Subject 1 has two assignments; the next test relies on the first being an image and the
        // second a PDF.
        assertEquals(2, first.getItemCount());

        // SwipeRefreshLayout keeps its listener in the private field mListener and has no getter
        // for it, so reflection fetches the listener and onRefresh is called as a pull would call
        // it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.srl))).onRefresh();

        // A reload installs a new adapter instead of updating the old one, so a change of identity
        // from the first adapter marks its end.
        await(() -> list.getAdapter() != first);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void anImageOpensZoomableAndAPdfInTheViewer() {
        AssignmentListActivity activity = assignments(1);
        RecyclerView list = activity.findViewById(R.id.recycler);

        row(list, 0).findViewById(R.id.view_file).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenImgActivity.class.getName(), image.getComponent().getClassName());
        // Only the end of the url extra is checked, which keeps the test independent of the
        // server's base address.
        assertTrue(image.getStringExtra("url").endsWith(".png"));
        ImageView zoomable = Robolectric.buildActivity(FullScreenImgActivity.class, image).setup().get().findViewById(R.id.iv);
        // The ImageView gets a drawable only after the image has loaded, so waiting for it shows
        // the url could be loaded.
        await(() -> zoomable.getDrawable() != null);

        row(list, 1).findViewById(R.id.view_file).performClick();
        Intent pdf = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenPdfActivity.class.getName(), pdf.getComponent().getClassName());
        WebView page = Robolectric.buildActivity(FullScreenPdfActivity.class, pdf).setup().get().findViewById(R.id.webView);
        // The PDF viewer is a WebView; its last loaded URL must end with the assignment's file
        // name, whatever it is wrapped in.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("quadratic-equations.pdf"));
    }

    @Test
    public void anAnswerOfTwoImagesIsUploaded() throws Exception {
        // Both files go up for assignment 1: the grid of picked files shows two entries, and the
        // screen has finished after the upload.
        AnswerActivity_assignment activity = answer(1, "page-1.png", "page-2.jpg");

        GridView picked = activity.findViewById(R.id.gv);
        assertEquals(View.VISIBLE, picked.getVisibility());
        assertEquals(2, picked.getAdapter().getCount());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anUploadThatCannotReachTheServerIsReported() throws Exception {
        // pick only selects the file, so the server can be stopped before the upload button is
        // pressed.
        AnswerActivity_assignment activity = pick(1, "offline.png");
        stopServer();
        // The finally block restarts the server even when the wait fails, so later tests still
        // have one.
        try {
            activity.findViewById(R.id.uploadDisplayImage).performClick();
            await(() -> "Upload failed.. Please try again..".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            startServer();
        }
    }

    @Test
    public void cancellingThePickerPicksNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerActivity_assignment.class).putExtra("assignment_id", 1);
        AnswerActivity_assignment activity = Robolectric.buildActivity(AnswerActivity_assignment.class, intent).setup().get();
        activity.findViewById(R.id.chooseDisplayImage).performClick();

        // The picker request is answered with RESULT_CANCELED and no data, as when the user backs
        // out of it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);

        assertEquals("You haven't picked file", ShadowToast.getTextOfLatestToast());
        // The placeholder image stays visible because no file was picked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv).getVisibility());
    }

    @Test
    public void myUploadsShowTheAnswersFilesWithTheirAssignment() throws Exception {
        // The two files answered for assignment 3 are the two slides expected in the uploads for
        // subject 2.
        answer(3, "circuit-1.png", "circuit-2.png");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyUploadNewActivity.class).putExtra("subjectID", 2);
        MyUploadNewActivity activity = Robolectric.buildActivity(MyUploadNewActivity.class, intent).setup().get();
        SliderViewAdapter slides = ((SliderView) activity.findViewById(R.id.imageSlider)).getSliderAdapter();
        await(() -> slides.getCount() == 2);

        // One slide is created and bound by hand so that the view for the second upload can be
        // inspected and clicked.
        SliderViewAdapter.ViewHolder slide = slides.onCreateViewHolder(new FrameLayout(activity));
        slides.onBindViewHolder(slide, 1);
        // Each slide is labelled with its assignment's title, and a click opens that file full
        // screen.
        assertEquals("Simple circuits", ((android.widget.TextView) slide.itemView.findViewById(R.id.tv_auto_image_slider)).getText().toString());
        slide.itemView.findViewById(R.id.iv_auto_image_slider).performClick();
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullScreenImgActivity.class.getName(), image.getComponent().getClassName());
        assertTrue(image.getStringExtra("url").endsWith("circuit-2.png"));
    }
}
