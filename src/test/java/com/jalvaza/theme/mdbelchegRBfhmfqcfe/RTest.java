/*
 * Checks that every resource id field in R's nested classes equals the id looked up by name
 * through Resources.getIdentifier. It counts all those fields, then loads the wallpaper drawable
 * and the theme_version string.
 */
package com.jalvaza.theme.mdbelchegRBfhmfqcfe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RTest {

    @Test
    public void everyIdInRResolvesByNameAndLoads() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        String packageName = "com.jalvaza.theme.mdbelchegRBfhmfqcfe";
        int count = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // The assertion message names the failing entry as type/name, for example
                // drawable/wallpaper.
                assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null),
                        resources.getIdentifier(field.getName(), type.getSimpleName(), packageName));
                count++;
            }
        }
        // Adding or removing any resource changes the field count and fails this assertion.
        assertEquals(59 + 1 + 1 + 7, count);
        assertNotNull(resources.getDrawable(R.drawable.wallpaper, null));
        assertEquals("1.0", resources.getString(R.string.theme_version));
    }
}
