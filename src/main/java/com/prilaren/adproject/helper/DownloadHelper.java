package com.prilaren.adproject.helper;

import java.io.File;
import java.io.FileOutputStream;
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
            if (status != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return status;
            }
            AdFileHelper.copy(connection.getInputStream(), new FileOutputStream(path));
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            new File(path).delete();
            return -1;
        }
    }
}
