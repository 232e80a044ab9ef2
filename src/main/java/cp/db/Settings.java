/*
 * Reads and writes application settings as name-value rows: integers in the settings table and
 * strings in stringsettings. All access goes through the shared connection from DB.getConnection,
 * so a DB must be constructed first. The constructor loads the name presentation, the clubs and
 * two boolean flags once and caches them in fields, and the setters for those three values update
 * both the row and the field. Every setter deletes the named row and inserts a new one in a single
 * transaction, committing on success and rolling back and rethrowing on failure. The static
 * version, row-count and update-location methods need no instance, which lets DB call them while
 * building or upgrading the schema.
 */
package cp.db;

import cp.ChessPairerException;
import cp.Clubs;
import cp.Tournament;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Hantera db settings.
 */
public class Settings {

  /**
   * Values are stored by ordinal, so reordering or inserting constants changes what existing rows
   * mean.
   */
  public enum PlayerPresentation {          //Hur visas spelarnamn
    FIRST_LAST, LAST_FIRST,
  }

  private PlayerPresentation playerPresentation;
  private Clubs clubs = new Clubs();
  /**
   * Overwritten in the constructor. The initial value matches what the load method returns when no
   * row exists.
   */
  private boolean maxPointsImmediately = true;
  private boolean searchForUpdate = true;


  /**
   * Konstruktor. Ladda in inställningarna från databasen.
   *
   * @throws SQLException
   */
  public Settings() throws SQLException {
    playerPresentation = loadPlayerPresentation();
    clubs.load();
    maxPointsImmediately = loadMaxPointsImmediately();
    searchForUpdate = loadSearchForUpdate();
  }

  public Tournament getLastTournament() throws SQLException, ChessPairerException {
    Connection conn = DB.getConnection();
    Statement s = conn.createStatement();
    String sql = "SELECT value FROM settings WHERE setting='lasttournament'";
    ResultSet rs = s.executeQuery(sql);
    if (rs.next()) {
      int index = rs.getInt("value");
      s.close();
      // The method returns null for a missing row, for a stored index of -1 or lower, and for a
      // tournament whose load returns false.
      if (index > -1) {
        // The tournament is built with this Settings instance.
        Tournament tournament = new Tournament(this);
        if (tournament.load(index)) {
          return tournament;
        }
      }
    }
    s.close();
    return null;
  }

  public void setLastTournament(Tournament tournament) throws SQLException {
    Connection conn = DB.getConnection();
    Statement s = conn.createStatement();
    try {
      String sql = "DELETE FROM settings WHERE setting='lasttournament'";
      s.execute(sql);
      s.close();
      // With null only the delete runs.
      if (tournament != null) {
        sql = "INSERT INTO settings (setting, value) VALUES(?, ?)";
        PreparedStatement s2 = conn.prepareStatement(sql);
        s2.setString(1, "lasttournament");
        s2.setInt(2, tournament.getIndex());
        s2.execute();
        s2.close();
      }
      // The delete and the insert commit together, so a failed insert leaves the previous row in
      // place after the rollback.
      conn.commit();
    } catch (SQLException e) {
      conn.rollback();
      throw e;
    }
  }


  /**
   * Hämta och sätt inställning - Hur visas namn
   *
   * @return
   */
  public PlayerPresentation getPlayerPresentation() {
    return playerPresentation;
  }

  private PlayerPresentation loadPlayerPresentation() throws SQLException {
    Connection conn = DB.getConnection();
    Statement s = conn.createStatement();
    String sql = "SELECT value FROM settings WHERE setting='playerpresentation'";
    ResultSet rs = s.executeQuery(sql);
    if (rs.next()) {
      int index = rs.getInt("value");
      s.close();
      // The stored integer indexes values() directly, so 0 gives FIRST_LAST and 1 gives
      // LAST_FIRST. Any other number throws ArrayIndexOutOfBoundsException.
      return PlayerPresentation.values()[index];
    }
    s.close();
    return PlayerPresentation.FIRST_LAST; //Default
  }

