/*
 * Holds a tournament's row from tournaments together with its players, rounds, tiebreaks and round
 * dates, and reads and writes them through the shared database connection. list returns objects
 * that carry only key, name and group; load fills one in by key, reading the row first and then
 * the players, the rounds (whose games attach to those players), the tiebreaks and the round
 * dates. save writes the row and then replaces the tiebreak rows and round date rows, all under
 * one commit. The rating choice picks which rating getRating returns, and the pairing system picks
 * which round getCurrentRound returns.
 */
package cp;

import cp.db.DB;
import cp.db.Settings;
import cp.tiebreak.Tiebreak;
import cp.tiebreak.Tiebreaks;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * En turnering: raden i tournaments, dess spelare, ronder, särskiljningar och ronddatum.
 */
public class Tournament {

    /**
     * The stored text of pairingsystem and ratingchoice, compared with equals.
     */
    public static final String MONRAD = "Monrad";
    public static final String BERGER = "Berger";
    public static final String LASK = "LASK";
    public static final String ELO = "ELO";

    /**
     * The columns of tournaments in the order save sets them.
     */
    private static final String COLUMNS = "tournament, tournamentgroup, pairingsystem, initialpairing, rounds, " +
            "barredpairing, compensateweakplayerpp, chess4, pointspergame, resultspage, standingspage, " +
            "playerlistpage, roundforroundpage, clubstandingspage, ratingchoice, showlask, showelo, showgroup, " +
            "city, startdate, enddate, chiefarbiter, deputyarbiter, timecontrol, federation";

    private Settings settings;
    /**
     * -1 means not yet saved, which makes save insert; the new key is stored only after a
     * successful commit.
     */
    private int index = -1;
    private String name = "";
    private String group = "";
    private String pairingSystem = MONRAD;
    /**
     * Read by nothing; kept so that saving writes back what was loaded.
     */
    private String initialPairing = "";
    private String barredPairing = "false";
    /**
     * Defaults for a new tournament: seven rounds, one point per game and the national rating
     * shown.
     */
    private int nrOfRounds = 7;
    private boolean compensateWeakPlayerPP;
    private boolean chess4;
    private int pointsPerGame = 1;
    private String resultsPage, standingsPage, playerListPage, roundForRoundPage, clubStandingsPage;
    private String ratingChoice = LASK;
    private boolean showLASK = true;
    private boolean showELO;
    private boolean showGroup;
    private String city, federation, chiefArbiter, deputyArbiter, timePerGame;
    private Date startDate, endDate;

    /**
     * load replaces these with new objects, so references taken before a load keep pointing at the
     * old lists.
     */
    private Players players;
    private Rounds rounds;
    private Tiebreaks tiebreaks = new Tiebreaks();
    private Vector<RoundDate> roundDates = new Vector<RoundDate>();

    public Tournament(Settings settings) {
        this.settings = settings;
        players = new Players(settings);
        rounds = new Rounds(this);
    }

    /**
     * The saved tournaments with name and group only, for a choice; load the chosen one.
     */
    public static Vector<Tournament> list(Settings settings) throws SQLException {
        Vector<Tournament> ans = new Vector<Tournament>();
        Statement s = DB.getConnection().createStatement();
        ResultSet rs = s.executeQuery("SELECT index, tournament, tournamentgroup FROM tournaments ORDER BY tournament, tournamentgroup");
        while (rs.next()) {
            Tournament tournament = new Tournament(settings);
            // Only the key, name and group are set; every other field keeps its default until load
            // is called with that key.
            tournament.index = rs.getInt("index");
            tournament.name = rs.getString("tournament");
            tournament.group = rs.getString("tournamentgroup");
            ans.add(tournament);
        }
        s.close();
        return ans;
    }

