/*
 * Writes general data twice through updateInsertGeneral and reads it back, showing that the second
 * write replaces the first rather than adding a row.
 */
package com.belnerix.morneau.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnerix.morneau.data.GeneralData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The general data row that start-up reads and writes in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class GeneralDataStoreTest {

	@Test
	public void generalDataRoundTripsThroughTheSingleRow() {
		DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication()).open();
		// A new database has no general row, so the fetch gives null.
		assertNull(db.fetchGeneralData());

		GeneralData data = new GeneralData();
		data.setDisclaimerViewed(true);
		data.setLanguage("FR");
		data.setCountry("US");
		data.setBannerVersion(4);
		data.setReceivePush(true);
		data.setCacheDisabled(true);
		db.updateInsertGeneral(data);
		// Both flags flip before the second write; reading them back false shows it updated the
		// row.
		data.setCacheDisabled(false);
		data.setReceivePush(false);
		db.updateInsertGeneral(data);

		GeneralData read = db.fetchGeneralData();
		assertTrue(read.isDisclaimerViewed());
		assertEquals("FR", read.getLanguage());
		assertEquals("US", read.getCountry());
		assertEquals(4.0, read.getBannerVersion(), 0);
		assertFalse(read.isReceivePush());
		assertFalse(read.isCacheDisabled());
		db.close();
	}
}
