package com.syvoria.updater;

import java.io.IOException;
import java.io.InputStream;

public class DpDownloadUtil {
    public DpDownloadUtil(boolean ssl, String username, String password) {
    }
    public int downloadFile(String url) throws IOException { return 0; }
    public String getFileName() { return null; }
    public int getContentLength() { return 0; }
    public String getContentType() { return null; }
    public InputStream getInputStream() throws IOException { return null; }
}
