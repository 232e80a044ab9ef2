/*
 * Counts how many games up to the given round the player had black, skipping games for which
 * plays(null) holds; the count is shown as a whole number.
 */
package cp.tiebreak;

import cp.Game;
import cp.Player;
import cp.Round;

import java.util.Vector;

public class TiebreakBlacks implements Tiebreak {
    @Override
    public double getTiebreak(Round r, Player player) {

        double tiebreak = 0;
        Vector games = player.getGames();
        for ( int i = 0 ; i < games.size() ; i++ ) {
            Game g = (Game)games.get(i);
            // The result is not checked, so a game counts as soon as it is paired, whatever its
            // outcome.
            if (g.getRoundNr() <= r.getRoundNr()) {
                if (!g.plays(null)) {
                    Player black = g.getBlackPlayer();
                    if (black == player) {
                        tiebreak += 1.0;
                    }
                }
            }
        }

        return tiebreak;
    }

    @Override
    public String toString() {
        return "Svarta partier";
    }

    @Override
    public String getShortName() {
        return "Svart";
    }
    @Override
    public String format(double n) {
        return Integer.toString((int)n);
    }
}
