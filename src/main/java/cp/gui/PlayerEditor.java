/*
 * Contract for a screen that adds or updates players, where either call may fail with
 * SQLException, and that exposes its tournament.
 */
package cp.gui;

import cp.Player;
import cp.Tournament;

import java.sql.SQLException;

public interface PlayerEditor
{
    public void add(Player p) throws SQLException;    
    public void update(Player p) throws SQLException;    
    public boolean showTournamentInfo();
    public Tournament getTournament();
}
