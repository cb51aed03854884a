/*
 * Wraps one HttpURLConnection to send a request and read a JSON reply. The constructor opens the
 * connection, and setMethod sets the verb. For POST and PUT, setMethod also opens the output
 * stream that writeForm fills with a URL-encoded form body. readJson reads the response as UTF-8
 * text and parses it as one JSON object. Calls must run in order: setMethod before writeForm,
 * because outputStream is null until setMethod opens it, then writeForm before readJson.
 */
package app.net.http;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
    public URL url;
    public OutputStream outputStream;
    public HttpURLConnection connection;

    public HttpRequest(String targetUrl) throws IOException {
        this.url = new URL(targetUrl);
        // openConnection does not connect yet, so the method and output flag can still be set in
        // setMethod.
        connection = (HttpURLConnection) url.openConnection();
    }

    public HttpRequest setMethod(HttpMethod method) throws IOException {
        connection.setDoInput(true);
        connection.setRequestMethod(method.name());

        // Only requests with a body open the output stream
        if (method == HttpMethod.POST || method == HttpMethod.PUT) {
            connection.setDoOutput(true);
            // getOutputStream connects, so the method and headers are fixed from this point on.
            outputStream = connection.getOutputStream();
        }

        return this;
    }

    public JSONObject readJson() throws IOException, JSONException {
        InputStream in = this.connection.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "utf-8"), 8);
        StringBuilder sb = new StringBuilder();

        String line;
        while ((line = reader.readLine()) != null) {
            // readLine drops line terminators, so each line gets "\n" appended back; the text
            // therefore ends with a newline.
            sb.append(line + "\n");
        }
        reader.close();

        String result = sb.toString();
        // A body that is not a single JSON object throws JSONException.
        return new JSONObject(result);
    }

    public HttpRequest writeForm(HashMap<String, String> data) throws IOException {
        StringBuilder builder = new StringBuilder();

        // HashMap gives no fixed order, so parameter order can vary. An empty map writes an empty
        // body. Names and values are URL-encoded; a null value is sent as "null".
        for (Map.Entry<String, String> entry : data.entrySet()) {
            // Each pair after the first is prefixed by "&"; for example {"a b": "x&y"} encodes to
            // "a+b=x%26y".
            builder.append(
                    (builder.length() > 0 ? "&" : "") +
                            URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8")
            );
        }

        String paramUrl = builder.toString();

        BufferedWriter writer = new BufferedWriter(
                new OutputStreamWriter(this.outputStream, "UTF-8"));

        writer.write(paramUrl);
        // Closing the writer also closes the connection's output stream, which ends the request
        // body.
        writer.close();

        return this;
    }

    public enum HttpMethod {
        POST,
        PUT,
        DELETE,
        GET
    }
}
