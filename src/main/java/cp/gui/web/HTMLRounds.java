/*
 * Builds an HTML cross table of a tournament with the DOM API. publish wraps the table in a page
 * and writes it to the file name stored in the tournament, while the static save can add the same
 * table to any body element. save writes the header row, then savePlayers writes one row per
 * player in standings order. insertResults fills each player's round cells through getGame and
 * getResultText. Header and rows test the same tournament flags for the optional columns, so both
 * must change together to keep cells under their headings.
 */
package cp.gui.web;

import cp.Game;
import cp.Player;
import cp.Players;
import cp.Result;
import cp.Result.ResultType;
import cp.Round;
import cp.Rounds;
import cp.Tournament;
import cp.gui.StandingsComparator;
import cp.tiebreak.Tiebreak;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

public class HTMLRounds extends HTMLPairings {	

	/**
	 * A null file name only shows a notice. Parser and transformer errors appear in dialogs and
	 * are not rethrown, while I/O exceptions propagate to the caller.
	 */
	public void publish(Tournament tournament) throws FileNotFoundException, IOException {				
		String fileName = tournament.getRoundForRoundPage();
		if (fileName != null) {
			try {
				Document document = createDocument(); 
				Element html = document.createElement("html");
				document.appendChild(html);

				Element head = document.createElement("head");
				html.appendChild(head);			

				Element title = document.createElement("title");
				head.appendChild(title);

				appendStylesheet(document, head);
				Text text = document.createTextNode("Korstabell " + tournament);
				title.appendChild(text);				
				
				Element body = document.createElement("body");
				html.appendChild(body);

				text = document.createTextNode("Lotta - Resultat för turnering " + tournament.toString());
				body.appendChild(text);				

				// Passing true includes the rating-change column whenever rating display is on.
				save(document, body, tournament, true);

				save(document, fileName);
			} catch (ParserConfigurationException e) {
				JOptionPane.showMessageDialog(null, 
						"ParserConfigurationException:" + e.getMessage(), 
						"Kan inte skapa fil", JOptionPane.ERROR_MESSAGE);
			} catch (TransformerConfigurationException e) {
				JOptionPane.showMessageDialog(null, 
						"Resultatfil kan inte öppnas eller skapas. Meddelande:" + e.getMessage(), 
						"Kan inte öppna fil", JOptionPane.ERROR_MESSAGE);
			} catch (TransformerException e) {
				JOptionPane.showMessageDialog(null, 
						"Resultatfil kan inte öppnas eller skapas. Meddelande:" + e.getMessage(), 
						"Kan inte öppna fil", JOptionPane.ERROR_MESSAGE);
			}
		}
		else {
			JOptionPane.showMessageDialog(null, 
					"Du måste ange ett namn för html-filen i turneringsdialogen för att kunna " +
					"publicera den.", 
					"Ingen html-fil specificerad", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Header columns come in this order: place, name, optional group, optional rating
	 * (getShowLASK), optional ELO, and one column per planned round. Then come score, one column
	 * per selected tiebreak, and +/- only when both rating display and showRatingChange are set.
	 * savePlayers emits row cells in this same order.
	 */
	public static void save(Document document, Element body, Tournament tournament,  
			boolean showRatingChange) {
		Element table = document.createElement("table");
		body.appendChild(table);
		table.setAttribute("class", "CP_Table");
		table.setAttribute("cellpadding", "0");
		table.setAttribute("cellspacing", "0");
		table.setAttribute("border", "0");
		
		Element tr = document.createElement("tr");
		table.appendChild(tr);
		tr.setAttribute("class", "CP_TableHeader");

		Element th = document.createElement("th");
		tr.appendChild(th);
		Text text = document.createTextNode("Plac");
		th.appendChild(text);
		th.setAttribute("class", "CP_Place");
		
		th = document.createElement("th");
		tr.appendChild(th);
		text = document.createTextNode("Namn");
		th.appendChild(text);
		th.setAttribute("class", "CP_Player");

		if (tournament.getShowGroup()) {
			th = document.createElement("th");
			tr.appendChild(th);
			text = document.createTextNode("Grp");
			th.appendChild(text);
			th.setAttribute("class", "CP_Group");
		}
		
		if (tournament.getShowLASK()) {
			th = document.createElement("th");
			tr.appendChild(th);
			text = document.createTextNode("Rating");
			th.appendChild(text);
			th.setAttribute("class", "CP_Rating");
		}

		if (tournament.getShowELO()) {
			th = document.createElement("th");
			tr.appendChild(th);
			text = document.createTextNode("ELO");
			th.appendChild(text);
			th.setAttribute("class", "CP_Rating");
		}
		
		// The round count is getNrOfRounds, the planned total; insertResults loops over the same
		// number, so rounds without a game get empty cells.
		for (int i = 0; i < tournament.getNrOfRounds(); i++) {
			th = document.createElement("th");
			tr.appendChild(th);
			text = document.createTextNode(String.format("%d", i+1));
			th.appendChild(text);
			th.setAttribute("class", "CP_Round");
		}

		th = document.createElement("th");
		tr.appendChild(th);
		text = document.createTextNode("Poäng");
		th.appendChild(text);
		th.setAttribute("class", "CP_Score");
		
		Vector<Tiebreak> tiebreaks = tournament.getSelectedTiebreaks();

		for (int i = 0; i < tiebreaks.size(); i++) {
			th = document.createElement("th");
			tr.appendChild(th);
			text = document.createTextNode(tiebreaks.get(i).getShortName());
			th.appendChild(text);
			th.setAttribute("class", "CP_Tiebreak");
		}

		if (tournament.getShowLASK() && showRatingChange) {
			th = document.createElement("th");
			tr.appendChild(th);
			text = document.createTextNode("+/-");
			th.appendChild(text);
			th.setAttribute("class", "CP_Ratingdiff");
		}
		
		savePlayers(document, table, tournament, showRatingChange);
	}

	private static void savePlayers(Document document, Element table, Tournament tournament, 
			boolean showRatingChange) {
		Players players = (Players) tournament.getPlayers().clone();
		Rounds rounds = tournament.getRounds();
		// A copy of the tournament's list is sorted, so its own order stays. Place numbers and the
		// opponent numbers in insertResults both index this sorted order, so a cross reference
		// points at a place and not at a starting number.
		StandingsComparator comparer = new StandingsComparator(rounds.isEmpty() ? null : rounds.lastElement());
		Collections.sort(players, comparer);
		// "0.###" prints at most three decimals and drops trailing zeros: 12.75 gives "12.75" and
		// 8.0 gives "8".
		DecimalFormat formatter = new DecimalFormat("0.###");

		for (int i = 0; i < players.size(); i++) {
			Player player = players.get(i);
			Element tr = document.createElement("tr");
			table.appendChild(tr);
			tr.setAttribute("class", "CP_Row");

			Element td = document.createElement("td");
			tr.appendChild(td);
			Text text = document.createTextNode(String.format("%d", i+1));
			td.appendChild(text);
			td.setAttribute("class", "CP_Place");

			td = document.createElement("td");
			tr.appendChild(td);
			text = document.createTextNode(player.toString());
			td.appendChild(text);
			td.setAttribute("class", "CP_Player");

			if (tournament.getShowGroup()) {
				td = document.createElement("td");
				tr.appendChild(td);
				if (player.getGroup() != null) {
					text = document.createTextNode(player.getGroup());
					td.appendChild(text);
				}
				td.setAttribute("class", "CP_Group");
			}

			if (tournament.getShowLASK()) {
				td = document.createElement("td");
				tr.appendChild(td);
				text = document.createTextNode(String.format("%d", player.getRatingN()));
				// The text node is always built but attached only for a positive rating, so an
				// unrated player gets an empty cell that still fills the column.
				if (player.getRatingN() > 0) td.appendChild(text);
				td.setAttribute("class", "CP_Rating");
			}

			if (tournament.getShowELO()) {
				td = document.createElement("td");
				tr.appendChild(td);
				text = document.createTextNode(String.format("%d", player.getRatingI()));
				if (player.getRatingI() > 0) td.appendChild(text);
				td.setAttribute("class", "CP_Rating");
			}

			insertResults(document, tr, player, players, tournament);

			td = document.createElement("td");
			tr.appendChild(td);
			td.setAttribute("class", "CP_Score");

			// Score and tiebreaks are measured after the last stored round. With no rounds, the
			// score cell holds "-" and no tiebreak cells are added.
			Round round = rounds.isEmpty() ? null : rounds.lastElement();

			if (round != null) {
				text = document.createTextNode(Result.toString(player.getScore(round)));
				td.appendChild(text);
				
				Vector<Tiebreak> tiebreaks = tournament.getSelectedTiebreaks();
				
				for (int j = 0; j < tiebreaks.size(); j++) {
					td = document.createElement("td");
					tr.appendChild(td);
					text = document.createTextNode(formatter.format(player.getTiebreak(tiebreaks.get(j), round)));
					td.appendChild(text);
					td.setAttribute("class", "CP_Tiebreak");
				}				
			}
			else {
				text = document.createTextNode("-");
				td.appendChild(text);
			}
			
			if (tournament.getShowLASK() && showRatingChange) {
				td = document.createElement("td");
				tr.appendChild(td);
				// Unrated players get an empty text node, so the column still has a cell in every
				// row.
				if (player.getRatingN() > 0) {
					text = document.createTextNode(formatter.format(player.getRatingNChange()));
				}
				else {
					text = document.createTextNode("");
				}
				td.appendChild(text);
				td.setAttribute("class", "CP_Rating");
			}
		}
	}

	/**
	 * For each planned round, the cell holds a div with the opponent's place, classed CP_White or
	 * CP_Black, then this player's result text and a br. The place is the index in the
	 * standings-sorted list passed in, plus one. Rounds without a game get an empty cell with only
	 * the br.
	 */
	private static void insertResults(Document document, Element tr, Player player, Players players, 
			Tournament tournament) {
		Rounds rounds = tournament.getRounds();
		Vector games = player.getGames();

		for (int i = 0; i < tournament.getNrOfRounds(); i++) {
			Round round = null;
			if (i < rounds.size()) round = rounds.get(i);
			Element td = document.createElement("td");
			tr.appendChild(td);
			Element div = document.createElement("div");
			td.appendChild(div);
			
			Game game = getGame(games, i+1);
			Player opponent = null;
			if (game != null) {
				// Colour is decided by reference identity with the white player, so the game must
				// hold the same Player object as the list. Any other object is treated as black.
				if (game.getWhitePlayer() == player) {
					opponent = game.getBlackPlayer();
					div.setAttribute("class", "CP_White");
				}
				else {
					opponent = game.getWhitePlayer();
					div.setAttribute("class", "CP_Black");
				}
				Text text;
				// With no opponent, the number stays empty, but the result text is still written.
				if (opponent != null) {
					text = document.createTextNode(String.format("%d", players.indexOf(opponent)+1));
				}
				else {
					text = document.createTextNode("");
				}
				div.appendChild(text);

				text = document.createTextNode(getResultText(player, game));
				td.appendChild(text);
				td.appendChild(document.createElement("br"));
				td.setAttribute("class", "CP_Round");
			}
			else {
				Text text = document.createTextNode("");
				td.appendChild(text);
				td.appendChild(document.createElement("br"));
				td.setAttribute("class", "CP_Round");
			}
		}
	}

	/**
	 * Scans the player's games for the first whose round number matches; callers pass index plus
	 * one, so round 0 asks for 1. Returns null for a null list or when nothing matches.
	 */
	private static Game getGame(Vector games, int roundNr) {
		if (games != null) {
			for (int i = 0; i < games.size(); i++) {
				Game game = (Game)games.get(i);
				if (game.getRoundNr() == roundNr) {
					return game;
				}
			}
		}
		return null;
	}

	/**
	 * Identity with the white player picks the side. A played game shows that side's score through
	 * Result.toString. An unplayed game shows i for a walkover win, o for a walkover loss or a
	 * double walkover, u for postponed and - for cancelled. Any other case falls through to a
	 * single space.
	 */
	private static String getResultText(Player player, Game game) {
		Result result = game.getResult();
		if (player == game.getWhitePlayer()) {
			if (result.isPlayed()) {
				return Result.toString(result.getWhiteScore());
			}
			else {
				if (result.getResultType() == ResultType.WHITE_WIN_WO) return "i";
				if (result.getResultType() == ResultType.BLACK_WIN_WO) return "o";
				if (result.getResultType() == ResultType.DOUBLE_WO) return "o";
				if (result.getResultType() == ResultType.POSTPONED) return "u";
				if (result.getResultType() == ResultType.CANCELLED) return "-";
			}
		}
		else {
			if (result.isPlayed()) {
				return Result.toString(result.getBlackScore());
			}
			else {
				if (result.getResultType() == ResultType.WHITE_WIN_WO) return "o";
				if (result.getResultType() == ResultType.BLACK_WIN_WO) return "i";
				if (result.getResultType() == ResultType.DOUBLE_WO) return "o";
				if (result.getResultType() == ResultType.POSTPONED) return "u";
				if (result.getResultType() == ResultType.CANCELLED) return "-";
			}
		}
		return " ";
	}

}
