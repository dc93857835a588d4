package prinonor.org;

import android.content.Context;
import android.graphics.Canvas;
import android.widget.Toast;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class JatekVezerlo {
    /**
     * Grid size in cells; every grid array below is indexed [x][y]. savestate takes both its row
     * count and its row length from jatekter.length, so these two values have to stay equal for
     * every cell to be saved.
     */
    final int JATEKTER_LOG_SZELES = 48;
    final int JATEKTER_LOG_MAGAS = 48;
    /**
     * Cell type codes, one per cell, compared against the FIGURA_* codes. Rules change only this
     * array; the matching Figura picks a change up in the next jatekterciklus, when its
     * figuratipus no longer matches. Saves store each code as a letter, code plus 97, so 0 becomes
     * 'a'.
     */
    int[][] jatekter = new int[JATEKTER_LOG_SZELES][JATEKTER_LOG_MAGAS];
    /**
     * Movement direction per cell, 0 to 3 as in the direction constants. The live direction is
     * sz_fig[x][y].elmozdulasiranya; this array is only filled from the Figuras right before
     * saving and copied back into them after loading.
     */
    int[][] jatekter_elmozdulasiranya = new int[JATEKTER_LOG_SZELES][JATEKTER_LOG_MAGAS];

    // meta jellegű változók
    boolean elindultajatek = false;
    boolean ujpalyatolt = false;
    /**
     * Set when the player steps into the open exit, at the same moment elindultajatek is cleared
     * so the rule pass stops running.
     */
    boolean ujpalyatolt_elolayer = false;
    boolean ujpalyatolt_elolayer_elindult = false;
    /**
     * Becomes true once the save file exists; nothing here sets it back to false.
     */
    boolean van_mentett_file = false;
    /**
     * Animation countdown. -1 means idle, so the frame may take player input and run kiertekel.
     * Any move in a rule pass sets it to 2; the frames then draw phases 2, 1 and 0 from the anim_*
     * tables, decrementing once per frame, so one pass with movement is followed by three
     * animation frames and then one idle frame.
     */
    int animfazisstart = -1;
    /**
     * Direction codes used as indexes into elmozdiranyzek and as stored movement directions. Being
     * consecutive from 0, (d + n) & 3 wraps a turn around: KELET (0) minus 1 gives 3, ESZAK.
     */
    final int KELET = 0;
    final int DEL = 1;
    final int NYUGAT = 2;
    final int ESZAK = 3;
    /**
     * Step sign per direction: +1 for KELET and DEL, -1 for NYUGAT and ESZAK. Callers add it to x
     * for the east and west codes and to y for the south and north codes; it holds zeros until
     * init runs.
     */
    int[] elmozdiranyzek = new int[4];
    /**
     * Offsets of the 3 by 3 block hit by an explosion, centre included at index 4; filled in init.
     */
    int[] robb_x = new int[9];
    int[] robb_y = new int[9];
    /**
     * Starts each rule pass as true and is cleared by any grower with an empty or dirt neighbour.
     * If it is still true when the pass ends, every grower turns into a diamond.
     */
    boolean szaporodo_bezarult = false;
    /**
     * Growth counter shared by all growers, and the default base for the growth threshold when
     * szaporodasiciklusbeallitott is 0.
     */
    int szaporodasi_ciklus = 0;
    int szaporodasi_ciklus_max = 5;

    /**
     * Diamonds needed; once gyujtott_gyemantok_szama reaches it, the exit accepts the player and
     * its door sprite opens.
     */
    int gyujtendogyemantokszama = 0;
    /**
     * Read from a save and copied into szaporodasiciklusbeallitott as well, so it also sets the
     * grower threshold base.
     */
    int idoalatteljesitendo = 0;
    /**
     * Grower count limit. When a pass counts more growers than this and they are not enclosed, all
     * growers become stones.
     */
    int szaporodo_maxmmezo = 0;
    int szaporodo_maxmmezo_szamlalo = 0;
    /**
     * Percent shares used by randommezobeallit: each type gets its min plus a random 0 to plusz -
     * 1, and the shares are summed into cumulative thresholds out of 100.
     */
    int lepke_aranya_min = 0;
    int lepke_aranya_plusz = 0;
    int ellenseg_aranya_min = 0;
    int ellenseg_aranya_plusz = 0;
    int ko_aranya_min = 0;
    int ko_aranya_plusz = 0;
    int gyemant_aranya_min = 0;
    int gyemant_aranya_plusz = 0;
    int ures_aranya_min = 0;
    int ures_aranya_plusz = 0;
    /**
     * Global frame counter, incremented once per jatekterciklus and passed as the frame number to
     * every animated sprite except explosions, which use a counter of their own per cell.
     */
    int animacios_fazis_display = 0;
    /**
     * Countdown for sliding the whole view by one cell: -1 when idle and 2 when the view target
     * changes. While it is 0 or more the offsets below are filled, and once it drops below 0 the
     * target view is committed.
     */
    int animacios_fazis_teljesjatekter_szamlal = -1;
    int animacios_fazis_teljesjatekter_irany = 0;
    int animacios_fazis_jatekos_irany = -1;
    /**
     * Pixel offsets added to every cell's position during a view slide; reset to 0 when the slide
     * is committed.
     */
    int x_off_teljesjatekter = 0;
    int y_off_teljesjatekter = 0;
    /**
     * Set by jatekterciklus when the player cell moved this frame; the next rule pass consumes it
     * to start an animation phase instead of checking the player for collisions.
     */
    boolean jatekos_elmozdult = false;
    /**
     * True only on the frame a player move is first seen, and on start-up scroll frames going
     * south or north; it selects the sign of the player's pixel correction so that on that frame
     * the player is still drawn on its old cell.
     */
    boolean jatekos_scrollfazis = false;
    /**
     * Pending player move request. kiertekel_elmozdulas_iranytvizsgal_jatekos fills the four
     * coordinates below and sets this; kiertekel_elmozdulas_beallit_jatekos applies and clears it
     * at the start of the next idle frame.
     */
    boolean jatekos_gombranyomott = false;
    int jatekos_kiindulo_mezo_x = 0;
    int jatekos_kiindulo_mezo_y = 0;
    int jatekos_kovetkezo_mezo_x = 0;
    int jatekos_kovetkezo_mezo_y = 0;
    /**
     * Start-up scroll: startpozicio sets these counts, and each frame moves the view target one
     * cell for every count still above zero until all reach zero.
     */
    boolean start_scroll = false;
    int start_kelet_offszett = 0;
    int start_nyugat_offszett = 0;
    int start_del_offszett = 0;
    int start_eszak_offszett = 0;
    int gyujtott_gyemantok_szama = 0;
    int szaporodasiciklusbeallitott = 0;
    /**
     * Push attempts against a stone with a free cell behind it; the stone moves on the fourth such
     * attempt and the count restarts. It is not cleared when the player turns away, so earlier
     * attempts still count.
     */
    int kotolasszamlalo = 0;
    /**
     * True while the player is stepping horizontally into a stone; selects the pushing sprite set
     * on the next re-initialisation of the player cell.
     */
    boolean kovettol = false;
    /**
     * One-shot permission for gfx_init_egyfigura to choose between the normal and the pushing
     * sprite set; without it the normal set is used. jatekosanimtol records which set is in place.
     */
    boolean jatekosanimvaltozhat = false;
    boolean jatekosanimtol = false;

    // játékos belso aninmacioirany kezelese
    final int SZEMBEN = 0;
    final int BALRA = 1;
    final int JOBBRA = 2;
    /**
     * Copied into the player's Figura every frame, where the draw switch uses it to pick the
     * front, left or right sprites.
     */
    int jatekos_belso_irany = SZEMBEN;
    /**
     * Player cell found by the latest frame scan; used to re-initialise the player sprite when
     * pushing starts or stops.
     */
    int jatekos_akt_x_log_poz = 0;

    int jatekos_akt_y_log_poz = 0;
    /**
     * Exit cell, recorded whenever gfx_init_egyfigura sets up an exit; used to swap in the open
     * door sprite.
     */
    int figura_kijarat_poz_x = 0;
    int figura_kijarat_poz_y = 0;
    /**
     * When set, a player move empties the target cell but leaves the player where it is.
     */
    boolean lenyomva_tart_shift = false;
    int[] randmezok = new int[6];
    /**
     * Cumulative thresholds out of 100 for empty, stone, diamond, butterfly and enemy; a roll at
     * or above the last one gives dirt.
     */
    int[] randmezok_relevancia = new int[5];
    /**
     * Set only when a loaded save's md5h entry equals kodolmd5 of the loaded grid; nothing here
     * clears it.
     */
    boolean hiteles = false;

    /**
     * Local copies of the type codes. The draw switch needs constants, so it compares
     * Figura.figuratipus against these, while every rule compares against the same-named fields of
     * a Figura; both sets have to hold the same values.
     */
    final int FIGURA_URES = 0;
    final int FIGURA_MEZO = 1;
    final int FIGURA_JATEKOS = 2;
    final int FIGURA_HATAROLOFAL = 3;
    final int FIGURA_TEGLAFAL = 4;
    final int FIGURA_GYEMANT = 5;
    final int FIGURA_KO = 6;
    final int FIGURA_LEPKE = 7;
    final int FIGURA_ELLENSEG = 8;
    final int FIGURA_SZAPORODO = 9;
    final int FIGURA_KIJARAT = 10;
    final int FIGURA_ROBBANAS = 11;
    /**
     * Appended to the grid digits before hashing in kodolmd5. Changing it makes every existing
     * save fail the check, so hiteles stays false for them.
     */
    final String md5kulcs = "MD5_SALT_PLACEHOLDER";

    final String maps="maps";

    int logo_lee_x_start = 0;
    int logo_lee_x_end = 0;
    int logo_kee_x_start = 0;
    int logo_kee_x_end = 0;

    public Figura logo_lee_figura = new Figura();
    public Figura logo_kee_figura = new Figura();
    public Figura logo_child_figura = new Figura();

    /**
     * Death is decided per frame: jatekterciklus sets jatekosmeghalt to true and clears it only if
     * some cell still holds the player.
     */
    boolean ujjatekkerdesrevarakozik = false;
    boolean cimlapdisplay = true;
    boolean jatekosmeghalt = false;
    boolean jatekosmeghalt_gameover_megjelenhetnek = false;
    boolean jatekosmeghalt_gombok_megjelenhetnek = false;
    /**
     * Level chosen in the menu and level being played; loading a save sets both. On reaching the
     * exit, jatszottlevel - 1 serves as a zero-based index for the record and for the level
     * button.
     */
    int valasztottlevel = 1;
    int jatszottlevel = 1;
    boolean saving_state = false;
    boolean saving_state_start = false;

    /**
     * File names handed to IOVezerlo: the game state, and the last chosen level stored as plain
     * digits.
     */
    String saving_state_path = "save.sav";
    String keyset_file_path = "keyset.set";
    String lastplayed_path = "lastplayed.set";
    boolean loading_state = false;
    boolean loading_state_start = false;
    boolean loading_success = false;
    boolean saving_success = false;
    /**
     * Tile size in pixels, 32 until init copies MainActivity's value; pixel positions are cell
     * index times this.
     */
    int FIGURA_PIXEL = 32;

    /**
     * Sprite sheets. Those ending in _fazisok are drawn with animaciosfazis and a frame number and
     * report their frame count in kepkockak; the others are single images drawn with rajzol.
     */
    ImageLoader figura_lepke_gif_fazisok;
    ImageLoader figura_jatekos_gif_fazisok;
    ImageLoader figura_jatekos_gif_jobbra_fazisok;
    ImageLoader figura_jatekos_gif_balra_fazisok;
    ImageLoader figura_jatekos_gif_jobbra_tol_fazisok;
    ImageLoader figura_jatekos_gif_balra_tol_fazisok;
    ImageLoader figura_gyemant_gif_fazisok;
    ImageLoader figura_ellenseg_gif_fazisok;
    ImageLoader figura_robbanas_gif_fazisok;
    ImageLoader figura_szaporodo_gif_fazisok;
    ImageLoader figura_ures_gif;
    ImageLoader figura_ko_gif;
    ImageLoader figura_mezo_gif;
    ImageLoader figura_tegla_gif;
    ImageLoader figura_hatarolo_gif;
    ImageLoader figura_ajto_nyitva_gif;
    ImageLoader figura_ajto_zarva_gif;

    /**
     * The context has to be a MainActivity, since init, the rules and sound_runtime cast it to
     * read sizes, update labels and play sounds.
     */
    public JatekVezerlo(Context parentContext) {
        context = parentContext;
        iov = new IOVezerlo(context);
    }

    /**
     * Must run after MainActivity has its tile size, window size and gfx_step ready, and before a
     * level is set up, because it creates every Figura and fills the tables the frame loop
     * indexes.
     */
    public void init() {
        FIGURA_PIXEL = ((MainActivity) context).FIGURA_PIXEL;
        // Base pixel offset for each cell, 1 - FIGURA_PIXEL: with 32 it is -31, so cell x = 5
        // starts at 5 * 32 - 31 = 129 before the view origin is subtracted.
        BEOSZT_KESKENY = -1 * FIGURA_PIXEL + 1;
        // The drawn window is two cells wider and taller than the size MainActivity reports.
        JT_LE_X = ((MainActivity) context).JT_LE_X + 2;
        JT_LE_Y = ((MainActivity) context).JT_LE_Y + 2;
        elmozdiranyzek[KELET] = 1;
        elmozdiranyzek[DEL] = 1;
        elmozdiranyzek[NYUGAT] = -1;
        elmozdiranyzek[ESZAK] = -1;

        figura_lepke_gif_fazisok = new ImageLoader(context, R.drawable.figura_lepke_gif_fazisok, false);
        figura_jatekos_gif_fazisok = new ImageLoader(context, R.drawable.figura_jatekos_gif_fazisok, false);
        figura_jatekos_gif_jobbra_fazisok = new ImageLoader(context, R.drawable.figura_jatekos_gif_jobbra_fazisok, false);
        figura_jatekos_gif_balra_fazisok = new ImageLoader(context, R.drawable.figura_jatekos_gif_balra_fazisok, false);
        figura_jatekos_gif_jobbra_tol_fazisok = new ImageLoader(context, R.drawable.figura_jatekos_gif_jobbra_tol_fazisok, false);
        figura_jatekos_gif_balra_tol_fazisok = new ImageLoader(context, R.drawable.figura_jatekos_gif_balra_tol_fazisok, false);
        figura_gyemant_gif_fazisok = new ImageLoader(context, R.drawable.figura_gyemant_gif_fazisok, false);
        figura_ellenseg_gif_fazisok = new ImageLoader(context, R.drawable.figura_ellenseg_gif_fazisok, false);
        figura_robbanas_gif_fazisok = new ImageLoader(context, R.drawable.figura_robbanas_gif_fazisok, false);
        figura_szaporodo_gif_fazisok = new ImageLoader(context, R.drawable.figura_szaporodo_gif_fazisok, false);
        figura_ures_gif = new ImageLoader(context, R.drawable.figura_ures_gif, false);
        figura_ko_gif = new ImageLoader(context, R.drawable.figura_ko_gif, false);
        figura_mezo_gif = new ImageLoader(context, R.drawable.figura_mezo_gif, false);
        figura_tegla_gif = new ImageLoader(context, R.drawable.figura_tegla_gif, false);
        figura_hatarolo_gif = new ImageLoader(context, R.drawable.figura_hatarolo_gif, false);
        figura_ajto_nyitva_gif = new ImageLoader(context, R.drawable.figura_ajto_nyitva_gif, false);
        figura_ajto_zarva_gif = new ImageLoader(context, R.drawable.figura_ajto_zarva_gif, false);

        // Each cell gets its own Figura sized to one tile; gfx_init_egyfigura then sets it up from
        // whatever jatekter holds at this point.
        for (int y = 0; y < JATEKTER_LOG_MAGAS; y++) {
            for (int x = 0; x < JATEKTER_LOG_SZELES; x++) {
                sz_fig[x][y] = new Figura();
                sz_fig[x][y].szelesseg = FIGURA_PIXEL;
                sz_fig[x][y].magassag = FIGURA_PIXEL;
                gfx_init_egyfigura(x, y);
            }

        }

        randmezok[0] = sz_fig[0][0].FIGURA_URES;
        randmezok[1] = sz_fig[0][0].FIGURA_KO;
        randmezok[2] = sz_fig[0][0].FIGURA_GYEMANT;
        randmezok[3] = sz_fig[0][0].FIGURA_LEPKE;
        randmezok[4] = sz_fig[0][0].FIGURA_ELLENSEG;
        randmezok[5] = sz_fig[0][0].FIGURA_MEZO;

        // Offset tables, three entries indexed by the animation phase 2, 1, 0, in steps of 8
        // scaled by gfx_step. With gfx_step 1, a straight fall uses -24, -16, -8 on y, so the
        // object is drawn 24, then 16, then 8 pixels above its new cell and slides down 8 pixels
        // per frame.
        anim_fuggoleges_x[0] = 0;
        anim_fuggoleges_y[0] = (int) (-8 * ((MainActivity) context).gfx_step);
        anim_fuggoleges_x[1] = 0;
        anim_fuggoleges_y[1] = (int) (-16 * ((MainActivity) context).gfx_step);
        anim_fuggoleges_x[2] = 0;
        anim_fuggoleges_y[2] = (int) (-24 * ((MainActivity) context).gfx_step);

        // Used for a falling object whose source column is to the right of its new cell, one that
        // rolled left: at phase 2 it is drawn 16 pixels right and 28 up and closes in over the
        // three phases.
        anim_bal_x[0] = 0;
        anim_bal_y[0] = (int) (-8 * ((MainActivity) context).gfx_step);
        anim_bal_x[1] = (int) (4 * ((MainActivity) context).gfx_step);
        anim_bal_y[1] = (int) (-18 * ((MainActivity) context).gfx_step);
        anim_bal_x[2] = (int) (16 * ((MainActivity) context).gfx_step);
        anim_bal_y[2] = (int) (-28 * ((MainActivity) context).gfx_step);

        // Mirror of anim_bal for an object that rolled right: it starts 16 pixels to the left.
        anim_jobb_x[0] = 0;
        anim_jobb_y[0] = (int) (-8 * ((MainActivity) context).gfx_step);
        anim_jobb_x[1] = (int) (-4 * ((MainActivity) context).gfx_step);
        anim_jobb_y[1] = (int) (-18 * ((MainActivity) context).gfx_step);
        anim_jobb_x[2] = (int) (-16 * ((MainActivity) context).gfx_step);
        anim_jobb_y[2] = (int) (-28 * ((MainActivity) context).gfx_step);

        // Used for a creature whose source is below its new cell, so it starts 24 pixels below and
        // rises; the southward player step and the southward view slide build on these same
        // values.
        anim_eszak_x[0] = 0;
        anim_eszak_y[0] = (int) (8 * ((MainActivity) context).gfx_step);
        anim_eszak_x[1] = 0;
        anim_eszak_y[1] = (int) (16 * ((MainActivity) context).gfx_step);
        anim_eszak_x[2] = 0;
        anim_eszak_y[2] = (int) (24 * ((MainActivity) context).gfx_step);

        // Used for a creature that came from above, starting 24 pixels up and descending; the
        // northward player step and view slide build on these values.
        anim_del_x[0] = 0;
        anim_del_y[0] = (int) (-8 * ((MainActivity) context).gfx_step);
        anim_del_x[1] = 0;
        anim_del_y[1] = (int) (-16 * ((MainActivity) context).gfx_step);
        anim_del_x[2] = 0;
        anim_del_y[2] = (int) (-24 * ((MainActivity) context).gfx_step);

        // Used for a creature that came from the left, starting 24 pixels to the left; the
        // westward player step and view slide build on these values.
        anim_kelet_x[0] = (int) ((-8) * ((MainActivity) context).gfx_step);
        anim_kelet_y[0] = 0;
        anim_kelet_x[1] = (int) ((-16) * ((MainActivity) context).gfx_step);
        anim_kelet_y[1] = 0;
        anim_kelet_x[2] = (int) ((-24) * ((MainActivity) context).gfx_step);
        anim_kelet_y[2] = 0;

        // Used for a creature that came from the right, starting 24 pixels to the right; the
        // eastward player step and view slide build on these values.
        anim_nyugat_x[0] = (int) (8 * ((MainActivity) context).gfx_step);
        anim_nyugat_y[0] = 0;
        anim_nyugat_x[1] = (int) (16 * ((MainActivity) context).gfx_step);
        anim_nyugat_y[1] = 0;
        anim_nyugat_x[2] = (int) (24 * ((MainActivity) context).gfx_step);
        anim_nyugat_y[2] = 0;

        // The nine offsets run column by column, from (-1, -1) to (1, 1).
        robb_x[0] = -1;
        robb_y[0] = -1;
        robb_x[1] = -1;
        robb_y[1] = 0;
        robb_x[2] = -1;
        robb_y[2] = 1;
        robb_x[3] = 0;
        robb_y[3] = -1;
        robb_x[4] = 0;
        robb_y[4] = 0;
        robb_x[5] = 0;
        robb_y[5] = 1;
        robb_x[6] = 1;
        robb_y[6] = -1;
        robb_x[7] = 1;
        robb_y[7] = 0;
        robb_x[8] = 1;
        robb_y[8] = 1;

        vane_mentett_file();
    }

    /**
     * Only ever raises the flag; a missing file leaves an earlier true value in place.
     */
    public void vane_mentett_file() {
        if (iov.letezike(saving_state_path)) {
            van_mentett_file = true;
        }
    }

    public Boolean vane_mentett_lastplayed_file() {
        return iov.letezike(lastplayed_path);
    }

    /**
     * Reverses savestate: the input is Base64 of a JSON object whose keys are "1", "2", "3" and so
     * on, each odd key holding a field name and the following even key its value. Keys must be
     * consecutive from 1, since the loop reads exactly json.length() of them. Returns the decoded
     * text; a JSONException ends parsing quietly, leaving whatever fields were already set.
     */
    public String base64_to_json_to_array(String base64input) {
        String retval = null;
        // Invalid Base64 throws IllegalArgumentException here, outside the try block, so it
        // reaches the caller.
        byte[] b_bytearray = android.util.Base64.decode(base64input, android.util.Base64.DEFAULT);
        try {
            // Bytes are turned into text with the platform default charset.
            retval = new String(b_bytearray);
            String valtozonev = "";
            JSONObject json = new JSONObject(retval);
            // Row counters for the two grids: x counts jatekter rows and y counts direction rows,
            // each taken in the order the rows appear, not from the number in the name.
            int x = 0;
            int y = 0;
            // odd keys hold the name of the value, even keys hold the value itself
            for (int i = 1; i <= json.length(); i++) {
                if ((1 & i) == 1) {
                    valtozonev = json.getString(String.valueOf(i));
                } else {
                    // matches() needs the whole name to fit, so "jatekter_elmozdulasiranya7" fails
                    // this test and falls through to the next one.
                    if (valtozonev.matches("jatekter\\d+")) {
                        for (int alind = 0; alind < json.getString(String.valueOf(i)).length(); alind++) {
                            // Each letter becomes a code by subtracting 'a' (97): the row "dab"
                            // gives codes 3, 0 and 1 for x = 0, 1 and 2 of the current row. A row
                            // longer than 48 letters throws ArrayIndexOutOfBoundsException, which
                            // is not caught here.
                            jatekter[alind][x] = (json.getString(String.valueOf(i)).substring(alind, alind + 1).charAt(0) - 97);
                        }
                        x = x + 1;
                    } else if (valtozonev.matches("jatekter_elmozdulasiranya\\d+")) {
                        for (int alind = 0; alind < json.getString(String.valueOf(i)).length(); alind++) {
                            jatekter_elmozdulasiranya[alind][y] = (json.getString(String.valueOf(i)).substring(alind, alind + 1).charAt(0) - 97);
                        }
                        y = y + 1;
                    } else if ("valasztottlevel".equals(valtozonev)) {
                        // A value that is not an integer throws NumberFormatException, which the
                        // JSONException handler does not catch.
                        valasztottlevel = Integer.valueOf(json.getString(String.valueOf(i)));
                        jatszottlevel = Integer.valueOf(json.getString(String.valueOf(i)));
                    } else if ("gyujtendogyemantokszama".equals(valtozonev)) {
                        gyujtendogyemantokszama = Integer.valueOf(json.getString(String.valueOf(i)));
                    } else if ("idoalatteljesitendo".equals(valtozonev)) {
                        idoalatteljesitendo = Integer.valueOf(json.getString(String.valueOf(i)));
                        szaporodasiciklusbeallitott = Integer.valueOf(json.getString(String.valueOf(i)));
                    } else if ("szaporodo_maxmmezo".equals(valtozonev)) {
                        szaporodo_maxmmezo = Integer.valueOf(json.getString(String.valueOf(i)));
                    } else if ("lepke_aranya_min".equals(valtozonev)) {
                        lepke_aranya_min = Integer.valueOf(json.getString(String.valueOf(i)));
                    } else if ("lepke_aranya_plusz".equals(valtozonev)) {
                        lepke_aranya_plusz = Integer.valueOf(json.getString(String.valueOf(i)));
                    } else if ("ellenseg_aranya_min".equals(valtozonev)) {
                        ellenseg_aranya_min = Integer.valueOf(json.getString(String.valueOf(i)));
                    } else if ("ellenseg_aranya_plusz".equals(valtozonev)) {
                        ellenseg_aranya_plusz = Integer.valueOf(json.getString(String.valueOf(i)));
                    } else if ("ko_aranya_min".equals(valtozonev)) {
                        ko_aranya_min = Integer.valueOf(json.getString(String.valueOf(i)));
                    } else if ("ko_aranya_plusz".equals(valtozonev)) {
                        ko_aranya_plusz = Integer.valueOf(json.getString(String.valueOf(i)));
                    } else if ("gyemant_aranya_min".equals(valtozonev)) {
                        gyemant_aranya_min = Integer.valueOf(json.getString(String.valueOf(i)));
                    } else if ("gyemant_aranya_plusz".equals(valtozonev)) {
                        gyemant_aranya_plusz = Integer.valueOf(json.getString(String.valueOf(i)));
                    } else if ("ures_aranya_min".equals(valtozonev)) {
                        ures_aranya_min = Integer.valueOf(json.getString(String.valueOf(i)));
                    } else if ("ures_aranya_plusz".equals(valtozonev)) {
                        ures_aranya_plusz = Integer.valueOf(json.getString(String.valueOf(i)));
                    } else if ("gyujtott_gyemantok_szama".equals(valtozonev)) {
                        gyujtott_gyemantok_szama = Integer.valueOf(json.getString(String.valueOf(i)));
                    } else if ("md5h".equals(valtozonev)) {
                        String ellenorzest = json.getString(String.valueOf(i));
                        if (kodolmd5().equals(ellenorzest)) {
                            hiteles = true;
                        }
                    }

                }
            }


        } catch (JSONException e) {}

        return retval;
    }

    /**
     * Builds the checksum text from every cell code in decimal, x outer and y inner, so a grid
     * whose column 0 starts 3, 3, 1 begins "331"; the key is appended and the result hashed by
     * Md5Vezerlo. Only jatekter is covered, not the counters or directions.
     */
    public String kodolmd5() {
        String md5bemenet = "";

        for (int x = 0; x < JATEKTER_LOG_SZELES; x++) {
            for (int y = 0; y < JATEKTER_LOG_MAGAS; y++) {
                md5bemenet += Integer.toString(jatekter[x][y]);
            }
        }

        md5bemenet += md5kulcs;

        return new Md5Vezerlo().md5(md5bemenet);
    }

    /**
     * Prepares the jatekter already in place for a fresh game; the level parameters have to be set
     * first, since the labels, the random fill and the player search all read them.
     */
    public void egyjatekinit(int par_palyaszam) {
        start_kelet_offszett = 0;
        start_nyugat_offszett = 0;
        start_del_offszett = 0;
        start_eszak_offszett = 0;
        jatektersz_log_x_poz = 0;
        jatektersz_log_y_poz = 0;
        jatektersz_log_x_poz_new = 0;
        jatektersz_log_y_poz_new = 0;
        jatekosmeghalt = false;
        gyujtott_gyemantok_szama = 0;
        ((MainActivity) context).b_diamonds.setText(Integer.toString(gyujtott_gyemantok_szama) + "/" + Integer.toString(gyujtendogyemantokszama));
        ((MainActivity) context).b_diamonds_left.setText(Integer.toString(gyujtott_gyemantok_szama) + "/" + Integer.toString(gyujtendogyemantokszama));
        ((MainActivity) context).b_diamonds_right.setText(Integer.toString(gyujtott_gyemantok_szama) + "/" + Integer.toString(gyujtendogyemantokszama));

        g_diamonds_villog = false;
        // Random cells are resolved before the Figuras are rebuilt, so no Figura is set up from
        // the random marker.
        randommezobeallit();

        for (int y = 0; y < JATEKTER_LOG_MAGAS; y++) {
            System.arraycopy(jatekter[y], 0, jatekter_ideig[y], 0, jatekter[y].length);
        }
        for (int x = 0; x < JATEKTER_LOG_SZELES; x++) {
            // Every Figura is retyped and re-initialised; if several cells hold the player, the
            // last one in x-then-y order sets the player position.
            for (int y = 0; y < JATEKTER_LOG_MAGAS; y++) {
                sz_fig[x][y].figuratipus = jatekter[x][y];
                gfx_init_egyfigura(x, y);
                if (jatekter[x][y] == sz_fig[x][y].FIGURA_JATEKOS) {
                    jatekos_log_x_poz = x;
                    jatekos_log_y_poz = y;
                    jatekos_log_x_poz_old = x;
                    jatekos_log_y_poz_old = y;
                }
            }
        }

        // startpozicio works from the view origin just reset to 0, 0.
        startpozicio();
        // Lets the door-opened toast and sound play once more in this level.
        z_ajtotnyit_lejatszas_marlejatszotta = false;
    }

    /**
     * Computes how many single-cell steps the view needs to centre the player, as counts that
     * jatekterciklus consumes one per frame. Example with JT_LE_X 20, view at 0 and player at x =
     * 30: 0 + 20 - 10 < 30, so start_kelet_offszett = 30 - 20 + 10 = 20 and the view ends at x =
     * 20, leaving the player at window column 10.
     */
    public void startpozicio() {
        if ((jatektersz_log_x_poz + JT_LE_X - JT_LE_X / 2) < jatekos_log_x_poz) {
            start_kelet_offszett = jatekos_log_x_poz - (jatektersz_log_x_poz + JT_LE_X) + JT_LE_X / 2;
            start_scroll = true;
        } else
        {
            // Westward case: a player at x = 3 with JT_LE_X 20 gives 10 - 3 = 7, moving the view
            // target to -7; the drawing loop skips window cells outside the grid. A result of 0 or
            // less leaves start_scroll untouched.
            if (jatektersz_log_x_poz > (jatekos_log_x_poz - JT_LE_X / 2)) {
                start_nyugat_offszett = JT_LE_X / 2 - jatekos_log_x_poz;
                if (start_nyugat_offszett > 0) {
                    start_scroll = true;
                }
            }
        }

        // Same calculation on y with JT_LE_Y, feeding the south and north counts.
        if ((jatektersz_log_y_poz + JT_LE_Y - JT_LE_Y / 2) < jatekos_log_y_poz) {
            start_del_offszett=jatekos_log_y_poz-(jatektersz_log_y_poz + JT_LE_Y) + JT_LE_Y / 2;
            start_scroll = true;
        } else {
            if (jatektersz_log_y_poz> (jatekos_log_y_poz - JT_LE_Y / 2)) {
                start_eszak_offszett = JT_LE_Y / 2 - jatekos_log_y_poz;
                if (start_eszak_offszett > 0) {
                    start_scroll = true;
                }
            }
        }
    }


    /**
     * Turns each random cell into a concrete type. Thresholds are cumulative: with every plusz at
     * 0 and mins of 20 for empty, 10 stone, 5 diamond, 2 butterfly and 3 enemy they become 20, 30,
     * 35, 37 and 40, so a roll of 0 to 19 gives empty, 20 to 29 stone, 30 to 34 diamond, 35 to 36
     * butterfly, 37 to 39 enemy and 40 to 99 dirt.
     */
    public void randommezobeallit() {
        // Random.nextInt needs a positive bound, so a plusz of 0 makes the share exactly its min.
        if (ures_aranya_plusz > 0) {
            randmezok_relevancia[0] = ures_aranya_min + r.nextInt(ures_aranya_plusz);
        } else {
            randmezok_relevancia[0] = ures_aranya_min;
        }

        if (ko_aranya_plusz > 0) {
            randmezok_relevancia[1] = randmezok_relevancia[0] + ko_aranya_min + r.nextInt(ko_aranya_plusz);
        } else {
            randmezok_relevancia[1] = randmezok_relevancia[0] + ko_aranya_min;
        }

        if (gyemant_aranya_plusz > 0) {
            randmezok_relevancia[2] = randmezok_relevancia[1] + gyemant_aranya_min + r.nextInt(gyemant_aranya_plusz);
        } else {
            randmezok_relevancia[2] = randmezok_relevancia[1] + gyemant_aranya_min;

        }

        if (lepke_aranya_plusz > 0) {
            randmezok_relevancia[3] = randmezok_relevancia[2] + lepke_aranya_min + r.nextInt(lepke_aranya_plusz);
        } else {
            randmezok_relevancia[3] = randmezok_relevancia[2] + lepke_aranya_min;
        }

        if (ellenseg_aranya_plusz > 0) {
            randmezok_relevancia[4] = randmezok_relevancia[3] + ellenseg_aranya_min + r.nextInt(ellenseg_aranya_plusz);
        } else {
            randmezok_relevancia[4] = randmezok_relevancia[3] + ellenseg_aranya_min;
        }

        // The thresholds are rolled once per call and shared by all cells; each random cell then
        // draws its own number from 0 to 99.
        for (int x = 0; x < JATEKTER_LOG_SZELES; x++) {
            for (int y = 0; y < JATEKTER_LOG_MAGAS; y++) {
                if (jatekter[x][y] == sz_fig[x][y].FIGURA_RANDOMMEZO) {

                    int randnum = r.nextInt(100);
                    if (randnum < randmezok_relevancia[0]) {
                        jatekter[x][y] = sz_fig[0][0].FIGURA_URES;
                    } else if (randnum < randmezok_relevancia[1]) {
                        jatekter[x][y] = sz_fig[0][0].FIGURA_KO;
                    } else if (randnum < randmezok_relevancia[2]) {
                        jatekter[x][y] = sz_fig[0][0].FIGURA_GYEMANT;
                    } else if (randnum < randmezok_relevancia[3]) {
                        jatekter[x][y] = sz_fig[0][0].FIGURA_LEPKE;
                    } else if (randnum < randmezok_relevancia[4]) {
                        jatekter[x][y] = sz_fig[0][0].FIGURA_ELLENSEG;
                    } else {
                        jatekter[x][y] = sz_fig[0][0].FIGURA_MEZO;
                    }
                }
            }
        }
    }

    /**
     * Resets a cell's Figura and sets its sprite name and frame count from the current jatekter
     * code. The draw code compares these names with ==, which matches because both sides are the
     * same string literals; a name assembled at run time would never match.
     */
    public void gfx_init_egyfigura(int x, int y) {
        sz_fig[x][y].init();
        if (jatekter[x][y] == sz_fig[x][y].FIGURA_JATEKOS) {

            // The pushing sprite set can only be chosen while the one-shot flag is up, and the
            // flag is lowered once used; any other re-initialisation of the player returns to the
            // normal set.
            if (jatekosanimvaltozhat) {
                if (kovettol) {
                    sz_fig[x][y].figura_animacio_balra = "figura_jatekos_gif_balra_tol_fazisok";
                    sz_fig[x][y].figura_animacio_jobbra = "figura_jatekos_gif_jobbra_tol_fazisok";
                    jatekosanimtol = true;
                } else {
                    sz_fig[x][y].figura_animacio_balra = "figura_jatekos_gif_balra_fazisok";
                    sz_fig[x][y].figura_animacio_jobbra = "figura_jatekos_gif_jobbra_fazisok";
                    jatekosanimtol = false;
                }
                jatekosanimvaltozhat = false;
            } else {
                sz_fig[x][y].figura_animacio_balra = "figura_jatekos_gif_balra_fazisok";
                sz_fig[x][y].figura_animacio_jobbra = "figura_jatekos_gif_jobbra_fazisok";
                jatekosanimtol = false;
            }

            sz_fig[x][y].figura = "figura_jatekos_gif_fazisok.figura";
            sz_fig[x][y].animacios_fazis_max = figura_jatekos_gif_fazisok.kepkockak;
        } else if (jatekter[x][y] == sz_fig[x][y].FIGURA_GYEMANT) {
            sz_fig[x][y].figura = "figura_gyemant_gif_fazisok";
            sz_fig[x][y].animacios_fazis_max = figura_gyemant_gif_fazisok.kepkockak;
        } else if (jatekter[x][y] == sz_fig[x][y].FIGURA_LEPKE) {
            sz_fig[x][y].figura = "figura_lepke_gif_fazisok";
            sz_fig[x][y].animacios_fazis_max = figura_lepke_gif_fazisok.kepkockak;
        } else if (jatekter[x][y] == sz_fig[x][y].FIGURA_ELLENSEG) {
            sz_fig[x][y].figura = "figura_ellenseg_gif_fazisok";
            sz_fig[x][y].animacios_fazis_max = figura_ellenseg_gif_fazisok.kepkockak;
        } else if (jatekter[x][y] == sz_fig[x][y].FIGURA_ROBBANAS) {
            sz_fig[x][y].figura = "figura_robbanas_gif_fazisok";
            sz_fig[x][y].animacios_fazis_max = figura_robbanas_gif_fazisok.kepkockak;
        } else if (jatekter[x][y] == sz_fig[x][y].FIGURA_SZAPORODO) {
            sz_fig[x][y].figura = "figura_szaporodo_gif_fazisok";
            sz_fig[x][y].animacios_fazis_max = figura_szaporodo_gif_fazisok.kepkockak;

        } else if (jatekter[x][y] == sz_fig[x][y].FIGURA_KO) {
            sz_fig[x][y].figura = "figura_ko_gif";
        } else if (jatekter[x][y] == sz_fig[x][y].FIGURA_URES) {
            sz_fig[x][y].figura = "figura_ures_gif";
        } else if (jatekter[x][y] == sz_fig[x][y].FIGURA_MEZO) {
            sz_fig[x][y].figura = "figura_mezo_gif";
        } else if (jatekter[x][y] == sz_fig[x][y].FIGURA_TEGLAFAL) {
            sz_fig[x][y].figura = "figura_tegla_gif";
        } else if (jatekter[x][y] == sz_fig[x][y].FIGURA_HATAROLOFAL) {
            sz_fig[x][y].figura = "figura_hatarolo_gif";
        } else if (jatekter[x][y] == sz_fig[x][y].FIGURA_KIJARAT) {
            // Any re-initialisation of the exit cell shows the closed door again.
            sz_fig[x][y].figura = "figura_ajto_zarva_gif";
            figura_kijarat_poz_x = x;
            figura_kijarat_poz_y = y;
        }
    }

    /**
     * Restores the last chosen level from its file. Content that is not all digits gives 1, and so
     * do digits too large for an int, through the NumberFormatException; without the file the
     * level stays as it was. Example: "12" gives 12, "x3" gives 1.
     */
    public void loadlastplayed() {
        if (vane_mentett_lastplayed_file()) {
            String retval = iov.loadfile(lastplayed_path);
            if (retval.matches("\\d+")) {
                try {
                    valasztottlevel = Integer.parseInt(retval);
                } catch (NumberFormatException e) {
                    valasztottlevel = 1;
                }
            } else {
                valasztottlevel = 1;
            }
        }
    }

    /**
     * Loads the save and resumes play. Parsing has to come first because every later step reads
     * the fields it fills.
     */
    public void loadstate() {
        base64_to_json_to_array(iov.loadfile(saving_state_path));
        lenyomva_tart_shift = false;
        cimlapdisplay = false;
        loading_state_start = false;
        loading_state = false;
        jatekter_log_x_poz = 0;
        jatekter_log_y_poz = 0;
        jatektersz_log_x_poz = 0;
        jatektersz_log_y_poz = 0;
        jatektersz_log_x_poz_new = 0;
        jatektersz_log_y_poz_new = 0;
        for (int x = 0; x < JATEKTER_LOG_SZELES; x++) {
            System.arraycopy(jatekter[x], 0, jatekter_ideig[x], 0, jatekter[x].length);
        }
        for (int x = 0; x < JATEKTER_LOG_SZELES; x++) {
            for (int y = 0; y < JATEKTER_LOG_MAGAS; y++) {
                sz_fig[x][y].figuratipus = jatekter[x][y];
                gfx_init_egyfigura(x, y);
                // Stored directions are restored after gfx_init_egyfigura, so nothing done in that
                // re-initialisation runs after them.
                sz_fig[x][y].elmozdulasiranya = jatekter_elmozdulasiranya[x][y];
                if (jatekter[x][y] == sz_fig[x][y].FIGURA_JATEKOS) {
                    jatekos_log_x_poz = x;
                    jatekos_log_y_poz = y;
                    jatekos_log_x_poz_old = x;
                    jatekos_log_y_poz_old = y;
                }
            }
        }

        ((MainActivity) context).b_diamonds.setText(Integer.toString(gyujtott_gyemantok_szama) + "/" + Integer.toString(gyujtendogyemantokszama));
        ((MainActivity) context).b_diamonds_left.setText(Integer.toString(gyujtott_gyemantok_szama) + "/" + Integer.toString(gyujtendogyemantokszama));
        ((MainActivity) context).b_diamonds_right.setText(Integer.toString(gyujtott_gyemantok_szama) + "/" + Integer.toString(gyujtendogyemantokszama));

        // The view was reset to 0, 0 above, so the start-up scroll moves it from the top left
        // toward the player.
        startpozicio();
        jatekosmeghalt = false;
        elindultajatek = true;
        lenyomva_tart_shift = false;
        cimlapdisplay = false;
        loading_success = true;

    }

    /**
     * The level number is turned into text before the thread starts, so later changes to
     * valasztottlevel do not affect what gets written.
     */
    public void savelastplayed() {
        final String mentettlastplayed = Integer.toString(valasztottlevel);
        Thread vt = new Thread(new Runnable() {
            @Override
            public void run() {
                iov.savefile(lastplayed_path, mentettlastplayed);
            }
        });
        vt.start();
    }

    /**
     * Writes the whole game state in the format base64_to_json_to_array reads back. Keys run 1, 2,
     * 3 and onward as name/value pairs: 48 grid rows take 96 keys, 48 direction rows 96 more, then
     * 16 named values ending with md5h, 224 keys in all.
     */
    public void savestate(final String par_path) {

        // Directions live in the Figuras during play, so they are gathered into the array first.
        for (int y = 0; y < JATEKTER_LOG_MAGAS; y++) {
            for (int x = 0; x < JATEKTER_LOG_SZELES; x++) {
                jatekter_elmozdulasiranya[x][y] = sz_fig[x][y].elmozdulasiranya;
            }
        }
        int key = 1;
        json_string = "{";

        for (int y = 0; y < jatekter.length; y++) {
            json_string += "\"" + key + "\":\"jatekter" + y + "\",";
            key = key + 1;
            json_string += "\"" + key + "\":\"";
            // One letter per cell, code plus 97: code 0 becomes 'a' and code 11 becomes 'l'.
            for (int x = 0; x < jatekter.length; x++) {
                json_string += (char) (jatekter[x][y] + 97);
            }
            json_string += "\",";
            key = key + 1;
        }
        for (int y = 0; y < jatekter_elmozdulasiranya.length; y++) {
            json_string += "\"" + key + "\":\"jatekter_elmozdulasiranya" + y + "\",";
            key = key + 1;
            json_string += "\"" + key + "\":\"";
            for (int x = 0; x < jatekter_elmozdulasiranya.length; x++) {
                json_string += (char) (jatekter_elmozdulasiranya[x][y] + 97);

            }
            json_string += "\",";
            key = key + 1;
        }

        json_string += "\"" + key + "\":\"valasztottlevel\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"" + valasztottlevel + "\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"gyujtendogyemantokszama\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"" + gyujtendogyemantokszama + "\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"gyujtott_gyemantok_szama\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"" + gyujtott_gyemantok_szama + "\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"idoalatteljesitendo\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"" + idoalatteljesitendo + "\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"szaporodo_maxmmezo\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"" + szaporodo_maxmmezo + "\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"lepke_aranya_min\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"" + lepke_aranya_min + "\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"lepke_aranya_plusz\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"" + lepke_aranya_plusz + "\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"ellenseg_aranya_min\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"" + ellenseg_aranya_min + "\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"ellenseg_aranya_plusz\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"" + ellenseg_aranya_plusz + "\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"ko_aranya_min\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"" + ko_aranya_min + "\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"ko_aranya_plusz\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"" + ko_aranya_plusz + "\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"gyemant_aranya_min\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"" + gyemant_aranya_min + "\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"gyemant_aranya_plusz\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"" + gyemant_aranya_plusz + "\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"ures_aranya_min\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"" + ures_aranya_min + "\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"ures_aranya_plusz\",";
        key = key + 1;
        json_string += "\"" + key + "\":\"" + ures_aranya_plusz + "\",";
        key = key + 1;
        // checksum of the playfield, verified on load
        json_string += "\"" + key + "\":\"md5h\",";
        key = key + 1;
        // The checksum covers only jatekter, as it stands at this moment.
        json_string += "\"" + key + "\":\"" + kodolmd5() + "\",";

        // Drops the comma left after the last pair before closing the object.
        json_string = json_string.substring(0, json_string.length() - 1);
        json_string = json_string + "}";
        json_string = android.util.Base64.encodeToString(json_string.getBytes(), android.util.Base64.DEFAULT);
        // The file write, the MainActivity saveStates call and the save-exists check run on a new
        // thread, which reads the json_string field at the time it runs.
        Thread vt = new Thread(new Runnable() {
            @Override
            public void run() {
                iov.savefile(par_path, json_string);
                ((MainActivity) context).saveStates();
                vane_mentett_file();
            }
        });
        vt.start();
        // These flags are set as soon as the thread is started, so saving_success does not mean
        // the write has finished.
        saving_state_start = false;
        saving_state = false;
        saving_success = true;
        jatekosmeghalt = false;
        elindultajatek = true;
    }

    /**
     * Computed with the default 32 when the object is built, and set again in init from the real
     * tile size.
     */
    int BEOSZT_KESKENY = -1 * FIGURA_PIXEL + 1;
    /**
     * Window size in cells on each axis, set in init.
     */
    int JT_LE_X;
    int JT_LE_Y;

    /**
     * A row of zeros copied over the per-pass arrays to clear them.
     */
    int[] jatekter_torlo = new int[JATEKTER_LOG_SZELES];
    int[][] jatekter_ideig = new int[JATEKTER_LOG_SZELES][JATEKTER_LOG_MAGAS];
    /**
     * 1 marks a cell already written during the current rule pass. Movers refuse to start from a
     * marked cell and the player refuses to step into one, which keeps anything from acting twice
     * in a pass.
     */
    int[][] jatekter_kiertekel = new int[JATEKTER_LOG_SZELES][JATEKTER_LOG_MAGAS];
    /**
     * Source cell of whatever arrived at [x][y] in the last pass, read by the frame loop to choose
     * the animation. Zero means no move; the draw tests jatekter_hova_x > 0, so an arrival whose
     * source column is 0 is drawn without an offset.
     */
    int[][] jatekter_hova_x = new int[JATEKTER_LOG_SZELES][JATEKTER_LOG_MAGAS];
    int[][] jatekter_hova_y = new int[JATEKTER_LOG_SZELES][JATEKTER_LOG_MAGAS];

    int[] anim_fuggoleges_x = new int[3];
    int[] anim_fuggoleges_y = new int[3];
    int[] anim_bal_x = new int[3];
    int[] anim_bal_y = new int[3];
    int[] anim_jobb_x = new int[3];
    int[] anim_jobb_y = new int[3];
    int[] anim_eszak_x = new int[3];
    int[] anim_eszak_y = new int[3];
    int[] anim_del_x = new int[3];
    int[] anim_del_y = new int[3];
    int[] anim_kelet_x = new int[3];
    int[] anim_kelet_y = new int[3];
    int[] anim_nyugat_x = new int[3];
    int[] anim_nyugat_y = new int[3];

    int jatekter_log_x_poz = 0;
    int jatekter_log_y_poz = 0;
    /**
     * Top-left grid cell of the window. The _new pair is the target, which the frame loop copies
     * over once no view slide is running.
     */
    int jatektersz_log_x_poz = 0;
    int jatektersz_log_y_poz = 0;
    int jatektersz_log_x_poz_new = 0;
    int jatektersz_log_y_poz_new = 0;

    /**
     * Current and previous player cell; comparing them in the frame loop gives the direction of a
     * player step.
     */
    int jatekos_log_x_poz = 0;
    int jatekos_log_y_poz = 0;
    int jatekos_log_x_poz_old = 0;
    int jatekos_log_y_poz_old = 0;

    /**
     * Sound requests raised by the rules; sound_runtime plays and clears them.
     */
    boolean z_ko_lejatszas = false;
    boolean z_gyemant_lejatszas = false;
    boolean z_robbanas_lejatszas = false;
    boolean z_ajtotnyit_lejatszas = false;
    boolean z_ajtotnyit_lejatszas_marlejatszotta = false;
    boolean z_gyemantotfog_lejatszas = false;
    boolean soundplayback = false;


    /**
     * Shared random source for growth and for random cells.
     */
    Random r = new Random();


    /**
     * One Figura per cell, kept in step with jatekter by the frame loop. Between a rule writing
     * jatekter and the next frame, figuratipus still shows the old type, and several rules read
     * figuratipus rather than jatekter.
     */
    public Figura[][] sz_fig = new Figura[JATEKTER_LOG_SZELES][JATEKTER_LOG_MAGAS];


    /**
     * Raised when every required diamond is collected, lowered while more are still needed and
     * when a level starts.
     */
    Boolean g_diamonds_villog = false;
    int g_diamonds_villogasszamlalo = 0;

    String json_string = "";
    Context context;
    IOVezerlo iov;

    /**
     * One frame. It first applies a queued player move if no animation is running, then walks
     * every cell to set pixel positions and resync Figuras with jatekter, draws the window,
     * advances any view slide and start-up scroll, and finally either counts the animation phase
     * down or runs the rule pass.
     */
    public void jatekterciklus(Canvas canvas) {
        if (this.animfazisstart < 0) {
            animacios_fazis_jatekos_irany = -1;
            kiertekel_elmozdulas_beallit_jatekos();
        }

        // Assumed dead until the scan below finds a player cell.
        jatekosmeghalt = true;
        for (int x = 0; x < JATEKTER_LOG_SZELES; x++) {
            for (int y = 0; y < JATEKTER_LOG_MAGAS; y++) {

                // Two-step landing flag: kiertekel_zuhanas raises utkozopalyanzuhan on the cell an
                // object fell into, and this turns it into the flag kiertekel_utkozes tests on the
                // next pass, when it looks at what lies below. The player's own flag is cleared so
                // it never runs that check.
                if (sz_fig[x][y].utkozopalyanzuhan) {
                    sz_fig[x][y].utkozopalyanzuhan_figyelutkozest = true;
                    sz_fig[x][y].utkozopalyanzuhan = false;
                }

                if (sz_fig[x][y].figuratipus == sz_fig[x][y].FIGURA_JATEKOS) {
                    jatekos_akt_x_log_poz = x;

                    jatekos_akt_y_log_poz = y;

                    sz_fig[x][y].jatekos_belso_irany = jatekos_belso_irany;

                    jatekosmeghalt = false;
                    sz_fig[x][y].utkozopalyanzuhan_figyelutkozest = false;
                }

                // The first matching case sets the position: straight fall, roll left, roll right,
                // player step by direction, creature or pushed stone by direction, otherwise the
                // plain cell position. Every case assigns poz_x and poz_y afresh each frame, which
                // the later subtraction of the view origin relies on.
                if (animfazisstart >= 0 && jatekter_hova_x[x][y] > 0 && jatekter_hova_x[x][y] == x && sz_fig[x][y].zuhanhat) {

                    sz_fig[x][y].poz_x = logtofiz(x, BEOSZT_KESKENY + anim_fuggoleges_x[animfazisstart] + x_off_teljesjatekter);
                    sz_fig[x][y].poz_y = logtofiz(y, BEOSZT_KESKENY + anim_fuggoleges_y[animfazisstart] + y_off_teljesjatekter);


                } else {
                    if (animfazisstart >= 0 && jatekter_hova_x[x][y] > 0 && jatekter_hova_x[x][y] > x && sz_fig[x][y].zuhanhat) {

                        sz_fig[x][y].poz_x = logtofiz(x, BEOSZT_KESKENY + anim_bal_x[animfazisstart] + x_off_teljesjatekter);
                        sz_fig[x][y].poz_y = logtofiz(y, BEOSZT_KESKENY + anim_bal_y[animfazisstart] + y_off_teljesjatekter);

                    } else {
                        if (animfazisstart >= 0 && jatekter_hova_x[x][y] > 0 && jatekter_hova_x[x][y] < x && sz_fig[x][y].zuhanhat) {

                            sz_fig[x][y].poz_x = logtofiz(x, BEOSZT_KESKENY + anim_jobb_x[animfazisstart] + x_off_teljesjatekter);
                            sz_fig[x][y].poz_y = logtofiz(y, BEOSZT_KESKENY + anim_jobb_y[animfazisstart] + y_off_teljesjatekter);
                        } else {
                            // Player step east, since SZEMBEN shares 0 with KELET. With
                            // FIGURA_PIXEL 32 and gfx_step 1, phase 2 gives 32 - 24 = 8 here and
                            // the draw correction subtracts 32, so the player is drawn 24 pixels
                            // left of its new cell, then 16, then 8.
                            if (animfazisstart >= 0 && sz_fig[x][y].figuratipus == sz_fig[x][y].FIGURA_JATEKOS && animacios_fazis_jatekos_irany == SZEMBEN) {
                                sz_fig[x][y].poz_x = logtofiz(x, BEOSZT_KESKENY + ((FIGURA_PIXEL) - anim_nyugat_x[animfazisstart]) + x_off_teljesjatekter);
                                sz_fig[x][y].poz_y = logtofiz(y, BEOSZT_KESKENY + anim_nyugat_y[animfazisstart] + y_off_teljesjatekter);
                            } else {
                                // Player step west, since JOBBRA shares 2 with NYUGAT: 32 - (-24)
                                // = 56 at phase 2, minus 32 in the draw correction, places the
                                // player 24 pixels right of its new cell.
                                if (animfazisstart >= 0 && sz_fig[x][y].figuratipus == sz_fig[x][y].FIGURA_JATEKOS && animacios_fazis_jatekos_irany == JOBBRA) {
                                    sz_fig[x][y].poz_x = logtofiz(x, BEOSZT_KESKENY + ((FIGURA_PIXEL) - anim_kelet_x[animfazisstart]) + x_off_teljesjatekter);
                                    sz_fig[x][y].poz_y = logtofiz(y, BEOSZT_KESKENY + anim_kelet_y[animfazisstart] + y_off_teljesjatekter);
                                } else {
                                    // Player step north: 32 - (-24) = 56 on y, corrected by -32 to
                                    // 24 pixels below the new cell.
                                    if (animfazisstart >= 0 && sz_fig[x][y].figuratipus == sz_fig[x][y].FIGURA_JATEKOS && animacios_fazis_jatekos_irany == ESZAK) {
                                        sz_fig[x][y].poz_x = logtofiz(x, BEOSZT_KESKENY + anim_del_x[animfazisstart] + x_off_teljesjatekter);
                                        sz_fig[x][y].poz_y = logtofiz(y, BEOSZT_KESKENY + (FIGURA_PIXEL - anim_del_y[animfazisstart]) + y_off_teljesjatekter);
                                    } else {
                                        // Player step south: 32 - 24 = 8 on y, corrected by -32 to
                                        // 24 pixels above the new cell.
                                        if (animfazisstart >= 0 && sz_fig[x][y].figuratipus == sz_fig[x][y].FIGURA_JATEKOS && animacios_fazis_jatekos_irany == DEL) {
                                            sz_fig[x][y].poz_x = logtofiz(x, BEOSZT_KESKENY + anim_eszak_x[animfazisstart] + x_off_teljesjatekter);
                                            sz_fig[x][y].poz_y = logtofiz(y, BEOSZT_KESKENY + (FIGURA_PIXEL - anim_eszak_y[animfazisstart]) + y_off_teljesjatekter);
                                        } else {
                                            // Creature or pushed stone moving along a row or
                                            // column; elmozdulhat is true on the cell it arrived
                                            // at, set by
                                            // kiertekel_elmozdulas_iranytvizsgal_es_beallit.
                                            if (animfazisstart >= 0 && jatekter_hova_x[x][y] > 0 && jatekter_hova_x[x][y] > x && jatekter_hova_y[x][y] == y && sz_fig[x][y].elmozdulhat) {
                                                sz_fig[x][y].poz_x = logtofiz(x, BEOSZT_KESKENY + anim_nyugat_x[animfazisstart] + x_off_teljesjatekter);
                                                sz_fig[x][y].poz_y = logtofiz(y, BEOSZT_KESKENY + anim_nyugat_y[animfazisstart] + y_off_teljesjatekter);
                                            } else {
                                                if (animfazisstart >= 0 && jatekter_hova_x[x][y] > 0 && jatekter_hova_x[x][y] < x && jatekter_hova_y[x][y] == y && sz_fig[x][y].elmozdulhat) {
                                                    sz_fig[x][y].poz_x = logtofiz(x, BEOSZT_KESKENY + anim_kelet_x[animfazisstart] + x_off_teljesjatekter);
                                                    sz_fig[x][y].poz_y = logtofiz(y, BEOSZT_KESKENY + anim_kelet_y[animfazisstart] + y_off_teljesjatekter);
                                                } else {
                                                    if (animfazisstart >= 0 && jatekter_hova_x[x][y] > 0 && jatekter_hova_x[x][y] == x && jatekter_hova_y[x][y] > y && sz_fig[x][y].elmozdulhat) {
                                                        sz_fig[x][y].poz_x = logtofiz(x, BEOSZT_KESKENY + anim_eszak_x[animfazisstart] + x_off_teljesjatekter);
                                                        sz_fig[x][y].poz_y = logtofiz(y, BEOSZT_KESKENY + anim_eszak_y[animfazisstart] + y_off_teljesjatekter);
                                                    } else {
                                                        if (animfazisstart >= 0 && jatekter_hova_x[x][y] > 0 && jatekter_hova_x[x][y] == x && jatekter_hova_y[x][y] < y && sz_fig[x][y].elmozdulhat) {
                                                            sz_fig[x][y].poz_x = logtofiz(x, BEOSZT_KESKENY + anim_del_x[animfazisstart] + x_off_teljesjatekter);
                                                            sz_fig[x][y].poz_y = logtofiz(y, BEOSZT_KESKENY + anim_del_y[animfazisstart] + y_off_teljesjatekter);
                                                        } else {
                                                            // a finished explosion leaves an empty cell
                                                            if (sz_fig[x][y].animacio_inner && sz_fig[x][y].figuratipus == sz_fig[x][y].FIGURA_ROBBANAS) {
                                                                // Example: with a frame count of 5, once the counter
                                                                // reaches 4 the cell is emptied in jatekter, and the
                                                                // sync below replaces the explosion sprite.
                                                                if ((sz_fig[x][y].animacios_fazis_display + 1) >= sz_fig[x][y].animacios_fazis_max) {
                                                                    jatekter[x][y] = sz_fig[x][y].FIGURA_URES;

                                                                }
                                                            }
                                                            sz_fig[x][y].poz_x = logtofiz(x, BEOSZT_KESKENY + x_off_teljesjatekter);
                                                            sz_fig[x][y].poz_y = logtofiz(y, BEOSZT_KESKENY + y_off_teljesjatekter);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }


                // Picks up every change made by the rules: a Figura whose type differs from
                // jatekter is retyped and re-initialised. This is also where a player step is
                // detected, by comparing the new player cell with the old one.
                if (sz_fig[x][y].figuratipus != jatekter[x][y]) {
                    sz_fig[x][y].figuratipus = jatekter[x][y];
                    gfx_init_egyfigura(x, y);

                    if (jatekter[x][y] == sz_fig[x][y].FIGURA_JATEKOS) {
                        jatekos_log_x_poz = x;
                        jatekos_log_y_poz = y;

                        // x is compared before y, so a move that changed both would be taken as
                        // east or west.
                        if (x > jatekos_log_x_poz_old) {
                            animacios_fazis_jatekos_irany = KELET;
                            jatekos_elmozdult = true;
                            jatekos_scrollfazis = true;
                        } else {
                            if (x < jatekos_log_x_poz_old) {
                                animacios_fazis_jatekos_irany = NYUGAT;
                                jatekos_elmozdult = true;
                                jatekos_scrollfazis = true;
                            } else {
                                if (y > jatekos_log_y_poz_old) {
                                    animacios_fazis_jatekos_irany = DEL;
                                    jatekos_elmozdult = true;
                                    jatekos_scrollfazis = true;
                                } else {
                                    if (y < jatekos_log_y_poz_old) {
                                        animacios_fazis_jatekos_irany = ESZAK;
                                        jatekos_elmozdult = true;
                                        jatekos_scrollfazis = true;
                                    } else {
                                        animacios_fazis_jatekos_irany = -1;
                                        jatekos_elmozdult = false;
                                    }
                                }
                            }
                        }
                        jatekos_log_x_poz_old = x;
                        jatekos_log_y_poz_old = y;

                        // Dead zone around the window centre. With JT_LE_X 20, a player at window
                        // column 11 is past 10 and moves the target one cell east, column 9 is
                        // below 10 and moves it west, and column 10 keeps it still; with 21 the
                        // still columns are 10 and 11.
                        if ((x - jatektersz_log_x_poz) > (JT_LE_X - JT_LE_X / 2)) {
                            jatektersz_log_x_poz_new += 1;
                        }
                        if ((y - jatektersz_log_y_poz) > (JT_LE_Y - JT_LE_Y / 2)) {
                            jatektersz_log_y_poz_new += 1;
                        }

                        if ((y - jatektersz_log_y_poz) < (JT_LE_Y / 2)) {
                            jatektersz_log_y_poz_new -= 1;
                        }
                        if ((x - jatektersz_log_x_poz) < (JT_LE_X / 2)) {
                            jatektersz_log_x_poz_new -= 1;
                        }


                        // Only one scroll direction is animated per step, tested east, south,
                        // west, north. A counter of 2 gives three offset frames before the new
                        // view is committed.
                        if (jatektersz_log_x_poz < jatektersz_log_x_poz_new) {
                            //eastward
                            animacios_fazis_teljesjatekter_irany = KELET;
                            animacios_fazis_teljesjatekter_szamlal = 2;
                        } else {
                            if (jatektersz_log_y_poz < jatektersz_log_y_poz_new) {
                                animacios_fazis_teljesjatekter_irany = DEL;
                                animacios_fazis_teljesjatekter_szamlal = 2;
                            } else {
                                if (jatektersz_log_x_poz > jatektersz_log_x_poz_new) {
                                    animacios_fazis_teljesjatekter_irany = NYUGAT;
                                    animacios_fazis_teljesjatekter_szamlal = 2;
                                } else {
                                    if (jatektersz_log_y_poz > jatektersz_log_y_poz_new) {
                                        animacios_fazis_teljesjatekter_irany = ESZAK;
                                        animacios_fazis_teljesjatekter_szamlal = 2;
                                    }
                                }
                            }
                        }
                    }

                }
                // Explosion cells count their own frames; the end check above reads the value from
                // before this increment.
                if (sz_fig[x][y].figuratipus == sz_fig[x][y].FIGURA_ROBBANAS) {
                    sz_fig[x][y].animacios_fazis_display = sz_fig[x][y].animacios_fazis_display + 1;
                }
            }
        }

        animacios_fazis_display += 1;

        // Drawing pass over the window. Cells outside the grid are skipped, and an
        // ArrayIndexOutOfBoundsException raised while handling a cell only skips that cell.
        for (int x = 0; x < JT_LE_X; x++) {
            for (int y = 0; y < JT_LE_Y; y++) {

                try {
                    if (jatektersz_log_x_poz + x >= 0 && jatektersz_log_x_poz + x < JATEKTER_LOG_SZELES) {
                        if (jatektersz_log_y_poz + y >= 0 && jatektersz_log_y_poz + y < JATEKTER_LOG_MAGAS) {
                            // Converts grid pixels to window pixels by subtracting the view
                            // origin; this works only once per frame because the scan above
                            // assigned the positions afresh.
                            sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_x -= jatektersz_log_x_poz * FIGURA_PIXEL;
                            sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_y -= jatektersz_log_y_poz * FIGURA_PIXEL;

                            // Player correction by one tile. On the frame a step is first seen the
                            // scan used the plain cell position, so these shifts draw the player
                            // on its old cell: -32 east, +32 west, -32 south, +32 north. During
                            // the phases the -32 shifts bring the tile-minus-table values to the
                            // offsets worked out above.
                            if (sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].figuratipus == sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].FIGURA_JATEKOS
                                    && (animacios_fazis_jatekos_irany == KELET && (!jatekos_scrollfazis))) {
                                sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_x -= FIGURA_PIXEL;
                            } else {
                                if (sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].figuratipus == sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].FIGURA_JATEKOS
                                        && (animacios_fazis_jatekos_irany == KELET && (jatekos_scrollfazis))) {
                                    sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_x -= FIGURA_PIXEL;
                                } else {
                                    if (sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].figuratipus == sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].FIGURA_JATEKOS
                                            && (animacios_fazis_jatekos_irany == NYUGAT && (!jatekos_scrollfazis))) {
                                        sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_x -= FIGURA_PIXEL;

                                    } else {
                                        if (sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].figuratipus == sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].FIGURA_JATEKOS
                                                && (animacios_fazis_jatekos_irany == NYUGAT && (jatekos_scrollfazis))) {
                                            sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_x += FIGURA_PIXEL;

                                        } else {
                                            if (sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].figuratipus == sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].FIGURA_JATEKOS
                                                    && (animacios_fazis_jatekos_irany == DEL && (!jatekos_scrollfazis))) {
                                                sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_y -= FIGURA_PIXEL;

                                            } else {
                                                if (sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].figuratipus == sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].FIGURA_JATEKOS
                                                        && (animacios_fazis_jatekos_irany == DEL && (jatekos_scrollfazis))) {
                                                    sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_y -= FIGURA_PIXEL;

                                                } else {
                                                    if (sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].figuratipus == sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].FIGURA_JATEKOS
                                                            && (animacios_fazis_jatekos_irany == ESZAK && (!jatekos_scrollfazis))) {
                                                        sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_y -= FIGURA_PIXEL;

                                                    } else {

                                                        if (sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].figuratipus == sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].FIGURA_JATEKOS
                                                                && (animacios_fazis_jatekos_irany == ESZAK && (jatekos_scrollfazis))) {
                                                            sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_y += FIGURA_PIXEL;

                                                        }

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            switch (sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].figuratipus) {
                                // The random marker 12 is replaced before play and would draw
                                // nothing.
                                case FIGURA_URES:
                                    figura_ures_gif.rajzol(canvas, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_x, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_y);
                                    break;
                                case FIGURA_MEZO:
                                    figura_mezo_gif.rajzol(canvas, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_x, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_y);
                                    break;
                                // Player sprite: the facing picks front, left or right, and left
                                // and right each use the pushing sheet when gfx_init_egyfigura
                                // stored the pushing name.
                                case FIGURA_JATEKOS:
                                    switch (sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].jatekos_belso_irany) {
                                        case SZEMBEN:
                                            figura_jatekos_gif_fazisok.animaciosfazis(canvas, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_x, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_y, animacios_fazis_display);
                                            break;
                                        case BALRA:
                                            if (sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].figura_animacio_balra == "figura_jatekos_gif_balra_tol_fazisok") {
                                                figura_jatekos_gif_balra_tol_fazisok.animaciosfazis(canvas, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_x, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_y, animacios_fazis_display);
                                            } else {
                                                figura_jatekos_gif_balra_fazisok.animaciosfazis(canvas, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_x, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_y, animacios_fazis_display);
                                            }
                                            break;
                                        case JOBBRA:
                                            if (sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].figura_animacio_jobbra == "figura_jatekos_gif_jobbra_tol_fazisok") {
                                                figura_jatekos_gif_jobbra_tol_fazisok.animaciosfazis(canvas, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_x, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_y, animacios_fazis_display);
                                            } else {
                                                figura_jatekos_gif_jobbra_fazisok.animaciosfazis(canvas, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_x, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_y, animacios_fazis_display);
                                            }
                                            break;
                                        default:
                                            figura_jatekos_gif_fazisok.animaciosfazis(canvas, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_x, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_y, animacios_fazis_display);
                                            break;
                                    }
                                    break;
                                case FIGURA_HATAROLOFAL:
                                    figura_hatarolo_gif.rajzol(canvas, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_x, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_y);
                                    break;
                                case FIGURA_TEGLAFAL:
                                    figura_tegla_gif.rajzol(canvas, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_x, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_y);
                                    break;
                                case FIGURA_GYEMANT:
                                    figura_gyemant_gif_fazisok.animaciosfazis(canvas, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_x, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_y, animacios_fazis_display);
                                    break;
                                case FIGURA_KO:
                                    figura_ko_gif.rajzol(canvas, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_x, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_y);
                                    break;
                                case FIGURA_LEPKE:
                                    figura_lepke_gif_fazisok.animaciosfazis(canvas, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_x, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_y, animacios_fazis_display);
                                    break;
                                case FIGURA_ELLENSEG:
                                    figura_ellenseg_gif_fazisok.animaciosfazis(canvas, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_x, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_y, animacios_fazis_display);
                                    break;
                                case FIGURA_SZAPORODO:
                                    figura_szaporodo_gif_fazisok.animaciosfazis(canvas, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_x, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_y, animacios_fazis_display);
                                    break;
                                // The exit is drawn open only after the diamond goal has swapped
                                // its sprite name.
                                case FIGURA_KIJARAT:
                                    if (sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].figura == "figura_ajto_nyitva_gif") {
                                        figura_ajto_nyitva_gif.rajzol(canvas, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_x, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_y);
                                    } else {
                                        figura_ajto_zarva_gif.rajzol(canvas, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_x, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_y);
                                    }
                                    break;
                                // Explosions are drawn with their own counter, so each one
                                // advances independently of the global frame counter.
                                case FIGURA_ROBBANAS:
                                    figura_robbanas_gif_fazisok.animaciosfazis(canvas, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_x, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].poz_y, sz_fig[jatektersz_log_x_poz + x][jatektersz_log_y_poz + y].animacios_fazis_display);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                }

            }
        }

        // Limits the old-cell correction to the frame the step was seen.
        jatekos_scrollfazis = false;


        // View slide over three frames. Eastward with FIGURA_PIXEL 32: counter 2 gives 24 - 32 =
        // -8, then -16 and -24, and once the counter is below 0 the origin one cell east is
        // committed and the offset returns to 0, shifting everything by the remaining 8. These
        // offsets are set after drawing, so they show from the next frame.
        if (animacios_fazis_teljesjatekter_szamlal >= 0) {
            switch (animacios_fazis_teljesjatekter_irany) {
                case KELET:
                    x_off_teljesjatekter = anim_nyugat_x[animacios_fazis_teljesjatekter_szamlal] - FIGURA_PIXEL;
                    break;
                case DEL:
                    y_off_teljesjatekter = anim_eszak_y[animacios_fazis_teljesjatekter_szamlal] - FIGURA_PIXEL;
                    break;
                case NYUGAT:
                    x_off_teljesjatekter = anim_kelet_x[animacios_fazis_teljesjatekter_szamlal] + FIGURA_PIXEL;
                    break;
                case ESZAK:
                    y_off_teljesjatekter = anim_del_y[animacios_fazis_teljesjatekter_szamlal] + FIGURA_PIXEL;
                    break;
                default:
                    break;
            }
            animacios_fazis_teljesjatekter_szamlal -= 1;
        } else {
            // Commits the target origin whenever no slide is running, so start-up scroll changes
            // land on the following frame without a slide.
            x_off_teljesjatekter = 0;
            y_off_teljesjatekter = 0;
            jatektersz_log_x_poz = jatektersz_log_x_poz_new;
            jatektersz_log_y_poz = jatektersz_log_y_poz_new;

        }
        // Start-up scroll moves the target one cell per frame on each axis that still has steps
        // left, and stops once all four counts are 0.
        if (start_scroll) {

            if (start_kelet_offszett > 0) {
                start_kelet_offszett -= 1;
                jatektersz_log_x_poz_new += 1;
            }
            if (start_nyugat_offszett > 0) {
                start_nyugat_offszett -= 1;
                jatektersz_log_x_poz_new -= 1;
            }
            if (start_del_offszett > 0) {
                start_del_offszett -= 1;
                jatekos_scrollfazis = true;
                jatektersz_log_y_poz_new += 1;
            }
            if (start_eszak_offszett > 0) {
                start_eszak_offszett -= 1;
                jatekos_scrollfazis = true;
                jatektersz_log_y_poz_new -= 1;
            }
            if (start_kelet_offszett + start_nyugat_offszett + start_del_offszett + start_eszak_offszett == 0) {
                start_scroll = false;
            }
        }

        // The rule pass runs only on an idle frame of a started game. If the pass sets
        // animfazisstart to 2, three animation frames follow and the next idle frame takes input
        // and runs the pass again; if nothing moved, the pass runs again on the next frame.
        if (animfazisstart >= 0) {
            animfazisstart -= 1;
        } else {
            if (elindultajatek) {
                kiertekel();
            }
        }
    }

    /**
     * Rule pass. Order: growers, first their contact with enemies and butterflies and then growth;
     * the player's contacts; falling objects; moving creatures; finally grower conversion. Each
     * stage marks the cells it writes in jatekter_kiertekel, so earlier stages take precedence
     * over later ones within the pass.
     */
    public void kiertekel() {
        if (animfazisstart < 0) {
            for (int x = 0; x < JATEKTER_LOG_SZELES; x++) {
                // Clears the written marks and arrival sources of the previous pass.
                System.arraycopy(jatekter_torlo, 0, jatekter_kiertekel[x], 0, jatekter_torlo.length);
                System.arraycopy(jatekter_torlo, 0, jatekter_hova_x[x], 0, jatekter_torlo.length);
                System.arraycopy(jatekter_torlo, 0, jatekter_hova_y[x], 0, jatekter_torlo.length);
            }

            szaporodo_bezarult = true;
            szaporodo_maxmmezo_szamlalo = 0;
            for (int y = 0; y < JATEKTER_LOG_MAGAS; y++) {
                for (int x = 0; x < JATEKTER_LOG_SZELES; x++) {
                    // Growers are found by Figura type, so ones created during this pass wait for
                    // the next frame's sync before they act, while the conversion below reads
                    // jatekter and does include them.
                    if ((sz_fig[x][y].figuratipus) == sz_fig[x][y].FIGURA_SZAPORODO) {

                        if (kiertekel_utkozes_szaporodo_ellenseggel_lepkevel(x, y) == false) {
                            // kiertekel_szaporodo returns false on every path, so growth never
                            // starts an animation phase by itself; new grower cells appear through
                            // the sync in jatekterciklus.
                            if (kiertekel_szaporodo(x, y)) {
                                animfazisstart = 2;
                            }
                        }

                        // Counted whether or not the grower was caught in a collision, and before
                        // any growth in this pass.
                        szaporodo_maxmmezo_szamlalo += 1;
                    }
                }
            }


            for (int y = 0; y < JATEKTER_LOG_MAGAS; y++) {
                for (int x = 0; x < JATEKTER_LOG_SZELES; x++) {
                    if ((sz_fig[x][y].figuratipus) == sz_fig[x][y].FIGURA_JATEKOS) {
                        // A player that just moved skips the collision check for this pass.
                        if (jatekos_elmozdult) {
                            animfazisstart = 2;
                            jatekos_elmozdult = false;
                        } else {
                            kiertekel_utkozes_szaporodo_ellenseggel_lepkevel(x, y);
                        }
                    }
                }
            }


            for (int y = 0; y < JATEKTER_LOG_MAGAS; y++) {
                for (int x = 0; x < JATEKTER_LOG_SZELES; x++) {
                    if (sz_fig[x][y].zuhanhat == true) {

                        // kiertekel_utkozes always returns false, so the fall is attempted after
                        // every landing check; after an explosion the cell is already marked
                        // written, which stops kiertekel_zuhanas from moving it.
                        if (kiertekel_utkozes(x, y) == false) {
                            if (kiertekel_zuhanas(x, y)) {
                                animfazisstart = 2;
                            }
                        }
                    }
                }
            }
            for (int y = 0; y < JATEKTER_LOG_MAGAS; y++) {

                for (int x = 0; x < JATEKTER_LOG_SZELES; x++) {
                    // Only creatures whose cell has not been written this pass move, so one that
                    // just arrived further along the scan is not moved a second time.
                    if (sz_fig[x][y].elmozdulhat == true && (jatekter_kiertekel[x][y] == 0)) {
                        if (kiertekel_elmozdulas(x, y)) {
                            animfazisstart = 2;
                        }

                    }
                }
            }

            // With szaporodo_maxmmezo 50, a pass that counted 51 growers not all enclosed turns
            // every grower into a stone; an enclosed group becomes diamonds whatever its size.
            if (szaporodo_bezarult) {

                for (int y = 0; y < JATEKTER_LOG_MAGAS; y++) {
                    for (int x = 0; x < JATEKTER_LOG_SZELES; x++) {
                        if (jatekter[x][y] == sz_fig[x][y].FIGURA_SZAPORODO) {
                            jatekter[x][y] = sz_fig[x][y].FIGURA_GYEMANT;
                        }
                    }
                }
            } else {
                if (szaporodo_maxmmezo_szamlalo > szaporodo_maxmmezo) {
                    for (int y = 0; y < JATEKTER_LOG_MAGAS; y++) {
                        for (int x = 0; x < JATEKTER_LOG_SZELES; x++) {
                            if (jatekter[x][y] == sz_fig[x][y].FIGURA_SZAPORODO) {
                                jatekter[x][y] = sz_fig[x][y].FIGURA_KO;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * szaporodasi_ciklus is one counter shared by all growers, so every grower call advances it.
     * The threshold cel_ciklus is rerolled on each call: szaporodasiciklusbeallitott plus 0..4, or
     * szaporodasi_ciklus_max (5) plus 0..4 when unset. Once the counter has reached the rolled
     * value, that call resets it to 0 and tries to spread. The grower must not sit on the outer
     * row or column.
     */
    public boolean kiertekel_szaporodo(int szaporodox, int szaporodoy) {
        int new_x;
        int new_y;
        int cel_ciklus;
        int cel_irany;

        // cel_irany picks one of the four direction constants, and only that neighbour may be
        // taken over.
        cel_irany = r.nextInt(4);

        if (szaporodasiciklusbeallitott > 0) {
            cel_ciklus = szaporodasiciklusbeallitott + r.nextInt(5);
        } else {
            cel_ciklus = szaporodasi_ciklus_max + r.nextInt(5);
        }

        // any free neighbour means the grower is not enclosed
        if (jatekter[szaporodox - 1][szaporodoy] == sz_fig[szaporodox][szaporodoy].FIGURA_URES
                || jatekter[szaporodox - 1][szaporodoy] == sz_fig[szaporodox][szaporodoy].FIGURA_MEZO) {
            szaporodo_bezarult = false;
        } else {
            if (jatekter[szaporodox][szaporodoy - 1] == sz_fig[szaporodox][szaporodoy].FIGURA_URES
                    || jatekter[szaporodox][szaporodoy - 1] == sz_fig[szaporodox][szaporodoy].FIGURA_MEZO) {
                szaporodo_bezarult = false;
            } else {
                if (jatekter[szaporodox + 1][szaporodoy] == sz_fig[szaporodox][szaporodoy].FIGURA_URES
                        || jatekter[szaporodox + 1][szaporodoy] == sz_fig[szaporodox][szaporodoy].FIGURA_MEZO) {
                    szaporodo_bezarult = false;
                } else {
                    if (jatekter[szaporodox][szaporodoy + 1] == sz_fig[szaporodox][szaporodoy].FIGURA_URES
                            || jatekter[szaporodox][szaporodoy + 1] == sz_fig[szaporodox][szaporodoy].FIGURA_MEZO) {
                        szaporodo_bezarult = false;
                    }
                }
            }
        }
        // The threshold is rolled anew on every call, so the call that triggers growth compares
        // against its own roll: a counter of 5 grows against a roll of 5 but only increments
        // against a roll of 6.
        if (szaporodasi_ciklus < cel_ciklus) {
            szaporodasi_ciklus += 1;
        } else {
            // The counter restarts even when the neighbour in the chosen direction is not free, in
            // which case nothing grows this time.
            szaporodasi_ciklus = 0;

            // only the neighbour in the randomly chosen direction may be taken over
            if ((jatekter[szaporodox - 1][szaporodoy] == sz_fig[szaporodox][szaporodoy].FIGURA_URES
                    || jatekter[szaporodox - 1][szaporodoy] == sz_fig[szaporodox][szaporodoy].FIGURA_MEZO)
                    && cel_irany == NYUGAT) {
                new_x = szaporodox - 1;
                new_y = szaporodoy;

                // Only jatekter is written and the new cell is not marked, but since it no longer
                // holds the empty code, later movers and falls in this pass cannot enter it.
                jatekter[new_x][new_y] = sz_fig[szaporodox][szaporodoy].FIGURA_SZAPORODO;
                // At most one growth per call; the next needs the shared counter to climb to a new
                // roll again.
                return false;
            }
            if ((jatekter[szaporodox][szaporodoy - 1] == sz_fig[szaporodox][szaporodoy].FIGURA_URES
                    || jatekter[szaporodox][szaporodoy - 1] == sz_fig[szaporodox][szaporodoy].FIGURA_MEZO)
                    && cel_irany == ESZAK) {
                new_x = szaporodox;
                new_y = szaporodoy - 1;

                jatekter[new_x][new_y] = sz_fig[szaporodox][szaporodoy].FIGURA_SZAPORODO;
                return false;
            }
            if ((jatekter[szaporodox + 1][szaporodoy] == sz_fig[szaporodox][szaporodoy].FIGURA_URES
                    || jatekter[szaporodox + 1][szaporodoy] == sz_fig[szaporodox][szaporodoy].FIGURA_MEZO)
                    && cel_irany == KELET) {
                new_x = szaporodox + 1;
                new_y = szaporodoy;

                jatekter[new_x][new_y] = sz_fig[szaporodox][szaporodoy].FIGURA_SZAPORODO;
                return false;
            }
            if ((jatekter[szaporodox][szaporodoy + 1] == sz_fig[szaporodox][szaporodoy].FIGURA_URES
                    || jatekter[szaporodox][szaporodoy + 1] == sz_fig[szaporodox][szaporodoy].FIGURA_MEZO)
                    && cel_irany == DEL) {
                new_x = szaporodox;
                new_y = szaporodoy + 1;

                jatekter[new_x][new_y] = sz_fig[szaporodox][szaporodoy].FIGURA_SZAPORODO;
                return false;
            }

        }
        return false;
    }


    /**
     * Applies the move request stored by kiertekel_elmozdulas_iranytvizsgal_jatekos. It first
     * handles a horizontal push against a stone, then moves the player into an empty, dirt,
     * diamond or, with enough diamonds, exit cell unless that cell is marked as written. Without a
     * pending request it only drops the pushing sprite.
     */
    public void kiertekel_elmozdulas_beallit_jatekos() {

        if (jatekos_gombranyomott) {
            // Switches to the pushing sprites on the request after pushing began, since kovettol
            // is raised further down in this call.
            if (kovettol && jatekosanimtol == false) {
                jatekosanimvaltozhat = true;
                gfx_init_egyfigura(jatekos_akt_x_log_poz, jatekos_akt_y_log_poz);
            }

            // horizontal step into a stone: push it after a few attempts
            if ((jatekos_kovetkezo_mezo_y == jatekos_kiindulo_mezo_y) && (jatekos_kovetkezo_mezo_x != jatekos_kiindulo_mezo_x)) {

                if ((jatekter[jatekos_kovetkezo_mezo_x][jatekos_kovetkezo_mezo_y] == sz_fig[jatekos_kiindulo_mezo_x][jatekos_kiindulo_mezo_y].FIGURA_KO)
                ) {

                    if (kovettol == false) {
                        kovettol = true;
                    }

                    // Eastward push: the cell beyond the stone must be empty and unmarked.
                    // Example: player at x = 4, stone at 5, cell 6 empty; the fourth such request
                    // moves the stone to 6, which leaves 5 empty, so the check below lets the
                    // player step to 5 in the same call.
                    if (jatekos_kovetkezo_mezo_x > jatekos_kiindulo_mezo_x) {
                        if (jatekter[jatekos_kovetkezo_mezo_x + 1][jatekos_kovetkezo_mezo_y] == sz_fig[jatekos_kiindulo_mezo_x][jatekos_kiindulo_mezo_y].FIGURA_URES
                                && jatekter_kiertekel[jatekos_kovetkezo_mezo_x + 1][jatekos_kovetkezo_mezo_y] == sz_fig[jatekos_kiindulo_mezo_x][jatekos_kiindulo_mezo_y].FIGURA_URES) {
                            kotolasszamlalo = kotolasszamlalo + 1;

                            if (kotolasszamlalo > 3) {
                                kiertekel_elmozdulas_iranytvizsgal_es_beallit(
                                        jatekos_kovetkezo_mezo_x, jatekos_kovetkezo_mezo_y,
                                        jatekos_kovetkezo_mezo_x + 1, jatekos_kovetkezo_mezo_y,
                                        KELET);
                                kotolasszamlalo = 0;
                            }
                        }

                    } else if (jatekter[jatekos_kovetkezo_mezo_x - 1][jatekos_kovetkezo_mezo_y] == sz_fig[jatekos_kiindulo_mezo_x][jatekos_kiindulo_mezo_y].FIGURA_URES
                            && jatekter_kiertekel[jatekos_kovetkezo_mezo_x - 1][jatekos_kovetkezo_mezo_y] == sz_fig[jatekos_kiindulo_mezo_x][jatekos_kiindulo_mezo_y].FIGURA_URES) {
                        // Westward push, same rule toward x - 1.
                        kotolasszamlalo = kotolasszamlalo + 1;

                        if (kotolasszamlalo > 3) {
                            kiertekel_elmozdulas_iranytvizsgal_es_beallit(
                                    jatekos_kovetkezo_mezo_x, jatekos_kovetkezo_mezo_y,
                                    jatekos_kovetkezo_mezo_x - 1, jatekos_kovetkezo_mezo_y,
                                    NYUGAT);
                            kotolasszamlalo = 0;
                        }

                    }
                } else {
                    // The target is not a stone, so the player stops pushing.
                    kovettol = false;
                }

            }

            if ((jatekter[jatekos_kovetkezo_mezo_x][jatekos_kovetkezo_mezo_y] == sz_fig[jatekos_kiindulo_mezo_x][jatekos_kiindulo_mezo_y].FIGURA_URES)
                    || (jatekter[jatekos_kovetkezo_mezo_x][jatekos_kovetkezo_mezo_y] == sz_fig[jatekos_kiindulo_mezo_x][jatekos_kiindulo_mezo_y].FIGURA_MEZO)
                    || (jatekter[jatekos_kovetkezo_mezo_x][jatekos_kovetkezo_mezo_y] == sz_fig[jatekos_kiindulo_mezo_x][jatekos_kiindulo_mezo_y].FIGURA_GYEMANT)
                    || ((gyujtendogyemantokszama <= gyujtott_gyemantok_szama) && (jatekter[jatekos_kovetkezo_mezo_x][jatekos_kovetkezo_mezo_y] == sz_fig[jatekos_kiindulo_mezo_x][jatekos_kiindulo_mezo_y].FIGURA_KIJARAT))
            ) {
                // These marks are left from the most recent rule pass, since kiertekel clears them
                // only when it starts, so the player cannot step into a cell something entered
                // during that pass.
                if (jatekter_kiertekel[jatekos_kovetkezo_mezo_x][jatekos_kovetkezo_mezo_y] == 0) {

                    // The request's start cell must still hold the player; otherwise the request
                    // is dropped when the flag is cleared below.
                    if ((jatekter[jatekos_kiindulo_mezo_x][jatekos_kiindulo_mezo_y] == sz_fig[jatekos_kiindulo_mezo_x][jatekos_kiindulo_mezo_y].FIGURA_JATEKOS)) {

                        if (jatekter[jatekos_kovetkezo_mezo_x][jatekos_kovetkezo_mezo_y] == sz_fig[jatekos_kiindulo_mezo_x][jatekos_kiindulo_mezo_y].FIGURA_GYEMANT) {
                            z_gyemantotfog_lejatszas = true;
                            gyujtott_gyemantok_szama = gyujtott_gyemantok_szama + 1;

                            // Example: needing 10 with 9 collected, this diamond makes 10, the
                            // difference is 0, and the else branch opens the door.
                            if ((gyujtendogyemantokszama - gyujtott_gyemantok_szama) > 0) {
                                ((MainActivity) context).b_diamonds.setText(Integer.toString(gyujtott_gyemantok_szama) + "/" + Integer.toString(gyujtendogyemantokszama));
                                ((MainActivity) context).b_diamonds_right.setText(Integer.toString(gyujtott_gyemantok_szama) + "/" + Integer.toString(gyujtendogyemantokszama));
                                ((MainActivity) context).b_diamonds_left.setText(Integer.toString(gyujtott_gyemantok_szama) + "/" + Integer.toString(gyujtendogyemantokszama));
                                g_diamonds_villog = false;
                            } else {
                                ((MainActivity) context).b_diamonds.setText("Go to exit!");
                                ((MainActivity) context).b_diamonds_right.setText("Go to exit!");
                                ((MainActivity) context).b_diamonds_left.setText("Go to exit!");
                                g_diamonds_villog = true;
                                sz_fig[figura_kijarat_poz_x][figura_kijarat_poz_y].figura = "figura_ajto_nyitva_gif";
                                // The toast and door sound come only once per level; egyjatekinit
                                // lowers the flag again.
                                if (!z_ajtotnyit_lejatszas_marlejatszotta) {
                                    Toast.makeText(context, "The door opened. You have to go there.", Toast.LENGTH_LONG).show();
                                    z_ajtotnyit_lejatszas = true;
                                }
                                z_ajtotnyit_lejatszas_marlejatszotta = true;
                            }
                        } else {

                            // Reaching the open exit stops the rule pass and raises
                            // ujpalyatolt_elolayer; the level record and the level button use
                            // jatszottlevel - 1, so level 1 is index 0. A missing button raises
                            // NullPointerException, which is caught.
                            if ((gyujtendogyemantokszama <= gyujtott_gyemantok_szama) && (jatekter[jatekos_kovetkezo_mezo_x][jatekos_kovetkezo_mezo_y] == sz_fig[jatekos_kiindulo_mezo_x][jatekos_kiindulo_mezo_y].FIGURA_KIJARAT)) {
                                elindultajatek = false;
                                ujpalyatolt_elolayer = true;
                                ((MainActivity) context).plobj.setPalyarekord(jatszottlevel - 1);
                                if (((MainActivity) context).layout_levelselector_grid != null) {
                                    try {
                                        ((MainActivity) context).layout_levelselector_grid.getChildAt(jatszottlevel - 1).setBackgroundResource(R.drawable.portrait_b_szoveg_muveleti);
                                    } catch (NullPointerException e) {
                                    }
                                }
                            }
                        }

                        // Holding the modifier empties and marks the target while the player
                        // stays; a diamond taken this way still counts, as it was counted above.
                        if (lenyomva_tart_shift) {
                            jatekter[jatekos_kovetkezo_mezo_x][jatekos_kovetkezo_mezo_y] = sz_fig[0][0].FIGURA_URES;
                            jatekter_kiertekel[jatekos_kovetkezo_mezo_x][jatekos_kovetkezo_mezo_y] = 1;

                        } else {
                            // Normal step: the player code moves to the target, the start cell
                            // empties, and the arrival source is stored for the frame animation.
                            jatekter[jatekos_kovetkezo_mezo_x][jatekos_kovetkezo_mezo_y] = jatekter[jatekos_kiindulo_mezo_x][jatekos_kiindulo_mezo_y];
                            jatekter[jatekos_kiindulo_mezo_x][jatekos_kiindulo_mezo_y] = sz_fig[0][0].FIGURA_URES;
                            jatekter_kiertekel[jatekos_kovetkezo_mezo_x][jatekos_kovetkezo_mezo_y] = 1;
                            jatekter_hova_x[jatekos_kovetkezo_mezo_x][jatekos_kovetkezo_mezo_y] = jatekos_kiindulo_mezo_x;
                            jatekter_hova_y[jatekos_kovetkezo_mezo_x][jatekos_kovetkezo_mezo_y] = jatekos_kiindulo_mezo_y;
                            sz_fig[jatekos_kiindulo_mezo_x][jatekos_kiindulo_mezo_y].elmozdulhat = false;
                        }

                        // The player's frame state and facing are carried to the target's Figura
                        // before the next sync re-initialises it.
                        sz_fig[jatekos_kovetkezo_mezo_x][jatekos_kovetkezo_mezo_y].animacios_fazis_display = sz_fig[jatekos_kiindulo_mezo_x][jatekos_kiindulo_mezo_y].animacios_fazis_display;
                        sz_fig[jatekos_kovetkezo_mezo_x][jatekos_kovetkezo_mezo_y].animacios_fazis_max = sz_fig[jatekos_kiindulo_mezo_x][jatekos_kiindulo_mezo_y].animacios_fazis_max;
                        sz_fig[jatekos_kovetkezo_mezo_x][jatekos_kovetkezo_mezo_y].jatekos_belso_irany = sz_fig[jatekos_kiindulo_mezo_x][jatekos_kiindulo_mezo_y].jatekos_belso_irany;
                    }
                }
            }

            // The request is consumed whether or not the move happened.
            jatekos_gombranyomott = false;

        } else {
            // With no request pending, a player that was pushing returns to the normal sprites.
            if (kovettol) {
                jatekosanimvaltozhat = true;
                kovettol = false;

                gfx_init_egyfigura(jatekos_akt_x_log_poz, jatekos_akt_y_log_poz);
            }
        }
    }

    /**
     * Only records the request; nothing on the grid changes until the next idle frame, and a later
     * request before then replaces this one. Always returns false.
     */
    public boolean kiertekel_elmozdulas_iranytvizsgal_jatekos(final int x, final int y, final int uj_x, final int uj_y) {

        jatekos_gombranyomott = true;
        jatekos_kiindulo_mezo_x = x;
        jatekos_kiindulo_mezo_y = y;
        jatekos_kovetkezo_mezo_x = uj_x;
        jatekos_kovetkezo_mezo_y = uj_y;
        return false;
    }

    /**
     * Moves the content of (x, y) to (uj_x, uj_y) when the target holds the empty code and the
     * source is not marked for this pass; the target is then marked, its source recorded for
     * animation, and the direction, moving flag and frame state go with it. Returns whether the
     * move happened.
     */
    public boolean kiertekel_elmozdulas_iranytvizsgal_es_beallit(final int x, final int y, final int uj_x, final int uj_y, final int uj_elmozdulasiranya) {
        if ((jatekter[uj_x][uj_y] == sz_fig[x][y].FIGURA_URES)
                && (jatekter_kiertekel[x][y] == 0)) {

            jatekter[uj_x][uj_y] = jatekter[x][y];
            jatekter[x][y] = sz_fig[x][y].FIGURA_URES;
            jatekter_kiertekel[uj_x][uj_y] = 1;
            jatekter_hova_x[uj_x][uj_y] = x;
            jatekter_hova_y[uj_x][uj_y] = y;
            sz_fig[uj_x][uj_y].elmozdulasiranya = uj_elmozdulasiranya;
            sz_fig[x][y].elmozdulhat = false;
            sz_fig[uj_x][uj_y].elmozdulhat = true;
            sz_fig[uj_x][uj_y].animacios_fazis_display = sz_fig[x][y].animacios_fazis_display;
            sz_fig[uj_x][uj_y].animacios_fazis_max = sz_fig[x][y].animacios_fazis_max;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Plays each requested sound once and lowers its flag; with sound off the requests are
     * dropped, so nothing queued plays later when sound is turned back on. A sound whose
     * MainActivity field is null is skipped.
     */
    public void sound_runtime() {
        if (soundplayback) {
            if (z_ajtotnyit_lejatszas) {
                if (((MainActivity) context).z_ajtotnyit != null) {
                    ((MainActivity) context).z_ajtotnyit.start();
                }
            }
            z_ajtotnyit_lejatszas = false;

            if (z_robbanas_lejatszas) {
                if (((MainActivity) context).z_robbanas != null) {
                    ((MainActivity) context).z_robbanas.start();
                }
            }
            z_robbanas_lejatszas = false;

            if (z_ko_lejatszas) {
                if (((MainActivity) context).z_ko != null) {
                    ((MainActivity) context).z_ko.start();
                }
            }
            z_ko_lejatszas = false;

            if (z_gyemant_lejatszas) {
                if (((MainActivity) context).z_gyemant != null) {
                    ((MainActivity) context).z_gyemant.start();
                }
            }
            z_gyemant_lejatszas = false;

            if (z_gyemantotfog_lejatszas) {
                if (((MainActivity) context).z_gyemantotfog != null) {
                    ((MainActivity) context).z_gyemantotfog.start();
                }
            }
            z_gyemantotfog_lejatszas = false;

        } else {
            z_ajtotnyit_lejatszas = false;
            z_robbanas_lejatszas = false;
            z_ko_lejatszas = false;
            z_gyemant_lejatszas = false;
            z_gyemantotfog_lejatszas = false;
        }
    }


    /**
     * Moves a creature one cell by trying a turn, then straight on, then the opposite turn, taking
     * the first empty target. elmozdulasnovelo sets the turn: with direction KELET (0) and 1, the
     * first try is (0 + 1) & 3 = DEL and the last (0 - 1) & 3 = ESZAK. If all three are blocked
     * the creature stays and faces the first turn direction for the next pass.
     */
    public boolean kiertekel_elmozdulas(int x, int y) {

        int elmozdulasnovelo = sz_fig[x][y].elmozdulasnovelo;
        int eddigielmozdulasiranya = sz_fig[x][y].elmozdulasiranya;
        int elsoirany = (eddigielmozdulasiranya + elmozdulasnovelo) & 3;
        int masodikirany = (eddigielmozdulasiranya - elmozdulasnovelo) & 3;
        boolean elmozdult = true;


        switch (eddigielmozdulasiranya) {
            case KELET:
            case NYUGAT:
                // For an east or west heading the turns are vertical moves, so the step sign of
                // the turn direction is added to y: DEL adds 1 and ESZAK subtracts 1.
                if (kiertekel_elmozdulas_iranytvizsgal_es_beallit(x, y, x, y + elmozdiranyzek[elsoirany], (elsoirany)) == false) {
                    if (kiertekel_elmozdulas_iranytvizsgal_es_beallit(x, y, x + elmozdiranyzek[sz_fig[x][y].elmozdulasiranya], y, (sz_fig[x][y].elmozdulasiranya)) == false) {
                        if (kiertekel_elmozdulas_iranytvizsgal_es_beallit(x, y, x, y + elmozdiranyzek[masodikirany], (masodikirany)) == false) {

                            sz_fig[x][y].elmozdulasiranya = elsoirany;
                            elmozdult = false;
                        }
                    }
                }

                break;
            case DEL:
            case ESZAK:
                // For a south or north heading the turns are horizontal moves along x.
                if (kiertekel_elmozdulas_iranytvizsgal_es_beallit(x, y, x + elmozdiranyzek[elsoirany], y, (elsoirany)) == false) {
                    if (kiertekel_elmozdulas_iranytvizsgal_es_beallit(x, y, x, y + elmozdiranyzek[sz_fig[x][y].elmozdulasiranya], (sz_fig[x][y].elmozdulasiranya)) == false) {
                        if (kiertekel_elmozdulas_iranytvizsgal_es_beallit(x, y, x + elmozdiranyzek[masodikirany], y, (masodikirany)) == false) {

                            sz_fig[x][y].elmozdulasiranya = elsoirany;
                            elmozdult = false;
                        }
                    }
                }
                break;

            // A stored direction outside 0 to 3 leaves the creature where it is.
            default:
                elmozdult = false;
                break;
        }
        return elmozdult;
    }


    /**
     * Writes ujinnen into the 3 by 3 block around (x, y), leaving border walls and exits alone,
     * judged by their Figura type. Every written cell is marked for this pass, may fall only if it
     * became a diamond, and stops moving. A player inside the block is overwritten, so the next
     * frame finds no player cell. (x, y) must be at least one cell from the grid edge.
     */
    public void kiertekel_utkozes_beallit(int x, int y, int ujinnen) {
        int i = 0;
        while (i < robb_x.length) {
            if (sz_fig[x + robb_x[i]][y + robb_y[i]].figuratipus != sz_fig[x + robb_x[i]][y + robb_y[i]].FIGURA_HATAROLOFAL) {
                if (sz_fig[x + robb_x[i]][y + robb_y[i]].figuratipus != sz_fig[x + robb_x[i]][y + robb_y[i]].FIGURA_KIJARAT) {

                    jatekter[x + robb_x[i]][y + robb_y[i]] = ujinnen;

                    // Both explosion and diamond results request the explosion sound; any other
                    // value is silent.
                    if (jatekter[x + robb_x[i]][y + robb_y[i]] == sz_fig[x + robb_x[i]][y + robb_y[i]].FIGURA_ROBBANAS) {
                        z_robbanas_lejatszas = true;
                    } else {
                        if (jatekter[x + robb_x[i]][y + robb_y[i]] == sz_fig[x + robb_x[i]][y + robb_y[i]].FIGURA_GYEMANT) {
                            z_robbanas_lejatszas = true;
                        }
                    }

                    jatekter_kiertekel[x + robb_x[i]][y + robb_y[i]] = 1;

                    if (jatekter[x + robb_x[i]][y + robb_y[i]] == sz_fig[x + robb_x[i]][y + robb_y[i]].FIGURA_GYEMANT) {
                        sz_fig[x + robb_x[i]][y + robb_y[i]].zuhanhat = true;
                    } else {
                        sz_fig[x + robb_x[i]][y + robb_y[i]].zuhanhat = false;
                    }
                    sz_fig[x + robb_x[i]][y + robb_y[i]].elmozdulhat = false;
                    sz_fig[x + robb_x[i]][y + robb_y[i]].elmozdulasnovelo = 0;
                }
            }
            i += 1;
        }
    }

    /**
     * Looks for an enemy on (x, y) or one of its four neighbours, then for a butterfly the same
     * way, and explodes around the first one found: an enemy leaves explosions, a butterfly leaves
     * diamonds. Example: player at (5, 5) and enemy at (6, 5) gives a block over x 5 to 7 and y 4
     * to 6, which takes the player too. Returns false only when neither was found.
     */
    public boolean kiertekel_utkozes_szaporodo_ellenseggel_lepkevel(int x, int y) {
        boolean kezelve = true;
        if (jatekter[x][y] == sz_fig[x][y].FIGURA_ELLENSEG) {
            kiertekel_utkozes_beallit(x, y, sz_fig[x][y].FIGURA_ROBBANAS);
        } else {
            if (jatekter[x + 1][y] == sz_fig[x][y].FIGURA_ELLENSEG) {
                kiertekel_utkozes_beallit(x + 1, y, sz_fig[x][y].FIGURA_ROBBANAS);
            } else {
                if (jatekter[x - 1][y] == sz_fig[x][y].FIGURA_ELLENSEG) {
                    kiertekel_utkozes_beallit(x - 1, y, sz_fig[x][y].FIGURA_ROBBANAS);
                } else {
                    if (jatekter[x][y + 1] == sz_fig[x][y].FIGURA_ELLENSEG) {
                        kiertekel_utkozes_beallit(x, y + 1, sz_fig[x][y].FIGURA_ROBBANAS);
                    } else {
                        if (jatekter[x][y - 1] == sz_fig[x][y].FIGURA_ELLENSEG) {
                            kiertekel_utkozes_beallit(x, y - 1, sz_fig[x][y].FIGURA_ROBBANAS);
                        } else {
                            if (jatekter[x][y] == sz_fig[x][y].FIGURA_LEPKE) {
                                kiertekel_utkozes_beallit(x, y, sz_fig[x][y].FIGURA_GYEMANT);
                            } else {
                                if (jatekter[x + 1][y] == sz_fig[x][y].FIGURA_LEPKE) {
                                    kiertekel_utkozes_beallit(x + 1, y, sz_fig[x][y].FIGURA_GYEMANT);
                                } else {
                                    if (jatekter[x - 1][y] == sz_fig[x][y].FIGURA_LEPKE) {
                                        kiertekel_utkozes_beallit(x - 1, y, sz_fig[x][y].FIGURA_GYEMANT);
                                    } else {
                                        if (jatekter[x][y + 1] == sz_fig[x][y].FIGURA_LEPKE) {
                                            kiertekel_utkozes_beallit(x, y + 1, sz_fig[x][y].FIGURA_GYEMANT);
                                        } else {
                                            if (jatekter[x][y - 1] == sz_fig[x][y].FIGURA_LEPKE) {
                                                kiertekel_utkozes_beallit(x, y - 1, sz_fig[x][y].FIGURA_GYEMANT);
                                            } else {
                                                kezelve = false;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return kezelve;
    }

    /**
     * Landing check, run on the pass after an object fell one cell. Landing on the player or an
     * enemy explodes the block around the falling object, landing on a butterfly turns it into
     * diamonds, and otherwise a stone or diamond landing on a stone or diamond requests its sound,
     * the stone sound taking precedence. The flag is lowered afterwards, so this check never fires
     * for an object that has not just fallen. Always returns false.
     */
    public boolean kiertekel_utkozes(int x, int y) {
        if (sz_fig[x][y].utkozopalyanzuhan_figyelutkozest == true) {
            int ko_hang_beallitva = 0;
            if (jatekter[x][y + 1] == sz_fig[x][y + 1].FIGURA_JATEKOS) {
                kiertekel_utkozes_beallit(x, y, sz_fig[x][y].FIGURA_ROBBANAS);
            } else {
                if (jatekter[x][y + 1] == sz_fig[x][y + 1].FIGURA_ELLENSEG) {
                    kiertekel_utkozes_beallit(x, y, sz_fig[x][y].FIGURA_ROBBANAS);
                } else {
                    if (jatekter[x][y + 1] == sz_fig[x][y + 1].FIGURA_LEPKE) {
                        kiertekel_utkozes_beallit(x, y, sz_fig[x][y].FIGURA_GYEMANT);
                    } else {
                        if (sz_fig[x][y].figuratipus == sz_fig[x][y].FIGURA_KO) {

                            if (sz_fig[x][y + 1].figuratipus == sz_fig[x][y + 1].FIGURA_KO) {
                                z_ko_lejatszas = true;
                                ko_hang_beallitva = 1;
                            } else {
                                if (sz_fig[x][y + 1].figuratipus == sz_fig[x][y + 1].FIGURA_GYEMANT) {
                                    z_ko_lejatszas = true;
                                    ko_hang_beallitva = 1;
                                }

                            }
                        }
                        if (ko_hang_beallitva == 0) {
                            if (sz_fig[x][y].figuratipus == sz_fig[x][y].FIGURA_GYEMANT) {
                                if (sz_fig[x][y + 1].figuratipus == sz_fig[x][y + 1].FIGURA_KO) {
                                    z_gyemant_lejatszas = true;
                                } else {
                                    if (sz_fig[x][y + 1].figuratipus == sz_fig[x][y + 1].FIGURA_GYEMANT) {
                                        z_gyemant_lejatszas = true;
                                    }
                                }
                            }
                        }
                    }

                }
            }
            sz_fig[x][y].utkozopalyanzuhan_figyelutkozest = false;
        }
        return false;
    }

    /**
     * Moves a falling object one cell: straight down into an empty cell, or, when it stands on
     * another falling-capable object, diagonally into an empty cell on the left or right. Returns
     * whether it moved.
     */
    public boolean kiertekel_zuhanas(int x, int y) {
        boolean elmozdult = false;

        // an object directly above the player's starting cell does not fall this round
        if (jatekos_kiindulo_mezo_x == x && jatekos_kiindulo_mezo_y == y + 1) {
            // After a successful step the start cell is the one the player left at the start of
            // this frame, so an object above it waits a pass instead of dropping into it at once;
            // resetting the start coordinates to 0, 0 makes this apply only once per move.
            jatekter_kiertekel[x][y + 1] = 1;
            jatekos_kiindulo_mezo_x = 0;
            jatekos_kiindulo_mezo_y = 0;
            elmozdult = false;
        } else {
            // The source must not be marked yet: the scan runs down the rows, so an object that
            // just fell into row y + 1 is met again there and would otherwise keep falling within
            // the same pass.
            if (jatekter[x][y + 1] == sz_fig[x][y].FIGURA_URES
                    && jatekter_kiertekel[x][y] == 0
                    ) {

                jatekter[x][y + 1] = jatekter[x][y];
                jatekter[x][y] = sz_fig[x][y].FIGURA_URES;
                jatekter_kiertekel[x][y + 1] = 1;
                jatekter_hova_x[x][y + 1] = x;
                jatekter_hova_y[x][y + 1] = y;

                sz_fig[x][y].zuhanhat = false;
                sz_fig[x][y + 1].zuhanhat = true;
                sz_fig[x][y].utkozopalyanzuhan = false;
                // The landing flag moves with the object, so the next pass checks what lies below
                // its new cell.
                sz_fig[x][y + 1].utkozopalyanzuhan = true;
                sz_fig[x][y].utkozopalyanzuhan_figyelutkozest = false;
                sz_fig[x][y + 1].utkozopalyanzuhan_figyelutkozest = false;

                elmozdult = true;

            } else {
                // rolling off another falling object to the left or right
                if (sz_fig[x][y + 1].zuhanhat == true
                        && jatekter_kiertekel[x][y] == 0){


                    // Left is tried before right; both the side cell and the one below it must be
                    // empty. This roll does not raise the landing flag.
                    if (jatekter[x - 1][y + 1] == sz_fig[x][y].FIGURA_URES
                            && jatekter[x - 1][y] == sz_fig[x][y].FIGURA_URES) {

                        jatekter_kiertekel[x - 1][y + 1] = 1;

                        jatekter[x - 1][y + 1] = jatekter[x][y];
                        jatekter[x][y] = sz_fig[x][y].FIGURA_URES;
                        jatekter_hova_x[x - 1][y + 1] = x;
                        jatekter_hova_y[x - 1][y + 1] = y;

                        sz_fig[x][y].zuhanhat = false;
                        sz_fig[x - 1][y + 1].zuhanhat = true;
                        elmozdult = true;
                    }else{
                        // Rolling right happens only when the left side is blocked.
                        if (jatekter[x + 1][y + 1] == sz_fig[x][y].FIGURA_URES
                                && jatekter[x + 1][y] == sz_fig[x][y].FIGURA_URES) {
                            jatekter_kiertekel[x + 1][y + 1] = 1;

                            jatekter[x + 1][y + 1] = jatekter[x][y];
                            jatekter[x][y] = sz_fig[x][y].FIGURA_URES;
                            jatekter_hova_x[x + 1][y + 1] = x;
                            jatekter_hova_y[x + 1][y + 1] = y;

                            sz_fig[x][y].zuhanhat = false;
                            sz_fig[x + 1][y + 1].zuhanhat = true;
                            elmozdult = true;

                        }
                    }
                }

            }
        }


        return elmozdult;
    }


    /**
     * Cell index to pixel: x * FIGURA_PIXEL + offset, so cell 3 with the base offset -31 starts at
     * 65.
     */
    public int logtofiz(int x, int offset) {
        return (x * FIGURA_PIXEL + offset);
    }
}
