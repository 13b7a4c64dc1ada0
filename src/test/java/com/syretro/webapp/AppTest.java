/*
 * Base for the app's tests: before each test it makes sure one stub HTTP server on loopback is
 * serving a temporary folder, then points the app's main page and update check at it and sets the
 * update mode. Tests write files into that folder with serve, build addresses with url, wait on
 * background work with waitFor, reach the platform web view inside MyWeb and its shadow, and call
 * the page's bridge objects by reflection.
 */
package com.syretro.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.syretro.webapp.until.Constant;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import lx.lib.mywidgetlib.MyWeb;

import org.junit.Before;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/** The stub server on loopback, serving a temporary folder, and the helpers the tests share. */
public abstract class AppTest {
    protected static File served;
    private static String base;

    @Before
    public void startServer() throws Exception {
        // The folder and server are static and made only on the first test, then shared by every
        // later test in the same JVM; the port is read back from the server's address.
        if (base == null) {
            served = Files.createTempDirectory("served").toFile();
            base = "http://127.0.0.1:" + StubServer.start(served, 0).getAddress().getPort() + "/";
        }
        // Set again before every test, since tests share the static Constant.appInfo and may
        // change it.
        Constant.appInfo.setMain_url(url("index.html"));
        Constant.appInfo.setUp_url(url("none.json"));
        Constant.appInfo.setUpmode(2);
    }

    protected static String url(String path) {
        return base + path;
    }

    protected static void serve(String name, String text) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(served, name));
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    /** Runs the main looper until the condition holds, for work done on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling the main looper on each pass lets results posted back from worker threads
            // run, such as AsyncTask completions.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Gives up after 10 seconds, checking every 20 ms.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }

    protected static WebView inner(MyWeb web) {
        // MyWeb wraps a platform WebView returned by getView, and the tests drive that inner view.
        return (WebView) web.getView();
    }

    protected static ShadowWebView web(MyWeb web) {
        return shadowOf(inner(web));
    }

    /** Calls a method of an object the page sees, as its JavaScript would. */
    protected static Object js(Object target, String name, Object... args) throws Exception {
        for (Method m : target.getClass().getDeclaredMethods()) {
            // The first declared method with this name and argument count wins; argument types are
            // not checked and inherited methods are not searched.
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.setAccessible(true);
                return m.invoke(target, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
