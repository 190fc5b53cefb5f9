/*
 * Launches the app once in Robolectric the way a device would and prints what it shows. It grants
 * fine location, simulates a GPS fix at 31.23, 121.47 and a one-address geocoder answer, fills and
 * submits the login form, then builds HomeActivity from the intent the login screen started and
 * dumps the visible text of each tab. No MockWebServer is started here, so the login goes to
 * whatever listens at the base_url address. A login that starts no activity ends in the
 * AssertionError. The phone and password system properties override the default credentials.
 */
package com.app.dongdukeji.studentsreading;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.dongdukeji.studentsreading.module.app.HomeActivity;
import com.app.dongdukeji.studentsreading.module.app.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

/**
 * Starts the app the way a device would, against the server stand-in (java stubs/ApiServer.java):
 * the launcher LoginActivity, the seed student's login, then HomeActivity, and prints what it shows.
 * Run with -Dtest=AppStart (surefire does not pick it up by itself). It plays the host's part only.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoginTest.DeviceGeocoder.class, qualifiers = "h1200dp")
public class AppStart {
    /**
     * Lets pending requests finish and their callbacks run through AppTestBase.settle. It then
     * advances the main looper clock by one second, so work posted with a delay of up to a second
     * also runs.
     */
    private static void waitForServer() throws InterruptedException {
        AppTestBase.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Depth-first text dump. A view that is not VISIBLE ends its whole subtree. Each TextView with
     * non-empty text, buttons included, prints on one line with newlines turned into spaces. Each
     * nesting level adds two spaces of indent.
     */
    private static void print(String indent, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(indent + "  ", ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Permission and location are set before LoginActivity is built, so any lookup the screens
        // make during setup already finds this fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.23);
        location.setLongitude(121.47);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        Address address = new Address(Locale.CHINA);
        address.setThoroughfare("人民路");
        address.setSubThoroughfare("8号");
        address.setAddressLine(0, "上海市黄浦区人民路8号");
        // DeviceGeocoder keeps its answer in a static field read by the shadow installed through
        // @Config, so every reverse lookup returns this one address.
        LoginTest.DeviceGeocoder.addresses = Collections.singletonList(address);

        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.login_phone)).setText(System.getProperty("phone", "13800000001"));
        ((TextView) login.findViewById(R.id.login_password)).setText(System.getProperty("password", "123456"));
        // The click only starts the request, so the server's reply is handled inside
        // waitForServer, not here.
        login.findViewById(R.id.login_submit).performClick();
        waitForServer();
        // Robolectric records started activities instead of launching them; null here means the
        // login started nothing.
        Intent next = shadowOf(login).getNextStartedActivity();
        if (next == null) {
            throw new AssertionError("login refused; the server stand-in must run at the base_url address");
        }
        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        waitForServer();
        System.out.println("== HomeActivity (" + HomeActivity.meInfoBean.getData().getName() + ", balance " + HomeActivity.userPrice
                + ", service phone " + HomeActivity.agreementBean.getData().getPhone() + ", address " + HomeActivity.address + ")");
        // Each tab is clicked and given time for its requests before home_content is dumped, so
        // each section shows what that tab loaded.
        int[] tabs = {R.id.home_tab_study, R.id.home_tab_history, R.id.home_tab_mine};
        for (int tab : tabs) {
            home.findViewById(tab).performClick();
            waitForServer();
            System.out.println("== tab " + ((TextView) home.findViewById(tab)).getText());
            print("", home.findViewById(R.id.home_content));
        }
    }
}
