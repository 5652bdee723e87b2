/*
 * Drives the teacher's marking flow. In assignment_oneActivity, choosing a section and then an
 * assignment opens AssignmentReportListActivity for that assignment. The report shows each
 * submitted answer as a row with an image slider and a mark field. Tests first have students
 * upload answers through the shared answer helper, then sign in as the teacher, submit marks row
 * by row, and reopen the report to see the marks come back as hints. One test binds the report's
 * RetrofitAdapter by hand to check that a reused holder drops the previous student's data; others
 * cover an empty mark and an assignment with no answers.
 */
package com.belratec.kbsacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belratec.kbsacademy.assignmentReportMulti.AssignmentReportListActivity;
import com.belratec.kbsacademy.assignmentReportMulti.ModelRecycler;
import com.belratec.kbsacademy.assignmentReportMulti.RetrofitAdapter;
import com.belratec.kbsacademy.assignmentReportMulti.assignment_oneActivity;
import com.belratec.kbsacademy.t_assignments.T_assignmentHomeActivity;
import com.smarteist.autoimageslider.SliderView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MarkAnswersTest extends AppTest {

    /**
     * Launches the report for one assignment id with the same two extras that the chooser test
     * expects the chooser to send, run through setup so the screen is resumed before it is
     * returned.
     */
    private static AssignmentReportListActivity report(int assignment) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssignmentReportListActivity.class)
                .putExtra("selectedAssignment", assignment).putExtra("selectedAssignmentName", "Quadratic equations");
        return Robolectric.buildActivity(AssignmentReportListActivity.class, intent).setup().get();
    }

    private static void choose(Spinner spinner, int position) {
        // The selection is made only once the spinner has an adapter, because its options are
        // filled after the screen starts.
        await(() -> spinner.getAdapter() != null);
        spinner.setSelection(position);
    }

    @Test
    public void choosingASectionsAssignmentOpensItsAnswers() {
        signIn(TEACHER);
        T_assignmentHomeActivity home = Robolectric.buildActivity(T_assignmentHomeActivity.class).setup().get();
        home.findViewById(R.id.refreshView).performClick();
        // The chooser is built from the exact intent that the refreshView click queued, so it
        // receives whatever extras the home screen put on it.
        assignment_oneActivity chooser = Robolectric.buildActivity(assignment_oneActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();

        Spinner sections = chooser.findViewById(R.id.spn_sec);
        choose(sections, 0);
        assertEquals("Select Section", sections.getSelectedItem().toString());
        // Position 0 is the "Select Section" prompt; choosing it must leave the assignment spinner
        // with no adapter, so nothing is loaded for the prompt.
        assertNull(((Spinner) chooser.findViewById(R.id.spn_assignment)).getAdapter());
        // Position 1 is the first real section. Picking position 2 in the assignment list that
        // follows must open the report for assignment 2 straight away, with no further button
        // press.
        choose(sections, 1);
        Spinner assignments = chooser.findViewById(R.id.spn_assignment);
        choose(assignments, 2);

        // peekNextStartedActivity leaves the intent queued, so the wait does not consume what
        // getNextStartedActivity reads next.
        await(() -> shadowOf(chooser).peekNextStartedActivity() != null);
        Intent answers = shadowOf(chooser).getNextStartedActivity();
        assertEquals(AssignmentReportListActivity.class.getName(), answers.getComponent().getClassName());
        assertEquals(2, answers.getIntExtra("selectedAssignment", 0));
        assertEquals("Quadratic equations", answers.getStringExtra("selectedAssignmentName"));
    }

    @Test
    public void marksAreSentAndShownWhenTheAnswersAreOpenedAgain() throws Exception {
        signIn(STUDENT);
        // The first student uploads one image and a second student uploads two, so the rows can be
        // told apart by their slider sizes.
        answer(2, "asha-answer.png");
        signIn("ravi@example.com");
        answer(2, "ravi-answer-1.png", "ravi-answer-2.png");
        signIn(TEACHER);

        AssignmentReportListActivity activity = report(2);
        RecyclerView list = activity.findViewById(R.id.recycler);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        String[] marks = {"18", "A+"};
        for (int i = 0; i < 2; i++) {
            View row = row(list, i);
            // Row i holds i + 1 images (one, then two), which ties the row order to the order in
            // which the answers were uploaded above.
            assertEquals(i + 1, ((SliderView) row.findViewById(R.id.imageSlider)).getSliderAdapter().getCount());
            ((EditText) row.findViewById(R.id.et_mark)).setText(marks[i]);
            // Clearing the toasts first means the wait sees this row's confirmation and not the
            // identical text left by the previous row.
            ShadowToast.reset();
            row.findViewById(R.id.btn_mark_submit).performClick();
            await(() -> "Mark Updated..".equals(ShadowToast.getTextOfLatestToast()));
        }

        // A freshly built report loads again from the server, so marks found here were stored and
        // not just typed into the fields.
        RecyclerView again = report(2).findViewById(R.id.recycler);
        await(() -> again.getAdapter() != null);
        assertEquals("Submitted by : Asha Student", ((TextView) row(again, 0).findViewById(R.id.tv_name)).getText().toString());
        for (int i = 0; i < 2; i++) {
            // A stored mark comes back as the field's hint, not as its text: 18 on the first row
            // and A+ on the second.
            assertEquals(marks[i], ((EditText) row(again, i).findViewById(R.id.et_mark)).getHint().toString());
        }
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void aRecycledRowShowsOnlyItsOwnStudent() {
        ArrayList<ModelRecycler> rows = new ArrayList<>();
        // The first row has a name and a JSON array with one image URL, and the second has an
        // empty image string, so binding the second over the first shows whether stale values
        // survive.
        for (String[] answer : new String[][] {{"Asha Student", "[\"https://school.example/a.png\"]"}, {"Ravi Student", ""}}) {
            ModelRecycler row = new ModelRecycler();
            row.setName(answer[0]);
            row.setImage(answer[1]);
            rows.add(row);
        }
        AssignmentReportListActivity activity = report(1);
        // The adapter is built directly from in-memory rows, with the id string "1" and a new
        // SwipeRefreshLayout; raw types let the holder be created and bound without naming its
        // class.
        RecyclerView.Adapter adapter = new RetrofitAdapter(activity, rows, "1", new SwipeRefreshLayout(activity));
        RecyclerView.ViewHolder holder = adapter.createViewHolder(new FrameLayout(activity), 0);
        adapter.bindViewHolder(holder, 0);
        ((EditText) holder.itemView.findViewById(R.id.et_mark)).setText("18");

        // Rebinding the same holder to row 1 is what recycling does: the name, the slider count
        // and the mark must all come from the second row, and the typed 18 must be gone.
        adapter.bindViewHolder(holder, 1);
        assertEquals("Submitted by : Ravi Student", ((TextView) holder.itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(0, ((SliderView) holder.itemView.findViewById(R.id.imageSlider)).getSliderAdapter().getCount());
        assertEquals("", ((EditText) holder.itemView.findViewById(R.id.et_mark)).getText().toString());
    }

    @Test
    public void anEmptyMarkSendsNothing() throws Exception {
        signIn(STUDENT);
        answer(1, "linear-answer.png");
        signIn(TEACHER);
        AssignmentReportListActivity activity = report(1);
        RecyclerView list = activity.findViewById(R.id.recycler);
        await(() -> list.getAdapter() != null);

        // The mark field is left empty, and the srl indicator staying off after the click shows
        // that no request was started.
        row(list, 0).findViewById(R.id.btn_mark_submit).performClick();

        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.srl)).isRefreshing());
    }

    @Test
    public void anAssignmentWithoutAnswersSaysSoAndCloses() {
        signIn(TEACHER);
        AssignmentReportListActivity activity = report(3);

        // No one answers assignment 3 in this test, so the report closes itself after showing a
        // toast.
        await(activity::isFinishing);
        assertEquals("No exam answers found..", ShadowToast.getTextOfLatestToast());
    }
}
