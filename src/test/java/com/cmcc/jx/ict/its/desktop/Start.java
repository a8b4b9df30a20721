/*
 * Runs the whole app by hand and checks nothing. It starts the replacement server and fixes the
 * server address, location and weather through system properties. It then makes a payment service
 * answer bind requests and drives the app through the guide pages, the splash, the update question
 * and each tab in turn. Each screen is opened from the Intent the previous one started, and the
 * main looper is advanced in steps so delayed work lands before any text is read. Output goes to
 * standard out and to PNG files under target/, and the server is stopped in finally even when a
 * step throws.
 */
package com.cmcc.jx.ict.its.desktop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinofen.b2c.api.IRemoteService;
import com.brinofen.b2c.api.PayService;
import com.cmcc.jx.ict.its.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * The start command (not a test: Surefire's patterns don't match it): the replacement server with
 * data.json, the app launched at DesktopGuideActivity as a first-time user on a phone that has the
 * payment app, through the guide, the splash and the update question to the main screen; prints
 * what each tab shows and saves a picture of each under target/.
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
	@Test
	public void start() throws Exception {
		Backend backend = new Backend(Backend.load(Backend.DATA_FILE)).start(0);
		// Set before any activity is built, so the screens that read these properties see these
		// values.
		System.setProperty("its.server", backend.url());
		System.setProperty("its.location", "28.682892,115.858197");
		System.setProperty("its.weather", "多云,26");
		// Done before launch, so a bind to the payment action finds a service.
		installPaymentApp();
		try {
			Activity guide = Robolectric.buildActivity(DesktopGuideActivity.class, new Intent(Intent.ACTION_MAIN)
					.addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
			ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_guide);
			// Starts at 1 because page 0 is already showing; each page change is idled so its work
			// runs before the next change.
			for (int i = 1; i < pages.getAdapter().getCount(); i++) {
				pages.setCurrentItem(i);
				idle();
			}
			System.out.println("guide: " + pages.getAdapter().getCount() + " pages, the last says \""
					+ ((TextView) guide.findViewById(R.id.btn_start)).getText() + "\"");
			// The start button is on the last page, which the loop above has reached.
			guide.findViewById(R.id.btn_start).performClick();
			Activity welcome = next(guide);
			System.out.println("splash: " + texts(welcome.getWindow().getDecorView()));
			// Three seconds of looper time let the splash's timed hand-off happen; next then opens
			// the screen the splash started.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			DesktopMainActivity main = (DesktopMainActivity) next(welcome);

			TextView oil = (TextView) main.findViewById(R.id.tv_oil_01_price);
			TextView city = (TextView) main.findViewById(R.id.tv_city);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// Waits until the oil price, the city and the update question are all present, because
			// they arrive separately.
			waitFor(() -> oil.length() > 0 && city.length() > 0 && MainScreenTestSupport.question() != null);
			AlertDialog update = MainScreenTestSupport.question();
			System.out.println("update dialog: " + shadowOf(update).getTitle() + " / "
					+ shadowOf(update).getMessage().toString().replace("\n", " / ") + " [取消]");
			// Declining keeps the main screen open. UpdateTest shows that a forced update would
			// finish it on either answer.
			update.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			idle();

			int[] tabs = { R.id.layout_home, R.id.layout_find, R.id.layout_vip, R.id.layout_mine };
			String[] names = { "home", "find", "vip", "mine" };
			// tabs, names and the title ids are parallel arrays read with the same i, and
			// fragments is expected to follow the same order.
			for (int i = 0; i < tabs.length; i++) {
				main.findViewById(tabs[i]).performClick();
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
				View page = ((Fragment) main.fragments.get(i)).getView();
				System.out.println("tab " + ((TextView) main.findViewById(new int[] { R.id.tv_home, R.id.tv_find,
						R.id.tv_vip, R.id.tv_mine }[i])).getText() + ": " + texts(page));
				save(main, "target/start-" + names[i] + ".png");
			}
			// Returns to home before the last picture, so start-main.png shows the first tab.
			main.findViewById(R.id.layout_home).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			save(main, "target/start-main.png");
			System.out.println("pictures: target/start-main.png, target/start-{home,find,vip,mine}.png");
		} finally {
			// Stopping in finally keeps a failed step from leaving the server running.
			backend.stop();
		}
	}

	/** The payment app, as a phone that has it installed answers its action. */
	private static void installPaymentApp() {
		// Three steps make a bind work: the service component exists, it answers an intent filter
		// on IRemoteService's name, and binding returns a new PayService's binder.
		ComponentName app = new ComponentName(RuntimeEnvironment.getApplication(), PayService.class);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(app);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(app,
				new IntentFilter(IRemoteService.class.getName()));
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(app,
				new PayService().onBind(null));
	}

	/** The screen the activity started, opened as the system would. */
	private static Activity next(Activity from) throws Exception {
		// Consumes the recorded Intent, so a later call sees the next one. If nothing was started
		// the Intent is null and the call below throws NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
				intent).setup().get();
	}

	/** The texts shown below the view, in order. */
	private static String texts(View view) {
		if (view == null) {
			return "(no view)";
		}
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return String.join(" | ", texts);
	}

	private static void collect(View view, List<String> texts) {
		// A hidden or gone view is skipped together with all its children, so only what a user can
		// see is listed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty text views add nothing. Newlines become spaces so that each text stays one field
		// between the " | " separators.
		if (view instanceof TextView && ((TextView) view).length() > 0) {
			texts.add(((TextView) view).getText().toString().replace("\n", " "));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	private static void save(Activity activity, String file) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The decor view must already be laid out, because createBitmap rejects a width or height
		// of zero.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// Creates target/ if it is missing. The quality value 100 has no effect for PNG, which is
		// lossless.
		new File(file).getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Drains the looper before each check, so replies posted to the main thread are handled
		// between checks. It sleeps 10 ms between polls and fails after 20 s whatever the
		// condition was.
		long deadline = System.currentTimeMillis() + 20000;
		for (idle(); !condition.getAsBoolean(); idle()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("the main screen didn't fill in 20 s");
			}
			Thread.sleep(10);
		}
	}
}
