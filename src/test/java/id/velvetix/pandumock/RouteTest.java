/*
 * Robolectric tests for the map screen and the two classes behind it: MapPointsV1, which builds a
 * route, and LocationSpoofer, which moves the fake position. Each test starts a local
 * DirectionsServer on a free port and stores its URL under "DirectionsUrl" so that route requests
 * go to it; the server is stopped after the test. tapRoute() sets a start and a finish and waits
 * for the route line. The tests cover the route length message, the straight-line fallback, start,
 * pause and stop, the speed dialog, place search, the route settings, retry after a query limit,
 * and the spoofer's speed, distance and rounding.
 */
package id.velvetix.pandumock;

import static id.velvetix.pandumock.Screens.click;
import static id.velvetix.pandumock.Screens.gps;
import static id.velvetix.pandumock.Screens.info;
import static id.velvetix.pandumock.Screens.tapMap;
import static id.velvetix.pandumock.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.sun.net.httpserver.HttpServer;

import id.velvetix.pandumock.host.DirectionsServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The map screen: route, moving along it, speed, search; MapPointsV1's and LocationSpoofer's rules. */
@RunWith(RobolectricTestRunner.class)
public class RouteTest {

    /**
     * The camera is moved here before each test, so a tap at offset 0, 0 sets the start on this
     * point.
     */
    private static final LatLng START = new LatLng(55.75, 37.61);

    private DirectionsServer server;
    private MainActivity main;
    private LocationManager locations;

    @Before
    public void openMapScreen() throws Exception {
        // Port 0 lets the system choose a free port, which url() then reports.
        server = new DirectionsServer(0);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Committed before any tap, so the first route request already uses the local server.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("DirectionsUrl", server.url()).commit();
        locations = (LocationManager) main.getSystemService(Context.LOCATION_SERVICE);
        // Steps of 0.01 s make movement fast enough for the waitFor checks below.
        main.spoofer.setUpdateTimeInS(0.01);
        main.map.moveCamera(CameraUpdateFactory.newLatLng(START));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Taps the start at the camera target and the finish 0.01 degrees north-east of it. */
    private List<LatLng> tapRoute() throws InterruptedException {
        // The route is fetched after the second tap completes, so the helper waits for the
        // polyline before returning its points.
        tapMap(main, 0, 0);
        tapMap(main, 100, -100);
        waitFor(() -> !main.map.getPolylines().isEmpty());
        return main.map.getPolylines().get(0).getPoints();
    }

    @Test
    public void routeBetweenTwoTapsComesFromTheServerWithItsLength() throws Exception {
        List<LatLng> route = tapRoute();
        assertEquals(2, main.map.getMarkers().size());
        // One server query per route; the five points go north to the corner at 55.76, 37.61, then
        // east to the finish.
        assertEquals(1, server.queries().size());
        assertEquals(5, route.size());
        LatLng corner = route.get(2);
        assertEquals(55.76, corner.latitude, 1e-9);
        assertEquals(37.61, corner.longitude, 1e-9);
        assertEquals(55.76, route.get(4).latitude, 1e-9);
        assertEquals(37.62, route.get(4).longitude, 1e-9);
        // 1112 m along the meridian and 626 m along the parallel; the start, on the 1e-5 grid,
        // is where the first step starts, with no gap between them
        assertEquals(main.getString(R.string.route_length, 1.738), info(main));

        // A new tap after a finished route starts over: one marker, the new start, and no line.
        tapMap(main, 0, 0);
        assertEquals(1, main.map.getMarkers().size());
        assertTrue(main.map.getPolylines().isEmpty());
    }

    @Test
    public void withNoServerTheRouteIsTheStraightLine() throws Exception {
        // With the server stopped, the route is the two tapped points, and its length is their
        // Location.distanceBetween in km.
        server.stop();
        List<LatLng> route = tapRoute();
        assertEquals(2, route.size());
        float[] straight = new float[1];
        Location.distanceBetween(55.75, 37.61, 55.76, 37.62, straight);
        assertEquals(main.getString(R.string.route_length, straight[0] / 1000), info(main));
    }

    @Test
    public void startPauseAndStopMoveAlongTheRoute() throws Exception {
        click(main, R.id.btstart_mc);
        // Start without a route gives no_route and keeps the start button visible.
        assertEquals(main.getString(R.string.no_route), info(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btstart_mc).getVisibility());

        tapRoute();
        main.onSetSpeed(1000);
        click(main, R.id.btstart_mc);
        // The screen is held in portrait while moving; stop releases it to unspecified.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        // More than 300 m along the northward first leg puts the latitude above about 55.752,
        // 0.002 degrees being about 222 m, and below the corner, with longitude unchanged.
        waitFor(() -> main.spoofer.getPassDistanceInM() > 300);
        click(main, R.id.btpause_mc);
        Location paused = gps(main);
        assertEquals(37.61, paused.getLongitude(), 1e-5);
        assertTrue(paused.getLatitude() > 55.752 && paused.getLatitude() < 55.76);
        // The network provider must report the same latitude as GPS, so both providers receive
        // each point.
        assertEquals(locations.getLastKnownLocation(LocationManager.NETWORK_PROVIDER).getLatitude(),
                paused.getLatitude(), 0);
        assertEquals(main.getString(R.string.passed_distance, main.spoofer.getPassDistanceInM()), info(main));
        // Fifty milliseconds is five steps; an unchanged latitude shows pause holds the position.
        Thread.sleep(50);
        assertEquals(paused.getLatitude(), gps(main).getLatitude(), 0);

        click(main, R.id.btstart_mc);
        // Finishing must land on the finish within 1e-6 and show the start button again.
        waitFor(() -> main.getString(R.string.route_finished).equals(info(main)));
        assertEquals(55.76, gps(main).getLatitude(), 1e-6);
        assertEquals(37.62, gps(main).getLongitude(), 1e-6);
        assertTrue(main.spoofer.getPassDistanceInM() > 1700);
        assertEquals(View.VISIBLE, main.findViewById(R.id.btstart_mc).getVisibility());

        click(main, R.id.btstop_mc);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, main.getRequestedOrientation());
        // Stop turns the GPS test provider off.
        assertTrue(!locations.isProviderEnabled(LocationManager.GPS_PROVIDER));
    }

