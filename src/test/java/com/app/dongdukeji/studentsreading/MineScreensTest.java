/*
 * Covers the profile-side screens. Each is started directly with start, or reached with open,
 * which clicks a button, checks the started class and builds the activity from that intent.
 * Replies are set per path before each action. The screens covered are the sign-in calendar, the
 * favourites list with paging, refresh and removal, feedback with picture uploads through
 * PictureSelector, the wallet and withdrawal fee text, cache clearing, and asking a question with
 * grade, category, book, title and text. Small helpers read rows of myRecyclerView, visibility and
 * enabled state, and join request parameters with spaces so one assertion checks several fields.
 */
package com.app.dongdukeji.studentsreading;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.os.Bundle;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.*;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;
import com.app.dongdukeji.studentsreading.module.app.HomeActivity;
import com.app.dongdukeji.studentsreading.module.mine.*;
import com.app.dongdukeji.studentsreading.module.reads.AcAnswerQuestions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.*;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.*;

public class MineScreensTest extends AppTestBase {
    /**
     * U is the URL the upload reply returns, which feedback later sends back in img.
     */
    private static final String COL = "api/member/collection", DEL = "api/member/mySetUp", OP = "api/member/opinion",
            PAY = "api/member/payment", ASK = "api/read/articleQuestion", UP = "api/upload/file", U = "http://h/1.png";