    /**
     * Loads the row, the players, the rounds, the tiebreaks and the round dates. False when there
     * is no such row.
     */
    public boolean load(int index) throws SQLException, ChessPairerException {
        Connection conn = DB.getConnection();
        PreparedStatement s = conn.prepareStatement("SELECT * FROM tournaments WHERE index=?");
        s.setInt(1, index);
        ResultSet rs = s.executeQuery();
        // With no row the object keeps its earlier state and nothing else is read.
        if (!rs.next()) {
            s.close();
            return false;
        }
        this.index = index;
        name = rs.getString("tournament");
        group = rs.getString("tournamentgroup");
        pairingSystem = rs.getString("pairingsystem");
        initialPairing = rs.getString("initialpairing");
        nrOfRounds = rs.getInt("rounds");
        barredPairing = rs.getString("barredpairing");
        // Booleans are stored as text; Boolean.parseBoolean gives true only for "true" in any
        // letter case, and false for anything else, null included.
        compensateWeakPlayerPP = Boolean.parseBoolean(rs.getString("compensateweakplayerpp"));
        chess4 = Boolean.parseBoolean(rs.getString("chess4"));
        pointsPerGame = rs.getInt("pointspergame");
        resultsPage = rs.getString("resultspage");
        standingsPage = rs.getString("standingspage");
        playerListPage = rs.getString("playerlistpage");
        roundForRoundPage = rs.getString("roundforroundpage");
        clubStandingsPage = rs.getString("clubstandingspage");
        ratingChoice = rs.getString("ratingchoice");
        showLASK = Boolean.parseBoolean(rs.getString("showlask"));
        showELO = Boolean.parseBoolean(rs.getString("showelo"));
        showGroup = Boolean.parseBoolean(rs.getString("showgroup"));
        city = rs.getString("city");
        startDate = rs.getDate("startdate");
        endDate = rs.getDate("enddate");
        chiefArbiter = rs.getString("chiefarbiter");
        deputyArbiter = rs.getString("deputyarbiter");
        timePerGame = rs.getString("timecontrol");
        federation = rs.getString("federation");
        s.close();

        // The players are loaded before the rounds because each round's games are loaded against
        // this player list.
        players = new Players(settings);
        players.load(this);
        rounds = new Rounds(this);
        rounds.load(nrOfRounds, players);
        tiebreaks = new Tiebreaks();
        tiebreaks.load(this);

        roundDates = new Vector<RoundDate>();
        s = conn.prepareStatement("SELECT * FROM tournamentrounddates WHERE tournament=? ORDER BY round");
        s.setInt(1, index);
        rs = s.executeQuery();
        while (rs.next()) {
            roundDates.add(new RoundDate(rs.getInt("round"), rs.getDate("rounddate")));
        }
        s.close();
        return true;
    }

