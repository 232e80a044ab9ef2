/*
 * Shows a round's standings as a read-only table that scrolls only vertically, and can print it or
 * write it into a DOM document. Two JTables share one StandingsTableModel: jTable sits in the
 * viewport, while jPrintTable is only sized and printed, so print sizing leaves the visible
 * columns alone. update() refreshes the model from the current round and then reapplies column
 * widths to both tables. It runs whenever the panel is shown and at the start of print().
 */
package cp.gui;

import cp.Round;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.print.PrinterException;
import java.text.MessageFormat;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class StandingsPanel extends JScrollPane
{
  private StandingsTableModel standingsTableModel;
  private JTable jTable;
  private JTable jPrintTable;
  
  public StandingsPanel()
  {
    try {
      standingsTableModel = new StandingsTableModel();
      jTable = new JTable(standingsTableModel);
      jPrintTable = new JTable(standingsTableModel);
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception
  {
    setViewportView(jTable);
    jTable.setFillsViewportHeight(true);
    setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
    setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    // Refreshes the standings each time the panel becomes visible.
    this.addComponentListener(new ComponentAdapter() {
      public void componentShown(ComponentEvent e) {
        this_componentShown();
      }
    });
    jTable.setShowGrid(false);
    jTable.setShowHorizontalLines(true);
    jPrintTable.setShowGrid(false);
    jPrintTable.setShowHorizontalLines(true);
  }
  
  public void setRound( Round round )
  {
    standingsTableModel.setRound( round );
  }
  
  void print() throws PrinterException
  {
    update();

    Round round = standingsTableModel.getRound();
    if( round != null )
    {
      MessageFormat headerFormat = new MessageFormat(String.format("Ställning efter rond %d", round.getRoundNr()));
      // Tournament and group are wrapped in single quotes so MessageFormat prints them literally,
      // and each quote inside them is doubled. Only {0}, left outside the quotes, is filled in by
      // JTable.print with the page number.
      MessageFormat footerFormat = new MessageFormat(String.format("'%s, grupp %s'\n     - Sida {0} -",
          round.getTournament().toString().replace("'", "''"), round.getTournament().getGroup().replace("'", "''")));
      
      EditResultsPanel.optimizeTableWidth( jPrintTable );
      jPrintTable.print(JTable.PrintMode.FIT_WIDTH, headerFormat, footerFormat);
    }
  }
  
  public Round getRound()
  {
    return standingsTableModel.getRound();
  }

  /**
   * Appends one table to body: a header row with a th per model column, then one row per model row
   * whose cells are also th. Cell classes are CP_TableStandingsC plus the 1-based column number,
   * e.g. CP_TableStandingsC2 for Namn, except Poäng, which gets CP_TableStandingsCScore. Null
   * values leave a cell empty. The model is read as it stands, without calling update.
   */
  public void save(Document document, Element body)
  {
    Element table = document.createElement( "table" );
    body.appendChild( table );
    table.setAttribute( "class", "CP_TableStandings" );
    table.setAttribute( "cellpadding", "0" );
    table.setAttribute( "cellspacing", "0" );
    table.setAttribute( "border", "0" );
    
    Element tr;
    
    tr = document.createElement( "tr" );
    tr.setAttribute( "class", "CP_TableStandingsHeader" );
    table.appendChild( tr );
    for( int i=0; i<standingsTableModel.getColumnCount(); i++ )
    {
      String header = standingsTableModel.getColumnName( i );
      Element th = document.createElement( "th" );
      tr.appendChild( th );
      th.setAttribute( "class", String.format("CP_TableStandingsHeader%s", header) );
      Text text = document.createTextNode( header );
      th.appendChild(text);
    }
    
    for( int i=0; i<standingsTableModel.getRowCount(); i++ )
    {
      tr = document.createElement( "tr" );
      table.appendChild( tr );
      tr.setAttribute( "class", "CP_TableStandingsRow" );
      for( int j=0; j<standingsTableModel.getColumnCount(); j++ )
      {
        Element th = document.createElement( "th" );
        tr.appendChild( th );
        if( standingsTableModel.getColumnName(j).equalsIgnoreCase("Poäng") )
          th.setAttribute( "class", String.format("CP_TableStandingsCScore", j+1) );
        else
          th.setAttribute( "class", String.format("CP_TableStandingsC%d", j+1) );
        Object obj = standingsTableModel.getValueAt(i, j);
        if( obj != null )
        {
          Text text = document.createTextNode( obj.toString() );
          th.appendChild(text);
        }
      }
    }
  }

  /**
   * The model update fires a structure change, which makes each JTable rebuild its columns and
   * lose their widths, so setColumnWidths has to come after it.
   */
  public void update()
  {
    if( standingsTableModel != null )
    {
      standingsTableModel.update();
      setColumnWidths();
    }
    jTable.doLayout();
    jTable.repaint();
  }

  private void setColumnWidths()
  {
    setColumnWidths( jTable );
    setColumnWidths( jPrintTable );
  }

  /**
   * Sets widths by header text, case-insensitive: Plac 30, Namn 200, Grp 40, Klubb 100, and 45 for
   * every other column.
   */
  private void setColumnWidths( JTable table )
  {
    TableColumn column = null;
    for( int i=0; i<table.getColumnModel().getColumnCount(); i++ )
    {
      column = table.getColumnModel().getColumn( i );
      String header = (String)column.getHeaderValue();
      if( header.equalsIgnoreCase("Plac") )
        column.setPreferredWidth(30);
      else if( header.equalsIgnoreCase("Namn") )
        column.setPreferredWidth( 200 );
      else if( header.equalsIgnoreCase("Grp") )
        column.setPreferredWidth( 40 );
      else if( header.equalsIgnoreCase("Klubb") )
        column.setPreferredWidth( 100 );
      else
        column.setPreferredWidth( 45 );
    }
  }

  private void this_componentShown()
  {
    update();
  }
}
