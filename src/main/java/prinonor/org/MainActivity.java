/*
 * Runs the whole app in one landscape activity: it measures the screen, scales a tile playfield to
 * fit and widens it by whole columns on wide screens, inflates every screen from a ViewStub, wires
 * the buttons and drives the game with a main-thread tick that calls the canvas's ciklus every 55
 * ms. Screens switch by hiding all stubs with close_all_stubs and then showing one. Touch buttons
 * get gombazonosito values from the int fields, and dispatchKeyEvent writes the same arrow values
 * into lenyomottgombazonosito from bound keys; ASSOCINDEX_KEY_SET arms a binding so that the next
 * key is stored through io. Privacy and consent, a rating prompt, interstitial ads limited to one
 * slot per 600 seconds and Play Games sign-in run around the game. Saves sync as one snapshot
 * holding the saved state and the completed levels joined by !---!, written by saveStates and read
 * back by gpgsCallback.
 */
package prinonor.org;

import IO.IO_2;

import SyreMex.IOplObject;

import Utilities.Conversion;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;

import gomb.SansationButton;

import java.io.IOException;
import java.util.Calendar;

public class MainActivity  extends AppCompatActivity {

    /**
     * Turns the hex text of the completed-levels part of a loaded snapshot back into bytes in
     * gpgsCallback.
     */
    public Conversion conv;
    /**
     * Built in initbuttons, after the canvas exists, sized by the number of level files;
     * level_chooser reads its palyak array, and the snapshot code moves its contents in and out
     * through loadExtState and saveExtState.
     */
    IOplObject plobj;
    /**
     * File name handed to IOplObject when plobj is built.
     */
    String plobjfilename="pl.txt";

    CanvasView jatekterCanvas;
    IO_2 io;
    PrivacyPolicy pp;
    Calendar calendar;

    MediaPlayer z_ko;
    MediaPlayer z_gyemant;
    MediaPlayer z_robbanas;
    MediaPlayer z_ajtotnyit;
    MediaPlayer z_gyemantotfog;

    /**************************** Stubok */
    View stub_main_portrait;
    /**
     * These views, from stub_main_portrait down to stub_gpgs, are the screens inflated from
     * ViewStubs in onCreate. A screen change hides all of them with close_all_stubs and then makes
     * one visible; the ad code swaps stub_intermission and stub_play the same way.
     */
    View stub_play;
    View stub_play_left;
    View stub_play_right;
    View stub_jatekmegall_portrait;
    View stub_keyboardsettings_landscape;
    View stub_game_over;
    View stub_level_completed;
    View stub_privacy;
    View stub_levelselector;
    View stub_instructions;
    View stub_intermission;
    View stub_preplay;
    View stub_settings;
    View stub_credits;
    View stub_rater;
    View stub_gpgs;
    /**************************** Stubok */
    /**************************** Gombazonositok */
    int b_cimlap_start_game_button_id = 4;
    /**
     * Together with the start-game id above, these are the gombazonosito values given to
     * SansationButtons, 4 to 38 and each distinct. Several buttons share one value, such as the
     * left and right copies of each arrow, so a value names an action rather than a view;
     * dispatchKeyEvent writes the four arrow values into lenyomottgombazonosito, the same values
     * the arrow buttons carry.
     */
    int b_control_tap_id = 5;
    int b_load_id = 6;
    int b_save_id = 7;
    int b_quit_id = 8;
    int b_nyilfel_id = 9;
    int b_nyille_id = 10;
    int b_nyilbal_id = 11;
    int b_nyiljobb_id = 12;
    int b_megfog_id = 13;
    int b_sound_button_id = 14;
    int b_diamonds_id = 15;
    int b_stop_game_id = 16;
    int b_main_id = 17;
    int b_continue_id = 18;
    int b_restart_id = 19;
    int b_cimlap_change_control_settings_button_id = 20;
    int b_ccs_fel_id = 21;
    int b_ccs_le_id = 22;
    int b_ccs_jobb_id = 23;
    int b_ccs_bal_id = 24;
    int b_ccs_fog_id = 25;
    int b_play_next_level_id = 26;
    int b_control_left_id = 27;
    int b_control_right_id = 28;
    int b_cimlap_share_button_id = 29;
    int b_main_keyboarsettingsrol_id = 30;
    int b_key_layout_id = 31;
    int b_cimlap_choose_a_level_button_id = 32;
    int b_instructions_back_id = 33;
    int b_instructions_id = 34;
    int b_cimlap_preplay_game_button_id = 35;
    int b_settings_id = 36;
    int b_settings_back_id = 37;
    int b_control_keyboard_id = 38;

    /**************************** Middleware  */
    AppCompatTextView gpgs_i2;


    /**************************** Gombok */
    SansationButton b_main;
    /**
     * The buttons from here down are looked up in initbuttons_tap and stay null until it has run.
     */
    SansationButton b_instructions_back;
    SansationButton b_cimlap_start_game_button;
    SansationButton b_instructions;
    SansationButton b_cimlap_preplay_game_button;
    SansationButton b_cimlap_choose_a_level_button;
    SansationButton b_cimlap_change_control_settings_button;
    SansationButton b_main_keyboarsettingsrol;
    SansationButton b_gpgs;
    SansationButton b_gpgs_back;
    SansationButton b_gpgs_sign_in;
    SansationButton b_gpgs_sync_on;
    SansationButton b_gpgs_sync_off;

    /**
     * The rater screen's buttons; rater_text gets its message in initbuttons_tap.
     */
    SansationButton b_rate;
    SansationButton b_rater_rate;
    SansationButton b_rater_dontshow;
    SansationButton b_rater_later;
    AppCompatTextView rater_text;

    SansationButton b_settings;
    SansationButton b_settings_back;
    SansationButton b_quit;
    SansationButton b_credits;
    SansationButton b_credits_back;

    /**
     * Pick tap or keyboard control; the choice is stored as control_method and setControlButtons
     * draws which one is active.
     */
    SansationButton b_control_tap;
    SansationButton b_control_keyboard;

    SansationButton b_sound_button_main;

    SansationButton b_stop_game_main;

    /**************************** Left megfog gombcsoport */
    RelativeLayout b_left_gombcsoport_holder_1;
    /**
     * Arrow, grab, sound and stop buttons of the left-hand touch group inside
     * b_left_gombcsoport_holder_1; the right group below mirrors them with the same ids.
     */
    SansationButton b_left_nyilfel;
    SansationButton b_left_nyille;
    SansationButton b_left_nyilbal;
    SansationButton b_left_nyiljobb;
    SansationButton b_left_megfog;
    SansationButton b_left_sound_button;
    SansationButton b_left_stop_game;

    /**************************** Right megfog gombcsoport */
    RelativeLayout b_right_gombcsoport_holder_1;
    SansationButton b_right_nyilfel;
    SansationButton b_right_nyille;
    SansationButton b_right_nyilbal;
    SansationButton b_right_nyiljobb;
    SansationButton b_right_megfog;
    SansationButton b_right_sound_button;
    SansationButton b_right_stop_game;
    /**
     * b_load and b_load_jatekmegall share b_load_id and are shown only while jv.van_mentett_file
     * is true, both in initbuttons_tap and in loadmainpage.
     */
    SansationButton b_load;
    SansationButton b_load_jatekmegall;
    SansationButton b_save;
    SansationButton b_diamonds;
    SansationButton b_diamonds_right;
    SansationButton b_diamonds_left;

    SansationButton b_save_left;
    SansationButton b_save_right;
    SansationButton b_save_keyboard;

    /**
     * Looked up again and refilled on every level_chooser call.
     */
    public GridLayout layout_levelselector_grid;
    RelativeLayout layout_control_tap;
    RelativeLayout layout_control_keyboard;
    RelativeLayout b_instructions_buttons_holder;

    AppCompatTextView t_preplay_current_level;
    TextView i5;
    TextView i5pc;
    TextView i6;

    Button b_privacy_accept;
    Button b_privacy_decline;
    Button b_privacy_read;


    /**
     * The five key-binding buttons on the keyboard settings screen; init_keysetbuttons draws them
     * inactive and each one's click handler draws it active while its binding is armed.
     */
    SansationButton b_ccs_fel;
    SansationButton b_ccs_le;
    SansationButton b_ccs_jobb;
    SansationButton b_ccs_bal;
    SansationButton b_ccs_fog;

    SansationButton b_right_key_layout;
    SansationButton b_left_key_layout;

    SansationButton b_continue;
    SansationButton b_restart;

    /**
     * The next-level buttons start out INVISIBLE, which keeps their place in the layout.
     */
    SansationButton b_play_next_level;
    SansationButton b_play_next_level_right;
    SansationButton b_play_next_level_left;

    SansationButton b_control_right;
    SansationButton b_control_left;


    Typeface myFont;

    /**
     * onCreate widens this on screens relatively wider than the base playfield by as many whole
     * tiles as fit, so its final value is known only after onCreate has run.
     */
    int JT_LE_X=16;   // a pályán hány oszlop lehet egymás mellett?
    int JT_LE_Y=12;   // a pályán hány sor lehet egymás mellett?

    /**
     * Rescaled in onCreate to gfx_step * 32, so after onCreate it is the tile size in image pixels
     * and no longer 32.
     */
    int FIGURA_PIXEL=32;       // figura mérete

    float gfx_step=1;   // grafikai szorzó (figura képmagassága / 32)

    /**
     * Base playfield size in image pixels: 16 * 32 = 512 by 12 * 32 = 384 with the starting
     * values; onCreate recomputes both after rescaling FIGURA_PIXEL and again after adding
     * columns.
     */
    int jatekterfoszelesseg=JT_LE_X*FIGURA_PIXEL;
    int jatekterfomagassag=JT_LE_Y*FIGURA_PIXEL;

    /**
     * Screen size divided by base playfield size along each axis; jatekterdispscaling takes the
     * smaller of the two so that the whole playfield fits on screen.
     */
    float jatekterdispszelessegszorzo=0;
    float jatekterdispmagassagszorzo=0;
    float jatekterdispscaling=0;

    float jatekterscreenabsszelesseg=0;         // a képernyo valós teljes szélessége

    /**
     * Playfield size in screen pixels, base size times jatekterdispscaling, set at the end of the
     * measuring in onCreate.
     */
    int jatektercanvasszelesseg=0;
    int jatektercanvasmagassag=0;

    public int lenyomottgombazonosito=0;  // melyik gombot sikerült lenyomni?
    public int elengedettgombazonosito=0;    // mely gombot engedtük fel?
    long lenyomottgombido=0;      // Mikor nyomtuk meg?

    /**
     * Cleared together with lenyomottgombazonosito when the key of the held direction is released.
     */
    Boolean elindultabbaaziranyba = false;

    boolean adbekapcs = true;     // reklámok bekapcsolva?
    boolean adbekapcs_eles = true;     // éles reklámok kellenek, vagy próbák?
    /**
     * When true, onCreate gets the analytics instance and logs one app-open event.
     */
    boolean trackerbekapcs = true;
    int screen_w = 0;       // eszköz szélessége PONTOSAN
    int screen_h = 0;       // eszköz magassága PONTOSAN

    /**
     * Both are cleared together whenever play resumes after an ad or after the pause in
     * playInterstitial.
     */
    Boolean varo_gameover=false;        // game overnel vagyunk?
    Boolean varo_ujpalya=false;

    /**
     * Either 1 or 2, the arrangement of the touch arrow groups. It starts at 1 and onCreate calls
     * toggleGombcsoport once, so the first arrangement actually applied is group 2.
     */
    int gombcsoport=1;

    /**
     * Time of the last ad slot in seconds since the epoch, as MegjelenhetAd computes it; 0 means
     * no slot yet, and the first call then always allows one.
     */
    long utolsoadmegjelenes=0;

    /**
     * Chosen once in onCreate from adbekapcs_eles and used for every interstitial load.
     */
    String adUnitId;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Holds one loaded interstitial or null. requestNewInterstitial starts a load only while it is
     * null, and it goes back to null as soon as the ad is shown, dismissed or fails to show, so a
     * held ad is shown at most once.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * accept_privacy is set once the privacy step is passed, by tap or by an earlier acceptance;
     * _israterruns is set while the rater screen is up and cleared by its rate and don't-show
     * buttons.
     */
    Boolean accept_privacy=false;
    Boolean _israterbuttonshow=false;
    Boolean _israterruns=false;

    /**
     * Set in onCreate from a system feature check. When true, the touch control groups, grab and
     * layout buttons are hidden, mouse-worded texts are shown, and the settings button opens the
     * keyboard settings screen directly.
     */
    Boolean isPC=false;

    /**
     * Indexes of the bindings that can be armed on the keyboard settings screen: 1 up, 2 down, 3
     * left, 4 right, 5 take. ASSOCINDEX_KEY_SET holds the armed one, or 0 for none; while it is
     * not 0, dispatchKeyEvent stores the next key event's code under that binding.
     */
    int ASSOCINDEX_KEY_MOVE_UP_BUTTON_CODE=1;
    int ASSOCINDEX_KEY_MOVE_DOWN_BUTTON_CODE=2;
    int ASSOCINDEX_KEY_MOVE_LEFT_BUTTON_CODE=3;
    int ASSOCINDEX_KEY_MOVE_RIGHT_BUTTON_CODE=4;
    int ASSOCINDEX_KEY_TAKE_BUTTON_CODE=5;
    int ASSOCINDEX_KEY_SET=0;
    /**
     * Set by the main-menu button right before loadmainpage, which sets it back to false as its
     * first step.
     */
    public boolean _loadmainpage=false;

