/*
 * Carries out a pending MusicPlayer seek on its handler and retries every second until the player
 * is prepared and a target is set. For a complete file it seeks at once. While downloading, it
 * converts the target to a byte offset and waits, or reloads the file, until BUFFER_SIZE past that
 * offset is both downloaded and loaded. The target is cleared before resuming, so the monitor can
 * run its checks again.
 */
package com.tormelin.player.media;

import android.util.Log;

class ProgressSeekTask implements Runnable {
    final MusicPlayer host;

    ProgressSeekTask(MusicPlayer musicPlayer) {
        this.host = musicPlayer;
    }

    @Override
    public void run() {
        if ((!this.host.prepared) || (this.host.seekTarget == -1)) {
            // With nothing to do the task still reposts itself, so it keeps polling until
            // scheduleSeek or cancelSeek removes it.
            this.host.handler.postDelayed(this, 1000L);
        } else {
            // A target at or past the end moves to 1000 ms before the end.
            if (this.host.seekTarget >= this.host.duration) {
                this.host.seekTarget = this.host.duration - 1000;
            }

            if (!this.host.downloading) {
                this.host.mediaPlayer.seekTo(this.host.seekTarget);
                this.host.seekTarget = -1;
                this.host.resumePlayback();
            } else {
                // A target of 60000 ms of 240000 in 8000000 bytes gives 2000000. The int target is
                // multiplied by the long size, so the product is computed as a long.
                long pt = this.host.duration <= 0 ? 0L : this.host.seekTarget * this.host.totalSize / this.host.duration;
                int bufferSize = MusicPlayer.BUFFER_SIZE;

                // If the data is not downloaded far enough, playback pauses, buffering is reported
                // and the check repeats. If it is downloaded but not yet loaded, the file is
                // reloaded and the check repeats.
                if (this.host.downloadedSize < pt + bufferSize) {
                    this.host.pausePlayer();
                    this.host.notifyStarted();
                    this.host.handler.postDelayed(this, 1000L);
                }
                else if (this.host.lastPlayFileSize < pt + bufferSize) {
                    this.host.rebindFile();
                    this.host.handler.postDelayed(this, 1000L);
                }
                else {
                    if (MusicPlayer.DEBUG) {
                        Log.e("MusicService", "real seek  to...." + this.host.seekTarget + ",downloadSize:" + this.host.downloadedSize + ",totalSize:" + this.host.totalSize + ",seekToFileSize:" + pt + ",lastPlayFileSize:" + this.host.lastPlayFileSize);
                    }
                    this.host.mediaPlayer.seekTo(this.host.seekTarget);
                    this.host.seekTarget = -1;
                    this.host.resumePlayback();
                }
            }
        }
    }
}
