/*
 * Estimates a performance rating from the player's opponents up to round r and the player's score.
 * getTiebreak gathers the opponents and passes them, with the score and the round number, to the
 * static getLASKPerformance. That method averages the opponents' ratings and adds a signed step
 * taken from a table keyed on the fraction of points scored.
 */
package cp.tiebreak;

import cp.Game;
import cp.Player;
import cp.Round;

import java.util.ArrayList;
import java.util.Vector;

public class TiebreakRatingPerformance implements Tiebreak {
    @Override
    public double getTiebreak(Round r, Player player) {
        Vector games = player.getGames();
        ArrayList<Player> opponents = new ArrayList<>();

        for ( int i = 0 ; i < games.size() ; i++ ) {
            Game g = (Game)games.get(i);
            if (g.getRoundNr() <= r.getRoundNr()) {
                // Every game up to round r adds an entry, whatever its result; a null opponent is
                // tolerated by getLASKPerformance.
                opponents.add(g.getOpponent(player));
            }
        }
        // The score is divided by the round number, not by the number of opponents collected.
        return getLASKPerformance(opponents, player.getScore(r), r.getRoundNr());
    }

    @Override
    public String toString() {
        return "Prestationsrating LASK";
    }

    @Override
    public String getShortName() {
        return "Pres";
    }
    /**
     * Shown truncated to a whole number.
     */
    @Override
    public String format(double n) {
        return Integer.toString((int)n);
    }

    /**
     * Precondition: opponentList must not be empty, or the integer division below throws
     * ArithmeticException.
     */
    public static double getLASKPerformance(ArrayList<Player> opponentList, double resultScore, int rounds) {
        int opponentSum = 0;
        for (int i = 0; i < opponentList.size(); i++) {
            Player pl = opponentList.get(i);
            // A null opponent adds no rating but still counts in the list size, so it pulls the
            // average down.
            if (pl != null) {
                opponentSum += pl.getRatingN();
            }
        }
        // Integer division truncates, e.g. ratings 1500 and 1601 average to 1550.
        int average = opponentSum / opponentList.size();
        double fracScore = resultScore / rounds;
        boolean minusFrac = false;
        // Scores below half are mirrored so one table serves both sides, and the step is negated
        // later; e.g. 0.25 is looked up as 0.75.
        if (fracScore < 0.5) {
            minusFrac = true;
            fracScore = 1.0 - fracScore;
        }
        fracScore = Math.abs(fracScore);
        int addon = 0;
        // Thresholds are strict: exactly 0.75 falls to the next band and gives 193, and exactly
        // 0.50 leaves addon at 0.
        if (fracScore > 0.99) {
            addon = 800;
        } else if (fracScore > 0.98) {
            addon = 677;
        } else if (fracScore > 0.97) {
            addon = 589;
        } else if (fracScore > 0.96) {
            addon = 538;
        } else if (fracScore > 0.95) {
            addon = 501;
        } else if (fracScore > 0.94) {
            addon = 470;
        } else if (fracScore > 0.93) {
            addon = 444;
        } else if (fracScore > 0.92) {
            addon = 422;
        } else if (fracScore > 0.91) {
            addon = 401;
        } else if (fracScore > 0.90) {
            addon = 383;
        } else if (fracScore > 0.89) {
            addon = 366;
        } else if (fracScore > 0.88) {
            addon = 351;
        } else if (fracScore > 0.87) {
            addon = 336;
        } else if (fracScore > 0.86) {
            addon = 322;
        } else if (fracScore > 0.85) {
            addon = 309;
        } else if (fracScore > 0.84) {
            addon = 296;
        } else if (fracScore > 0.83) {
            addon = 284;
        } else if (fracScore > 0.82) {
            addon = 273;
        } else if (fracScore > 0.81) {
            addon = 262;
        } else if (fracScore > 0.80) {
            addon = 251;
        } else if (fracScore > 0.79) {
            addon = 240;
        } else if (fracScore > 0.78) {
            addon = 230;
        } else if (fracScore > 0.77) {
            addon = 220;
        } else if (fracScore > 0.76) {
            addon = 211;
        } else if (fracScore > 0.75) {
            addon = 202;
        } else if (fracScore > 0.74) {
            addon = 193;
        } else if (fracScore > 0.73) {
            addon = 184;
        } else if (fracScore > 0.72) {
            addon = 175;
        } else if (fracScore > 0.71) {
            addon = 166;
        } else if (fracScore > 0.70) {
            addon = 158;
        } else if (fracScore > 0.69) {
            addon = 149;
        } else if (fracScore > 0.68) {
            addon = 141;
        } else if (fracScore > 0.67) {
            addon = 133;
        } else if (fracScore > 0.66) {
            addon = 125;
        } else if (fracScore > 0.65) {
            addon = 117;
        } else if (fracScore > 0.64) {
            addon = 110;
        } else if (fracScore > 0.63) {
            addon = 102;
        } else if (fracScore > 0.62) {
            addon = 95;
        } else if (fracScore > 0.61) {
            addon = 87;
        } else if (fracScore > 0.60) {
            addon = 80;
        } else if (fracScore > 0.59) {
            addon = 72;
        } else if (fracScore > 0.58) {
            addon = 65;
        } else if (fracScore > 0.57) {
            addon = 57;
        } else if (fracScore > 0.56) {
            addon = 50;
        } else if (fracScore > 0.55) {
            addon = 43;
        } else if (fracScore > 0.54) {
            addon = 36;
        } else if (fracScore > 0.53) {
            addon = 29;
        } else if (fracScore > 0.52) {
            addon = 21;
        } else if (fracScore > 0.51) {
            addon = 14;
        } else if (fracScore > 0.50) {
            addon = 7;
        }
        if (minusFrac) {
            addon = -1 * addon;
        }
        // E.g. opponents averaging 1600 and 1 point from 4 rounds: 0.25 mirrors to 0.75, addon 193
        // is negated, and the result is 1407.
        return average + addon;
    }
}
