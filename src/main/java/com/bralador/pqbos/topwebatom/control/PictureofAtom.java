/*
 * An image view that shows a picture from bytes and moves picture files to and from the app server
 * over the HttpClient that HttpClientInfo provides. postFile sends a file as the raw body of a
 * POST, and executeHttpFileGetAction fetches a file with a GET into memory. Both report failure by
 * value, false or null, instead of throwing. The view also keeps the device path of the picture's
 * file, which is empty until set.
 */
package com.bralador.pqbos.topwebatom.control;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.bralador.pqandroid.environment.HttpClientInfo;
import com.bralador.pqbos.topatom.Atom;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;

/**
 * 사진 컨트롤: shows the picture, and uploads and downloads it through the app server.
 */
public class PictureofAtom extends ImageView {
    private String m_strOriginPath = "";

    /** Creates the control of a picture atom. */
    public PictureofAtom(Context context, Atom objAtom) {
        super(context);
    }

    /** Shows a picture, or none for null. */
    public void setImage(byte[] arImage) {
        // Bytes that BitmapFactory cannot decode give a null bitmap, so they clear the view just
        // as null does.
        setImageBitmap(arImage == null ? null : BitmapFactory.decodeByteArray(arImage, 0, arImage.length));
    }

    /** @return the path of the picture's file on the device. */
    public String getOriginPath() {
        return m_strOriginPath;
    }

    /** Sets the path of the picture's file on the device. */
    public void setOriginPath(String strPath) {
        m_strOriginPath = strPath;
    }

    /**
     * Uploads a file: its bytes are the body of a POST to the URL.
     *
     * @param strURL      the upload address with its parameters.
     * @param strFileName the name the server stores it under.
     * @param file        the file.
     * @return true when the server stored it.
     */
    public boolean executeHttpFileAction(String strURL, String strFileName, File file) {
        return postFile(strURL, file);
    }

    /**
     * Posts a file's bytes as the body of a request to the app server.
     *
     * @return true when the server answered 200.
     */
    public static boolean postFile(String strURL, File file) {
        try {
            HttpPost httpPost = new HttpPost(strURL);
            // The whole file is the body, sent as an octet stream with no form fields around it.
            httpPost.setEntity(new FileEntity(file, "application/octet-stream"));
            HttpResponse response = HttpClientInfo.getHttpClient().execute(httpPost);
            // The body is consumed so the connection is released for the client's next request.
            response.getEntity().consumeContent();
            // Only 200 counts as stored, so any other status gives false, and any exception, such
            // as a missing file or a network failure, also gives false.
            return response.getStatusLine().getStatusCode() == 200;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Downloads a file.
     *
     * @param strURL the download address with its parameters.
     * @return the file's bytes, or null when it could not be had.
     */
    public InputStream executeHttpFileGetAction(String strURL) {
        try {
            HttpResponse response = HttpClientInfo.getHttpClient().execute(new HttpGet(strURL));
            // The body is read whole before the status is checked and is then handed back as an
            // in-memory stream.
            byte[] arBody = EntityUtils.toByteArray(response.getEntity());
            return response.getStatusLine().getStatusCode() == 200 ? new ByteArrayInputStream(arBody) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
