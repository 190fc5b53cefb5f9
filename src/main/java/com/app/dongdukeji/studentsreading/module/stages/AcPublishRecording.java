/*
 * Records an audio clip, plays it back with a progress bar and time labels, and publishes it with
 * a caption and a visibility choice. Recording is handled by MediaRecorderUtils. It is created
 * together with the MediaPlayer in initSuperMediaManager, but only once storage and audio
 * permissions are held, either at startup or after the prompt with request code 1. A recording can
 * be finished by the confirm dialog or by the utility's timeOver callback. Either way it is
 * stopped, its file path is taken and the file is loaded into the player. Submit uploads that file
 * through UploadFile, whose single-URL callback sends the publish request.
 */
package com.app.dongdukeji.studentsreading.module.stages;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.currency.base.BaseActivity;
import com.app.dongdukeji.studentsreading.currency.dialog.MyMessageDialog;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyPresenter;
import com.app.dongdukeji.studentsreading.currency.mvp.CurrencyView;
import com.app.dongdukeji.studentsreading.currency.utils.FilesUtils.UploadFile;
import com.app.dongdukeji.studentsreading.currency.utils.PermissionUtils;
import com.app.dongdukeji.studentsreading.currency.utils.UtilsManage;
import com.app.dongdukeji.studentsreading.module.bean.ResultStringBean;
import com.app.dongdukeji.studentsreading.utils.MediaRecorderUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 发表舞台音频
 */
public class AcPublishRecording extends BaseActivity<CurrencyPresenter> implements CurrencyView, UtilsManage.UtilsOnClickListener {

    private static final String TAG = "Recording";
    private TextView recordingLuyin;
    private ImageView recordingPlay;
    private ImageView recordingStop;
    private LinearLayout recordingControl;
    private ImageView recordingAgain;
    private ImageView recordingPlays;
    private TextView recordingOver;
    private LinearLayout recordingSpeed;
    private TextView recordingTimes;
    private ProgressBar recordingJindu;
    private TextView recordingTimee;
    private EditText recordingEdit;
    private TextView recordingLook;
    private TextView tvSubmit;
    /**
     * Read from the launching intent's bundle; stays empty when no bundle was passed.
     */
    private String activity_id = "";

    private UploadFile uploadFile;
    /**
     * Set only by the upload callback, just before the publish request reads it into the url
     * parameter.
     */
    private String fileUrl;
    private MediaRecorderUtils mediaRecorderUtils;
    /**
     * Polls the playback position for the progress bar; it is replaced on each play press and
     * cancelled on completion and in onDestroy.
     */
    private Timer timer;
    /**
     * The first play press starts playback without seeking.
     */
    private boolean isFirstStart = true;
    /**
     * Set by the completion listener so the next play press rewinds to 0 instead of resuming.
     */
    private boolean isPlayerOver = false;
    /**
     * Gates submit: it becomes true only when a recording is finished by the dialog or by
     * timeOver, and until then submit shows a toast.
     */
    private boolean isRecordingOver = false;


    MediaRecorder mMediaRecorder;
    MediaPlayer mMediaPlayer;
    boolean isRecording = false;
    /**
     * Path of the finished recording returned by MediaRecorderUtils; the same path is played back
     * and uploaded.
     */
    String filepath;

    /**
     * Request type tag handed to the presenter for the publish call.
     */
    private final int stageRelease = 1;


    @Override
    protected CurrencyPresenter createP() {
        return new CurrencyPresenter();
    }

