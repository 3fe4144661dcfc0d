/*
 * Receives download events for a MusicPlayer and writes straight into its package fields. The
 * start event records the total size and binds the partial file from position 0, and progress
 * events update the downloaded byte count. Completion rebinds the full file at the current
 * position, and both completion and stop drop the downloader and monitor.
 */
package com.tormelin.player.media;

import android.util.Log;

import com.tormelin.download.DownloadTask;

class DownloadListener implements DownloadTask.Listener {

    final MusicPlayer host;

    DownloadListener(MusicPlayer musicPlayer) {
        this.host = musicPlayer;
    }

    @Override
    public void onStart(String filePath, long fileSize) {
        if (MusicPlayer.DEBUG) {
            Log.e("TAG", "  downloadingg:" + filePath + ",fileSize:" + fileSize);
        }

        host.totalSize = fileSize;
        host.bindFile(filePath, 0);
    }

    @Override
    public void onComplete(String filePath) {
        if (MusicPlayer.DEBUG) {
            Log.e("TAG", "finish downloadingg:" + filePath + ",playState:" + host.state);
        }

        // With downloading cleared, getBufferedProgress reports the whole duration and
        // ProgressSeekTask seeks without waiting.
        host.downloading = false;
        this.host.downloadedSize = host.totalSize;
        if (this.host.state == PlayerBase.STATE_PLAYING) {
            host.pausePlayer();
        }

        // The position is read after any pause, so the complete file resumes where the partial one
        // was.
        this.host.pausedPosition = host.mediaPlayer.getCurrentPosition();
        host.bindFile(filePath, this.host.pausedPosition);

        // With the downloader and monitor null, the next play builds fresh ones.
        host.downloader = null;
        host.monitor = null;
    }

    @Override
    public void onProgress(long downloadSize) {
        this.host.downloadedSize = downloadSize;
    }

    @Override
    public void onStopped() {
        host.downloader = null;
        host.monitor = null;
    }
}
