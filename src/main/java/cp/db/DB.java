/*
 * Opens, creates and upgrades an embedded Derby database in a folder named database, and keeps the
 * single connection in a static field that other classes read through getConnection. The
 * constructor first tries to connect. When Derby reports the database as not found, it shows a
 * message, builds every table, records the schema version and the default update location, and
 * commits. In both cases it then calls updateTo, which reads the stored version through Settings
 * and applies one migration step per version, committing and recursing until the stored version
 * matches. Auto-commit is off, so every write here and in Settings must be committed explicitly.
 */
package cp.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

import javax.swing.JOptionPane;

/**
 * Denna klass tar hand om kopplingen mot en derby databas.
 * Om databasen saknas skapas den av konstruktorn.
 */
public class DB {

  /**
   * Shared by every DB instance and by Settings. A later DB construction replaces it, and it stays
   * null until connect or create succeeds.
   */
  private static Connection conn;
  /**
   * Only closeDatabase reads this, to decide whether the Derby engine-wide shutdown runs. With the
   * value set here that test always passes.
   */
  private String driver = "org.apache.derby.jdbc.EmbeddedDriver";
  /**
   * The schema version the create methods build. create stores it directly for a new database, and
   * updateTo migrates an older stored version up to it.
   */
  private int dbVersion = 9; //Öka denna variabel med 1 för varje uppdatering av databasen.

  /**
   * Konstruktor
   *
   */
  public DB() throws SQLException, ClassNotFoundException {
    try {
      connect("database");
    } catch (SQLException e) { //Om connect ej hittar databasen väljer jag att skapa en sådan.
      // A missing database is recognised only when the message contains not found after its first
      // character. Any other connection failure is rethrown to the caller.
      if (e.getMessage().indexOf("not found") > 0) {
        JOptionPane.showMessageDialog(null,
                "Lotta behöver en databas för att fungera. " +
                "Lotta kommer nu att skapa en mapp som heter 'database' där programmet ligger.",
                "Skapa databas", JOptionPane.INFORMATION_MESSAGE);
        // create leaves conn open with the full schema already stored at dbVersion, so the
        // updateTo call that follows finds nothing to do.
        create("database");
      } else {
        throw e;
      }
    }
    // This runs for both existing and new databases. For example, a stored version of 6 runs steps
    // 6, 7 and 8 in turn and ends at 9.
    updateTo(dbVersion);
  }


  /**
   * getConnection.
   *
   * @return A connection to the single active database.
   */
  public static Connection getConnection() {
    return conn;
  }


  /**
   * Anslut till databasen som befinner sig i folder.
   *
   * @param folder
   */
  private void connect(String folder) throws SQLException, ClassNotFoundException {
    // Without ;create=true, Derby refuses to open a missing database, and that refusal is how the
    // constructor detects a first run.
    String connectionURL = "jdbc:derby:" + folder;
    conn = DriverManager.getConnection(connectionURL);         // Jobba upp commit/rollback
    // With auto-commit off, each Settings setter and each migration step becomes its own explicit
    // transaction.
    conn.setAutoCommit(false);
  }

  /**
   * Skapa en databas folder "create"
   *
   * @param folder
   */
  private void create(String folder) throws SQLException {
    // The create=true attribute makes Derby build the folder and an empty database when none
    // exists.
    String connectionURL = "jdbc:derby:" + folder + ";create=true";
    try {
      conn = DriverManager.getConnection(connectionURL);
      conn.setAutoCommit(false);
      // The order matters because of the foreign keys. clubs must exist before availableplayers
      // and tournamentplayers reference it, and tournaments and tournamentplayers must exist
      // before the games, round-date and tiebreak tables reference them.
      createClubTable();
      createAvailablePlayersTable();
      createTournamentsTable();
      createTournamentPlayersTable();
      createTournamentGamesTable();
      createTournamentRoundDatesTable();
      createSettingsTable();
      createStringSettingsTable();
      createTournamentTiebreaksTable();
      // These Settings calls write through the same static connection, so they work only after the
      // settings and stringsettings tables above exist. Each of them commits on its own.
      Settings.setDBVersion(dbVersion);
      Settings.setUpdateLocation("http://updates.example/Lotta/lotta.xml");
      conn.commit();
    } catch (SQLException e) {
      JOptionPane.showMessageDialog(null, "Fel:" + e.getMessage(), "Fel", JOptionPane.ERROR_MESSAGE);
      // createSettingsTable, createStringSettingsTable and the Settings setters each commit, so
      // this rollback undoes only the statements run since the last of those commits.
      conn.rollback();
      throw e;
    }
  }


