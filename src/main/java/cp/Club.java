/*
 * Holds one club's row from the clubs table: its key, its name and its Chess4 class size. It also
 * sums its players' scores for a round by matching each tournament player's club by object
 * identity. The key -1 marks a club that is not yet in the table; save inserts such a club and
 * takes the generated key, and any later save updates the row by that key.
 */
package cp;

import cp.db.DB;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * En klubb, i Schack4an en klass med sin klasstorlek. Spelare hör till klubben genom identitet.
 */
public class Club
{
    /**
     * Stays -1 until save inserts the row or load reads one, and save chooses INSERT or UPDATE
     * from it.
     */
    private int index = -1;
    private String name;
    private int chess4Members;

    public Club(String name)
    {
        this.name = name;
    }

    void load(ResultSet rs)
        throws SQLException
    {
        // Reads the columns of the current row only; the caller moves the result set forward.
        index = rs.getInt("index");
        name = rs.getString("club");
        chess4Members = rs.getInt("chess4members");
    }

    /**
     * A new club is inserted, a loaded one updated.
     */
    public void save()
        throws SQLException
    {
        Connection conn = DB.getConnection();
        PreparedStatement s;
        if (index == -1)
            s = conn.prepareStatement("INSERT INTO clubs (club, chess4members) VALUES (?,?)", Statement.RETURN_GENERATED_KEYS);
        else
            s = conn.prepareStatement("UPDATE clubs SET club=?, chess4members=? WHERE index=?");
        s.setString(1, name);
        s.setInt(2, chess4Members);
        if (index != -1)
            s.setInt(3, index);

        try
        {
            int rows = s.executeUpdate();
            // Any count other than one row counts as a failure, so the rollback below undoes it
            // too.
            if (rows != 1)
                throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
            conn.commit();
            // The key is read only for an insert and only after the commit, so a failed insert
            // leaves the index at -1 and a retry inserts again.
            if (index == -1)
            {
                ResultSet rs = s.getGeneratedKeys();
                rs.next();
                index = rs.getInt(1);
            }
        }
        catch (SQLException e)
        {
            conn.rollback();
            throw e;
        }
        s.close();
    }

    public int getIndex()
    {
        return index;
    }

    public String toString()
    {
        return name;
    }

    public int getChess4Members()
    {
        return chess4Members;
    }

    public void setChess4Members(int chess4Members)
    {
        this.chess4Members = chess4Members;
    }

    /**
     * The sum of the club's players' scores at the round.
     */
    public double getChess4Score(Round round)
    {
        double score = 0;
        Players players = round.getTournament().getPlayers();
        for (int i = 0; i < players.size(); i++)
        {
            // The comparison is by identity, so a club object with the same name but loaded
            // separately is not counted. Example: two players of this club with 1 and 0.5 at the
            // round give 1.5.
            if (players.get(i).getClub() == this) score += players.get(i).getScore(round);
        }
        return score;
    }
}
