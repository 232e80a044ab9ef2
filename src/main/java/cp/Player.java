/*
 * Holds a chess player's personal data and ratings, the state tied to a tournament (lot number,
 * withdrawal round, manual tiebreak) and the list of games the player is in. Scores, pairing
 * scores, white count, met-opponent checks and rating change are all found by walking that game
 * list and asking each Game about this player. Two tables store players: availableplayers for the
 * general register and tournamentplayers for players entered in a tournament. Each write commits
 * when exactly one row changed and otherwise rolls back and rethrows. compareTo puts higher
 * ratings first and falls back to the display name.
 */
package cp;

import cp.db.DB;
import cp.db.Settings;
import cp.tiebreak.Tiebreak;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

public class Player implements Comparable {

    private String lastName;
    private String firstName;
    private Club club;
    /**
     * compareTo uses ratingN when no tournament is set, and hasELO counts a player as rated when
     * ratingI is above zero.
     */
    private int ratingN, ratingI;
    private int fideID;
    private String title;
    private String sex;
    /**
     * Applies to newly built players; load replaces it with the stored value.
     */
    private String federation = "SWE";
    private Date birthdate;

    /**
     * Database key, -1 until load, loadFromTournament or an insert sets it; the register and
     * tournament tables each supply their own key here.
     */
    private int index = -1;
    /**
     * Integer.MAX_VALUE until a lot is drawn, so Game.getHighestPlayer prefers any player with a
     * lot over one without.
     */
    private int lotNr = Integer.MAX_VALUE;
    /**
     * -1 means not withdrawn; otherwise the first round in which isWithdrawn returns true.
     */
    private int withdrawnFromRound = -1;
    private int manualTiebreak = 0;

    private String group;

    /**
     * Holds Game objects; getGames returns this same Vector, so changes made by callers show up
     * here.
     */
    private Vector games = new Vector(); // cp.Game

    private Settings settings;
    /**
     * Null unless set by the tournament constructor or setTournament; while null, compareTo ranks
     * by ratingN.
     */
    private Tournament tournament;

    public Player(Settings settings) {
        this.settings = settings;
    }

    /**
     * The copy also starts with an empty game list, no tournament and the default lot number, so
     * its compareTo falls back to ratingN.
     */
    public Player(Player player) throws SQLException {

        // EJ: withdrawnfromround, manualtiebreak, index

        lastName = player.lastName;
        firstName = player.firstName;
        club = player.club;
        ratingN = player.ratingN;
        ratingI = player.ratingI;
        fideID = player.fideID;
        title = player.title;
        sex = player.sex;
        federation = player.federation;
        birthdate = player.birthdate;
        group = player.group;

        settings = player.settings;
    }

    public Player(Tournament tournament) {
        this.settings = tournament.getSettings();
        this.tournament = tournament;
    }

    /**
     * Scans every game in the list for one pairing this player with p in either color, whatever
     * the round.
     */
    public boolean hasMet(Player p) {

        for (int i = 0; i < games.size(); i++) {
            Game game = (Game) games.get(i);
            if (game.hasMet(p, this))
                return true;
        }
        return false;
    }

    /**
     * Counts every game in the list where this player is white, across all rounds.
     */
    public int getWhiteCount() {

        int ans = 0;
        for (int i = 0; i < games.size(); i++) {
            Game game = (Game) games.get(i);
            if (this == game.getWhitePlayer())
                ans++;
        }

        return ans;
    }

    public void add(Game game) {
        games.add(game);
    }

    public void remove(Game game) {
        games.remove(game);
    }

    /**
     * Sums Game.getPairingScore with the round's number as cut-off. Example: with games in rounds
     * 1 to 3 and round 2 given, the round 3 game adds 0. A null round gives 0.
     */
    public double getPairingScore(Round round) {
        double ans = 0;

        if (round != null)
            for (int i = 0; i < games.size(); i++) {
                Game game = (Game) games.get(i);
                ans += game.getPairingScore(this, round.getRoundNr());
            }
        return ans;
    }

    /**
     * Same cut-off as getPairingScore, summing recorded scores instead.
     */
    public double getScore(Round round) {

        double ans = 0;

        if (round != null)
            for (int i = 0; i < games.size(); i++) {
                Game game = (Game) games.get(i);
                ans += game.getScore(this, round.getRoundNr());
            }

        return ans;
    }

