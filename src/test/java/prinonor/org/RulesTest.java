/*
 * Runs JatekVezerlo's rules on hand-built 48×48 boards and checks falling, pushing, explosions,
 * butterfly and grower changes and the exit rule. Each test calls board() for a walled earth
 * field, places pieces with set(), then calls begin() before any round. round() runs frames until
 * animfazisstart goes negative, so one call covers a whole evaluation. step() sends a miner move
 * before a round.
 */
package prinonor.org;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Rules of JatekVezerlo, played on small positions in a level started through Play and Start. */
public class RulesTest extends AppTest {

    /**
     * These are the codes the assertions expect jatekter to hold, so each must match the code the
     * engine writes for that piece.
     */
    private static final int URES = 0, MEZO = 1, JATEKOS = 2, HATAROLO = 3, TEGLA = 4, GYEMANT = 5,
            KO = 6, LEPKE = 7, ELLENSEG = 8, SZAPORODO = 9, KIJARAT = 10, ROBBANAS = 11;

    /**
     * JUnit makes a new instance for each test, so the app starts once per test; later board()
     * calls in the same test reuse that level.
     */
    private MainActivity activity;
    private JatekVezerlo jv;

    /** Starts level 1 as a player does, then fills its board with earth inside the boundary wall. */
    private void board() {
        if (activity == null) {
            activity = startAccepted();
            startGame(activity);
            jv = activity.jatekterCanvas.jv;
            assertTrue(jv.elindultajatek);
        }
        // Every cell is rewritten, so calling board() again in a test wipes the earlier scenario;
        // rows and columns 0 and 47 form the wall.
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                jv.jatekter[x][y] = x == 0 || y == 0 || x == 47 || y == 47 ? HATAROLO : MEZO;
            }
        }
    }

    /**
     * Coordinates come as x,y pairs: set(KO, 20, 5, 20, 6) fills (20,5) and (20,6). An odd count
     * reads past the end and throws.
     */
    private void set(int code, int... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            jv.jatekter[xy[i]][xy[i + 1]] = code;
        }
    }

    /** Starts the board as the level code does. */
    private void begin() {
        jv.egyjatekinit(1);
    }

    private void frame() {
        jv.jatekterciklus(activity.jatekterCanvas.tempcanvas);
    }

    /** One evaluation of the rules, with the animation frames that follow it. */
    private void round() {
        frame();
        // round() returns only after the engine sets animfazisstart below zero; if it never does,
        // this loop does not end.
        while (jv.animfazisstart >= 0) {
            frame();
        }
    }

    /** Asks for a miner step as the arrow buttons do, then lets one evaluation run. */
    private void step(int dx) {
        // Asks for a move from the miner's logical cell to dx columns away on the same row: 1 is
        // right, -1 is left.
        jv.kiertekel_elmozdulas_iranytvizsgal_jatekos(jv.jatekos_log_x_poz, jv.jatekos_log_y_poz,
                jv.jatekos_log_x_poz + dx, jv.jatekos_log_y_poz);
        round();
    }

    private int at(int x, int y) {
        return jv.jatekter[x][y];
    }

    @Test
    public void stonesFallOneCellARoundRollOffStonesAndDiamondsAndStopOnEarth() {
        board();
        set(JATEKOS, 40, 40);
        set(KO, 10, 3, 20, 5, 20, 6, 30, 5);
        set(GYEMANT, 30, 6);
        set(URES, 10, 4, 10, 5, 10, 6, 9, 6, 9, 7, 11, 6, 11, 7,
                19, 5, 19, 6, 21, 5, 21, 6, 31, 5, 31, 6);
        begin();

        // After one round the stone at (10,3) is at (10,4). The upper stone of the (20,5)/(20,6)
        // pile has gone to (19,6), so left wins when both sides are open. The stone on the diamond
        // at (30,6) has gone to (31,6), because its left side is earth.
        round();
        assertEquals(URES, at(10, 3));
        assertEquals(KO, at(10, 4));
        assertEquals(KO, at(19, 6));
        assertEquals(URES, at(20, 5));
        assertEquals(URES, at(21, 6));
        assertEquals(KO, at(31, 6));
        assertEquals(URES, at(30, 5));
        assertEquals(GYEMANT, at(30, 6));

        round();
        assertEquals(KO, at(10, 5));
        round();
        assertEquals(KO, at(10, 6));
        // The stone now rests on earth at (10,7), so it stays at (10,6) although both lower
        // diagonals are empty.
        round();
        assertEquals(KO, at(10, 6));
        assertEquals(URES, at(9, 7));
        assertEquals(URES, at(11, 7));
        assertEquals(KO, at(19, 6));
        assertEquals(KO, at(31, 6));
    }

    @Test
    public void holdingAgainstAStoneWithRoomBeyondPushesItOnTheFourthTry() {
        board();
        set(JATEKOS, 10, 10);
        set(KO, 11, 10);
        set(URES, 12, 10);
        begin();
        // Three right steps against the stone change nothing; the fourth moves the miner to
        // (11,10) and the stone to (12,10).
        for (int i = 0; i < 3; i++) {
            step(1);
            assertEquals(JATEKOS, at(10, 10));
            assertEquals(KO, at(11, 10));
        }
        step(1);
        assertEquals(URES, at(10, 10));
        assertEquals(JATEKOS, at(11, 10));
        assertEquals(KO, at(12, 10));

        // With earth at (12,10), six tries never move the stone.
        board();
        set(JATEKOS, 10, 10);
        set(KO, 11, 10);
        begin();
        for (int i = 0; i < 6; i++) {
            step(1);
        }
        assertEquals(JATEKOS, at(10, 10));
        assertEquals(KO, at(11, 10));
        assertEquals(MEZO, at(12, 10));
    }

    @Test
    public void stoneDroppedOnMinerAndEnemyBesideMinerExplodeSparingWallAndExit() {
        board();
        set(KO, 1, 3);
        set(URES, 1, 4);
        set(JATEKOS, 1, 5);
        set(KIJARAT, 2, 3);
        begin();
        round();
        assertEquals(KO, at(1, 4));
        assertEquals(JATEKOS, at(1, 5));
        // The stone hit the miner while it was at (1,4). The blast covers x 0–2 and y 3–5 around
        // that cell: it spares the wall column and the exit at (2,3) and leaves row 6 as earth.
        round();
        for (int x = 1; x <= 2; x++) {
            for (int y = 3; y <= 5; y++) {
                assertEquals(x == 2 && y == 3 ? KIJARAT : ROBBANAS, at(x, y));
            }
            assertEquals(MEZO, at(x, 6));
        }
        for (int y = 3; y <= 5; y++) {
            assertEquals(HATAROLO, at(0, y));
        }
        // Once the explosion's frames have run, the miner is dead and blasted cells are empty.
        for (int i = 0; i < jv.figura_robbanas_gif_fazisok.kepkockak; i++) {
            frame();
        }
        assertTrue(jv.jatekosmeghalt);
        assertEquals(URES, at(1, 5));
        assertEquals(URES, at(2, 4));
        assertEquals(KIJARAT, at(2, 3));

        board();
        set(JATEKOS, 10, 10);
        set(ELLENSEG, 11, 10);
        begin();
        // The blast is centred on the enemy at (11,10), so it covers (12,11) but leaves (9,10) as
        // earth.
        round();
        assertEquals(ROBBANAS, at(10, 10));
        assertEquals(ROBBANAS, at(11, 10));
        assertEquals(ROBBANAS, at(12, 11));
        assertEquals(MEZO, at(9, 10));
    }

    @Test
    public void butterflyHitByFallingStoneOrTouchingGrowerTurnsIntoDiamonds() {
        board();
        set(JATEKOS, 40, 40);
        set(KO, 20, 5);
        set(URES, 20, 6);
        set(LEPKE, 20, 7, 31, 10);
        set(SZAPORODO, 30, 10);
        begin();

        // The butterfly at (31,10) touches the grower, and x 30–32, y 9–11 become diamonds.
        // Meanwhile the stone has only fallen to (20,6).
        round();
        for (int x = 30; x <= 32; x++) {
            for (int y = 9; y <= 11; y++) {
                assertEquals(GYEMANT, at(x, y));
            }
        }
        assertEquals(MEZO, at(29, 10));
        assertEquals(KO, at(20, 6));
        assertEquals(LEPKE, at(20, 7));

        // The diamond block centres on the stone's cell (20,6), not on the butterfly, so (20,8)
        // stays earth.
        round();
        for (int x = 19; x <= 21; x++) {
            for (int y = 5; y <= 7; y++) {
                assertEquals(GYEMANT, at(x, y));
            }
        }
        assertEquals(MEZO, at(20, 8));
    }

    @Test
    public void enclosedGrowersBecomeDiamondsAndTooManyBecomeStones() {
        board();
        set(JATEKOS, 40, 40);
        set(SZAPORODO, 10, 10, 11, 10);
        set(TEGLA, 9, 10, 12, 10, 10, 9, 11, 9, 10, 11, 11, 11);
        begin();
        round();
        assertEquals(GYEMANT, at(10, 10));
        assertEquals(GYEMANT, at(11, 10));

        board();
        set(JATEKOS, 40, 40);
        set(SZAPORODO, 10, 10, 20, 10, 30, 10);
        begin();
        // At a limit of 3 the growers survive a round. Lowered to 2, the next round turns every
        // grower cell into stone, as the whole-board scan confirms.
        jv.szaporodo_maxmmezo = 3;
        round();
        assertEquals(SZAPORODO, at(10, 10));
        assertEquals(SZAPORODO, at(30, 10));
        jv.szaporodo_maxmmezo = 2;
        round();
        assertEquals(KO, at(10, 10));
        assertEquals(KO, at(20, 10));
        assertEquals(KO, at(30, 10));
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                assertTrue(at(x, y) != SZAPORODO);
            }
        }
    }

    @Test
    public void minerEntersTheExitOnlyWithEnoughDiamonds() {
        board();
        set(JATEKOS, 10, 10);
        set(KIJARAT, 11, 10);
        set(GYEMANT, 9, 10);
        jv.gyujtendogyemantokszama = 1;
        begin();
        // One diamond is needed and none is held yet, so the exit stays closed.
        step(1);
        assertEquals(JATEKOS, at(10, 10));
        assertEquals(KIJARAT, at(11, 10));

        step(-1);
        assertEquals(1, jv.gyujtott_gyemantok_szama);
        assertEquals(JATEKOS, at(9, 10));
        step(1);
        // With the diamond collected, two right steps reach the exit, and the level stops.
        step(1);
        assertEquals(JATEKOS, at(11, 10));
        assertFalse(jv.elindultajatek);
    }
}