    /**
     * Inserts or updates the row, then stores the selected tiebreaks in their order and the round
     * dates, all in one transaction.
     */
    public void save() throws SQLException {
        Connection conn = DB.getConnection();
        PreparedStatement s;
        // The INSERT gets 24 "?," plus one final "?" for the 25 column names. The UPDATE turns
        // every comma into "=?," and the appended "=?" closes the last name, so WHERE index=?
        // becomes parameter 26.
        if (index == -1)
            s = conn.prepareStatement("INSERT INTO tournaments (" + COLUMNS + ") VALUES (" +
                    "?,".repeat(COLUMNS.split(",").length - 1) + "?)", Statement.RETURN_GENERATED_KEYS);
        else
            s = conn.prepareStatement("UPDATE tournaments SET " + COLUMNS.replace(",", "=?,") + "=? WHERE index=?");

        // The values follow the COLUMNS order with the index last, and booleans are written as
        // "true" or "false" text to match how load parses them.
        Object[] values = { name, group, pairingSystem, initialPairing, nrOfRounds, barredPairing,
                Boolean.toString(compensateWeakPlayerPP), Boolean.toString(chess4), pointsPerGame, resultsPage,
                standingsPage, playerListPage, roundForRoundPage, clubStandingsPage, ratingChoice,
                Boolean.toString(showLASK), Boolean.toString(showELO), Boolean.toString(showGroup), city, startDate,
                endDate, chiefArbiter, deputyArbiter, timePerGame, federation, index };
        // An insert binds only the first 25 values and skips the trailing index; an update binds
        // all 26, the last one for WHERE.
        for (int i = 0; i < values.length - (index == -1 ? 1 : 0); i++) {
            s.setObject(i + 1, values[i]);
        }

        // The new key is kept apart from the field until the commit, so after a rollback the index
        // is still -1 and a retry inserts again.
        int newIndex = index;
        try {
            int rows = s.executeUpdate();
            if (rows != 1)
                throw new SQLException(rows + " rader ändrades, förväntade 1 rad");
            if (index == -1) {
                ResultSet rs = s.getGeneratedKeys();
                rs.next();
                newIndex = rs.getInt(1);
            }
            s.close();

            // The tiebreak rows are replaced, not merged: every old row of this tournament is
            // deleted and the selected tiebreaks are inserted in their list order.
            s = conn.prepareStatement("DELETE FROM tournamenttiebreaks WHERE tournamentindex=?");
            s.setInt(1, newIndex);
            s.executeUpdate();
            s.close();
            s = conn.prepareStatement("INSERT INTO tournamenttiebreaks (tiebreak, tournamentindex) VALUES (?,?)");
            Vector<Tiebreak> selected = tiebreaks.getSelectedTiebreaks();
            for (int i = 0; i < selected.size(); i++) {
                s.setString(1, selected.get(i).toString());
                s.setInt(2, newIndex);
                s.executeUpdate();
            }
            s.close();

            // The round dates are replaced in the same way.
            s = conn.prepareStatement("DELETE FROM tournamentrounddates WHERE tournament=?");
            s.setInt(1, newIndex);
            s.executeUpdate();
            s.close();
            s = conn.prepareStatement("INSERT INTO tournamentrounddates (tournament, round, rounddate) VALUES (?,?,?)");
            for (int i = 0; i < roundDates.size(); i++) {
                s.setInt(1, newIndex);
                s.setInt(2, roundDates.get(i).getRound());
                // Binds a new java.sql.Date built from the round date's time value.
                s.setDate(3, new Date(roundDates.get(i).getDate().getTime()));
                s.executeUpdate();
            }
            s.close();
            // One commit covers the row, the tiebreaks and the round dates, and a failure before
            // it rolls back all three.
            conn.commit();
        } catch (SQLException e) {
            // fel eller ej commit => gör rollback
            conn.rollback();
            throw e;
        }
        index = newIndex;
    }

    public void addPlayer(Player player) throws SQLException {
        // The player is tied to this tournament and given the next lot number before the player
        // list stores it.
        player.setTournament(this);
        player.setLotNr(players.getNextLotNr());
        players.add(player, this);
    }

    public void removePlayer(Player player) throws SQLException {
        players.remove(player, this);
    }

    public void updatePlayer(Player player) throws SQLException {
        players.update(player, this);
    }

    /**
     * The round the tournament opens at: for Berger the first without all results, else the last.
     * Null without rounds.
     */
    public Round getCurrentRound() {
        // Berger asks the rounds list for its current round; every other system takes the last
        // round.
        if (rounds.isEmpty())
            return null;
        if (BERGER.equals(pairingSystem))
            return rounds.getCurrentBergerRound();
        return rounds.lastElement();
    }

    /**
     * Every planned round exists and has all its results.
     */
    public boolean isFinished() {
        // Fewer rounds than planned means not finished, even if every existing round has all its
        // results.
        return rounds.size() >= nrOfRounds && rounds.isFinished();
    }

    /**
     * The type of tournament as the FIDE report names it.
     */
    public String getTypeOfTournament() {
        // Every pairing system other than Berger, Monrad included, is reported as Swiss.
        return BERGER.equals(pairingSystem) ? "Round Robin" : "Swiss System";
    }

    public int getRating(Player player) {
        // ELO picks the international rating; any other choice, LASK included, gives the national
        // one.
        return ELO.equals(ratingChoice) ? player.getRatingI() : player.getRatingN();
    }

