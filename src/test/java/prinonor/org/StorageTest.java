/*
 * Sends game state and level progress through the app's storage. One test saves a board, waits for
 * the file, scrambles the board and reloads it, then checks that editing one row of the file
 * clears hiteles. The other marks levels played, reads them through a fresh IOplObject and sends
 * the file through hex and back.
 */
package prinonor.org;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;

import SyreMex.IOplObject;

/** The save format with its md5 check, the played-levels file and its hex form. */
public class StorageTest extends AppTest {

    @Test
    public void savedGameReadsBackVerifiedAndATamperedBoardIsNot() throws Exception {
        MainActivity activity = startAccepted();
        startGame(activity);
        JatekVezerlo jv = activity.jatekterCanvas.jv;
        jv.jatekter[5][5] = jv.FIGURA_KO;
        jv.gyujtott_gyemantok_szama = 1;
        int[][] saved = new int[48][];
        for (int x = 0; x < 48; x++) {
            saved[x] = jv.jatekter[x].clone();
        }
        jv.savestate(jv.saving_state_path);
        // Polls for up to 5000 ms, since the file may not yet hold json_string, less its newlines,
        // when savestate returns.
        waitFor(5000, () -> jv.iov.loadfile(jv.saving_state_path).equals(jv.json_string.replace("\n", "")));
        String file = jv.iov.loadfile(jv.saving_state_path);

        jv.jatekter[5][5] = jv.FIGURA_MEZO;
        jv.jatekter[2][2] = jv.FIGURA_URES;
        jv.gyujtott_gyemantok_szama = 0;
        jv.gyujtendogyemantokszama = 0;
        jv.hiteles = false;
        jv.base64_to_json_to_array(file);
        assertArrayEquals(saved, jv.jatekter);
        assertEquals(1, jv.gyujtott_gyemantok_szama);
        // It was zeroed just before and comes back as 2, so the load sets it again.
        assertEquals(2, jv.gyujtendogyemantokszama);
        assertTrue(jv.hiteles);

        JSONObject json = new JSONObject(new String(Base64.decode(file, Base64.DEFAULT)));
        String row = json.getString("4");
        // Swaps the second character of row "4" between b and c, so it always differs from what
        // was saved.
        json.put("4", row.charAt(0) + (row.charAt(1) == 'b' ? "c" : "b") + row.substring(2));
        jv.hiteles = false;
        jv.base64_to_json_to_array(Base64.encodeToString(json.toString().getBytes(), Base64.DEFAULT));
        assertFalse(jv.hiteles);
    }

    @Test
    public void playedLevelsReadBackAndRoundTripThroughHex() {
        MainActivity activity = startAccepted();
        int levels = activity.plobj.palyak.length;
        activity.plobj.setPalyarekord(0);
        activity.plobj.setPalyarekord(2);
        IOplObject read = new IOplObject(activity, activity.plobjfilename, levels);
        read.loadplObject();
        int[] played = new int[levels];
        played[0] = 1;
        played[2] = 1;
        assertArrayEquals(played, read.palyak);

        String hex = activity.plobj.loadExtState();
        assertTrue(activity.deleteFile(activity.plobjfilename));
        assertTrue(activity.plobj.saveExtState(activity.conv.hexToBytes(hex)));
        assertEquals(hex, activity.plobj.loadExtState());
        IOplObject restored = new IOplObject(activity, activity.plobjfilename, levels);
        restored.loadplObject();
        assertArrayEquals(played, restored.palyak);

        // Two uppercase digits per byte; the byte -1 becomes FF.
        assertEquals("0AFF", activity.conv.bytesToHex(new byte[] {10, -1}));
        assertArrayEquals(new byte[] {10, -1}, activity.conv.hexToBytes("0AFF"));
    }
}
