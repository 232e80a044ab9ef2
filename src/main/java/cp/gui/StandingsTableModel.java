/*
 * Supplies a round's standings to a JTable. update() clones the tournament's player list, sorts
 * the clone with a StandingsComparator for the round, and rebuilds the column list from the
 * tournament's display settings and selected tiebreaks, firing a structure change and then a data
 * change. getValueAt chooses each cell's value by matching the column's name, so column names and
 * value lookup must stay in step.
 */
package cp.gui;

import cp.Player;
import cp.Players;
import cp.Result;
import cp.Round;
import cp.tiebreak.Tiebreak;

import java.util.Collections;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

public class StandingsTableModel extends AbstractTableModel
{
  Vector<String> columnNames = new Vector<String>();
  private Round round;
  private StandingsComparator standingsComparator;
  private Players players;
  
  StandingsTableModel(  )
  {
    super();
    
    initColumnNames();
  }
  
  public void setRound( Round round )
  {
    this.round = round;
    update();
  }

  public String getColumnName( int col )
  {
    return columnNames.get( col );
  }
      
  /**
   * With no round, players is null and two rows are reported; getValueAt returns null for them, so
   * they show as blank.
   */
  public int getRowCount()
  {
    if( players != null )
      return players.size();
    else
      return 2;
  }
  
  public int getColumnCount()
  {
    return columnNames.size();
  }
  
  public Object getValueAt( int rowIndex, int columnIndex )
  {
    if( round != null )
    {
      Player player = players.get( rowIndex );
      Vector<Tiebreak> tiebreaks = round.getTournament().getSelectedTiebreaks();
  
      if( getColumnName( columnIndex ).equalsIgnoreCase( "Plac" ) )
      {
        // A rank is shown only on the first of a run of players the comparator finds equal; e.g.
        // rows at indexes 1 and 2 that compare equal show 2 and a blank.
        if( rowIndex > 0 )
        {
          Player previousPlayer = players.get( rowIndex-1 );
          if( standingsComparator.compare( player, previousPlayer ) == 0 )
            return null;
        }
        
        return rowIndex+1;
      }
      else if( getColumnName( columnIndex ).equalsIgnoreCase( "Namn" ) )
      {
        return player.toString();
      }
      else if( getColumnName( columnIndex ).equalsIgnoreCase( "Grp" ) )
      {
        return player.getGroup();
      }
      else if( getColumnName( columnIndex ).equalsIgnoreCase( "Klubb" ) )
      {
        return player.getClub();
      }
      else if( getColumnName( columnIndex ).equalsIgnoreCase( "Rating" ) )
      {
        // A rating of zero or below is shown as an empty string.
        return player.getRatingN() > 0 ? Integer.valueOf( player.getRatingN() ) : "";
      }
      else if( getColumnName( columnIndex ).equalsIgnoreCase( "ELO" ) )
      {
        return player.getRatingI() > 0 ? Integer.valueOf( player.getRatingI() ) : "";
      }
      else if( getColumnName( columnIndex ).equalsIgnoreCase( "Poäng" ) )
      {
        return Result.toString( player.getScore(round) );
      }
      else
      {
        // Any other name is looked up among the selected tiebreaks by short name; if none matches,
        // the cell falls through to null.
        for( int i=0; i<tiebreaks.size(); i++ )
        {
          Tiebreak tiebreak = tiebreaks.get( i );
          if( getColumnName( columnIndex ).equalsIgnoreCase( tiebreak.getShortName() ) )
            return tiebreak.format( player.getTiebreak( tiebreak, round ) );
        }
      }
    }
            
    return null;
  }
  
  public boolean isCellEditable( int row, int col )
  {
    return false;
  }
  
  Round getRound()
  {
    return round;
  }

  public void update()
  {
    if( round != null )
    {
      standingsComparator = new StandingsComparator( round );
      // Sorting happens on the clone, not on the list that getPlayers returns.
      players = (Players)round.getTournament().getPlayers().clone();
      Collections.sort( players, standingsComparator );
    }
    else
    {
      standingsComparator = new StandingsComparator( null );
      players = null;
    }
      
    initColumnNames();
    
    fireTableDataChanged();
  }

  /**
   * The order is fixed: Plac, Namn, optional Grp, Klubb, optional Rating and ELO, Poäng, then one
   * column per selected tiebreak short name. With no round, only Plac, Namn, Klubb and Poäng
   * remain.
   */
  void initColumnNames()
  {
    columnNames.clear();
    
    columnNames.add( "Plac" );
    columnNames.add( "Namn" );
    if( round != null && round.getTournament().getShowGroup() )
      columnNames.add( "Grp" );
    columnNames.add( "Klubb" );
    if( round != null && round.getTournament().getShowLASK() )
      columnNames.add( "Rating" );
    if( round != null && round.getTournament().getShowELO() )
      columnNames.add( "ELO" );
    columnNames.add( "Poäng" );
    if( round != null )
    {
      Vector<Tiebreak> tiebreaks = round.getTournament().getSelectedTiebreaks();
      for( int i=0; i<tiebreaks.size(); i++ )
        columnNames.add( tiebreaks.get( i ).getShortName() );
    }
    
    fireTableStructureChanged();
  }
}
