/*
 * Works from the inherited Buchholz value of a player at a round. It scans the counted games for
 * the lowest and highest opponent tiebreak score, subtracts both, and never goes below zero.
 */
package cp.tiebreak;

import cp.Game;
import cp.Player;
import cp.Round;

import java.util.Vector;

/**
 * Buchholz less the highest and the lowest opponent score.
 */
public class TiebreakMedianBuchholz extends TiebreakBuchholz implements Tiebreak {
    @Override
    public double getTiebreak(Round r, Player player) {
        // The infinite start values let the first counted opponent set both bounds. If no game
        // counts, they stay crossed.
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        Vector games = player.getGames();
        for ( int i = 0 ; i < games.size() ; i++ ) {
            Game g = (Game)games.get(i);
            // Only games up to round r count, and only those for which plays(null) is false.
            if (g.getRoundNr() <= r.getRoundNr() && !g.plays(null)) {
                double tiebreakScore = getTiebreakScore(r, g.getOpponent(player));
                min = Math.min(min, tiebreakScore);
                max = Math.max(max, tiebreakScore);
            }
        }

        double buchholz = super.getTiebreak(r, player);
        // Without opponents there is nothing to drop.
        if (max < min) return buchholz;
        // For example, Buchholz 6 with opponent scores 1, 2 and 3 gives 6 - 1 - 3 = 2. A single
        // opponent scoring 2 with Buchholz 2 gives -2, which is clamped to 0.
        return Math.max(buchholz - min - max, 0);
    }

    @Override
    public String toString() {
        return "Median Buchholz";
    }

    @Override
    public String getShortName() {
        return "MBuch";
    }
}
