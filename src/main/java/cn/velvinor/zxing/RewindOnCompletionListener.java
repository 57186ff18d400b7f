/*
 * After the beep finishes, seeks back to the start so the next start() on the still-prepared
 * player plays the whole sound again.
 */
package cn.velvinor.zxing;

import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;

class RewindOnCompletionListener implements OnCompletionListener {

    final MipcaActivityCapture captureActivity;

    RewindOnCompletionListener(MipcaActivityCapture captureActivity) {
        this.captureActivity = captureActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.seekTo(0);
    }
}