  public void setPlayerPresentation(PlayerPresentation choice) throws SQLException {
    Connection conn = DB.getConnection();
    Statement s = conn.createStatement();
    try {
      String sql = "DELETE FROM settings WHERE setting='playerpresentation'";
      s.execute(sql);
      s.close();
      sql = "INSERT INTO settings (setting, value) VALUES(?, ?)";
      PreparedStatement s2 = conn.prepareStatement(sql);
      s2.setString(1, "playerpresentation");
      s2.setInt(2, choice.ordinal());
      s2.execute();
      conn.commit();
      s2.close();
      // The cached field changes only after the commit succeeds. On failure the old choice
      // remains.
      this.playerPresentation = choice;
    } catch (SQLException e) {
      conn.rollback();
      throw e;
    }
  }


  /**
   * Laddar maxpointsimmediately. True som default.
   *
   * @return
   * @throws SQLException
   */
  private boolean loadMaxPointsImmediately() throws SQLException {

    Connection conn = DB.getConnection();
    Statement s = conn.createStatement();
    String sql = "SELECT value FROM settings WHERE setting='maxpointsimmediately'";
    ResultSet rs = s.executeQuery(sql);
    if (rs.next()) {
      int value = rs.getInt("value");
      s.close();
      // When a row exists, only 1 reads as true and every other number reads as false. A missing
      // row gives true.
      return (value == 1);
    }
    s.close();
    return true;
  }

  public void setMaxPointsImmediately(boolean maxPoints) throws SQLException {
    Connection conn = DB.getConnection();
    Statement s = conn.createStatement();
    try {
      String sql = "DELETE FROM settings WHERE setting='maxpointsimmediately'";
      s.execute(sql);
      s.close();
      sql = "INSERT INTO settings (setting, value) VALUES(?, ?)";
      PreparedStatement s2 = conn.prepareStatement(sql);
      s2.setString(1, "maxpointsimmediately");
      // Booleans are stored as 1 or 0 to match the integer value column, and
      // loadMaxPointsImmediately reads them back.
      s2.setInt(2, maxPoints ? 1 : 0);
      s2.execute();
      conn.commit();
      s2.close();
      this.maxPointsImmediately = maxPoints;
    } catch (SQLException e) {
      conn.rollback();
      throw e;
    }
  }

  public boolean getMaxPointsImmediately() {
    return this.maxPointsImmediately;
  }


  /**
   * Set a new version number {which should be 1 higher than the old}
   *
   * @param val
   * @throws SQLException
   */
  public static void setDBVersion(int val) throws SQLException {
    // DB calls this during create and after each upgrade step. Because it commits on its own, the
    // version row is saved even before the caller's own commit.
    Connection conn = DB.getConnection();
    Statement s = conn.createStatement();
    try {
      String sql = "DELETE FROM settings WHERE setting='dbversion'";
      s.execute(sql);
      s.close();
      sql = "INSERT INTO settings (setting, value) VALUES(?,?)";
      PreparedStatement s2 = conn.prepareStatement(sql);
      s2.setString(1, "dbversion");
      s2.setInt(2, val);
      s2.execute();
      conn.commit();
      s2.close();
    } catch (SQLException e) {
      conn.rollback();
      throw e;
    }
  }

  public static int getDBVersion() throws SQLException {
    Connection conn = DB.getConnection();
    Statement s = conn.createStatement();
    String sql = "SELECT value FROM settings WHERE setting='dbversion'";
    ResultSet rs = s.executeQuery(sql);
    if (rs.next()) {
      int version = rs.getInt("value");
      s.close();
      return version;
    }
    s.close();
    // A missing row gives 0, which no branch of DB.updateTo handles, so such a database is left as
    // it is.
    return 0;
  }

  public Clubs getClubs() {
    return this.clubs;
  }

