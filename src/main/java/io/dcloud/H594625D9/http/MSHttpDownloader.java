package io.dcloud.H594625D9.http;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

public class MSHttpDownloader {

    /**
     * Lines are joined without separators, so "a\nb" becomes "ab". Errors are only printed and
     * partial text is returned. url is not used.
     */
    protected String download(String url, HttpURLConnection connection) {
        BufferedReader bReader = null;
        StringBuffer sBuffer = new StringBuffer();
        try {
            bReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line_result = "";
            while ((line_result = bReader.readLine()) != null) {
                sBuffer.append(line_result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            try {
                if (bReader != null) {
                    bReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sBuffer.toString();
    }
    /**
     * An existing file is never overwritten; that case returns error JSON with code 402. Success
     * returns code 200 in the same JSON form. relativePath needs a trailing separator.
     */
    protected String downFile(String url, String relativePath, String fileName, HttpURLConnection connection) {
        InputStream input = null;
        try {
            MSFile msFile = new MSFile(relativePath);
            boolean isCreated = false;
            isCreated = msFile.isFileExist(fileName);
            if(isCreated) {
                return MSJSONBuilder.toErrorJSONString(402, "\u6587\u4ef6\u5df2\u7ecf\u5b58\u5728");
            }
            input = this.getInputStreamFromURL(url, connection);
            File file = msFile.write2SDFromInput(relativePath, fileName, input);
            if(file == null) {
                return MSJSONBuilder.toErrorJSONString(402, "\u6587\u4ef6\u4e0b\u8f7d\u51fa\u9519");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return MSJSONBuilder.toErrorJSONString(402, "\u6587\u4ef6\u4e0b\u8f7d\u51fa\u9519");
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return MSJSONBuilder.toErrorJSONString(200, "\u6587\u4ef6\u4e0b\u8f7d\u6210\u529f");
    }
    /**
     * urlString is not used; the stream comes from the connection passed in.
     */
    protected InputStream getInputStreamFromURL(String urlString, HttpURLConnection conn) throws IOException {
        InputStream in = null;
        try {
            in = conn.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return in;
    }
}
