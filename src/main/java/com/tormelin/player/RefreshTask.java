/*
 * Runnable that asks the ReadPlayer host to refresh its view with false and swallows any exception
 * the refresh throws.
 */
package com.tormelin.player;

class RefreshTask implements Runnable {
    private final ReadPlayer host;

    RefreshTask(ReadPlayer readPlayer) {
        this.host = readPlayer;
    }

    @Override
    public void run() {
        try {
            this.host.refreshView(false);
        } catch (Exception e) {
            // Silently ignore refresh failures
        }
    }
}
