/*
 * Handles the speed controls. It parses the speed field, steps the value down or up by 5 for the
 * slow and rapid labels, and otherwise uses it as typed. It pauses playback unless stopped, then
 * writes the value back and applies it to the player.
 */
package com.tormelin.player;

import android.view.View;

import com.tormelin.player.media.PlayerBase;
import com.unlimit.ulreader.R;

class SpeedClickListener implements View.OnClickListener {
    final ReadPlayer host;

    SpeedClickListener(ReadPlayer readPlayer) {
        this.host = readPlayer;
    }

    @Override
    public void onClick(View v) {
        int speed = 0;
        String text = this.host.speedInput.getText().toString();
        try {
            int speedValue = Integer.parseInt(text);
            switch (v.getId()) {
                case R.id.label_slow:
                    // Slow floors at 0, so 7 gives 2 and any value of 5 or less gives 0. Rapid
                    // caps at 100, so 94 gives 99 and 95 or more gives 100.
                    speed = speedValue > 5 ? speedValue - 5 : 0;
                    break;
                case R.id.label_rapid:
                    if (speedValue < 95) {
                        speed = speedValue + 5;
                    } else {
                        speed = 100;
                    }
                    break;
                default:
                    speed = speedValue;
                    break;
            }

            // Playback is paused before the change unless it is stopped.
            if ((this.host.player != null) && (this.host.player.getState() != PlayerBase.STATE_STOPPED)) {
                this.host.pauseForUser(false, true);
            }

            this.host.speedInput.setText(speed + "");
            this.host.player.setSpeed(speed);
            this.host.refreshProgress();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
