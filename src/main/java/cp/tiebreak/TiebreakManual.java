/*
 * Returns the value stored on the player for manual tiebreaking, whatever the round, and shows it
 * truncated to an integer, e.g. 2.7 as 2.
 */
package cp.tiebreak;

import cp.Player;
import cp.Round;

public class TiebreakManual implements Tiebreak {
    @Override
    public double getTiebreak(Round r, Player player) {
        return player.getManualTiebreak();
    }

    @Override
    public String toString() {
        return "Manuell";
    }

    @Override
    public String getShortName() {
        return "Man";
    }
    
    @Override
	public String format(double n) {
		return Integer.toString((int)n);
	}
}
