/*
 * Sums the points the player took from games up to round r against opponents whose score at round
 * r exactly equals the player's own; opponents on a different score add nothing.
 */
package cp.tiebreak;

import cp.Game;
import cp.Player;
import cp.Round;

import java.util.Vector;

public class TiebreakInternalMeeting implements Tiebreak {
    @Override
    public double getTiebreak(Round r, Player player) {

        double score = player.getScore(r);
        double tiebreak = 0;
        Vector games = player.getGames();
        for ( int i = 0 ; i < games.size() ; i++ ) {
            Game g = (Game)games.get(i);
            if (g.getRoundNr() <= r.getRoundNr()) {
                if (!g.plays(null)) {
                    Player white = g.getWhitePlayer();
                    Player black = g.getBlackPlayer();
                    if (white == player) {

                        // Scores are matched with exact double equality; e.g. both players on 3.0
                        // with the player as white adds that result's white score.
                        if (black.getScore(r) == score) {
                            tiebreak += g.getResult().getWhiteScore();
                        }
                    } else if (black == player) {
                        if (white.getScore(r) == score) {
                            tiebreak += g.getResult().getBlackScore();
                        }
                    }
                }
            }
        }
        return tiebreak;
    }

    @Override
    public String toString() {
        return "Inbördes möte";
    }

    @Override
    public String getShortName() {
        return "Inb";
    }
    @Override
    public String format(double n) {
        return Double.toString(n);
    }
}
