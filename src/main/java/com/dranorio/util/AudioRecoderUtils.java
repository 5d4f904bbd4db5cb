/*
 * Records microphone clips as AMR files under external storage. startRecord creates the folder,
 * names the file from the current millisecond time, starts MediaRecorder and begins a loop that
 * reports the level every 100 ms on the main looper. stopRecord and cancelRecord stop that loop
 * and release the recorder. Setting the field to null ends the loop and makes any later stop or
 * cancel return at once. A listener has to be set before startRecord, because updateMicStatus
 * calls it without a check.
 */
package com.dranorio.util;

import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.dranorio.url.Field;

import java.io.File;
import java.io.IOException;

/**
 * Records voice clips (AMR) into external storage Field.record_audio_path, reporting the level
 * and elapsed time while recording.
 */
public class AudioRecoderUtils {

    public interface onAudioStatusUpdateListener {
        /** Every UPDATE_INTERVAL ms: level in dB and milliseconds since the start. */
        void onUpdate(double db, long time);

        /** A clip was saved to filePath. */
        void onStop(String filePath);
    }

    private static final long UPDATE_INTERVAL = 100;
    private final String folderPath = Environment.getExternalStorageDirectory() + Field.record_audio_path;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable updateStatus = new Runnable() {
        @Override
        public void run() {
            updateMicStatus();
        }
    };
    private onAudioStatusUpdateListener listener;
    private MediaRecorder mediaRecorder;
    private String filePath;
    private long startTime;

    public void setonAudioStatusUpdateListener(onAudioStatusUpdateListener listener) {
        this.listener = listener;
    }

    public void startRecord() {
        new File(folderPath).mkdirs();
        // The name is the millisecond clock plus ".amr", so two starts in the same millisecond
        // would share a file.
        filePath = folderPath + System.currentTimeMillis() + ".amr";
        mediaRecorder = new MediaRecorder();
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, prepare,
            // start. If any step throws, release() frees the recorder and sets it to null, which
            // turns stopRecord and cancelRecord into no-ops.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            startTime = SystemClock.elapsedRealtime();
            updateMicStatus();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            release();
        }
    }

    /** Ends the clip and hands its path to onStop; a clip too short to hold sound is dropped. */
    public void stopRecord() {
        if (mediaRecorder == null) {
            return;
        }
        // stop() has to run on the recorder before release() frees it. The result decides whether
        // the file is kept.
        boolean saved = stopRecorder();
        release();
        if (saved) {
            listener.onStop(filePath);
        } else {
            // No usable audio was written, so the leftover file is removed and onStop is not
            // called.
            new File(filePath).delete();
        }
    }

    /** Ends the clip and deletes it. */
    public void cancelRecord() {
        if (mediaRecorder == null) {
            return;
        }
        stopRecorder();
        release();
        new File(filePath).delete();
    }

    private boolean stopRecorder() {
        // Removes the pending status update so no level report arrives after stopping.
        handler.removeCallbacks(updateStatus);
        try {
            mediaRecorder.stop();
            return true;
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet
            return false;
        }
    }

    private void release() {
        handler.removeCallbacks(updateStatus);
        mediaRecorder.release();
        mediaRecorder = null;
    }

    private void updateMicStatus() {
        if (mediaRecorder == null) {
            return;
        }
        int amplitude = mediaRecorder.getMaxAmplitude();
        // The level is 20·log10 of the peak amplitude since the previous call, so 1000 gives 60.
        // An amplitude of 0 or 1 maps to 0, which avoids log10(0).
        double db = amplitude > 1 ? 20 * Math.log10(amplitude) : 0;
        listener.onUpdate(db, SystemClock.elapsedRealtime() - startTime);
        // The loop re-posts itself and ends only when release() removes the callback or sets
        // mediaRecorder to null.
        handler.postDelayed(updateStatus, UPDATE_INTERVAL);
    }
}
