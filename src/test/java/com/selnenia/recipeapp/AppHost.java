package com.selnenia.recipeapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import recipeserver.RecipeServer;

/**
 * What the Android host gives the app in tests and in the start command: the recipe server
 * stand-in behind the JVM's http proxy, Picasso's content provider, the network state, the
 * launcher activity and a main looper that runs while answers arrive.
 */
public class AppHost {

    /**
     * Static, so one server serves every test in the JVM and the stub file is read once.
     */
    private static HttpServer server;

    /**
     * Starts the recipe server once and points plain-http requests at it, so the app's URLs stay.
     */
    public static void start() throws Exception {
        if (server == null) {
            // Port 0 lets the system choose a free port; the port chosen is read back below.
            server = RecipeServer.start(0, "stubs/recipeserver/recipes.json");
            // OkHttp, under Retrofit, takes its proxy from the default ProxySelector, which reads
            // these properties; https URLs would bypass them.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }
        // Outside the guard: each test gets a new application, so Picasso's provider has to be set
        // up again.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    /**
     * Starts the activity that the manifest names as the launcher, with the given extras.
     */
    public static Activity launch(Intent extras) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The manifest's launcher is used, so the tests follow whatever screen the app opens on.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.putExtras(extras);
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, resume and makes the activity visible.
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /**
     * Starts the activity that the given one started last, as Android would.
     */
    public static <T extends Activity> ActivityController<T> next(Activity from, Class<T> expected) {
        // This takes the intent off the list, so the next call returns the one started after it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The class is checked first, so the wrong screen fails here with both names.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup();
    }

    /**
     * Turns the mobile network on or off; Robolectric's Wi-Fi is off from the start.
     */
    public static void setOnline(boolean online) {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Passing null drops the mobile network, so no network is left.
        shadowOf(connectivityManager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Runs the main looper until the condition holds or about five seconds have passed.
     */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of 20 ms give about five seconds. The sleep leaves time for the server's
        // answer on other threads, and idleFor runs the callbacks posted to the main looper. On
        // timeout it returns quietly, and the caller's assertions fail.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The final idle runs the layout that follows the callback.
        idle();
    }

    /**
     * Runs what the main looper has queued for the next half second: clicks, layouts, fragments.
     */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * The activity's list, once it shows rows.
     */
    public static RecyclerView loadedList(Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Rows count only once laid out, not as soon as an adapter is set.
        await(() -> list.getChildCount() > 0);
        return list;
    }

    /**
     * The text of the view with the given id in each row that the list shows.
     */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // Only the rows laid out are read, not every item in the adapter; tests check getItemCount
        // for the full size.
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }
}