  /**
   * Stäng anslutningen till databasen.
   *
   * @throws SQLException
   */
  public void close() throws SQLException {
    // When no connection was ever opened, nothing happens. Otherwise pending work is committed
    // first, because auto-commit is off.
    if (conn != null) {
      conn.commit();
      conn.close();
    }
  }

  /**
   * Denna funktion behöver vid vissa situationer anropas explicit.
   *
   * @throws SQLException
   */
  public void closeDatabase() throws SQLException {
    try {
      if (driver.equals("org.apache.derby.jdbc.EmbeddedDriver")) // Derby specific code
      {
        // An empty database name with shutdown=true asks Derby to stop the whole embedded engine,
        // not only this database.
        DriverManager.getConnection("jdbc:derby:;shutdown=true");
      }
    } catch (SQLException se) {
      // Derby signals a successful engine shutdown by throwing an SQLException with state XJ015,
      // so that state is the expected outcome and is accepted silently. Any other state is
      // reported as an unclean shutdown.
      if (se.getSQLState().equals("XJ015")) // Derby system shutdown.
      {
      } else {
        JOptionPane.showMessageDialog(null,
                "Databasen stängdes inte ner korrekt", "Databasfel",
                JOptionPane.ERROR_MESSAGE);
      }
    } catch (Exception se) {
      JOptionPane.showMessageDialog(null,
              "Databasen stängdes inte ner korrekt: " + se.getMessage(), "Databasfel",
              JOptionPane.ERROR_MESSAGE);
    }
  }

  private void createAvailablePlayersTable() throws SQLException {
    Statement s = conn.createStatement();
    // Derby generates index, so inserts must leave that column out. clubindex must name an
    // existing row in clubs.
    String sql = "CREATE TABLE availableplayers (index int GENERATED ALWAYS AS IDENTITY, lastname varchar(255) not null, firstname varchar(255), clubindex int, ratingn int, ratingi int, title varchar(16), sex varchar(1), federation varchar(3), fideid int, birthdate date, playergroup varchar(255), PRIMARY KEY (index), FOREIGN KEY (clubindex) REFERENCES clubs(index) )";
    s.execute(sql);
    // A second player with the same last name, first name and club is rejected.
    sql = "CREATE UNIQUE INDEX availableplayers_idx ON availableplayers (lastname, firstname, clubindex)";
    s.execute(sql);
    s.close();
  }

  private void createTournamentsTable() throws SQLException {
    Statement s = conn.createStatement();

    // The varchar(5) flag columns such as barredpairing and chess4 hold text, which updateTo fills
    // with 'true' or 'false' as defaults for existing rows.
    String sql = "CREATE TABLE tournaments (tournament varchar(255) not null, " +
            "tournamentgroup varchar(255) not null, " +
            "index int GENERATED ALWAYS AS IDENTITY, " +
            "pairingsystem varchar(32) not null, " +
            "initialpairing varchar(32) not null, " +
            "rounds int not null, " +
            "barredpairing varchar(5) not null, " +
            "compensateweakplayerpp varchar(5) not null, " +
            "chess4 varchar(5) not null, " +
            "pointspergame int not null, " +
            "resultspage varchar(255), " +
            "standingspage varchar(255), " +
            "playerlistpage varchar(255), " +
            "roundforroundpage varchar(255), " +
            "clubstandingspage varchar(255), " +
            "ratingchoice varchar(32) not null, " +
            "showlask varchar(5), " +
            "showelo varchar(5), " +
            "showgroup varchar(5), " +
            "city varchar(256), " +
            "startdate date, " +
            "enddate date, " +
            "chiefarbiter varchar(256), " +
            "deputyarbiter varchar(256), " +
            "timecontrol varchar(256), " +
            "federation varchar(3), " +
            "PRIMARY KEY (index) )";
    s.execute(sql);
    sql = "CREATE UNIQUE INDEX tournaments_idx ON tournaments (tournament, tournamentgroup)";
    s.execute(sql);
    s.close();
  }

  private void createTournamentPlayersTable() throws SQLException {
    Statement s = conn.createStatement();
    // title is 3 characters wide here against 16 in availableplayers. tournamentindex is required,
    // while the club is optional.
    String sql = "CREATE TABLE tournamentplayers (index int GENERATED ALWAYS AS IDENTITY, lastname varchar(255) not null, firstname varchar(255), clubindex int, ratingn int, ratingi int, title varchar(3), playergroup varchar(255), sex varchar(1), federation varchar(3), fideid int, birthdate date, tournamentindex int not null, withdrawnfromround int, manualtiebreak int, PRIMARY KEY (index), FOREIGN KEY (tournamentindex) REFERENCES tournaments(index), FOREIGN KEY (clubindex) REFERENCES clubs(index) )";
    s.execute(sql);
    // The same name and club may appear once per tournament.
    sql = "CREATE UNIQUE INDEX tournamentplayers_idx ON tournamentplayers (lastname, firstname, clubindex, tournamentindex)";
    s.execute(sql);
    s.close();
  }

