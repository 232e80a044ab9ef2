/*
 * Counts the player's wins up to round r, forfeit wins included, over games for which plays(null)
 * is false. Any other result type adds nothing, and the count is shown as a whole number.
 */
package cp.tiebreak;

import cp.Game;
import cp.Player;
import cp.Result;
import cp.Round;

import java.util.Vector;

public class TiebreakWins implements Tiebreak {
    @Override
    public double getTiebreak(Round r, Player player) {
        double tiebreak = 0;
        Vector games = player.getGames();
        for ( int i = 0 ; i < games.size() ; i++ ) {
            Game g = (Game) games.get(i);
            if (g.getRoundNr() <= r.getRoundNr()) {
                if (!g.plays(null)) {
                    Result result = g.getResult();
                    Player white = g.getWhitePlayer();
                    Player black = g.getBlackPlayer();
                    // The player is identified by reference equality against both colours.
                    if (white == player) {
                        // The colour must match: a black win in a game where the player is white
                        // does not count.
                        if (result.getResultType() == Result.ResultType.WHITE_WIN ||
                                result.getResultType() == Result.ResultType.WHITE_WIN_WO) {
                            tiebreak += 1.0;
                        }
                    } else if (black == player) {
                        if (result.getResultType() == Result.ResultType.BLACK_WIN ||
                                result.getResultType() == Result.ResultType.BLACK_WIN_WO) {
                            tiebreak += 1.0;
                        }
                    }
                }
            }
        }
        return tiebreak;
    }

    @Override
    public String toString() {
        return "Vinster";
    }

    @Override
    public String getShortName() {
        return "Vin";
    }
    @Override
    public String format(double n) {
        return Integer.toString((int)n);
    }
}