    @Override
    protected void initlayoutview() {
        // Views are bound first because the listeners and the media setup below use them.
        initView();

        Bundle utilsData = getIntent().getBundleExtra(UtilsManage.intentName);
            if (utilsData != null) {
            activity_id = utilsData.getString("activity_id");
        }

        uploadFile = new UploadFile(context, new UploadFile.ImageUrlFile() {
            @Override
            public void resultImageUrlFileList(String url) {

            }

            @Override
            public void resultImageUrlFile(String url) {
                // The uploaded file's URL arrives here; storing it before the request is what
                // fills the url parameter.
                fileUrl = url;
                networkRequestStageRecording();
            }

            @Override
            public void resultImageUrlFile(ImageView imageView, String url) {

            }

            @Override
            public void onErrer() {

            }
        });

        recordingEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable editable) {
                // Submit is enabled only while the caption is non-empty; clearing it disables the
                // button and restores the btn_select_n background.
                if(!TextUtils.isEmpty(editable.toString())){
                    tvSubmit.setEnabled(true);
                    tvSubmit.setBackgroundResource(R.drawable.btn_select_y);
                }else{
                    tvSubmit.setEnabled(false);
                    tvSubmit.setBackgroundResource(R.drawable.btn_select_n);
                }
            }
        });

        String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.RECORD_AUDIO};

        // If all three permissions are held, the media objects are created now. Otherwise creation
        // waits for onRequestPermissionsResult with request code 1, and until then
        // mediaRecorderUtils and mMediaPlayer stay null.
        if (PermissionUtils.checkPermissionsGroup(context, permissions)){
            initSuperMediaManager();
        }else{
            ActivityCompat.requestPermissions(this, permissions, 1);

        }
    }

    /**
     * Parameters are read when this runs; is_open is "1" only when the label reads "公开", otherwise
     * "2".
     */
    private void networkRequestStageRecording(){
        HashMap<String,String> map = new HashMap<>();
        map.put("user_id", sFutils.getUserId());
        map.put("activity_id", activity_id);
        map.put("content", recordingEdit.getText().toString());
        map.put("url", fileUrl);
        map.put("is_open", recordingLook.getText().toString().equals("公开") ? "1": "2");
        getP().requestGet(stageRelease, urlManage.stageRecording, map);
    }

    @Override
    public void requestCurrencyView(int requestType, String successContent) {
        // Parsed without checking requestType, since the publish call is the only request this
        // screen makes; info is always toasted and only code "1" closes the screen.
        ResultStringBean resultStringBean = new Gson().fromJson(successContent, ResultStringBean.class);
        showToast(resultStringBean.getInfo());
        if (resultStringBean.getCode().equals("1")){
            finish();
        }
    }

    @Override
    public void requestCurrencyViewFailed(int requestType) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null){
            // 69 matches the request code used to open AcArticleWhoLook; the chosen label comes
            // back in bundle "LookResult" under "LookTitle".
            if (requestCode == 69){
                Bundle bundle = data.getBundleExtra("LookResult");
                String lookString = bundle.getString("LookTitle");
                recordingLook.setText(lookString);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1:{
                // 请求被取消时 grantResults 数组为空
                boolean granted = grantResults.length > 0;
                // A single denial makes granted false. For example, results {GRANTED, DENIED,
                // GRANTED} give false, and the screen closes after the toast.
                for (int result : grantResults) {
                    granted &= result == PackageManager.PERMISSION_GRANTED;
                }
                if (granted) {
                    File directory = new File(MediaRecorderUtils.pathStr);
                    // The recording directory is created before the media objects; if it can't be
                    // made, the recorder logs the failure when it starts.
                    if (!(directory.exists())) {
                        directory.mkdirs();
                    }
                    initSuperMediaManager();
                } else {
                    showToast("拒绝权限将无法使用程序");
                    finish();
                }
                break;
            }
            default:
                break;
        }
    }

    @NonNull
    @Override
    public int setxmlview() {
        return R.layout.ac_stage_recording;
    }

    @Override
    protected String settitle() {
        return "我要发表";
    }

    @Override
    protected boolean hidetitle() {
        return false;
    }

    private void initView(){
        recordingLuyin = findViewById(R.id.recording_luyin);
        recordingPlay = findViewById(R.id.recording_play);
        recordingStop = findViewById(R.id.recording_stop);
        recordingControl = findViewById(R.id.recording_control);
        recordingAgain = findViewById(R.id.recording_again);
        recordingPlays = findViewById(R.id.recording_plays);
        recordingOver = findViewById(R.id.recording_over);
        recordingSpeed = findViewById(R.id.recording_speed);
        recordingTimes = findViewById(R.id.recording_times);
        recordingJindu = findViewById(R.id.recording_jindu);
        recordingTimee = findViewById(R.id.recording_timee);
        recordingEdit = findViewById(R.id.recording_edit);
        recordingLook = findViewById(R.id.recording_look);
        tvSubmit = findViewById(R.id.tv_submit);

        // Each click goes through utilsManage's wrapper, which calls click(View) below.
        recordingLuyin.setOnClickListener(utilsManage.onClickListener(this));
        recordingPlay.setOnClickListener(utilsManage.onClickListener(this));
        recordingStop.setOnClickListener(utilsManage.onClickListener(this));
        recordingAgain.setOnClickListener(utilsManage.onClickListener(this));

        recordingPlays.setOnClickListener(utilsManage.onClickListener(this));
        recordingOver.setOnClickListener(utilsManage.onClickListener(this));
        recordingLook.setOnClickListener(utilsManage.onClickListener(this));
        recordingEdit.setOnClickListener(utilsManage.onClickListener(this));
        tvSubmit.setOnClickListener(utilsManage.onClickListener(this));
    }

    @Override
    public void click(View v) {

        switch (v.getId()){

            case R.id.recording_again:{
                recordingAgain.setEnabled(false);
                mediaRecorderUtils.onRecordingReset();
                break;
            }

            case R.id.recording_play:{
                // There are three cases: the first press just starts, a press after playback
                // completed rewinds to 0 and starts, and any other press resumes from where stop
                // paused.
                if (isFirstStart) {
                    isFirstStart = false;
                    if (!mMediaPlayer.isPlaying()) {
                        mMediaPlayer.start();
                    }
                } else {
                    if (isPlayerOver) {
                        isPlayerOver = false;
                        mMediaPlayer.seekTo(0);
                        mMediaPlayer.start();
                    } else {
                        isPlayerOver = false;
                        mMediaPlayer.start();
                    }
                }
                try{
                    // Progress is counted in hundredths of the duration. For example, a 12,000 ms
                    // clip gives step 120, and at position 6,000 ms the bar is set to 50 and the
                    // elapsed label to 00:06.
                    int max = mMediaPlayer.getDuration();
                    int step = max / 100;
                    // The timer of an earlier press stops polling; this press's timer takes over.
                    if (timer != null) { timer.cancel(); }
                    timer = new Timer();
                    // Runs every 50 ms from the first tick on the Timer's own thread; the text
                    // update is posted through runOnUiThread.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            final int progress = mMediaPlayer.getCurrentPosition();
                            recordingJindu.setProgress(progress/step);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recordingTimes.setText(calculateTime(progress / 1000));
                                }
                            });
                        }
                    }, 0, 50);
                }catch (Exception e){

                }

                // Play and stop swap visibility so only the action that applies is shown.
                recordingPlay.setVisibility(View.GONE);
                recordingStop.setVisibility(View.VISIBLE);
                break;
            }

            case R.id.recording_stop:{
                recordingPlay.setVisibility(View.VISIBLE);
                recordingStop.setVisibility(View.GONE);
                // Any exception from pausing, such as with a null or unprepared player, is
                // swallowed and the buttons stay swapped.
                try{
                    mMediaPlayer.pause();
                }catch (Exception e){

                }
                break;
            }

            case R.id.recording_luyin:{
                // The record button disables itself so a second tap can't start recording again,
                // and the control row with pause and finish appears.
                v.setEnabled(false);
                recordingControl.setVisibility(View.VISIBLE);
                mediaRecorderUtils.onRecordingStart();

                break;
            }

            case R.id.recording_plays:{
                mediaRecorderUtils.onRecordingPause();
                break;
            }

            case R.id.recording_over:{
                v.setEnabled(true);
                // Confirm dialog: "继续录制" only dismisses it and recording goes on, while "完成" runs
                // the finishing steps.
                final MyMessageDialog myDialogMsg = new MyMessageDialog(context);
                myDialogMsg.setMessage("确定完成录音吗？");
                myDialogMsg.setNoOnclickListener("继续录制", new MyMessageDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        myDialogMsg.dismiss();
                    }
                });
                myDialogMsg.setYesOnclickListener("完成", new MyMessageDialog.onYesOnclickListener() {
                    @Override
                    public void onYesClick() {
                        // The same finishing steps as timeOver in initSuperMediaManager: mark
                        // done, switch to the playback views, stop the recorder, then load the
                        // returned path into the player.
                        isRecordingOver = true;
                        recordingLuyin.setVisibility(View.GONE);
                        recordingPlay.setVisibility(View.VISIBLE);
                        recordingControl.setVisibility(View.GONE);
                        recordingSpeed.setVisibility(View.VISIBLE);
                        mediaRecorderUtils.onRecordingStop();
                        filepath = mediaRecorderUtils.onRecordingPlay();
                        play(filepath);
                        myDialogMsg.dismiss();
                    }
                });
                myDialogMsg.show();
                break;
            }

            case R.id.recording_look:{
                utilsManage.startIntentAcForResult(this, AcArticleWhoLook.class, 69, null);
                break;
            }

            case R.id.tv_submit:{

                if (isRecordingOver){
                    // Uploads the recorded file; publishing continues in resultImageUrlFile once
                    // its URL comes back.
                    uploadFile.uploadFile(null, filepath, false);
                }else{
                    showToast("请完成录音后操作");
                }
                break;
            }

        }
    }

    public void initSuperMediaManager(){
        // Both media objects are created only here, so every handler that uses them depends on
        // permission having been granted.
        mMediaPlayer = new MediaPlayer();
        // When the utility calls timeOver, it runs the same finishing steps as the dialog's
        // confirm button.
        mediaRecorderUtils = new MediaRecorderUtils(this, new MediaRecorderUtils.resultTimeOver() {
            @Override
            public void timeOver() {
                isRecordingOver = true;
                recordingLuyin.setVisibility(View.GONE);
                recordingPlay.setVisibility(View.VISIBLE);
                recordingControl.setVisibility(View.GONE);
                recordingSpeed.setVisibility(View.VISIBLE);
                mediaRecorderUtils.onRecordingStop();
                filepath = mediaRecorderUtils.onRecordingPlay();
                play(filepath);
            }
        });

        // Passes the record, finish and pause views to the utility.
        mediaRecorderUtils.setMediaRecorderImage(recordingLuyin, recordingOver, recordingPlays);
    }

    @Override
    protected void onStop() {
        // Null when permission was never granted, because initSuperMediaManager did not run.
        if (mediaRecorderUtils != null) {
            mediaRecorderUtils.onStop();
        }
        super.onStop();
    }

    public void startRecord(){

    }





    public void play(String filepath){
        try {
            // While already playing, the call is ignored and the current source stays loaded.
            if(mMediaPlayer.isPlaying()){
                return;
            }else{
                // prepare() loads the file synchronously; any exception here is only printed,
                // leaving the player unloaded.
                mMediaPlayer.setDataSource(filepath);
                mMediaPlayer.prepare();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        Log.i("mediaplayer", mMediaPlayer.getDuration() + "最大");
                        int durationTime = mMediaPlayer.getDuration() / 1000;
                        int currentPosition = mMediaPlayer.getCurrentPosition();
                        recordingTimes.setText(calculateTime(currentPosition / 1000));
                        recordingTimee.setText(calculateTime(durationTime));
                    }
                });

                // On completion the play button comes back, polling stops and isPlayerOver makes
                // the next play press rewind.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        recordingPlay.setVisibility(View.VISIBLE);
                        recordingStop.setVisibility(View.GONE);
                        if (timer != null) { timer.cancel(); }
                        isPlayerOver = true;
                    }
                });
            }
        } catch (IOException e) {
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Formats whole seconds as mm:ss with zero padding. For example, 75 gives m 1 and s 15, so
     * "01:15"; 5 gives "00:05"; and 725 gives "12:05". Minutes grow past two digits, since there
     * is no hour field.
     */
    public String calculateTime(int time) {
        String lastTime = null;
        if (time >= 60) {
            int s = time % 60;
            int m = time / 60;
            if (m >= 0 && m < 10) {
                if (s >= 0 && s < 10) {
                    lastTime = "0" + m + ":0" + s;
                } else {
                    lastTime = "0" + m + ":" + s;
                }
            } else {
                if (s >= 0 && s < 10) {
                    lastTime = m + ":0" + s;
                } else {
                    lastTime = m + ":" + s;
                }
            }
        } else if (time < 60) {
            if (time >= 0 && time < 10) {
                lastTime = "00:0" + time;
            } else {
                lastTime = "00:" + time;
            }
        }
        return lastTime;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled first so polling stops before the player is stopped and released.
        if (timer != null){
            timer.cancel();
        }
        try {
            if (mMediaPlayer != null){
                // Stopping can throw depending on the player's state; the exception is ignored so
                // release still runs.
                mMediaPlayer.stop();
            }
        }catch (Exception e){

        }
        // Released whether or not stop() succeeded, so the player's resources are freed.
        if (mMediaPlayer != null){
            mMediaPlayer.release();
        }
        // Null-checked because the utility exists only once permission was granted.
        if (mediaRecorderUtils != null) {
            mediaRecorderUtils.onDestroy();
        }
    }
}
