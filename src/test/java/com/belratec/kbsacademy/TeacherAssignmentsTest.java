/*
 * Tests the teacher's assignment screens: T_assignmentHomeActivity lists the assignments of the
 * section chosen in its spinner, and AddAssignmentActivity both adds and edits assignments. The
 * helpers build the home screen with a section chosen, read the listed titles, open the edit form
 * from a row, and add an assignment through the add button with a title, description, file type
 * and picked image. The tests cover listing with previews, how a reused row resets its file
 * preview, refusal of an empty title or a missing file, a refused subject list, edits that keep
 * the title and section, and removal by long press. The teacher is signed in before each test.
 */
package com.belratec.kbsacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belratec.kbsacademy.Utils.Helpers;
import com.belratec.kbsacademy.t_assignments.AddAssignmentActivity;
import com.belratec.kbsacademy.t_assignments.ModelRecycler;
import com.belratec.kbsacademy.t_assignments.RetrofitAdapter;
import com.belratec.kbsacademy.t_assignments.T_assignmentHomeActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TeacherAssignmentsTest extends AppTest {

    @Before
    public void signInTeacher() {
        signIn(TEACHER);
    }

    /** The home screen with the section at this position of the spinner chosen, once its assignments are listed. */
    private static T_assignmentHomeActivity home(int section) {
        T_assignmentHomeActivity home = Robolectric.buildActivity(T_assignmentHomeActivity.class).setup().get();
        Spinner sections = home.findViewById(R.id.spn_sec);
        // The section is chosen only after the spinner has options, and the list gets an adapter
        // only once that section's assignments have arrived.
        await(() -> sections.getAdapter() != null);
        sections.setSelection(section);
        RecyclerView list = home.findViewById(R.id.recycler);
        await(() -> list.getAdapter() != null);
        return home;
    }

    private static List<String> titles(T_assignmentHomeActivity home) {
        RecyclerView list = home.findViewById(R.id.recycler);
        List<String> titles = new ArrayList<>();
        // Each row is bound through the row helper to read its title, so list positions match
        // indexes here; edit and delete find rows by indexOf on this list.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    private static void pickFile(AddAssignmentActivity form, String name) throws Exception {
        File file = image(name);
        form.findViewById(R.id.btn_file).performClick();
        // The form's pending btn_file request is answered with RESULT_OK and the file URI from
        // image(name), as a picker returns its choice.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The edit form that a listed assignment's edit control opens. */
    private static AddAssignmentActivity edit(T_assignmentHomeActivity home, String title) {
        // indexOf gives -1 for a title that is not listed, so the title must belong to the section
        // the home screen shows.
        row(home.findViewById(R.id.recycler), titles(home).indexOf(title)).findViewById(R.id.mcv_edit).performClick();
        // The edit form is built from the intent that the row's edit control started, so it
        // receives whatever identifies the assignment.
        return Robolectric.buildActivity(AddAssignmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    }

    /** Adds an assignment, with an image, to the first subject through the home screen's add button. */
    private static void add(String title) throws Exception {
        T_assignmentHomeActivity home = Robolectric.buildActivity(T_assignmentHomeActivity.class).setup().get();
        home.findViewById(R.id.fab_add).performClick();
        AddAssignmentActivity form = Robolectric.buildActivity(AddAssignmentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        Spinner subjects = form.findViewById(R.id.spn_subject);
        // Once the subjects have loaded the spinner is left at its first entry, which is why the
        // assignment goes to the first subject.
        await(() -> subjects.getAdapter() != null);
        ((TextView) form.findViewById(R.id.tv_title)).setText(title);
        ((TextView) form.findViewById(R.id.tv_description)).setText("Read chapter two.");
        ((Spinner) form.findViewById(R.id.spn_type_file)).setSelection(1);
        // Draining the main looper lets the file-type selection at position 1 take effect before a
        // file is picked.
        shadowOf(Looper.getMainLooper()).idle();
        // The file name comes from the title, so "Old worksheet" picks Old-worksheet.png.
        pickFile(form, title.replace(' ', '-') + ".png");
        form.findViewById(R.id.btn_add_lesson_text).performClick();
        // A successful save finishes the form and shows the toast "Success".
        await(form::isFinishing);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aChosenSectionListsItsAssignmentsWithPreviews() {
        T_assignmentHomeActivity home = Robolectric.buildActivity(T_assignmentHomeActivity.class).setup().get();
        Spinner sections = home.findViewById(R.id.spn_sec);
        await(() -> sections.getAdapter() != null);
        assertEquals("Select Section", sections.getSelectedItem().toString());
        assertEquals(3, sections.getCount());
        // Before any section is chosen, the prompt is selected out of three entries and the list
        // has no adapter.
        assertNull(((RecyclerView) home.findViewById(R.id.recycler)).getAdapter());

        // Position 2 selects the section whose only assignment is "Simple circuits", and that
        // row's image preview must load.
        home = home(2);
        assertEquals(List.of("Simple circuits"), titles(home));
        ImageView preview = row(home.findViewById(R.id.recycler), 0).findViewById(R.id.iv);
        await(() -> preview.getDrawable() != null);
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aRecycledRowShowsOnlyItsOwnFile() {
        ArrayList<ModelRecycler> rows = new ArrayList<>();
        // The four files cover each preview case in turn: an image, an empty path, a file that is
        // neither image nor PDF, and a PDF.
        for (String file : new String[] {"https://school.example/a.png", "", "https://school.example/notes.docx", "https://school.example/b.pdf"}) {
            ModelRecycler row = new ModelRecycler();
            row.setId("1");
            row.setFile(file);
            rows.add(row);
        }
        T_assignmentHomeActivity home = Robolectric.buildActivity(T_assignmentHomeActivity.class).setup().get();
        RecyclerView.Adapter adapter = new RetrofitAdapter(home, rows);
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(home), 0);
        View preview = holder.itemView.findViewById(R.id.iv);

        adapter.bindViewHolder(holder, 0);
        assertTrue(preview.hasOnClickListeners());
        // Binding a row with no file to a holder that showed an image must remove the image's
        // click listener.
        adapter.bindViewHolder(holder, 1);
        assertFalse(preview.hasOnClickListeners());
        // A file that is neither image nor PDF hides the preview, and the PDF that follows must
        // show it again, so each bind sets visibility afresh.
        adapter.bindViewHolder(holder, 2);
        assertEquals(View.GONE, preview.getVisibility());
        adapter.bindViewHolder(holder, 3);
        assertEquals(View.VISIBLE, preview.getVisibility());
    }

    @Test
    public void addedAssignmentsAreListed() throws Exception {
        add("Fractions");
        add("Ratios");

        // Assignments added to the first subject are expected under the section at position 1.
        List<String> titles = titles(home(1));
        assertTrue(titles.contains("Fractions"));
        assertTrue(titles.contains("Ratios"));
    }

    @Test
    public void anEmptyTitleIsRefused() {
        // Built with no intent, the form is in add mode; saving with an empty title puts an error
        // on the field and leaves the form open.
        AddAssignmentActivity form = Robolectric.buildActivity(AddAssignmentActivity.class).setup().get();
        form.findViewById(R.id.btn_add_lesson_text).performClick();

        assertEquals("Please fill this field..", ((TextView) form.findViewById(R.id.tv_title)).getError().toString());
        assertFalse(form.isFinishing());
    }

    @Test
    public void aRefusedSubjectListLeavesTheFormWithoutSubjects() {
        // Storing an invalid userToken makes the subject request fail, which the form reports with
        // the "No subjects.." toast.
        RuntimeEnvironment.getApplication().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE).edit().putString("userToken", "expired").commit();
        Robolectric.buildActivity(AddAssignmentActivity.class).setup();

        await(() -> "No subjects..".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anEditedAssignmentShowsItsNewTitle() throws Exception {
        add("Angles");
        AddAssignmentActivity form = edit(home(1), "Angles");
        // The form is read once its subjects have loaded, when the edit heading and the stored
        // title are expected to be in place.
        await(() -> ((Spinner) form.findViewById(R.id.spn_subject)).getAdapter() != null);
        assertEquals("Edit Assignment", ((TextView) form.findViewById(R.id.signUpTitle)).getText().toString());
        TextView title = form.findViewById(R.id.tv_title);
        assertEquals("Angles", title.getText().toString());

        title.setText("Angles and triangles");
        // Saving an edit without a new file is refused with a toast, so a file is picked before
        // the second save.
        form.findViewById(R.id.btn_add_lesson_text).performClick();
        assertEquals("Please choose a file..", ShadowToast.getTextOfLatestToast());
        pickFile(form, "angles.pdf");
        form.findViewById(R.id.btn_add_lesson_text).performClick();
        await(form::isFinishing);

        // The old title must be gone, which shows the edit replaced the assignment instead of
        // adding a second one.
        List<String> titles = titles(home(1));
        assertTrue(titles.contains("Angles and triangles"));
        assertFalse(titles.contains("Angles"));
    }

    @Test
    public void anEditedAssignmentKeepsItsSection() throws Exception {
        // The edit form for the "Simple circuits" assignment in section 2 must preselect its
        // subject once the looper has run, and saving must leave it listed alone in section 2.
        AddAssignmentActivity form = edit(home(2), "Simple circuits");
        Spinner subjects = form.findViewById(R.id.spn_subject);
        await(() -> subjects.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Electricity", subjects.getSelectedItem().toString());

        pickFile(form, "circuits.pdf");
        form.findViewById(R.id.btn_add_lesson_text).performClick();
        await(form::isFinishing);
        assertEquals(List.of("Simple circuits"), titles(home(2)));
    }

    @Test
    public void aLongPressOnDeleteRemovesTheAssignment() throws Exception {
        add("Old worksheet");
        T_assignmentHomeActivity home = home(1);
        RecyclerView list = home.findViewById(R.id.recycler);
        // The edit form is opened before the delete so that it still refers to the assignment
        // after it is removed.
        AddAssignmentActivity form = edit(home, "Old worksheet");

        // Deletion is triggered by a long press on mcv_delete, not by a click.
        row(list, titles(home).indexOf("Old worksheet")).findViewById(R.id.mcv_delete).performLongClick();

        await(() -> "Deleted..".equals(ShadowToast.getTextOfLatestToast()));
        // After deleting, the home screen starts itself again, and a freshly built home no longer
        // lists the title.
        assertEquals(T_assignmentHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(titles(home(1)).contains("Old worksheet"));

        // The form that was open on it cannot update it any more.
        pickFile(form, "worksheet.pdf");
        form.findViewById(R.id.btn_add_lesson_text).performClick();
        // The update is refused with a failure toast and the form stays open.
        await(() -> "Failed..Please try again..".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
    }
}
