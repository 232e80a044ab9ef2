/*
 * Orders clubs by their Chess4 score at the given round, highest first; with no round, every pair
 * compares as equal.
 */
package cp.gui;

import cp.Club;
import cp.Round;

import java.util.Comparator;

/**
 * Högst klasspoäng först
 */
public class Chess4StandingsComparator implements Comparator<Club> {
    private Round round;

    public Chess4StandingsComparator(Round round) {
        this.round = round;
    }

    public int compare(Club a, Club b) {
        if (round == null) {
            return 0;
        }
        // Comparing b before a gives descending order, so 12.5 comes before 9.
        return Double.compare(b.getChess4Score(round), a.getChess4Score(round));
    }
}