  private void createTournamentTiebreaksTable() throws SQLException {
    Statement s = conn.createStatement();
    // The primary key is the pair of tiebreak and tournament, not the generated index column, so
    // each tiebreak name can be listed once per tournament.
    String sql = "CREATE TABLE tournamenttiebreaks (index int GENERATED ALWAYS AS IDENTITY, tiebreak varchar(255) not null, tournamentindex int not null, PRIMARY KEY (tiebreak, tournamentindex), FOREIGN KEY (tournamentindex) REFERENCES tournaments(index) )";
    s.execute(sql);
    s.close();
  }

  private void createTournamentGamesTable() throws SQLException {
    Statement s = conn.createStatement();
    // A game is keyed by tournament, round and board. The player columns are nullable and, when
    // set, must reference rows in tournamentplayers.
    String sql = "CREATE TABLE tournamentgames (tournament int not null, round int not null, boardnr int not null, whiteplayer int, blackplayer int, resulttype int not null, whitescore double not null, blackscore double not null, whiteplayerlotnr int, blackplayerlotnr int, PRIMARY KEY (tournament, round, boardnr), FOREIGN KEY (tournament) REFERENCES tournaments(index), FOREIGN KEY (whiteplayer) REFERENCES tournamentplayers(index), FOREIGN KEY (blackplayer) REFERENCES tournamentplayers(index) )";
    s.execute(sql);
    s.close();
  }

  private void createTournamentRoundDatesTable() throws SQLException {
    Statement s = conn.createStatement();
    // Holds at most one date per round of each tournament.
    String sql = "CREATE TABLE tournamentrounddates (tournament int not null, round int not null, rounddate date, PRIMARY KEY (tournament, round), FOREIGN KEY (tournament) REFERENCES tournaments(index))";
    s.execute(sql);
    s.close();
  }

  private void createClubTable() throws SQLException {
    Statement s = conn.createStatement();
    String sql = "CREATE TABLE clubs (index int GENERATED ALWAYS AS IDENTITY, club varchar(255) not null, chess4members int, PRIMARY KEY (index) )";
    s.execute(sql);
    // Club names must be unique.
    sql = "CREATE UNIQUE INDEX clubs_idx ON clubs (club)";
    s.execute(sql);
    s.close();
  }

  private void createSettingsTable() throws SQLException {
    Statement s = conn.createStatement();
    String sql = "CREATE TABLE settings (setting varchar(255) not null, value int, PRIMARY KEY (setting) )";
    // Unlike the other create methods, this one commits or rolls back by itself. updateTo relies
    // on that when it reuses the method for stringsettings and for other tables.
    try {
      s.execute(sql);
      conn.commit();
    } catch (SQLException e) {
      conn.rollback();
      throw e;
    } finally {
      s.close();
    }
  }

  private void createStringSettingsTable() throws SQLException {
    Statement s = conn.createStatement();
    // Called both from create and from the version 6 upgrade step.
    String sql = "CREATE TABLE stringsettings (setting varchar(255) not null, value varchar(255), PRIMARY KEY (setting) )";
    try {
      s.execute(sql);
      conn.commit();
    } catch (SQLException e) {
      conn.rollback();
      throw e;
    } finally {
      s.close();
    }
  }

