package com.zenvator.alllanguagetranslator.advanced.dictionary.free;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Fetches the two page markers as {"lang1": .., "lang2": ..} from the address in the system
 * property "translator.markers.url". No address is known for it, so it is unset by default.
 */
public class JsonTextParser {

    /**
     * Posts the params form-encoded and returns the answer, or null when no address is set or
     * anything fails.
     */
    public JSONObject getJsonForText(ArrayList<NameValuePair> params) {
        String address = System.getProperty("translator.markers.url");
        if (address == null) {
            return null;
        }
        try {
            StringBuilder body = new StringBuilder();
            for (NameValuePair param : params) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(param.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            return new JSONObject(TranslationParser.readResponse(connection));
        } catch (Exception e) {
            return null;
        }
    }
}
