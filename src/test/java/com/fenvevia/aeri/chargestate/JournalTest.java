/*
 * Checks that JournalService appends to bydilog.txt in external storage. A byte-order mark is
 * written only at the start of the file, even when a second JournalService instance writes.
 * WriteJournal writes the four fields, while SuccessInfo and ErrorInfo write the time and their
 * message. Every line ends with CRLF.
 */
package com.fenvevia.aeri.chargestate;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/** The journal in external storage. */
@RunWith(RobolectricTestRunner.class)
public class JournalTest {

	@Test
	public void journalWritesItsMarkOnceAndAppendsEachLine() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Journal js = new Journal("2026-12-12 09:00:00", "127.0.0.1", "GetStations", "info");
		JournalService journal = new JournalService();
		journal.WriteJournal(js);
		journal.SuccessInfo(js, "stations loaded");
		// A fresh instance still appends to the same file and adds no second mark.
		new JournalService().ErrorInfo(js, "timed out");

		// The raw bytes are read and decoded as UTF-8 so the leading U+FEFF can be checked too.
		byte[] bytes = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "bydilog.txt").toPath());
		assertEquals("\uFEFF2026-12-12 09:00:00  127.0.0.1  GetStations  info\r\n"
				+ "2026-12-12 09:00:00  stations loaded\r\n2026-12-12 09:00:00  timed out\r\n",
				new String(bytes, StandardCharsets.UTF_8));
	}
}
