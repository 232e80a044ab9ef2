/*
 * Holds a round's number, its tournament and its games. It loads the games of one round number in
 * board order and attaches each one to the given players. Appending saves a game on the next free
 * board and commits, and only then adds the game to the list and to its players. Deleting removes
 * all of the round's game rows, commits and then detaches each game from its players.
 */
package cp;

import cp.db.DB;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One round of a tournament and its games. A round holds no row of its own; it exists in the
 * database through its games.
 */
public class Round
{
    private Tournament tournament;
    private Games games;
    private int roundNr;

    /**
     * A new round gets the number after the tournament's last.
     */
    public Round(Tournament tournament)
    {
        this.tournament = tournament;
        games = new Games(tournament);
        // Example: with rounds 1 to 3 in the tournament's list, the new round gets number 4.
        roundNr = tournament.getRounds().size() + 1;
    }

    void load(int roundNr, Players players)
        throws SQLException, ChessPairerException
    {
        // Replaces the number that the constructor derived with the stored number.
        this.roundNr = roundNr;
        Connection conn = DB.getConnection();
        String sql = "SELECT * FROM tournamentgames WHERE tournament=? AND round=? ORDER BY boardnr";
        PreparedStatement s = conn.prepareStatement(sql);
        s.setInt(1, tournament.getIndex());
        s.setInt(2, roundNr);
        ResultSet rs = s.executeQuery();
        while (rs.next())
        {
            Game game = new Game(games);
            game.load(rs, players);
            games.add(game);
        }
        s.close();
    }

    public boolean isEmpty()
    {
        return games.isEmpty();
    }

    public int getRoundNr()
    {
        return roundNr;
    }

    public Tournament getTournament()
    {
        return tournament;
    }

    public Games getGames()
    {
        return games;
    }

    /**
     * Everyone who plays in the round, byes included.
     */
    public Players getPairedPlayers()
    {
        Players players = new Players(tournament.getSettings());
        for (int i = 0; i < games.size(); i++)
        {
            Game game = games.get(i);
            // A side with no player is skipped, so a game with one empty side adds one player.
            if (game.getWhitePlayer() != null) players.add(game.getWhitePlayer());
            if (game.getBlackPlayer() != null) players.add(game.getBlackPlayer());
        }
        return players;
    }

    int getLotNr(Player player)
        throws ChessPairerException
    {
        // Refuses a player who has no game in this round rather than return a lot number.
        if (games.getGame(player) == null)
            throw new ChessPairerException(String.format("%s spelar inte i rond %d", player, roundNr));
        return player.getLotNr();
    }

    public boolean hasAllResults()
    {
        for (int i = 0; i < games.size(); i++)
        {
            if (!games.get(i).hasResult()) return false;
        }
        return true;
    }

    /**
     * Saves the game on the board after the highest, so board numbers stay unique after a pair is
     * deleted.
     */
    public void append(Game game)
        throws SQLException
    {
        // Uses the highest board number plus one, not the number of games: boards 1, 2 and 4 give
        // board 5. An empty round gives board 1.
        int boardNr = 0;
        for (int i = 0; i < games.size(); i++)
        {
            boardNr = Math.max(boardNr, games.get(i).getBoardNr());
        }
        Connection conn = DB.getConnection();
        try
        {
            // The list and the players change only after the commit, so a failed save leaves the
            // round in memory as it was.
            game.save(roundNr, boardNr + 1);
            conn.commit();
        }
        catch (SQLException e)
        {
            conn.rollback();
            throw e;
        }
        games.add(game);
        game.addToPlayers();
    }

    void delete()
        throws SQLException
    {
        Connection conn = DB.getConnection();
        String sql = "DELETE FROM tournamentgames WHERE tournament=? AND round=?";
        PreparedStatement s = conn.prepareStatement(sql);
        s.setInt(1, tournament.getIndex());
        s.setInt(2, roundNr);
        try
        {
            // Deleting zero rows is not treated as an error here.
            s.executeUpdate();
            conn.commit();
        }
        catch (SQLException e)
        {
            conn.rollback();
            throw e;
        }
        s.close();

        // Players are detached only after a successful commit; the games stay in this round's
        // list.
        for (int i = 0; i < games.size(); i++)
        {
            games.get(i).removeFromPlayers();
        }
    }
}
