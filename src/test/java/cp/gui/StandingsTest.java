/*
 * Builds a three-round tournament of six players, ranked by score, then Median Buchholz, then the
 * manual tiebreak. It checks the tiebreak values, the sorted order, and the places shown by
 * StandingsTableModel. After round 3 the scores are A 3, C 2, E 2, B 1, D 1 and F 0.
 */
package cp.gui;

import static cp.Fixture.*;
import static org.junit.jupiter.api.Assertions.*;

import cp.Player;
import cp.Players;
import cp.Result.ResultType;
import cp.Round;
import cp.Tournament;
import cp.tiebreak.Tiebreak;
import cp.tiebreak.Tiebreaks;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class StandingsTest {

    @Test
    void standingsOrderByScoreThenEachTiebreakInOrder() throws Exception {
        Tournament tournament = tournament(Tournament.MONRAD, 3, 1);
        Tiebreaks tiebreaks = new Tiebreaks();
        tiebreaks.select("Median Buchholz");
        tiebreaks.select("Manuell");
        tournament.setTiebreaks(tiebreaks);
        Player a = player(tournament, "A", 0), b = player(tournament, "B", 0), c = player(tournament, "C", 0);
        Player d = player(tournament, "D", 0), e = player(tournament, "E", 0), f = player(tournament, "F", 0);
        Round round = round(tournament);
        pair(round, a, b, ResultType.WHITE_WIN);
        pair(round, c, d, ResultType.WHITE_WIN);
        pair(round, e, f, ResultType.WHITE_WIN);
        round = round(tournament);
        pair(round, a, c, ResultType.WHITE_WIN);
        pair(round, e, b, ResultType.WHITE_WIN);
        pair(round, d, f, ResultType.WHITE_WIN);
        round = round(tournament);
        pair(round, a, d, ResultType.WHITE_WIN);
        pair(round, e, c, ResultType.BLACK_WIN);
        pair(round, b, f, ResultType.WHITE_WIN);
        d.setManualTiebreak(5);

        // Opponents' scores: C 1, 3, 2 and E 0, 1, 2; B and D both 3, 2, 0.
        Tiebreak median = tournament.getSelectedTiebreaks().get(0);
        // Median Buchholz drops the highest and lowest opponent score. For C that leaves 2 from 1,
        // 3, 2, and for E it leaves 1 from 0, 1, 2.
        assertEquals(2.0, c.getTiebreak(median, round));
        assertEquals(1.0, e.getTiebreak(median, round));
        assertEquals(2.0, b.getTiebreak(median, round));
        Players players = (Players) tournament.getPlayers().clone();
        Collections.sort(players, new StandingsComparator(round));
        // C passes E on median Buchholz, 2 against 1. B and D tie on 1 point and a median of 2, so
        // D's manual 5 puts D first.
        assertEquals("[A,C,E,D,B,F]", players.toString().replace(" ", ""));

        // With the manual value cleared, B and D tie on every tiebreak and share fourth place.
        d.setManualTiebreak(0);
        StandingsTableModel model = new StandingsTableModel();
        model.setRound(round);
        assertEquals(4, model.getValueAt(3, 0));
        // Rows are zero-based. Row 3 shows place 4, the tied row 4 shows no place, and row 5 shows
        // 6.
        assertNull(model.getValueAt(4, 0));
        assertEquals(6, model.getValueAt(5, 0));
        // The median Buchholz column is second to last, with the header "MBuch".
        assertEquals("MBuch", model.getColumnName(model.getColumnCount() - 2));
    }
}
