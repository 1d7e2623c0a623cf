/*
 * Declares only the callback through which upgrade progress is reported.
 */
package app.upgrade;

/**
 * The app's upgrade: its progress is reported to a listener.
 */
public class UpgradeManager {

    public interface UpgradeProgressListener {
        /**
         * @param progress 0..100; 100 means the download is done and the install starts.
         */
        void onProgress(int progress);
    }
}
