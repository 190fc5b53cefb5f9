/*
 * Shows one stage post: a header with the author, the text, and either an image grid or an audio
 * player, above a paged list of comments. Each request goes through the presenter with an integer
 * tag, and requestCurrencyView handles the reply by that tag. The first detail reply that carries
 * an audio url calls initMedia, which either asks for storage permission or builds the player at
 * once. Player state lives in mediaPlayer, isPrepared, isFirstStart and timer, and the payler
 * taps, the seek bar listener and onDestroy all read it. Comment paging shares pageNum between
 * pull-to-refresh, load-more and the reply handler.
 */
package com.app.dongdukeji.studentsreading.module.stages;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.adapter.ArticleContAdapter;
import com.app.dongdukeji.studentsreading.adapter.MyRecycleAdapter;
import com.app.dongdukeji.studentsreading.currency.base.BaseActivity;
import com.app.dongdukeji.studentsreading.currency.dialog.EditDialog;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyPresenter;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyView;
import com.app.dongdukeji.studentsreading.currency.utils.DefaultCont;
import com.app.dongdukeji.studentsreading.currency.utils.Picture.PictureSelect;
import com.app.dongdukeji.studentsreading.currency.utils.ShareManage.ShareDialog;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;
import com.app.dongdukeji.studentsreading.module.bean.ArticleContBean;
import com.app.dongdukeji.studentsreading.module.bean.CommonListBean;
import com.app.dongdukeji.studentsreading.module.bean.ResultStringBean;
import com.app.dongdukeji.studentsreading.utils.ClassConversionUtils;
import com.app.dongdukeji.studentsreading.utils.recyclerview.DividerGridItemDecoration;
import com.app.dongdukeji.studentsreading.utils.recyclerview.EndLessOnScrollListener;
import com.google.gson.Gson;
import com.luck.picture.lib.entity.LocalMedia;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AcArticleConetnt extends BaseActivity<CurrencyPresenter> implements CurrencyView, UtilsManage.UtilsOnClickListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView myRecyclerView;
    private ArticleContAdapter articleContAdapter;
    private CircleImageView artileHead;
    private TextView articleName,articleClass,articleSchool,articleTime,articleCont,articleCommom,articleGood;
    private ImageView articleLabel,contGoodIv;
    private LinearLayout picture;
    private LinearLayout contShareLy,contCommomLy,contGoodLy;
    private ShareDialog shareDialog;
    private PictureSelect pictureSelect;
    private View headView;

    private RecyclerView myRecyclerViewHead;
    /**
     * The same list instance backs myRecycleAdapterHead and the image preview, so it is cleared
     * and refilled, never replaced.
     */
    private ArrayList<String> headBeanList;
    private MyRecycleAdapter myRecycleAdapterHead;
    private Bundle bundleExtra;
    /**
     * Comment rows gathered across pages; only a page-1 reply clears it.
     */
    private List<CommonListBean.DataBean> goodsBeanList =new ArrayList<>();
    /**
     * Sent as "pn". It is reset to 1 by pull-to-refresh and after a comment is posted, and raised
     * by one on each load-more.
     */
    private int pageNum=1;
    /**
     * readTitleID comes from the intent bundle key "ReadTitle" and is sent as "id" in all four
     * requests.
     */
    private String readType,readTitleID;
    private View recordingLayout;
    private TextView tvStart, tvLong;
    private SeekBar progress;
    private MediaPlayer mediaPlayer;
    private Timer timer;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, so the timer poll does not fight
     * the user's position.
     */
    private boolean isSeekbarChanging;
    private ImageView payler;
    /**
     * Overwritten by the url in each detail reply; an empty value means the post has no audio, and
     * the share branch reads it to pick the link.
     */
    private String musicUrl="https://media.example/video0532/1541398023516.mp3";
    private String musicUrls="https://media.example/video0532/1541398023516.mp3";

    @Override
    protected CurrencyPresenter createP() {
        return new CurrencyPresenter();
    }

    @Override
    protected boolean hidetitle() {
        return false;
    }

    @Override
    protected String settitle() {
        return "正文";
    }

    /**
     * Parses str with Gson into the bean for the tag; a code of "1" counts as success in every
     * branch.
     */
    @Override
    public void requestCurrencyView(int requestId, String str) {
        switch (requestId){
            case stageDetail:
                ArticleContBean articleContBean = new Gson().fromJson(str, ArticleContBean.class);
                // With any other code the header keeps whatever it showed before.
                if (articleContBean.getCode().equals("1")){
                    ArticleContBean.DataBean data = articleContBean.getData();
                    Picasso.with(context).load(data.getUser_avatar()).into(artileHead);
                    String user_name = data.getUser_name();
                    articleName .setText(TextUtils.isEmpty(user_name)?"用户":user_name);
                    String grade_id = data.getGrade_id();
                    // A grade_id of "0" means no class; any other value goes through
                    // ClassConversionUtils.
                    if ( grade_id.equals("0")){
                        articleClass.setText("暂无班级");
                    }else{
                        articleClass.setText(ClassConversionUtils.getClassStr(grade_id));
                    }
                    articleSchool.setText(data.getUser_school());
                    String sf = data.getSf();
                    // An sf of "0" hides the badge, but it still gets an image: "状元" gives
                    // ic_ranking_one, "榜眼" gives ic_ranking_two, and anything else, "0" included,
                    // gives ic_ranking_three.
                    articleLabel.setVisibility(sf.equals("0")?View.INVISIBLE:View.VISIBLE);
                   int labelId=sf.equals("状元") ? R.drawable.ic_ranking_one: sf.equals("榜眼") ? R.drawable.ic_ranking_two: R.drawable.ic_ranking_three;
                    articleLabel.setImageResource(labelId);
                    articleTime.setText(data.getCreate_time());
                    articleCont.setText(data.getContent());

                   articleCommom.setText("评论 "+ data.getComment());
                   articleGood.setText("点赞 "+ data.getZan());
                   contGoodIv.setImageResource(data.getIs_zan().equals("1")?R.drawable.ic_hand_zan_y: R.drawable.ic_hand_zan_n);

                    musicUrl = data.getUrl();
                    // With no audio, the controls are hidden and the grid is refilled from getImg,
                    // skipping empty entries; with audio, the image list is left as it was.
                    if (TextUtils.isEmpty(musicUrl)){
                        recordingLayout.setVisibility(View.GONE);
                        headBeanList.clear();
                        List<String> img = data.getImg();
                        for (String s : img) {
                            if (!TextUtils.isEmpty(s)){
                                headBeanList.add(s);
                            }
                        }
                        myRecycleAdapterHead.setList(headBeanList);
                    }else{
                        recordingLayout.setVisibility(View.VISIBLE);
                    }

                    if (!TextUtils.isEmpty(data.getUrl())){
                        // Later detail replies, such as the one after a like, skip initMedia
                        // because the player already exists.
                        if (mediaPlayer == null) {
                            initMedia();
                        }
                    }else{
                        // A null url becomes "", so later isEmpty checks on musicUrl behave the
                        // same either way.
                        musicUrl="";
                    }

                }
                break;
            case publishComment:
                ResultStringBean resultStringBeanCommom = new Gson().fromJson(str, ResultStringBean.class);
                showToast(resultStringBeanCommom.getInfo());
                if (resultStringBeanCommom.getCode().equals("1")){
                   // Reloads from the first page so the list is rebuilt with the new comment.
                   pageNum=1;
                    networkRequestCommentLst();
                }
                break;
            case stageZan:
                ResultStringBean resultStringBeanZan = new Gson().fromJson(str, ResultStringBean.class);
                showToast(resultStringBeanZan.getInfo());
                if (resultStringBeanZan.getCode().equals("1")){

                    // The whole header is rebound. The MediaPlayer built by the first detail reply
                    // is kept, so playback goes on under the same controls.
                    networkRequestStageDetail();
                    // 点赞 刷新
                }
                break;
            case commentList:
                CommonListBean commomBean = new Gson().fromJson(str, CommonListBean.class);
                // Page 1 clears the list before the code check, so a failed first page leaves it
                // empty; later pages only append on success.
                if (pageNum==1){
                    goodsBeanList.clear();
                }
               if (commomBean.getCode().equals("1")){
                   goodsBeanList.addAll(commomBean.getData());
               }

                articleContAdapter.setData(goodsBeanList);
                // The refresh indicator is stopped whatever the reply code.
                mSwipeRefreshLayout.setRefreshing(false);
                break;
        }
    }

    @Override
    public void requestCurrencyViewFailed(int requestId) {

    }

    @Override
    public int setxmlview() {
        return R.layout.ac_stage_artile_cont;
    }

    /**
     * Request tags echoed back as requestId. They must stay distinct or replies would reach the
     * wrong branch.
     */
    private final int stageDetail=1;
    private final int publishComment=2;
    private final int stageZan=3;
    private final int commentList=4;

    @Override
    protected void initlayoutview() {
        // The bundle must be present and is reused as-is when opening AcArticlePeople.
        bundleExtra = getIntent().getBundleExtra(UtilsManage.intentName);
        readTitleID = bundleExtra.getString("ReadTitle");
        // Both views must be bound before the adapter is built, since it receives headView, and
        // before the requests, whose replies fill these fields.
        initView();
        initHeadView();

         articleContAdapter = new ArticleContAdapter(context, headView, new ArticleContAdapter.onItemClickListener() {
            @Override
            public void onClickListener(int position, int type) {

            }
        });

        final LinearLayoutManager linearLayoutManager = utilsManage.linearLayoutManager(context, LinearLayoutManager.VERTICAL, true);

        myRecyclerView.setLayoutManager(linearLayoutManager);
        myRecyclerView.setAdapter(articleContAdapter);
        // Each load-more asks for the next page; the commentList branch appends the result.
        myRecyclerView.addOnScrollListener(new EndLessOnScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int currentPage) {
                pageNum++;
                networkRequestCommentLst();
            }
        });

        utilsManage.setSwipeRefreshLayoutStyls(mSwipeRefreshLayout, new UtilsManage.SwipeRefreshListener() {
            @Override
            public void SwipeRefresh() {
                // Pull-to-refresh restarts paging so the reply replaces the list.
                pageNum = 1;
                networkRequestCommentLst();
            }
        });

        shareDialog = new ShareDialog(AcArticleConetnt.this);
        shareDialog.setResultShareDialog(new ShareDialog.resultShareDialog() {
            @Override
            public void resultTv(String str) {

            }
        });

        pictureSelect = new PictureSelect(this);

        // The two requests go out together; each reply branch touches only its own views, so their
        // order does not matter.
        networkRequestStageDetail();
        networkRequestCommentLst();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initHeadView() {
        // Inflated with no parent and handed to ArticleContAdapter as the list header; its
        // children are cached in fields here for the detail reply to fill.
        headView = View.inflate(context, R.layout.head_stage_artilecont,   null);

        artileHead = headView.findViewById(R.id.artile_head);
        articleName = headView.findViewById(R.id.article_name);
        articleClass = headView.findViewById(R.id.article_class);
        articleSchool = headView.findViewById(R.id.article_school);
        articleLabel = headView.findViewById(R.id.article_label);
        articleTime = headView.findViewById(R.id.article_time);
        articleCont = headView.findViewById(R.id.article_cont);
        myRecyclerViewHead = headView.findViewById(R.id.myRecyclerView);
        articleCommom = headView.findViewById(R.id.article_commom);
        articleGood = headView.findViewById(R.id.article_good);

        recordingLayout = headView.findViewById(R.id.recording_layout);

        tvStart = headView.findViewById(R.id.tv_start);
        progress = headView.findViewById(R.id.progress);
        tvLong = headView.findViewById(R.id.tv_long);
        payler = headView.findViewById(R.id.payler) ;
        // the progress bar only displays playback, it takes no touch input
        progress.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        headBeanList=new ArrayList<>();
        myRecycleAdapterHead=new MyRecycleAdapter<String>(context, headBeanList, R.layout.item_image_view, false) {
            @Override
            protected void setPositionClick(int i) {
                ArrayList<LocalMedia> selectList = new ArrayList<>();
                for (String beans : headBeanList) {
                    LocalMedia localMedia = new LocalMedia();
                    localMedia.setPath(beans);
                    localMedia.setCutPath(beans);
                    localMedia.setRealPath(beans);
                    localMedia.setCompressPath(beans);
                    localMedia.setAndroidQToPath(beans);
                    localMedia.setCompressed(true);
                    selectList.add(localMedia);
                }
                pictureSelect.Preview(i,selectList);
            }
            @Override
            protected void initData(MyViewHolder holder, int i) {
                holder.setImagePicasso(R.id.images,context,headBeanList.get(i));
            }
        };
        GridLayoutManager gridLayoutManager = utilsManage.gridLayoutManager(context, 3, false);
        myRecyclerViewHead .setLayoutManager(gridLayoutManager);
        // The alpha byte 00 makes the divider colour fully transparent, so the decoration shows
        // only as spacing.
        myRecyclerViewHead .addItemDecoration(new DividerGridItemDecoration(context, 2, 20, Color.parseColor("#00F0F0F0")));
        myRecyclerViewHead .setAdapter(myRecycleAdapterHead);
        // These taps are routed through utilsManage to click().
        payler.setOnClickListener(utilsManage.onClickListener(this));

        articleCommom.setOnClickListener(utilsManage.onClickListener(this));
        articleGood.setOnClickListener(utilsManage.onClickListener(this));
    }

    private void networkRequestStageDetail() {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", sFutils.getUserId());
        map.put("id", readTitleID);
        getP().requestGet(stageDetail, urlManage.stageDetail, map);
    }
    private void networkRequestStageComment(String commom) {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", sFutils.getUserId());
        map.put("id", readTitleID);
        map.put("content", commom);
        getP().requestGet(publishComment, urlManage.publishComment, map);
    }
    private void networkRequestStageZan() {
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", sFutils.getUserId());
        map.put("id", readTitleID);
        getP().requestGet(stageZan, urlManage.stageZan, map);
    }
    /**
     * Has no user_id; "page" is always "30" and only "pn" changes between calls.
     */
    private void networkRequestCommentLst() {
        HashMap<String, String> map = new HashMap<>();
        map.put("id", readTitleID);
        map.put("pn", pageNum+"");
        map.put("page", "30");
        getP().requestGet(commentList, urlManage.stageCommentList, map);
    }

    private void initView() {
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        picture = findViewById(R.id.picture);

        myRecyclerView = findViewById(R.id.myRecyclerView);
        myRecyclerView.setFocusable(false);

        contShareLy = findViewById(R.id.cont_share_ly);
        contCommomLy = findViewById(R.id.cont_commom_ly);
        contGoodLy = findViewById(R.id.cont_good_ly);
        contGoodIv = findViewById(R.id.cont_good_iv);

        contShareLy.setOnClickListener(utilsManage.onClickListener(this));
        contCommomLy.setOnClickListener(utilsManage.onClickListener(this));
        contGoodLy.setOnClickListener(utilsManage.onClickListener(this));
        // The activity-level picture container is always hidden here.
        picture.setVisibility(View.GONE);

    }

    @Override
    public void click(View v) {
        switch (v.getId()){
            case R.id.payler:
                // Taps before the player is prepared (or built, while storage is being asked for)
                // do nothing.
                if (!isPrepared) {
                    break;
                }
                // The first tap after preparation starts playback, sets the bar's maximum and
                // schedules the single poll timer; isFirstStart is then false, so later taps only
                // pause or resume.
                if (isFirstStart) {
                    isFirstStart=false;
                    if (mediaPlayer.isPlaying()) {

                    } else {
                        mediaPlayer.start();
                        int duration = mediaPlayer.getDuration();
                        // The duration is in milliseconds, the same unit as getCurrentPosition, so
                        // the polled position maps straight onto the bar.
                        progress.setMax(duration);
                        timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                try {
                                    // Polls every 50 ms on the Timer thread and skips updates
                                    // while isSeekbarChanging is set. Any exception in the poll is
                                    // swallowed.
                                    if (isSeekbarChanging) {

                                    } else {
                                        int currentPosition = mediaPlayer.getCurrentPosition();
                                        progress.setProgress(currentPosition);

                                    }
                                } catch (Exception ex) {

                                }
                            }
                        }, 0, 50);
                    }
                } else {
                    if (mediaPlayer.isPlaying()) {
                        pauseMusic();
                    } else {
                        rePlayMusic();
                    }


                }
                // The icon follows the state after the toggle: stopped shows ic_video_bf and
                // playing shows ic_video_zt.
                payler.setImageResource(!mediaPlayer.isPlaying() ? R.drawable.ic_video_bf : R.drawable.ic_video_zt);
                break;

            case R.id.cont_good_ly:
                networkRequestStageZan();
                break;
            case R.id.cont_share_ly:
                // The share link and text are picked by whether the post has audio and written
                // into the static DefaultCont fields before the dialog opens.
                if (TextUtils.isEmpty(musicUrl)){
                    DefaultCont.share_url = "http://share.example/#/pages/index/wt_xz?id=" + readTitleID;
                    DefaultCont.share_detials ="舞台文章";
                }else {
                    DefaultCont.share_url = "http://share.example/#/pages/index/wt_yp?id=" + readTitleID;
                    DefaultCont.share_detials ="舞台音频";
                }

                shareDialog.showdialog();
                break;
            case R.id.cont_commom_ly:
                // The entered text is sent as "content"; the publishComment branch handles the
                // reply.
                EditDialog editDialog = new EditDialog(this, utilsManage, new EditDialog.resultEditDialog() {
                    @Override
                    public void resultEdit(String text) {
                        networkRequestStageComment(text);
                    }
                });
                editDialog.setEditTvCont("信息","来写写您的看法吧~~");
                editDialog.showDialogEdit();
                break;

            case R.id.article_good:
                // Opens AcArticlePeople with the same bundle, so it gets the same "ReadTitle".
                utilsManage.startIntentAc(AcArticlePeople.class,bundleExtra);
                break;
        }
    }

    /**
     * 初始化mediaPlayer
     */
    private void initMedia() {
        // Without write permission it asks with request code 1, and startMusic then runs from
        // onRequestPermissionsResult; bindSeekBar runs in both cases.
        if ((ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE))!=(PackageManager.PERMISSION_GRANTED)){
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
        }else{
            startMusic();
        }
        bindSeekBar();

    }

    /**
     * SeekBar进行监听的方法
     */
    private void bindSeekBar() {
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // The labels come from the player, not from the progress argument; a position of
                // 75500 ms gives 75 s, shown as "01:15".
                int duration = mediaPlayer.getDuration();
                int durationTime = duration / 1000;

                int currentPosition = mediaPlayer.getCurrentPosition();
                tvStart.setText( calculateTime(currentPosition/1000));
                tvLong.setText( calculateTime(durationTime));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isSeekbarChanging = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isSeekbarChanging = false;

                // The bar's progress is in milliseconds because setMax used the duration, so it
                // can go straight to seekTo.
                mediaPlayer.seekTo(seekBar.getProgress());
                tvStart.setText(calculateTime(mediaPlayer.getCurrentPosition()/1000));
            }
        });

    }

    /**
     * isFirstStart stays true until the first tap after preparation; isPrepared is set only in
     * onPrepared.
     */
    boolean isFirstStart = true;
    private boolean isPrepared;

    /**
     * 播放时间转换
     * @param time 时间秒数
     * @return 长度 MM:SS
     */
    public String calculateTime(int time) {
        if (time >= 60) {
            int min = time / 60;
            int sec = time % 60;
            if (min >= 0 && min < 10) {
                if (sec >= 0 && sec < 10) {
                    return "0" + min + ":" + "0" + sec;
                } else {
                    return "0" + min + ":" + "" + sec;
                }
            } else {
                if (sec >= 0 && sec < 10) {
                    return min + ":" + "0" + sec;
                } else {
                    return min + ":" + "" + sec;
                }
            }
        } else if (time < 60) {
            if (time >= 0 && time < 10) {
                return "00:" + "0" + time;
            } else {
                return "00:"  + time;
            }
        }
        return null;
    }

    /**
     * 从外部存储的 music.mp3 初始化播放器
     */
    private void initMediaPlayer() {
        try {
            // Uses synchronous prepare, so the duration is known right after; if it fails, the
            // error is only logged and the labels are still written from the player.
            File file = new File(Environment.getExternalStorageDirectory(), "music.mp3");
            mediaPlayer.setDataSource(file.getPath());
            mediaPlayer.prepare();
        } catch(Exception e) {
            e.printStackTrace();
        }

        int durationTime = mediaPlayer.getDuration() / 1000;
        int currentPosition = mediaPlayer.getCurrentPosition();
        tvStart.setText(calculateTime(currentPosition/1000));
        tvLong.setText(calculateTime(durationTime));
    }

    /**
     * 初始化MediaPlayer
     */

    private void startMusic(){
        try {
            // Each call replaces mediaPlayer with a new player built from the current musicUrl.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(musicUrl);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // Preparation is asynchronous. Duration labels are filled in onPrepared, and playback
            // starts only on the first tap of payler after it.
            mediaPlayer.prepareAsync();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Setting isPrepared lets payler taps through; the labels show the start
                    // position and the total length.
                    isPrepared = true;
                    Log.i("mediaplayer", mediaPlayer.getDuration()+ "最大");
                    int duration = mediaPlayer.getDuration();
                    int durationTime = duration / 1000;

                    int currentPosition = mediaPlayer.getCurrentPosition();
                    tvStart.setText(calculateTime(currentPosition/1000));
                    tvLong.setText(calculateTime(durationTime));
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Only the icon is reset. isFirstStart stays false, so the next tap takes the
                    // toggle branch, and start() plays again from the beginning.
                    payler.setImageResource(R.drawable.ic_video_bf);
                }
            });
        }catch (Exception e) {
            // After a failure isPrepared stays false, so payler taps do nothing.
            e.printStackTrace();
            showToast("播放失败");
        }
    }

    /**
     * 暂停的方法
     */
    private void pauseMusic(){
        if(mediaPlayer!=null){
            mediaPlayer.pause();
        }
    }

    /**
     * 继续播放的方法
     */
    private void rePlayMusic(){
        if(mediaPlayer!=null){
            mediaPlayer.start();
        }
    }

    /**
     * 停止播放的方法
     */
    public void stopMusic(){
        // Acts only while playing; it then releases the player and clears the field.
        if(mediaPlayer!=null &&mediaPlayer.isPlaying()){
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer=null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode){
            // Code 1 matches initMedia. A grant builds the player; a denial shows a toast and
            // closes the activity.
            case 1:
                if(grantResults.length>0&&grantResults[0]==PackageManager
                        .PERMISSION_GRANTED){
                    startMusic();
                }else{
                    showToast("拒绝权限将无法使用程序");
                    finish();
                }
                break;
            default:break;

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled first so no further poll reads the player after it is released.
        if (timer != null) {
            timer.cancel();
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }
}
