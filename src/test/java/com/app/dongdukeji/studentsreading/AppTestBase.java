/*
 * Base for the screen tests. Each test gets a fresh MockWebServer whose dispatcher records every
 * request and answers by path from the replies map, with a 404 for any path not in it. startServer
 * points the app at the server through the base_url property and seeds the stored user id 7 and
 * HomeActivity's static profile, agreement and balance, so screens open without a login. Tests
 * build activities with controller or start and act with click, type, pull and dialogButton. Each
 * of these settles, so OkHttp calls finish and their callbacks run on the main looper before
 * assertions read requests, toasts or views.
 */
package com.app.dongdukeji.studentsreading;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.dongdukeji.studentsreading.currency.app.JudgeUtils;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyPresenter;
import com.app.dongdukeji.studentsreading.currency.utils.SFUtils;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;
import com.app.dongdukeji.studentsreading.module.app.HomeActivity;
import com.app.dongdukeji.studentsreading.module.bean.AgreementBean;
import com.app.dongdukeji.studentsreading.module.bean.MeInfoBean;
import com.google.gson.Gson;
import com.luck.picture.lib.tools.DoubleUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Serves the app's requests from MockWebServer (replies set per path) and drives the real screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Written with single quotes and unquoted keys. The dispatcher swaps the quotes before
     * sending, and Gson's lenient fromJson accepts the text as it is. The tests expect price
     * 1200.5 as the balance and give_price 300 as the mine money figure, and rt_price 1000 matches
     * the withdrawable amount in the withdrawal tests.
     */
    protected static final String ME = "{code:'1',info:'',data:{avatar:'http://img/a.png',name:'小明',school:'实验小学',grade_id:['3'],class_id:['3'],"
            + "sf_type:'0',price:'1200.5',rt_price:'1000',give_price:'300',class_team:{school:'实验小学',grade_id:'3',class_id:'3'}}}";
    /**
     * Generic success reply shared by several paths; tests expect its info text as the toast.
     */
    protected static final String OK = "{code:'1',info:'操作成功',data:'http://h/uploads/1.png'}";
    protected final MockWebServer server = new MockWebServer();
    /**
     * Concurrent collections, because the dispatcher runs on MockWebServer's threads while the
     * test thread changes replies and reads requests. A reply put mid-test applies to every later
     * request to that path.
     */
    protected final Map<String, String> replies = new ConcurrentHashMap<>();
    protected final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();

    @Before
    public void startServer() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // encodedPath starts with '/', which substring(1) drops so keys read like
                // api/member/info. The query string is not part of the key.
                String reply = replies.get(request.getRequestUrl().encodedPath().substring(1));
                // Every single quote becomes a double quote, so a reply cannot carry a literal
                // apostrophe.
                return reply == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(reply.replace('\'', '"'));
            }
        });
        server.start();
        // Set after start because url() needs the bound port, which differs per test.
        System.setProperty("base_url", server.url("/").toString());
        // User id 7 is what the tests expect as user_id. LoginTest clears it to reach the login
        // form.
        new SFUtils(RuntimeEnvironment.getApplication()).setUserId("7");
        JudgeUtils.isShowStudy = true;
        // Reset before each test, so a test that nulls these statics (LoginTest, MineScreensTest)
        // leaves the next one unaffected.
        HomeActivity.meInfoBean = new Gson().fromJson(ME, MeInfoBean.class);
        HomeActivity.agreementBean = new Gson().fromJson("{data:{withdraw:'0.6',phone:'4008001234'}}", AgreementBean.class);
        HomeActivity.userPrice = "1200.5";
        allowGalleryTap();
    }

    /** PictureSelector ignores a second tap within 800 ms (static state): let the next one through. */
    protected static void allowGalleryTap() throws Exception {
        // The field is static, hence the null target; zero makes the last tap look long past.
        field(DoubleUtils.class, "lastClickTime").set(null, 0L);
    }

    /** Pull to refresh, as the finger would start it. */
    protected void pull(View root) throws Exception {
        // setRefreshing(true) shows the spinner but does not call the listener. The private
        // listener is therefore fetched and called, as a drag would, and tests can then check that
        // the screen clears the spinner.
        SwipeRefreshLayout swipe = root.findViewById(R.id.mSwipeRefreshLayout);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, "mListener").get(swipe)).onRefresh();
        settle();
    }

    protected static Field field(Class<?> cls, String name) throws Exception {
        // getDeclaredField sees only fields declared on cls itself, not inherited ones, and throws
        // NoSuchFieldException for an unknown name.
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @After
    public void stopServer() throws Exception {
        server.shutdown();
    }

    /** Runs the main looper until no request is in flight and every reply has been handed on. */
    protected static void settle() throws InterruptedException {
        // Up to 400 rounds of 15 ms, about six seconds. The loop stops after four rounds in a row
        // with no running call on CurrencyPresenter's OkHttp client, and any call in flight resets
        // the streak. The sleeps give background callbacks time to post to the main looper, and
        // the final idle runs what the last sleep posted. On timeout it returns silently, so a
        // hung call shows up as a later failed assertion.
        int quiet = 0;
        for (int i = 0; i < 400 && quiet < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = CurrencyPresenter.client.dispatcher().runningCallsCount() == 0 ? quiet + 1 : 0;
            Thread.sleep(15);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settles until the condition holds (an upload thread may pause between its requests). */
    protected void until(BooleanSupplier done) throws Exception {
        // At most 100 settles; assertTrue fails the test if the condition is still false.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            settle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** HomeActivity as it opens after login: member, agreement, messages and class list served, location permitted. */
    protected ActivityController<HomeActivity> startHome(String me, String unread, String classList) throws InterruptedException {
        // Replies must be in place before the activity is built, because setup runs the lifecycle
        // that sends these requests. The unread argument becomes the code of the message reply.
        replies.put("api/member/info", me);
        replies.put("api/index/agreement", "{code:'1',data:{withdraw:'0.6',phone:'4008001234'}}");
        replies.put("api/member/message", "{code:'" + unread + "',info:''}");
        replies.put("api/team/student", classList);
        grant(Manifest.permission.ACCESS_FINE_LOCATION);
        return controller(HomeActivity.class, null);
    }

    protected static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    protected static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected <A extends Activity> ActivityController<A> controller(Class<A> cls, Bundle bundle) throws InterruptedException {
        // Arguments travel as a Bundle under UtilsManage.intentName; a null bundle puts a null
        // extra. setup drives create, start and resume.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra(UtilsManage.intentName, bundle);
        ActivityController<A> controller = Robolectric.buildActivity(cls, intent).setup();
        settle();
        return controller;
    }

    protected <A extends Activity> A start(Class<A> cls, Bundle bundle) throws InterruptedException {
        return controller(cls, bundle).get();
    }

    protected static Bundle bundle(String... keyValues) {
        Bundle bundle = new Bundle();
        // Pairs of key then value; an odd count throws ArrayIndexOutOfBoundsException on the last
        // key.
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        return bundle;
    }

    protected void click(View root, int id) throws InterruptedException {
        root.findViewById(id).performClick();
        settle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void type(View root, int id, String value) {
        ((TextView) root.findViewById(id)).setText(value);
    }

    /** The last request to this path (relative to the base address). */
    protected RecordedRequest last(String path) {
        // Keeps overwriting found, so the newest matching request wins. It returns null when none
        // matched, which makes param throw NullPointerException.
        RecordedRequest found = null;
        for (RecordedRequest request : requests) {
            if (request.getRequestUrl().encodedPath().equals("/" + path)) {
                found = request;
            }
        }
        return found;
    }

    protected int count(String path) {
        int n = 0;
        for (RecordedRequest request : requests) {
            n += request.getRequestUrl().encodedPath().equals("/" + path) ? 1 : 0;
        }
        return n;
    }

    protected String param(String path, String name) {
        // The decoded query parameter, or null if absent; the tests read every request field this
        // way.
        return last(path).getRequestUrl().queryParameter(name);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void dialogButton(int which) throws InterruptedException {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        settle();
    }

    protected static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static Intent next(Activity activity) {
        // Robolectric removes the intent it returns, so a second call gives the next started
        // activity or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String nextClass(Activity activity) {
        Intent intent = next(activity);
        // Short name relative to the app package, e.g. .module.app.HomeActivity.
        return intent == null ? null : intent.getComponent().getShortClassName();
    }
}
