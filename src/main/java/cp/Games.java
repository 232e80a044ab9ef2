package cp;

import cp.db.DB;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The games of one round, in board order.
 */
public class Games extends Vector<Game>
{
    private Tournament tournament;

    public Games(Tournament tournament)
    {
        this.tournament = tournament;
    }

    public Tournament getTournament()
    {
        return tournament;
    }

    /**
     * The game the player is in, or null.
     */
    public Game getGame(Player player)
    {
        for (int i = 0; i < size(); i++)
        {
            if (get(i).plays(player)) return get(i);
        }
        return null;
    }

    public void delete(Round round, Game game)
        throws SQLException
    {
        Connection conn = DB.getConnection();
        String sql = "DELETE FROM tournamentgames WHERE tournament=? AND round=? AND boardnr=?";
        PreparedStatement s = conn.prepareStatement(sql);
        s.setInt(1, tournament.getIndex());
        s.setInt(2, round.getRoundNr());
        s.setInt(3, game.getBoardNr());
        try
        {
            int rows = s.executeUpdate();
            if (rows != 1)
                throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
            // The boards after the deleted one move up one, so a board keeps the number the tables show
            PreparedStatement u = conn.prepareStatement("UPDATE tournamentgames SET boardnr=boardnr-1 WHERE tournament=? AND round=? AND boardnr>?");
            u.setInt(1, tournament.getIndex());
            u.setInt(2, round.getRoundNr());
            u.setInt(3, game.getBoardNr());
            u.executeUpdate();
            u.close();
            conn.commit();
        }
        catch (SQLException e)
        {
            // fel eller ej commit => gör rollback
            conn.rollback();
            throw e;
        }
        s.close();

        for (int i = 0; i < size(); i++)
        {
            if (get(i).getBoardNr() > game.getBoardNr()) get(i).setBoardNr(get(i).getBoardNr() - 1);
        }
        remove(game);
        game.removeFromPlayers();
    }
}
