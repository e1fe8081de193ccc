/*
 * Records from the microphone while the button is held. A press starts a MediaRecorder writing AAC
 * in MPEG-4 to the save path. A release stops it, keeps or deletes the file according to its
 * length, and calls the listener. A cancelled touch stops the recording and deletes the file
 * without calling the listener. Touches reach the normal Button handling until initRecMic has run
 * and a save path is set. At most one recorder is held, in mRecorder, and it is released on every
 * path that ends a recording.
 */
package com.ralsatix.dyd.views;

import android.content.Context;
import android.media.MediaRecorder;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.ralsatix.dyd.util.XXLog;

import java.io.File;

/**
 * 按住录音的按钮: 按下开始录音, 松开结束并通知 OnFinishedRecordListener; 录音不足 MIN_INTERVAL_TIME
 * 时丢弃文件, getIntervalTime() 为 0.
 */
public class RecordButton extends Button {

    private static final String TAG = "RecordButton";

    private static final long MIN_INTERVAL_TIME = 1000;

    private String mSavePath;
    private MediaRecorder mRecorder;
    private boolean mMicReady = false;
    private long mStartTime;
    private long mIntervalTime;
    private OnFinishedRecordListener mFinishedListener;

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath);
    }

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setSavePath(String path) {
        mSavePath = path;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        mFinishedListener = listener;
    }

    /**
     * 录音时长(毫秒), 最近一次录音太短或失败时为 0
     */
    public long getIntervalTime() {
        return mIntervalTime;
    }

    /**
     * 准备麦克风, 之后按住按钮才会录音
     */
    public void initRecMic() {
        mMicReady = true;
        setText("按住 说话");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mMicReady || mSavePath == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                break;
            case MotionEvent.ACTION_UP:
                finishRecord();
                break;
            case MotionEvent.ACTION_CANCEL:
                cancelRecord();
                break;
        }
        // Every event is consumed, moves included, so the up or cancel event that ends the press
        // reaches this view.
        return true;
    }

    private void startRecording() {
        // Releases any recorder left from an earlier press before a new one takes the microphone.
        stop();
        mIntervalTime = 0;
        try {
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mSavePath);
            mRecorder.prepare();
            mRecorder.start();
            mStartTime = System.currentTimeMillis();
            setText("松开 结束");
        } catch (Exception e) {
            XXLog.e(TAG, "startRecording", e);
            releaseRecorder();
        }
    }

    private void finishRecord() {
        if (mRecorder == null) {
            return;
        }
        // The length is taken before stopping. For example, 800 ms is under MIN_INTERVAL_TIME, so
        // the file is deleted and the interval time stays 0.
        long interval = System.currentTimeMillis() - mStartTime;
        boolean stopped = stopRecorder();
        setText("按住 说话");
        if (!stopped || interval < MIN_INTERVAL_TIME) {
            XXLog.w(TAG, "record too short or failed: " + interval);
            mIntervalTime = 0;
            new File(mSavePath).delete();
        } else {
            mIntervalTime = interval;
        }
        // The listener is called with the same path whether the file was kept or deleted;
        // getIntervalTime tells which.
        if (mFinishedListener != null) {
            mFinishedListener.onFinishedRecord(mSavePath);
        }
    }

    private void cancelRecord() {
        stop();
        mIntervalTime = 0;
        setText("按住 说话");
        if (mSavePath != null) {
            new File(mSavePath).delete();
        }
    }

    /**
     * 结束正在进行的录音并释放录音机
     */
    public void stop() {
        if (mRecorder != null) {
            stopRecorder();
        }
    }

    private boolean stopRecorder() {
        boolean result = true;
        try {
            // MediaRecorder.stop throws when no valid audio was captured, as after a very short
            // press. The recorder is released either way.
            mRecorder.stop();
        } catch (Exception e) {
            XXLog.e(TAG, "stopRecorder", e);
            result = false;
        }
        releaseRecorder();
        return result;
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }
}