    public int getLotNr() {
        return lotNr;
    }

    /**
     * Builds the display name from an optional title, first and last name in the order the
     * settings choose, and a withdrawal marker. Example: title GM, LAST_FIRST and withdrawn from
     * round 3 gives "GM Last First (utgått r3)". If the presentation matches neither branch, only
     * the title and marker remain.
     */
    public String toString() {

        // titel först, sedan namn enligt inställd presentation
        String ans = "";
        if (title != null && !title.trim().isEmpty())
            ans = title + " ";
        
        cp.db.Settings.PlayerPresentation pres = settings.getPlayerPresentation();
        if ( pres == Settings.PlayerPresentation.FIRST_LAST)
            ans = String.format("%s%s %s", ans, firstName.trim(), lastName.trim());
        else if (pres == Settings.PlayerPresentation.LAST_FIRST)
            ans = String.format("%s%s %s", ans, lastName.trim(), firstName.trim());

        if (withdrawnFromRound > -1)
            ans = String.format("%s (utgått r%d)", ans, withdrawnFromRound);

        return ans;
    }

    public int getIndex() {
        return index;
    }

    /**
     * Reads personal data from a register row and resolves the club by clubindex through the
     * settings' club list; the tournament-specific fields are left unchanged.
     */
    public void load(ResultSet rs) throws SQLException {

        index = rs.getInt("index");
        lastName = rs.getString("lastname");
        firstName = rs.getString("firstname");
        club = settings.getClubs().getClub(rs.getInt("clubindex"));
        ratingN = rs.getInt("ratingn");
        ratingI = rs.getInt("ratingi");
        title = rs.getString("title");
        sex = rs.getString("sex");
        federation = rs.getString("federation");
        fideID = rs.getInt("fideid");
        birthdate = rs.getDate("birthdate");
        group = rs.getString("playergroup");

    }

    /**
     * Reads only the key and the tournament-specific fields; the personal data is left as it was.
     */
    public void loadFromTournament(ResultSet rs) throws SQLException {
        index = rs.getInt("index");
        withdrawnFromRound = rs.getInt("withdrawnfromround");
        manualTiebreak = rs.getInt("manualtiebreak");
    }

    /**
     * Inserts this player as a tournament entry, and after the commit replaces index with the
     * generated key. Any row count other than one rolls back and rethrows.
     */
    public void add(Tournament tournament) throws SQLException {

        Connection conn = DB.getConnection();
        String sql = "INSERT INTO tournamentplayers ( " +
                "lastname, firstname, clubindex, ratingn, ratingi, title, playergroup, " +
                "sex, federation, fideid, birthdate, " +
                "tournamentindex, withdrawnfromround, manualtiebreak) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";

        PreparedStatement s = conn.prepareStatement(sql,
                Statement.RETURN_GENERATED_KEYS);

        s.setString(1, lastName);
        s.setString(2, firstName);
        // A player without a club stores NULL in clubindex.
        if (club != null)
            s.setInt(3, club.getIndex());
        else
            s.setNull(3, Types.INTEGER);
        s.setInt(4, ratingN);
        s.setInt(5, ratingI);
        s.setString(6, title);
        s.setString(7, group);
        s.setString(8, sex);
        s.setString(9, federation);
        s.setInt(10, fideID);
        s.setDate(11, birthdate);
        s.setInt(12, tournament.getIndex());
        s.setInt(13, withdrawnFromRound);
        s.setInt(14, manualTiebreak);

        try {
            int rows = s.executeUpdate();
            if (rows != 1)
                throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
            conn.commit();
            ResultSet rs = s.getGeneratedKeys();
            rs.next();
            index = rs.getInt(1);
        } catch (SQLException e) {
            conn.rollback();
            throw e;
        } finally {
            s.close();
        }
    }