    private <A extends Activity> A open(Activity from, int button, Class<A> cls) throws Exception {
        click(root(from), button);
        // Consumes the parent's next started intent, so each open sees only the activity this
        // click started.
        var intent = next(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        A a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return a;
    }

    private static RecyclerView rv(View root) { return root.findViewById(R.id.myRecyclerView); }
    /**
     * No scrolling here, and findViewHolderForAdapterPosition returns null for a row that is not
     * laid out, so only rows on screen can be read.
     */
    private static View row(View root, int i) { return rv(root).findViewHolderForAdapterPosition(i).itemView; }
    private static int rows(View root) { return rv(root).getAdapter().getItemCount(); }
    private static int vis(View root, int id) { return root.findViewById(id).getVisibility(); }
    private static boolean on(View root, int id) { return root.findViewById(id).isEnabled(); }

    private String ps(String path, String... names) {
        // Joins the latest request's values with single spaces. An absent parameter appears as
        // null, and empty ones leave spaces side by side: "1   addr" means number and name were
        // empty.
        StringJoiner j = new StringJoiner(" ");
        for (String n : names) j.add(param(path, n));
        return j.toString();
    }

    private static String opened(Intent intent, String... keys) {
        // Short class name first, then each bundle value in key order.
        StringJoiner j = new StringJoiner(" ", intent.getComponent().getShortClassName() + " ", "");
        for (String k : keys) j.add(intent.getBundleExtra(UtilsManage.intentName).getString(k));
        return j.toString();
    }

    private static String favs(int from, int to) {
        // Favourites from to to inclusive. Status cycles 1, 2, 3 by (i - 1) % 3 + 1, and id,
        // task_id ti and category_id ci differ, so tests can tell which field reached the intent.
        StringJoiner j = new StringJoiner(",", "{code:'1',info:'',data:[", "]}");
        for (int i = from; i <= to; i++) {
            j.add("{id:'" + i + "',task_id:'t" + i + "',category_id:'c" + i + "',status:'" + ((i - 1) % 3 + 1) + "',article_name:'文" + i + "',author_name:'张" + i + "'}");
        }
        return j.toString();
    }

    // One picture via the add cell.
    private void pick(Activity a, int cell) throws Exception {
        // Each pick grants storage reading and clears PictureSelector's double-tap guard, so picks
        // in a row are all taken.
        grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        allowGalleryTap();
        row(root(a), cell).performClick();
        var r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, r.requestCode);
        var m = new LocalMedia();
        m.setPath(File.createTempFile("pic", ".png").getPath());
        // Delivers the result as if the gallery returned one picture backed by a fresh temp file.
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(List.of(m))));
        settle();
    }

    @Test
    public void clockInShowsMonthGridFromFirstWeekdayAndMarksSignedDays() throws Exception {
        // Wednesday as the weekday puts three blank cells before 01, so 3 blanks plus 2 days give
        // 5 cells in 7 columns. The day with status 1 shows its image, and the day with status 0
        // hides it as INVISIBLE.
        replies.put("api/member/signIn", "{code:'1',info:'',data:{by_dyt:'Wednesday',qd_status:'0',"
                + "month:[{time:'2026-12-01',status:'1'},{time:'2026-12-02',status:'0'}]}}");
        var b = new Bundle();
        b.putSerializable("MeInfoBean", HomeActivity.meInfoBean);
        var clock = start(AcMyClockIn.class, b);
        var root = root(clock);
        assertEquals("7", param("api/member/signIn", "user_id"));
        // The header shows the current month from the device clock, not the month in the reply.
        assertEquals(new SimpleDateFormat("yyyy-MM").format(new Date()), text(root, R.id.clockin_time));
        assertEquals(7, ((GridLayoutManager) rv(root).getLayoutManager()).getSpanCount());
        assertEquals(5, rows(root));
        assertEquals("", text(row(root, 2), R.id.item_clockin_data));
        assertEquals("01", text(row(root, 3), R.id.item_clockin_data));
        assertEquals(View.VISIBLE, vis(row(root, 3), R.id.item_clockin_image));
        assertEquals(View.INVISIBLE, vis(row(root, 4), R.id.item_clockin_image));
        assertEquals(View.INVISIBLE, vis(root, R.id.clockin_get));
        click(root, R.id.iv_backs);
        assertTrue(clock.isFinishing());
    }

    @Test
    public void collectListsPagesRefreshesRemovesAndOpensFavourites() throws Exception {
        replies.put(COL, favs(1, 30));
        var collect = start(AcMyCollect.class, null);
        var root = root(collect);
        // 30 favourites on page 1, with page 30 and pn 1.
        assertEquals("7 30 1", ps(COL, "user_id", "page", "pn"));
        // The text in brackets follows the status: 1 gives 学习任务, 2 gives 阅读文章, and 3 leaves the
        // content empty, so row 2 reads only 文3.
        assertEquals("作者：张1（学习任务）", text(row(root, 0), R.id.collect_content));
        assertEquals("作者：张2（阅读文章）", text(row(root, 1), R.id.collect_content));
        assertEquals("文3", text(row(root, 2), R.id.collect_title) + text(row(root, 2), R.id.collect_content));
        replies.put(COL, favs(31, 31));
        // Scrolling to the end asks pn 2, whose one item appends to give 31; the refresh below
        // goes back to pn 1 and replaces the list with 3.
        rv(root).scrollBy(0, 100000);
        settle();
        assertEquals("2", param(COL, "pn"));
        assertEquals(31, rows(root));
        replies.put(COL, favs(1, 3));
        pull(root);
        assertEquals("1", param(COL, "pn"));
        assertEquals(3, rows(root));
        // Removing row 0 sends favourite id 1 and drops the row, so 文3 moves from row 2 to row 1.
        row(root, 0).findViewById(R.id.collect_image).performClick();
        assertEquals("是否移除该收藏", shadowOf(dialog()).getMessage());
        assertEquals("移除", dialog().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        replies.put(DEL, OK);
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("1", param(DEL, "id"));
        assertEquals("操作成功", toast());
        assertEquals(2, rows(root));
        assertEquals("文3", text(row(root, 1), R.id.collect_title) + text(row(root, 1), R.id.collect_content));
        // Status 3 opens the article screen with task_id, category_id and name, while status 2
        // opens the reader with task_id and category_id.
        row(root, 1).performClick();
        assertEquals(".module.stages.AcArticleBookCont t3 c3 文3", opened(next(collect), "BookID", "ReadTypeID", "BookName"));
        row(root, 0).performClick();
        assertEquals(".module.reads.AcReadBookDetials t2 c2", opened(next(collect), "BookID", "ReadTypeID"));
    }

    @Test
    public void collectKeepsRowWhenRemovalRefusedAndShowsPictureWhenEmpty() throws Exception {
        // A refused removal keeps the row, and an empty refresh shows the picture.
        replies.put(COL, favs(1, 1));
        var root = root(start(AcMyCollect.class, null));
        row(root, 0).findViewById(R.id.collect_image).performClick();
        replies.put(DEL, "{code:'0',info:'不存在'}");
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        assertEquals("不存在", toast());
        assertEquals(1, rows(root));
        replies.put(COL, "{code:'1',info:'',data:[]}");
        pull(root);
        assertEquals(0, rows(root));
        assertEquals(View.VISIBLE, vis(root, R.id.picture));
    }

    @Test
    public void collectAsksAFailedPageAgainAndEndsSpinnerWhenListFails() throws Exception {
        replies.put(COL, favs(1, 30));
        var root = root(start(AcMyCollect.class, null));
        // With no reply, page 2 gets a 404 and nothing appends.
        replies.remove(COL);
        rv(root).scrollBy(0, 100000);
        settle();
        replies.put(DEL, OK);
        row(root, 29).findViewById(R.id.collect_image).performClick();
        // The removal leaves 29 rows without another list request.
        dialogButton(AlertDialog.BUTTON_POSITIVE);
        replies.put(COL, favs(31, 31));
        rv(root).scrollBy(0, -500);
        rv(root).scrollBy(0, 100000);
        settle();
        // Scrolling up and back down asks pn 2 again, the third list request, and its one item
        // brings the list back to 30. After that, a failing refresh must still stop the spinner.
        assertEquals("3 2", count(COL) + " " + param(COL, "pn"));
        assertEquals(30, rows(root));
        replies.remove(COL);
        pull(root);
        assertFalse(((SwipeRefreshLayout) root.findViewById(R.id.mSwipeRefreshLayout)).isRefreshing());
    }

    @Test
    public void feedbackUploadsUpToThreePicturesThenSendsUrlsAndCloses() throws Exception {
        replies.put(UP, "{code:'1',info:'',data:'" + U + "'}");
        replies.put(OP, OK);
        var feedback = start(AcFeedback.class, null);
        var root = root(feedback);
        type(root, R.id.article_edit, "太慢了");
        // Three picks leave the adapter with exactly 3 items.
        for (int i = 0; i < 3; i++) pick(feedback, i);
        assertEquals(3, rows(root));
        click(root, R.id.tv_submit);
        // Uploads run off the main thread, so until waits for the opinion request. Each picture is
        // uploaded once and the URLs go in img, joined by commas.
        until(() -> count(OP) > 0);
        assertEquals(3, count(UP));
        assertEquals("7 太慢了 " + U + "," + U + "," + U, ps(OP, "user_id", "title", "img"));
        assertEquals("操作成功", toast());
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void feedbackNeedsTextAndStaysOpenWhenRefusedOrUploadFails() throws Exception {
        replies.put(OP, "{code:'0',info:'太频繁'}");
        var feedback = start(AcFeedback.class, null);
        var root = root(feedback);
        // Submit stays off until the text field has content.
        assertFalse(on(root, R.id.tv_submit));
        type(root, R.id.article_edit, "好");
        assertTrue(on(root, R.id.tv_submit));
        click(root, R.id.tv_submit);
        // With text and no pictures, nothing is uploaded, img is empty and the refusal's info is
        // toasted.
        assertEquals(0, count(UP));
        assertEquals("好 ", ps(OP, "title", "img"));
        assertEquals("太频繁", toast());
        replies.put(UP, "{code:'0',info:'文件过大'}");
        pick(feedback, 0);
        click(root, R.id.tv_submit);
        // A failed upload toasts 图片上传失败 and sends no second opinion, so the count stays 1 and the
        // screen stays open.
        until(() -> "图片上传失败".equals(toast()));
        assertEquals(1, count(OP));
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void walletOpensWithdrawalWhichShowsFeeLiveAndSendsWeChatRequest() throws Exception {
        // The withdrawable 1000 comes from the seeded member, and the rate 0.6 matches the seeded
        // agreement: 200 × 0.6% = 1.2, so 198.8 arrives. Type 1 is the default, and number and
        // name are empty, hence three spaces before the address.
        replies.put(PAY, "{code:'1',info:'已提交'}");
        var wallet = start(AcMyWallet.class, null);
        assertEquals("¥1,200.5", text(root(wallet), R.id.wallet_price));
        var root = root(open(wallet, R.id.wallet_withdrawal, AcWithdrawal.class));
        type(root, R.id.withdrawal_money, "200");
        assertEquals("额外扣除￥1.2手续费(费率0.6%)", text(root, R.id.withdrawal_txfl));
        assertEquals("可提现金额￥1000  实际到账：¥198.8", text(root, R.id.withdrawal_message));
        assertTrue(on(root, R.id.withdrawal_submit));
        click(root, R.id.withdrawal_submit);
        assertEquals("7 200 1   " + HomeActivity.address, ps(PAY, "user_id", "price", "type", "number", "name", "address"));
        assertEquals("已提交", toast());
    }

    @Test
    public void withdrawalAlipayNeedsAccountAndAmountIsCutToWithdrawable() throws Exception {
        replies.put(PAY, OK);
        var root = root(start(AcWithdrawal.class, null));
        // This switch shows the account fields and sends type 2. 2000 is over the withdrawable
        // amount and is cut to 1000, so the fee is 1000 × 0.6% = 6.0 and 994.0 arrives. Submit
        // waits for both account and name.
        click(root, R.id.withdrawal_alipay);
        assertEquals(View.VISIBLE, vis(root, R.id.withdrawal_numberly));
        type(root, R.id.withdrawal_money, "2000");
        assertEquals("1000", text(root, R.id.withdrawal_money));
        assertEquals("额外扣除￥6.0手续费(费率0.6%)", text(root, R.id.withdrawal_txfl));
        assertEquals("可提现金额￥1000  实际到账：¥994.0", text(root, R.id.withdrawal_message));
        assertFalse(on(root, R.id.withdrawal_submit));
        type(root, R.id.withdrawal_number, "a@b.cn");
        type(root, R.id.withdrawal_name, "王芳");
        assertTrue(on(root, R.id.withdrawal_submit));
        // withdrawal_all fills in the full withdrawable amount.
        click(root, R.id.withdrawal_all);
        assertEquals("1000", text(root, R.id.withdrawal_money));
        click(root, R.id.withdrawal_submit);
        assertEquals("1000 2 a@b.cn 王芳", ps(PAY, "price", "type", "number", "name"));
    }

    @Test
    public void withdrawalTakesLonePointAndWorksWithoutProfileOrAgreement() throws Exception {
        var root = root(start(AcWithdrawal.class, null));
        // A lone point is accepted and counts as zero, giving an arrival of ¥0.
        type(root, R.id.withdrawal_money, ".");
        assertEquals("可提现金额￥1000  实际到账：¥0", text(root, R.id.withdrawal_message));
        HomeActivity.meInfoBean = null;
        HomeActivity.agreementBean = null;
        root = root(start(AcWithdrawal.class, null));
        // With profile and agreement nulled, the withdrawable amount is 0, any amount is cut to 0,
        // and the arrival reads ¥0.0.
        type(root, R.id.withdrawal_money, "5");
        assertEquals("0", text(root, R.id.withdrawal_money));
        assertEquals("可提现金额￥0  实际到账：¥0.0", text(root, R.id.withdrawal_message));
    }

    @Test
    public void settingOpensClearCacheWhichShowsSizeAndClearsIt() throws Exception {
        var dir = RuntimeEnvironment.getApplication().getCacheDir();
        // 12800 bytes / 1024 = 12.5, the KB size the screen shows. After clearing, the screen
        // reads 0K, the folder is empty and a newly opened screen reads 0B.
        Files.write(new File(dir, "c.bin").toPath(), new byte[12800]);
        var setting = start(AcSetting.class, null);
        var root = root(open(setting, R.id.setting_cache, AcClearCache.class));
        assertEquals("12.5KB", text(root, R.id.cache_num));
        click(root, R.id.cache_clear);
        assertEquals("清除成功", toast());
        assertEquals("0K", text(root, R.id.cache_num));
        assertEquals(0, dir.list().length);
        assertEquals("0B", text(root(open(setting, R.id.setting_cache, AcClearCache.class)), R.id.cache_num));
    }

    private static int icon(View root, int row) {
        // The drawable resource the check image was created from, compared with ic_check_y and
        // ic_check_n.
        return shadowOf(((ImageView) row(root, row).findViewById(R.id.question_click)).getDrawable()).getCreatedFromResId();
    }

    // The title field: its id is reused by the category rows, which come first in the tree.
    private static TextView title(View root) { return (TextView) ((ViewGroup) root.findViewById(R.id.question_book).getParent()).getChildAt(3); }

    private void grade(View root, int i) throws Exception {
        // Opens the grade list, which has 9 entries, and picks entry i. Entry 2 shows 三年级 and
        // sends grade_id 3, and entry 8 sends 9, so grade_id is the index plus one.
        click(root, R.id.question_class);
        shadowOf(dialog()).clickOnItem(i);
        settle();
    }

    @Test
    public void questionsOpensAskWhichSendsGradeNumberAndCloses() throws Exception {
        replies.put(ASK, "{code:'1',info:'提问成功'}");
        var ask = open(start(AcQuestions.class, null), R.id.questions_ask, AcAnswerQuestions.class);
        var root = root(ask);
        grade(root, 2);
        assertEquals(9, dialog().getListView().getCount());
        assertEquals("三年级", text(root, R.id.question_class));
        // Category row 1 is sent as article_type 阅读理解.
        row(root, 1).performClick();
        settle();
        assertEquals(R.drawable.ic_check_y, icon(root, 1));
        type(root, R.id.question_book, "童话");
        title(root).setText("丑小鸭");
        type(root, R.id.question_edit, "为什么？");
        assertTrue(on(root, R.id.question_submit));
        click(root, R.id.question_submit);
        assertEquals("7 3 阅读理解 童话 丑小鸭 为什么？", ps(ASK, "user_id", "grade_id", "article_type", "book_name", "article_name", "article_question"));
        assertEquals("提问成功", toast());
        assertTrue(ask.isFinishing());
    }

    @Test
    public void askQuestionNeedsAllFourFieldsKeepsOneCategoryAndStaysWhenRefused() throws Exception {
        replies.put(ASK, "{code:'0',info:'稍后再试'}");
        var ask = start(AcAnswerQuestions.class, null);
        var root = root(ask);
        row(root, 0).performClick();
        title(root).setText("静夜思");
        type(root, R.id.question_edit, "床？");
        assertFalse(on(root, R.id.question_submit));
        grade(root, 8);
        assertTrue(on(root, R.id.question_submit));
        title(root).setText("");
        assertFalse(on(root, R.id.question_submit));
        title(root).setText("静夜思");
        row(root, 2).performClick();
        settle();
        assertEquals(R.drawable.ic_check_n, icon(root, 0));
        assertEquals(R.drawable.ic_check_y, icon(root, 2));
        click(root, R.id.question_submit);
        assertEquals("9", param(ASK, "grade_id"));
        assertEquals("稍后再试", toast());
        assertFalse(ask.isFinishing());
    }
}
