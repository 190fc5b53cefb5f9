/*
 * Records microphone audio to an AAC .m4a file under pathStr and shows the elapsed time. A Handler
 * on the main looper reposts tick every second. tick counts only while recording is not paused,
 * and once MAX_SECONDS is reached it calls timeOver and stops reposting. setMediaRecorderImage
 * must be called before onRecordingStart, since start and pause update startView and pauseView.
 * Stopping releases the recorder and sets it to null, so pause does nothing until the next start.
 */
package com.app.dongdukeji.studentsreading.utils;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dongdukeji.studentsreading.R;
import com.app.dongdukeji.studentsreading.currency.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * 录音：开始、暂停/继续、重录、结束；录满 MAX_SECONDS 秒时回调 timeOver()
 */
public class MediaRecorderUtils {
    /**
     * 录音文件目录
     */
    public static String pathStr = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath() + "/StudentsReading";
    /**
     * Time limit: 300 seconds, shown as 05:00.
     */
    private static final int MAX_SECONDS = 300;
    private final resultTimeOver resultTimeOver;
    /**
     * Uses the main looper, so tick updates the TextView on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextView startView;
    private ImageView pauseView;
    private MediaRecorder mediaRecorder;
    private String filePath;
    private int seconds;
    private boolean isPause;

    public interface resultTimeOver {
        void timeOver();
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Paused time is not counted, but tick keeps being posted, so counting resumes without
            // a new post.
            if (!isPause) {
                seconds++;
                // For example, 125 seconds shows as 02:05.
                startView.setText(String.format(Locale.getDefault(), "%02d:%02d", seconds / 60, seconds % 60));
            }
            // Reaching the limit calls timeOver and posts no further tick. The recorder keeps
            // running until the caller stops it.
            if (seconds >= MAX_SECONDS) {
                resultTimeOver.timeOver();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public MediaRecorderUtils(Activity activity, resultTimeOver resultTimeOver) {
        this.resultTimeOver = resultTimeOver;
    }

    /**
     * start 显示录音时长，pause 显示暂停/继续；over 为完成按钮，由界面处理
     */
    public void setMediaRecorderImage(TextView start, TextView over, ImageView pause) {
        startView = start;
        pauseView = pause;
    }

    public void onRecordingStart() {
        new File(pathStr).mkdirs();
        // The name comes from the current time in milliseconds, so each start makes a new file.
        // The previous file stays on disk unless reset deletes it.
        filePath = pathStr + "/" + System.currentTimeMillis() + ".m4a";
        mediaRecorder = new MediaRecorder();
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mediaRecorder.setOutputFile(filePath);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException e) {
            Logger.e("recording failed: " + e.getMessage());
        }
        seconds = 0;
        isPause = false;
        pauseView.setImageResource(R.drawable.ic_video_zt);
        // Removing any pending tick first keeps a repeated start from running two timers at once.
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    public void onRecordingPause() {
        if (mediaRecorder == null) {
            return;
        }
        // isPause switches between pause and resume. MediaRecorder.pause and resume need API level
        // 24.
        if (isPause) {
            mediaRecorder.resume();
        } else {
            mediaRecorder.pause();
        }
        isPause = !isPause;
        pauseView.setImageResource(isPause ? R.drawable.ic_video_bf : R.drawable.ic_video_zt);
    }

    /**
     * 丢掉当前录音，重新开始录
     */
    public void onRecordingReset() {
        // Stop runs first so the file is closed before it is deleted. The delete uses filePath
        // before start replaces it.
        onRecordingStop();
        new File(filePath).delete();
        onRecordingStart();
    }

    public void onRecordingStop() {
        // Cancelling tick first stops both the counter and any later timeOver call.
        handler.removeCallbacks(tick);
        if (mediaRecorder != null) {
            try {
                // stop throws a RuntimeException when too little audio was captured. The exception
                // is logged, and release still runs.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                Logger.e("stop recording: " + e.getMessage());
            }
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Returns the last file path, which stays set after stop so the finished recording can be
     * played.
     */
    public String onRecordingPlay() {
        return filePath;
    }

    /**
     * 界面不可见时暂停录音
     */
    public void onStop() {
        // Pauses only an active, unpaused recording, so on return the screen finds it paused
        // rather than stopped.
        if (mediaRecorder != null && !isPause) {
            onRecordingPause();
        }
    }

    public void onDestroy() {
        onRecordingStop();
    }
}