  public int getNrOfRows() throws SQLException {
    Connection conn = DB.getConnection();
    Statement s = conn.createStatement();
    String sql = "SELECT value FROM settings WHERE setting='nrofrows'";
    ResultSet rs = s.executeQuery(sql);
    if (rs.next()) {
      int rows = rs.getInt("value");
      s.close();
      return rows;
    }
    s.close();
    // A missing row gives Integer.MAX_VALUE rather than 0 or an exception.
    return Integer.MAX_VALUE;
  }

  /**
   * Static, unlike its getter, so it can be called without a Settings instance.
   */
  public static void setNrOfRows(int val) throws SQLException {
    Connection conn = DB.getConnection();
    Statement s = conn.createStatement();
    try {
      String sql = "DELETE FROM settings WHERE setting='nrofrows'";
      s.execute(sql);
      s.close();
      sql = "INSERT INTO settings (setting, value) VALUES(?,?)";
      PreparedStatement s2 = conn.prepareStatement(sql);
      s2.setString(1, "nrofrows");
      s2.setInt(2, val);
      s2.execute();
      conn.commit();
      s2.close();
    } catch (SQLException e) {
      conn.rollback();
      throw e;
    }
  }


  /**
   * @return -returnerar platsen för uppdateringen.
   * @throws SQLException
   */
  public String getUpdateLocation() throws SQLException {
    Connection conn = DB.getConnection();
    Statement s = conn.createStatement();
    String sql = "SELECT value FROM stringsettings WHERE setting='updatelocation'";
    ResultSet rs = s.executeQuery(sql);
    if (rs.next()) {
      // A row whose value is SQL NULL returns null here rather than the default below.
      String location = rs.getString("value");
      s.close();
      return location;
    }
    s.close();
    return "http://updates.example/Lotta/lotta.xml"; //Default location
  }


  /**
   * Sätt uppdateringsplatsen updateLocation.
   *
   * @param updateLocation
   * @throws SQLException
   */
  public static void setUpdateLocation(String updateLocation) throws SQLException {
    Connection conn = DB.getConnection();
    Statement s = conn.createStatement();
    try {
      String sql = "DELETE FROM stringsettings WHERE setting='updatelocation'";
      s.execute(sql);
      s.close();
      sql = "INSERT INTO stringsettings (setting, value) VALUES(?, ?)";
      PreparedStatement s2 = conn.prepareStatement(sql);
      s2.setString(1, "updatelocation");
      // The value column is varchar(255), so a longer location fails the insert, and the rollback
      // keeps the old row.
      s2.setString(2, updateLocation);
      s2.execute();
      conn.commit();
      s2.close();
    } catch (SQLException e) {
      conn.rollback();
      throw e;
    }
  }


  /**
   * Ladda searchforupdate från databasen. True is Default value.
   *
   * @return
   * @throws SQLException
   */
  private boolean loadSearchForUpdate() throws SQLException {
    Connection conn = DB.getConnection();
    Statement s = conn.createStatement();
    String sql = "SELECT value FROM settings WHERE setting='searchforupdate'";
    ResultSet rs = s.executeQuery(sql);
    if (rs.next()) {
      int val = rs.getInt("value");
      s.close();
      // The same rule as maxpointsimmediately applies: only a stored 1 is true, and a missing row
      // means true.
      return val == 1;
    }
    s.close();
    return true;
  }

  public void setSearchForUpdate(boolean val) throws SQLException {
    Connection conn = DB.getConnection();
    Statement s = conn.createStatement();
    try {
      String sql = "DELETE FROM settings WHERE setting='searchforupdate'";
      s.execute(sql);
      s.close();
      sql = "INSERT INTO settings (setting, value) VALUES(?, ?)";
      PreparedStatement s2 = conn.prepareStatement(sql);
      s2.setString(1, "searchforupdate");
      // Stored as 1 or 0, and the cached field changes only after the commit succeeds.
      s2.setInt(2, val ? 1 : 0);
      s2.execute();
      conn.commit();
      s2.close();
      this.searchForUpdate = val;
    } catch (SQLException e) {
      conn.rollback();
      throw e;
    }
  }

  public boolean getSearchForUpdate() {
    return this.searchForUpdate;
  }


}
