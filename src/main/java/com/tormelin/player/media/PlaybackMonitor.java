/*
 * Background loop that checks the MusicPlayer once a second while its monitoring flag is set, and
 * any reloads it makes run on this thread. It maps the play position to a byte offset in the file.
 * While playing, it reloads the file when playback nears the loaded end and pauses with a
 * buffering report when it nears the downloaded end. After such a pause, which is not the user's,
 * it resumes once enough data has arrived.
 */
package com.tormelin.player.media;

import com.tormelin.payment.BaseRunnable;

class PlaybackMonitor extends BaseRunnable {
    final MusicPlayer host;

    PlaybackMonitor(MusicPlayer musicPlayer) {
        this.host = musicPlayer;
    }

    @Override
    public void run() {
        while (this.host.monitoring) {
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Acts only while the download is incomplete or its sizes are unknown, no seek is
            // pending, and the player is playing or paused.
            if (((this.host.downloadedSize == 0L) || (this.host.totalSize == 0L) || (this.host.downloadedSize < this.host.totalSize)) && (-1 == this.host.seekTarget) && ((this.host.state == PlayerBase.STATE_PLAYING) || (this.host.state == PlayerBase.STATE_PAUSED))) {
                // At 30000 ms of 120000 in a 4194304-byte file, the offset is 1048576.
                long playingFileSize = (long) (1.0F * this.host.mediaPlayer.getCurrentPosition() * this.host.totalSize / this.host.duration);

                if (this.host.state == PlayerBase.STATE_PLAYING) {
                    if (this.host.lastPlayFileSize >= this.host.totalSize)
                        continue;
                    // A load that already holds every byte needs nothing. Within BUFFER_SIZE of
                    // the loaded end, a reload picks up newer bytes, and within BUFFER_SIZE of the
                    // downloaded end, playback pauses to buffer.
                    if (playingFileSize >= this.host.lastPlayFileSize - MusicPlayer.BUFFER_SIZE) {
                        this.host.rebindFile();
                    } else {
                        if (playingFileSize < this.host.downloadedSize - MusicPlayer.BUFFER_SIZE)
                            continue;
                        this.host.pausePlayer();
                        this.host.notifyStarted();
                    }
                }
                else if ((this.host.state == PlayerBase.STATE_PAUSED) && (!this.host.pausedByUser) && (this.host.downloadedSize - MusicPlayer.BUFFER_SIZE > playingFileSize)) {
                    this.host.continuePlayer();
                }
            }
        }
    }
}
