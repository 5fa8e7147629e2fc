package com.obrabex.apps.periodhelper;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obrabex.apps.periodhelper.common.AppInfoModel;
import com.obrabex.apps.periodhelper.common.upgrade.UpgradeManager;
import com.obrabex.apps.periodhelper.period.model.PeriodModel;
import com.obrabex.lib.webc.WebcClient;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import stubserver.WebcStubServer;

/**
 * What several tests share: the app's singletons outlive a test in Robolectric's class loader, so
 * each test drops them first; the stub server on a free port; waiting for a webc answer.
 */
public final class TestSupport {

	private TestSupport() {
	}

	public static void resetSingletons() throws Exception {
		PeriodModel.destroy();
		UpgradeManager.cleanUp();
		Field instance = AppInfoModel.class.getDeclaredField("_instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/**
	 * Starts the stub server on a free port with the given config.latest properties and tips, and
	 * points WebcClient at it.
	 */
	public static WebcStubServer startServer(String config, String tips) throws Exception {
		File dir = Files.createTempDirectory("stub").toFile();
		File configFile = new File(dir, "config.properties");
		File tipsFile = new File(dir, "tips.txt");
		Files.write(configFile.toPath(), config.getBytes(StandardCharsets.UTF_8));
		Files.write(tipsFile.toPath(), tips.getBytes(StandardCharsets.UTF_8));
		WebcStubServer server = new WebcStubServer(configFile, tipsFile);
		WebcClient.setup("localhost", server.start(0), "http");
		return server;
	}

	/**
	 * Runs the main looper until the condition holds, for at most ten seconds.
	 */
	public static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("condition not met in time");
	}
}
