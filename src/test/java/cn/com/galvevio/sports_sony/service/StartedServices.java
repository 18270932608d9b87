package cn.com.galvevio.sports_sony.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

/**
 * Plays the system's part for the app's services, which Robolectric runs only when told: each
 * service the app started is created once and given each start; one the app stopped, or that
 * stopped itself, is destroyed. Starts for services of other apps are dropped. For the start
 * launcher: call run() wherever it lets the app settle.
 */
public final class StartedServices {

	private final Application app;
	private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
	private int startId;

	public StartedServices(Application app) {
		this.app = app;
	}

	/** Hands on every start and stop the app has asked for since the last call. */
	public void run() throws ClassNotFoundException {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = serviceOf(intent);
			if (name == null) {
				continue;
			}
			ServiceController<? extends Service> c = running.get(name);
			if (c == null) {
				c = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
				running.put(name, c);
			} else {
				c.withIntent(intent);
			}
			c.startCommand(0, ++startId);
			if (shadowOf(c.get()).isStoppedBySelf()) {
				running.remove(name).destroy();
			}
		}
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			ServiceController<? extends Service> c = running.remove(serviceOf(intent));
			if (c != null) {
				c.destroy();
			}
		}
	}

	private String serviceOf(Intent intent) {
		ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
		return info == null || !app.getPackageName().equals(info.serviceInfo.packageName) ? null : info.serviceInfo.name;
	}
}
