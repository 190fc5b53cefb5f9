/*
 * Tests the login screen and HomeActivity's first load after it. DeviceGeocoder stands in for
 * Android's Geocoder: it reports a geocoder as present and answers every reverse lookup with the
 * static list a test assigns. One test logs in successfully, checks that the returned id is stored
 * and that home opens, then checks the member, agreement and address that home loads. The other
 * tests cover a refused login that keeps the screen and toasts the server info, and a stored user
 * id that skips the form without sending any request.
 */
package com.app.dongdukeji.studentsreading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.app.dongdukeji.studentsreading.currency.utils.SFUtils;
import com.app.dongdukeji.studentsreading.module.app.HomeActivity;
import com.app.dongdukeji.studentsreading.module.app.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

@Config(shadows = LoginTest.DeviceGeocoder.class)
public class LoginTest extends AppTestBase {
    /** The device's geocoder: answers the address set by the test. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static because the test cannot reach the shadow instance behind the app's Geocoder. It
         * is null until a test assigns it, and is returned unchanged whatever coordinates and
         * maxResults are passed.
         */
        static List<Address> addresses;

        @Implementation
        protected static boolean isPresent() {
            // True, so a caller that checks Geocoder.isPresent goes on to ask for an address.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return addresses;
        }
    }

    @Test
    public void loginOpensHomeWhichLoadsMemberAgreementAndAddress() throws Exception {
        // Clears the user id that startServer stored, so LoginActivity shows the form. The statics
        // are nulled so that the values checked later must come from HomeActivity's own requests.
        new SFUtils(RuntimeEnvironment.getApplication()).logoutUser();
        HomeActivity.meInfoBean = null;
        HomeActivity.agreementBean = null;
        replies.put("api/login/login", "{code:'1',info:'登录成功',data:'42'}");
        LoginActivity login = start(LoginActivity.class, null);
        View root = login.getWindow().getDecorView();
        type(root, R.id.login_phone, "13800000001");
        type(root, R.id.login_password, "123456");
        click(root, R.id.login_submit);
        assertEquals("13800000001", param("api/login/login", "phone"));
        // The login reply's data, 42, becomes the stored user id and is later sent as user_id for
        // the member info.
        assertEquals("42", new SFUtils(login).getUserId());
        assertEquals(".module.app.HomeActivity", nextClass(login));
        assertTrue(login.isFinishing());

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(31.2);
        location.setLongitude(121.5);
        LocationManager manager = (LocationManager) login.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and a fix simulated before HomeActivity starts, so its location
        // lookup finds this fix and the address set below.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(location);
        Address address = new Address(Locale.CHINA);
        address.setThoroughfare("人民路");
        address.setSubThoroughfare("8号");
        address.setAddressLine(0, "上海市人民路8号");
        DeviceGeocoder.addresses = (Collections.singletonList(address));
        HomeActivity home = startHome(ME, "0", "{code:'1',day:[],data:[]}").get();
        // Advances the main looper clock one second so delayed posts also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("42", param("api/member/info", "user_id"));
        assertEquals("1200.5", HomeActivity.userPrice);
        assertEquals("4008001234", HomeActivity.agreementBean.getData().getPhone());
        // Waits up to about one second, 100 rounds of 10 ms, for HomeActivity.address to become
        // non-empty, since it may be filled from another thread.
        for (int i = 0; i < 100 && HomeActivity.address.isEmpty(); i++) {
            Thread.sleep(10);
        }
        // The street and the street number are kept apart: 人民路 plus 8号.
        assertEquals("人民路8号", HomeActivity.street + HomeActivity.streetNum);
        assertEquals("上海市人民路8号", HomeActivity.address);
        View homeRoot = home.getWindow().getDecorView();
        assertEquals("每日一读", text(homeRoot, R.id.home_tab_study));
        assertEquals("小明", text(homeRoot, R.id.mine_name));
        // The balance 1200.5 shows with grouping; 300 is give_price from ME.
        assertEquals("1,200.5", text(homeRoot, R.id.mine_wallet_num));
        assertEquals("300", text(homeRoot, R.id.mine_money_num));
    }

    @Test
    public void wrongPasswordStaysOnLoginAndShowsServerInfo() throws Exception {
        new SFUtils(RuntimeEnvironment.getApplication()).logoutUser();
        replies.put("api/login/login", "{code:'0',info:'手机号或密码错误'}");
        LoginActivity login = start(LoginActivity.class, null);
        type(login.getWindow().getDecorView(), R.id.login_phone, "13800000001");
        type(login.getWindow().getDecorView(), R.id.login_password, "bad");
        click(login.getWindow().getDecorView(), R.id.login_submit);
        assertEquals("bad", param("api/login/login", "password"));
        assertEquals("手机号或密码错误", toast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void storedUserGoesStraightToHome() throws Exception {
        // Relies on the user id 7 that startServer stores: the screen goes to home without sending
        // any request.
        LoginActivity login = start(LoginActivity.class, null);
        assertEquals(".module.app.HomeActivity", nextClass(login));
        assertTrue(login.isFinishing());
        assertEquals(0, requests.size());
    }
}
