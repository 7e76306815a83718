/*
 * Checks that each public field of both DrawableIds classes holds the id of a drawable that loads
 * from the app's packaged resources, and that the resource's entry name equals the field's name.
 */
package com.android.pianotilesgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Reads the app's packaged resources; a plain Application keeps MyApps' fetches out of it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DrawableIdsTest {

    @Test
    public void everyIdNamesItsDrawable() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        for (Class<?> ids : new Class<?>[] {app.drawables.DrawableIds.class, app.ui.drawable.DrawableIds.class}) {
            for (Field field : ids.getFields()) {
                // getInt(null) reads a static int field; a field that is not static or not an int
                // makes it throw, which fails the test.
                int id = field.getInt(null);
                assertNotNull(field.getName(), resources.getDrawable(id, null));
                // The field name doubles as the failure message; an id that loads but points at a
                // differently named drawable still fails here.
                assertEquals(field.getName(), resources.getResourceEntryName(id));
            }
        }
    }
}
