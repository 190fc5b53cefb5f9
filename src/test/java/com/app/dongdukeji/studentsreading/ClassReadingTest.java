/*
 * Exercises HomeActivity's study and history tabs. The class list comes from api/team/student as a
 * day article plus numbered chapters, and the study tests check the header and today dialog,
 * paging by scrolling, pull to refresh, reloading on resume, and buying paid chapters against the
 * seeded balance of 1200.5. The history test checks that the submit button needs every field and a
 * picked date, and which fields are sent. Each test swaps the api/team/student reply before the
 * action that sends the next request, then settles and reads rows from the RecyclerView.
 */
package com.app.dongdukeji.studentsreading;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;
import com.app.dongdukeji.studentsreading.module.app.HomeActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


public class ClassReadingTest extends AppTestBase {
    /**
     * The day article. Its price 2 shows as ¥2 and its give_price 1200 as 1,200 in the header.
     */
    private static final String DAY = "{article_id:'90',article_name:'大闹天宫',book_name:'西游记',price:'2',need_buy:'0',"
            + "knowledgePoint:'比喻',create_time:'2024-05-01',content:'读第七回',zan:'5',look:'9',collection:'3',give_price:'1200'}";
    private ActivityController<HomeActivity> ctl;
    private HomeActivity home;
    private View root;

    /**
     * Builds a class-list reply. The day array holds the given article text, or nothing when day
     * is empty, and data holds n chapters numbered from from, each with category_id 4. page("", 1,
     * 3, "0", "0") gives 第1章 to 第3章 with ids 1 to 3, all free.
     */
    private static String page(String day, int from, int n, String price, String needBuy) {
        StringBuilder s = new StringBuilder("{code:'1',info:'',day:[" + day + "],data:[");
        for (int i = from; i < from + n; i++) {
            s.append(i > from ? "," : "").append("{article_id:'").append(i).append("',category_id:'4',article_name:'第").append(i)
                    .append("章',price:'").append(price).append("',need_buy:'").append(needBuy).append("'}");
        }
        return s.append("]}").toString();
    }

    private void home(String reply) throws Exception {
        ctl = startHome(ME, "0", reply);
        home = ctl.get();
        root = root(home);
    }

    private void resume() throws Exception {
        // Pausing then resuming reruns onResume, which the tests show reloads the first page.
        ctl.pause().resume();
        settle();
    }

    private RecyclerView list() {
        return root.findViewById(R.id.myRecyclerView);
    }

    private int rows() {
        return list().getAdapter().getItemCount();
    }

    private View row(int row) {
        // scrollToPosition only lays out once the main looper runs, so it idles first; otherwise
        // the holder of an offscreen row is null.
        list().scrollToPosition(row);
        shadowOf(Looper.getMainLooper()).idle();
        return list().findViewHolderForAdapterPosition(row).itemView;
    }

    private void clickRow(int row) throws Exception {
        row(row).performClick();
        settle();
    }

    private void assertOpensReader(String id) {
        // Consumes the next started intent. ReadTypeID is the chapter's category_id, which page
        // always sets to 4.
        Intent intent = next(home);
        assertEquals(".module.reads.AcReadBookDetials", intent.getComponent().getShortClassName());
        Bundle b = intent.getBundleExtra(UtilsManage.intentName);
        assertEquals(id + "/4", b.getString("BookID") + "/" + b.getString("ReadTypeID"));
    }

