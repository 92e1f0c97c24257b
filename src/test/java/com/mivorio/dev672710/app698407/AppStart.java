/*
 * Resolves the launcher activity the way a home screen would, runs it through its full lifecycle,
 * and prints its title and each visible grid entry. It asserts nothing.
 */
package com.mivorio.dev672710.app698407;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app: Robolectric, the host here, launches the manifest's MAIN/LAUNCHER activity, and
 * this prints what that screen shows. Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Limited to this package so that only the app's own activities match.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; if the app has no launcher activity, get(0) throws.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
        // setup() runs create, start and resume and makes the window visible, so the grid has
        // already laid out its children.
        Activity activity = Robolectric.buildActivity(launcherClass, main).setup().get();

        System.out.println("Screen: " + activity.getTitle());
        RecyclerView entries = (RecyclerView) activity.findViewById(R.id.recycler);
        // Prints only the children laid out on screen, not every adapter entry.
        for (int i = 0; i < entries.getChildCount(); i++) {
            System.out.println("  [" + ((TextView) entries.getChildAt(i)).getText() + "]");
        }
    }
}
