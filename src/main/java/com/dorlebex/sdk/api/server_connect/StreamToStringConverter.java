package com.dorlebex.sdk.api.server_connect;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class StreamToStringConverter {

    private StreamToStringConverter() {
    }

    /**
     * Reads the whole stream as text and closes it.
     *
     * @param charsetName    charset of the text, UTF-8 when null
     * @param keepLineBreaks false joins the lines without their line breaks
     */
    public static String readStream(InputStream inputStream, String charsetName, boolean keepLineBreaks) throws IOException {
        Charset charset = charsetName != null ? Charset.forName(charsetName) : StandardCharsets.UTF_8;
        StringBuilder text = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, charset))) {
            String line;
            while ((line = reader.readLine()) != null) {
                text.append(line);
                if (keepLineBreaks) {
                    text.append('\n');
                }
            }
        }
        return text.toString();
    }
}