  /**
   * Each branch handles one stored version. It commits that step together with the bumped version
   * number, then calls itself to read the new version and apply the next step. Later branches test
   * the local oldVersion, which the recursion leaves unchanged, so each call runs at most one
   * branch itself. A missing version row (read as 0), a version at or above the target, or a
   * target of 1 or less makes nothing happen.
   */
  private void updateTo(int version) throws SQLException {
    if (version > 1) {
      int oldVersion = Settings.getDBVersion();
      if (oldVersion == 1) {
        Statement s = conn.createStatement();
        // The not null columns added in these steps carry a default so that existing rows get a
        // value.
        String sql = "ALTER TABLE tournaments ADD compensateweakplayerpp varchar(5) not null default 'false'";
        s.execute(sql);
        s.close();
        Settings.setDBVersion(oldVersion + 1);
        conn.commit();
        updateTo(version);
      }
      if (oldVersion == 2) {
        Statement s = conn.createStatement();
        String sql = "ALTER TABLE availableplayers ADD playergroup varchar(255)";
        s.execute(sql);
        sql = "ALTER TABLE tournamentplayers ADD playergroup varchar(255)";
        s.execute(sql);
        s.close();
        Settings.setDBVersion(oldVersion + 1);
        conn.commit();
        updateTo(version);
      }

      if (oldVersion == 3) {
        Statement s = conn.createStatement();
        String sql = "ALTER TABLE tournaments ADD chess4 varchar(5)  not null default 'false' ";
        s.execute(sql);
        sql = "ALTER TABLE tournaments ADD clubstandingspage varchar(255)";
        s.execute(sql);
        sql = "ALTER TABLE clubs ADD chess4members int";
        s.execute(sql);
        s.close();
        Settings.setDBVersion(oldVersion + 1);
        conn.commit();
        updateTo(version);
      }

      // A database at version 4, including one that reached 4 through the steps above, ends the
      // program here.
      if (oldVersion == 4 && version > 4) { //Ingen uppgradering möjlig utan en ny databas krävs
        JOptionPane.showMessageDialog(null,
                "Databasuppgradering ej möjlig. Vänligen skapa en ny databas för denna version av ChessPairer.",
                "Databasfel", JOptionPane.ERROR_MESSAGE);
        System.exit(0);
      }

      if (oldVersion == 5) { //Kön, federation, fideid och födelsedatum för spelare
        Statement s = conn.createStatement();
        String sql = "ALTER TABLE tournamentplayers ADD sex varchar(1)";
        s.execute(sql);
        sql = "ALTER TABLE tournamentplayers ADD federation varchar(3)";
        s.execute(sql);
        sql = "ALTER TABLE tournamentplayers ADD fideid int";
        s.execute(sql);
        sql = "ALTER TABLE tournamentplayers ADD birthdate date";
        s.execute(sql);
        sql = "ALTER TABLE availableplayers ADD sex varchar(1)";
        s.execute(sql);
        sql = "ALTER TABLE availableplayers ADD federation varchar(3)";
        s.execute(sql);
        sql = "ALTER TABLE availableplayers ADD fideid int";
        s.execute(sql);
        sql = "ALTER TABLE availableplayers ADD birthdate date";
        s.execute(sql);
        s.close();
        Settings.setDBVersion(oldVersion + 1);
        conn.commit();
        updateTo(version);
      }

      // Version 6 databases lack stringsettings, which the update location is stored in.
      if (oldVersion == 6) { //Update location finns nu
        createStringSettingsTable();
        Settings.setDBVersion(oldVersion + 1);
        conn.commit();
        updateTo(version);
      }

      if (oldVersion == 7) { //Visa rating val finns nu
        Statement s = conn.createStatement();
        String sql = "ALTER TABLE tournaments ADD ratingchoice varchar(32) not null DEFAULT 'LASK'";
        s.execute(sql);
        sql = "ALTER TABLE tournaments ADD showlask varchar(5) not null default 'true' ";
        s.execute(sql);
        sql = "ALTER TABLE tournaments ADD showelo varchar(5) not null default 'false' ";
        s.execute(sql);
        sql = "ALTER TABLE tournaments ADD showgroup varchar(5) not null default 'true' ";
        s.execute(sql);

        sql = "ALTER TABLE tournaments ADD city varchar(256)";
        s.execute(sql);
        sql = "ALTER TABLE tournaments ADD startdate date";
        s.execute(sql);
        sql = "ALTER TABLE tournaments ADD enddate date";
        s.execute(sql);
        sql = "ALTER TABLE tournaments ADD chiefarbiter varchar(256)";
        s.execute(sql);
        sql = "ALTER TABLE tournaments ADD deputyarbiter varchar(256)";
        s.execute(sql);
        sql = "ALTER TABLE tournaments ADD timecontrol varchar(256)";
        s.execute(sql);
        s.close();

        // The round-dates table references tournaments, which already exists in any database at
        // this version.
        createTournamentRoundDatesTable();

        Settings.setDBVersion(oldVersion + 1);
        conn.commit();
        updateTo(version);
      }

      if (oldVersion == 8) { //Federation finns nu
        Statement s = conn.createStatement();
        String sql = "ALTER TABLE tournaments ADD federation varchar(3)";
        s.execute(sql);
        sql = "ALTER TABLE tournamentplayers ADD withdrawnfromround int";
        s.execute(sql);
        sql = "ALTER TABLE tournamentplayers ADD manualtiebreak int";
        s.execute(sql);
        s.close();
        // Like the round-dates table in the previous step, this table is created only now,
        // together with its foreign key to tournaments.
        createTournamentTiebreaksTable();

        Settings.setDBVersion(oldVersion + 1);
        conn.commit();
        updateTo(version);
      }
    }
  }
}