    /**
     * Inserts this player into the register and takes the generated key as the new index, using
     * the same commit and rollback handling as add(Tournament).
     */
    public void addToAvailablePlayers() throws SQLException {

        Connection conn = DB.getConnection();
        String sql = "INSERT INTO availableplayers ( " +
                "lastname, firstname, clubindex, ratingn, ratingi, title," +
                "sex, federation, fideid, birthdate, playergroup) " +
                "VALUES (?,?,?,?,?,?,?,?,?,?,?)";

        PreparedStatement s = conn.prepareStatement(sql,
                Statement.RETURN_GENERATED_KEYS);

        s.setString(1, lastName);
        s.setString(2, firstName);
        if (club != null)
            s.setInt(3, club.getIndex());
        else
            s.setNull(3, Types.INTEGER);
        s.setInt(4, ratingN);
        s.setInt(5, ratingI);
        s.setString(6, title);
        s.setString(7, sex);
        s.setString(8, federation);
        s.setInt(9, fideID);
        s.setDate(10, birthdate);
        s.setString(11, group);

        try {
            int rows = s.executeUpdate();
            if (rows != 1)
                throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
            conn.commit();
            ResultSet rs = s.getGeneratedKeys();
            rs.next();
            index = rs.getInt(1);
        } catch (SQLException e) {
            conn.rollback();
            throw e;
        } finally {
            s.close();
        }

    }


    /**
     * Updates the row matched by tournament and index, so index must hold the tournamentplayers
     * key, as set by add(Tournament) or loadFromTournament.
     */
    public void update(Tournament tournament) throws SQLException {

        Connection conn = DB.getConnection();

        String sql = "UPDATE tournamentplayers SET " +
                "lastname=?, firstname=?, clubindex=?, ratingn=?, ratingi=?, title=?, playergroup=?, " +
                "sex=?, federation=?, fideid=?, birthdate=?, " +
                "withdrawnfromround=?, manualtiebreak=?" +
                "WHERE tournamentindex=? AND index=?";

        PreparedStatement s = conn.prepareStatement(sql);
        s.setString(1, lastName);
        s.setString(2, firstName);
        if (club != null)
            s.setInt(3, club.getIndex());
        else
            s.setNull(3, Types.INTEGER);
        s.setInt(4, ratingN);
        s.setInt(5, ratingI);
        s.setString(6, title);
        s.setString(7, group);
        s.setString(8, sex);
        s.setString(9, federation);
        s.setInt(10, fideID);
        s.setDate(11, birthdate);
        s.setInt(12, withdrawnFromRound);
        s.setInt(13, manualTiebreak);
        s.setInt(14, tournament.getIndex());
        s.setInt(15, index);

        try {

            int rows = s.executeUpdate();
            if (rows != 1)
                throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
            conn.commit();
        } catch (SQLException e) {
            // fel eller ej commit => gör rollback
            conn.rollback();
            throw e;
        } finally {
            s.close();
        }

    }

    /**
     * Updates the register row matched by index alone, so index must hold the availableplayers
     * key.
     */
    public void update() throws SQLException {

        Connection conn = DB.getConnection();

        String sql = "UPDATE availableplayers SET " +
                "lastname=?, firstname=?, clubindex=?, ratingn=?, ratingi=?, title=?, " +
                "playergroup=?, sex=?, federation=?, fideid=?, birthdate=? " +
                "WHERE index=?";

        PreparedStatement s = conn.prepareStatement(sql);
        s.setString(1, lastName);
        s.setString(2, firstName);
        if (club != null)
            s.setInt(3, club.getIndex());
        else
            s.setNull(3, Types.INTEGER);
        s.setInt(4, ratingN);
        s.setInt(5, ratingI);
        s.setString(6, title);
        s.setString(7, group);
        s.setString(8, sex);
        s.setString(9, federation);
        s.setInt(10, fideID);
        s.setDate(11, birthdate);
        s.setInt(12, index);

        try {

            int rows = s.executeUpdate();
            if (rows != 1)
                throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
            conn.commit();
        } catch (SQLException e) {
            // fel eller ej commit => gör rollback
            conn.rollback();
            throw e;
        } finally {
            s.close();
        }

    }

