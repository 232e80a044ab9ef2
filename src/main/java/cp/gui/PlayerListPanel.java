/*
 * Shows a tournament's players in a scrolling table, prints them, and writes them as a table
 * element into a DOM document. Two JTables share one TournamentPlayerListTableModel and one row
 * sorter. jTable is on screen, and jPrintTable is used only for printing, so both always show the
 * same rows in the same order. Whenever the panel is shown, update refreshes the model and
 * reapplies column widths to both tables.
 */
package cp.gui;

import cp.Tournament;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableRowSorter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class PlayerListPanel extends JScrollPane
{
    private TournamentPlayerListTableModel tableModel;
    private JTable jTable;
    /**
     * This table is never added to the scroll pane. Printing resizes its columns without changing
     * the widths of the visible table.
     */
    private JTable jPrintTable;
    private TableRowSorter<TournamentPlayerListTableModel> sorter;
    
    public PlayerListPanel()
    {
        try
        {
            tableModel = new TournamentPlayerListTableModel();
            jTable = new JTable(tableModel);
            // Both tables wrap the same model instance, so a data change reaches both without
            // extra calls.
            jPrintTable = new JTable(tableModel);
            jbInit();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
          
    private void jbInit() throws Exception
    {        
        setViewportView(jTable);
        jTable.setFillsViewportHeight(true);
        this.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        this.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        this.addComponentListener(new ComponentAdapter() 
        {
            public void componentShown(ComponentEvent e) 
            {
                PlayerListPanel.this.this_componentShown();
            }
        });
        
        jTable.setShowGrid(false);
        jTable.setShowHorizontalLines(true);
        jPrintTable.setShowGrid(false);
        jPrintTable.setShowHorizontalLines(true);

        sorter = new TableRowSorter<TournamentPlayerListTableModel>(tableModel);
        jTable.setRowSorter(sorter);
        // Sharing one sorter keeps printed rows in the same order as the rows on screen.
        jPrintTable.setRowSorter(sorter);      
        List <RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
        sortKeys.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
        // The sort is column 1, then column 3 if the tournament shows groups, otherwise column 2.
        // The condition is checked once, during construction, and setTournament does not check it
        // again.
        if(tableModel.getTournament() != null && tableModel.getTournament().getShowGroup())
          sortKeys.add(new RowSorter.SortKey(3, SortOrder.ASCENDING));
        else
          sortKeys.add(new RowSorter.SortKey(2, SortOrder.ASCENDING));
        sorter.setSortKeys(sortKeys);          
    }
    
    /** 
     * Set the tournament which the table displays.
     * @param t the tournament
     */
    void setTournament(Tournament t)
    {
        tableModel.setTournament(t);
    }
    
    /**
     * Print the table
     */
    void print() throws PrinterException
    {
        Tournament t = tableModel.getTournament(); 
        // With no tournament set, print does nothing and raises no error.
        if(t != null) {
          MessageFormat headerFormat = new MessageFormat(String.format("Spelare i turnering %s, grupp %s"
              ,t,t.getGroup()));
          // This sizes only the print table's columns before printing.
          EditResultsPanel.optimizeTableWidth(jPrintTable);
          // FIT_WIDTH scales each page down so every column fits the page width; no footer is
          // printed.
          jPrintTable.print(JTable.PrintMode.FIT_WIDTH, headerFormat, null);
        }
    }
    
    /**
     * Appends one table to body: a header row with one th per column, then one row per row in the
     * view. Values are read through jTable, so rows follow the current sort order. Class names
     * join a prefix and the column name; for example, a column named "Namn" gives
     * CP_TablePlayersHeaderNamn in the header and CP_TablePlayersNamn in data cells.
     */
    public void save(Document doc,Element body)
    {
        Element tbl = doc.createElement("table"); 
        body.appendChild(tbl);             
        tbl.setAttribute("class", "CP_TablePlayers");
        tbl.setAttribute("cellpadding", "0");
        tbl.setAttribute("cellspacing", "0");
        tbl.setAttribute("border", "0");
        
        Element tr;
        tr = doc.createElement("tr"); 
        tr.setAttribute("class", "CP_TablePlayersHeader");
        tbl.appendChild(tr);
        for(int i=0; i < jTable.getColumnCount(); i++)
        {
            String s = jTable.getColumnName(i);
            Element th = doc.createElement("th");
            tr.appendChild(th);
            th.setAttribute("class", String.format("CP_TablePlayersHeader%s",s));
            Text txt = doc.createTextNode(s);
            th.appendChild(txt);                    
        }         
                    
        for(int i=0; i < jTable.getRowCount(); i++)
        {
            tr = doc.createElement("tr");
            tbl.appendChild(tr);
            tr.setAttribute("class", "CP_TablePlayersRow"); 
        
            for(int j=0; j < jTable.getColumnCount(); j++)
            {
                String s = jTable.getColumnName(j);
                // Data cells are created as th elements too, with the same column-based class
                // naming.
                Element th = doc.createElement("th");
                tr.appendChild(th);
                th.setAttribute("class", String.format("CP_TablePlayers%s",s));
                Object o = jTable.getValueAt(i,j);  
                // A null value leaves the cell element empty instead of adding a text node.
                if(o != null)                  
                {
                    Text txt = doc.createTextNode(o.toString());
                    th.appendChild(txt);                    
                }                  
            }        
        } 
    }    
    
    public Tournament getTournament()
    {
        return tableModel.getTournament();
    }
    
    /** 
     * Refresh the table data and column widths
     */
    public void update() 
    {
      if(tableModel != null) {
        // The model is refreshed first, and then preferred widths are applied to each table.
        tableModel.update();
        tableModel.setColumnWidths(jTable);
        tableModel.setColumnWidths(jPrintTable);

      }
      jTable.doLayout();
      jTable.repaint();      
    }
    
    /**
     * Reached from the componentShown listener, so the data refreshes every time the panel becomes
     * visible.
     */
    private void this_componentShown()
    {
        update();
    }
    
}
