/*
 * Keeps an ordered, in-memory list of chess players, filled either from every available player or
 * from those entered in one tournament, with each row turned into a Player object. Methods that
 * add, remove or update a player in a tournament first pass the change to the Player and then
 * adjust this list. The remaining methods scan the loaded list to find players, assign lot numbers
 * from a round and count how players spread over clubs.
 */
package cp;

import cp.db.DB;
import cp.db.Settings;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

public class Players extends Vector<Player>
{
    /**
     * Handed to each Player made by load(); tournament players get the Tournament instead.
     */
    private Settings settings;

    public Players(Settings settings)
    {
        this.settings = settings;
    }

    /**
     * Load all available players
     */
    public void load()
        throws SQLException
    {
        // Rows are appended without clearing the list, so a second call adds the same players
        // again.
        Connection conn = DB.getConnection();
        Statement s = conn.createStatement();
        String sql = "SELECT * FROM availableplayers ORDER BY lastname, firstname, ratingn ";
        try
        {
            ResultSet rs = s.executeQuery(sql);
            while(rs.next())
            {
                Player player = new Player(settings);
                player.load(rs);
                add(player);
            }
        }
        finally
        {
            // Only the Statement is closed here; JDBC closes its ResultSet with it, while the
            // connection comes from DB.getConnection and is left open.
            s.close();
        }
    }

    /**
     * Load players for a tournament
     */
    void load(Tournament tournament)
        throws SQLException
    {
        Connection conn = DB.getConnection();
        Statement s = conn.createStatement();
        String sql = "SELECT * FROM tournamentplayers " +
                     "WHERE tournamentindex = " + tournament.getIndex() + 
                     " ORDER BY lastname, firstname, ratingn ";
        try
        {
            ResultSet rs = s.executeQuery(sql);
            while(rs.next())
            {
                Player player = new Player(tournament);
                player.load(rs);
                // Tournament rows carry extra columns, so loadFromTournament runs after the base
                // player fields are read from the same row.
                player.loadFromTournament(rs);
                add(player);
            }
        }
        finally
        {
            s.close();
        }
    }

    Player findPlayer(int index)
    {
        for(int i=0; i<size(); i++)
        {
            Player player = get(i);
            // Returns null when no player has this index; on duplicate indexes the first one in
            // list order wins.
            if (player.getIndex() == index)  return player;
        }
        return null;
    }

    void add(Player player, Tournament tournament)
        throws SQLException
    {
        // The Player's own call runs first, so a SQLException stops it from being added to the
        // list.
        player.add(tournament);
        add(player);
    }

    void remove(Player player, Tournament tournament)
        throws SQLException
    {
        // If the Player's removal throws, it stays in the list.
        player.remove(tournament);
        remove(player);
    }

    void update(Player player, Tournament tournament)
        throws SQLException
    {
        player.update(tournament);
    }

    public int getNextLotNr()
    {
        int highestLotNr = 0;
        for(int i=0; i<size(); i++)
        {
            Player player = get(i);
            if (player.getLotNr() > highestLotNr) highestLotNr = player.getLotNr();
        }
        // An empty list gives 1; with lot numbers 3, 7 and 5 the result is 8.
        return highestLotNr + 1;
    }

    /**
     * Take each player's lot number from the given round;
     * players not found in the round get Integer.MAX_VALUE
     */
    public void setLotNr(Round round)
    {
        if (round != null)
        {
            for (int i = 0; i < size(); i++)
            {
                Player player = get(i);
                try
                {
                    // A player that Round.getLotNr cannot place throws ChessPairerException and is
                    // given Integer.MAX_VALUE instead; a null round leaves all lot numbers
                    // unchanged.
                    player.setLotNr(round.getLotNr(player));
                }
                catch (ChessPairerException e)
                {
                    player.setLotNr(Integer.MAX_VALUE);
                }
            }
        }
    }

    public Player getPlayer(String firstName, String lastName, Club club)
    {
        for(int i=0; i<size(); i++)
        {
            Player player = get(i);
            // Names match without regard to case, but the club must be the very same object, not
            // just an equal one.
            if (player.getFirstName().equalsIgnoreCase(firstName) &&
                player.getLastName().equalsIgnoreCase(lastName) &&
                player.getClub() == club)
            {
                return player;
            }
        }
        return null;
    }

    /**
     * Check if one club has more than 50% of all players
     */
    public boolean isOneClubInMajority()
    {
        Hashtable<Club, Integer> table = new Hashtable<Club, Integer>();
        for(int i=0; i<size(); i++)
        {
            Club club = get(i).getClub();
            // Players without a club are not counted for any club, yet they still count in size()
            // below.
            if (club != null)
            {
                int members = 0;
                if (table.containsKey(club)) members = table.get(club);
                table.put(club, new Integer(members+1));
            }
        }

        // Find the size of the largest club
        Iterator<Integer> it = table.values().iterator();
        int max = 0;
        while(it.hasNext())
        {
            int value = it.next();
            if (value > max) max = value;
        }

        // Strictly more than half is needed: with 5 players 5/2 is 2, so a club needs 3; with 4
        // players a club of 2 is not a majority.
        return max > size()/2;
    }

    public int playsIn(Club club)
    {
        int ans = 0;
        for(int i=0; i<size(); i++)
        {
            // Compares by reference; passing null counts the players who have no club.
            if (get(i).getClub() == club) ans++;
        }
        return ans;
    }

    Clubs getClubs()
    {
        Clubs clubs = new Clubs();
        for(int i=0; i<size(); i++)
        {
            Club club = get(i).getClub();
            // Clubs keep the order in which their first player appears, and players without a club
            // are skipped.
            if (club != null && !clubs.contains(club)) clubs.add(club);
        }
        return clubs;
    }

    /**
     * Returns how many players have an ELO.
     */
    public int getNrOfPlayersWithELO()
    {
        int ans = 0;
        for(int i=0; i<size(); i++)
        {
            if (get(i).hasELO()) ans++;
        }
        return ans;
    }

}
