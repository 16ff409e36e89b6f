package com.wellatec.ihome.mobile.release;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.AppServer;

/**
 * The start command (README): the server stand-in up, then the app's launcher under Robolectric through the
 * manifest's Application class. It prints the page the login screen opens, then plays that page's login of the
 * first customer in stubs/server/data.json and prints where the app goes. Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start();
        Device.createProviders();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Myfare_startup_webview login = Robolectric.buildActivity(Myfare_startup_webview.class, launcher).setup().get();
        System.out.println("application: " + app.getClass().getName());
        System.out.println("launcher:    " + login.getClass().getName() + " shows " + LoginPage.lastScript(login, R.id.webView1));

        String account = server.array("customers").get(0).getAsJsonObject().get("account").getAsString();
        LoginPage.login(login, server, account, "password");
        Wait.until(() -> !MyfareApp.access_token.isEmpty());
        Intent next = shadowOf(login).getNextStartedActivity();
        System.out.println("login of " + account + " goes on to " + next.getComponent().getShortClassName());
        Myfare_contract contract = Robolectric.buildActivity(Myfare_contract.class, next).setup().get();
        contract.findViewById(R.id.textContinue).performClick();
        MyfareActivity home = Home.open(shadowOf(contract).getNextStartedActivity());
        System.out.println("home shows:  " + ((TextView) home.findViewById(R.id.show_title)).getText());
        System.out.println("  modules:   " + new tool.FnSoftwares().FnGetSoftwares(home).keySet());
        android.widget.LinearLayout entries = home.findViewById(R.id.entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            System.out.println("  entry:     " + ((TextView) entries.getChildAt(i)).getText());
        }
    }
}
