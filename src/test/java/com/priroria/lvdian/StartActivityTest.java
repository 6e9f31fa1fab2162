/*
 * Checks where StartActivity sends the user: the guide on the first launch, login on the next one,
 * and the main screen when a token is saved.
 */
package com.priroria.lvdian;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.priroria.base_login.Guide_Activity;
import com.priroria.base_login.LoginActivity;
import com.priroria.base_main.activity.MainActivity;
import com.priroria.commonlib.utils.UserHelper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Start routing from the launcher screen. */
public class StartActivityTest extends AppTest {

    @Test
    public void firstStartShowsGuideThenLogin() {
        // The first launch ends StartActivity at once; the second launch reaching login shows the
        // first launch left state behind.
        assertTrue(start(StartActivity.class, new Intent()).isFinishing());
        nextStarted(Guide_Activity.class);
        start(StartActivity.class, new Intent());
        nextStarted(LoginActivity.class);
    }

    @Test
    public void savedTokenOpensMainWithLaunchUri() {
        // A saved token makes StartActivity skip guide and login.
        loggedIn();
        Uri link = Uri.parse("https://qr.example/mp/SN0001");
        start(StartActivity.class, new Intent(Intent.ACTION_VIEW, link));
        Intent main = nextStarted(MainActivity.class);
        // The view intent's URI must reach MainActivity unchanged as the ARouter.RAW_URI string
        // extra.
        assertEquals(link.toString(), main.getStringExtra(ARouter.RAW_URI));
    }
}
