/*
 * Table model of a tournament's players, built on PlayerListTableModel. Setting the tournament
 * points the inherited players field at the tournament's player list and reruns the superclass
 * update. Its columns are Nr, Namn, Klubb and, per the tournament's settings, Grp, Rating and ELO.
 */
package cp.gui;

import cp.Tournament;

public class TournamentPlayerListTableModel extends PlayerListTableModel
{
  private Tournament tournament;
  
  TournamentPlayerListTableModel(  )
  {
    super();
  }

  void setTournament( Tournament tournament )
  {
    this.tournament = tournament;
    update();
  }

  Tournament getTournament()
  {
    return tournament;
  }

  public void update()
  {
    if( tournament != null )
      players = tournament.getPlayers();
    else
      players = null;
    super.update();
  }

  void initColumnNames()
  {
    columnNames.clear();
    
    columnNames.add( "Nr" );
    columnNames.add( "Namn" );
    if( tournament != null && tournament.getShowGroup() )
      columnNames.add( "Grp" );
    columnNames.add( "Klubb" );
    if( tournament != null && tournament.getShowLASK() )
      columnNames.add( "Rating" );
    if( tournament != null && tournament.getShowELO() )
      columnNames.add( "ELO" );
    
    fireTableStructureChanged();
  }
}