    public void setLotNr(int lotNr) {
        this.lotNr = lotNr;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setClub(Club club) {
        this.club = club;
    }

    public void setRatingN(int rating) {
        this.ratingN = rating;
    }

    public void setRatingI(int rating) {
        this.ratingI = rating;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public Club getClub() {
        return club;
    }

    public int getRatingN() {
        return ratingN;
    }

    public int getRatingI() {
        return ratingI;
    }

    public void setGroup(String group) {
        this.group = group;

    }

    public String getGroup() {
        return group;

    }

    /**
     * Sums RatingSSF.calculateRatingChange over every game in the list, with no round cut-off.
     */
    public double getRatingNChange() {

        double ratingChange = 0;
        for (int i = 0; i < games.size(); i++) {
            Game game = (Game) games.get(i);
            ratingChange += RatingSSF.calculateRatingChange(this, game);
        }

        return ratingChange;
    }

    /**
     * Deletes the register row with this index; anything other than exactly one deleted row rolls
     * back and throws.
     */
    public void remove() throws SQLException {
        Connection conn = DB.getConnection();
        String sql = "DELETE FROM availableplayers WHERE index=?";

        PreparedStatement s = conn.prepareStatement(sql);
        s.setInt(1, index);

        try {

            int rows = s.executeUpdate();
            if (rows != 1)
                throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
            conn.commit();
        } catch (SQLException e) {
            // fel eller ej commit => gör rollback
            conn.rollback();
            throw e;
        } finally {
            s.close();
        }
    }

    /**
     * Deletes only this player's entry in the given tournament.
     */
    public void remove(Tournament tournament) throws SQLException {
        Connection conn = DB.getConnection();
        String sql = "DELETE FROM tournamentplayers WHERE index=? AND tournamentindex=?";

        PreparedStatement s = conn.prepareStatement(sql);
        s.setInt(1, index);
        s.setInt(2, tournament.getIndex());

        try {

            int rows = s.executeUpdate();
            if (rows != 1)
                throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
            conn.commit();
        } catch (SQLException e) {
            // fel eller ej commit => gör rollback
            conn.rollback();
            throw e;
        } finally {
            s.close();
        }

    }

    public void setWithdrawnFromRound(int withdrawnFromRound) {
        this.withdrawnFromRound = withdrawnFromRound;
    }

    public int getWithdrawnFromRound() {
        return withdrawnFromRound;
    }

    /**
     * Returns -1 when this player should sort first. Example: 1800 against 1650 gives -1. Equal
     * positive ratings give 0. Equal ratings where either is 0 or below fall through to toString,
     * which includes the title, so a titled player's name sorts by its title first.
     */
    public int compareTo(Object o) {
        Player other = (Player) o;

        int ratingThis, ratingOther;
        if (tournament != null) {
            ratingThis = tournament.getRating(this);
            ratingOther = tournament.getRating(other);
        } else {
            ratingThis = ratingN;
            ratingOther = other.getRatingN();
        }

        // högst rating först; lika rating sorteras på namn om någon saknar rating
        if (ratingThis > ratingOther)
            return -1;
        else if (ratingOther > ratingThis)
            return 1;
        else if (ratingThis > 0 && ratingOther > 0)
            return 0;
        else
            return toString().compareTo(other.toString());

    }

    public double getTiebreak(Tiebreak tieBreak, Round round) {

        return tieBreak.getTiebreak(round, this);
    }

    /**
     * With 3 stored, rounds 3 and later give true and round 2 gives false; -1 gives false for
     * every round.
     */
    public boolean isWithdrawn(int round) {
        return withdrawnFromRound != -1 && round >= withdrawnFromRound;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public Vector getGames() {
        return games;
    }

    public int getManualTiebreak() {
        return manualTiebreak;
    }

    public void setManualTiebreak(int manualTiebreak) {
        this.manualTiebreak = manualTiebreak;
    }

    public String getSex() {
        return sex;
    }

    public String getFederation() {
        return federation;
    }

    public int getFideID() {
        return fideID;
    }

    public Date getBirthdate() {
        return birthdate;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setFederation(String federation) {
        this.federation = federation;
    }

    public void setFIDENr(int fideNr) {
        this.fideID = fideNr;
    }

    public void setBirthdate(Date birthdate) {
        this.birthdate = birthdate;
    }

    public void setTournament(Tournament tournament) {
        this.tournament = tournament;
    }

    /**
     * Checks only ratingI; ratingN plays no part.
     */
    boolean hasELO() {
        return ratingI > 0;
    }
}
