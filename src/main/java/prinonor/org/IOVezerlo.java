package prinonor.org;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads bundled assets and files in the app's private files directory. Every read error is
 * swallowed and turned into an empty result.
 */
public class IOVezerlo {
    ArrayList  fileok = new ArrayList();
    Context context;
    public  IOVezerlo (Context c){
        context=c;
    }

    /**
     * Slot 0 always holds "nemszamit", and the names with a digit follow in listing order. find()
     * accepts a name with a digit anywhere in it, not only at the start.
     */
    public  void assetsdir(String directory){
        String[] files;
        AssetManager am = context.getAssets();
        try{
            files = am.list(directory);
            Pattern p = Pattern.compile("(\\d+).*");
            fileok.add(0,"nemszamit");
            for(int i=0;i<files.length;i++){
                Matcher m = p.matcher(files[i]);
                if (m.find()) {
                    fileok.add(files[i]);
                }
            /***
             * assetok listázása (get ascitmanager())
             */
            }

        } catch (IOException e){}
    }
    /**
     * Returns "" if the asset cannot be opened. Bytes are decoded with the platform default
     * charset.
     */
    public String assetsload(String filename){
        String tartalom = "";
        AssetManager am = context.getAssets();
        InputStream is;

        try {
            is = am.open(filename);

            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            tartalom= new String(buffer);
        } catch (IOException e){

        }
        return tartalom;
    }
    public boolean letezike(String filename){
        return new File(context.getFilesDir(),filename).isFile();

    }


    /**
     * readLine() drops line breaks, so the lines are joined with nothing between them. A missing
     * file gives "".
     */
    public String loadfile(String filename){
        String tartalom = "";
        File file = new File(context.getFilesDir(),filename);

        try {
            BufferedReader in = new BufferedReader(new FileReader(file));
            String sor;
            while((sor = in.readLine()) != null)
                tartalom=tartalom + sor;
            in.close();
        } catch (IOException e){

        }
        return tartalom;

    }

    /**
     * MODE_PRIVATE replaces any existing content. The result is true only when the write worked;
     * the file is closed on both paths.
     */
    public boolean savefile(String filename , String tartalom){
        try (FileOutputStream fileki = context.openFileOutput(filename,Context.MODE_PRIVATE)){
           fileki.write(tartalom.getBytes());
        } catch (Exception e){
           return false;
        }
        return true;
    }


}
