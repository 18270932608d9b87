package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import cn.com.galvevio.sports_sony.service.StartedServices;
import com.cysabex.sdk.ui.bet.LotteryBetTest;
import stubs.server.StubServer;

/**
 * The app's start under its host, Robolectric (README: the start command). Not a test: surefire runs it
 * only when named with -Dtest=Start. It starts the stand-in servers, grants the permissions the manifest
 * asks for, mounts the SD card, puts the phone on wifi (or with -Dstart.apn=NAME on that mobile access point),
 * launches the LAUNCHER activity, follows each activity the app starts and prints what each
 * screen shows. Where a screen waits for the user and shows one button, it presses that button. The app
 * is started twice, as a user would: the second start finds what the first one stored. On the second
 * start it then taps, one after the other, the shown texts given as -Dstart.taps="text|text|…" (a list
 * row by any of its texts, or a posted notification by its title or text; "(wait)" lets a few seconds
 * pass; the README lists the other gestures: #id, (type …), (back), (long …), (pull …), (push …),
 * (open …)), following what each tap opens. Dialogs, pop-ups and toasts are printed. Robolectric runs
 * no JavaScript: where a screen shows one of the app's own pages, the start plays the page's part (see
 * playPages). It runs the services the app starts (StartedServices) and prints the notifications they
 * post.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // screens that draw themselves (the share screen's screenshot)
public class Start {
	private static final int MAX_SCREENS = 8;
	private static StartedServices services;
	private static int shownNotifications;
	private static int shownToasts;
	/** The pictures of the pages shown, by address, and the bridge of the page showing each. */
	private static final Map<String, Object> pictures = new HashMap<>();
	private final Map<Activity, Integer> requestCodes = new HashMap<>();

	@Test
	public void start() throws Exception {
		StubServer.start();
		Application app = RuntimeEnvironment.getApplication();
		services = new StartedServices(app);
		// the phone's media decoder, as far as the player needs it: a stream's length
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(
				lengthOf((String) ReflectionHelpers.getField(source, "dataSource")), 0));
		// the host's part for the lottery's ActivityGroup screens (see there)
		LotteryBetTest.activityGroupsOnTheHost();
		// a phone with its SD card in: the app keeps its caches and downloads there
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// the phone on wifi, or on a mobile network with the access point given (e.g. 3gnet)
		String apn = System.getProperty("start.apn", "");
		NetworkInfo network = apn.isEmpty()
				? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED)
				: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
						TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED);
		if (!apn.isEmpty()) {
			shadowOf(network).setExtraInfo(apn);
		}
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
		PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
		if (info.requestedPermissions != null) {
			shadowOf(app).grantPermissions(info.requestedPermissions);
		}
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
		if (found.isEmpty()) {
			System.out.println("The manifest names no LAUNCHER activity.");
			return;
		}
		launch.setClassName(app, found.get(0).activityInfo.name);
		String[] taps = System.getProperty("start.taps", "").split("\\|");
		for (int run = 1; run <= 2; run++) {
			System.out.println("=== start " + run + " ===");
			follow(launch, run == 2 ? taps : new String[0]);
		}
	}

	private void follow(Intent intent, String[] taps) throws Exception {
		Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
		stack.push(show(intent));
		moveOn(stack);
		// a screen that waits for the user with one button: the user presses it
		for (int i = 0; i < MAX_SCREENS; i++) {
			View button = onlyButton(stack.peek().get().getWindow().getDecorView());
			if (button == null) {
				break;
			}
			System.out.println("  [press \"" + ((TextView) button).getText() + "\"]");
			button.performClick();
			settle();
			moveOn(stack);
		}
		for (String text : taps) {
			if (text.isEmpty()) {
				break;
			}
			if (text.equals("(wait)")) {
				System.out.println("  [wait]");
				settle();
				if (!moveOn(stack)) {
					printScreen(stack.peek().get());
				}
				continue;
			}
			Activity activity = stack.peek().get();
			if (pictures.containsKey(text)) {
				// the page's part: a tap on one of its pictures
				System.out.println("  [tap the page's picture " + text + "]");
				Object bridge = pictures.get(text);
				bridge.getClass().getMethod("getAction", String.class).invoke(bridge,
						"layoutarticleimage:##sendToApp##{{0, 0}, {320, 180}}&" + text);
				settle();
				moveOn(stack);
				continue;
			}
			if (text.equals("(back)")) {
				System.out.println("  [back]");
				pressBack(activity);
				settle();
				if (activity.isFinishing() && stack.size() == 1) {
					System.out.println("  [the app closes]");
					break;
				}
				if (!moveOn(stack)) {
					printScreen(activity);
				}
				continue;
			}
			String[] gesture = text.matches("\\((type|long|pull|push|open) .+\\)") ? text.substring(1, text.length() - 1).split(" ", 2)
					: new String[] {"tap", text};
			String[] typed = gesture[0].equals("type") ? gesture[1].split("=", 2) : new String[] {gesture[1]};
			View view = find(top(activity), typed[0]);
			Intent opened = gesture[0].equals("open") ? new Intent(Intent.ACTION_VIEW, Uri.parse(gesture[1]))
					: view == null ? notificationIntent(text) : null;
			if (opened != null) {
				System.out.println(gesture[0].equals("open") ? "  [open " + gesture[1] + "]" : "  [tap the notification \"" + text + "\"]");
				opened = resolve(activity, opened);
				if (opened != null) {
					stack.peek().pause().stop();
					stack.push(show(opened));
					moveOn(stack);
				}
				continue;
			}
			if (view == null && (!gesture[0].equals("tap") || !scrollTo(top(activity), text))) {
				System.out.println("  [nothing shows \"" + typed[0] + "\"]");
				break;
			}
			if (view != null) {
				System.out.println("  [" + gesture[0] + " \"" + gesture[1] + "\"]");
				if (gesture[0].equals("type")) {
					((TextView) view).setText(typed.length > 1 ? typed[1] : "");
				} else if (gesture[0].equals("long")) {
					while (!view.isLongClickable() && view.getParent() instanceof View) {
						view = (View) view.getParent();
					}
					view.performLongClick();
				} else if (gesture[0].equals("tap")) {
					tap(view);
				} else {
					swipe(view, gesture[0].equals("pull"));
				}
			}
			settle();
			if (!moveOn(stack)) {
				printScreen(stack.peek().get());
			}
		}
	}

	/**
	 * Follows what the screen on top does, as the system would: an activity it starts goes on top
	 * (an implicit intent resolved through the manifest); one that finishes hands its result to the
	 * one below, which shows again. Tells whether anything moved.
	 */
	private boolean moveOn(Deque<ActivityController<? extends Activity>> stack) throws Exception {
		boolean moved = false;
		for (int i = 0; i < MAX_SCREENS; i++) {
			Activity current = stack.peek().get();
			IntentForResult next = startedBy(current);
			if (next != null) {
				if (!current.isFinishing()) {
					stack.peek().pause().stop();
				}
				ActivityController<? extends Activity> shown = show(next.intent);
				requestCodes.put(shown.get(), next.requestCode);
				stack.push(shown);
			} else if (current.isFinishing() && stack.size() > 1) {
				stack.pop().pause().stop().destroy();
				Activity below = stack.peek().get();
				Integer requestCode = requestCodes.get(current);
				if (requestCode != null && requestCode >= 0) {
					Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					result.setAccessible(true);
					result.invoke(below, requestCode, shadowOf(current).getResultCode(), shadowOf(current).getResultIntent());
				}
				stack.peek().restart().resume();
				settle();
				System.out.println("--- back to " + below.getClass().getSimpleName() + " ---");
				printScreen(below);
			} else {
				return moved;
			}
			moved = true;
		}
		return moved;
	}

	private ActivityController<? extends Activity> show(Intent intent) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		Activity activity = controller.get();
		settle();
		System.out.println("--- " + cls.getSimpleName() + " ---");
		playPages(activity.getWindow().getDecorView());
		printScreen(activity);
		return controller;
	}

	/**
	 * Robolectric runs no JavaScript, so the start plays the part of the app's own pages
	 * (assets/Article.html, Blog.html) where they answer the app's bridge "sendApp": the page is
	 * ready; it shows what load(json) hands it and says its layout is finished; it answers where the
	 * player goes (an empty rectangle when the item has no video).
	 */
	private static void playPages(View view) throws Exception {
		if (view instanceof WebView) {
			WebView page = (WebView) view;
			Object bridge = shadowOf(page).getJavascriptInterface("sendApp");
			if (bridge == null) {
				return;
			}
			Method action = bridge.getClass().getMethod("getAction", String.class);
			action.invoke(bridge, "ready:##sendToApp##");
			settle();
			String url = String.valueOf(shadowOf(page).getLastLoadedUrl());
			if (!url.startsWith("javascript:load(")) {
				System.out.println("  [page " + url + "]");
				return;
			}
			JSONObject json = new JSONObject(url.substring("javascript:load(".length(), url.length() - 1));
			JSONArray data = json.optJSONObject("result") == null ? null : json.getJSONObject("result").optJSONArray("data");
			JSONObject item = data == null ? new JSONObject() : data.getJSONObject(0);
			System.out.println("  [page] " + item.optString("title"));
			String body = item.optString("content").replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
			System.out.println("  [page] " + (body.length() > 120 ? body.substring(0, 120) + "…" : body));
			// its pictures: the item's images above the text, then those in the text
			List<String> shown = new ArrayList<>();
			JSONArray images = item.optJSONArray("images");
			for (int i = 0; images != null && i < images.length(); i++) {
				shown.add(images.getJSONObject(i).optString("url"));
			}
			Matcher image = Pattern.compile("<img[^>]*src=\"([^\"]*)\"").matcher(item.optString("content"));
			while (image.find()) {
				shown.add(image.group(1));
			}
			for (String picture : shown) {
				System.out.println("  [page] picture " + picture);
				pictures.put(picture, bridge);
			}
			action.invoke(bridge, "layoutfinished:##sendToApp##");
			settle();
			boolean video = json.has("video_info");
			if (video) {
				System.out.println("  [page] video " + json.getJSONObject("video_info").optString("url"));
			}
			action.invoke(bridge, "layoutplayer:##sendToApp##" + (video ? "{{12, 60}, {296, 167}}" : "{{0, 0}, {0, 0}}"));
			settle();
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				playPages(group.getChildAt(i));
			}
		}
	}

	/** A user's tap on a shown text: the nearest clickable view, or the list row holding it. */
	private static void tap(View view) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.isClickable()) {
				v.performClick();
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				return;
			}
		}
	}

	/**
	 * A user's scroll through a list to the row that shows this text, and a tap on it: the list's
	 * rows below what the screen shows are made by its adapter as scrolling would make them.
	 */
	private static boolean scrollTo(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
			AbsListView list = (AbsListView) view;
			for (int position = 0; position < list.getAdapter().getCount(); position++) {
				View row = list.getAdapter().getView(position, null, list);
				if (find(row, text) != null) {
					System.out.println("  [scroll to and tap \"" + text + "\"]");
					list.setSelection(position);
					list.performItemClick(row, position, list.getAdapter().getItemId(position));
					return true;
				}
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (scrollTo(group.getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (text.startsWith("#") && view.getId() > 0xffffff && text.substring(1).equals(view.getResources().getResourceEntryName(view.getId()))
				|| view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()).trim())
				|| view.getContentDescription() != null && text.equals(String.valueOf(view.getContentDescription()))) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * A stream's length in ms, as a decoder finds it: an HLS playlist's segments added up (a master
	 * playlist's first stream; a live one, without an end, as long as a day), or the length the
	 * server declares for a media file (X-Content-Duration); 0 where there is none.
	 */
	private static int lengthOf(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			String declared = connection.getHeaderField("X-Content-Duration");
			if (declared != null) {
				return (int) (Double.parseDouble(declared) * 1000);
			}
			String text = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (!text.startsWith("#EXTM3U")) {
				return 0;
			}
			double seconds = 0;
			for (String line : text.split("\n")) {
				if (!line.isEmpty() && !line.startsWith("#") && text.contains("#EXT-X-STREAM-INF")) {
					return lengthOf(new URL(new URL(url), line.trim()).toString());
				}
				if (line.startsWith("#EXTINF:")) {
					seconds += Double.parseDouble(line.substring(8).split(",")[0]);
				}
			}
			return text.contains("#EXT-X-ENDLIST") ? (int) (seconds * 1000) : 24 * 3600 * 1000;
		} catch (IOException | RuntimeException e) {
			return 0;
		}
	}

	/** Lets the app's timers (the splash waits a second) and its worker threads run. */
	private static void settle() throws Exception {
		for (int i = 0; i < 6; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			services.run();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
		services.run();
		List<Notification> posted = shadowOf(notifications()).getAllNotifications();
		for (Notification n : posted.subList(Math.min(shownNotifications, posted.size()), posted.size())) {
			if (n.extras.getCharSequence(Notification.EXTRA_TEXT) == null) {
				continue;
			}
			System.out.println("  [notification] " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": "
					+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		shownNotifications = posted.size();
		if (ShadowToast.shownToastCount() > shownToasts) {
			System.out.println("  [toast] " + ShadowToast.getTextOfLatestToast());
		}
		shownToasts = ShadowToast.shownToastCount();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** A tap on a posted notification whose text is this: the intent it carries. */
	private static Intent notificationIntent(String text) {
		for (Notification n : shadowOf(notifications()).getAllNotifications()) {
			if (n.contentIntent != null && (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))
					|| text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE))))) {
				return shadowOf(n.contentIntent).getSavedIntent();
			}
		}
		return null;
	}

	private static IntentForResult startedBy(Activity activity) {
		IntentForResult next;
		while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
			Intent intent = resolve(activity, next.intent);
			if (intent != null) {
				return new IntentForResult(intent, next.requestCode);
			}
		}
		return null;
	}

	/** The intent naming the app's activity that takes it; one that none takes is printed and gives null. */
	private static Intent resolve(Activity activity, Intent intent) {
		if (intent.getComponent() == null) {
			ResolveInfo to = activity.getPackageManager().resolveActivity(intent, 0);
			if (to == null || !activity.getPackageName().equals(to.activityInfo.packageName)) {
				System.out.println("  [opens " + intent + "]");
				return null;
			}
			intent = new Intent(intent).setClassName(activity, to.activityInfo.name);
		}
		return intent;
	}

	/**
	 * A user's Back: to the window on top, as the system hands a key over (before the input method, then
	 * to the window, whose root hands it to its activity or dialog), so the app's own key handling runs.
	 */
	private static void pressBack(Activity activity) {
		View window = top(activity);
		for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
			KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
			if (!window.dispatchKeyEventPreIme(key)) {
				window.dispatchKeyEvent(key);
			}
		}
	}

	/** A finger's drag across the view, from near one edge to near the other: down for a pull, up for a push. */
	private static void swipe(View view, boolean down) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float from = at[1] + view.getHeight() * (down ? 0.1f : 0.9f);
		float to = at[1] + view.getHeight() * (down ? 0.9f : 0.1f);
		long time = SystemClock.uptimeMillis();
		for (int i = 0; i <= 11; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(time, time + i * 16, action, x, from + (to - from) * Math.min(i, 10) / 10, 0);
			view.getRootView().dispatchTouchEvent(event);
			event.recycle();
		}
	}

	/** The activity's window, and the dialogs and pop-ups it shows over it. */
	private static void printScreen(Activity activity) {
		print(activity.getWindow().getDecorView(), "  ");
		Dialog dialog = shownDialog(activity);
		List<View> windows = windows(activity);
		for (View window : windows.subList(1, windows.size())) {
			System.out.println(dialog != null && window == dialog.getWindow().getDecorView() ? "  [dialog]" : "  [pop-up]");
			print(window, "    ");
		}
	}

	/** Where a tap goes: the dialog or pop-up on top, if one shows, else the activity's window. */
	private static View top(Activity activity) {
		List<View> windows = windows(activity);
		return windows.get(windows.size() - 1);
	}

	/** The activity's window, then the windows it shows over it (dialogs, pop-ups, overlays), the newest last. */
	private static List<View> windows(Activity activity) {
		List<View> windows = new ArrayList<>(List.of(activity.getWindow().getDecorView()));
		ShadowWindowManagerImpl manager = Shadow.extract(activity.getWindowManager());
		for (View window : manager.getViews()) {
			if (window != windows.get(0) && window.getVisibility() == View.VISIBLE && ownedBy(window.getContext(), activity)) {
				windows.add(window);
			}
		}
		return windows;
	}

	/** The dialog this activity shows, if any. */
	private static Dialog shownDialog(Activity activity) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		return ownedBy(dialog.getContext(), activity) ? dialog : null;
	}

	private static boolean ownedBy(Context context, Activity activity) {
		while (context != activity && context instanceof ContextWrapper && ((ContextWrapper) context).getBaseContext() != context) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return context == activity;
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		CharSequence text = view instanceof TextView ? ((TextView) view).getText() : null;
		if (text != null && text.toString().trim().length() > 0) {
			System.out.println(indent + text.toString().trim().replace('\n', ' '));
		} else if (view.isClickable() && view.getContentDescription() != null) {
			// a control that shows only its picture, named by its description
			System.out.println(indent + "[" + view.getContentDescription() + "]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			boolean list = view instanceof AbsListView;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (list) {
					System.out.println(indent + "row " + i + ":");
				}
				print(group.getChildAt(i), list ? indent + "  " : indent);
			}
		}
	}

	private static View onlyButton(View root) {
		List<View> buttons = new ArrayList<>();
		collectButtons(root, buttons);
		return buttons.size() == 1 ? buttons.get(0) : null;
	}

	private static void collectButtons(View view, List<View> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof Button && view.isClickable() && view.isEnabled()) {
			out.add(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectButtons(group.getChildAt(i), out);
			}
		}
	}
}
