/*
 * Exports a finished tournament to a text file the user picks. The output is a block of numbered
 * header lines followed by one fixed-width line per player. create checks that the tournament is
 * finished and asks for a file. It then runs writeTournamentSection before writePlayerSection on
 * one writer; the first throws when required header data is absent, so player lines are written
 * only after those checks pass. Player and opponent numbers follow list order, and ranks come from
 * a standings sort of a copy.
 */
package cp.gui.web;

import cp.ChessPairerException;
import cp.Game;
import cp.Player;
import cp.Players;
import cp.Round;
import cp.RoundDate;
import cp.Rounds;
import cp.Tournament;
import cp.gui.StandingsComparator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

public class FIDEReport {
	private JFrame parent;
	
	public FIDEReport(JFrame parent) {
		this.parent = parent;
	}
	
	/**
	 * Throws before any dialog when the tournament is not finished, and writes nothing when the
	 * dialog is cancelled. The finally block closes the writer even when a section throws.
	 */
	public void create(Tournament tournament) throws IOException, ChessPairerException {
		if (!tournament.isFinished()) {
			throw new ChessPairerException("Turneringen är inte avslutad än, eller så finns inte alla resultat!");
		}
		JFileChooser fc = new JFileChooser();
		FileNameExtensionFilter filter = new FileNameExtensionFilter("FIDE exchange format", "txt");
		fc.setFileFilter(filter);
		
		if (fc.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();	
			PrintWriter writer = new PrintWriter(new FileWriter(file));			
			try {
				writeTournamentSection(tournament, writer);
				writePlayerSection(tournament, writer);
			} finally {
				writer.close();
			}
		}
	}

