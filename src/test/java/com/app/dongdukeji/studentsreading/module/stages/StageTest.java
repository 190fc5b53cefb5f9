/*
 * Tests the stage screens: the user's own post list, the post detail with pictures, comments,
 * likes, sharing and audio playback, and the article and recording publishers. Canned replies
 * built by detail() and list() are registered under the path constants before each screen starts.
 * Results are checked through the sent request parameters, the toast, and the views of
 * RecyclerView rows fetched by row(). Picture picks and permission answers are delivered by hand
 * through the activity shadows. The recording tests share the rec controller so the recorder can
 * be destroyed at the end.
 */
package com.app.dongdukeji.studentsreading.module.stages;

import static android.content.DialogInterface.*;
import static android.view.View.*;
import static com.app.dongdukeji.studentsreading.R.drawable.*;
import static com.app.dongdukeji.studentsreading.R.id.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;
import androidx.recyclerview.widget.RecyclerView;
import com.app.dongdukeji.studentsreading.AppTestBase;
import com.app.dongdukeji.studentsreading.currency.utils.*;
import com.app.dongdukeji.studentsreading.module.mine.AcMyRelease;
import com.app.dongdukeji.studentsreading.utils.MediaRecorderUtils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import java.nio.file.*;
import java.time.Duration;
import java.util.*;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * A tall screen keeps every tested list row laid out; row() would get a null holder for a row that
 * was never bound.
 */
@Config(qualifiers = "h1000dp")
public class StageTest extends AppTestBase {
    /**
     * API paths used as reply keys and request lookups, plus the storage permissions the screens
     * ask for.
     */
    static final String UP = "api/upload/file", REL = "api/stage/release", REC = "api/stage/recording", CL = "api/stage/commentList",
            DET = "api/stage/detail", MINE = "api/stage/myRelease", WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE,
            READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    /**
     * Controller for the recording screen made by recorder(), kept so a test can destroy the
     * activity and release its player.
     */
    ActivityController<AcPublishRecording> rec;

    /**
     * Builds a detail reply. The img argument is inserted between the brackets unquoted, so the
     * caller passes quoted, comma-separated URLs or an empty string. The empty user_name makes the
     * screen show its default name.
     */
    static String detail(String avatar, String url, String img, String zan, String isZan) {
        return "{code:'1',data:{user_avatar:'" + avatar + "',user_name:'',grade_id:'3',user_school:'一小',sf:'状元',create_time:'03-01',"
                + "content:'春天',comment:'2',zan:'" + zan + "',is_zan:'" + isZan + "',url:'" + url + "',img:[" + img + "]}}";
    }

    /**
     * Builds a list reply whose item ids start at 5; replaceFirst drops the leading comma. With no
     * contents the result is an empty data array.
     */
    static String list(String... contents) {
        String s = "";
        for (int i = 0; i < contents.length; i++) {
            s += ",{id:'" + (i + 5) + "',content:'" + contents[i] + "',create_time:'03-01'}";
        }
        return "{code:'1',data:[" + s.replaceFirst(",", "") + "]}";
    }

