/*
 * Checks by reflection that the hand-written R matches the resource table. Each static int in each
 * nested class is looked up by its field name and class name. Any resource that exists under that
 * name must carry the id R holds, and that id must map back to the same name. Matches are counted
 * per type, so the test cannot pass while matching nothing in any of seven resource types.
 */
package com.sylavan.sozluk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    /** Every resource that exists under a name of the hand-written R has the id R gives it. */
    @Test
    public void handWrittenIdsMatchTheResourceTable() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Map<String, Integer> resolved = new HashMap<>();
        for (Class<?> type : R.class.getDeclaredClasses()) {
            for (Field f : type.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) || f.getType() != int.class)
                    continue;
                // getIdentifier returns 0 when no resource has this name and type, so such fields
                // are skipped rather than failed.
                int id = res.getIdentifier(f.getName(), type.getSimpleName(), "com.sylavan.sozluk");
                if (id == 0)
                    continue;
                assertEquals(type.getSimpleName() + "." + f.getName(), f.getInt(null), id);
                // The reverse lookup catches an id that belongs to a resource with a different
                // name.
                assertEquals(f.getName(), res.getResourceEntryName(id));
                resolved.merge(type.getSimpleName(), 1, Integer::sum);
            }
        }
        // Each of these types needs at least one match; the message prints the counts, e.g. "raw
        // {layout=5}" when raw has none.
        List<String> created = Arrays.asList("layout", "drawable", "string", "raw", "style", "color", "id");
        for (String type : created)
            assertTrue(type + " " + resolved, resolved.getOrDefault(type, 0) > 0);
    }
}