    /**
     * consentForm keeps the last form loaded by loadForm; consentInformation is fetched in
     * onCreate and read again in the load callback.
     */
    private ConsentForm consentForm;
    private ConsentInformation consentInformation;

    /**
     * isExpireRater prompts only after at least 5 counted launches and 3 days since the stored
     * first-launch time.
     */
    private final int RATER_DAYS_UNTIL_PROMPT = 3;
    private final int RATER_LAUNCHES_UNTIL_PROMPT = 5;

    /**
     * Filled by saveStates before its background thread joins them into one snapshot payload.
     */
    String export_savedstate=null;
    String export_playedlevels=null;

    /**
     * Order matters here: the screen is measured and the playfield scaled before setContentView,
     * every stub is inflated before close_all_stubs and initbuttons look up views inside them, and
     * initbuttons runs before toggleGombcsoport and setSoundButtons, which use the buttons and the
     * canvas it sets up. Consent info and ad SDK setup report back through callbacks while the
     * rest of onCreate carries on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        calendar = Calendar.getInstance();
        // Fixed to landscape before anything measures the screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // Window features must be requested before setContentView, which comes later in this
        // method.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        isPC = getPackageManager().hasSystemFeature("com.google.android.play.feature.HPE_EXPERIENCE");


        conv=new Conversion();

        if ( trackerbekapcs)
        {
            // Logs one APP_OPEN event per onCreate, with a fixed item id and name.
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "firebase-prinonor");
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "Lee Kee Child");
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.APP_OPEN, bundle);
        }

        mInterstitialAd = null;

        // The image is loaded only to read its height, which sets the scale of all figure
        // graphics.
        ImageLoader iml=new ImageLoader(this,R.drawable.idle1,false);
        // Both operands are ints, so the division truncates before the result becomes a float: a
        // 64-pixel image gives 2, a 48-pixel one gives 1, and one under 32 pixels gives 0.
        this.gfx_step=iml.figura.getHeight()/FIGURA_PIXEL;

        pp=new PrivacyPolicy();

        // io must exist before initbuttons, dispatchKeyEvent and the rater read preferences
        // through it.
        io=new IO_2(this);

        // Sets up the sign-in client before any isGPGSAuthenticated call below uses it.
        initGpgsSignIn();
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // adbekapcs_eles picks which of the two fixed ad unit ids every interstitial load uses.
        if (adbekapcs_eles)
        {
            adUnitId="ca-app-pub-0000000000000000/0000000000";
        } else
        {
            adUnitId="ca-app-pub-3940256099942544/1033173712";
        }

        //Adattitkok a pályáról:

        FIGURA_PIXEL=(int) (this.gfx_step*32);

        // FIGURA_PIXEL has just been rescaled, so the base playfield size is recomputed from it:
        // with gfx_step 2 it becomes 16 * 64 = 1024 by 12 * 64 = 768.
        jatekterfoszelesseg=JT_LE_X*FIGURA_PIXEL;
        jatekterfomagassag=JT_LE_Y*FIGURA_PIXEL;

        // Fills screen_w and screen_h, which the scale factors below need.
        valosmeret();

        // Example with gfx_step 2 on a 2400 x 1080 screen: 2400 / 1024 = 2.34375 across and 1080 /
        // 768 = 1.40625 down.
        jatekterdispszelessegszorzo=(float)screen_w/jatekterfoszelesseg;
        jatekterdispmagassagszorzo=(float)screen_h/jatekterfomagassag;
        jatekterscreenabsszelesseg=screen_w;

        // The screen is relatively wider than the playfield, so height limits the scale and extra
        // columns fill the side margins. In the example 2400 / 1.40625 gives 1706 playfield pixels
        // across; 1706 - 1024 = 682, and 682 / 64 = 10 whole columns, so JT_LE_X becomes 26 and
        // the width 26 * 64 = 1664.
        if (jatekterdispszelessegszorzo>jatekterdispmagassagszorzo)
        {
            jatekterdispscaling=jatekterdispmagassagszorzo;

            // a maradék szélességet további oszlopokkal töltjük ki
            int _szelesseg_abs=(int)(screen_w/jatekterdispmagassagszorzo);
            int d=_szelesseg_abs-jatekterfoszelesseg;
            d=d/FIGURA_PIXEL;
            JT_LE_X+=d;
            jatekterfoszelesseg=JT_LE_X*FIGURA_PIXEL;

        } else
        {
            // Width limits the scale and no rows are added. On a 1280 x 1024 screen with gfx_step
            // 2, 1.25 across is below 1.333 down, so the scale is 1.25 and the playfield fills
            // 1280 x 960.
            jatekterdispscaling=jatekterdispszelessegszorzo;
        }

        // Continuing the wide example: 1664 * 1.40625 = 2340 by 768 * 1.40625 = 1080, leaving 60
        // pixels of width, less than one scaled column of 90.
        jatektercanvasszelesseg=(int)(jatekterfoszelesseg*jatekterdispscaling);
        jatektercanvasmagassag=(int)(jatekterfomagassag*jatekterdispscaling);

        setContentView(R.layout.main);
        // API 30 and up hide the bars through the insets controller, older versions through the
        // fullscreen flag and the immersive sticky system UI flags; onWindowFocusChanged repeats
        // the same hiding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowInsetsController insetsController = getWindow().getInsetsController();
            if (insetsController != null) {
                insetsController.hide(WindowInsets.Type.statusBars()
                        | WindowInsets.Type.navigationBars()
                        | WindowInsets.Type.captionBar()
                        | WindowInsets.Type.displayCutout()
                        | WindowInsets.Type.ime()
                        | WindowInsets.Type.mandatorySystemGestures()
                        | WindowInsets.Type.systemBars()
                        | WindowInsets.Type.systemGestures()
                        | WindowInsets.Type.tappableElement()
                );
            }
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        // Consent info is refreshed on every onCreate; a form is loaded only when one is
        // available, and a failed refresh is ignored.
        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        if (consentInformation.isConsentFormAvailable()) {
                           loadForm();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                    }
                });



        // An intent carrying Quit = true ends the activity right here, before any stub is inflated
        // or the game loop is started.
        Boolean kilep=getIntent().getBooleanExtra("Quit", false);
        if (kilep)
        {
            finish();
        } else
        {
            // All screens are inflated up front, so later code switches screens only through
            // visibility.
            stub_main_portrait = ((ViewStub) findViewById(R.id.stub_main_portrait)).inflate();
            stub_play = ((ViewStub) findViewById(R.id.stub_play)).inflate();
            stub_play_right = ((ViewStub) findViewById(R.id.stub_play_right)).inflate();
            stub_play_left = ((ViewStub) findViewById(R.id.stub_play_left)).inflate();
            stub_jatekmegall_portrait = ((ViewStub) findViewById(R.id.stub_jatekmegall_portrait)).inflate();
            stub_keyboardsettings_landscape = ((ViewStub) findViewById(R.id.stub_keyboardsettings_landscape)).inflate();
            stub_game_over = ((ViewStub) findViewById(R.id.stub_game_over)).inflate();
            stub_level_completed = ((ViewStub) findViewById(R.id.stub_level_completed)).inflate();
            stub_privacy = ((ViewStub) findViewById(R.id.stub_privacy)).inflate();
            stub_levelselector = ((ViewStub) findViewById(R.id.stub_levelselector)).inflate();
            stub_instructions = ((ViewStub) findViewById(R.id.stub_instructions)).inflate();
            stub_intermission = ((ViewStub) findViewById(R.id.stub_intermission)).inflate();
            stub_preplay = ((ViewStub) findViewById(R.id.stub_preplay)).inflate();
            stub_settings = ((ViewStub) findViewById(R.id.stub_settings)).inflate();
            stub_credits = ((ViewStub) findViewById(R.id.stub_credits)).inflate();
            stub_rater = ((ViewStub) findViewById(R.id.stub_rater)).inflate();
            stub_gpgs = ((ViewStub) findViewById(R.id.stub_gpgs)).inflate();

            // Everything starts hidden; the privacy screen, or the screens chosen by the steps
            // below, are shown afterwards.
            close_all_stubs();
            /**************************** GOMBOK */
            /*  ********** Bal nyil gombcsoport elemei */

            b_left_gombcsoport_holder_1 = (RelativeLayout) findViewById(R.id.b_left_gombcsoport_holder_1);
            // The touch control groups are not shown on PC.
            if (this.isPC.equals(true)) {
                b_left_gombcsoport_holder_1.setVisibility(View.GONE);
            } else
            {
                b_left_gombcsoport_holder_1.setVisibility(View.VISIBLE);
            }

            /*  ********** Jobb nyil gombcsoport elemei */

            b_right_gombcsoport_holder_1 = (RelativeLayout) findViewById(R.id.b_right_gombcsoport_holder_1);
            if (this.isPC.equals(true)) {
                b_right_gombcsoport_holder_1.setVisibility(View.GONE);
            } else
            {
                b_right_gombcsoport_holder_1.setVisibility(View.VISIBLE);
            }
            /*  ********** Egyeb */
            i5=(TextView)findViewById(R.id.i5);
            i5pc=(TextView)findViewById(R.id.i5pc);
            i6=(TextView)findViewById(R.id.i6);
            AppCompatTextView b_ccs_fejlec=(AppCompatTextView)findViewById(R.id.b_ccs_fejlec);


            b_instructions_buttons_holder = (RelativeLayout) findViewById(R.id.b_instructions_buttons_holder);
            layout_control_tap = (RelativeLayout) findViewById(R.id.layout_control_tap);
            layout_control_keyboard = (RelativeLayout) findViewById(R.id.layout_control_keyboard);

            // PC shows the i5pc text instead of i5 and i6, a mouse-worded header on the key
            // settings screen, and no instruction buttons holder.
            if (this.isPC.equals(true)) {
                i5.setVisibility(View.GONE);
                i5pc.setVisibility(View.VISIBLE);
                i6.setVisibility(View.GONE);
                b_ccs_fejlec.setText("KEYBOARD SETTINGS\n\nMove the mouse cursor over the button you want to change, then click on it.\nThen press the button on your keyboard that you want to assign to it.");
                b_instructions_buttons_holder.setVisibility(View.GONE);
            } else
            {
                i5.setVisibility(View.VISIBLE);
                i5pc.setVisibility(View.GONE);
                i6.setVisibility(View.VISIBLE);
                b_ccs_fejlec.setText("KEYBOARD SETTINGS\n\nTap the button you want to change.\nThen press the button on your keyboard that you want to assign to it.");
                b_instructions_buttons_holder.setVisibility(View.VISIBLE);
            }

            /**************************** Betutpus*/
            myFont = Typeface.createFromAsset(getApplicationContext().getAssets(), "fonts/Sansation-Regular.ttf");

            _israterbuttonshow = israterbuttonshow();

            // initbuttons looks up views inside the inflated stubs, sets up the canvas and starts
            // the game loop, so it must follow the inflation above.
            initbuttons();      // gombfelirat init VEGE

            // gombcsoport starts at 1, so this switches it to 2 and applies setGombcsoport2.
            toggleGombcsoport();
            // setSoundButtons flips jv.soundplayback as well as drawing it, so this startup call
            // inverts whatever value the canvas set up.
            setSoundButtons();


            b_privacy_accept = (Button) findViewById(R.id.b_privacy_accept);
            // Accepting shows the main screen, then rater may replace it with the rater screen, an
            // interstitial load starts, the acceptance is recorded and a sign-in check begins.
            b_privacy_accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        close_all_stubs();
                        stub_main_portrait.setVisibility(View.VISIBLE);

                        rater();
                        playGoogle();

                        acceptpp();

