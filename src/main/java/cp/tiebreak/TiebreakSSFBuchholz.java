/*
 * Computes a Buchholz sum over the player's games up to round r with its own override of
 * getTiebreakScore. From round 2 on it subtracts the smallest per-game contribution and never
 * returns less than zero.
 */
package cp.tiebreak;

import cp.Game;
import cp.Player;
import cp.Round;

import java.util.Vector;

public class TiebreakSSFBuchholz extends TiebreakBuchholz implements Tiebreak {
    @Override
    public double getTiebreak(Round r, Player player) {
        double min = Double.POSITIVE_INFINITY;
        double tiebreak = 0;
        Vector games = player.getGames();
        for ( int i = 0 ; i < games.size() ; i++ ) {
            Game g = (Game)games.get(i);
            if (g.getRoundNr() <= r.getRoundNr()) {
                double tiebreakScore = 0;
                // A game with plays(null), or one where the player is neither colour, contributes
                // 0 and can become the minimum.
                if (!g.plays(null)) {
                    Player white = g.getWhitePlayer();
                    Player black = g.getBlackPlayer();
                    if (white == player) {
                        tiebreakScore = getTiebreakScore(r, black);
                        tiebreak += tiebreakScore;
                    } else if (black == player) {
                        tiebreakScore = getTiebreakScore(r, white);
                        tiebreak += tiebreakScore;
                    }
                }
                // track the lowest opponent score (free rounds count as 0), dropped after round 1
                if (tiebreakScore < min) min = tiebreakScore;
            }
        }

        // E.g. contributions 4, 2.5 and 3 give 9.5 minus 2.5 = 7; with no games min stays infinite
        // and Math.max returns 0.
        if (r.getRoundNr() > 1) {
            return Math.max(tiebreak - min, 0);
        }
        else return tiebreak;
    }


    /**
     * Unlike the parent, a forfeit win by the opponent keeps its pairing score, and an opponent's
     * game with plays(null) counts a full 1.0 rather than 0.5.
     */
    protected double getTiebreakScore(Round r, Player player) {
        double ans = 0;

        Vector games = player.getGames();
        for ( int i = 0 ; i < games.size() ; i++ ) {
            Game g = (Game)games.get(i);
            if (g.getRoundNr() <= r.getRoundNr()) {
                if (g.plays(null)) {
                    ans += 1.0;
                } else if (g.getResult().isToBePlayed()) {
                    ans += 0.5;
                }
                else {
                    ans += g.getPairingScore(player, r.getRoundNr());
                }
            }
        }
        return ans;
    }

    @Override
    public String toString() {
        return "SSF Buchholz";
    }

    @Override
    public String getShortName() {
        return "SSFBuch";
    }

}
