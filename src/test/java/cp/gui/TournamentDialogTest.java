/*
 * Drives the tournament dialog through its public fields and action methods, then checks what
 * saving stores in the shared SETTINGS fixture. One test fills every field, adds round dates,
 * presses OK and reads the last stored tournament back. It then reopens that tournament in a
 * second dialog, edits it and saves again. The other test shows that OK is refused with a message,
 * and no tournament is made, when the name is empty or repeats an existing one.
 */
package cp.gui;

import static cp.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import cp.Dialogs;
import cp.OnEdt;
import cp.Tournament;
import cp.tiebreak.Tiebreaks;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(OnEdt.class)
class TournamentDialogTest {

    @Test
    void aTournamentCreatedInTheDialogLoadsBackWithEveryField() throws Exception {
        TournamentDialog dialog = new TournamentDialog(null, SETTINGS, null);
        dialog.jTextFieldName.setText("Höstturneringen");
        dialog.jTextFieldGroup.setText("B");
        dialog.jSpinnerRounds.setValue(5);
        dialog.jComboBoxPairingSystem.setSelectedItem(Tournament.BERGER);
        dialog.jSpinnerPointsPerGame.setValue(2);
        dialog.jComboBoxRating.setSelectedItem(Tournament.ELO);
        dialog.jCheckBoxChess4.setSelected(true);
        dialog.jCheckBoxCompensate.setSelected(true);
        dialog.jCheckBoxShowLASK.setSelected(false);
        dialog.jCheckBoxShowELO.setSelected(true);
        dialog.jCheckBoxShowGroup.setSelected(true);
        dialog.jTextFieldResultsPage.setText("lottning.html");
        dialog.jTextFieldStandingsPage.setText("stallning.html");
        dialog.jTextFieldPlayerListPage.setText("spelare.html");
        dialog.jTextFieldRoundForRoundPage.setText("korstabell.html");
        dialog.jTextFieldCity.setText("Lund");
        dialog.jTextFieldFederation.setText("SWE");
        dialog.jTextFieldStartDate.setText("2026-10-01");
        dialog.jTextFieldEndDate.setText("2026-10-29");
        dialog.jTextFieldChiefArbiter.setText("Domare Ett");
        dialog.jTextFieldTimeControl.setText("90+30");
        Tiebreaks tiebreaks = new Tiebreaks();
        tiebreaks.select("SSF Buchholz");
        tiebreaks.select("Berger");
        dialog.tournamentDialogTiebreak.setTiebreaks(tiebreaks);
        // Round 2 gets its date before round 1 does, yet the stored dates come back ordered r1
        // then r2.
        dialog.jSpinnerRoundDateRound.setValue(2);
        dialog.jTextFieldRoundDate.setText("2026-10-08");
        dialog.jButtonAddRoundDate_actionPerformed();
        dialog.jSpinnerRoundDateRound.setValue(1);
        dialog.jTextFieldRoundDate.setText("2026-10-01");
        dialog.jButtonAddRoundDate_actionPerformed();
        // The round spinner still says 1 and round 1 already has a date, so this add is refused.
        dialog.jTextFieldRoundDate.setText("2026-10-02");
        // Dialogs.answer runs the action and returns the messages it shows, here the single
        // refusal.
        List<String> refused = Dialogs.answer(dialog::jButtonAddRoundDate_actionPerformed, null);
        assertEquals("[Ronden har redan ett datum.]", refused.toString());
        dialog.jButtonOk_actionPerformed();
        assertTrue(dialog.isOk());

        // After OK the new tournament is the last one in SETTINGS, and its index matches the
        // dialog's own tournament.
        Tournament t = SETTINGS.getLastTournament();
        assertEquals(dialog.getTournament().getIndex(), t.getIndex());
        assertEquals("Höstturneringen", t.getName());
        assertEquals("B", t.getGroup());
        assertEquals(5, t.getNrOfRounds());
        // Choosing BERGER in the pairing combo is stored as the type string Round Robin.
        assertEquals("Round Robin", t.getTypeOfTournament());
        assertEquals(2, t.getPointsPerGame());
        assertEquals(Tournament.ELO, t.getRatingChoice());
        assertTrue(t.isChess4() && t.isCompensateWeakPlayerPP() && t.getShowELO() && t.getShowGroup());
        assertFalse(t.getShowLASK());
        // No club standings page is set, and it reads back as null, so String.valueOf keeps the
        // join from taking a null.
        assertEquals("lottning.html stallning.html spelare.html korstabell.html null",
                String.join(" ", t.getResultsPage(), t.getStandingsPage(), t.getPlayerListPage(),
                        t.getRoundForRoundPage(), String.valueOf(t.getClubStandingsPage())));
        // The deputy arbiter is never filled in and reads back as an empty string, which gives the
        // two spaces.
        assertEquals("Lund SWE 2026-10-01 2026-10-29 Domare Ett  90+30",
                String.join(" ", t.getCity(), t.getFederation(), t.getStartDate().toString(), t.getEndDate().toString(),
                        t.getChiefArbiter(), t.getDeputyArbiter(), t.getTimePerGame()));
        assertEquals("[SSF Buchholz, Berger]", t.getSelectedTiebreaks().toString());
        assertEquals("[r1: 2026-10-01, r2: 2026-10-08]", t.getRoundDates().toString());

        // Passing the stored tournament opens the dialog already filled from it.
        TournamentDialog edit = new TournamentDialog(null, SETTINGS, t);
        assertEquals("Lund", edit.jTextFieldCity.getText());
        edit.jTextFieldName.setText("Höstturneringen 2026");
        edit.jSpinnerRounds.setValue(6);
        // A cleared city is saved as an empty string.
        edit.jTextFieldCity.setText("");
        edit.jButtonOk_actionPerformed();
        // Raising the rounds from 5 to 6 keeps the tiebreaks and both round dates.
        Tournament edited = reload(t);
        assertEquals("Höstturneringen 2026", edited.getName());
        assertEquals(6, edited.getNrOfRounds());
        assertEquals("", edited.getCity());
        assertEquals("[SSF Buchholz, Berger]", edited.getSelectedTiebreaks().toString());
        assertEquals(2, edited.getRoundDates().size());
    }

    @Test
    void anEmptyNameAndADuplicateNameAndGroupAreRefused() throws Exception {
        Tournament existing = tournament(Tournament.MONRAD, 7, 1);
        TournamentDialog dialog = new TournamentDialog(null, SETTINGS, null);
        // Only the group is filled, so OK stops at the check that both name and group are set.
        dialog.jTextFieldGroup.setText("A");
        List<String> messages = Dialogs.answer(dialog::jButtonOk_actionPerformed, null);
        assertEquals("[Turneringen måste ha både namn och grupp.]", messages.toString());

        // Taking an existing tournament's name with group A is refused with a message that holds
        // the TOURNAMENTS_IDX text, and the dialog stays not OK with no tournament.
        dialog.jTextFieldName.setText(existing.getName());
        messages = Dialogs.answer(dialog::jButtonOk_actionPerformed, null);
        assertTrue(messages.get(0).contains("TOURNAMENTS_IDX"), messages.toString());
        assertFalse(dialog.isOk());
        assertNull(dialog.getTournament());
    }
}