    @Test
    public void speedDialogSetsTheStepLength() throws Exception {
        click(main, R.id.speed_view_fragment);
        click(main, R.id.btspeed_mc);
        SetSpeedFragmentView dialog = new SetSpeedFragmentView();
        // The default 18.0 is in km/h; 18 / 3.6 = 5 m/s, which stays in place when the input
        // "fast" cannot be parsed.
        assertEquals("18.0", dialog.text.getText().toString());
        dialog.text.setText("fast");
        dialog.ok.performClick();
        assertEquals(5, main.speedInMS, 0);

        click(main, R.id.btspeed_mc);
        dialog = new SetSpeedFragmentView();
        // 720 km/h is 200 m/s, which at 0.01 s steps is the 2 m step the later comment mentions.
        dialog.text.setText("720");
        dialog.ok.performClick();
        tapRoute();
        click(main, R.id.btstart_mc);
        waitFor(() -> main.spoofer.getPassDistanceInM() > 10);
        click(main, R.id.btpause_mc);
        // each step of 0.01 s is 2 m long: 200 m/s, 720 km/h
        String label = ((TextView) main.findViewById(R.id.speed_view_fragment)).getText().toString();
        // The first token of the label is parsed, with a decimal comma turned into a point so the
        // check works under any locale.
        assertEquals(720, Double.parseDouble(label.split(" ")[0].replace(',', '.')), 3);
    }

    /** The views of the shown SetSpeedFragment. */
    private class SetSpeedFragmentView {
        final EditText text;
        final View ok;

        /**
         * Looks up the "set_speed" fragment as it is shown now, so a new instance is made each
         * time the dialog is opened.
         */
        SetSpeedFragmentView() {
            View view = main.getSupportFragmentManager().findFragmentByTag("set_speed").getView();
            text = view.findViewById(R.id.setSpeedEditText);
            ok = view.findViewById(R.id.setSpeedbutton);
        }
    }

    @Test
    public void searchMovesTheCameraToTheFirstPlaceFound() throws Exception {
        Address bandung = new Address(Locale.ROOT);
        bandung.setLatitude(-6.9);
        bandung.setLongitude(107.6);
        // The shadow geocoder answers any query with this list; the first address becomes the
        // camera target.
        shadowOf(main.geocoder).setFromLocation(Collections.singletonList(bandung));
        search("Bandung");
        // The lookup completes asynchronously, so the test waits for the exact latitude.
        waitFor(() -> main.map.getCameraPosition().target.latitude == -6.9);
        assertEquals(107.6, main.map.getCameraPosition().target.longitude, 0);

        shadowOf(main.geocoder).setFromLocation(Collections.emptyList());
        search("Nowhere");
        waitFor(() -> main.getString(R.string.search_not_found).equals(info(main)));
        // A blank name gives search_empty at once, without any lookup or waiting.
        search(" ");
        assertEquals(main.getString(R.string.search_empty), info(main));
    }

