/*
 * Uploads one local image file as a multipart form POST to the content upload action and returns
 * the new content id. doInBackground replaces the parent's request handling: it builds the secured
 * URL and writes the form fields and file bytes by hand on an HttpURLConnection. On HTTP 200 it
 * reads the body and passes it to parseResponseAsync, whose JSON form stores data.id for getId. A
 * URL or IO error, a non-200 code, or an answer without data.id makes the task return false.
 */
package com.cydanex.ubalert.client;

import android.util.Log;

import com.cydanex.ubalert.common.Constant;
import com.cydanex.ubalert.util.ClientUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class PostImageAsyncTask extends RequestAsyncTask {
    private String imageLocalPath;
    /**
     * Set only when the answer holds data.id; null otherwise.
     */
    private String id;

    public PostImageAsyncTask(String imageLocalPath) {
        this.imageLocalPath = imageLocalPath;
    }

    public String getId() {
        return id;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // The authorization travels in the query string here, not as a form field.
        String urlString = String.format("/ajax?api=1&m=content&action=uploadPictureContentFromUser&_auth=%s",
                Constant.USER_AUTHORIZATION);
        // Resolved against the server address from Constant before the connection is opened.
        urlString = ClientUtils.createSecureUrl(Constant.getServerUrl(), urlString);
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        String boundary = "----------GI3GI3Ij5KM7ei4Ij5ae0ae0ae0Ef1";
        // Upload chunk size of 1024 bytes.
        int maxBufferSize = 1 * 1024;
        HttpURLConnection conn;

        try {
            FileInputStream fileInputStream = new FileInputStream(new File(imageLocalPath));
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("User-Agent", "Adobe Flash Player 10");
            conn.setRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("X-Flash-Version", "10,2,154,25");
            conn.setRequestProperty("Accept-Types", "text/*");
            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            // Every part starts with --boundary and CRLF. The body ends with --boundary-- and no
            // trailing CRLF.
            String dataBoundary = twoHyphens + boundary + lineEnd;
            String end = twoHyphens + boundary + twoHyphens;
            // The Filename and path parts both carry the full local path as given, not just the
            // file name.
            String part01 = String.format("Content-Disposition: form-data; name=\"Filename\"" + lineEnd + lineEnd
                    + "%s" + lineEnd, imageLocalPath);
            // Fixed form values: folder 120x90-fit, type photo and an Upload field, written in the
            // order below.
            String part011 = "Content-Disposition: form-data; name=\"folder\"" + lineEnd + lineEnd + "120x90-fit"
                    + lineEnd;
            String part02 = "Content-Disposition: form-data; name=\"type\"" + lineEnd + lineEnd + "photo" + lineEnd;
            String part03 = String.format(
                    "Content-Disposition: form-data; name=\"path\"; filename=\"%s\"" + lineEnd
                            + "Content-Type: application/octet-stream" + lineEnd + lineEnd, imageLocalPath);
            String part04 = "Content-Disposition: form-data; name=\"Upload\"" + lineEnd + lineEnd + "Submit Query"
                    + lineEnd;

            // Opening the output stream connects and commits the headers, so every request
            // property must be set before this line.
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
            dos.writeBytes(dataBoundary);
            dos.writeBytes(part01);
            dos.writeBytes(dataBoundary);
            dos.writeBytes(part011);
            dos.writeBytes(dataBoundary);
            dos.writeBytes(part02);
            dos.writeBytes(dataBoundary);
            dos.writeBytes(part03);

            // available() sizes each chunk, at most 1024 bytes. A 2500-byte file gives reads of
            // 1024, 1024 and 452 bytes, then a size of 0 whose read returns 0 and ends the loop.
            // An empty file skips the loop entirely.
            int bytesAvailable = fileInputStream.available();
            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
            byte[] buffer = new byte[bufferSize];

            int bytesRead = fileInputStream.read(buffer, 0, bufferSize);

            while (bytesRead > 0) {
                dos.write(buffer, 0, bufferSize);
                bytesAvailable = fileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);
            }

            // A CRLF closes the file bytes before the final Upload field and the closing boundary.
            dos.writeBytes(lineEnd);
            dos.writeBytes(dataBoundary);
            dos.writeBytes(part04);
            dos.writeBytes(end);
            Log.e("Debug", "File is written");

            fileInputStream.close();
            dos.flush();
            dos.close();

        } catch (MalformedURLException e) {
            Log.e("Debug", "error: " + e.getMessage(), e);
            return false;

        } catch (IOException ioe) {
            Log.e("Debug", "error: " + ioe.getMessage(), ioe);
            return false;
        }

        try {
            // Success needs HTTP 200 and the id read from the answer, so getId() is set after
            // success.
            int responseCode = conn.getResponseCode();
            if (responseCode == 200) {
                return parseResponseAsync(getResponseString(conn));
            }
            return false;
        } catch (IOException ioex) {
            Log.e("Debug", "error: " + ioex.getMessage(), ioex);
            return false;
        }
    }

    @Override
    protected boolean parseResponseAsync(String responseString) {
        return super.parseResponseAsync(responseString);
    }

    @Override
    protected boolean parseResponseAsync(JSONObject responseObject) {
        // Unlike the other requests, the parent's success check is not called; the presence of
        // data.id alone decides the result.
        boolean result = false;
        try {
            id = responseObject.getJSONObject("data").getString("id");
            result = true;
        } catch (JSONException ignore) {
        }
        return result;
    }

    /**
     * Reads the body line by line and joins the lines with no separator, so newlines in the answer
     * are dropped. A read error returns whatever was read so far, possibly an empty string.
     */
    private String getResponseString(HttpURLConnection connection) {
        String result = "";
        String inputLine;
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            while ((inputLine = in.readLine()) != null) {
                result += inputLine;
            }
            in.close();
        } catch (IOException io) {
        }
        return result;
    }
}
