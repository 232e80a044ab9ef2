/*
 * Shows the class score standings for a round in a table and can print them or write them as an
 * HTML table. The shown table and a separate print table read one shared model, so setRound and
 * update refresh the model once and then set fixed column widths on both tables. print uses the
 * print table with a header naming the round and a paged footer, and does nothing while no round
 * is set. save copies the model's column names and cell values into a DOM table, one row per model
 * row.
 */
package cp.gui;

import cp.Club;
import cp.Round;

import java.awt.print.PrinterException;
import java.text.MessageFormat;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * Visar klasspoängsställningen
 */
public class Chess4StandingsPanel extends JScrollPane {
    private Chess4StandingsTableModel standingsTableModel = new Chess4StandingsTableModel();
    private JTable jTable = new JTable(standingsTableModel);
    /**
     * Never added to the panel; width changes for printing are made on this table, not on the one
     * shown.
     */
    private JTable jPrintTable = new JTable(standingsTableModel);

    public Chess4StandingsPanel() {
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skapa kontrollerna
     */
    private void jbInit() throws Exception {
        setViewportView(jTable);
        jTable.setFillsViewportHeight(true);
        setHorizontalScrollBarPolicy(HORIZONTAL_SCROLLBAR_NEVER);
        setVerticalScrollBarPolicy(VERTICAL_SCROLLBAR_ALWAYS);

        // Visa horisontella linjer
        jTable.setShowGrid(false);
        jTable.setShowHorizontalLines(true);
        jPrintTable.setShowGrid(false);
        jPrintTable.setShowHorizontalLines(true);
    }

    /**
     * Då omgången ändras
     *
     * @param round Den uppdaterade omgången
     * @param currentClubs Aktuella klubbar
     */
    public void setRound(Round round, Vector<Club> currentClubs) {
        standingsTableModel.setRound(round, currentClubs);
        setColumnWidths();
    }

    /**
     * Skriv ut ställningen
     *
     * @throws PrinterException
     */
    public void print() throws PrinterException {
        Round round = standingsTableModel.getRound();
        if (round != null) {
            MessageFormat headerFormat = new MessageFormat(String.format("Klassställning efter rond %d",
                                                                         round.getRoundNr()));
            // JTable.print fills {0} with the page number for each printed page.
            MessageFormat footerFormat = new MessageFormat(String.format("%s, grupp %s\n     - Sida {0} -",
                                                                         round.getTournament(),
                                                                         round.getTournament().getGroup()));

            EditResultsPanel.optimizeTableWidth(jPrintTable);
            jPrintTable.print(JTable.PrintMode.FIT_WIDTH, headerFormat, footerFormat);
        }
    }

    /**
     * Returnerar vilken omgång som visas
     *
     * @return Den omgång som visas
     */
    public Round getRound() {
        return standingsTableModel.getRound();
    }

    /**
     * Spara ställningen som HTML
     *
     * @param document Dokumentet
     * @param body Elementet som ska innehålla tabellen
     */
    public void save(Document document, Element body) {
        // The table element is appended to body before it is filled, so it appears in the document
        // even when the model has no rows.
        Element table = document.createElement("table");
        body.appendChild(table);
        table.setAttribute("class", "CP_TableStandings");
        table.setAttribute("cellpadding", "0");
        table.setAttribute("cellspacing", "0");
        table.setAttribute("border", "0");

        Element tr = document.createElement("tr");
        tr.setAttribute("class", "CP_TableStandingsHeader");
        table.appendChild(tr);

        // Header cell classes are numbered from 1, so column index 0 gets
        // CP_TableStandingsHeaderC1.
        for (int i = 0; i < standingsTableModel.getColumnCount(); i++) {
            Element th = document.createElement("th");
            tr.appendChild(th);
            th.setAttribute("class", String.format("CP_TableStandingsHeaderC%d", i + 1));
            Text text = document.createTextNode(standingsTableModel.getColumnName(i));
            th.appendChild(text);
        }

        // Rows follow the model's sorted order; with no round set the model reports two rows whose
        // values are all null, so two empty rows are written. A place shared with the previous
        // club is null, so for clubs tied at indexes 1 and 2 only the first shows place 2 and the
        // next cell is empty.
        for (int i = 0; i < standingsTableModel.getRowCount(); i++) {
            tr = document.createElement("tr");
            table.appendChild(tr);
            tr.setAttribute("class", "CP_TableStandingsRow");

            for (int j = 0; j < standingsTableModel.getColumnCount(); j++) {
                Element th = document.createElement("th");
                tr.appendChild(th);
                th.setAttribute("class", String.format("CP_TableStandingsC%d", j + 1));

                Object obj = standingsTableModel.getValueAt(i, j);
                if (obj != null) {
                    Text text = document.createTextNode(obj.toString());
                    th.appendChild(text);
                }
            }
        }
    }

    /**
     * Uppdatera tabellen
     */
    public void update() {
        // The model fires a structure change, which rebuilds the table columns and drops their
        // widths, so the widths must be set again afterwards.
        if (standingsTableModel != null) {
            standingsTableModel.update();
            setColumnWidths();
        }
    }

    /**
     * Sätt standardkolumnbredder
     */
    private void setColumnWidths() {
        setColumnWidths(jTable);
        setColumnWidths(jPrintTable);
    }

    /**
     * Sätt standardkolumnbredder
     *
     * @param table Tabellen vars kolumners bredd ska justeras
     */
    private void setColumnWidths(JTable table) {
        // Only the first five columns get a width; any further column keeps its default.
        TableColumn column = null;
        for (int i = 0; i < table.getColumnModel().getColumnCount(); i++) {
            column = table.getColumnModel().getColumn(i);
            if (i == 0) {
                column.setPreferredWidth(30);
            } else if (i == 1) {
                column.setPreferredWidth(200);
            } else if (i == 2) {
                column.setPreferredWidth(45);
            } else if (i == 3) {
                column.setPreferredWidth(60);
            } else if (i == 4) {
                column.setPreferredWidth(45);
            }
        }
    }
}
