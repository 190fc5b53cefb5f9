/*
 * Drives the app's "mine" tab and the profile, name-edit, gold-coin and title-only screens it
 * leads to, checking the text, icons and intents they produce and the API parameters they send.
 * Most tests call home() to start HomeActivity with a member reply and an unread-message reply and
 * switch to the mine tab. Canned API replies are registered in replies before the action that
 * triggers the request. Later assertions read requests back with param and count. Activity results
 * are delivered by hand through the Robolectric shadow, so the request intent captured from the
 * launching click must be kept, as forGold is, until the result is sent.
 */
package com.app.dongdukeji.studentsreading;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.app.dongdukeji.studentsreading.currency.utils.*;
import com.app.dongdukeji.studentsreading.currency.widget.TvRightCustomer;
import com.app.dongdukeji.studentsreading.module.app.*;
import com.app.dongdukeji.studentsreading.module.app.address.AcAddressList;
import com.app.dongdukeji.studentsreading.module.bean.MeInfoBean;
import com.app.dongdukeji.studentsreading.module.mine.*;
import com.app.dongdukeji.studentsreading.module.reads.*;
import com.app.dongdukeji.studentsreading.module.stages.*;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import javax.imageio.ImageIO;

public class MineTabTest extends AppTestBase {
    /**
     * Intent HomeActivity started for a result when the coin row was clicked; set by gold() and
     * reused by receiveResult so the result matches that request.
     */
    private Intent forGold;

