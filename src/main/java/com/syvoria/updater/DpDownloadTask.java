package com.syvoria.updater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.concurrent.ExecutionException;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/**
 * Subclasses receive the server's file details through setFileInfo, which is called on the
 * background thread before any bytes are written.
 */
public abstract class DpDownloadTask extends SwingWorker<Void, Void> {

    private static final int BUFFER_SIZE = 2048;
    private final String downloadURL;
    private final String saveDirectory;
    private String saveFileName;
    private final JFrame gui;
    private final boolean SSL;
    private final String SSL_username;
    private final String SSL_password;
    private long start;
    private long end;
    private boolean silent;
    public int errorCode;

    /**
     * @param gui the GUI
     * @param downloadURL the URL of the file to be downloaded
     * @param saveDirectory the directory of the downloaded file
     * @param saveFileName name to save
     * @param ssl boolean
     * @param username username
     * @param password password
     * @param silent boolean
     */
    public DpDownloadTask(JFrame gui, String downloadURL, String saveDirectory, String saveFileName, boolean ssl, String username, String password, boolean silent) {
        this.gui = gui;
        this.downloadURL = downloadURL;
        this.saveDirectory = saveDirectory;
        this.saveFileName = saveFileName;
        this.SSL = ssl;
        this.SSL_username = username;
        this.SSL_password = password;
        this.silent = silent;
    }

    /**
     * Executed in background thread
     */
    @Override
    protected Void doInBackground() throws Exception {
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            DpDownloadUtil util = new DpDownloadUtil(SSL, SSL_username, SSL_password);
            // The code is stored before the check so getErrorCode still reports it after the
            // exception below is caught.
            if ((this.errorCode = util.downloadFile(downloadURL)) != HttpURLConnection.HTTP_OK) {     // check for response code
                throw new Exception("Error code: " + this.errorCode);
            }

            setFileInfo(util.getFileName(), util.getContentLength(), util.getContentType());

            boolean nameFromServer = false;
            // A null name means the name the server reports is used.
            if (saveFileName == null) {
                saveFileName = util.getFileName();
                nameFromServer = true;
            }

            String saveFilePath;
            String saveBase;
            // Avoids a doubled separator when joining the directory and file name.
            if (saveDirectory.endsWith(File.separator)) {
                saveBase = this.saveDirectory;
            } else {
                saveBase = this.saveDirectory + File.separator;
            }
            saveFilePath = saveBase + saveFileName;

            // Only server-supplied names are checked, so a name containing ".." cannot place the
            // file outside the save directory.
            if (nameFromServer && !isInsideDirectory(saveBase, saveFilePath)) {
                throw new Exception("Invalid file name: " + saveFileName);
            }

            // save it to local disk
            inputStream = util.getInputStream();
            outputStream = new FileOutputStream(saveFilePath);

            byte[] buffer = new byte[BUFFER_SIZE];
            int bytesRead = -1;
            long totalBytesRead = 0;
            int percentCompleted = 0;
            long fileSize = util.getContentLength();

            // get the start time for calculating time of download
            start = System.currentTimeMillis();

            // write into file and report progress; stop if SwingWorker has been cancelled
            while ((bytesRead = inputStream.read(buffer)) != -1) {

                outputStream.write(buffer, 0, bytesRead);

                totalBytesRead += bytesRead;
                // progress can only be computed when the content length is known
                if (fileSize > 0) {
                    // The multiplication is done in long before dividing, e.g. 1,000 of 4,000
                    // bytes gives 25.
                    percentCompleted = (int) (totalBytesRead * 100 / fileSize);
                    setProgress(percentCompleted);
                }

                // downloading has been cancelled by user
                if (isCancelled()) {
                    JOptionPane.showMessageDialog(gui,
                            "File downloading has been canceled.", "Message",
                            JOptionPane.INFORMATION_MESSAGE);
                    // The partially written file stays on disk and is closed in finally.
                    break;
                }
            }

            outputStream.flush();
        } catch (Exception ex) {
            // any failure resets the progress and ends the task as failed (get() throws it)
            setProgress(0);
            throw ex;
        } finally {
            // Closing in finally releases the file and the connection after success, cancellation or failure.
            if (outputStream != null) {
                outputStream.close();
            }
            if (inputStream != null) {
                inputStream.close();
            }
        }

        return null;
    }

    /**
     * Called when task is finished or cancelled
     */
    @Override
    protected void done() {
        if (!isCancelled() && !this.silent) {
            try {
                get();
            } catch (InterruptedException | ExecutionException ex) {
                JOptionPane.showMessageDialog(gui,
                        "File downloading has failed: " + ex.getCause(), "Message",
                        JOptionPane.ERROR_MESSAGE);
                return;
            }
            JOptionPane.showMessageDialog(gui,
                    "File has been downloaded successfully!\nDownload time: " + (System.currentTimeMillis() - start) / 1000 + " sec", "Message",
                    JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Both paths are canonicalised so ".." and links are resolved. Path.startsWith compares whole
     * name elements, so "/a/bc" is not inside "/a/b". A target equal to the directory itself is
     * rejected.
     */
    private static boolean isInsideDirectory(String directory, String filePath) throws java.io.IOException {
        java.nio.file.Path base = new File(directory).getCanonicalFile().toPath();
        java.nio.file.Path target = new File(filePath).getCanonicalFile().toPath();
        return target.startsWith(base) && !target.equals(base);
    }

    protected abstract void setFileInfo(String filename, int contentLength, String contentType);
    
    public int getErrorCode(){
        return this.errorCode;
    }
}
