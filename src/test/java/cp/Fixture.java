package cp;

import cp.db.DB;
import cp.db.Settings;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

/**
 * One database for all tests, created as the program creates it, in a temporary folder; and
 * tournaments, players and pairs built through the program's own classes.
 */
public class Fixture {
    public static final File HOME;
    public static final List<String> CREATION_MESSAGES;
    public static final DB DB;
    public static final Settings SETTINGS;
    private static int count;

    static {
        try {
            HOME = Files.createTempDirectory("lotta").toFile();
            System.setProperty("derby.system.home", HOME.getPath());
            DB[] db = new DB[1];
            // Not a lambda, whose code would wait on the event dispatch thread, where Dialogs runs
            // it, for this class to be initialised.
            CREATION_MESSAGES = Dialogs.answer(new Dialogs.Action() {
                public void run() throws Exception {
                    db[0] = new DB();
                }
            }, null);
            DB = db[0];
            SETTINGS = new Settings();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /**
     * A saved tournament with a name of its own
     */
    public static Tournament tournament(String pairingSystem, int rounds, int pointsPerGame) throws Exception {
        Tournament tournament = new Tournament(SETTINGS);
        tournament.setName("Turnering " + ++count);
        tournament.setGroup("A");
        tournament.setPairingSystem(pairingSystem);
        tournament.setNrOfRounds(rounds);
        tournament.setPointsPerGame(pointsPerGame);
        tournament.save();
        return tournament;
    }

    public static Player player(Tournament tournament, String lastName, int rating) throws Exception {
        Player player = new Player(tournament);
        player.setLastName(lastName);
        player.setFirstName("");
        player.setRatingN(rating);
        tournament.addPlayer(player);
        return player;
    }

    public static Round round(Tournament tournament) {
        Round round = new Round(tournament);
        tournament.getRounds().add(round);
        return round;
    }

    /**
     * A pair on the next board, with its result stored unless the type is null
     */
    public static Game pair(Round round, Player white, Player black, Result.ResultType type) throws Exception {
        Game game = new Game(round.getGames(), white, black);
        round.append(game);
        if (type != null) {
            game.getResult().setResultType(type);
            game.update();
        }
        return game;
    }

    public static Tournament reload(Tournament tournament) throws Exception {
        Tournament loaded = new Tournament(SETTINGS);
        loaded.load(tournament.getIndex());
        return loaded;
    }
}