    private void search(String name) {
        // Opens the search dialog, types into its first EditText, presses OK, and idles the looper
        // so that the click's work has run.
        click(main, R.id.btsearch_mc);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        findEditText(dialog.getWindow().getDecorView()).setText(name);
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(main.getMainLooper()).idle();
    }

    /**
     * Depth-first; returns the first EditText found, or null if there is none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = findEditText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void mapPointsHonourRouteSettings() {
        // RouteType "2" must add &mode=walking to the request; the points are available right
        // after construction.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("RouteType", "2").commit();
        LatLng finish = new LatLng(55.76, 37.62);
        assertEquals(5, new MapPointsV1(START, finish, main).getPoints().size());
        assertTrue(server.queries().get(0).endsWith("&mode=walking"));

        // With RouteOnRoads off, the route is the two endpoints, and no second query reaches the
        // server.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("RouteOnRoads", false).commit();
        MapPointsV1 straight = new MapPointsV1(START, finish, main);
        assertEquals(2, straight.getPoints().size());
        assertEquals(1, server.queries().size());
    }

    @Test
    public void mapPointsRetryOverQueryLimit() throws Exception {
        // The first request gets OVER_QUERY_LIMIT and any later one gets OK with a single step, so
        // two requests mean exactly one retry.
        AtomicInteger requests = new AtomicInteger();
        HttpServer busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        busy.createContext("/", exchange -> {
            byte[] body = (requests.incrementAndGet() == 1 ? "{\"status\":\"OVER_QUERY_LIMIT\"}"
                    : "{\"status\":\"OK\",\"routes\":[{\"legs\":[{\"steps\":[{\"start_location\":{\"lat\":1,\"lng\":1},"
                    + "\"end_location\":{\"lat\":1,\"lng\":1},\"distance\":{\"value\":100},\"polyline\":{\"points\":\"_ibE_ibE\"}}]}]}]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        busy.start();
        PreferenceManager.getDefaultSharedPreferences(main).edit()
                .putString("DirectionsUrl", "http://127.0.0.1:" + busy.getAddress().getPort()).commit();
        // The server is stopped right after construction, so the constructor must already have
        // finished the retry.
        MapPointsV1 route = new MapPointsV1(new LatLng(1, 1), new LatLng(1, 1), main);
        busy.stop(0);
        assertEquals(2, requests.get());
        assertEquals(MapPointsV1.OK_DOWNLOAD, route.getresultZagruzki());
        // One step gives three points, and the route distance is that step's distance of 100.
        assertEquals(3, route.getPoints().size());
        assertEquals(100, route.getDistance(), 0);
    }

    @Test
    public void spooferCountsRealSpeedAndPassedDistanceAndRoundsWhenSet() {
        // With RoundsLocation on, coordinates are rounded to five decimals: 10.123456789 becomes
        // 10.12346 and 20.987654321 becomes 20.98765.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putBoolean("RoundsLocation", true).commit();
        LocationSpoofer spoofer = new LocationSpoofer(main);
        spoofer.setUpdateTimeInS(0.01);
        spoofer.setFirsLocation(new LatLng(10.123456789, 20.987654321));
        // Before any move, the real speed is 0.
        assertEquals(0, spoofer.getRealSpeed(), 0);
        assertEquals(10.12346, gps(main).getLatitude(), 0);
        assertEquals(20.98765, gps(main).getLongitude(), 0);
        // Two steps east at 1000 with 0.01 s each cover 10 m each, 20 m in all; the real speed and
        // the reported GPS speed both come out near 1000, and the longitude leaves its rounded
        // start.
        spoofer.moveTo(90, 1000);
        spoofer.moveTo(90, 1000);
        assertEquals(1000, spoofer.getRealSpeed(), 10);
        assertEquals(20, spoofer.getPassDistanceInM(), 0.2);
        assertEquals(1000, gps(main).getSpeed(), 0.01);
        assertNotEquals(20.98765, gps(main).getLongitude(), 1e-6);
    }
}
