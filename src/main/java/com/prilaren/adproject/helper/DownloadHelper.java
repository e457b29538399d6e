/*
 * Downloads a URL to a file path with one blocking HTTP call, so on Android it must run off the
 * main thread.
 */
package com.prilaren.adproject.helper;

import com.prilaren.common.utils.FileUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadHelper {

    /**
     * @return 0 when the file at path was written, else the http status or -1
     */
    public static int download(String url, String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            // A non-200 status is returned unchanged, so callers can tell it apart from 0 (file
            // written) and -1 (network or write error).
            if (status != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return status;
            }
            // The write overwrites any existing file and closes the response stream.
            return FileUtil.writeStreamToFile(connection.getInputStream(), path, true) ? 0 : -1;
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }
}
