/*
 * Refreshes PlayDialog's total-time label, elapsed-time label and progress bar from its player,
 * then reposts itself on the handler every 100 ms. If any step throws, the repost is skipped and
 * the loop ends.
 */
package app.dialog;

class ProgressUpdater implements Runnable {
    final PlayDialog owner;

    ProgressUpdater(PlayDialog obj) {
        this.owner = obj;
    }

    @Override
    public void run() {
        try {
            long totalDuration = owner.player.getDuration();
            long currentDuration = owner.player.getCurrentPosition();
            owner.totalTimeText.setText(owner.timeUtils.formatDuration(totalDuration));
            owner.currentTimeText.setText(owner.timeUtils.formatDuration(currentDuration));
            owner.progressBar.setProgress(owner.timeUtils.percentOf(currentDuration, totalDuration));
            owner.handler.postDelayed(this, 100);
        } catch (Exception e) {

        }
    }
}
