// Stand-in for Facebook's account store: the test person set on this machine in a properties file.
package com.facebook;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class LocalAccount {

    /** Reads -Dfacebook.account, else stubs/facebook/account.properties (from the working directory); null if absent. */
    public static Properties read() {
        Properties account = new Properties();
        String path = System.getProperty("facebook.account", "stubs/facebook/account.properties");
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            account.load(in);
        } catch (IOException e) {
            return null;
        }
        return account.getProperty("id") == null ? null : account;
    }
}
