/*
 * Walks every nested class of R by reflection and each of its public fields, looks the field's
 * name up in Resources under that class's simple name as the type and the com.solbelor.ld package,
 * and compares the id found with the field's value and the entry name with the field's name.
 */
package com.solbelor.ld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.res.Resources;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	// Each resource the project defines sits at the id R.java gives it, under that name and type.
	@Test
	public void definedResourcesKeepTheirRJavaIds() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int defined = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				int id = res.getIdentifier(field.getName(), type.getSimpleName(), "com.solbelor.ld");
				// getIdentifier returns 0 when nothing of that name and type exists, so such
				// fields are skipped instead of failing.
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
					assertEquals(field.getName(), res.getResourceEntryName(id));
					defined++;
				}
			}
		}
		// Keeps the test from passing when no lookup matched at all.
		assertTrue(defined > 0);
	}
}
