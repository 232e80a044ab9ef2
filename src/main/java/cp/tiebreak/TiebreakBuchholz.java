/*
 * Computes a Buchholz-style sum: for each of the player's games up to round r, the opponent's
 * adjusted score from getTiebreakScore is added. getTiebreakScore is protected, and
 * TiebreakSSFBuchholz overrides it while keeping the same summing idea.
 */
package cp.tiebreak;

import cp.Game;
import cp.Player;
import cp.Round;

import java.util.Vector;

public class TiebreakBuchholz implements Tiebreak {
    @Override
    public double getTiebreak(Round r, Player player) {
        double tiebreak = 0;
        Vector games = player.getGames();
        for ( int i = 0 ; i < games.size() ; i++ ) {
            Game g = (Game)games.get(i);
            if (g.getRoundNr() <= r.getRoundNr()) {
                if (!g.plays(null)) {
                    Player white = g.getWhitePlayer();
                    Player black = g.getBlackPlayer();
                    if (white == player) {
                        tiebreak += getTiebreakScore(r, black);
                    } else if (black == player) {
                        tiebreak += getTiebreakScore(r, white);
                    }
                }
                else {
                    // A game with plays(null) adds half the current round number, e.g. 2.0 when r
                    // is round 4.
                    tiebreak += 0.5 * r.getRoundNr();
                }
            }
        }
        return tiebreak;
    }


    protected double getTiebreakScore(Round r, Player player) {
        double ans = 0;

        Vector games = player.getGames();
        for ( int i = 0 ; i < games.size() ; i++ ) {
            Game g = (Game)games.get(i);
            if (g.getRoundNr() <= r.getRoundNr()) {
                // An opponent's game with plays(null), a forfeit win or a result still to be
                // played counts as 0.5 instead of its pairing score.
                if (!g.plays(null) && !g.wonOnWO(player) && !g.getResult().isToBePlayed()) {
                    ans += g.getPairingScore(player, r.getRoundNr());
                }
                else {
                    ans += 0.5;
                }
            }
        }
        return ans;
    }

    @Override
    public String toString() {
	    return "Buchholz";
	}

    @Override
    public String getShortName() {
        return "Buch";
    }
    @Override
    public String format(double n) {
        return Double.toString(n);
    }

}
