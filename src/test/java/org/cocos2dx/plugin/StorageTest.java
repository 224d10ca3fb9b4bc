/*
 * Checks storage sizes and the update-assets folder against StatFs values registered in blocks.
 * The folder is created under internal files unless external storage is mounted and has more space
 * available. In that case it goes to external files with a .nomedia marker, and once external
 * storage is removed it falls back to internal.
 */
package org.cocos2dx.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

public class StorageTest extends AppTest {
    private static final int BLOCKS_PER_MB = 256; // StatFs blocks of 4 KiB

    @Test
    public void storageAndUpdateAssets() {
        // Total 100 MB, free 50 MB, available 40 MB; the getters report the available figure, 40,
        // not the free 50.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100 * BLOCKS_PER_MB, 50 * BLOCKS_PER_MB, 40 * BLOCKS_PER_MB);
        start();

        String folder = plugin.getFolderUpdateAssets("update");
        assertEquals(new File(app.getFilesDir(), "update").getAbsolutePath(), folder);
        assertTrue(new File(folder).isDirectory());
        // External storage is not mounted here, so its sizes read as -1 and the update-asset sizes
        // follow internal storage.
        assertFalse(plugin.externalMemoryAvailable());
        assertEquals(-1, plugin.getAvailableExternalMemorySize());
        assertEquals(-1, plugin.getTotalExternalMemorySize());
        assertEquals(40, plugin.getAvailableInternalMemorySize());
        assertEquals(100, plugin.getTotalInternalMemorySize());
        assertEquals(40, plugin.getAvailableUpdateAssetMemorySize());
        assertEquals(100, plugin.getTotalUpdateAssetMemorySize());

        // The rename moves the folder: the old path no longer exists and the new one is a
        // directory.
        plugin.changeFolderNameFromTo("{\"pathOldFolder\":\"" + folder + "\",\"pathNewFolder\":\"" + folder + "-new\"}");
        assertFalse(new File(folder).exists());
        assertTrue(new File(folder + "-new").isDirectory());
    }

    @Test
    public void assetFolderGoesWhereMoreIsFreeAndFallsBackWhenExternalIsGone() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External has 90 MB available against 10 MB internal, so the folder is placed on external
        // storage.
        ShadowStatFs.registerStats(app.getExternalFilesDir(null), 100 * BLOCKS_PER_MB, 90 * BLOCKS_PER_MB, 90 * BLOCKS_PER_MB);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100 * BLOCKS_PER_MB, 10 * BLOCKS_PER_MB, 10 * BLOCKS_PER_MB);
        start();
        String folder = plugin.getFolderUpdateAssets("update");
        assertEquals(new File(app.getExternalFilesDir(null), "update").getAbsolutePath(), folder);
        assertTrue(new File(folder, ".nomedia").isFile());
        assertEquals(90, plugin.getAvailableUpdateAssetMemorySize());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // start() runs again after the removal, and the folder path is chosen afresh as internal.
        start();
        assertEquals(new File(app.getFilesDir(), "update").getAbsolutePath(), plugin.getFolderUpdateAssets("update"));
    }
}