	private void writeTournamentSection(Tournament tournament, PrintWriter writer) throws ChessPairerException {
		// Every required field is checked before anything is printed, so a failed check leaves
		// this method's output empty.
		if (tournament.getCity() == null || tournament.getCity().isEmpty() || 
				tournament.getFederation() == null || tournament.getFederation().isEmpty() ||
				tournament.getStartDate() == null || tournament.getEndDate() == null || 
				tournament.getChiefArbiter() == null || tournament.getChiefArbiter().isEmpty() || 
				tournament.getTimePerGame() == null || tournament.getTimePerGame().isEmpty()) {
			throw new ChessPairerException("Uppgifter saknas! Fyll i stad, federation, start/slutdatum, domare och tidskontroll i FIDE-uppgifterna (i turneringsinställningar).");
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
		writer.println(String.format("012 %s", toEnglish(tournament.toString())));
		writer.println(String.format("022 %s\n", toEnglish(tournament.getCity())));
		writer.println(String.format("032 %s\n", tournament.getFederation()));
		writer.println(String.format("042 %s\n", dateFormat.format(tournament.getStartDate())));
		writer.println(String.format("052 %s\n", dateFormat.format(tournament.getEndDate())));
		writer.println(String.format("062 %s", tournament.getPlayers().size()));
		writer.println(String.format("072 %s\n", tournament.getPlayers().getNrOfPlayersWithELO()));
		writer.println(String.format("092 %s\n", tournament.getTypeOfTournament()));
		writer.println(String.format("102 %s\n", toEnglish(tournament.getChiefArbiter())));
		writer.println(String.format("112 %s\n", toEnglish(tournament.getDeputyArbiter())));
		writer.println(String.format("122 %s\n", tournament.getTimePerGame()));
		Vector<RoundDate> roundDates = tournament.getRoundDates();
		// Round dates are written only when any exist, each followed by two spaces; trim removes
		// the trailing pair.
		if (roundDates.size() > 0) {			
			String dates = "";
			for (int i = 0; i < roundDates.size(); i++) {
				dates += dateFormat.format(roundDates.get(i).getDate()) + "  ";
			}
			writer.println(String.format("132 %s\n", dates.trim()));
		}		
		// Ruler
		int count = 91 + tournament.getNrOfRounds()*8 + (tournament.getNrOfRounds()-1)*2;
		// The ruler length matches the column legend below: 89 characters of player fields plus 10
		// per round. With 5 rounds, 91 + 40 + 8 = 139 digits, and the legend is 89 + 5 × 10 = 139
		// characters.
		for (int i = 1; i <= count; i++) {
			writer.print(i%10);
		}
		writer.println();		
		writer.print("DDD SSSS sTTT NNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNNN RRRR FFF IIIIIIIIIII BBBB/BB/BB PPPP RRRR");
		// Each round adds a 10-character block of its digit, so round 3 prints "  3333 3 3"; i%10
		// makes round 12 print 2s.
		for (int i = 1; i <= tournament.getNrOfRounds(); i++) {
			writer.print("  " + i%10 + "" + i%10 + "" + i%10 + "" + i%10 + " " + i%10 + " " + i%10);
		}
		writer.println();		
		writer.println();		
	}

	private void writePlayerSection(Tournament tournament, PrintWriter writer) throws ChessPairerException {
		// players keeps tournament order and supplies each line's number (count) and the opponent
		// numbers; order is sorted by standings after the last round to give rank.
		Players players = (Players)tournament.getPlayers().clone();
		Players order = (Players)tournament.getPlayers().clone();
		Rounds rounds = tournament.getRounds();
		Round lastRound = rounds.get(rounds.size()-1);
		
		StandingsComparator standingsComparator = new StandingsComparator(lastRound);
		Collections.sort(order, standingsComparator);
		
		int count = 0;
		Iterator<Player> itps = players.iterator();		
		while (itps.hasNext()) {
			count++;
			Player player = itps.next();
			String sex = " ";
			if (player.getSex() != null && player.getSex().equals("K")) {
				sex = "w";
			}
			int rank = order.indexOf(player)+1;
			
			if (player.getBirthdate() == null) {
				throw new ChessPairerException(String.format("Spelare '%s' saknar födelsedatum!", player));
			}
			
			// Locale.ENGLISH prints the score with a dot, so 4.5 becomes " 4.5". %6$3S upper-cases
			// the federation, and an empty federation is written as "SWE".
			writer.format(Locale.ENGLISH,"001 %1$4d %2$1s%3$3s %4$-33s %5$4d %6$3S %7$11s %8$tY/%8$tm/%8$td %9$4.1f %10$4d",
						count, sex, player.getTitle(), toEnglish(player.getLastName()) + ", " + toEnglish(player.getFirstName()),
						player.getRatingI(), player.getFederation().isEmpty() == true ? "SWE" : player.getFederation(), player.getFideID(), player.getBirthdate(), player.getScore(lastRound), rank);
			Player opponent = null;
			char color = ' ';
			for (int i = 0; i < rounds.size(); i++) {
				Round round = rounds.get(i);
				Game currentGame = round.getGames().getGame(player);
				int opp = 0;
				char res = ' ';
				if (currentGame != null) {
					if (player.equals(currentGame.getWhitePlayer())) {
						opponent = currentGame.getBlackPlayer();
						color = 'w';
					} 
					else if (player.equals(currentGame.getBlackPlayer())) {
						opponent = currentGame.getWhitePlayer();
						color = 'b';
					}
					opp = players.indexOf(opponent)+1;
					// Each result character is from this player's side: 1 win, 0 loss, = draw, +
					// walkover win, and - for a walkover loss or a double walkover. Types not
					// listed leave a blank.
					switch (currentGame.getResult().getResultType()) {
					case WHITE_WIN:
						if (color == 'b') res = '0'; else res = '1';
						break;
					case DRAW:
						res = '=';
						break;
					case BLACK_WIN:
						if (color == 'w') res = '0'; else res = '1';
						break;
					case WHITE_WIN_WO:
						if (color == 'b') res = '-'; else res = '+';
						break;
					case BLACK_WIN_WO:
						if (color == 'w') res = '-'; else res = '+';
						break;
					case DOUBLE_WO:
						res = '-';
						break;
					}
				}
				// A game without a listed opponent prints opponent 0000 and = unless white's score
				// is 1.0. A round without a game prints an empty 10-character block.
				if (opp != 0) {	
					writer.format("  %1$4d %2$1s %3$1s", opp, color, res);					
				}
				else if (currentGame != null) {
					if (currentGame.getResult().getWhiteScore() != 1.0) res = '=';
					writer.format("  %1$04d %2$1s %3$1s", opp, color, res);
				}
				else {
					writer.format("  %1$4s %2$1s %3$1s","","","");
				}
			}
			writer.println();			
		}
	}
	
	/**
	 * Replaces only lowercase å, ä and ö; every other character passes through unchanged.
	 */
	private String toEnglish(String string) {
		string = string.replace('å', 'a');
		string = string.replace('ä', 'a');
		return string.replace('ö', 'o');
	}

}
