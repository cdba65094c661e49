/*
 * Launches the map against ChargeService, whose update file offers a newer version, and checks the
 * update dialog. Accepting downloads the served APK to external storage and starts an install
 * intent, and declining closes the dialog. A missing file or unmounted storage ends in a toast,
 * and an update file whose verCode is 1 opens no dialog.
 */
package com.fenvevia.aeri.chargestate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import chargeservice.ChargeService;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The version update offered on the map's start. */
public class UpdateTest extends AppHarness {

	@Test
	public void updateNowDownloadsTheApkAndStartsTheInstaller() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShowMapView map = launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("New version", shadowOf(dialog).getTitle().toString());
		assertEquals("Charge Station\n\nV1.1 new features:\nAdds the list of nearby stations.\n",
				shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		// The download completes later, so the test polls until the map records a started
		// activity. The one-slot array lets the lambda hand that intent out.
		waitFor(() -> (install[0] = shadowOf(map).getNextStartedActivity()) != null);

		File apk = new File(Environment.getExternalStorageDirectory(), "AppUpdate/ChargeStation.apk");
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals(Uri.fromFile(apk), install[0].getData());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		try (InputStream served = ChargeService.class.getResourceAsStream("ChargeStation.apk")) {
			// The saved file must match the resource the service serves, byte for byte.
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
		}
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void detailFollowsTheLocaleAndLaterCloses() throws Exception {
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Only the feature line follows the locale. The Chinese text also has no trailing newline,
		// unlike the English one.
		assertEquals("Charge Station\n\nV1.1 new features:\n新增附近充电站列表。", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The click's dismissal goes through the dialog's handler, so the looper must run before
		// isShowing is checked.
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aFailedDownloadOrNoStorageWarnsAndNoNewerVersionAsksNothing() throws Exception {
		String update = service.update;
		// Missing.apk still matches the file handler's name pattern but has no resource beside the
		// service class, so the download gets a 404.
		service.update = update.replace("ChargeStation.apk", "Missing.apk");
		launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "The new version could not be downloaded".equals(ShadowToast.getTextOfLatestToast()));

		service.update = update;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		launch();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Captured right after the click, while it is the latest dialog. The wait needs both the
		// second toast and this dialog gone.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> ShadowToast.shownToastCount() == 2 && !progress.isShowing());

		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		// With verCode lowered to 1, the launch must open no alert, so the latest alert is still
		// the one from the previous launch.
		service.update = update.replace("\"verCode\": \"2\"", "\"verCode\": \"1\"");
		launch();
		assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
	}
}
