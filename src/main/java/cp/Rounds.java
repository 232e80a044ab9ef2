/*
 * Holds the rounds of one tournament in order, so round n sits at index n-1. Loading stops at the
 * first round with nothing in it, and the result checks treat a round as done once
 * Round.hasAllResults is true.
 */
package cp;

import java.sql.SQLException;
import java.util.Vector;

public class Rounds extends Vector<Round>
{
    private Tournament tournament;

    public Rounds(Tournament tournament)
    {
        this.tournament = tournament;
    }

    public void load(int nrOfRounds, Players players)
        throws SQLException, ChessPairerException
    {
        for (int i = 0; i < nrOfRounds; i++)
        {
            Round round = new Round(tournament);
            round.load(i+1, players);
            // Numbering starts at 1, and an empty round ends loading, so later rounds are never
            // read even when nrOfRounds is larger.
            if (round.isEmpty()) return;

            add(round);
        }
    }

    public void delete(int roundNr)
        throws SQLException
    {
        // Round numbers start at 1; a number outside the loaded range makes Vector.get throw
        // before the null check is reached.
        Round round = get(roundNr - 1);
        if (round != null)
        {
            round.delete();
            remove(round);
        }
    }

    /**
     * First round that still lacks results, or the last round if all are complete
     */
    Round getCurrentBergerRound()
    {
        for (int i = 0; i < size(); i++)
        {
            Round round = get(i);
            if (!round.hasAllResults())
            {
                return round;
            }
        }
        // With all rounds complete the last one is returned; an empty list makes lastElement throw
        // NoSuchElementException.
        return lastElement();
    }

    /**
     * An empty list counts as finished, since there is no round lacking results.
     */
    boolean isFinished()
    {
        for(int i=0; i<size(); i++)
        {
            Round round = get(i);
            if (!round.hasAllResults()) return false;
        }
        return true;
    }
}
