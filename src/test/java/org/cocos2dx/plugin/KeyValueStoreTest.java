/*
 * Checks that setKeyPref stores a JSON key/value pair readable with getKeyPref, that a missing key
 * yields the key itself, and that a null key yields an empty string.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class KeyValueStoreTest extends AppTest {
    @Test
    public void storedValueIsReadBack() {
        start();
        plugin.setKeyPref("{\"key\":\"sound\",\"value\":\"on\"}");
        assertEquals("on", plugin.getKeyPref("sound"));
    }

    @Test
    public void missingKeyGivesTheKeyItself() {
        start();
        assertEquals("music", plugin.getKeyPref("music"));
        assertEquals("", plugin.getKeyPref(null));
    }
}
