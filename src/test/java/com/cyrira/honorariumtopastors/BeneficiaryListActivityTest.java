/*
 * Robolectric tests that drive BeneficiaryListActivity together with its neighbouring screens:
 * opening from home, back navigation, the location prompt, the no-network path, loading from the
 * stub service on port 8090, search filtering, the service's refusal message, a service that is
 * down, and the round trip through the details screen. Each test first stores SECRETARIAT_CODE in
 * the VolunteerDetails preferences through openList and then builds the activity. Tests that need
 * the service go through loadList, which starts stubs.BeneficiaryService once per test and waits
 * for the progress dialog to close. stopService shuts the service down after every test so that
 * port 8090 is free for the next one.
 */
package com.cyrira.honorariumtopastors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrira.honorariumtopastors.Activity.BeneficiaryEkycDetailsActivity;
import com.cyrira.honorariumtopastors.Activity.BeneficiaryListActivity;
import com.cyrira.honorariumtopastors.Activity.HomeActivity;
import com.cyrira.honorariumtopastors.Utility.SharedPreferenceManager;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.BeneficiaryService;

@RunWith(RobolectricTestRunner.class)
public class BeneficiaryListActivityTest {

    /**
     * This is the same application the activities run in, so the preferences and shadowed system
     * services set through it are the ones the activities read.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private HttpServer service;

    @After
    public void stopService() {
        if (service != null) {
            // stop(0) returns at once without waiting for open exchanges; it must run before the
            // next test binds port 8090 again.
            service.stop(0);
        }
    }

    private BeneficiaryListActivity openList(String storedSecCode, Intent intent) throws Exception {
        // commit writes synchronously, so the value is there before onCreate runs; storing null
        // removes the key, so the activity finds no stored code.
        context.getSharedPreferences(SharedPreferenceManager.PREF_NAME, Context.MODE_PRIVATE).edit()
                .putString("SECRETARIAT_CODE", storedSecCode).commit();
        // setup runs the activity through create, start, post-create, resume and visible, so all
        // of its opening work has run except work handed to other threads.
        return Robolectric.buildActivity(BeneficiaryListActivity.class, intent).setup().get();
    }

    private BeneficiaryListActivity loadList(String storedSecCode, Intent intent) throws Exception {
        // The service starts lazily and is reused when one test calls loadList twice, as the
        // details round trip does; a second start would fail to bind the port that is already
        // taken.
        if (service == null) {
            service = BeneficiaryService.start();
        }
        BeneficiaryListActivity list = openList(storedSecCode, intent);
        // Waits until no ProgressDialog is showing, meaning the response was delivered and the
        // dialog hidden; if none is showing at this point, the wait ends after one idle.
        idleUntil(() -> !progressDialogShowing());
        return list;
    }

    // Volley answers on its own threads and delivers on the main looper.
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 rounds of 50 ms, about 5 s; on timeout it returns without failing, and the
        // assertions that follow report the problem.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With done always true the loop body never runs, so idleUntil(() -> true) is a single
        // idle of the main looper, enough to run work posted by a click or a query.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean progressDialogShowing() {
        // Looks through every dialog shown during the test, not only the latest, because an alert
        // may have opened on top of the progress dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Renders the laid-out children as "number name;" each. Only attached child views count, so
     * rows that are not laid out are missed.
     */
    private static String rows(BeneficiaryListActivity list) {
        RecyclerView recycler = list.findViewById(R.id.ricecard_rec_view);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView idtxt = recycler.getChildAt(i).findViewById(R.id.idtxt);
            TextView nametxt = recycler.getChildAt(i).findViewById(R.id.nametxt);
            // The id is read from its Layout because that holds the masked text, while getText
            // would return the full number.
            rows.append(idtxt.getLayout().getText()).append(' ').append(nametxt.getText()).append(';');
        }
        return rows.toString();
    }

    private static String alertMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the most recent dialog is a showing AlertDialog; its message is then read
        // from the standard android.R.id.message view.
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private void setLocation(boolean gps, boolean network) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Both false makes the list show the "GPS not enabled" alert; network alone is enough to
        // avoid it, as the next tests check.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
    }

    @Test
    public void launcherButtonOpensTheList() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.beneficiarylist).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(BeneficiaryListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(home.isFinishing());

        // No stored code and no service is running; only the fixed header texts are checked, not
        // any loading.
        BeneficiaryListActivity list = openList(null, next);
        assertEquals("Beneficiary List", ((TextView) list.findViewById(R.id.subtitle)).getText().toString());
        assertEquals("Ver - 1.03", ((TextView) list.findViewById(R.id.versiontxt)).getText().toString());
    }

    @Test
    public void backOnTheListOpensHome() throws Exception {
        BeneficiaryListActivity list = openList(null, null);
        // Calls the handler directly; the list must start HomeActivity and finish itself.
        list.onBackPressed();
        assertEquals(HomeActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());
    }

    @Test
    public void locationOffAsksToOpenTheSettings() throws Exception {
        setLocation(false, false);
        BeneficiaryListActivity list = openList(null, null);
        assertEquals("GPS not enabled", alertMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> true);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());
    }

    @Test
    public void networkLocationAloneShowsNoDialog() throws Exception {
        setLocation(false, true);
        openList(null, null);
        // No AlertDialog of any kind may appear, so a network provider alone counts as location
        // being on.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof AlertDialog);
        }
    }

    @Test
    public void noActiveNetworkSendsNoRequest() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes Utility.isInternetConnection false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The test binds port 8090 itself, so any request the list sent would arrive here; a
        // one-second accept timeout is the passing outcome, and no progress dialog may be left
        // showing.
        try (ServerSocket socket = new ServerSocket(8090)) {
            socket.setSoTimeout(1000);
            openList("10190101", null);
            assertFalse(progressDialogShowing());
            try {
                socket.accept();
                throw new AssertionError("a request was sent");
            } catch (SocketTimeoutException expected) {
            }
        }
    }

    @Test
    public void loadShowsTheStoredSecretariatsBeneficiariesMasked() throws Exception {
        // The stub service returns code 10190101's three beneficiaries in file order; each number
        // is shown masked down to its last four digits.
        BeneficiaryListActivity list = loadList("10190101", null);
        assertEquals("XXXXXXXX1234 Joseph Raju;XXXXXXXX5678 Mary Kumari;XXXXXXXX9012 David Rao;", rows(list));
        assertEquals(View.VISIBLE, list.findViewById(R.id.searchlayout).getVisibility());
        // No log line may hold a full number or a name from the response; item.msg doubles as the
        // failure message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("100000001234") || item.msg.contains("Joseph Raju"));
        }
    }

    @Test
    public void searchKeepsTheRowsWhoseNumberHoldsTheQuery() throws Exception {
        BeneficiaryListActivity list = loadList("10190101", null);
        SearchView searchView = list.findViewById(R.id.searchView);
        // Matching is a substring test on the full number, not on the masked text: "56" keeps only
        // the number ending 5678.
        searchView.setQuery("56", false);
        idleUntil(() -> true);
        assertEquals("XXXXXXXX5678 Mary Kumari;", rows(list));
        // "77" matches no row, and the rows from "56" must still be shown afterwards.
        searchView.setQuery("77", false);
        idleUntil(() -> true);
        RecyclerView recycler = list.findViewById(R.id.ricecard_rec_view);
        // Forces a measure and layout at the current size so that the child views reflect the
        // adapter's current state before they are read.
        recycler.requestLayout();
        recycler.measure(View.MeasureSpec.makeMeasureSpec(recycler.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(recycler.getHeight(), View.MeasureSpec.EXACTLY));
        recycler.layout(recycler.getLeft(), recycler.getTop(), recycler.getRight(), recycler.getBottom());
        assertEquals("XXXXXXXX5678 Mary Kumari;", rows(list));
        // Widening to "5" filters from the full list again rather than from the previous result,
        // giving three rows.
        searchView.setQuery("5", false);
        idleUntil(() -> true);
        assertEquals(3, recycler.getChildCount());
    }

    @Test
    public void refusalShowsTheServiceMessageAndHidesTheSearchBar() throws Exception {
        // The stub service holds no rows for 99999999 and answers status false with its Msg; the
        // alert must show that text and the search bar must be GONE.
        BeneficiaryListActivity list = loadList("99999999", null);
        assertEquals("No beneficiaries in secretariat 99999999", alertMessage());
        assertEquals(View.GONE, list.findViewById(R.id.searchlayout).getVisibility());
    }

    @Test
    public void serviceDownShowsInternetNotAvailable() throws Exception {
        // loadList is not used, so nothing listens on the port; the failed request must end in the
        // "Internet Not Available!" toast with the progress dialog hidden, so the wait is for the
        // toast.
        openList("10190101", null);
        idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Internet Not Available!", ShadowToast.getTextOfLatestToast());
        assertFalse(progressDialogShowing());
    }

    @Test
    public void rowOpensTheDetailsAndBackShowsTheSameSecretariat() throws Exception {
        // The "sec_code" extra wins over the stored code.
        Intent intent = new Intent(context, BeneficiaryListActivity.class).putExtra("sec_code", "10190202");
        // The service is asked for 10190202 although 10190101 is stored.
        BeneficiaryListActivity list = loadList("10190101", intent);
        assertEquals("XXXXXXXX3456 Samuel Babu;XXXXXXXX7890 Ruth Devi;", rows(list));
        ((RecyclerView) list.findViewById(R.id.ricecard_rec_view)).getChildAt(1).findViewById(R.id.layout).performClick();
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(BeneficiaryEkycDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("110000007890", details.getStringExtra("beneficiaryAadhaarNo"));
        assertEquals("Ruth Devi", details.getStringExtra("beneficiaryName"));
        assertEquals("10190202", details.getStringExtra("sec_code"));
        assertEquals("list", details.getStringExtra("search"));
        assertTrue(list.isFinishing());

        BeneficiaryEkycDetailsActivity detailsScreen = Robolectric.buildActivity(BeneficiaryEkycDetailsActivity.class, details).setup().get();
        detailsScreen.onBackPressed();
        // Back from details starts the list with sec_code 10190202, so even with 10190101 still
        // stored the same two rows come back, served by the service that is already running.
        assertEquals("XXXXXXXX3456 Samuel Babu;XXXXXXXX7890 Ruth Devi;", rows(loadList("10190101", shadowOf(detailsScreen).getNextStartedActivity())));
    }
}
