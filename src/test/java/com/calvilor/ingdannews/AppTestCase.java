package com.calvilor.ingdannews;

import android.os.Looper;

import com.calvilor.ingdannews.utils.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import apiserver.ApiServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the server stand-in runs in-process on a free port for each test class, and the
 * app's base-URL setting points at it. Replies reach the app on the main looper, which waitUntil runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ApiServer.start(0);
        System.setProperty("api.base.url", server.url() + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after 10 seconds. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    /** Lets the replies in flight arrive (for checks that something did not happen). */
    protected static void settle() throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Calls the server directly, as another client would, and gives the reply. */
    protected static JsonObject call(String path, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.url() + path).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
        }
    }

    /** Signs the phone in by SMS code on the server and keeps the session as the login screens do; gives the token. */
    protected static String signIn(String phone) throws Exception {
        call("/tool/message/get_mobile_code", "region", "+86", "phone", phone, "cate", "toutiao.login");
        JsonObject data = call("/toutiao/v1/account/login", "region", "+86", "phone", phone,
                "captcha", server.code(phone, "toutiao.login"), "deviceid", "test").getAsJsonObject("data");
        JsonObject user = data.getAsJsonObject("user_info");
        String token = data.get("token").getAsString();
        SPUtils.putString("User_Token", token);
        SPUtils.putString("User_Id", user.get("user_id").getAsString());
        SPUtils.putString("User_Phone", phone);
        SPUtils.putString("User_Name", user.get("username").getAsString());
        SPUtils.putString("User_Image", user.get("image").getAsString());
        return token;
    }
}