    @Test
    public void studyListShowsTodayAndClassItemsRefreshesAndPages() throws Exception {
        home(page(DAY, 1, 8, "0", "0"));
        // The first load sends user id 7, pn 1 and page 30.
        assertEquals("7/1/30", param("api/team/student", "user_id") + "/" + param("api/team/student", "pn") + "/" + param("api/team/student", "page"));
        assertEquals("大闹天宫|¥2|比喻  2024-05-01|读第七回|5|9|3|1,200", String.join("|", text(root, R.id.stu_head_title), text(root, R.id.stu_head_price),
                text(root, R.id.stu_head_cont), text(root, R.id.stu_head_detials), text(root, R.id.stu_head_zan), text(root, R.id.stu_head_sea),
                text(root, R.id.stu_head_collect), text(root, R.id.stu_head_gold)));
        // The day article also opens a dialog, titled with book name and article name.
        assertEquals("西游记 - 大闹天宫阅读", shadowOf(dialog()).getTitle().toString());
        RecyclerView day = row(0).findViewById(R.id.myRecyclerView);
        assertEquals("大闹天宫", text(day.getChildAt(0), R.id.study_title));
        // Nine rows: row 0 holds a nested list with the day article, and rows 1 to 8 hold the
        // eight chapters.
        assertEquals(9, rows());
        assertEquals("第1章", text(row(1), R.id.study_title));
        assertEquals("第8章", text(row(8), R.id.study_title));
        SwipeRefreshLayout swipe = root.findViewById(R.id.mSwipeRefreshLayout);
        replies.put("api/team/student", page(DAY, 1, 7, "0", "0"));
        // Back at the top before pulling, as a finger would be.
        row(0);
        pull(root);
        // A refresh replaces the list instead of appending to it: the day row plus seven chapters
        // gives 8 rows.
        assertEquals(8, rows());
        assertFalse(swipe.isRefreshing());
        replies.put("api/team/student", page(DAY, 20, 2, "0", "0"));
        // Scrolling far past the end asks pn 2, whose chapters 20 and 21 append to the 8 rows for
        // 10; row 9 is therefore 第21章.
        list().scrollBy(0, 100000);
        settle();
        assertEquals("2", param("api/team/student", "pn"));
        assertEquals(10, rows());
        assertEquals("第21章", text(row(9), R.id.study_title));
    }

    @Test
    public void freeItemOpensReader() throws Exception {
        home(page("", 1, 3, "0", "0"));
        clickRow(2);
        assertOpensReader("2");
    }

    @Test
    public void paidItemIsBoughtThenNoLongerAsksToPay() throws Exception {
        replies.put("api/read/buyBook", "{code:'1',info:'购买成功',data:''}");
        // need_buy 1 makes a click ask first. The dialog shows price 12.5 and the seeded balance
        // with grouping, ¥1,200.5.
        home(page("", 1, 3, "12.5", "1"));
        clickRow(2);
        assertEquals("章节：第2章", shadowOf(dialog()).getTitle().toString());
        assertEquals("价格：¥12.5\n账户余额：¥1,200.5", shadowOf(dialog()).getMessage().toString());
        dialogButton(BUTTON_POSITIVE);
        assertEquals("7/2", param("api/read/buyBook", "user_id") + "/" + param("api/read/buyBook", "id"));
        assertEquals("购买成功", toast());
        assertOpensReader("2");
        // After the reload marks the chapter bought, a click opens the reader directly.
        replies.put("api/team/student", page("", 1, 3, "12.5", "0"));
        resume();
        // Counting dialogs before the click proves the second click shows none; buyBook stays at
        // one request.
        int dialogs = ShadowDialog.getShownDialogs().size();
        clickRow(2);
        assertOpensReader("2");
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(1, count("api/read/buyBook"));
    }

    @Test
    public void paidItemWithTooLittleBalanceOffersRecharge() throws Exception {
        // 1200.51 is one cent over the balance 1200.5, so the dialog offers recharge and no buy
        // request is made.
        home(page("", 1, 2, "1200.51", "1"));
        clickRow(1);
        assertEquals("余额不足", shadowOf(dialog()).getTitle().toString());
        dialogButton(BUTTON_POSITIVE);
        assertEquals(".module.reads.AcRechargeMoney", nextClass(home));
        assertEquals(0, count("api/read/buyBook"));
    }

    @Test
    public void resumeAfterPagingReloadsFirstPageOnceThenPagesAgain() throws Exception {
        // 8 chapters plus page 2's four chapters give 13 rows. Resume then reloads pn 1 back to 9
        // rows. Scrolling again asks pn 2, not 3, so the reload reset the page counter.
        home(page(DAY, 1, 8, "0", "0"));
        replies.put("api/team/student", page(DAY, 9, 4, "0", "0"));
        list().scrollBy(0, 100000);
        settle();
        assertEquals(13, rows());
        replies.put("api/team/student", page(DAY, 1, 8, "0", "0"));
        resume();
        assertEquals("1", param("api/team/student", "pn"));
        assertEquals(9, rows());
        assertEquals("第8章", text(row(8), R.id.study_title));
        replies.put("api/team/student", page(DAY, 9, 4, "0", "0"));
        row(0);
        list().scrollBy(0, 100000);
        settle();
        assertEquals("2", param("api/team/student", "pn"));
        assertEquals(13, rows());
    }

