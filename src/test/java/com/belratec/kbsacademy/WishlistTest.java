/*
 * Checks sign-in and the wishlist on MainActivity against the test server, and how the Api
 * interface encodes passwords and codes. The sign-in tests read the stored session values. The
 * request test builds an Api with Retrofit and Gson and inspects each call's request without
 * sending it. The wishlist tests remove courses through the grid and show the placeholder for a
 * user who has no courses. wishlistSize asks the server directly, so it sees removals even after
 * the screen has gone.
 */
package com.belratec.kbsacademy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.belratec.kbsacademy.Activities.MainActivity;
import com.belratec.kbsacademy.Activities.SignInActivity;
import com.belratec.kbsacademy.Models.Course;
import com.belratec.kbsacademy.Network.Api;

import java.io.IOException;
import java.util.List;

import okhttp3.Request;
import okio.Buffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class WishlistTest extends AppTest {

    /**
     * A separate Retrofit client on Api.BASE_URL with a Gson converter lets the tests build
     * requests to inspect or run calls synchronously.
     */
    private static Api api() {
        return new Retrofit.Builder().baseUrl(Api.BASE_URL).addConverterFactory(GsonConverterFactory.create()).build().create(Api.class);
    }

    @Test
    public void signInStoresTheSession() {
        signIn(STUDENT);

        assertEquals("1", session("userValidity"));
        assertEquals("1", session("userId"));
        assertEquals("Asha", session("userFirstName"));
        // Session values are stored as strings, and a field that was never set reads as the text
        // "null", so the token is compared against that text.
        assertNotEquals("null", session("userToken"));
    }

    @Test
    public void aWrongPasswordKeepsTheUserSignedOut() {
        SignInActivity activity = signIn(STUDENT, "wrong");

        await(() -> "Wrong email or password..".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertEquals("null", session("userValidity"));
    }

    @Test
    public void passwordsAndCodesGoInTheBodyNotTheUrl() throws IOException {
        Api api = api();
        // The calls cover sign-in, resend, sign-up and both OTP checks, each carrying either the
        // password secret1 or the OTP 4321.
        for (Call<?> call : List.of(api.getUserDetails(new SpannableStringBuilder(STUDENT), new SpannableStringBuilder("secret1")),
                api.getUserDetails_resend(STUDENT, "secret1"),
                api.signUpMobile("Asha", "Student", STUDENT, "9000000001", "asha", "School", "Maths", "District", "Place", "secret1"),
                api.getOTPverify_forgot_pw("4321", "secret1", "1"),
                api.getOTPverify("4321", "device", "1"))) {
            Request request = call.request();
            // A null query means nothing went into the URL; the form body must then contain the
            // password or OTP field.
            assertNull(request.url().query());
            Buffer body = new Buffer();
            // call.request() only builds the request, so its body is written into a Buffer to read
            // what would be sent.
            request.body().writeTo(body);
            String sent = body.readUtf8();
            // The sent text doubles as the failure message, so a failing call prints its whole
            // body.
            assertTrue(sent, sent.contains("password=secret1") || sent.contains("otp=4321"));
        }
    }

    @Test
    public void theWishlistShowsTheCoursesAndRemovesOne() {
        signIn(STUDENT);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.myCoursesGridLayout);
        await(() -> grid.getAdapter() != null);
        ListAdapter courses = grid.getAdapter();
        // This student's wishlist holds three courses, so the empty-wishlist placeholder stays
        // hidden.
        assertEquals(3, courses.getCount());
        assertEquals(View.GONE, main.findViewById(R.id.nodataPlaceHolder).getVisibility());

        Course removed = (Course) courses.getItem(1);
        // The remove control is reached through a fresh view from the adapter at position 1 and is
        // clicked there.
        courses.getView(1, null, grid).findViewById(R.id.removeFromWishlist).performClick();

        // A removal installs a new adapter, so the change of identity marks the reload, after
        // which two courses remain and none is the removed one.
        await(() -> grid.getAdapter() != courses);
        assertEquals(2, grid.getCount());
        for (int i = 0; i < grid.getCount(); i++) {
            assertNotEquals(removed.getTitle(), ((Course) grid.getAdapter().getItem(i)).getTitle());
        }

        // The reply to a removal that comes after the wishlist has left is dropped.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.removeFromWishlist).performClick();
        // The fragment is removed while the second removal is in flight. The server count dropping
        // to one shows the request went through, and the extra 300 ms wait gives the late reply
        // time to arrive with no screen to update.
        main.getSupportFragmentManager().beginTransaction().remove(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container)).commitNow();
        await(() -> wishlistSize() == 1);
        long settled = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > settled);
    }

    @Test
    public void anEmptyWishlistShowsThePlaceholder() {
        signIn("ravi@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        await(() -> main.findViewById(R.id.nodataPlaceHolder).getVisibility() == View.VISIBLE);
        // With no courses the grid never gets an adapter.
        assertNull(((GridView) main.findViewById(R.id.myCoursesGridLayout)).getAdapter());
    }

    private static int wishlistSize() {
        try {
            // execute runs the call synchronously on the test thread, and an IOException is
            // rethrown as an AssertionError so the lambdas calling this need no throws clause.
            return api().getMyWishlist(session("userToken")).execute().body().size();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
