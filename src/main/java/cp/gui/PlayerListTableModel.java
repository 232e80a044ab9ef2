/*
 * Table model that lists a Players collection in six fixed, read-only columns. setPlayers stores
 * the collection and calls update. update sorts the collection in place, rebuilds the column names
 * and fires structure and data events. getValueAt picks each value by comparing the column's name,
 * not its index, so the order in initColumnNames decides where each value appears.
 */
package cp.gui;

import cp.Player;
import cp.Players;

import java.util.Collections;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

public class PlayerListTableModel extends AbstractTableModel
{
    Vector <String> columnNames = new Vector <String>();
    Players players;
    
    PlayerListTableModel()
    {
      initColumnNames();
    }
    
    void setPlayers(Players players)
    {
      this.players = players;
      update();
    }
    
    /**
     * There are no rows until setPlayers has been called with a non-null collection.
     */
    public int getRowCount()
    {
      if(players != null)
        return players.size();
      
      return 0;
    }

    public int getColumnCount() 
    {
        return columnNames.size();
    }
    
    public String getColumnName(int col)
    {
        return columnNames.get(col);
    }
    
    public boolean isCellEditable(int row, int col)
    {
        return false;
    }    
        
    /**
     * Returns null when no players are set or the column name matches none of the six.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
      if(players != null)
      {
        Player p = players.get(rowIndex);
      
        if(getColumnName(columnIndex).equalsIgnoreCase("Nr"))
           return rowIndex+1;        
        else if(getColumnName(columnIndex).equalsIgnoreCase("Namn"))
          return p.toString();
        else if(getColumnName(columnIndex).equalsIgnoreCase("Grp"))
          return p.getGroup();
        else if(getColumnName(columnIndex).equalsIgnoreCase("Klubb"))
          return p.getClub();
        else if(getColumnName(columnIndex).equalsIgnoreCase("Rating"))
          return p.getRatingN() > 0 ? p.getRatingN(): "";
        else if(getColumnName(columnIndex).equalsIgnoreCase("ELO"))
          return p.getRatingI() > 0 ? p.getRatingI(): "";        
      }
      
      return null;  
    }   
    
    /** 
     * Return player at given row
     */
    public Player getPlayer(int row)
    {
      // Returns null when no players are set or row is at or past the end.
      if(players != null && row < players.size())
        return players.get(row);
      else
        return null;
    }
    
    /** Update table layout */
    public void update()
    {
      // Sorts the same Players object passed to setPlayers, using Player's natural ordering.
      if(players != null)
        Collections.sort(players);    
      // initColumnNames fires a structure change, so a JTable that creates its columns from the
      // model rebuilds them, and widths set earlier are lost until setColumnWidths runs again.
      initColumnNames();
      fireTableDataChanged();        
    }
    
    void initColumnNames()
    {
        // Clearing first keeps exactly six columns however often this method runs.
        columnNames.clear();
        columnNames.add("Nr");
        columnNames.add("Namn");
        columnNames.add("Grp");
        columnNames.add("Klubb");
        columnNames.add("Rating");
        columnNames.add("ELO");
        fireTableStructureChanged();
    }    
    
    /** @desc Set column widths for this table model
     */
    void setColumnWidths(JTable jTable)
    {
      TableColumn column = null;
      for (int i = 0; i < getColumnCount(); i++) 
      {
        column = jTable.getColumnModel().getColumn(i);
        if (jTable.getColumnName(i).equalsIgnoreCase("Nr")) 
          column.setPreferredWidth(30);
        else if(jTable.getColumnName(i).equalsIgnoreCase("Namn")) 
          column.setPreferredWidth(200);
        else if(jTable.getColumnName(i).equalsIgnoreCase("Grp")) 
          column.setPreferredWidth(40);
        else if(jTable.getColumnName(i).equalsIgnoreCase("Klubb")) 
          column.setPreferredWidth(100);
        else if(jTable.getColumnName(i).equalsIgnoreCase("Rating")) 
          column.setPreferredWidth(45);
        else if(jTable.getColumnName(i).equalsIgnoreCase("ELO")) 
          column.setPreferredWidth(45);                    
      }        
    }    
        
}