    /**
     * Returns the item view at adapter position pos of the myRecyclerView found under parent;
     * fails if that position is not bound.
     */
    static View row(View parent, int pos) {
        return ((RecyclerView) parent.findViewById(myRecyclerView)).findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Joins the texts of the given views with "|"; substring(1) drops the first bar, so at least
     * one id is required.
     */
    static String texts(View v, int... ids) {
        String s = "";
        for (int id : ids) {
            s += "|" + text(v, id);
        }
        return s.substring(1);
    }

    String params(String path, String... names) {
        String s = "";
        for (String n : names) {
            s += "|" + param(path, n);
        }
        return s.substring(1);
    }

    static int res(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static int vis(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    static void idle(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    /**
     * Reports the short class name of a started screen plus the ReadTitle it was given, for
     * example ".module.stages.AcArticlePeople 9".
     */
    static String opened(Intent i) {
        return i.getComponent().getShortClassName() + " " + i.getBundleExtra(UtilsManage.intentName).getString("ReadTitle");
    }

    /**
     * Calls allowGalleryTap before clicking, then settles so the work the click started has run.
     */
    void tap(View v) throws Exception {
        allowGalleryTap();
        v.performClick();
        settle();
    }

    /**
     * Taps picture cell cell, checks the picker was started for CHOOSE_REQUEST, and returns n
     * picks. Each pick points at its own one-byte temp file.
     */
    void choose(Activity a, int cell, int n) throws Exception {
        tap(row(root(a), cell));
        var req = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(PictureConfig.CHOOSE_REQUEST, req.requestCode);
        ArrayList<LocalMedia> media = new ArrayList<>();
        for (int k = 0; k < n; k++) {
            media.add(new LocalMedia());
            media.get(k).setRealPath(Files.write(Files.createTempFile("pic", ".png"), new byte[]{1}).toString());
        }
        shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(media));
        settle();
    }

    @Test
    public void myReleaseListsOpensPostsAndEditorsAndReloads() throws Exception {
        replies.put(MINE, list("春天来了"));
        var c = controller(AcMyRelease.class, null);
        View root = root(c.get());
        assertEquals("7", param(MINE, "user_id"));
        // The item with id 5 from list() is the one opened on tap below.
        assertEquals("春天来了|03-01", texts(row(root, 0), release_content, release_time));
        row(root, 0).performClick();
        assertEquals(".module.stages.AcArticleConetnt 5", opened(next(c.get())));
        click(root, release_article);
        assertEquals(".module.stages.AcPublishArticle", nextClass(c.get()));
        click(root, release_recording);
        assertEquals(".module.stages.AcPublishRecording", nextClass(c.get()));
        replies.put(MINE, list("新作", "春天来了"));
        // A full stop and restart cycle makes the list reload and show the new first post.
        c.pause().stop().restart().start().resume();
        settle();
        assertEquals("新作", text(row(root, 0), release_content));
    }

    @Test
    public void articleShowsHeaderImagesCommentsLikesCommentsShares() throws Exception {
        replies.put(DET, detail("http://h/u.png", "", "'http://h/1.png','','http://h/2.png'", "4", "0"));
        replies.put(CL, list("写得好", "赞"));
        var a = start(AcArticleConetnt.class, bundle("ReadTitle", "9"));
        View root = root(a), head = row(root, 0);
        // The detail request sends user id 7 and post id 9; the comment list asks for page 1 with
        // 30 per page.
        assertEquals("7|9|9|1|30", params(DET, "user_id", "id") + "|" + params(CL, "id", "pn", "page"));
        assertEquals("用户|三年级|一小|03-01|春天|评论 2|点赞 4",
                texts(head, article_name, article_class, article_school, article_time, article_cont, article_commom, article_good));
        // Row 0 is the header; the '状元' rank in detail() is shown with the first-rank label.
        assertEquals(ic_ranking_one, res(head, article_label));
        assertEquals(GONE, vis(head, recording_layout));
        assertEquals("赞", text(row(root, 2), comment_cont));
        // Taps the second entry of the header's picture list; the preview must open at position 1.
        tap(row(head, 1));
        Intent preview = next(a);
        assertEquals("com.luck.picture.lib.PictureExternalPreviewActivity", preview.getComponent().getClassName());
        assertEquals(1, preview.getIntExtra(PictureConfig.EXTRA_POSITION, -1));

        replies.put("api/stage/zan", "{code:'1',info:'点赞成功'}");
        // The reply after liking carries 5 likes and is_zan '1', so the header count and like icon
        // prove the detail was reloaded.
        replies.put(DET, detail("http://h/u.png", "", "", "5", "1"));
        click(root, cont_good_ly);
        assertEquals("7|9|点赞成功", params("api/stage/zan", "user_id", "id") + "|" + toast());
        assertEquals("点赞 5", text(head, article_good));
        assertEquals(ic_hand_zan_y, res(root, cont_good_iv));

        click(root, cont_commom_ly);
        replies.put("api/stage/comment", "{code:'1',info:'评论成功'}");
        // After commenting, the list reply puts the new comment first, so it appears at row 1
        // right below the header.
        replies.put(CL, list("我的看法", "写得好", "赞"));
        ((EditText) shadowOf(dialog()).getView()).setText("我的看法");
        dialogButton(BUTTON_POSITIVE);
        assertEquals("9|我的看法|1", params("api/stage/comment", "id", "content") + "|" + param(CL, "pn"));
        assertEquals("我的看法", text(row(root, 1), comment_cont));

        click(root, cont_share_ly);
        // A post without audio shares the wt_xz page for its id.
        assertTrue(DefaultCont.share_url.endsWith("/wt_xz?id=9"));
        dialogButton(BUTTON_POSITIVE);
        // Confirming the share starts a chooser whose EXTRA_INTENT is the ACTION_SEND carrying the
        // share URL.
        Intent send = next(a).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(DefaultCont.share_url));
        click(head, article_good);
        assertEquals(".module.stages.AcArticlePeople 9", opened(next(a)));
    }

    @Test
    public void audioPostAsksStoragePlaysAcrossLike() throws Exception {
        String audio = "http://h/a.m4a";
        // Declares the audio as 125000 ms long, which the header shows as 02:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new MediaInfo(125000, 0));
        replies.put(DET, detail("http://h/u.png", audio, "", "4", "0"));
        replies.put(CL, list());
        var c = controller(AcArticleConetnt.class, bundle("ReadTitle", "9"));
        View root = root(c.get()), head = row(root, 0);
        click(head, payler);
        assertEquals(WRITE, shadowOf(c.get()).getLastRequestedPermission().requestedPermissions[0]);
        grant(WRITE);
        // Request code 1 with grant result 0 answers the storage request so playback can start.
        c.get().onRequestPermissionsResult(1, new String[]{WRITE}, new int[]{0});
        click(head, payler);
        assertEquals(VISIBLE, vis(head, recording_layout));
        assertEquals("00:00|02:05", texts(head, tv_start, tv_long));
        click(head, payler);
        // While playing, the button shows the pause icon and the seek bar's maximum equals the
        // track length in ms.
        assertEquals(ic_video_zt + "|125000", res(head, payler) + "|" + ((SeekBar) head.findViewById(progress)).getMax());
        replies.put("api/stage/zan", "{code:'1',info:'点赞成功'}");
        replies.put(DET, detail("http://h/u.png", audio, "", "5", "1"));
        click(root, cont_good_ly);
        assertEquals("点赞 5", text(head, article_good));
        // The player survives the like reload, so this click pauses it and shows the play icon.
        click(head, payler);
        assertEquals(ic_video_bf, res(head, payler));
        click(root, cont_share_ly);
        // A post with audio shares the wt_yp page instead of wt_xz.
        assertTrue(DefaultCont.share_url.endsWith("/wt_yp?id=9"));
        c.destroy();
    }

    @Test
    public void publishArticleUploadsPicturesThenPublishes() throws Exception {
        grant(READ);
        String u = "http://h/u/1.png";
        replies.put(UP, "{code:'1',data:'" + u + "'}");
        replies.put(REL, "{code:'1',info:'发表成功'}");
        var a = start(AcPublishArticle.class, null);
        View root = root(a);
        assertFalse(root.findViewById(tv_submit).isEnabled());
        type(root, article_edit, "好文章");
        assertTrue(root.findViewById(tv_submit).isEnabled());
        // Picks one picture in cell 0, then three more from cell 1.
        choose(a, 0, 1);
        choose(a, 1, 3);
        click(root, article_look);
        var look = shadowOf(a).getNextStartedActivityForResult();
        // Request code 69 opens the visibility chooser; its result intent is taken from a real
        // AcArticleWhoLook after the self-only choice.
        assertEquals(69, look.requestCode);
        var who = start(AcArticleWhoLook.class, null);
        click(root(who), look_self);
        shadowOf(a).receiveResult(look.intent, Activity.RESULT_OK, shadowOf(who).getResultIntent());
        assertEquals("仅自己可见", text(root, article_look));
        click(root, tv_submit);
        until(() -> count(REL) > 0);
        assertEquals(3, count(UP));
        // The release waits for all three uploads and sends their URLs joined by commas; self-only
        // visibility is is_open 2, and activity_id stays empty.
        assertEquals("7|好文章|" + u + "," + u + "," + u + "|2|", params(REL, "user_id", "content", "img", "is_open", "activity_id"));
        assertEquals("发表成功", toast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void articleWithoutPicturesSendsAtOnceStaysOnRefusalOrUploadError() throws Exception {
        replies.put(REL, "{code:'0',info:'内容违规'}");
        var a = start(AcPublishArticle.class, null);
        type(root(a), article_edit, "文字");
        click(root(a), tv_submit);
        // With no pictures the release is sent at once, with an empty img and the default is_open
        // 1; a refusal keeps the screen open.
        assertEquals("|1|内容违规", params(REL, "img", "is_open") + "|" + toast());
        assertFalse(a.isFinishing());
        grant(READ);
        choose(a, 0, 1);
        click(root(a), tv_submit);
        // No upload reply is registered here; the screen must show the upload error and never send
        // a second release.
        until(() -> "图片上传失败".equals(toast()));
        assertEquals("图片上传失败", toast());
        assertEquals(1, count(REL));
    }

    /**
     * Grants all three permissions, makes every media source ms long, registers upload and release
     * replies, types the text and presses record.
     */
    AcPublishRecording recorder(int ms) throws Exception {
        grant(WRITE, READ, Manifest.permission.RECORD_AUDIO);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new MediaInfo(ms, 0));
        replies.put(UP, "{code:'1',data:'http://h/u/r.m4a'}");
        replies.put(REC, "{code:'1',info:'发表成功'}");
        rec = controller(AcPublishRecording.class, null);
        type(root(rec.get()), recording_edit, "朗读");
        click(root(rec.get()), recording_luyin);
        return rec.get();
    }

    /** As on a device: audio lands in the recorder's file; the player reports prepared. */
    void recorded(AcPublishRecording a) throws Exception {
        Files.write(Path.of(a.filepath), new byte[]{7});
        shadowOf(a.mMediaPlayer).invokePreparedListener();
    }

    @Test
    public void publishRecordingRecordsFinishesPlaysUploadsPublishes() throws Exception {
        AcPublishRecording a = recorder(75000);
        View root = root(a);
        assertEquals(VISIBLE, vis(root, recording_control));
        idle(3);
        // Three idle seconds show as 00:03 on the record button.
        assertEquals("00:03", text(root, recording_luyin));
        click(root, recording_plays);
        assertEquals(ic_video_bf, res(root, recording_plays));
        click(root, recording_plays);
        assertEquals(ic_video_zt, res(root, recording_plays));
        // Recording again restarts the count, so one second later it reads 00:01.
        click(root, recording_again);
        idle(1);
        assertEquals("00:01", text(root, recording_luyin));
        click(root, tv_submit);
        // Submitting before the recording is finished only toasts; nothing is uploaded.
        assertEquals("请完成录音后操作|0", toast() + "|" + count(UP));
        click(root, recording_over);
        // Finishing asks for confirmation, and the negative button continues recording.
        assertEquals("继续录制", dialog().getButton(BUTTON_NEGATIVE).getText().toString());
        dialogButton(BUTTON_POSITIVE);
        recorded(a);
        // The 75000 ms track from recorder() is shown as 01:15.
        assertEquals("01:15", text(root, recording_timee));
        assertEquals(VISIBLE, vis(root, recording_speed));
        click(root, recording_play);
        assertEquals(VISIBLE, vis(root, recording_stop));
        click(root, recording_stop);
        assertEquals(VISIBLE, vis(root, recording_play));
        Timer first = (Timer) field(AcPublishRecording.class, "timer").get(a);
        click(root, recording_play);
        // Pressing play again replaces the timer; scheduling on the first one throws because it
        // was cancelled.
        assertThrows(IllegalStateException.class, () -> first.schedule(new TimerTask() { public void run() {} }, 0));
        click(root, tv_submit);
        until(() -> count(REC) > 0);
        // The uploaded multipart file carries the recorder's own file name.
        assertTrue(last(UP).getBody().readUtf8().contains("name=\"file\"; filename=\"" + Path.of(a.filepath).getFileName()));
        assertEquals("7|朗读|http://h/u/r.m4a|1", params(REC, "user_id", "content", "url", "is_open"));
        assertEquals("发表成功", toast());
        assertTrue(a.isFinishing());
        rec.destroy();
    }

    @Test
    public void recorderMaximumFinishesUnaskedAndCanBePublished() throws Exception {
        AcPublishRecording a = recorder(300000);
        // Idling 300 s reaches the 300000 ms maximum, so recording finishes without the confirm
        // dialog.
        idle(300);
        assertNull(dialog());
        recorded(a);
        assertEquals(VISIBLE + "|05:00", vis(root(a), recording_speed) + "|" + text(root(a), recording_timee));
        click(root(a), tv_submit);
        until(() -> count(REC) > 0);
        assertEquals("http://h/u/r.m4a", param(REC, "url"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void recordingClosesIfAnyOfItsPermissionsIsDeniedAndGoesOnIfItsFolderCantBeMade() throws Exception {
        var a = start(AcPublishRecording.class, null);
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // The three permissions are asked for in one request, in this order.
        assertEquals(WRITE + READ + Manifest.permission.RECORD_AUDIO, String.join("", asked));
        // Denying only the third permission is enough to toast and close the screen.
        a.onRequestPermissionsResult(1, asked, new int[]{0, 0, -1});
        assertEquals("拒绝权限将无法使用程序", toast());
        assertTrue(a.isFinishing());
        String folder = MediaRecorderUtils.pathStr;
        // Places the recording folder under a regular file, so the folder cannot be made.
        MediaRecorderUtils.pathStr = Files.createTempFile("file", "").resolve("rec").toString();
        var b = start(AcPublishRecording.class, null);
        // Answers the request on a daemon thread joined for at most 5 s, so a hang fails the test
        // instead of blocking it. The folder path is restored before the assertions so later tests
        // see the real one.
        Thread granted = new Thread(() -> b.onRequestPermissionsResult(1, asked, new int[]{0, 0, 0}));
        granted.setDaemon(true);
        granted.start();
        granted.join(5000);
        MediaRecorderUtils.pathStr = folder;
        assertFalse(granted.isAlive());
        assertFalse(b.isFinishing());
    }
}