    /**
     * Starts HomeActivity with the given member reply and unread flag, switches to the mine tab,
     * then advances the main looper one second so delayed work on the tab has run before
     * assertions.
     */
    private ActivityController<HomeActivity> home(String unread, String me) throws Exception {
        var c = startHome(me, unread, "{code:'1',day:[],data:[]}");
        click(root(c.get()), R.id.home_tab_mine);
        idle(1000);
        return c;
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task that falls due, including
     * posted delayed ones.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Reads the right-hand text of a TvRightCustomer row, where the profile screen shows each
     * field's value.
     */
    private static String right(View root, int id) {
        return ((TvRightCustomer) root.findViewById(id)).tvRightTv.getText().toString();
    }

    /**
     * Checks the news icon by the drawable resource it was created from, and the dot on the
     * message row by its visibility constant.
     */
    private static void badge(View root, int icon, int dot) {
        assertEquals(icon, shadowOf(((ImageView) root.findViewById(R.id.mine_news)).getDrawable()).getCreatedFromResId());
        assertEquals(dot, ((TvRightCustomer) root.findViewById(R.id.mine_xiaox)).ivIconNews.getVisibility());
    }

    private static Bundle extra(Activity a) {
        return next(a).getBundleExtra(UtilsManage.intentName);
    }

    /**
     * Captures the for-result intent before building AcMyGoldCoin with it, so a test can later
     * return the coin screen's result to HomeActivity under the same request.
     */
    private AcMyGoldCoin gold(HomeActivity home) throws Exception {
        click(root(home), R.id.mine_money_ly);
        forGold = shadowOf(home).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(AcMyGoldCoin.class, forGold).setup().get();
    }

    /**
     * Writes a real 5x7 PNG to a temp file; its width of 5 is the marker shown() waits for.
     */
    private static File png() throws Exception {
        File f = File.createTempFile("pic", ".png");
        ImageIO.write(new BufferedImage(5, 7, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /**
     * Polls up to 400 times, each time sleeping 15 ms of real time and advancing the looper 50 ms,
     * until the image's intrinsic width equals 5. Returns the last width, or 0 when no drawable is
     * set, so a failed load shows up as a mismatch rather than a hang.
     */
    private static int shown(View root, int id) throws Exception {
        int w = 0;
        for (int i = 0; i < 400 && w != 5; i++) {
            Thread.sleep(15);
            idle(50);
            ImageView v = root.findViewById(id);
            w = v.getDrawable() == null ? 0 : v.getDrawable().getIntrinsicWidth();
        }
        return w;
    }

    /**
     * Parses the member JSON with Gson and stores it under "MeInfoBean", the key AcUserInfo reads
     * its profile from.
     */
    private static Bundle me(String json) {
        Bundle b = new Bundle();
        b.putSerializable("MeInfoBean", new Gson().fromJson(json, MeInfoBean.class));
        return b;
    }

    @Test
    public void mineTabShowsMemberAndUnreadDot() throws Exception {
        // Swaps the avatar URL in ME for the local PNG's file URI so the head image can load
        // without the network.
        View r = root(home("1", ME.replace("http://img/a.png", png().toURI().toString())).get());
        assertEquals("7", param("api/member/message", "user_id"));
        assertEquals(5, shown(r, R.id.mine_head));
        assertEquals("小明", text(r, R.id.mine_name));
        assertEquals("实验小学  I  三年级3班", text(r, R.id.mine_cont));
        assertEquals("300", text(r, R.id.mine_money_num));
        // The price value 1200.5 in ME is shown with a thousands separator.
        assertEquals("1,200.5", text(r, R.id.mine_wallet_num));
        badge(r, R.drawable.ic_main_wdxxs, View.VISIBLE);
    }

    @Test
    public void emptyNameNoClassAndReadMessagesOnResume() throws Exception {
        // Blanks the name and strips the class_team object, so the tab falls back to its default
        // name and edit prompt.
        var c = home("1", ME.replace("小明", "").replaceAll(",class_team.*}}", "}}"));
        View r = root(c.get());
        assertEquals("用户", text(r, R.id.mine_name));
        assertEquals("点击编辑信息", text(r, R.id.mine_cont));
        // A code '0' message reply means no unread messages; the pause/resume cycle sends a second
        // message request that picks it up.
        replies.put("api/member/message", "{code:'0',info:''}");
        c.pause().resume();
        settle();
        assertEquals(2, count("api/member/message"));
        badge(r, R.drawable.ic_main_wdxx, View.GONE);
        click(r, R.id.mine_news);
        // With no unread messages, the news icon opens its screen with IsNews false; the default
        // true makes a missing key fail.
        assertFalse(extra(c.get()).getBoolean("IsNews", true));
    }

    @Test
    public void rowsOpenTheirScreensAndLogoutClosesAll() throws Exception {
        HomeActivity home = home("1", ME).get();
        View r = root(home);
        click(r, R.id.mine_info);
        assertSame(HomeActivity.meInfoBean, extra(home).getSerializable("MeInfoBean"));
        click(r, R.id.mine_xiaox);
        assertTrue(extra(home).getBoolean("IsNews"));
        // ids and screens are paired by index, so both arrays must keep the same length and order.
        int[] ids = {R.id.mine_news, R.id.mine_dak, R.id.mine_shouc, R.id.mine_fanx, R.id.mine_diz, R.id.mine_wallet_ly,
                R.id.mine_money_ly, R.id.mine_fabu, R.id.mine_wend, R.id.fank, R.id.mine_shez};
        Class<?>[] screens = {AcNewsList.class, AcMyClockIn.class, AcMyCollect.class, AcMyRakeBack.class, AcAddressList.class,
                AcMyWallet.class, AcMyGoldCoin.class, AcMyRelease.class, AcQuestions.class, AcFeedback.class, AcSetting.class};
        for (int i = 0; i < ids.length; i++) {
            click(r, ids[i]);
            assertEquals(screens[i].getName(), next(home).getComponent().getClassName());
        }
        // A second open activity shows that logout finishes every activity, not just HomeActivity.
        Activity other = start(AcNewsList.class, null);
        click(r, R.id.mine_out);
        assertEquals("", new SFUtils(home).getUserId());
        assertEquals(".module.app.LoginActivity", nextClass(home));
        assertTrue(home.isFinishing() && other.isFinishing());
    }

    @Test
    public void serviceCallNeedsConfirmAndPermission() throws Exception {
        HomeActivity home = home("0", ME).get();
        click(root(home), R.id.mine_kef);
        assertEquals("联系客服：4008001234", shadowOf(dialog()).getMessage());
        dialogButton(AlertDialog.BUTTON_NEGATIVE);
        assertNull(next(home));
        click(root(home), R.id.mine_kef);
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        var ask = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(new String[]{CALL_PHONE}, ask.requestedPermissions);
        // Robolectric records a permission request as a started intent with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(home).getAction());
        // A grant result of -1 is PERMISSION_DENIED, so nothing is dialled; 0 is
        // PERMISSION_GRANTED and opens the dialler with the tel: URI.
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{-1});
        assertNull(next(home));
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{0});
        assertEquals("tel:4008001234", next(home).getDataString());
        // Once CALL_PHONE is already held, confirming goes straight to ACTION_CALL without asking.
        grant(CALL_PHONE);
        click(root(home), R.id.mine_kef);
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        Intent call = next(home);
        assertEquals(Intent.ACTION_CALL + " tel:4008001234", call.getAction() + " " + call.getDataString());
    }

    @Test
    public void goldExchangeReloadsMemberAndTab() throws Exception {
        var c = home("0", ME);
        HomeActivity home = c.get();
        AcMyGoldCoin gold = gold(home);
        assertEquals("300", text(root(gold), R.id.gold_num));
        replies.put("api/member/exchange", "{code:'1',info:'兑换成功'}");
        // The reloaded member shows 0 coins and a price raised from 1200.5 to 1203.5, so the tab's
        // later values prove the reload happened.
        replies.put("api/member/info", ME.replace("give_price:'300'", "give_price:'0'").replace("price:'1200.5'", "price:'1203.5'"));
        click(root(gold), R.id.gold_exchange);
        assertEquals("7", param("api/member/exchange", "user_id"));
        assertEquals("兑换成功", toast());
        assertTrue(gold.isFinishing());
        // Pauses HomeActivity before delivering the result, matching the device order in which the
        // caller is paused while the coin screen is on top.
        c.pause();
        shadowOf(home).receiveResult(forGold, shadowOf(gold).getResultCode(), shadowOf(gold).getResultIntent());
        settle();
        // The second member-info request is the reload triggered by the successful exchange
        // result.
        assertEquals(2, count("api/member/info"));
        c.resume();
        settle();
        idle(1000);
        assertEquals("0", text(root(home), R.id.mine_money_num));
        assertEquals("1,203.5", text(root(home), R.id.mine_wallet_num));
    }

    @Test
    public void refusedExchangeStaysAndCancelDoesNotReload() throws Exception {
        HomeActivity home = home("0", ME).get();
        AcMyGoldCoin gold = gold(home);
        replies.put("api/member/exchange", "{code:'0',info:'没有可兑换的金币'}");
        click(root(gold), R.id.gold_exchange);
        assertEquals("没有可兑换的金币", toast());
        assertFalse(gold.isFinishing());
        // A cancelled result without data must not reload, so the member-info count stays at the
        // initial 1.
        shadowOf(home).receiveResult(forGold, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(1, count("api/member/info"));
    }

    @Test
    public void userInfoEditsNameAvatarAndSaves() throws Exception {
        // The address row joins these static street fields, here as 人民路 followed by 8号.
        HomeActivity.street = "人民路";
        HomeActivity.streetNum = "8号";
        AcUserInfo info = start(AcUserInfo.class, me(ME));
        View r = root(info);
        assertEquals("小明 实验小学 三年级3班 人民路8号", right(r, R.id.info_name) + " " + right(r, R.id.info_school) + " "
                + right(r, R.id.info_class) + " " + right(r, R.id.info_address));
        click(r, R.id.info_name);
        var name = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(AcEditName.class.getName(), name.intent.getComponent().getClassName());
        assertEquals(99, name.requestCode);
        // Result code 27 with a NameResult bundle is what AcEditName sends back on save, as
        // editNameReturnsNameOnlyWithText checks.
        shadowOf(info).receiveResult(name.intent, 27, new Intent().putExtra("NameResult", bundle("name", "小红")));
        assertEquals("小红", right(r, R.id.info_name));
        // Granting storage read first lets the avatar click open the picture picker instead of a
        // permission request.
        grant(READ_EXTERNAL_STORAGE);
        click(r, R.id.info_head);
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", pick.getComponent().getClassName());
        replies.put("api/upload/file", "{code:'1',info:'',data:'http://h/u/1.png'}");
        File picture = png();
        var picked = new ArrayList<LocalMedia>();
        picked.add(new LocalMedia());
        picked.get(0).setPath(picture.getPath());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, PictureSelector.putIntentResult(picked));
        assertEquals(5, shown(r, R.id.info_head));
        until(() -> last("api/upload/file") != null);
        settle();
        // The upload is multipart: the picked file is sent as the "file" part under its own file
        // name.
        assertTrue(last("api/upload/file").getBody().readUtf8().contains("name=\"file\"; filename=\"" + picture.getName()));
        replies.put("api/member/memberEdit", "{code:'1',info:'修改成功'}");
        click(r, R.id.info_save);
        String edit = "api/member/memberEdit";
        // Save sends the edited name and the URL returned by the upload, not the local path.
        assertEquals("7 小红 http://h/u/1.png", param(edit, "user_id") + " " + param(edit, "name") + " " + param(edit, "avatar"));
        assertEquals("修改成功", toast());
        assertTrue(info.isFinishing());
    }

    @Test
    public void emptyClassRowsOpenJoinOrCreateRefusedSaveStays() throws Exception {
        AcUserInfo filled = start(AcUserInfo.class, me(ME));
        // With a school and class set, the class and school rows open nothing.
        click(root(filled), R.id.info_class);
        click(root(filled), R.id.info_school);
        assertNull(next(filled));
        replies.put("api/member/memberEdit", "{code:'0',info:'保存失败'}");
        click(root(filled), R.id.info_save);
        assertEquals("保存失败", toast());
        assertFalse(filled.isFinishing());
        // Blanks the school and sets class_id to '0', so the class row is empty and both rows lead
        // to joining or creating a class.
        String none = ME.replace("实验小学", "").replace("class_id:['3']", "class_id:['0']");
        // sf_type '0' leads to joining a class and '1' to creating one.
        String[][] cases = {{"0", ".module.app.ClassAddctivity"}, {"1", ".module.app.ClassCreateActivity"}};
        for (String[] c : cases) {
            AcUserInfo info = start(AcUserInfo.class, me(none.replace("sf_type:'0'", "sf_type:'" + c[0] + "'")));
            assertEquals("", right(root(info), R.id.info_class));
            click(root(info), R.id.info_class);
            assertEquals(c[1], nextClass(info));
            click(root(info), R.id.info_school);
            assertEquals(c[1], nextClass(info));
        }
    }

    @Test
    public void editNameReturnsNameOnlyWithText() throws Exception {
        AcEditName edit = start(AcEditName.class, null);
        View r = root(edit);
        View save = r.findViewById(R.id.edit_save);
        assertFalse(save.isEnabled());
        // Save is enabled only while the name field holds text.
        type(r, R.id.edit_name, "小红");
        assertTrue(save.isEnabled());
        type(r, R.id.edit_name, "");
        assertFalse(save.isEnabled());
        type(r, R.id.edit_name, "小红");
        click(r, R.id.edit_save);
        assertEquals(27, shadowOf(edit).getResultCode());
        assertEquals("小红", shadowOf(edit).getResultIntent().getBundleExtra("NameResult").getString("name"));
        assertTrue(edit.isFinishing());
    }

    @Test
    public void titleOnlyScreensShowTitle() throws Exception {
        // screens and titles are paired by index; each screen is started with no extras and only
        // its base title is checked.
        Class<?>[] screens = {AcNewsList.class, AcMyRakeBack.class, AcAddressList.class, AcReadBookDetials.class, AcRechargeMoney.class,
                AcArticleBookCont.class, AcArticlePeople.class, ClassAddctivity.class, ClassCreateActivity.class};
        String[] titles = {"我的消息", "我的返现", "地址管理", "阅读详情", "充值", "文章详情", "点赞的人", "加入班级", "创建班级"};
        for (int i = 0; i < screens.length; i++) {
            assertEquals(titles[i], text(root(start((Class<Activity>) screens[i], null)), R.id.base_title_tv));
        }
    }
}
