/*
 * A custom Android view that draws the game field into an offscreen ARGB bitmap and copies it,
 * scaled, to the screen on each draw. A separate per-tick method turns button ids recorded on the
 * hosting MainActivity into moves, menu changes and level changes. init must run before onDraw or
 * ciklus, because it builds the bitmap, the JatekVezerlo game object and the IOVezerlo asset
 * reader that both use. The two paths talk only through flags on jv and MainActivity: ciklus
 * raises requests such as ujpalyatolt or saving_state_start that onDraw acts on, and onDraw raises
 * death and level-end flags that ciklus turns into screens. Every member casts context to
 * MainActivity, so any other host fails with ClassCastException.
 */
package prinonor.org;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.util.Calendar;
import java.util.Random;


public class CanvasView extends View
{
    /**
     * Canvas wrapping tempbitmap; jv.jatekterciklus paints the game field through it, and onDraw
     * then copies the bitmap to the screen. Null until init runs.
     */
    Canvas tempcanvas;
    Paint temppaint = new Paint();
    Bitmap tempbitmap;
    /**
     * Used only to pick a random level when a new game starts with no level chosen.
     */
    Random r = new Random();
    IOVezerlo iov;
    JatekVezerlo jv;
    Context context;
    /**
     * A single instance that initLayout mutates; each call overwrites its size and adds the
     * centring rule again.
     */
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    public int x = 100;
    public int y = 100;
    boolean voltstopgame = false;
    /**
     * Raised when the level-completed screen appears and cleared by loadnextlevel.
     */
    public boolean _loadnextlevel = false;
    /**
     * Only stores the context; the bitmap, jv and iov stay null until init is called, so onDraw or
     * ciklus before init would fail.
     */
    public CanvasView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }
    public void init()
    {
        // The bitmap has the logical field size (jatekterfoszelesseg × jatekterfomagassag), while
        // the view itself is sized in initLayout. onDraw bridges the two with jatekterdispscaling.
        tempbitmap = Bitmap.createBitmap(((MainActivity)context).jatekterfoszelesseg,((MainActivity)context).jatekterfomagassag,Bitmap.Config.ARGB_8888);
        temppaint.setFilterBitmap(true);
        tempcanvas = new Canvas(tempbitmap);
        // Each call to init makes a fresh controller, so calling init again throws away any game
        // in progress.
        jv  = new JatekVezerlo(context);
        jv.init();
        iov = new IOVezerlo(context);
        // Later code reads level file names from iov.fileok and prefixes them with "maps/" to load
        // a level asset.
        iov.assetsdir("maps");
        initLayout();
    }

    public void initLayout()
    {
        // The view takes the canvas size held by MainActivity. Because these are RelativeLayout
        // params, the centring rule applies only inside a RelativeLayout parent.
        params.width = ((MainActivity)context).jatektercanvasszelesseg;
        params.height = ((MainActivity)context).jatektercanvasmagassag;
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        this.setLayoutParams(params);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        // The save/scale pair makes the bitmap, drawn at the origin, fill the scaled view; the
        // restore at the end of onDraw undoes the scaling for later drawing.
        canvas.save();
        canvas.translate(0,0);
        canvas.scale(((MainActivity)context).jatekterdispscaling, ((MainActivity)context).jatekterdispscaling);

        // Until privacy is accepted, no game state changes here, but the bitmap is still drawn
        // below with whatever it holds. A freshly created bitmap is fully transparent.
        if (((MainActivity)context).accept_privacy == true)
        {
            // New-level branch. The level index moves forward by one and wraps back to 1, not 0.
            // For example, with 5 entries in fileok and jatszottlevel at 4, the index becomes 5;
            // since 5 <= 5, it resets to 1. Entry 0 is therefore never played through this path.
            if (jv.ujpalyatolt == true) /// Új pálya -> felülírja poziciókat
            {
                // Only the solid fill is shown on this frame, because jatekterciklus is not called
                // in this branch.
                tempbitmap.eraseColor(Color.parseColor("#8b4513"));
                jv.jatszottlevel++;
                if (iov.fileok.size() <= jv.jatszottlevel)
                {
                    jv.jatszottlevel = 1;
                }
                // The map must be decoded into jv before egyjatekinit sets up the level with that
                // same index.
                String mybase64map = iov.assetsload("maps/"+iov.fileok.get(jv.jatszottlevel));
                jv.base64_to_json_to_array(mybase64map);
                jv.z_ajtotnyit_lejatszas_marlejatszotta = false;
                jv.egyjatekinit(jv.jatszottlevel);
                jv.elindultajatek = true;
                jv.lenyomva_tart_shift = false;
                jv.cimlapdisplay = false;
                // Clearing ujpalyatolt sends the next draw to the in-game branch. Clearing the
                // front-layer flag stops ciklus from showing level-completed again for the old
                // level.
                jv.ujpalyatolt = false;
                jv.ujpalyatolt_elolayer_elindult = false;
                // ciklus picks this flag up on its next tick, shows the control layout and updates
                // the diamond counter.
                jv.loading_success = true;
                // A count of 0 also gets the singular "diamond" wording.
                if (jv.gyujtendogyemantokszama <= 1)
                    Toast.makeText(context, "You need to collect "+Integer.toString(jv.gyujtendogyemantokszama)+" diamond.", Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(context, "You need to collect "+Integer.toString(jv.gyujtendogyemantokszama)+" diamonds.", Toast.LENGTH_LONG).show();
            }
            else
            {
                // Title branch: the bitmap is not erased here, so the last drawn frame stays on
                // screen behind the title.
                if (jv.cimlapdisplay == true) /// Címlap
                {
                    // loadstate runs only on the draw where loading_state is still false. Setting
                    // loading_state first keeps later draws from starting it again while the load
                    // is under way.
                    if (jv.loading_state_start == true || jv.loading_state == true)
                    {
                        if (jv.loading_state == false) /// Start loading
                        {
                            jv.loading_state=true;
                            jv.loadstate();
                        }
                    }
                    // The title stub is made visible once per view instance, because
                    // intro_lefutott is never reset in this class.
                    if (((MainActivity)context)._israterruns.equals(true) == false) /// Címlap jelenik meg
                    {
                        if (intro_lefutott == false)
                        {
                            intro_lefutott = true;
                            ((MainActivity)context).stub_main_portrait.setVisibility(View.VISIBLE);
                        }
                    }
                }
                else ///játékos clearelje le

                {
                    // Cleared to transparent every frame before jatekterciklus paints. Pixels it
                    // leaves empty show the view background, which is set to black when a new game
                    // starts.
                    tempbitmap.eraseColor(Color.TRANSPARENT);
                    // Loading has priority over saving, and both have priority over the normal
                    // game tick. While either is in progress, jatekterciklus is skipped and the
                    // field does not advance.
                    if (jv.loading_state_start == true || jv.loading_state == true)
                    {
                        if (jv.loading_state == false) /// Start loading
                        {
                            jv.loading_state=true;
                            jv.loadstate();
                            // The three counter labels are refreshed right after loadstate, so
                            // they show the loaded collected/required counts.
                            jv.g_diamonds_villog = false;
                            ((MainActivity)context).b_diamonds.setText(Integer.toString(jv.gyujtott_gyemantok_szama)+"/"+Integer.toString(jv.gyujtendogyemantokszama));
                            ((MainActivity)context).b_diamonds_left.setText(Integer.toString(jv.gyujtott_gyemantok_szama)+"/"+Integer.toString(jv.gyujtendogyemantokszama));
                            ((MainActivity)context).b_diamonds_right.setText(Integer.toString(jv.gyujtott_gyemantok_szama)+"/"+Integer.toString(jv.gyujtendogyemantokszama));
                        }
                    }
                    else
                    if (jv.saving_state_start == true || jv.saving_state == true)
                    {
                        if (jv.saving_state == false) /// Start saving
                        {
                            jv.saving_state=true;
                            // The save is requested from ciklus by the save button; it is carried
                            // out here, on a later draw in this branch.
                            jv.savestate(jv.saving_state_path);
                        }
                    }
                    else
                        jv.jatekterciklus(tempcanvas);

                    // A death is turned into the flag that ciklus checks to show the game-over
                    // screen.
                    if (jv.jatekosmeghalt == true) ///SZABÁLY -> mutassuk a GAME OVERT!
                        jv.jatekosmeghalt_gameover_megjelenhetnek = true;

                    // Two-step handoff: the front-layer flag is turned into "started" once, and
                    // ciklus then consumes "started" to show the level-completed screen a single
                    // time.
                    if (jv.ujpalyatolt_elolayer == true)
                        if (jv.ujpalyatolt_elolayer_elindult == false)
                        {
                            jv.ujpalyatolt_elolayer = false;
                            jv.ujpalyatolt_elolayer_elindult = true;
                        }
                }
            }
        }
        // Runs on every draw, whatever branch was taken above, including before privacy is
        // accepted.
        canvas.drawBitmap(tempbitmap,0,0,temppaint);
        canvas.restore();
    }

    public boolean intro_elindult = false;
    /**
     * Once true, onDraw no longer makes the title stub visible on its own.
     */
    public boolean intro_lefutott = false;

    /**
     * Only raises a flag. ciklus then shows the stop menu with continue and save hidden.
     */
    public void jatekosmeghaltgombokmegjelenhetnek()
    {
            jv.jatekosmeghalt_gombok_megjelenhetnek = true;
    }
    /**
     * Per-tick controller. The first three checks form one else-chain: a tick that shows an
     * interstitial, or any tick while the game is stopped, skips arrow input. The blocks after the
     * chain run on every tick and each consumes its own button id.
     */
    public void ciklus()
    {
        if (((MainActivity)context).accept_privacy == true)
        {
            // varo_gameover is set when the game-over stub is shown. On a later tick with that
            // stub visible, the thread running ciklus is blocked for two seconds before the
            // interstitial is requested. The flag is cleared first, so this happens once.
            if (((MainActivity)context).varo_gameover == true && ((MainActivity)context).stub_game_over.getVisibility()==VISIBLE)
            {
                ((MainActivity)context).varo_gameover = false;
                SystemClock.sleep(2000);
                ((MainActivity)context).playInterstitial();
            }
            else
                if (((MainActivity)context).varo_ujpalya == true && ((MainActivity)context).stub_level_completed.getVisibility() == VISIBLE)
                {
                    ((MainActivity)context).varo_ujpalya = false;
                    SystemClock.sleep(2000);
                    ((MainActivity)context).playInterstitial();
                }
                else
                    if (jv.elindultajatek == true)
                    {
                        // Pressing the grab button switches the arrow labels to the alternate
                        // glyph set and sets lenyomva_tart_shift. The pressed id is reset to 0 so
                        // this runs once per press.
                        if (((MainActivity)context).lenyomottgombazonosito == ((MainActivity)context).b_right_megfog.gombazonosito)
                        {
                            ((MainActivity)context).lenyomottgombazonosito = 0;
                            jv.lenyomva_tart_shift = true;
                            ((MainActivity)context).b_right_nyilbal.setText("-");
                            ((MainActivity)context).b_right_nyiljobb.setText(",");
                            ((MainActivity)context).b_right_nyilfel.setText(".");
                            ((MainActivity)context).b_right_nyille.setText("/");
                            ((MainActivity)context).b_left_nyilbal.setText("-");
                            ((MainActivity)context).b_left_nyiljobb.setText(",");
                            ((MainActivity)context).b_left_nyilfel.setText(".");
                            ((MainActivity)context).b_left_nyille.setText("/");
                        }
                        // Releasing the grab button clears the shift flag and restores the normal
                        // glyph set. The released id is reset so the restore also runs once.
                        if (((MainActivity)context).elengedettgombazonosito == ((MainActivity)context).b_right_megfog.gombazonosito)
                        {
                            ((MainActivity)context).elengedettgombazonosito = 0;
                            jv.lenyomva_tart_shift = false;
                            ((MainActivity)context).b_right_nyilbal.setText("$");
                            ((MainActivity)context).b_right_nyiljobb.setText("?");
                            ((MainActivity)context).b_right_nyilfel.setText("+");
                            ((MainActivity)context).b_right_nyille.setText(":");
                            ((MainActivity)context).b_left_nyilbal.setText("$");
                            ((MainActivity)context).b_left_nyiljobb.setText("?");
                            ((MainActivity)context).b_left_nyilfel.setText("+");
                            ((MainActivity)context).b_left_nyille.setText(":");
                        }



                        ((MainActivity)context).calendar = Calendar.getInstance();
                        // Key-repeat delay. On the first tick of a press, elindultabbaaziranyba is
                        // false, so the move happens and the press time is stored. Later moves
                        // wait until 150 ms have passed. For example, with a press stored at
                        // t=1000, ticks before 1150 do nothing, and from 1150 on each tick moves
                        // again. The stored time is not updated while the flag stays true. Arrow
                        // ids are not reset here, so the move repeats for as long as the id
                        // remains set.
                        if (((MainActivity)context).elindultabbaaziranyba.equals(true) && ((MainActivity)context).lenyomottgombido > 0 && ((MainActivity)context).calendar.getTimeInMillis() < ((MainActivity)context).lenyomottgombido + 150L)
                        {
                            /// nem csinálok semmit
                        }
                        else ///itt futok e a gombvizsgálatba
                            if (((MainActivity)context).lenyomottgombazonosito == ((MainActivity)context).b_right_nyiljobb.gombazonosito)
                            {
                                // The target cell is the player's cell shifted by one. Right and
                                // down face JOBBRA, and left and up face BALRA.
                                jv.kiertekel_elmozdulas_iranytvizsgal_jatekos(jv.jatekos_log_x_poz,jv.jatekos_log_y_poz,jv.jatekos_log_x_poz+1,jv.jatekos_log_y_poz);
                                jv.jatekos_belso_irany = jv.JOBBRA;
                                // Only the first move of a press starts the delay timer; later
                                // moves keep the original timestamp.
                                if (((MainActivity)context).elindultabbaaziranyba.equals(false)) {
                                    ((MainActivity)context).lenyomottgombido = ((MainActivity)context).calendar.getTimeInMillis();
                                    ((MainActivity)context).elindultabbaaziranyba = true;
                                }
                            }
                            else
                                if (((MainActivity)context).lenyomottgombazonosito == ((MainActivity)context).b_right_nyilbal.gombazonosito)
                                {
                                    jv.kiertekel_elmozdulas_iranytvizsgal_jatekos(jv.jatekos_log_x_poz,jv.jatekos_log_y_poz,jv.jatekos_log_x_poz-1,jv.jatekos_log_y_poz);
                                    jv.jatekos_belso_irany = jv.BALRA;
                                    if (((MainActivity)context).elindultabbaaziranyba.equals(false)) {
                                        ((MainActivity)context).lenyomottgombido = ((MainActivity)context).calendar.getTimeInMillis();
                                        ((MainActivity)context).elindultabbaaziranyba = true;
                                    }
                                }
                                else
                                    if (((MainActivity)context).lenyomottgombazonosito == ((MainActivity)context).b_right_nyilfel.gombazonosito)
                                    {
                                        jv.kiertekel_elmozdulas_iranytvizsgal_jatekos(jv.jatekos_log_x_poz,jv.jatekos_log_y_poz,jv.jatekos_log_x_poz,jv.jatekos_log_y_poz-1);
                                        jv.jatekos_belso_irany = jv.BALRA;
                                        if (((MainActivity)context).elindultabbaaziranyba.equals(false)) {
                                            ((MainActivity)context).lenyomottgombido = ((MainActivity)context).calendar.getTimeInMillis();
                                            ((MainActivity)context).elindultabbaaziranyba = true;
                                        }
                                    }
                                    else
                                        if (((MainActivity)context).lenyomottgombazonosito == ((MainActivity)context).b_right_nyille.gombazonosito)
                                        {
                                            jv.kiertekel_elmozdulas_iranytvizsgal_jatekos(jv.jatekos_log_x_poz,jv.jatekos_log_y_poz,jv.jatekos_log_x_poz,jv.jatekos_log_y_poz+1);
                                            jv.jatekos_belso_irany = jv.JOBBRA;
                                            if (((MainActivity)context).elindultabbaaziranyba.equals(false)) {
                                                ((MainActivity)context).lenyomottgombido = ((MainActivity)context).calendar.getTimeInMillis();
                                                ((MainActivity)context).elindultabbaaziranyba = true;
                                            }
                                        }
                                        else    /// NINCS LENYOMVA SEMMI
                                        {
                                            ((MainActivity)context).lenyomottgombido = 0;
                                            ((MainActivity)context).elindultabbaaziranyba = false;
                                            jv.jatekos_belso_irany = jv.SZEMBEN;
                                            jv.kotolasszamlalo = 0; /// hátha
                                        }
                    }
                }

        // Checked on every tick, even before privacy is accepted. Clearing elindultajatek stops
        // arrow handling. The pause stub shows continue, save and main, and shows load only when a
        // saved file exists.
        if (((MainActivity)context).lenyomottgombazonosito == ((MainActivity)context).b_right_stop_game.gombazonosito
                || ((MainActivity)context).lenyomottgombazonosito == ((MainActivity)context).b_stop_game_main.gombazonosito)
        {
            ((MainActivity)context).lenyomottgombazonosito = 0;
            jv.ujjatekkerdesrevarakozik = true;
            jv.elindultajatek = false;

            voltstopgame = true;
            ((MainActivity)context).close_all_stubs();

            ((MainActivity)context).stub_jatekmegall_portrait.setVisibility(View.VISIBLE);
            ((MainActivity)context).b_continue.setVisibility(View.VISIBLE);
            ((MainActivity)context).b_save.setVisibility(View.VISIBLE);
            ((MainActivity)context).b_main.setVisibility(View.VISIBLE);
            if (jv.van_mentett_file == true)
            {
                ((MainActivity)context).b_load.setVisibility(View.VISIBLE);
                ((MainActivity)context).b_load_jatekmegall.setVisibility(View.VISIBLE);
            }
            else
            {
                ((MainActivity)context).b_load.setVisibility(View.GONE);
                ((MainActivity)context).b_load_jatekmegall.setVisibility(View.GONE);
            }
        }

        // Setting varo_gameover arms the interstitial check at the top of ciklus. Setting
        // cimlapdisplay sends onDraw to the title branch, so the game tick stops.
        if (jv.jatekosmeghalt_gameover_megjelenhetnek == true)
        {
            System.out.println("jatekosmeghalt_gameover_megjelenhetnek  ");
            ((MainActivity)context).varo_gameover = true;
            jv.jatekosmeghalt_gameover_megjelenhetnek = false;
            jv.cimlapdisplay = true;
            jv.elindultajatek = false;



            ((MainActivity)context).close_all_stubs();
            ((MainActivity)context).stub_game_over.setVisibility(View.VISIBLE);
        }

        // Same stop menu as pause, but continue and save are hidden, so after a death only main,
        // plus load when a save exists, is offered.
        if (jv.jatekosmeghalt_gombok_megjelenhetnek == true)
        {
            jv.jatekosmeghalt_gombok_megjelenhetnek = false;
            jv.cimlapdisplay = true;
            jv.elindultajatek = false;

            ((MainActivity)context).close_all_stubs();
            ((MainActivity)context).stub_jatekmegall_portrait.setVisibility(View.VISIBLE);
            ((MainActivity)context).b_continue.setVisibility(View.GONE);
        ((MainActivity)context).b_save.setVisibility(View.GONE);
        ((MainActivity)context).b_main.setVisibility(View.VISIBLE);
            if (jv.van_mentett_file == true)
            {
                ((MainActivity)context).b_load.setVisibility(View.VISIBLE);
                ((MainActivity)context).b_load_jatekmegall.setVisibility(View.VISIBLE);
            }
            else
            {
                ((MainActivity)context).b_load.setVisibility(View.GONE);
                ((MainActivity)context).b_load_jatekmegall.setVisibility(View.GONE);
            }
        }

        // Consumes the handoff from onDraw. _loadnextlevel and varo_ujpalya are raised here, and
        // the next tick with the stub visible plays the interstitial.
        if (jv.ujpalyatolt_elolayer_elindult == true)
        {
            jv.ujpalyatolt_elolayer_elindult = false;
            _loadnextlevel = true;
            ((MainActivity)context).varo_ujpalya = true;
            ((MainActivity)context).close_all_stubs();
            ((MainActivity)context).stub_level_completed.setVisibility(View.VISIBLE);

        }

        // The stop buttons come back, and loadnextlevel asks onDraw to advance to the next level
        // on its next draw.
        if (((MainActivity)context).lenyomottgombazonosito == ((MainActivity)context).b_play_next_level.gombazonosito)
        {
            ((MainActivity)context).lenyomottgombazonosito = 0;
            ((MainActivity)context).b_stop_game_main.setVisibility(View.VISIBLE);
            ((MainActivity)context).b_left_stop_game.setVisibility(View.VISIBLE);
            ((MainActivity)context).b_right_stop_game.setVisibility(View.VISIBLE);
            loadnextlevel();
        }


        // Restart the current level without reloading the map: the field is restored from
        // jatekter_ideig, counters and scroll positions are reset, and every figure is rebuilt.
        if (((MainActivity)context).lenyomottgombazonosito == ((MainActivity)context).b_restart.gombazonosito)
        {
            ((MainActivity)context).lenyomottgombazonosito = 0;
            ((MainActivity)context).close_all_stubs();
            // Control layout choice, used the same way in several places: keyboard shows
            // stub_play; otherwise the right_handed preference picks the right or left stub.
            if (((MainActivity)context).io.getPrefString("control_method").equals("keyboard"))
                ((MainActivity)context).stub_play.setVisibility(View.VISIBLE);
            else
                if (((MainActivity)context).io.getPrefBoolean("right_handed").equals(true))
                    ((MainActivity)context).stub_play_right.setVisibility(View.VISIBLE);
                else
                    ((MainActivity)context).stub_play_left.setVisibility(View.VISIBLE);

            jv.jatekosmeghalt = false;
            jv.elindultajatek = true;
            jv.lenyomva_tart_shift = false;
            jv.cimlapdisplay = false;
            jv.gyujtott_gyemantok_szama = 0;
            // Copies column by column over the first index, which runs to JATEKTER_LOG_SZELES.
            // Each source column's length must not exceed the matching target column, or arraycopy
            // throws.
            for (int i = 0; i < jv.JATEKTER_LOG_SZELES; i++)
                System.arraycopy(jv.jatekter_ideig[i], 0, jv.jatekter[i], 0, jv.jatekter_ideig[i].length);

            jv.jatekter_log_x_poz = 0;
            jv.jatekter_log_y_poz = 0;
            jv.jatektersz_log_x_poz = 0;
            jv.jatektersz_log_y_poz = 0;
            jv.jatektersz_log_x_poz_new = 0;
            jv.jatektersz_log_y_poz_new = 0;

            for (int x = 0; x < jv.JATEKTER_LOG_SZELES; x++)
            {
                for (int y = 0; y < jv.JATEKTER_LOG_MAGAS; y++)
                {
                    // The figure type must be set from the restored cell before gfx_init_egyfigura
                    // builds that cell's graphics.
                    jv.sz_fig[x][y].figuratipus = jv.jatekter[x][y];
                    jv.gfx_init_egyfigura(x,y);
                    // If several cells hold the player, the last one scanned wins, which is the
                    // highest x and then the highest y.
                    if (jv.jatekter[x][y]==jv.sz_fig[x][y].FIGURA_JATEKOS) /// játékos mezője
                    {
                        jv.jatekos_log_x_poz = x;
                        jv.jatekos_log_y_poz = y;
                        jv.jatekos_log_x_poz_old = x;
                        jv.jatekos_log_y_poz_old = y;
                    }
                }
            }

            // Runs after the scan, so it sees the player position found there.
            jv.startpozicio();

            jv.z_ajtotnyit_lejatszas_marlejatszotta = false;

            // Shows collected/required while diamonds remain. When none remain, the exit is opened
            // straight away. For example, a level requiring 0 diamonds gives 0 - 0 = 0, which is
            // not greater than 0, so "Go to exit!" is shown.
            if (jv.gyujtendogyemantokszama - jv.gyujtott_gyemantok_szama > 0)
            {

                ((MainActivity)context).b_diamonds.setText(Integer.toString(jv.gyujtott_gyemantok_szama)+"/"+Integer.toString(jv.gyujtendogyemantokszama));
                ((MainActivity)context).b_diamonds_left.setText(Integer.toString(jv.gyujtott_gyemantok_szama)+"/"+Integer.toString(jv.gyujtendogyemantokszama));
                ((MainActivity)context).b_diamonds_right.setText(Integer.toString(jv.gyujtott_gyemantok_szama)+"/"+Integer.toString(jv.gyujtendogyemantokszama));
                jv.g_diamonds_villog = false;
            }
            else
            {
                ((MainActivity)context).b_diamonds.setText("Go to exit!");
                ((MainActivity)context).b_diamonds_left.setText("Go to exit!");
                ((MainActivity)context).b_diamonds_right.setText("Go to exit!");
                jv.g_diamonds_villog = true;
                // The exit figure is switched to its open image. The playback request is raised
                // only while marlejatszotta is false; because that flag was just cleared above, a
                // restart always raises it.
                jv.sz_fig[jv.figura_kijarat_poz_x][jv.figura_kijarat_poz_y].figura = "figura_ajto_nyitva_gif";
                if (jv.z_ajtotnyit_lejatszas_marlejatszotta == false)
                    jv.z_ajtotnyit_lejatszas = true;
                jv.z_ajtotnyit_lejatszas_marlejatszotta = true;
            }
        }

        // Resume after pause: controls are shown again and arrow handling restarts because
        // elindultajatek is set.
        if (((MainActivity)context).lenyomottgombazonosito == ((MainActivity)context).b_continue.gombazonosito)
        {
            ((MainActivity)context).lenyomottgombazonosito = 0;
            ((MainActivity)context).close_all_stubs();
            if (((MainActivity)context).io.getPrefString("control_method").equals("keyboard"))
                ((MainActivity)context).stub_play.setVisibility(View.VISIBLE);
            else
            if (((MainActivity)context).io.getPrefBoolean("right_handed").equals(true))
                ((MainActivity)context).stub_play_right.setVisibility(View.VISIBLE);
            else
                ((MainActivity)context).stub_play_left.setVisibility(View.VISIBLE);
            jv.ujjatekkerdesrevarakozik = false;
            jv.elindultajatek = true;
            jv.lenyomva_tart_shift = false;
        }




        if (((MainActivity)context).lenyomottgombazonosito == ((MainActivity)context).b_save.gombazonosito)
        {
            ((MainActivity)context).lenyomottgombazonosito = 0;

            // Only raises the request. onDraw performs the save, because the pause leaves
            // cimlapdisplay unchanged and onDraw stays in its in-game branch.
            jv.saving_state_start = true;
        }
        if (jv.saving_success == true)
        {
            // The flag is cleared without any other action.
            jv.saving_success = false;
        }

        // Set when a new level has been loaded by onDraw. Unlike the restart path, only the main
        // b_diamonds label is updated here.
        if (jv.loading_success == true)
        {
            jv.loading_success = false;
            ((MainActivity)context).close_all_stubs();
            if (((MainActivity)context).io.getPrefString("control_method").equals("keyboard"))
                ((MainActivity)context).stub_play.setVisibility(View.VISIBLE);
            else
            if (((MainActivity)context).io.getPrefBoolean("right_handed").equals(true))
                ((MainActivity)context).stub_play_right.setVisibility(View.VISIBLE);
            else
                ((MainActivity)context).stub_play_left.setVisibility(View.VISIBLE);

            ((MainActivity)context).b_diamonds.setVisibility(View.VISIBLE);

            if (jv.gyujtendogyemantokszama - jv.gyujtott_gyemantok_szama > 0)
            {
                ((MainActivity)context).b_diamonds.setText(Integer.toString(jv.gyujtott_gyemantok_szama)+"/"+Integer.toString(jv.gyujtendogyemantokszama));
                jv.g_diamonds_villog = false;
            }
            else
            {
                ((MainActivity)context).b_diamonds.setText("Go to exit!");
                jv.g_diamonds_villog = true;
                jv.sz_fig[jv.figura_kijarat_poz_x][jv.figura_kijarat_poz_y].figura = "figura_ajto_nyitva_gif";
                if (jv.z_ajtotnyit_lejatszas_marlejatszotta == false)
                    jv.z_ajtotnyit_lejatszas = true;
                jv.z_ajtotnyit_lejatszas_marlejatszotta = true;
            }

        }
        ////////
        if (((MainActivity)context).elengedettgombazonosito == ((MainActivity)context).b_rate.gombazonosito)
        {
            ((MainActivity)context).elengedettgombazonosito = 0;
            ((MainActivity)context).close_all_stubs();
            ((MainActivity)context).stub_rater.setVisibility(View.VISIBLE);
        }

        // These menu buttons react to the released id, not the pressed one, and each one resets it
        // after handling.
        if (((MainActivity)context).elengedettgombazonosito == ((MainActivity)context).b_key_layout_id)
        {
            ((MainActivity)context).elengedettgombazonosito = 0;
            ((MainActivity)context).toggleGombcsoport();
        }

        if (((MainActivity)context).elengedettgombazonosito == ((MainActivity)context).b_cimlap_choose_a_level_button_id)
        {
            ((MainActivity)context).elengedettgombazonosito = 0;
            ((MainActivity)context).close_all_stubs();
            ((MainActivity)context).stub_levelselector.setVisibility(View.VISIBLE);
        }

        /// Start New Game
        if (((MainActivity)context).elengedettgombazonosito == ((MainActivity)context).b_cimlap_start_game_button.gombazonosito)
        {
            ((MainActivity)context).elengedettgombazonosito = 0;
            ((MainActivity)context).close_all_stubs();
            // Black shows through the transparent pixels that onDraw leaves in the bitmap during
            // play.
            setBackgroundColor(Color.BLACK);
            // Random pick: nextInt returns 0..size-1, and 0 is raised to 1, so level 1 is twice as
            // likely as the others. For example, with 5 files, values 0 and 1 both give level 1.
            // An empty file list makes nextInt throw IllegalArgumentException.
            if (jv.valasztottlevel == 0)   /// RANDOM LEVEL
            {
                jv.jatszottlevel=r.nextInt(iov.fileok.size());
                if (jv.jatszottlevel < 1)
                    jv.jatszottlevel = 1;
            }
            else    /// MANUAL PICK
                jv.jatszottlevel = jv.valasztottlevel;
            // The chosen level is recorded before its map is loaded.
            jv.savelastplayed();   /// UTOLJÁJÁRA MENT file-ba


            // The map must be decoded before egyjatekinit prepares that level.
            String mybase64map = iov.assetsload("maps/"+iov.fileok.get(jv.jatszottlevel));
            jv.base64_to_json_to_array(mybase64map);


            jv.lenyomva_tart_shift = false;
            jv.cimlapdisplay = false;

            if (((MainActivity)context).io.getPrefString("control_method").equals("keyboard"))
                ((MainActivity)context).stub_play.setVisibility(View.VISIBLE);
            else
            if (((MainActivity)context).io.getPrefBoolean("right_handed").equals(true))
                ((MainActivity)context).stub_play_right.setVisibility(View.VISIBLE);
            else
                ((MainActivity)context).stub_play_left.setVisibility(View.VISIBLE);

            jv.egyjatekinit(jv.jatszottlevel);
            jv.elindultajatek = true;

            if (jv.gyujtendogyemantokszama <= 1)
                Toast.makeText(context, "You need to collect "+Integer.toString(jv.gyujtendogyemantokszama)+" diamond.", Toast.LENGTH_LONG).show();
            else
                Toast.makeText(context, "You need to collect "+Integer.toString(jv.gyujtendogyemantokszama)+" diamonds.", Toast.LENGTH_LONG).show();
            ((MainActivity)context).b_diamonds.setText(Integer.toString(jv.gyujtott_gyemantok_szama)+"/"+Integer.toString(jv.gyujtendogyemantokszama));
            jv.g_diamonds_villog = false;

            ((MainActivity)context).b_diamonds.setVisibility(View.VISIBLE);
        }
        //////////////// GEMISTONE VILLOGTATÁSA
        if (jv.g_diamonds_villog == true)
        {
            // Blink timing: bit value 4 of the counter flips every 4 ticks. Counts 0–3 are
            // visible, 4–7 invisible, 8–11 visible again, giving an 8-tick cycle.
            jv.g_diamonds_villogasszamlalo++;

            if ((jv.g_diamonds_villogasszamlalo & 4) == 0)
            {
                ((MainActivity)context).b_diamonds.setVisibility(View.VISIBLE);
            }
            else
            {
                ((MainActivity)context).b_diamonds.setVisibility(View.INVISIBLE);
            }

        }
        // Runs on every tick, whatever branch ran above.
        jv.sound_runtime();
    }

    /**
     * Does no loading itself. It hides the next-level buttons and sets ujpalyatolt; onDraw then
     * loads the next level on its next draw and resets the counts that this label briefly still
     * shows.
     */
    public void loadnextlevel()
    {
        _loadnextlevel = false;

        ((MainActivity)context).b_play_next_level.setVisibility(View.INVISIBLE);
        ((MainActivity)context).b_play_next_level_right.setVisibility(View.INVISIBLE);
        ((MainActivity)context).b_play_next_level_left.setVisibility(View.INVISIBLE);
        ((MainActivity)context).b_diamonds.setText(Integer.toString(jv.gyujtott_gyemantok_szama)+"/"+Integer.toString(jv.gyujtendogyemantokszama));
        jv.ujpalyatolt = true;
    }

    /**
     * Shows the chosen control layout with the stop buttons hidden and the three next-level
     * buttons visible. This is the reverse of what the next-level button handler in ciklus sets.
     */
    public void load_nextlevel()
    {
        ((MainActivity)context).close_all_stubs();
        if (((MainActivity)context).io.getPrefString("control_method").equals("keyboard"))
            ((MainActivity)context).stub_play.setVisibility(View.VISIBLE);
        else
        if (((MainActivity)context).io.getPrefBoolean("right_handed").equals(true))
            ((MainActivity)context).stub_play_right.setVisibility(View.VISIBLE);
        else
            ((MainActivity)context).stub_play_left.setVisibility(View.VISIBLE);

        ((MainActivity)context).b_stop_game_main.setVisibility(View.INVISIBLE);
        ((MainActivity)context).b_left_stop_game.setVisibility(View.INVISIBLE);
        ((MainActivity)context).b_right_stop_game.setVisibility(View.INVISIBLE);
        ((MainActivity)context).b_play_next_level.setVisibility(View.VISIBLE);
        ((MainActivity)context).b_play_next_level_left.setVisibility(View.VISIBLE);
        ((MainActivity)context).b_play_next_level_right.setVisibility(View.VISIBLE);
    }
}
