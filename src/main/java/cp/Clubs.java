/*
 * Loads every club row into the list, sorted by name, and finds a club by its database key with a
 * linear scan, returning null when none matches.
 */
package cp;

import cp.db.DB;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class Clubs extends Vector<Club>
{
    public void load()
        throws SQLException
    {
        Statement s = DB.getConnection().createStatement();
        ResultSet rs = s.executeQuery("SELECT * FROM clubs ORDER BY club");
        while (rs.next())
        {
            // The null name is replaced when load reads the row.
            Club club = new Club(null);
            club.load(rs);
            add(club);
        }
        s.close();
    }

    /**
     * The club with the given key, or null.
     */
    public Club getClub(int index)
    {
        for (int i = 0; i < size(); i++)
        {
            if (get(i).getIndex() == index) return get(i);
        }
        return null;
    }
}
