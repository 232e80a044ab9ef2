/*
 * Checks that a tournament saved as the last one is read back through a fresh Settings and that
 * MainFrame opens it at the round each pairing system calls current. The test runs on the event
 * dispatch thread through OnEdt, and it uses the shared fixtures DB and SETTINGS.
 */
package cp.gui;

import static cp.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import cp.OnEdt;
import cp.Result.ResultType;
import cp.Round;
import cp.Tournament;
import cp.db.Settings;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

@ExtendWith(OnEdt.class)
class MainFrameTest {

    /**
     * Round 1 lacks a result and round 2 has all: Berger opens at round 1, Monrad at the last.
     */
    private void assertOpensAt(String pairingSystem, int roundNr) throws Exception {
        Tournament tournament = tournament(pairingSystem, 2, 1);
        Round first = round(tournament);
        // A null result leaves round 1 unfinished, while round 2 gets a draw, so the two systems
        // choose different rounds.
        pair(first, player(tournament, "A", 0), player(tournament, "B", 0), null);
        pair(round(tournament), tournament.getPlayers().get(0), tournament.getPlayers().get(1), ResultType.DRAW);
        // Storing the tournament in the shared settings lets a new Settings object, like one made
        // after a restart, find it.
        SETTINGS.setLastTournament(tournament);

        Settings restarted = new Settings();
        MainFrame frame = new MainFrame(DB, restarted);
        frame.setTournament(restarted.getLastTournament());
        // The title joins the tournament's text with the group label.
        assertEquals(String.format("Lotta - %s, grupp A", tournament), frame.getTitle());
        assertEquals(roundNr, frame.getRound().getRoundNr());
        frame.dispose();
    }

    @Test
    void theLastTournamentReopensAtItsCurrentRound() throws Exception {
        assertOpensAt(Tournament.BERGER, 1);
        assertOpensAt(Tournament.MONRAD, 2);
    }
}
