/*
 * Sends a multipart/form-data POST built part by part. The constructor opens the connection and
 * its output stream at once, so each addFormField or addFilePart call writes its part straight
 * into the request body in call order. finish must come last: it writes the closing boundary,
 * waits for the reply and reads it. A time-based boundary separates the parts.
 */
package formdata;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** A multipart/form-data POST: form fields and files, then finish() sends it and returns the reply lines. */
public class MultipartUtility {
    private static final String LINE = "\r\n";
    /**
     * Taken once per instance, so every part of one request shares it.
     */
    private final String boundary = "----form" + System.currentTimeMillis();
    private final HttpURLConnection connection;
    private final OutputStream out;
    private final Charset charset;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = Charset.forName(charset);
        connection = (HttpURLConnection) new URL(requestURL).openConnection();
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // Opening the output stream starts the request, so the Content-Type and other request
        // settings must be set before this line.
        out = connection.getOutputStream();
    }

    /**
     * Every header and text value is encoded in the charset given to the constructor.
     */
    private void write(String text) throws IOException {
        out.write(text.getBytes(charset));
    }

    /** A text field; last marks the form's final field (the body is closed by finish() either way). */
    public void addFormField(String name, String value, boolean last) throws IOException {
        // For name "id", value "7" and UTF-8 this writes --boundary, CRLF, Content-Disposition:
        // form-data; name="id", CRLF, Content-Type: text/plain; charset=UTF-8, two CRLFs, then 7
        // and a CRLF; the value goes in unescaped.
        write("--" + boundary + LINE + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE
                + "Content-Type: text/plain; charset=" + charset.name() + LINE + LINE + value + LINE);
    }

    public void addFilePart(String fieldName, File file) throws IOException {
        write("--" + boundary + LINE + "Content-Disposition: form-data; name=\"" + fieldName + "\"; filename=\""
                + file.getName() + "\"" + LINE + "Content-Type: application/octet-stream" + LINE + LINE);
        // Reads the whole file into memory and writes its raw bytes, with no charset conversion.
        out.write(Files.readAllBytes(file.toPath()));
        write(LINE);
    }

    /** Closes the body, sends it and returns the reply's lines; an HTTP error status throws. */
    public List<String> finish() throws IOException {
        // The trailing "--" after the boundary marks the end of the body.
        write("--" + boundary + "--" + LINE);
        out.close();
        int status = connection.getResponseCode();
        // Only 200 is accepted; any other status, other 2xx codes included, throws with the code
        // in the message.
        if (status != HttpURLConnection.HTTP_OK) throw new IOException("server status " + status);
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), charset))) {
            // Each line is added without its line terminator; an empty reply gives an empty list.
            for (String line; (line = reader.readLine()) != null; ) lines.add(line);
        }
        connection.disconnect();
        return lines;
    }
}