    @Test
    public void balanceEqualToPriceMayPayAndRefusedBuyStays() throws Exception {
        replies.put("api/read/buyBook", "{code:'0',info:'已购买'}");
        // A price equal to the balance still gets the buy dialog. A refused buy shows the server
        // info and starts no activity.
        home(page("", 1, 1, "1200.5", "1"));
        clickRow(1);
        assertEquals("章节：第1章", shadowOf(dialog()).getTitle().toString());
        dialogButton(BUTTON_POSITIVE);
        assertEquals("已购买", toast());
        assertNull(next(home));
    }

    @Test
    public void emptyClassShowsPictureAndTodayDialogShowsOncePerRun() throws Exception {
        // With neither day article nor chapters, the empty picture shows, the header is hidden and
        // no dialog opens. The next resume brings a day article and shows its dialog, and a
        // further resume with the same reply shows no second one.
        home(page("", 1, 0, "0", "0"));
        assertEquals(View.VISIBLE, root.findViewById(R.id.picture).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.stu_head_dayly).getVisibility());
        assertNull(dialog());
        replies.put("api/team/student", page(DAY, 1, 0, "0", "0"));
        resume();
        assertEquals(View.GONE, root.findViewById(R.id.picture).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.stu_head_dayly).getVisibility());
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        resume();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void historySubmitNeedsEveryFieldAndSendsRecord() throws Exception {
        replies.put("api/team/classRead", "{code:'1',info:'提交成功'}");
        home(page("", 1, 0, "0", "0"));
        // The history form has six text fields, and submit stays off with all of them filled until
        // a date is also picked.
        click(root, R.id.home_tab_history);
        int[] ids = {R.id.students_his_name, R.id.students_his_book, R.id.students_his_zhang, R.id.students_his_ye, R.id.students_his_time, R.id.students_his_xinde};
        String[] values = {"小明", "西游记", "第七回", "12", "30分钟", "很好看"};
        View submit = root.findViewById(R.id.students_his_submit);
        for (int i = 0; i < ids.length; i++) {
            type(root, ids[i], values[i]);
        }
        assertFalse(submit.isEnabled());
        click(root, R.id.students_his_data);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Cancelling the picker leaves the date field empty.
        picker.findViewById(R.id.iv_cancel).performClick();
        assertFalse(picker.isShowing());
        assertEquals("", text(root, R.id.students_his_data));
        click(root, R.id.students_his_data);
        picker = ShadowDialog.getLatestDialog();
        View finish = picker.findViewById(R.id.tv_finish);
        assertEquals("完成", ((android.widget.TextView) finish).getText().toString());
        ((DatePicker) ((ViewGroup) finish.getParent().getParent()).getChildAt(1)).updateDate(2024, 4, 20);
        finish.performClick();
        assertFalse(picker.isShowing());
        assertEquals("2024-05-20", text(root, R.id.students_his_data));
        assertTrue(submit.isEnabled());
        // Clearing any single field turns submit off and refilling it turns it back on, so each
        // field is required on its own.
        for (int i = 0; i < ids.length; i++) {
            type(root, ids[i], "");
            assertFalse(submit.isEnabled());
            type(root, ids[i], values[i]);
            assertTrue(submit.isEnabled());
        }
        click(root, R.id.students_his_submit);
        // The zhang field is sent as article_name and the ye field as pn. The name field's value
        // is not among these keys.
        String[] keys = {"book_name", "article_name", "pn", "date", "time", "content"};
        String[] sent = {"西游记", "第七回", "12", "2024-05-20", "30分钟", "很好看"};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(sent[i], param("api/team/classRead", keys[i]));
        }
        assertEquals("7", param("api/team/classRead", "user_id"));
        assertEquals("提交成功", toast());
    }
}
