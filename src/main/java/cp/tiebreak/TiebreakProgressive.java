/*
 * Weights the player's score in each game up to round r by how many rounds remain, that round
 * included, so early results count more.
 */
package cp.tiebreak;

import cp.Game;
import cp.Player;
import cp.Round;

import java.util.Vector;

public class TiebreakProgressive implements Tiebreak {

    @Override
    public double getTiebreak(Round r, Player player) {
        double tiebreak = 0;
        Vector games = player.getGames();
        for ( int i = 0 ; i < games.size() ; i++ ) {
            Game g = (Game)games.get(i);
            int roundNr = g.getRoundNr();
            if (g.getRoundNr() <= r.getRoundNr()) {
                // E.g. at round 3, a win in round 1 counts 3 times and a win in round 3 once,
                // giving 4.
                int multiplier = r.getRoundNr() - roundNr + 1;
                tiebreak = tiebreak + multiplier * g.getScore(player, roundNr);
            }
        }
        return tiebreak;
    }

    @Override
    public String toString() {
        return "Progressiv";
    }

    @Override
    public String getShortName() {
        return "Prog";
    }
    @Override
    public String format(double n) {
        return Double.toString(n);
    }
}
