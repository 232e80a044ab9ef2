/*
 * Keeps every tiebreak in one of two lists, available or selected, and moves it between them by
 * its toString name; load fills the selection for a tournament from the database.
 */
package cp.tiebreak;

import cp.Tournament;
import cp.db.DB;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * Handles a collection of tiebreaks and
 * which tiebreaks that are set in different tournaments
 *
 */
public class Tiebreaks {
   
	private Vector<Tiebreak> available = new Vector<Tiebreak>();
    private Vector<Tiebreak> selected = new Vector<Tiebreak>();
    
	/**
	 * All tiebreaks start in available, in this order.
	 */
	public Tiebreaks () {
		available.add(new TiebreakBerger());
		available.add(new TiebreakBuchholz());
		available.add(new TiebreakMedianBuchholz());
		available.add(new TiebreakSSFBuchholz());
		available.add(new TiebreakInternalMeeting());
		available.add(new TiebreakProgressive());
		available.add(new TiebreakWins());
        available.add(new TiebreakRatingPerformance());
        available.add(new TiebreakBlacks());
        available.add(new TiebreakManual());
        available.add(new TieBreakRandom());
	}
	
	/**
	 * Read the tiebreaks that were selected for this tournament from the database
	 * and set them as selected tiebreaks.
	 */
	public void load(Tournament tournament) throws SQLException {
		Connection conn = DB.getConnection();
        Statement s = conn.createStatement();
		
		// Each row's tiebreak column is matched against toString names, in the order the query
		// returns rows.
		String sql = "SELECT * FROM tournamenttiebreaks WHERE tournamentindex = " + tournament.getIndex();
		ResultSet rs = s.executeQuery(sql);
		
		while (rs.next()) {
			String name = rs.getString("tiebreak");
			select(name);
		}
		// Closing the statement also closes rs under JDBC.
		s.close();
	}
	
	/**
	 * Only the first match moves. A name that is unknown or already selected is ignored, so
	 * duplicate rows add nothing, and breaking right after remove keeps the loop index valid.
	 */
	public void select(String tiebreak) {
		for ( int i = 0 ; i < available.size() ; i++ ) {
			Tiebreak tb = available.get(i);
			if (tb.toString().equals(tiebreak)) {
				available.remove(tb);
				selected.add(tb);
				break;
			}
		}
	}

	public void unselect(String tiebreak) {
		for ( int i = 0 ; i < selected.size() ; i++ ) {
			Tiebreak tb = selected.get(i);
			if (tb.toString().equals(tiebreak)) {
				selected.remove(tb);
				available.add(tb);
				break;
			}
		}
	}

	/**
	 * Returns the internal vector itself, so a caller's changes alter this object's state.
	 */
	public Vector<Tiebreak> getAvailableTiebreaks() {
		return available;
	}

	public Vector<Tiebreak> getSelectedTiebreaks() {
		return selected;
	}
	
}
