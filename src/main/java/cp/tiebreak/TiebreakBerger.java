/*
 * Sums, over the player's games that have a played result up to the given round, the opponent's
 * pairing score times the player's own pairing score from that game.
 */
package cp.tiebreak;

import cp.Game;
import cp.Player;
import cp.Round;

import java.util.Vector;

public class TiebreakBerger implements Tiebreak {
    @Override
    public double getTiebreak(Round r, Player player) {

        double tiebreak = 0;
        Vector games = player.getGames();

        int roundNr = r.getRoundNr();
        for ( int i = 0 ; i < games.size() ; i++ ) {
            Game g = (Game)games.get(i);
            // Games in later rounds are ignored, so the value reflects the standing at round r.
            if (g.getRoundNr() <= roundNr) {
                if (!g.plays(null)) {
                    if (g.getResult().isPlayed()) {
                        Player white = g.getWhitePlayer();
                        Player black = g.getBlackPlayer();
                        if (white == player) {
                            // The opponent's score is taken as of round r; e.g. an opponent on 3
                            // with a game pairing score of 0.5 adds 1.5.
                            tiebreak += black.getPairingScore(r) * g.getPairingScore(white, roundNr);
                        } else if (black == player) {
                            tiebreak += white.getPairingScore(r) * g.getPairingScore(black, roundNr);
                        }
                    }
                }
            }
        }

        return tiebreak;
    }

    @Override
    public String toString() {
        return "Berger";
    }

    @Override
    public String getShortName() {
        return "Berg";
    }
    @Override
    public String format(double n) {
        return Double.toString(n);
    }
}
