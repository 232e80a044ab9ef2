/*
 * Gives each player a fresh uniform value in [0, 1) on every call, so repeated calls for the same
 * player and round differ.
 */
package cp.tiebreak;

import cp.Player;
import cp.Round;

import java.util.Random;

public class TieBreakRandom implements Tiebreak {
    @Override
    public double getTiebreak(Round r, Player player) {
        Random generator = new Random();
        return generator.nextDouble();
    }

    @Override
    public String toString() {
        return "Random";
    }

    @Override
    public String getShortName() {
        return "Random";
    }
    @Override
    public String format(double n) {
        return Double.toString(n);
    }
}
