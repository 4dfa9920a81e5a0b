/*
 * Looks up every int field of R's nested classes by name through the runtime Resources and
 * requires the runtime id to equal the R.java value. styleable is skipped, since its ints are
 * attribute indexes rather than ids.
 */
package com.syvotor.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.res.Resources;

/** Every resource that the package defines keeps the number that R.java gives it. */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	@Test
	public void definedResourcesKeepTheirRJavaNumbers() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int checked = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				if (field.getType() != int.class || type == R.styleable.class) {
					continue;
				}
				int id = res.getIdentifier(field.getName(), type.getSimpleName(), "com.syvotor.gift");
				if (id != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), id);
					checked++;
				}
			}
		}
		// Requiring more than 400 matches keeps the test from passing when lookups resolve almost
		// nothing.
		assertTrue(checked > 400);
	}
}
