/*
 * Pairs a round number with its date and renders it as a list label, such as round 3 shown as r3
 * followed by the year-month-day date.
 */
package cp;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.DefaultListModel;

public class RoundDate
{
    private int round;
    private Date date;
    private SimpleDateFormat dateFormat;

    public RoundDate(int round, Date date)
    {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        this.round = round;
        this.date = date;
    }

    public String toString()
    {
        return String.format("r%d: %s", round, dateFormat.format(date));
    }

    /**
     * Matches on round number only, so a second date for the same round counts as existing; each
     * element in the model must be a RoundDate or the cast fails.
     */
    public boolean exists(DefaultListModel model)
    {
        for(int i=0; i<model.size(); i++)
        {
            RoundDate roundDate = (RoundDate) model.get(i);
            if (roundDate.round == round) return true;
        }
        return false;
    }

    int getRound()
    {
        return round;
    }

    public Date getDate()
    {
        return date;
    }
}