                        isGPGSAuthenticated();
                        accept_privacy=true;
                    }
            });

            b_privacy_decline = (Button) findViewById(R.id.b_privacy_decline);
            // Declining ends the whole process through quitgame.
            b_privacy_decline.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    quitgame();
                }
            });

            b_privacy_read = (Button) findViewById(R.id.b_privacy_read);
            // Opens the policy page in a browser; when no app can open it or permission is
            // refused, the tap does nothing.
            b_privacy_read.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Uri webpage = Uri.parse("http://developer.example/a_privacypolicy/");
                            Intent webIntent = new Intent(Intent.ACTION_VIEW, webpage);
                            webIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                            webIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(webIntent);
                        } catch (SecurityException | ActivityNotFoundException anfe) {
                        }
                    }
            });

            // After an earlier acceptance the same steps run as for the accept button, without
            // recording acceptance again and without the delay.
            if (pp.is_accepted(this))
            {
                close_all_stubs();
                rater();
                playGoogle();

                isGPGSAuthenticated();

                accept_privacy=true;
            } else
            {
                // Otherwise the privacy screen appears after a 2000 ms delay on the main thread.
                new android.os.Handler(Looper.getMainLooper()).postDelayed(
                        new Runnable() {
                            public void run() {
                                stub_privacy.setVisibility(View.VISIBLE);
                            }
                        },
                        2000);
            }
        }
    }




    public void acceptpp()
    {
        pp.accept(this);
    }

    /**
     * Loads a consent form and shows it only while the consent status is REQUIRED. Each dismissal
     * loads the form again, so it keeps coming back until the status has changed; a load failure
     * ends the cycle without any action.
     */
    public void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        MainActivity.this.consentForm = consentForm;
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(
                                    MainActivity.this,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(@Nullable FormError formError) {
                                            // Handle dismissal by reloading form.
                                            loadForm();
                                        }
                                    });
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                    }
                });
    }

    /**
     * isExpireRater increments the launch counter on every call, so each onCreate that gets here
     * counts one launch. When it returns true, the rater screen replaces whatever was showing.
     */
    public void rater()
    {
        if (isExpireRater().equals(true)) {
            close_all_stubs();
            stub_rater.setVisibility(View.VISIBLE);
            _israterruns=true;
        }
    }

    /**
     * Starts loading an interstitial only while ads are on; playInterstitial shows it later.
     */
    public void playGoogle() {
        if (adbekapcs) {
            requestNewInterstitial();
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // The sound players are created again each time the activity resumes, and the game loop
        // that onPause stopped runs again; the players of the previous resume are released first.
        for (MediaPlayer z : new MediaPlayer[] {z_ko, z_gyemant, z_robbanas, z_ajtotnyit, z_gyemantotfog})
            if (z != null) z.release();
        timerHandler.removeCallbacks(runnable);
        timerHandler.post(runnable);
        z_ko = MediaPlayer.create(this, R.raw.ko);
        z_gyemant = MediaPlayer.create(this, R.raw.gyemant);
        z_robbanas = MediaPlayer.create(this, R.raw.robbanas);
        z_ajtotnyit = MediaPlayer.create(this, R.raw.ajtotnyit);
        z_gyemantotfog = MediaPlayer.create(this, R.raw.gyemantotfog);
    }

    /**
     * Bars can come back while the window is unfocused, so they are hidden again each time focus
     * returns.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowInsetsController insetsController = getWindow().getInsetsController();
                if (insetsController != null) {
                    insetsController.hide(WindowInsets.Type.statusBars()
                            | WindowInsets.Type.navigationBars()
                            | WindowInsets.Type.captionBar()
                            | WindowInsets.Type.displayCutout()
                            | WindowInsets.Type.ime()
                            | WindowInsets.Type.mandatorySystemGestures()
                            | WindowInsets.Type.systemBars()
                            | WindowInsets.Type.systemGestures()
                            | WindowInsets.Type.tappableElement()
                    );
                }
            } else {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }

        }
    }

    /**
     * Takes the pending tick off the handler, stopping the game loop until onResume posts it
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        timerHandler.removeCallbacks(runnable);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    /* -------------- Gombfelirat esemenye */
    public String identkey_keypress(KeyEvent event)
    {
        // getUnicodeChar with the current meta state gives the typed character, which is
        // uppercased for the label; identkey replaces it with a name for arrows, Enter, modifiers,
        // Tab, Space and F1 to F10. Example: the A key gives "A" with or without shift.
        char pressedKey = (char) event.getUnicodeChar(event.getMetaState());
        return identkey(event.getKeyCode(),String.valueOf(pressedKey).toUpperCase());
    }


    /* -------------------------------------------------------------------------------------------*/
    /* Idozito beallitasa */
    public void initTimer() {
        // Starts the game loop on the main thread. Each call starts a separate chain that reposts
        // itself, so two calls would run the loop twice as often. Only initbuttons calls it, and
        // onResume posts the loop again only after taking its pending tick off.
        timerHandler.post(runnable);
    }

    // Runs the game loop, so that onPause can take its next tick off again.
    private final Handler timerHandler = new Handler(Looper.getMainLooper());

    /**
     * One tick advances the game with ciklus, queues a redraw and schedules the next tick 55 ms
     * after this one ends, so at most about 18 ticks run per second.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            jatekterCanvas.ciklus();
            jatekterCanvas.invalidate();
            timerHandler.postDelayed(this, 55);
        }
    };


    /**
     * Handles every key event itself and returns true, so no key reaches the views or the
     * activity's default handling. Releases are checked first, then a pending binding is stored,
     * then presses; because of this order a key bound while armed also acts as a press in the same
     * event.
     */
    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        int keyCode=event.getKeyCode();
        int action = event.getAction();


        // A release clears the held direction only when it belongs to the direction held now.
        // Example: hold up, press left, release up: lenyomottgombazonosito already holds the left
        // id, so the up release changes nothing and movement carries on to the left.
        if (keyCode==io.getPrefInt("KEY_MOVE_UP_BUTTON_CODE") && action==KeyEvent.ACTION_UP
                && lenyomottgombazonosito==b_nyilfel_id)
        {
            lenyomottgombazonosito=0;
            lenyomottgombido=0;
            elindultabbaaziranyba=false;
        } else if (keyCode==io.getPrefInt("KEY_MOVE_DOWN_BUTTON_CODE") && action==KeyEvent.ACTION_UP
                && lenyomottgombazonosito==b_nyille_id)
        {
            lenyomottgombazonosito=0;
            lenyomottgombido=0;
            elindultabbaaziranyba=false;
        } else if (keyCode==io.getPrefInt("KEY_MOVE_LEFT_BUTTON_CODE") && action==KeyEvent.ACTION_UP
                && lenyomottgombazonosito==b_nyilbal_id)
        {
            lenyomottgombazonosito=0;
            lenyomottgombido=0;
            elindultabbaaziranyba=false;
        } else if (keyCode==io.getPrefInt("KEY_MOVE_RIGHT_BUTTON_CODE") && action==KeyEvent.ACTION_UP
                && lenyomottgombazonosito==b_nyiljobb_id)
        {
            lenyomottgombazonosito=0;
            lenyomottgombido=0;
            elindultabbaaziranyba=false;
        }

        // The take key is tracked apart from the directions, so it can be held together with one:
        // lenyomva_tart_shift is true from its key down to its key up.
        if (keyCode==io.getPrefInt("KEY_TAKE_BUTTON_CODE") & action==KeyEvent.ACTION_UP)
        {
            jatekterCanvas.jv.lenyomva_tart_shift=false;
        }

        // Any event, down or up, is stored while a binding is armed; init_keysetbuttons then sets
        // ASSOCINDEX_KEY_SET back to 0 and redraws, so the key down of the pressed key is stored
        // and its key up arrives with nothing armed. The code goes under the action's preference
        // key, the identkey label under the same key with _MS added.
        if ( ASSOCINDEX_KEY_SET !=0) {
            if (ASSOCINDEX_KEY_SET == ASSOCINDEX_KEY_MOVE_DOWN_BUTTON_CODE) {
                io.setPrefInt("KEY_MOVE_DOWN_BUTTON_CODE", keyCode);
                io.setPrefString("KEY_MOVE_DOWN_BUTTON_CODE_MS", identkey_keypress(event));
            } else if (ASSOCINDEX_KEY_SET == ASSOCINDEX_KEY_MOVE_UP_BUTTON_CODE) {
                io.setPrefInt("KEY_MOVE_UP_BUTTON_CODE", keyCode);
                io.setPrefString("KEY_MOVE_UP_BUTTON_CODE_MS", identkey_keypress(event));
            } else if (ASSOCINDEX_KEY_SET == ASSOCINDEX_KEY_MOVE_LEFT_BUTTON_CODE) {
                io.setPrefInt("KEY_MOVE_LEFT_BUTTON_CODE", keyCode);
                io.setPrefString("KEY_MOVE_LEFT_BUTTON_CODE_MS", identkey_keypress(event));
            } else if (ASSOCINDEX_KEY_SET == ASSOCINDEX_KEY_MOVE_RIGHT_BUTTON_CODE) {
                io.setPrefInt("KEY_MOVE_RIGHT_BUTTON_CODE", keyCode);
                io.setPrefString("KEY_MOVE_RIGHT_BUTTON_CODE_MS", identkey_keypress(event));
            } else if (ASSOCINDEX_KEY_SET == ASSOCINDEX_KEY_TAKE_BUTTON_CODE) {
                io.setPrefInt("KEY_TAKE_BUTTON_CODE", keyCode);
                io.setPrefString("KEY_TAKE_BUTTON_CODE_MS", identkey_keypress(event));
                b_ccs_fog.setText(identkey_keypress(event));
            }

            init_keysetbuttons();
        }

        // The first matching branch wins, so if one key code is stored for two directions, up
        // beats down, down beats left and left beats right. A key down only sets the held
        // direction, which stays until its matching release above.
        if (keyCode==io.getPrefInt("KEY_MOVE_UP_BUTTON_CODE") & action==KeyEvent.ACTION_DOWN)
        {
            lenyomottgombazonosito=b_nyilfel_id;
        } else if (keyCode==io.getPrefInt("KEY_MOVE_DOWN_BUTTON_CODE") & action==KeyEvent.ACTION_DOWN)
        {
            lenyomottgombazonosito=b_nyille_id;
        } else if (keyCode==io.getPrefInt("KEY_MOVE_LEFT_BUTTON_CODE") & action==KeyEvent.ACTION_DOWN)
        {
            lenyomottgombazonosito=b_nyilbal_id;
        } else if (keyCode==io.getPrefInt("KEY_MOVE_RIGHT_BUTTON_CODE") & action==KeyEvent.ACTION_DOWN)
        {
            lenyomottgombazonosito=b_nyiljobb_id;
        }

        if (keyCode==io.getPrefInt("KEY_TAKE_BUTTON_CODE") & action==KeyEvent.ACTION_DOWN)
        {
            jatekterCanvas.jv.lenyomva_tart_shift=true;
        }


        return true;
    }

    /**
     * Order matters: the canvas is initialised before initbuttons_tap reads jv.van_mentett_file,
     * the last played level is loaded before plobj is sized from the level file count, and the
     * loop starts last, once the canvas can run ciklus.
     */
    public void initbuttons()
    {
        /**************************** Jatekter init */
        jatekterCanvas=(CanvasView) findViewById(R.id.jatekterCanvas);
        jatekterCanvas.init();

        initbuttons_tap();

        /**************************** Gombod init  *************************************************/
        init_keysetbuttons();

        /**************************** Jatek init */
        jatekterCanvas.jv.loadlastplayed();
        // plobj is sized by the number of entries in iov.fileok, the same count level_chooser uses
        // for its upper bound.
        plobj=new IOplObject(this,plobjfilename,jatekterCanvas.iov.fileok.size());

        initTimer();
    }

    /**
     * Looks up each button, gives it its gombazonosito where it has one, calls its init, sets its
     * starting visibility and, for some, a click handler. Buttons given no handler here receive
     * only an id and init.
     */
    public void initbuttons_tap()
    {

        b_cimlap_choose_a_level_button=(SansationButton) findViewById(R.id.b_cimlap_choose_a_level_button);
        b_cimlap_choose_a_level_button.gombazonosito=b_cimlap_choose_a_level_button_id;
        b_cimlap_choose_a_level_button.init();
        b_cimlap_choose_a_level_button.setVisibility(View.VISIBLE);

        b_instructions_back=(SansationButton) findViewById(R.id.b_instructions_back);
        b_instructions_back.init();
        b_instructions_back.setVisibility(View.VISIBLE);
        b_instructions_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadmainpage();
            }
        });

        b_instructions=(SansationButton) findViewById(R.id.b_instructions);
        b_instructions.init();
        b_instructions.setVisibility(View.VISIBLE);
        b_instructions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close_all_stubs();
                stub_instructions.setVisibility(View.VISIBLE);
            }
        });


        b_credits_back=(SansationButton) findViewById(R.id.b_credits_back);
        b_credits_back.init();
        b_credits_back.setVisibility(View.VISIBLE);
        b_credits_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadmainpage();
            }
        });

        b_credits=(SansationButton) findViewById(R.id.b_credits);
        b_credits.init();
        b_credits.setVisibility(View.VISIBLE);
        b_credits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close_all_stubs();
                stub_credits.setVisibility(View.VISIBLE);
            }
        });


        b_cimlap_start_game_button=(SansationButton) findViewById(R.id.b_cimlap_start_game_button);
        b_cimlap_start_game_button.gombazonosito=b_cimlap_start_game_button_id;
        b_cimlap_start_game_button.init();
        b_cimlap_start_game_button.setVisibility(View.VISIBLE);

        b_quit=(SansationButton) findViewById(R.id.b_quit);
        b_quit.gombazonosito=b_quit_id;
        b_quit.init();
        b_quit.setVisibility(View.VISIBLE);
        b_quit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                quitgame();
            }
        });

        b_rater_rate=(SansationButton) findViewById(R.id.b_rater_rate);
        b_rater_rate.init();
        b_rater_rate.setVisibility(View.VISIBLE);
        b_rater_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The store app link is tried first and the web store page second. Either success
                // sets dontshowagain, so the prompt never returns; if both fail, only the rater
                // screen closes and a later launch may prompt again.
                try {
                    Uri univerzumUri = Uri.parse("market://details?id="+getApplicationContext().getPackageName());
                    Intent c = new Intent(Intent.ACTION_VIEW, univerzumUri);
                    c.addCategory(Intent.CATEGORY_BROWSABLE);
                    c.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity( c );

                    io.setPrefBoolean("dontshowagain",true);
                    _israterruns=false;
                    loadmainpage();
                }
                catch ( Exception e1 )
                {
                    try {
                        Uri univerzumUri = Uri.parse("https://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName());
                        Intent c = new Intent(Intent.ACTION_VIEW, univerzumUri);
                        c.addCategory(Intent.CATEGORY_BROWSABLE);
                        c.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        startActivity( c );

                        io.setPrefBoolean("dontshowagain",true);
                        _israterruns=false;
                        loadmainpage();
                    }
                    catch ( Exception e2 )
                    {
                        _israterruns=false;
                        loadmainpage();
                    }
                }
            }
        });

        b_rater_dontshow=(SansationButton) findViewById(R.id.b_rater_dontshow);
        b_rater_dontshow.init();
        b_rater_dontshow.setVisibility(View.VISIBLE);
        b_rater_dontshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops all future prompts by setting dontshowagain.
                io.setPrefBoolean("dontshowagain",true);
                _israterruns=false;
                loadmainpage();
            }
        });

        b_rater_later=(SansationButton) findViewById(R.id.b_rater_later);
        b_rater_later.init();
        b_rater_later.setVisibility(View.VISIBLE);
        b_rater_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves dontshowagain unset, so isExpireRater can return true again on a later
                // launch.
                loadmainpage();
            }
        });

        rater_text=(AppCompatTextView) findViewById(R.id.rater_text);
        rater_text.setText("If you enjoy using "+getString(R.string.app_name)+",\n"
                            +"please take a moment to rate it.\n\n"
                            +"Thanks for your support!\n");


        b_gpgs_sync_on=(SansationButton) findViewById(R.id.b_gpgs_sync_on);
        b_gpgs_sync_on.init();
        b_gpgs_sync_on.setVisibility(View.GONE);
        b_gpgs_sync_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button is the one shown while sync is on, so tapping it turns sync off;
                // setGPGSSyncPage then swaps it for the other light bulb button.
                io.setPrefBoolean("syncstate",false);
                setGPGSSyncPage();
            }
        });

        b_gpgs_sync_off=(SansationButton) findViewById(R.id.b_gpgs_sync_off);
        b_gpgs_sync_off.init();
        b_gpgs_sync_off.setVisibility(View.GONE);
        b_gpgs_sync_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shown while sync is off; tapping turns sync on and, when already signed in,
                // opens the saved game picker at once.
                io.setPrefBoolean("syncstate",true);

                setGPGSSyncPage();

                if ( GPGSAuthenticated.equals(true))
                {
                    showSavedGamesUI();

                }
            }
        });




        b_load=(SansationButton) findViewById(R.id.b_load);
        b_load.gombazonosito=b_load_id;
        b_load.init();

        if (jatekterCanvas.jv.van_mentett_file) {
            b_load.setVisibility(View.VISIBLE);
        } else {
            b_load.setVisibility(View.GONE);
        }

        b_load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only raises loading_state_start on jv; the loading itself does not happen in
                // this handler.
                jatekterCanvas.jv.loading_state_start=true;
            }
        });


        b_load_jatekmegall=(SansationButton) findViewById(R.id.b_load_jatekmegall);
        b_load_jatekmegall.gombazonosito=b_load_id;
        b_load_jatekmegall.init();

        if (jatekterCanvas.jv.van_mentett_file) {
            b_load_jatekmegall.setVisibility(View.VISIBLE);
        } else {
            b_load_jatekmegall.setVisibility(View.GONE);
        }

        b_load_jatekmegall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jatekterCanvas.jv.loading_state_start=true;
            }
        });


