/*
 * Contract for every tiebreak: a player's value up to a round, its short name, and its display
 * format.
 */
package cp.tiebreak;

import cp.Player;
import cp.Round;

public interface Tiebreak {
    public double getTiebreak(Round r, Player player);
    public String getShortName();
    public String format(double n);
}
