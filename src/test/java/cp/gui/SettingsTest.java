/*
 * Changes values in the settings dialog, saves them through MainFrame, and checks that a new
 * Settings reads them back and that the open tournament redraws its names at once. It also checks
 * the update check against a version file stub. It runs on the event dispatch thread through
 * OnEdt.
 */
package cp.gui;

import static cp.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import cp.Dialogs;
import cp.OnEdt;
import cp.Tournament;
import cp.db.Settings;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;

@ExtendWith(OnEdt.class)
class SettingsTest {

    @TempDir
    File folder;

    @Test
    void settingsAreStoredAndReadBackAfterARestart() throws Exception {
        Tournament tournament = tournament(Tournament.MONRAD, 1, 1);
        player(tournament, "Efternamn", 0).setFirstName("Förnamn");
        MainFrame frame = new MainFrame(DB, SETTINGS);
        frame.setTournament(tournament);
        SettingsDialog dialog = new SettingsDialog(SETTINGS, null);
        // Index 1 of the presentation box is last name first, as the assertions below show.
        Dialogs.find(dialog.getContentPane(), JComboBox.class).setSelectedIndex(1);
        Dialogs.find(dialog.getContentPane(), JSpinner.class).setValue(25);
        Dialogs.find(dialog.getContentPane(), JCheckBox.class, "Sätt maxpoäng per match omedelbart").setSelected(false);
        Dialogs.find(dialog.getContentPane(), JCheckBox.class, "Sök efter uppdateringar vid start").setSelected(false);
        try {
            frame.saveSettings(dialog);
            // The player's name is already shown with the last name first after saving.
            assertEquals("Efternamn Förnamn", tournament.getPlayers().get(0).toString());
            // A new Settings reads what saveSettings stored, as after a restart.
            Settings restarted = new Settings();
            assertEquals(Settings.PlayerPresentation.LAST_FIRST, restarted.getPlayerPresentation());
            assertEquals(25, restarted.getNrOfRows());
            assertFalse(restarted.getMaxPointsImmediately());
            assertFalse(restarted.getSearchForUpdate());
        } finally {
            // SETTINGS and the row count are shared with other tests, so the defaults are restored
            // even when an assertion fails.
            SETTINGS.setPlayerPresentation(Settings.PlayerPresentation.FIRST_LAST);
            Settings.setNrOfRows(Integer.MAX_VALUE);
            SETTINGS.setMaxPointsImmediately(true);
            SETTINGS.setSearchForUpdate(true);
            frame.dispose();
        }
    }

    @Test
    void theUpdateCheckReportsAnotherVersionOnly() throws Exception {
        // The stub file holds a version other than the running one, so a version is returned.
        String version = MainFrame.getNewVersion(new File("stubs/lotta.xml").toURI().toString());
        assertNotNull(version);
        assertNotEquals(new MainFrame_AboutBoxPanel1().getVersion(), version);

        File same = new File(folder, "lotta.xml");
        Files.writeString(same.toPath(), "<lotta><version>" + new MainFrame_AboutBoxPanel1().getVersion() + "</version></lotta>");
        // A file that gives the running version returns null, and so does a missing file.
        assertNull(MainFrame.getNewVersion(same.toURI().toString()));
        assertNull(MainFrame.getNewVersion(new File(folder, "saknas.xml").toURI().toString()));
    }
}
