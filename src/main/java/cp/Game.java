/*
 * Represents one pairing of a white and a black player, with its result and the round and board it
 * was saved under, and keeps each player's game list in step with it. The constructors and player
 * setters derive a default result from which sides are filled, so a game with only one player
 * becomes a win for that side. Player sums scores and pairing scores over its games, and only
 * games whose roundNr is at or below the requested round count. Rows live in tournamentgames: save
 * inserts a row and records round and board, update later uses those as its key, and load rebuilds
 * a game and links it into its players' lists.
 */
package cp;

import cp.db.DB;

import java.io.FileWriter;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class Game {

    /**
     * Either side may be null, meaning that color has no player; setResult scores a game with one
     * empty side as a win for the other.
     */
    private Player white, black;
    private Result result;
    private Games games;
    /**
     * Stays 0 until save or load sets it, so an unsaved game passes the round cut-off in getScore
     * and getPairingScore for every round from 0 up.
     */
    private int roundNr;
    /**
     * Together with roundNr and the tournament index this forms the row key that update matches
     * on.
     */
    private int boardNr;

    public Game(cp.Games games) throws ChessPairerException {
        this.games = games;
        // Starts with no result; players added later through the setters make setResult recompute
        // it.
        result = new Result(this, Result.ResultType.NO_RESULT);
    }

    public Game(cp.Games games, Player white, Player black) throws ChessPairerException {
        this.games = games;
        this.white = white;
        this.black = black;
        setResult();
    }

    public void setWhitePlayer(Player p) throws ChessPairerException {
        white = p;
        setResult();
    }

    public void setBlackPlayer(Player p) throws ChessPairerException {
        black = p;
        setResult();
    }

    /**
     * Only black present gives BLACK_WIN, only white gives WHITE_WIN, and both or neither give
     * NO_RESULT. Any earlier result is replaced, so changing a player after recording a result
     * discards that result.
     */
    private void setResult() throws ChessPairerException {
        if (white == null && black != null)
            result = new Result(this, Result.ResultType.BLACK_WIN);
        else if (black == null && white != null)
            result = new Result(this, Result.ResultType.WHITE_WIN);
        else
            result = new Result(this, Result.ResultType.NO_RESULT);
    }

    public boolean hasMet(Player a, Player b) {
        // Compares by reference in both color orders, so hasMet(a, b) and hasMet(b, a) always
        // agree.
        return ((a == white && b == black) || (a == black && b == white));
    }

    public boolean plays(Player player) {
        return player == white || player == black;
    }

    /**
     * Lower lot number wins; with equal lot numbers black is returned. Example: white lot 3 and
     * black lot 7 returns white, and with both sides empty the result is null.
     */
    public Player getHighestPlayer() {
        if (white == null)
            return black;
        else if (black == null)
            return white;
        else if (white.getLotNr() < black.getLotNr())
            return white;
        else
            return black;
    }

    public Player getBlackPlayer() {
        return black;
    }

    public Player getWhitePlayer() {
        return white;
    }

    /**
     * Returns null both for an empty opposite side and for a player not in this game, so the
     * return value alone cannot tell these apart.
     */
    public Player getOpponent(Player p) {
        if (p == white)
            return black;
        else if (p == black)
            return white;
        else
            return null;
    }

    /**
     * Appends without a duplicate check (Player.add just adds to its Vector), so calling this
     * twice lists the game twice.
     */
    public void addToPlayers() {

        if (white != null)
            white.add(this);
        if (black != null)
            black.add(this);

    }

    public void removeFromPlayers() {

        if (white != null)
            white.remove(this);
        if (black != null)
            black.remove(this);
    }

    /**
     * Sets the result directly, unlike the player setters, which derive it from the filled sides.
     */
    void setResult(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    /**
     * Gives 0 when this game's round is after roundNr or when p plays neither color.
     */
    public double getPairingScore(Player p, int roundNr) {

        if (this.roundNr <= roundNr) {

            Tournament tournament = games.getTournament();

            // Compensation applies only when the tournament enables it and this game is postponed.
            boolean compensate = tournament.isCompensateWeakPlayerPP() && result.getResultType() == Result.ResultType.POSTPONED;

            if (p == white) {

                Player black = getBlackPlayer();
                // A player rated more than 200 below the opponent gets a draw's score instead of
                // the postponed pairing score. Example: 1500 against 1750 differs by 250 and gets
                // the draw score; a difference of exactly 200 does not.
                if (compensate && black != null && tournament.getRating(black) - tournament.getRating(p) > 200)
                    return result.getScore(Result.ResultType.DRAW);
                else
                    return result.getWhitePairingScore();
            } else if (p == black) {

                Player white = getWhitePlayer();
                if (compensate && white != null && tournament.getRating(white) - tournament.getRating(p) > 200)
                    return result.getScore(Result.ResultType.DRAW);
                else
                    return result.getBlackPairingScore();
            }
        }
        return 0;
    }


    /**
     * Uses the same round cut-off as getPairingScore but returns the recorded scores, with no
     * postponement compensation.
     */
    public double getScore(Player p, int roundNr) {

        if (this.roundNr <= roundNr) {
            if (p == white)
                return result.getWhiteScore();
            else if (p == black)
                return result.getBlackScore();
        }
        return 0;
    }


    boolean hasResult() {
        return result.getResultType() != Result.ResultType.NO_RESULT;
    }

    /**
     * Inserts a new row. roundNr and boardNr are stored in the object only after exactly one row
     * was written, so a failed insert leaves the old values and update keeps using them.
     */
    void save(int roundNr, int boardNr) throws SQLException {

        Connection conn = DB.getConnection();
        String sql = "INSERT INTO tournamentgames " +
                "(tournament, round, boardnr, whiteplayer, blackplayer, resulttype, whitescore, blackscore, whiteplayerlotnr, blackplayerlotnr)" +
                " VALUES (?,?,?,?,?,?,?,?,?,?)";

        PreparedStatement s = conn.prepareStatement(sql);

        s.setInt(1, games.getTournament().getIndex());
        s.setInt(2, roundNr);
        s.setInt(3, boardNr);

        // An empty side writes NULL for both its player index and its lot number.
        if (white != null) {
            s.setInt(4, white.getIndex());
            s.setInt(9, white.getLotNr());
        } else {
            s.setNull(4, Types.INTEGER);
            s.setNull(9, Types.INTEGER);
        }
        if (black != null) {
            s.setInt(5, black.getIndex());
            s.setInt(10, black.getLotNr());

        } else {
            s.setNull(5, Types.INTEGER);
            s.setNull(10, Types.INTEGER);
        }

        // The result type is stored as its enum ordinal and load maps it back through values(), so
        // reordering the ResultType constants changes what stored rows mean.
        s.setInt(6, result.getResultType().ordinal());

        // The score columns take the result's pairing scores.
        s.setDouble(7, result.getWhitePairingScore());
        s.setDouble(8, result.getBlackPairingScore());

        int rows;
        try {
            rows = s.executeUpdate();
        } finally {
            // The statement is closed in finally, whether or not the insert throws.
            s.close();
        }
        if (rows != 1)
            throw new SQLException(rows + " rader ändrades, förväntade 1 rad");

        this.roundNr = roundNr;
        this.boardNr = boardNr;

    }

    /**
     * A NULL player column reads as 0 through getInt, and a side stays empty only when findPlayer
     * returns null for that value. Each found player gets this game appended and its lot number
     * overwritten from the row.
     */
    void load(ResultSet rs, cp.Players players) throws SQLException {

        // sätt med players.findPlayer
        white = players.findPlayer(rs.getInt("whiteplayer"));
        if (white != null) {
            white.add(this);
            white.setLotNr(rs.getInt("whiteplayerlotnr"));
        }

        black = players.findPlayer(rs.getInt("blackplayer"));
        if (black != null) {
            black.add(this);
            black.setLotNr(rs.getInt("blackplayerlotnr"));
        }

        // The result is built from the stored scores and type, not derived from which sides are
        // filled.
        result = new Result(this, rs.getDouble("whitescore"), rs.getDouble("blackscore"),
                Result.ResultType.values()[rs.getInt("resulttype")]);

        roundNr = rs.getInt("round");
        boardNr = rs.getInt("boardnr");

    }

    /**
     * The row is located by tournament, roundNr and boardNr, so this game must first have been
     * saved or loaded.
     */
    public void update() throws SQLException {

        Connection conn = DB.getConnection();
        String sql = "UPDATE tournamentgames SET whiteplayer=?, blackplayer=?, resulttype=?, whitescore=?, blackscore=?, whiteplayerlotnr=?, blackplayerlotnr=? " +
                "WHERE tournament=? AND round=? AND boardnr=?";

        PreparedStatement s = conn.prepareStatement(sql);

        if (white != null) {
            s.setInt(1, white.getIndex());
            s.setInt(6, white.getLotNr());
        } else {
            s.setNull(1, Types.INTEGER);
            s.setNull(6, Types.INTEGER);
        }

        if (black != null) {
            s.setInt(2, black.getIndex());
            s.setInt(7, black.getLotNr());
        } else {
            s.setNull(2, Types.INTEGER);
            s.setNull(7, Types.INTEGER);
        }

        s.setInt(3, result.getResultType().ordinal());
        s.setDouble(4, result.getWhitePairingScore());
        s.setDouble(5, result.getBlackPairingScore());
        s.setInt(8, games.getTournament().getIndex());
        s.setInt(9, roundNr);
        s.setInt(10, boardNr);

        try {
            int rows = s.executeUpdate();
            if (rows != 1)
                throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
            // Commits only after exactly one row changed; any other count throws and is rolled
            // back below.
            conn.commit();
        } catch (SQLException e) {
            // fel eller ej commit => gör rollback
            conn.rollback();
            // Rethrows after the rollback so the caller still receives the original error.
            throw e;
        } finally {
            s.close();
        }

    }

    public cp.Games getGames() {
        return games;

    }

    void setGames(cp.Games games) {
        this.games = games;
    }


    public int getBoardNr() {
        return boardNr;
    }

    void setBoardNr(int boardNr) {
        this.boardNr = boardNr;
    }

    public int getRoundNr() {
        return roundNr;
    }

    /**
     * Writes one line of bracketed header tags, ending in an asterisk, and only for a game with
     * both players and no recorded result; games with an empty side or with a result write
     * nothing. Round and board come from the arguments, not from the fields.
     */
    public void exportToLiveChess(FileWriter fileWriter, int roundNr, int board) throws IOException {

        if (white != null && black != null && result.getResultType() == Result.ResultType.NO_RESULT) {

            Tournament tournament = getGames().getTournament();

            String str = String.format("[Event \"%s\"][Round \"%d\"][White \"%s, %s\"][Black \"%s, %s\"][Board \"%d\"]" +
                            "[WhiteElo \"%d\"][BlackElo \"%d\"]*\r\n",
                    games.getTournament().getName(), roundNr, white.getLastName(), white.getFirstName(),
                    black.getLastName(), black.getFirstName(), board, tournament.getRating(white), tournament.getRating(black));

            fileWriter.write(str);

        }
    }

    /**
     * True only when the given player won by walkover on its own color; the other side's walkover,
     * or a player not in this game, gives false.
     */
    public boolean wonOnWO(Player player) {
        if (player == white)
            return result.getResultType() == Result.ResultType.WHITE_WIN_WO;
        else if (player == black)
            return result.getResultType() == Result.ResultType.BLACK_WIN_WO;
        else
            return false;

    }
}
