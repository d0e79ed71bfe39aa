// Stand-in for xUtils' RequestParams (no registry serves xUtils): the body of a POST, sent
// form-encoded (UTF-8), or as multipart/form-data once a File was added.
package com.lidroid.xutils.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class RequestParams {

    private final List<String> names = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>(); // String or File
    private boolean hasFile;

    public void addBodyParameter(String name, String value) {
        names.add(name);
        values.add(value == null ? "" : value);
    }

    public void addBodyParameter(String name, File file) {
        names.add(name);
        values.add(file);
        hasFile = true;
    }

    /** Used by HttpUtils: sets the content type and writes the body. */
    public void writeTo(HttpURLConnection conn) throws IOException {
        // xUtils' own RequestParams has no such method: it hands its body to Apache HttpClient as
        // an HttpEntity from getEntity(), while this stub sets the Content-Type on an
        // HttpURLConnection and writes the body to it itself.
        conn.setDoOutput(true);
        if (!hasFile) {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < names.size(); i++) {
                if (i > 0) form.append('&');
                form.append(URLEncoder.encode(names.get(i), "UTF-8")).append('=')
                        .append(URLEncoder.encode((String) values.get(i), "UTF-8"));
            }
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            return;
        }
        String boundary = UUID.randomUUID().toString();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (int i = 0; i < names.size(); i++) {
            Object value = values.get(i);
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i) + "\"";
            if (value instanceof File) {
                File file = (File) value;
                out.write((head + "; filename=\"" + file.getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                in.transferTo(out);
                in.close();
            } else {
                out.write((head + "\r\n\r\n" + value).getBytes("UTF-8"));
            }
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
    }
}
