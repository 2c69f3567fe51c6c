package com.branevio.highqualitycloudmall;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.branevio.highqualitycloudmall.cofig.URLConfig;
import com.branevio.highqualitycloudmall.util.LockPatternUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Not a test: the app's start. Starts the manifest's launcher under Robolectric against the mall
 * server at -Dmall.server (default URLConfig.service_urls), follows every screen the app opens and
 * prints it (activity, texts, dialogs, toasts) for -Dmall.seconds (default 20).
 * -Dmall.prefs=loginTag=u1,signOrg=1001 stores values first, as a signed-in user would have them.
 * -Dmall.taps=id1,id2 taps, one every 2 s once the app is quiet, the view of that id name on the
 * shown dialog, else on the last screen. -Dmall.screen=.AboutUsActivity starts that screen of the
 * manifest instead of the launcher (for the screens that no other screen opens).
 * Run it as the README says: mvn test -Dtest=AppStart ...
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() {
		Application app = RuntimeEnvironment.getApplication();
		URLConfig.service_urls = System.getProperty("mall.server", URLConfig.service_urls);
		for (String pair : System.getProperty("mall.prefs", "").split(",")) {
			if (pair.contains("=")) {
				LockPatternUtils.saveLockPattern(app, pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
			}
		}
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (System.getProperty("mall.screen") != null) {
			launcher = new Intent().setClassName(app, app.getPackageName() + System.getProperty("mall.screen"));
		}
		Activity screen = Screens.launch(launcher);
		show(screen);
		Dialog dialog = null;
		int toasts = 0;
		List<String> taps = new ArrayList<String>(Arrays.asList(System.getProperty("mall.taps", "").split(",")));
		taps.remove("");
		long end = System.currentTimeMillis() + 1000L * Long.getLong("mall.seconds", 20);
		long quiet = System.currentTimeMillis();
		while (System.currentTimeMillis() < end) {
			Screens.settle(100);
			for (Intent next = Screens.nextStarted(); next != null; next = Screens.nextStarted()) {
				if (next.getComponent() == null) {
					System.out.println("== intent " + next.getAction() + " " + next.getData() + " " + next.getType());
				} else {
					show(screen = Screens.launch(next));
				}
				quiet = System.currentTimeMillis();
			}
			if (!taps.isEmpty() && System.currentTimeMillis() - quiet > 2000) {
				String name = taps.remove(0);
				int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
				View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
				view = view != null ? view : screen.findViewById(id);
				System.out.println("== tap " + name + (view == null ? " (not found)" : view.performClick() ? "" : " (nothing happens)"));
				quiet = System.currentTimeMillis();
			}
			if (ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() != null) {
				dialog = ShadowDialog.getLatestDialog();
				System.out.println("== dialog " + dialog.getClass().getSimpleName() + " " + Screens.texts(dialog));
			}
			if (ShadowToast.shownToastCount() > toasts) {
				toasts = ShadowToast.shownToastCount();
				System.out.println("== toast " + ShadowToast.getTextOfLatestToast());
			}
		}
	}

	private static void show(Activity activity) {
		System.out.println("== screen " + activity.getClass().getSimpleName() + " "
				+ Screens.texts(activity.getWindow().getDecorView()));
	}
}