/*  ********** Bal nyil gombcsoport elemei */

        b_right_nyilbal=(SansationButton) findViewById(R.id.b_right_nyilbal);
        // The left and right groups each hold a copy of every arrow with the same id, so either
        // group reports the same direction.
        b_right_nyilbal.gombazonosito=b_nyilbal_id;
        b_right_nyilbal.init();
        b_right_nyilbal.setVisibility(View.VISIBLE);

        b_left_nyilbal=(SansationButton) findViewById(R.id.b_left_nyilbal);
        b_left_nyilbal.gombazonosito=b_nyilbal_id;
        b_left_nyilbal.init();
        b_left_nyilbal.setVisibility(View.VISIBLE);

        /*  ********** Jobb nyil gombcsoport elemei */

        b_right_nyiljobb=(SansationButton) findViewById(R.id.b_right_nyiljobb);
        b_right_nyiljobb.gombazonosito=b_nyiljobb_id;
        b_right_nyiljobb.init();
        b_right_nyiljobb.setVisibility(View.VISIBLE);

        b_left_nyiljobb=(SansationButton) findViewById(R.id.b_left_nyiljobb);
        b_left_nyiljobb.gombazonosito=b_nyiljobb_id;
        b_left_nyiljobb.init();
        b_left_nyiljobb.setVisibility(View.VISIBLE);

        /*  ********** Fel- es lefele gombcsoport elemei */

        b_right_nyille=(SansationButton) findViewById(R.id.b_right_nyille);
        b_right_nyille.gombazonosito=b_nyille_id;
        b_right_nyille.init();
        b_right_nyille.setVisibility(View.VISIBLE);

        b_left_nyille=(SansationButton) findViewById(R.id.b_left_nyille);
        b_left_nyille.gombazonosito=b_nyille_id;
        b_left_nyille.init();
        b_left_nyille.setVisibility(View.VISIBLE);

        b_right_nyilfel=(SansationButton) findViewById(R.id.b_right_nyilfel);
        b_right_nyilfel.gombazonosito=b_nyilfel_id;
        b_right_nyilfel.init();
        b_right_nyilfel.setVisibility(View.VISIBLE);

        b_left_nyilfel=(SansationButton) findViewById(R.id.b_left_nyilfel);
        b_left_nyilfel.gombazonosito=b_nyilfel_id;
        b_left_nyilfel.init();
        b_left_nyilfel.setVisibility(View.VISIBLE);

        b_right_megfog=(SansationButton) findViewById(R.id.b_right_megfog);
        b_right_megfog.gombazonosito=b_megfog_id;
        b_right_megfog.init();
        if (this.isPC.equals(true)) {
            b_right_megfog.setVisibility(View.GONE);
        } else
        {
            b_right_megfog.setVisibility(View.VISIBLE);
        }

        b_left_megfog=(SansationButton) findViewById(R.id.b_left_megfog);
        b_left_megfog.gombazonosito=b_megfog_id;
        b_left_megfog.init();
        if (this.isPC.equals(true)) {
            b_left_megfog.setVisibility(View.GONE);
        } else
        {
            b_left_megfog.setVisibility(View.VISIBLE);
        }

        b_right_sound_button=(SansationButton) findViewById(R.id.b_right_sound_button);
        b_right_sound_button.gombazonosito=b_sound_button_id;
        b_right_sound_button.init();
        b_right_sound_button.setVisibility(View.VISIBLE);
        // Every sound button toggles the same flag and redraws all three sound buttons together.
        b_right_sound_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSoundButtons();
            }
        });



        b_left_sound_button=(SansationButton) findViewById(R.id.b_left_sound_button);
        b_left_sound_button.gombazonosito=b_sound_button_id;
        b_left_sound_button.init();
        b_left_sound_button.setVisibility(View.VISIBLE);
        b_left_sound_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSoundButtons();
            }
        });


        b_right_stop_game=(SansationButton) findViewById(R.id.b_right_stop_game);
        b_right_stop_game.gombazonosito=b_stop_game_id;
        b_right_stop_game.init();
        b_right_stop_game.setVisibility(View.VISIBLE);

        b_left_stop_game=(SansationButton) findViewById(R.id.b_left_stop_game);
        b_left_stop_game.gombazonosito=b_stop_game_id;
        b_left_stop_game.init();
        b_left_stop_game.setVisibility(View.VISIBLE);

        /*  ********** Gyemantok szama */

        b_diamonds=(SansationButton) findViewById(R.id.b_diamonds);
        b_diamonds.gombazonosito=b_diamonds_id;
        b_diamonds.init();
        b_diamonds.setVisibility(View.VISIBLE);

        b_diamonds_right=(SansationButton) findViewById(R.id.b_diamonds_right);
        b_diamonds_right.gombazonosito=b_diamonds_id;
        b_diamonds_right.init();
        b_diamonds_right.setVisibility(View.VISIBLE);

        b_diamonds_left=(SansationButton) findViewById(R.id.b_diamonds_left);
        b_diamonds_left.gombazonosito=b_diamonds_id;
        b_diamonds_left.init();
        b_diamonds_left.setVisibility(View.VISIBLE);

        /*  ********** Mentes */

        b_save=(SansationButton) findViewById(R.id.b_save);
        b_save.gombazonosito=b_save_id;
        b_save.init();
        b_save.setVisibility(View.VISIBLE);

        b_save_left=(SansationButton) findViewById(R.id.b_save_left);
        b_save_left.gombazonosito=b_save_id;
        b_save_left.init();
        b_save_left.setVisibility(View.VISIBLE);

        b_save_right=(SansationButton) findViewById(R.id.b_save_right);
        b_save_right.gombazonosito=b_save_id;
        b_save_right.init();
        b_save_right.setVisibility(View.VISIBLE);

        b_save_keyboard=(SansationButton) findViewById(R.id.b_save_keyboard);
        b_save_keyboard.gombazonosito=b_save_id;
        b_save_keyboard.init();
        b_save_keyboard.setVisibility(View.VISIBLE);


        b_main=(SansationButton) findViewById(R.id.b_main);
        b_main.init();
        b_main.setVisibility(View.VISIBLE);
        // Resets voltstopgame, then returns to the main screen; loadmainpage saves the last played
        // level on the way.
        b_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ( jatekterCanvas.voltstopgame==true) {
                    jatekterCanvas.voltstopgame = false;
                }
                _loadmainpage=true;
                loadmainpage();
            }
        });

        b_main_keyboarsettingsrol=(SansationButton) findViewById(R.id.b_main_keyboarsettingsrol);
        b_main_keyboarsettingsrol.init();
        b_main_keyboarsettingsrol.setVisibility(View.VISIBLE);
        b_main_keyboarsettingsrol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadmainpage();
            }
        });

        b_left_key_layout=(SansationButton) findViewById(R.id.b_left_key_layout);
        b_left_key_layout.gombazonosito=b_key_layout_id;
        b_left_key_layout.init();
        if (this.isPC.equals(true)) {
            b_left_key_layout.setVisibility(View.GONE);
        } else
        {
            b_left_key_layout.setVisibility(View.VISIBLE);
        }

        b_right_key_layout=(SansationButton) findViewById(R.id.b_right_key_layout);
        b_right_key_layout.gombazonosito=b_key_layout_id;
        b_right_key_layout.init();
        if (this.isPC.equals(true)) {
            b_right_key_layout.setVisibility(View.GONE);
        } else
        {
            b_right_key_layout.setVisibility(View.VISIBLE);
        }

        b_continue=(SansationButton) findViewById(R.id.b_continue);
        b_continue.gombazonosito=b_continue_id;
        b_continue.init();
        b_continue.setVisibility(View.VISIBLE);

        b_restart=(SansationButton) findViewById(R.id.b_restart);
        b_restart.gombazonosito=b_restart_id;
        b_restart.init();
        b_restart.setVisibility(View.VISIBLE);






        // Each binding button shows the label stored for its action: the labels DOWN, UP, LEFT and
        // RIGHT become arrow icons, and any other label, such as SPACE or W, is drawn as text on
        // the grab background.
        b_ccs_fel=(SansationButton) findViewById(R.id.b_ccs_fel);
        b_ccs_fel.gombazonosito=b_ccs_fel_id;
        b_ccs_fel.init();
        b_ccs_fel.setVisibility(View.VISIBLE);
        b_ccs_fel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // init_keysetbuttons first redraws every binding button as inactive and resets
                // ASSOCINDEX_KEY_SET to 0. This button is then drawn active and armed, and the
                // next key event in dispatchKeyEvent is stored for it. A tap on the button that
                // was already armed only cancels.
                int elozo = ASSOCINDEX_KEY_SET;
                init_keysetbuttons();

                if ( elozo != ASSOCINDEX_KEY_MOVE_UP_BUTTON_CODE) {
                    ASSOCINDEX_KEY_SET = ASSOCINDEX_KEY_MOVE_UP_BUTTON_CODE;
                    if ( io.getPrefString("KEY_MOVE_UP_BUTTON_CODE_MS").equals("DOWN"))
                    {
                        b_ccs_fel.setText("");
                        b_ccs_fel.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_down_aktiv, null));
                    } else if ( io.getPrefString("KEY_MOVE_UP_BUTTON_CODE_MS").equals("UP"))
                    {
                        b_ccs_fel.setText("");
                        b_ccs_fel.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_up_aktiv, null));
                    } else if ( io.getPrefString("KEY_MOVE_UP_BUTTON_CODE_MS").equals("LEFT"))
                    {
                        b_ccs_fel.setText("");
                        b_ccs_fel.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_left_aktiv, null));
                    } else if ( io.getPrefString("KEY_MOVE_UP_BUTTON_CODE_MS").equals("RIGHT"))
                    {
                        b_ccs_fel.setText("");
                        b_ccs_fel.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_right_aktiv, null));
                    } else
                    {
                        b_ccs_fel.setText(io.getPrefString("KEY_MOVE_UP_BUTTON_CODE_MS"));
                        b_ccs_fel.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_grab_aktiv, null));
                    }
                } else
                {
                    ASSOCINDEX_KEY_SET = 0;
                }
            }
        });


        b_ccs_le=(SansationButton) findViewById(R.id.b_ccs_le);
        b_ccs_le.gombazonosito=b_ccs_le_id;
        b_ccs_le.init();
        b_ccs_le.setVisibility(View.VISIBLE);
        b_ccs_le.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // elozo keeps the armed index from before init_keysetbuttons clears it; if the
                // down binding, index 2, was already armed, this tap leaves nothing armed.
                int elozo = ASSOCINDEX_KEY_SET;
                init_keysetbuttons();

                if ( elozo != ASSOCINDEX_KEY_MOVE_DOWN_BUTTON_CODE) {
                    ASSOCINDEX_KEY_SET = ASSOCINDEX_KEY_MOVE_DOWN_BUTTON_CODE;
                    if ( io.getPrefString("KEY_MOVE_DOWN_BUTTON_CODE_MS").equals("DOWN"))
                    {
                        b_ccs_le.setText("");
                        b_ccs_le.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_down_aktiv, null));
                    } else if ( io.getPrefString("KEY_MOVE_DOWN_BUTTON_CODE_MS").equals("UP"))
                    {
                        b_ccs_le.setText("");
                        b_ccs_le.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_up_aktiv, null));
                    } else if ( io.getPrefString("KEY_MOVE_DOWN_BUTTON_CODE_MS").equals("LEFT"))
                    {
                        b_ccs_le.setText("");
                        b_ccs_le.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_left_aktiv, null));
                    } else if ( io.getPrefString("KEY_MOVE_DOWN_BUTTON_CODE_MS").equals("RIGHT"))
                    {
                        b_ccs_le.setText("");
                        b_ccs_le.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_right_aktiv, null));
                    } else
                    {
                        b_ccs_le.setText(io.getPrefString("KEY_MOVE_DOWN_BUTTON_CODE_MS"));
                        b_ccs_le.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_grab_aktiv, null));
                    }
                } else
                {
                    ASSOCINDEX_KEY_SET = 0;
                }
            }
        });


        b_ccs_jobb=(SansationButton) findViewById(R.id.b_ccs_jobb);
        b_ccs_jobb.gombazonosito=b_ccs_jobb_id;
        b_ccs_jobb.init();
        b_ccs_jobb.setVisibility(View.VISIBLE);
        b_ccs_jobb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right binding is index 4; tapping this button while 4 is armed disarms it
                // instead of arming it again.
                int elozo = ASSOCINDEX_KEY_SET;
                init_keysetbuttons();

                if ( elozo != ASSOCINDEX_KEY_MOVE_RIGHT_BUTTON_CODE) {
                    ASSOCINDEX_KEY_SET = ASSOCINDEX_KEY_MOVE_RIGHT_BUTTON_CODE;
                    if ( io.getPrefString("KEY_MOVE_RIGHT_BUTTON_CODE_MS").equals("DOWN"))
                    {
                        b_ccs_jobb.setText("");
                        b_ccs_jobb.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_down_aktiv, null));
                    } else if ( io.getPrefString("KEY_MOVE_RIGHT_BUTTON_CODE_MS").equals("UP"))
                    {
                        b_ccs_jobb.setText("");
                        b_ccs_jobb.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_up_aktiv, null));
                    } else if ( io.getPrefString("KEY_MOVE_RIGHT_BUTTON_CODE_MS").equals("LEFT"))
                    {
                        b_ccs_jobb.setText("");
                        b_ccs_jobb.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_left_aktiv, null));
                    } else if ( io.getPrefString("KEY_MOVE_RIGHT_BUTTON_CODE_MS").equals("RIGHT"))
                    {
                        b_ccs_jobb.setText("");
                        b_ccs_jobb.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_right_aktiv, null));
                    } else
                    {
                        b_ccs_jobb.setText(io.getPrefString("KEY_MOVE_RIGHT_BUTTON_CODE_MS"));
                        b_ccs_jobb.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_grab_aktiv, null));
                    }
                } else
                {
                    ASSOCINDEX_KEY_SET = 0;
                }
            }
        });


        b_ccs_bal=(SansationButton) findViewById(R.id.b_ccs_bal);
        b_ccs_bal.gombazonosito=b_ccs_bal_id;
        b_ccs_bal.init();
        b_ccs_bal.setVisibility(View.VISIBLE);
        b_ccs_bal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The left binding is index 3; a second tap on this button while 3 is armed leaves
                // ASSOCINDEX_KEY_SET at 0.
                int elozo = ASSOCINDEX_KEY_SET;
                init_keysetbuttons();

                if ( elozo != ASSOCINDEX_KEY_MOVE_LEFT_BUTTON_CODE) {
                    ASSOCINDEX_KEY_SET = ASSOCINDEX_KEY_MOVE_LEFT_BUTTON_CODE;
                    if ( io.getPrefString("KEY_MOVE_LEFT_BUTTON_CODE_MS").equals("DOWN"))
                    {
                        b_ccs_bal.setText("");
                        b_ccs_bal.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_down_aktiv, null));
                    } else if ( io.getPrefString("KEY_MOVE_LEFT_BUTTON_CODE_MS").equals("UP"))
                    {
                        b_ccs_bal.setText("");
                        b_ccs_bal.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_up_aktiv, null));
                    } else if ( io.getPrefString("KEY_MOVE_LEFT_BUTTON_CODE_MS").equals("LEFT"))
                    {
                        b_ccs_bal.setText("");
                        b_ccs_bal.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_left_aktiv, null));
                    } else if ( io.getPrefString("KEY_MOVE_LEFT_BUTTON_CODE_MS").equals("RIGHT"))
                    {
                        b_ccs_bal.setText("");
                        b_ccs_bal.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_right_aktiv, null));
                    } else
                    {
                        b_ccs_bal.setText(io.getPrefString("KEY_MOVE_LEFT_BUTTON_CODE_MS"));
                        b_ccs_bal.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_grab_aktiv, null));
                    }
                } else
                {
                    ASSOCINDEX_KEY_SET = 0;
                }
            }
        });



        b_ccs_fog=(SansationButton) findViewById(R.id.b_ccs_fog);
        b_ccs_fog.gombazonosito=b_ccs_fog_id;
        b_ccs_fog.init();
        b_ccs_fog.setVisibility(View.VISIBLE);
        b_ccs_fog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The take binding is index 5; a tap while 5 is already armed cancels the capture.
                int elozo = ASSOCINDEX_KEY_SET;
                init_keysetbuttons();

                if ( elozo != ASSOCINDEX_KEY_TAKE_BUTTON_CODE) {
                    ASSOCINDEX_KEY_SET = ASSOCINDEX_KEY_TAKE_BUTTON_CODE;
                    if ( io.getPrefString("KEY_TAKE_BUTTON_CODE_MS").equals("DOWN"))
                    {
                        b_ccs_fog.setText("");
                        b_ccs_fog.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_down_aktiv, null));
                    } else if ( io.getPrefString("KEY_TAKE_BUTTON_CODE_MS").equals("UP"))
                    {
                        b_ccs_fog.setText("");
                        b_ccs_fog.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_up_aktiv, null));
                    } else if ( io.getPrefString("KEY_TAKE_BUTTON_CODE_MS").equals("LEFT"))
                    {
                        b_ccs_fog.setText("");
                        b_ccs_fog.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_left_aktiv, null));
                    } else if ( io.getPrefString("KEY_TAKE_BUTTON_CODE_MS").equals("RIGHT"))
                    {
                        b_ccs_fog.setText("");
                        b_ccs_fog.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_right_aktiv, null));
                    } else
                    {
                        b_ccs_fog.setText(io.getPrefString("KEY_TAKE_BUTTON_CODE_MS"));
                        b_ccs_fog.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_grab_aktiv, null));
                    }
                } else
                {
                    ASSOCINDEX_KEY_SET = 0;
                }
            }
        });

        b_play_next_level=(SansationButton) findViewById(R.id.b_play_next_level);
        b_play_next_level.gombazonosito=b_play_next_level_id;
        b_play_next_level.init();
        // Next-level buttons start INVISIBLE, which keeps their place in the layout.
        b_play_next_level.setVisibility(View.INVISIBLE);

        b_play_next_level_right=(SansationButton) findViewById(R.id.b_play_next_level_right);
        b_play_next_level_right.gombazonosito=b_play_next_level_id;
        b_play_next_level_right.init();
        b_play_next_level_right.setVisibility(View.INVISIBLE);

        b_play_next_level_left=(SansationButton) findViewById(R.id.b_play_next_level_left);
        b_play_next_level_left.gombazonosito=b_play_next_level_id;
        b_play_next_level_left.init();
        b_play_next_level_left.setVisibility(View.INVISIBLE);

        b_sound_button_main=(SansationButton) findViewById(R.id.b_sound_button_main);
        b_sound_button_main.gombazonosito=b_sound_button_id;
        b_sound_button_main.init();
        b_sound_button_main.setVisibility(View.VISIBLE);
        b_sound_button_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSoundButtons();
            }
        });

        b_stop_game_main=(SansationButton) findViewById(R.id.b_stop_game_main);
        b_stop_game_main.gombazonosito=b_stop_game_id;
        b_stop_game_main.init();
        b_stop_game_main.setVisibility(View.VISIBLE);

        b_control_left=(SansationButton) findViewById(R.id.b_control_left);
        b_control_left.gombazonosito=b_control_left_id;
        b_control_left.init();
        b_control_left.setVisibility(View.VISIBLE);
        b_control_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // right_handed false marks left-handed play; setTapControlSideButtons redraws both
                // side buttons from the stored value.
                io.setPrefBoolean("right_handed",false);
                setTapControlSideButtons();
            }
        });

        b_control_right=(SansationButton) findViewById(R.id.b_control_right);
        b_control_right.gombazonosito=b_control_right_id;
        b_control_right.init();
        b_control_right.setVisibility(View.VISIBLE);
        b_control_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                io.setPrefBoolean("right_handed",true);
                setTapControlSideButtons();
            }
        });

        b_rate=(SansationButton) findViewById(R.id.b_rate);
        b_rate.gombazonosito=b_cimlap_share_button_id;
        b_rate.init();
        b_rate.setVisibility(View.VISIBLE);

        // Draws the stored side choice once both side buttons exist.
        setTapControlSideButtons();

        b_cimlap_preplay_game_button=(SansationButton) findViewById(R.id.b_cimlap_preplay_game_button);
        b_cimlap_preplay_game_button.gombazonosito=b_cimlap_preplay_game_button_id;
        b_cimlap_preplay_game_button.init();
        b_cimlap_preplay_game_button.setVisibility(View.VISIBLE);
        b_cimlap_preplay_game_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The text is set once per tap, from jv.valasztottlevel as it stands at that
                // moment.
                t_preplay_current_level.setText("Now you need to complete\nlevel "+jatekterCanvas.jv.valasztottlevel+".");

                close_all_stubs();

                // The completed levels are reloaded first so the grid marks are current. With 11
                // level files the grid shows levels 1 to 10, reading palyak[0] to palyak[9].
                plobj.loadplObject();
                level_chooser(1,jatekterCanvas.iov.fileok.size()-1,jatekterCanvas.jv.valasztottlevel);

                stub_preplay.setVisibility(View.VISIBLE);
            }
        });


        b_settings=(SansationButton) findViewById(R.id.b_settings);
        b_settings.gombazonosito=b_settings_id;
        b_settings.init();
        b_settings.setVisibility(View.VISIBLE);
        b_settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close_all_stubs();
                // On PC the settings button goes straight to the keyboard settings screen,
                // skipping the control method screen.
                if ( isPC.equals(true))
                {
                    stub_keyboardsettings_landscape.setVisibility(View.VISIBLE);
                } else
                {
                    stub_settings.setVisibility(View.VISIBLE);
                }
            }
        });

        b_settings_back=(SansationButton) findViewById(R.id.b_settings_back);
        b_settings_back.gombazonosito=b_settings_back_id;
        b_settings_back.init();
        b_settings_back.setVisibility(View.VISIBLE);
        b_settings_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close_all_stubs();
                stub_main_portrait.setVisibility(View.VISIBLE);
            }
        });


        b_control_tap=(SansationButton) findViewById(R.id.b_control_tap);
        b_control_tap.gombazonosito=b_control_tap_id;
        b_control_tap.init();
        b_control_tap.setVisibility(View.VISIBLE);
        b_control_tap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the choice and shows its layout; setControlButtons redraws both buttons
                // and sets the same visibility again.
                layout_control_tap.setVisibility(View.VISIBLE);
                layout_control_keyboard.setVisibility(View.GONE);
                io.setPrefString("control_method","tap");
                setControlButtons();
            }
        });

        b_control_keyboard=(SansationButton) findViewById(R.id.b_control_keyboard);
        b_control_keyboard.gombazonosito=b_control_keyboard_id;
        b_control_keyboard.init();
        b_control_keyboard.setVisibility(View.VISIBLE);
        b_control_keyboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layout_control_tap.setVisibility(View.GONE);
                layout_control_keyboard.setVisibility(View.VISIBLE);
                io.setPrefString("control_method","keyboard");
                setControlButtons();
            }
        });

        // Applies the stored control method once both control buttons exist.
        setControlButtons();

        b_cimlap_change_control_settings_button=(SansationButton) findViewById(R.id.b_cimlap_change_control_settings_button);
        b_cimlap_change_control_settings_button.gombazonosito=b_cimlap_change_control_settings_button_id;
        b_cimlap_change_control_settings_button.init();
        b_cimlap_change_control_settings_button.setVisibility(View.VISIBLE);
        b_cimlap_change_control_settings_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close_all_stubs();
                stub_keyboardsettings_landscape.setVisibility(View.VISIBLE);
                // Disarms any binding left armed, so no key is captured until a binding button is
                // tapped.
                ASSOCINDEX_KEY_SET=0;
            }
        });

        t_preplay_current_level=(AppCompatTextView)findViewById(R.id.t_preplay_current_level);
        t_preplay_current_level.setVisibility(View.VISIBLE);




        b_gpgs=(SansationButton) findViewById(R.id.b_gpgs);
        b_gpgs.init();
        b_gpgs.setVisibility(View.VISIBLE);
        b_gpgs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close_all_stubs();
                stub_gpgs.setVisibility(View.VISIBLE);
            }
        });

        b_gpgs_back=(SansationButton) findViewById(R.id.b_gpgs_back);
        b_gpgs_back.init();
        b_gpgs_back.setVisibility(View.VISIBLE);
        b_gpgs_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadmainpage();
            }
        });



        b_gpgs_sign_in=(SansationButton) findViewById(R.id.b_gpgs_sign_in);
        b_gpgs_sign_in.init();
        b_gpgs_sign_in.setVisibility(View.VISIBLE);
        b_gpgs_sign_in.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The check starts when sign-in has finished; the page updates when that
                    // check's callback arrives.
                    gamesSignInClient.signIn().addOnCompleteListener(task -> isGPGSAuthenticated());
            }
        });

        gpgs_i2=(AppCompatTextView)findViewById(R.id.gpgs_i2);

        // Sign-in stays visible until setGPGSSyncPage, run from the authentication check, decides
        // which buttons the page shows.
        b_gpgs_sign_in.setVisibility(View.VISIBLE);
    }


    /**
     * Disarms any binding and redraws all five binding buttons inactive from the labels stored
     * under the _MS keys. The icon follows the stored label, not the action: if the up action is
     * bound to the down arrow key, its label is DOWN and the up button shows the down-arrow icon.
     */
    public void init_keysetbuttons()
    {
        ASSOCINDEX_KEY_SET=0;

        if ( io.getPrefString("KEY_MOVE_UP_BUTTON_CODE_MS").equals("DOWN"))
        {
            b_ccs_fel.setText("");
            b_ccs_fel.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_down_inaktiv, null));
        } else if ( io.getPrefString("KEY_MOVE_UP_BUTTON_CODE_MS").equals("UP"))
        {
            b_ccs_fel.setText("");
            b_ccs_fel.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_up_inaktiv, null));
        } else if ( io.getPrefString("KEY_MOVE_UP_BUTTON_CODE_MS").equals("LEFT"))
        {
            b_ccs_fel.setText("");
            b_ccs_fel.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_left_inaktiv, null));
        } else if ( io.getPrefString("KEY_MOVE_UP_BUTTON_CODE_MS").equals("RIGHT"))
        {
            b_ccs_fel.setText("");
            b_ccs_fel.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_right_inaktiv, null));
        } else
        {
            b_ccs_fel.setText(io.getPrefString("KEY_MOVE_UP_BUTTON_CODE_MS"));
            b_ccs_fel.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_grab_inaktiv, null));
        }

        if ( io.getPrefString("KEY_MOVE_DOWN_BUTTON_CODE_MS").equals("DOWN"))
        {
            b_ccs_le.setText("");
            b_ccs_le.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_down_inaktiv, null));
        } else if ( io.getPrefString("KEY_MOVE_DOWN_BUTTON_CODE_MS").equals("UP"))
        {
            b_ccs_le.setText("");
            b_ccs_le.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_up_inaktiv, null));
        } else if ( io.getPrefString("KEY_MOVE_DOWN_BUTTON_CODE_MS").equals("LEFT"))
        {
            b_ccs_le.setText("");
            b_ccs_le.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_left_inaktiv, null));
        } else if ( io.getPrefString("KEY_MOVE_DOWN_BUTTON_CODE_MS").equals("RIGHT"))
        {
            b_ccs_le.setText("");
            b_ccs_le.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_right_inaktiv, null));
        } else
        {
            b_ccs_le.setText(io.getPrefString("KEY_MOVE_DOWN_BUTTON_CODE_MS"));
            b_ccs_le.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_grab_inaktiv, null));
        }





        if ( io.getPrefString("KEY_MOVE_RIGHT_BUTTON_CODE_MS").equals("DOWN"))
        {
            b_ccs_jobb.setText("");
            b_ccs_jobb.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_down_inaktiv, null));
        } else if ( io.getPrefString("KEY_MOVE_RIGHT_BUTTON_CODE_MS").equals("UP"))
        {
            b_ccs_jobb.setText("");
            b_ccs_jobb.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_up_inaktiv, null));
        } else if ( io.getPrefString("KEY_MOVE_RIGHT_BUTTON_CODE_MS").equals("LEFT"))
        {
            b_ccs_jobb.setText("");
            b_ccs_jobb.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_left_inaktiv, null));
        } else if ( io.getPrefString("KEY_MOVE_RIGHT_BUTTON_CODE_MS").equals("RIGHT"))
        {
            b_ccs_jobb.setText("");
            b_ccs_jobb.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_right_inaktiv, null));
        } else
        {
            b_ccs_jobb.setText(io.getPrefString("KEY_MOVE_RIGHT_BUTTON_CODE_MS"));
            b_ccs_jobb.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_grab_inaktiv, null));
        }


        if ( io.getPrefString("KEY_MOVE_LEFT_BUTTON_CODE_MS").equals("DOWN"))
        {
            b_ccs_bal.setText("");
            b_ccs_bal.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_down_inaktiv, null));
        } else if ( io.getPrefString("KEY_MOVE_LEFT_BUTTON_CODE_MS").equals("UP"))
        {
            b_ccs_bal.setText("");
            b_ccs_bal.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_up_inaktiv, null));
        } else if ( io.getPrefString("KEY_MOVE_LEFT_BUTTON_CODE_MS").equals("LEFT"))
        {
            b_ccs_bal.setText("");
            b_ccs_bal.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_left_inaktiv, null));
        } else if ( io.getPrefString("KEY_MOVE_LEFT_BUTTON_CODE_MS").equals("RIGHT"))
        {
            b_ccs_bal.setText("");
            b_ccs_bal.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_right_inaktiv, null));
        } else
        {
            b_ccs_bal.setText(io.getPrefString("KEY_MOVE_LEFT_BUTTON_CODE_MS"));
            b_ccs_bal.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_grab_inaktiv, null));
        }


        if ( io.getPrefString("KEY_TAKE_BUTTON_CODE_MS").equals("DOWN"))
        {
            b_ccs_fog.setText("");
            b_ccs_fog.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_down_inaktiv, null));
        } else if ( io.getPrefString("KEY_TAKE_BUTTON_CODE_MS").equals("UP"))
        {
            b_ccs_fog.setText("");
            b_ccs_fog.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_up_inaktiv, null));
        } else if ( io.getPrefString("KEY_TAKE_BUTTON_CODE_MS").equals("LEFT"))
        {
            b_ccs_fog.setText("");
            b_ccs_fog.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_left_inaktiv, null));
        } else if ( io.getPrefString("KEY_TAKE_BUTTON_CODE_MS").equals("RIGHT"))
        {
            b_ccs_fog.setText("");
            b_ccs_fog.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_right_inaktiv, null));
        } else
        {
            b_ccs_fog.setText(io.getPrefString("KEY_TAKE_BUTTON_CODE_MS"));
            b_ccs_fog.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_kb_grab_inaktiv, null));
        }

    }

    @Override
    public void onStart() {
        super.onStart();


    }


    @Override
    public void onStop() {
        super.onStop();

    }

    /* -------------------------------------------------------------------------------------------*/
    /* Kilepes*/
    public void quitgame() {
        // Kills the app's own process at once; no further lifecycle callbacks such as onPause or
        // onDestroy run.
        int p= android.os.Process.myPid();
        android.os.Process.killProcess(p);
    }

    /**
     * Loads one interstitial when none is held. The full-screen callback set on load resumes play
     * on dismissal or on a failure to show, the same way playInterstitial does without an ad; once
     * the ad is shown the reference is dropped and the next load starts.
     */
    private void requestNewInterstitial() {
        if ( mInterstitialAd==null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, adUnitId, adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                @Override
                                public void onAdDismissedFullScreenContent() {
                                    mInterstitialAd = null;
                                    requestNewInterstitial();

                                    // Play waits behind the intermission screen until here: the
                                    // next level loads if the canvas set _loadnextlevel, otherwise
                                    // jatekosmeghaltgombokmegjelenhetnek runs, and then the play
                                    // screen returns.
                                    varo_gameover = varo_ujpalya = false;

                                    if (jatekterCanvas._loadnextlevel == true) {
                                        jatekterCanvas.load_nextlevel();
                                    } else {
                                        jatekterCanvas.jatekosmeghaltgombokmegjelenhetnek();
                                    }

                                    stub_intermission.setVisibility(View.GONE);
                                    stub_play.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                                    mInterstitialAd = null;
                                    requestNewInterstitial();

                                    varo_gameover = varo_ujpalya = false;
                                    if (jatekterCanvas._loadnextlevel == true) {
                                        jatekterCanvas.load_nextlevel();
                                    } else {
                                        jatekterCanvas.jatekosmeghaltgombokmegjelenhetnek();
                                    }

                                    stub_intermission.setVisibility(View.GONE);
                                    stub_play.setVisibility(View.VISIBLE);
                                }

                                @Override
                                public void onAdShowedFullScreenContent() {
                                    // Called when ad is shown.
                                    mInterstitialAd = null;
                                    requestNewInterstitial();
                                }
                            });
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Nothing retries from here; another load starts only on a later
                            // playGoogle call or when an ad's callbacks call
                            // requestNewInterstitial.
                            mInterstitialAd = null;
                        }
                    });
        }
    }

    /**
     * Shows the intermission screen for 4000 ms when MegjelenhetAd allows a slot, then shows the
     * held ad or, with ads off or none loaded, resumes play directly. Without a slot play resumes
     * at once. Every path ends in the same resume steps; with an ad they run from its dismissal or
     * show-failure callback.
     */
    public void playInterstitial() {
        // MegjelenhetAd records the slot time whenever it returns true, even when no ad ends up
        // shown, so a slot without an ad still starts the 600-second wait.
        if (MegjelenhetAd()) {
            if ( adbekapcs) {
                stub_intermission.setVisibility(View.VISIBLE);
                stub_play.setVisibility(View.GONE);

                if (mInterstitialAd != null) {
                    // The delayed show uses the ad held when the delay ends, not the one seen when
                    // it was scheduled.
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                public void run() {
                                    mInterstitialAd.show(MainActivity.this);
                                }
                            },
                            4000);
                } else
                {
                    new Handler(Looper.getMainLooper()).postDelayed(
                            new Runnable() {
                                public void run() {
                                    varo_gameover = varo_ujpalya = false;

                                    if (jatekterCanvas._loadnextlevel == true) {
                                        jatekterCanvas.load_nextlevel();
                                    } else {
                                        jatekterCanvas.jatekosmeghaltgombokmegjelenhetnek();
                                    }

                                    stub_intermission.setVisibility(View.GONE);
                                    stub_play.setVisibility(View.VISIBLE);
                                }
                            },
                            4000);
                }
            } else
            {
                new Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        public void run() {
                            varo_gameover = varo_ujpalya = false;

                            if (jatekterCanvas._loadnextlevel == true) {
                                jatekterCanvas.load_nextlevel();
                            } else {
                                jatekterCanvas.jatekosmeghaltgombokmegjelenhetnek();
                            }

                            stub_intermission.setVisibility(View.GONE);
                            stub_play.setVisibility(View.VISIBLE);
                        }
                    },
                    4000);
            }
        } else {
            varo_gameover = varo_ujpalya = false;

            if (jatekterCanvas._loadnextlevel == true) {
                jatekterCanvas.load_nextlevel();
            } else {
                jatekterCanvas.jatekosmeghaltgombokmegjelenhetnek();
            }

            stub_intermission.setVisibility(View.GONE);
            stub_play.setVisibility(View.VISIBLE);
        }
    }

    /* -------------------------------------------------------------------------------------------*/
    /* Valosmeret kellese*/
    public void valosmeret()
    {
        // Measures the whole window or display in pixels, including the area behind system bars:
        // the current window bounds on API 30 and up, the real display metrics before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics wm = getWindowManager().getCurrentWindowMetrics();
            screen_w = wm.getBounds().width();
            screen_h = wm.getBounds().height();
        }
        else
        {
            DisplayMetrics metricsb = new DisplayMetrics();
            Display display = getWindowManager().getDefaultDisplay();
            getWindowManager().getDefaultDisplay().getMetrics(metricsb);

            DisplayMetrics realMetrics = new DisplayMetrics();
            display.getRealMetrics(realMetrics);
            screen_w = realMetrics.widthPixels;
            screen_h = realMetrics.heightPixels;
        }
    }

    /* -------------------------------------------------------------------------------------------*/
    /* Gombcsoport valtas */

    public void toggleGombcsoport()
    {
        // Alternates gombcsoport between 1 and 2 and applies the matching layout.
        if (this.gombcsoport==1)
        {
            this.gombcsoport=2;
            setGombcsoport2();
        } else
        {
            this.gombcsoport=1;
            setGombcsoport1();
        }
    }

    /**
     * Layout 1: square holders sized by controlcontainer, with the left and right arrows centred
     * vertically. addRule with 0 clears a rule, so the bottom alignment of layout 2 is removed.
     */
    public void setGombcsoport1()
    {
        b_left_key_layout.setBackgroundResource(R.drawable.ic_kb_layout_1);
        b_right_key_layout.setBackgroundResource(R.drawable.ic_kb_layout_1);


        b_left_gombcsoport_holder_1.getLayoutParams().height=(int)getResources().getDimension(R.dimen.controlcontainer);
        b_right_gombcsoport_holder_1.getLayoutParams().height=(int)getResources().getDimension(R.dimen.controlcontainer);
        b_left_gombcsoport_holder_1.getLayoutParams().width=(int)getResources().getDimension(R.dimen.controlcontainer);
        b_right_gombcsoport_holder_1.getLayoutParams().width=(int)getResources().getDimension(R.dimen.controlcontainer);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) b_left_nyilbal.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        b_left_nyilbal.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) b_left_nyiljobb.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        b_left_nyiljobb.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) b_right_nyilbal.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        b_right_nyilbal.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) b_right_nyiljobb.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
        b_right_nyiljobb.setLayoutParams(params);
    }

    /**
     * Layout 2: holders take separate width and height dimensions, and the left and right arrows
     * move to the bottom edge instead of the vertical centre.
     */
    public void setGombcsoport2()
    {
        b_left_key_layout.setBackgroundResource(R.drawable.ic_kb_layout_2);
        b_right_key_layout.setBackgroundResource(R.drawable.ic_kb_layout_2);

        b_left_gombcsoport_holder_1.getLayoutParams().height=(int)getResources().getDimension(R.dimen.controlcontainer2magassag);
        b_right_gombcsoport_holder_1.getLayoutParams().height=(int)getResources().getDimension(R.dimen.controlcontainer2magassag);
        b_left_gombcsoport_holder_1.getLayoutParams().width=(int)getResources().getDimension(R.dimen.controlcontainer2szelesseg);
        b_right_gombcsoport_holder_1.getLayoutParams().width=(int)getResources().getDimension(R.dimen.controlcontainer2szelesseg);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) b_left_nyilbal.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        b_left_nyilbal.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) b_left_nyiljobb.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        b_left_nyiljobb.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) b_right_nyilbal.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        b_right_nyilbal.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) b_right_nyiljobb.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        b_right_nyiljobb.setLayoutParams(params);
    }

    /* -------------------------------------------------------------------------------------------*/
    /* Reklam megjelenites ideje */
    public boolean MegjelenhetAd()        // Az utolsó reklam utáni időt ellenőrzi
    {
        // Timestamps are whole seconds. Example: a slot at 1000 s blocks until 1600 s; a call at
        // 1600 is refused because the test is strictly greater, while one at 1601 is allowed and
        // becomes the new reference.
        calendar=Calendar.getInstance();
        long timestamp=calendar.getTime().getTime()/1000;

        boolean megjelenhet=false;

        if (this.utolsoadmegjelenes==0)         // Eleve nem volt
        {
            this.utolsoadmegjelenes=timestamp;
            megjelenhet=true;
        } else if ( timestamp>this.utolsoadmegjelenes+600)
        {
            this.utolsoadmegjelenes=timestamp;
            megjelenhet=true;
        } else
        {
            megjelenhet=false;
        }

        return megjelenhet;
    }

    /**
     * Replaces the grid's buttons with one button per level, from levelfol to cellakszama. The
     * level number serves as both the view id and the label. plobj.palyak is 0-based, so level a
     * reads palyak[a-1]. Every button shares the same LayoutParams, with its fixed size and
     * margins taken from dimens.
     */
    public void level_chooser(int levelfol,int cellakszama,int jelenlegilevel)
    {
        layout_levelselector_grid = (GridLayout) findViewById(R.id.layout_levelselector_grid);
        // Old buttons are removed first, so repeated calls rebuild the grid rather than append to
        // it.
        layout_levelselector_grid.removeAllViews();
        // The MATCH_PARENT sizes given here are replaced by the fixed button size just below.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(
                (int)getResources().getDimension(R.dimen.levelselector_line_space),
                (int)getResources().getDimension(R.dimen.levelselector_line_space),
                (int)getResources().getDimension(R.dimen.levelselector_line_space),
                (int)getResources().getDimension(R.dimen.levelselector_line_space)
        );
        params.width=(int)getResources().getDimension(R.dimen.levelselector_button);
        params.height=(int)getResources().getDimension(R.dimen.levelselector_button);



        for (int a=levelfol;a<=cellakszama;a++) {
            AppCompatButton gombfelirat=new AppCompatButton(this, null, R.style.button_sansation);
            gombfelirat.setId(a);
            int id_ = gombfelirat.getId();

            gombfelirat.setText(String.valueOf(id_));
            gombfelirat.setLayoutParams(params);

            // A value of 1 marks a completed level; any other value shows the new-level icon.
            // Example: level 3 reads palyak[2].
            if ( plobj.palyak[a-1]==1) {
                gombfelirat.setBackgroundResource(R.drawable.ic_diamond_completed);
            } else
            {
                gombfelirat.setBackgroundResource(R.drawable.ic_diamond_new);
            }

            gombfelirat.setClickable(true);
            gombfelirat.setFocusable(true);
            gombfelirat.setTextColor(Color.parseColor(getResources().getString(R.string.textszin)));
            gombfelirat.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            gombfelirat.setGravity(Gravity.CENTER);
            gombfelirat.setTextSize(TypedValue.COMPLEX_UNIT_SP,32);
            gombfelirat.setContentDescription("Level "+id_);

            layout_levelselector_grid.addView(gombfelirat);
            // A tap selects the level and writes into elengedettgombazonosito the value
            // b_cimlap_start_game_button carries.
            gombfelirat.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            jatekterCanvas.jv.valasztottlevel=id_;
                            elengedettgombazonosito=b_cimlap_start_game_button.gombazonosito;
                        }
                    });

        }
    }

    /**
     * Hides all 17 screens; callers then make the one they need visible.
     */
    public void close_all_stubs()
    {
        stub_main_portrait.setVisibility(View.GONE);
        stub_play.setVisibility(View.GONE);
        stub_play_left.setVisibility(View.GONE);
        stub_play_right.setVisibility(View.GONE);
        stub_jatekmegall_portrait.setVisibility(View.GONE);
        stub_keyboardsettings_landscape.setVisibility(View.GONE);
        stub_game_over.setVisibility(View.GONE);
        stub_level_completed.setVisibility(View.GONE);
        stub_privacy.setVisibility(View.GONE);
        stub_levelselector.setVisibility(View.GONE);
        stub_instructions.setVisibility(View.GONE);
        stub_intermission.setVisibility(View.GONE);
        stub_preplay.setVisibility(View.GONE);
        stub_settings.setVisibility(View.GONE);
        stub_credits.setVisibility(View.GONE);
        stub_rater.setVisibility(View.GONE);
        stub_gpgs.setVisibility(View.GONE);
    }

    public void setTapControlSideButtons()
    {
        // A stored true draws the right-handed button active; otherwise the left-handed one is
        // drawn active.
        if ( io.getPrefBoolean("right_handed").equals(true))
        {
            b_control_right.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_right_handed_aktiv, null));
            b_control_left.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left_handed_inaktiv, null));
        } else
        {
            b_control_right.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_right_handed_inaktiv, null));
            b_control_left.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_left_handed_aktiv, null));
        }
    }

    public void setControlButtons()
    {
        // Any stored value other than tap selects the keyboard state, both for the icons and for
        // the visible layout.
        if ( io.getPrefString("control_method").equals("tap"))
        {
            b_control_tap.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_tap_aktiv, null));
            b_control_keyboard.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_inaktiv, null));
            layout_control_tap.setVisibility(View.VISIBLE);
            layout_control_keyboard.setVisibility(View.GONE);
        } else
        {
            b_control_tap.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_tap_inaktiv, null));
            b_control_keyboard.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_keyboard_aktiv, null));
            layout_control_tap.setVisibility(View.GONE);
            layout_control_keyboard.setVisibility(View.VISIBLE);
        }
    }

    public void setSoundButtons()
    {
        // Each call flips jv.soundplayback and shows the icon for the new state on all three
        // buttons: turning playback off shows ic_sound_off.
        if ( this.jatekterCanvas.jv.soundplayback==true)
        {
            b_right_sound_button.setBackgroundResource(R.drawable.ic_sound_off);
            b_left_sound_button.setBackgroundResource(R.drawable.ic_sound_off);
            b_sound_button_main.setBackgroundResource(R.drawable.ic_sound_off);
            jatekterCanvas.jv.soundplayback=false;
        } else
        {
            b_right_sound_button.setBackgroundResource(R.drawable.ic_sound_on);
            b_left_sound_button.setBackgroundResource(R.drawable.ic_sound_on);
            b_sound_button_main.setBackgroundResource(R.drawable.ic_sound_on);
            jatekterCanvas.jv.soundplayback=true;
        }
    }

    public void loadmainpage()
    {
        // Returns to the main screen and leaves play mode: flags on jv are reset, the chosen level
        // becomes the level last played and is saved, and the load buttons follow whether a saved
        // game file exists.
        this._loadmainpage=false;
        close_all_stubs();
        stub_main_portrait.setVisibility(View.VISIBLE);

        b_diamonds.setVisibility(View.INVISIBLE);
        b_save.setVisibility(View.VISIBLE);

        this.jatekterCanvas.jv.g_diamonds_villog=false;
        this.jatekterCanvas.jv.ujjatekkerdesrevarakozik=false;
        this.jatekterCanvas.jv.cimlapdisplay=true;
        this.jatekterCanvas.jv.elindultajatek=false;
        jatekterCanvas.jv.valasztottlevel=jatekterCanvas.jv.jatszottlevel;
        jatekterCanvas.jv.savelastplayed();

        if ( jatekterCanvas.jv.van_mentett_file)
        {
            b_load.setVisibility(View.VISIBLE);
            b_load_jatekmegall.setVisibility(View.VISIBLE);
        } else
        {
            b_load.setVisibility(View.GONE);
            b_load_jatekmegall.setVisibility(View.GONE);
        }
    }


    public Boolean isExpireRater()
    {
        // Counts a launch on every call, before the dontshowagain check. Example: the fifth call
        // makes launch_count 5, which meets the limit; the prompt then also needs 3 * 24 * 60 * 60
        // * 1000 = 259200000 ms since date_firstlaunch, a product that fits in an int.
        io.setPrefLong("launch_count",io.getPrefLong("launch_count")+1);
        Boolean arg_should_expire=true;
        if (this.io.getPrefBoolean("dontshowagain").equals(true))
        {
            arg_should_expire=false;
        } else
        {
            long arg_launch_count=this.io.getPrefLong("launch_count");
            long arg_date_firstlaunch=this.io.getPrefLong("date_firstlaunch");

            if (arg_launch_count >= RATER_LAUNCHES_UNTIL_PROMPT)
            {
                if (System.currentTimeMillis() >= arg_date_firstlaunch +
                        (RATER_DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000))
                {
                    arg_should_expire=true;
                } else
                {
                    arg_should_expire=false;
                }
            } else
            {
                arg_should_expire=false;
            }
        }

        return arg_should_expire;
    }

    public boolean israterbuttonshow()
    {
        return true;
    }

    /* -------------------------------------------------------------------------------------------- Play Games Szolgaltatas */

    GamesSignInClient gamesSignInClient;

    /**
     * Reset to false at the start of every isGPGSAuthenticated call and set true in its callback,
     * so it stays false until that callback reports a signed-in player. executeSaving and the
     * sync-on button read it.
     */
    Boolean GPGSAuthenticated=false;

    /**
     * The SDK is initialised before the client is fetched; onCreate calls this once, before any
     * sign-in check.
     */
    public void initGpgsSignIn()
    {
        PlayGamesSdk.initialize(this);
        gamesSignInClient = PlayGames.getGamesSignInClient(this);
    }

    /**
     * Asynchronous: the callback treats a failed task as signed out, opens the saved game picker
     * when signed in with sync on, and always refreshes the sync page.
     */
    public void isGPGSAuthenticated()
    {
        GPGSAuthenticated=false;
        gamesSignInClient.isAuthenticated().addOnCompleteListener(isAuthenticatedTask -> {
            boolean isAuthenticated =
                    (isAuthenticatedTask.isSuccessful() &&
                            isAuthenticatedTask.getResult().isAuthenticated());
            if (isAuthenticated) {
                GPGSAuthenticated=true;
                if (io.getPrefBoolean("syncstate").equals(true))
                {
                    showSavedGamesUI();
                }
            }



            setGPGSSyncPage();

        });
    }

    /**
     * Opens the saved game picker for one snapshot, allowing new and deleted saves; the chosen
     * result arrives through mGetContent. If the intent task fails, nothing happens.
     */
    private void showSavedGamesUI() {
        SnapshotsClient snapshotsClient =
                PlayGames.getSnapshotsClient(MainActivity.this);

        int maxNumberOfSavedGamesToShow = 1;

        Task<Intent> intentTask = snapshotsClient.getSelectSnapshotIntent(
                "Your Diamond Mine: Dig Deep state", true, true,
                maxNumberOfSavedGamesToShow);

        intentTask.addOnSuccessListener(new OnSuccessListener<Intent>() {
            @Override
            public void onSuccess(Intent intent) {

                int RC_SAVED_GAMES = 9009;
                intent.putExtra("RC_SAVED_GAMES",RC_SAVED_GAMES);

                mGetContent.launch(intent);
            }
        });
    }



    /**
     * Registered as a field initializer, so it exists before the activity starts, as the Activity
     * Result API requires. Only RESULT_OK reaches gpgsCallback; a cancelled picker is ignored.
     */
    ActivityResultLauncher<Intent> mGetContent = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new ActivityResultCallback<ActivityResult>() {
                @Override
                public void onActivityResult(ActivityResult result) {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        gpgsCallback(result.getData());
                    }
                }
            }
    );


    /**
     * Snapshot name used for saving; it starts as a fixed name and becomes the name of whatever
     * snapshot the user picks, so later saves go to that one.
     */
    private String mCurrentSaveName = "dmddstate";




    /**
     * Reads the picked snapshot's metadata, remembers its name and loads its bytes; an intent
     * without metadata does nothing. The text is split on !---!: the first part is written to the
     * saved state file unless it is null, the second is hex turned into bytes for plobj unless
     * missing or null. Example: S!---!0a0b restores both, S!---!null only the saved state.
     */
    private void gpgsCallback(Intent intent) {
        if (intent != null) {
            if (intent.hasExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA)) {
                SnapshotMetadata snapshotMetadata;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    snapshotMetadata = intent.getParcelableExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA, SnapshotMetadata.class);
                } else {
                    snapshotMetadata = intent.getParcelableExtra(SnapshotsClient.EXTRA_SNAPSHOT_METADATA);
                }
                mCurrentSaveName = snapshotMetadata.getUniqueName();

                // User selected a game.
                loadSnapshot(mCurrentSaveName).addOnCompleteListener(new OnCompleteListener<byte[]>() {
                    @Override
                    public void onComplete(@NonNull Task<byte[]> task) {
                        if (task.isSuccessful() && task.getResult() != null) {
                            Toast toast = Toast.makeText(getApplicationContext(), "The saved game has been successfully loaded.", Toast.LENGTH_SHORT); toast.show();
                            String str = new String(task.getResult());

                            // mentett allapot és teljesitett palyak, "!---!" jellel elvalasztva
                            Thread t = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on a new thread, so the file writes stay off the main
                                    // thread; nothing here waits for it to finish.
                                    String[] saved_datas=str.split("!---!");

                                    String svd=saved_datas[0];

                                    if ( !svd.equals("null")) {
                                        jatekterCanvas.jv.iov.savefile(jatekterCanvas.jv.saving_state_path,svd);
                                        jatekterCanvas.jv.vane_mentett_file();
                                    }

                                    // An empty second part is dropped by split, and counts as missing.
                                    String pld=saved_datas.length > 1 ? saved_datas[1] : "null";
                                    if ( !pld.equals("null")) {
                                        plobj.saveExtState(conv.hexToBytes(pld));
                                    }
                                }
                            });
                            t.start();
                        }
                    }
                });
            }
        }
    }

    /**
     * Saves only when signed in. The snapshot under mCurrentSaveName is opened, or created because
     * the second argument is true, then its contents are replaced with data and committed with
     * savedesc. A conflict gives null data and an open error is caught; both end in the error
     * toast.
     */
    public void executeSaving(byte[] data,String savedesc) {

        if ( GPGSAuthenticated.equals(true)) {
            SnapshotsClient snapshotsClient =
                    PlayGames.getSnapshotsClient(MainActivity.this);

            snapshotsClient.open(mCurrentSaveName, true).addOnCompleteListener(task -> {
                SnapshotsClient.DataOrConflict<Snapshot> result = null;
                Snapshot snapshot = null;
                try {
                    result = task.getResult();
                    snapshot = result.getData();
                } catch (IllegalStateException | RuntimeExecutionException e) {
                }
                if (snapshot != null) {
                    // We successfully opened the saved game:
                    writeSnapshot(snapshot, data, savedesc).addOnCompleteListener(task1 -> {
                        if (task1.isSuccessful()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast toast = Toast.makeText(getApplicationContext(), "The game was successfully saved.", Toast.LENGTH_SHORT);
                                    toast.show();
                                }
                            });

                        }
                    });
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "Error saving game.", Toast.LENGTH_SHORT);
                    toast.show();
                }
            });
        }
    }



    /**
     * Replaces the snapshot's whole contents with data, sets the description and commits, which
     * also closes the snapshot; the returned task reports whether the commit succeeded.
     */
    private Task writeSnapshot(Snapshot snapshot, byte[] data, String savedesc) {
        // Set the data payload for the snapshot.
        snapshot.getSnapshotContents().writeBytes(data);

        // Save the snapshot.

        SnapshotMetadataChange metadataChange =
                new SnapshotMetadataChange.Builder().setDescription(savedesc).build();

        SnapshotsClient snapshotsClient =
                PlayGames.getSnapshotsClient(MainActivity.this);

        return snapshotsClient.commitAndClose(snapshot, metadataChange);
    }

    /**
     * Returns a task that completes with the snapshot bytes. If the open fails, getResult in the
     * continuation throws, and the returned task fails; the caller's isSuccessful check then skips
     * it. An IOException while reading gives a successful task with a null result. The snapshot is
     * discarded and closed once it has been read.
     */
    Task<byte[]> loadSnapshot(String snapshot_filename) {

        SnapshotsClient snapshotsClient =
                PlayGames.getSnapshotsClient(MainActivity.this);

        final int RESOLUTION_POLICY = 3;

        return snapshotsClient.open(snapshot_filename, true, RESOLUTION_POLICY).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
            }
        }).continueWith(new Continuation<SnapshotsClient.DataOrConflict<Snapshot>, byte[]>() {
            @Override
            public byte[] then(@NonNull Task<SnapshotsClient.DataOrConflict<Snapshot>> task) {
                Snapshot snapshot = task.getResult().getData();
                try {
                    // Extract the raw data from the snapshot.
                    return snapshot.getSnapshotContents().readFully();
                } catch (IOException e) {
                    return null;
                } finally {
                    snapshotsClient.discardAndClose(snapshot);
                }
            }
        }).addOnCompleteListener(new OnCompleteListener<byte[]>() {
            public void onComplete(@NonNull Task<byte[]> task) {
            }
        });
    }

    /**
     * Reads the saved state file and the completed levels on the calling thread, then joins them
     * on a new thread in the format gpgsCallback splits. Example: state S with empty levels gives
     * S!---!null; both empty give empty data, which is still passed to executeSaving. When either
     * part is null the thread ends through the caught NullPointerException without saving.
     */
    public void saveStates()
    {
        this.export_savedstate=null;
        this.export_playedlevels=null;
        this.export_savedstate = jatekterCanvas.jv.iov.loadfile(jatekterCanvas.jv.saving_state_path);
        this.export_playedlevels = plobj.loadExtState();

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (export_savedstate.equals(null) && export_playedlevels.equals(null)) {
                        // Wait
                    }

                    String data="";

                    if (!export_savedstate.isEmpty()&!export_playedlevels.isEmpty()) {
                        data = export_savedstate+"!---!"+export_playedlevels;
                    } else if (!export_savedstate.isEmpty()) {
                        data = export_savedstate+"!---!null";
                    } else if (!export_playedlevels.isEmpty()) {
                        data = "null"+"!---!"+export_playedlevels;
                    }

                    executeSaving(data.getBytes(),"Diamond Mine: Dig Deep saved game");
                } catch (NullPointerException e){
                }
            }
        });
        t.start();
    }

    /**
     * Chooses the signed-in or signed-out version of the sync page from GPGSAuthenticated.
     */
    public void setGPGSSyncPage()
    {
        if (this.GPGSAuthenticated.equals(true))
        {
            setGPGSLogined();
        } else
        {
            setGPGSOffline();
        }
    }

    /**
     * Hides sign-in and both light bulbs, then shows the one matching syncstate: b_gpgs_sync_on
     * while sync is on, b_gpgs_sync_off while it is off.
     */
    public void setGPGSLogined()
    {
        b_gpgs_sign_in.setVisibility(View.GONE);
        b_gpgs_sync_on.setVisibility(View.GONE);
        b_gpgs_sync_off.setVisibility(View.GONE);

        if (this.io.getPrefBoolean("syncstate").equals(true))
        {
            if (isPC.equals(true))
            {
                gpgs_i2.setText("You are already signed in to Google Play Games Services."
                        +"\n"
                        +"To turn OFF save game sync, click on the glowing light bulb button.");
            } else
            {
                gpgs_i2.setText("You are already signed in to Google Play Games Services."
                                +"\n"
                                +"To turn OFF save game sync, tap the glowing light bulb button.");
            }
            b_gpgs_sync_on.setVisibility(View.VISIBLE);
        } else
        {
            if (isPC.equals(true))
            {
                gpgs_i2.setText("You are already signed in to Google Play Games Services."
                        +"\n"
                        +"To turn ON save game sync, click on the light bulb button.");
            } else
            {
                gpgs_i2.setText("You are already signed in to Google Play Games Services."
                                +"\n"
                                +"To turn ON save game sync, tap the light bulb button.");
            }
            b_gpgs_sync_off.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Signed out: only the sign-in button is shown, with text worded for mouse or touch.
     */
    public void setGPGSOffline()
    {
        if ( isPC.equals(true)) {
            gpgs_i2.setText("If you want to use the game status on another device, please enter Play Games Services for synchronization by clicking the button below.");
        } else
        {
            gpgs_i2.setText("If you want to use the game status on another device, please enter Play Games Services for synchronization by tapping the button below.");
        }
        b_gpgs_sign_in.setVisibility(View.VISIBLE);
        b_gpgs_sync_on.setVisibility(View.GONE);
        b_gpgs_sync_off.setVisibility(View.GONE);
    }


    /**
     * Returns a display label for a key: the fixed names here for arrows, Enter, modifiers, Tab,
     * Space and F1 to F10, and _key unchanged for any other key code. Modifier names contain a
     * line break, so they span two lines of a button. DOWN, UP, LEFT and RIGHT are the labels
     * init_keysetbuttons draws as icons.
     */
    public String identkey(int keycode, String _key) {
        String key=_key;

        switch( keycode )
        {

            case KeyEvent.KEYCODE_DPAD_UP: key="UP"; break;
            case KeyEvent.KEYCODE_DPAD_DOWN: key="DOWN"; break;
            case KeyEvent.KEYCODE_DPAD_LEFT: key="LEFT"; break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: key="RIGHT"; break;
            case KeyEvent.KEYCODE_ENTER: key="ENTER"; break;
            case KeyEvent.KEYCODE_ALT_LEFT: key="LEFT\nALT"; break;
            case KeyEvent.KEYCODE_ALT_RIGHT: key="RIGHT\nALT"; break;
            case KeyEvent.KEYCODE_SHIFT_LEFT: key="LEFT\nSHIFT"; break;
            case KeyEvent.KEYCODE_SHIFT_RIGHT: key="RIGHT\nSHIFT"; break;
            case KeyEvent.KEYCODE_CTRL_LEFT: key="LEFT\nCTRL"; break;
            case KeyEvent.KEYCODE_CTRL_RIGHT: key="RIGHT\nCTRL"; break;
            case KeyEvent.KEYCODE_TAB: key="TAB"; break;
            case KeyEvent.KEYCODE_SPACE: key="SPACE"; break;
            case KeyEvent.KEYCODE_F1: key="F1"; break;
            case KeyEvent.KEYCODE_F2: key="F2"; break;
            case KeyEvent.KEYCODE_F3: key="F3"; break;
            case KeyEvent.KEYCODE_F4: key="F4"; break;
            case KeyEvent.KEYCODE_F5: key="F5"; break;
            case KeyEvent.KEYCODE_F6: key="F6"; break;
            case KeyEvent.KEYCODE_F7: key="F7"; break;
            case KeyEvent.KEYCODE_F8: key="F8"; break;
            case KeyEvent.KEYCODE_F9: key="F9"; break;
            case KeyEvent.KEYCODE_F10: key="F10"; break;
        }

        return key;
    }

}