    public Clubs getClubs() {
        // The clubs come from the player list, not from the settings.
        return players.getClubs();
    }

    public Vector<Tiebreak> getSelectedTiebreaks() {
        return tiebreaks.getSelectedTiebreaks();
    }

    public String toString() {
        return name;
    }

    public Settings getSettings() {
        return settings;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public Players getPlayers() {
        return players;
    }

    public Rounds getRounds() {
        return rounds;
    }

    public Tiebreaks getTiebreaks() {
        return tiebreaks;
    }

    public void setTiebreaks(Tiebreaks tiebreaks) {
        this.tiebreaks = tiebreaks;
    }

    public String getPairingSystem() {
        return pairingSystem;
    }

    public void setPairingSystem(String pairingSystem) {
        this.pairingSystem = pairingSystem;
    }

    public int getNrOfRounds() {
        return nrOfRounds;
    }

    public void setNrOfRounds(int nrOfRounds) {
        this.nrOfRounds = nrOfRounds;
    }

    public int getPointsPerGame() {
        return pointsPerGame;
    }

    public void setPointsPerGame(int pointsPerGame) {
        this.pointsPerGame = pointsPerGame;
    }

    public boolean isCompensateWeakPlayerPP() {
        return compensateWeakPlayerPP;
    }

    public void setCompensateWeakPlayerPP(boolean compensateWeakPlayerPP) {
        this.compensateWeakPlayerPP = compensateWeakPlayerPP;
    }

    public boolean isChess4() {
        return chess4;
    }

    public void setChess4(boolean chess4) {
        this.chess4 = chess4;
    }

    public String getRatingChoice() {
        return ratingChoice;
    }

    public void setRatingChoice(String ratingChoice) {
        this.ratingChoice = ratingChoice;
    }

    public boolean getShowLASK() {
        return showLASK;
    }

    public void setShowLASK(boolean showLASK) {
        this.showLASK = showLASK;
    }

    public boolean getShowELO() {
        return showELO;
    }

    public void setShowELO(boolean showELO) {
        this.showELO = showELO;
    }

    public boolean getShowGroup() {
        return showGroup;
    }

    public void setShowGroup(boolean showGroup) {
        this.showGroup = showGroup;
    }

    public String getResultsPage() {
        return resultsPage;
    }

    public void setResultsPage(String resultsPage) {
        this.resultsPage = resultsPage;
    }

    public String getStandingsPage() {
        return standingsPage;
    }

    public void setStandingsPage(String standingsPage) {
        this.standingsPage = standingsPage;
    }

    public String getPlayerListPage() {
        return playerListPage;
    }

    public void setPlayerListPage(String playerListPage) {
        this.playerListPage = playerListPage;
    }

    public String getRoundForRoundPage() {
        return roundForRoundPage;
    }

    public void setRoundForRoundPage(String roundForRoundPage) {
        this.roundForRoundPage = roundForRoundPage;
    }

    public String getClubStandingsPage() {
        return clubStandingsPage;
    }

    public void setClubStandingsPage(String clubStandingsPage) {
        this.clubStandingsPage = clubStandingsPage;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getFederation() {
        return federation;
    }

    public void setFederation(String federation) {
        this.federation = federation;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public String getChiefArbiter() {
        return chiefArbiter;
    }

    public void setChiefArbiter(String chiefArbiter) {
        this.chiefArbiter = chiefArbiter;
    }

    public String getDeputyArbiter() {
        return deputyArbiter;
    }

    public void setDeputyArbiter(String deputyArbiter) {
        this.deputyArbiter = deputyArbiter;
    }

    public String getTimePerGame() {
        return timePerGame;
    }

    public void setTimePerGame(String timePerGame) {
        this.timePerGame = timePerGame;
    }

    public Vector<RoundDate> getRoundDates() {
        // Returns the held vector itself, so changes made through it are written by the next save.
        return roundDates;
    }

    public void setRoundDates(Vector<RoundDate> roundDates) {
        this.roundDates = roundDates;
    }
}
