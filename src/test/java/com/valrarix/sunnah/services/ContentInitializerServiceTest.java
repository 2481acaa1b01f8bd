/*
 * Runs ContentInitializerService under Robolectric and checks what it leaves in the content
 * database and in SaveData's ready flag for each of the seven sections. The first test imports the
 * app's own assets and walks every tab's list down to its pages through CSVtoSQL, the same column
 * queries the list screens make. The second test gives the service a zip of altered assets through
 * an overridden getAssets. It then checks that only the broken sections stay not ready, and that a
 * later start with the real assets makes them ready. setUp binds SaveData to the application
 * before any flag is read.
 */
package com.valrarix.sunnah.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.res.AssetManager;

import com.valrarix.sunnah.R;
import com.valrarix.sunnah.data.SaveData;
import com.valrarix.sunnah.utils.CSVtoSQL;
import com.valrarix.sunnah.utils.ContentTemplate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.IntentServiceController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ContentInitializerServiceTest {

    // Each table with the tab strings SunnahActivity passes for its section
    static final String[][] SECTIONS = {
            {"bio_of_prophet", "Who is Prophet Muhammad ﷺ", "The Life of Prophet Muhammad ﷺ", "Prophet Muhammad ﷺ Family & Companions", "Last Sermon"},
            {"faith_and_beliefs", "Islam", "Faith & Beliefs", "Kalimaat"},
            {"sins_and_repentance", "Sin", "About Repentance"},
            {"perfection_and_excellence", "About Ihsan", "The Love of Allah ﷻ", "Following the Last Prophet Muhammad ﷺ and Obeying His Sunnah", "Heart", "How to Purify The Soul", "Perfection & Excellence"},
            {"worship", "Purification", "Prayers", "Fasting", "Charity", "Pilgrimage"},
            {"manners", "Human Rights", "Daily Etiquette"},
            {"supplications", "Masnoon Dua", "Masnoon Azkar"}};

    Application app;
    CSVtoSQL csVtoSQL;
    String database;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SaveData.with(app);
        csVtoSQL = new CSVtoSQL(app);
        // The content tables all live in one database whose name comes from resources, so every
        // query below passes it.
        database = app.getString(R.string.content_database_name);
    }

    @Test
    public void importMakesEverySectionReadyWithAListUnderEachTab() {
        // handleIntent runs the service's work on the test thread, so the flags and tables are
        // final when it returns.
        Robolectric.buildIntentService(ContentInitializerService.class, new Intent()).create().handleIntent();

        // One digit per section in readyFlags' order, so every section finished its import.
        assertEquals("1111111", readyFlags());
        int deepest = 0;
        for (String[] section : SECTIONS) {
            for (int i = 1; i < section.length; i++) {
                // A tab's list is the CategoryLevel2 values of the rows whose CategoryLevel1 is
                // the tab string, so an empty array would mean an empty tab.
                String[] items = csVtoSQL.getColumnValues(database, section[0], "CategoryLevel2", "CategoryLevel1", section[i]);
                assertTrue(section[i], items.length > 0);
                for (String item : items) {
                    deepest = Math.max(deepest, walk(section[0], 2, item));
                }
            }
        }
        // At least one branch must reach level 5, the deepest walk descends to, so the full depth
        // of the tables is exercised and not just the first levels.
        assertEquals(5, deepest);
    }

    // Follows a list item down to its pages the way the list levels do; returns the leaf's level
    int walk(String table, int level, String value) {
        // Level 5 has no deeper column to ask for, so it is always a leaf. Below that, the
        // children are the next level's values in rows where this level equals the value.
        String[] children = level == 5 ? new String[0] : csVtoSQL.getColumnValues(database, table, "CategoryLevel" + (level + 1), "CategoryLevel" + level, value);
        // Example: a level 2 item whose children are level 3 leaves gets 3 from each child, and
        // returns 3.
        int deepest = level;
        for (String child : children) {
            deepest = Math.max(deepest, walk(table, level + 1, child));
        }
        // Only a leaf opens pages: its rows, matched on its own level's column, are turned into
        // ContentTemplate objects.
        if (children.length == 0) {
            for (ContentTemplate page : csVtoSQL.getRowValuesContentTemplate(database, table, "CategoryLevel" + level, value)) {
                assertNotNull(value, page);
                if (page.playable) {
                    // getIdentifier returns 0 when no raw resource has that name, so every
                    // playable page must name audio the app ships.
                    assertNotEquals(page.attachmentAudioReference, 0, app.getResources().getIdentifier(page.attachmentAudioReference, "raw", app.getPackageName()));
                }
            }
        }
        return deepest;
    }

    @Test
    public void malformedOrMissingAssetLeavesOnlyItsSectionNotReadyUntilALaterStart() throws Exception {
        // The app's assets, except that manners.csv gains a row with two fields, supplication.csv is gone
        // and a column name in sins_and_repentance.csv's header has a space
        File apk = File.createTempFile("content", ".zip");
        // The zip stands in as an asset package: entries under "assets/" are what addAssetPath
        // exposes as assets.
        apk.deleteOnExit();
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        for (String name : app.getAssets().list("")) {
            if (name.endsWith(".csv") && !name.equals("supplication.csv")) {
                zip.putNextEntry(new ZipEntry("assets/" + name));
                // replaceFirst touches only the first match, the header, and only in the sins
                // file. Every other file gets the name replaced by itself, so it is copied
                // unchanged.
                zip.write(new String(read(app.getAssets().open(name)), "UTF-8").replaceFirst("CategoryLevel1", name.startsWith("sins") ? "Category Level1" : "CategoryLevel1").getBytes("UTF-8"));
                if (name.equals("manners.csv")) {
                    // The extra row is written after the file's own rows, so the rows before it
                    // have already been read when it fails.
                    zip.write("Human Rights,Rights of Guests\n".getBytes("UTF-8"));
                }
                zip.closeEntry();
            }
        }
        zip.close();
        final AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // The anonymous subclass is the only way the service sees the zip, since it reads its CSV
        // files through getAssets.
        ContentInitializerService service = new ContentInitializerService() {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };

        // IntentServiceController drives the instance built above; buildIntentService would
        // construct a fresh service with the real assets.
        IntentServiceController.of(service, new Intent()).create().handleIntent();

        // perfection, faith, sins, bio, worship, manners, supplication
        assertEquals("1111100", readyFlags());
        // The header was not stored as a row
        assertEquals(0, csVtoSQL.getColumnValues(database, "sins_and_repentance", "CategoryLevel2", "CategoryLevel1", "Category Level1").length);
        // The rows read before the bad one were rolled back with it
        assertEquals(0, csVtoSQL.getColumnValues(database, app.getString(R.string.manners_table_name), "CategoryLevel2", "CategoryLevel1", "Human Rights").length);

        // A second, ordinary start with the real assets must complete the two sections the first
        // run left not ready.
        Robolectric.buildIntentService(ContentInitializerService.class, new Intent()).create().handleIntent();

        assertEquals("1111111", readyFlags());
    }

    /**
     * Packs the seven flags into a string such as "1111100", in the order perfection, faith, sins,
     * bio, worship, manners, supplication; this order differs from SECTIONS.
     */
    String readyFlags() {
        boolean[] flags = {SaveData.getPerfectionReady(), SaveData.getFaithReady(), SaveData.getSinsReady(), SaveData.getBioReady(),
                SaveData.getWorshipReady(), SaveData.getMannersReady(), SaveData.getSupplicationReady()};
        String result = "";
        for (boolean flag : flags) {
            result += flag ? "1" : "0";
        }
        return result;
    }

    /**
     * Copies the whole stream in 4096-byte chunks and closes it. The loop ends when read returns
     * -1 at the end of the stream.
     */
    static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
