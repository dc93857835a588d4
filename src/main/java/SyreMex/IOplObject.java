/*
 * Records which indexes of an int array are marked with 1 and persists them as a serialized
 * plObject whose string lists those indexes separated by commas. setPalyarekord marks one index
 * and saves at once; saveplObject builds the list and SaveState writes it to an app-private file,
 * then calls saveStates on the context. loadplObject reads the file back through LoadState, which
 * accepts only plObject in the stream, and sets each valid listed index to 1 without clearing
 * others. saveExtState and loadExtState write raw bytes to the same file and read it back as hex.
 * The context must be a MainActivity for the save and hex paths.
 */
package SyreMex;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import prinonor.org.MainActivity;

public class IOplObject {
    
    // One entry per level, 1 marks a played level
    public int[] palyak;
    /**
     * File name inside the app's private files directory; every read and write method here uses
     * it.
     */
    String   filename;
    Context  context;
 
    public IOplObject( Context context1, String filename, int sizeofpalya ) 
    {
        this.filename = filename;
        context = context1;
        // The length fixes the valid index range; all entries start at 0 until loadplObject
        // restores them.
        palyak = new int[sizeofpalya];
    }
    
    public void setPalyarekord(int szint)
    {
    	try
    	{
	    	// An out-of-range index is ignored and nothing is saved.
	    	if (szint >= 0 && szint < palyak.length)
	    	{
	    		palyak[szint] = 1;
	    		saveplObject();
	    	}
    	}
    	catch (ArrayIndexOutOfBoundsException e)
    	{
    		
    	}
    }
    
    public void saveplObject() 
    {	
        plObject tf = new plObject( );
    	String stringj = "";

		for (int j = 0; j < palyak.length; j++)
		{
			if (palyak[j] == 1)
				stringj += j +  ",";
		}
		// The loop builds each marked index followed by a comma, then the last comma is dropped:
		// {1,0,1} gives "0,2," and then "0,2".
		tf.set_palyastring(stringj.substring(0, stringj.length()-1));
		SaveState ( tf );
    }
    
    public void loadplObject() 
    {  
        if (isExists())
        {
            plObject _object = LoadState();
            // A failed load (null) or an empty string leaves the array untouched.
            if (_object != null && _object.palyastring != null && _object.palyastring.length() > 0)
            {
            	String[] idstring = _object.palyastring.split(",");
            	for (int j = 0; j < idstring.length; j++)
            	{
            		// Check if string is only a number
            		if (idstring[j].matches("\\d+"))
            		{
	            		try
	            		{
	    	            	// Indexes beyond this array's length, such as ones saved from a larger
	    	            	// array, are dropped.
	    	            	if (Integer.parseInt(idstring[j]) >= 0 && Integer.parseInt(idstring[j]) < palyak.length)
	    	            	{
	    	            		try
	    	            		{
	    	            			palyak[Integer.parseInt(idstring[j])] = 1;
	    	            		}
	    	            		catch (ArrayIndexOutOfBoundsException e)
	    	            		{
	    	            			
	    	            		}
	    	            	}
	            		}
	            		catch (NumberFormatException e)
	            		{
	            			
	            		}
            		}
            	}
            }
        }
    }
    
    public void SaveState( plObject  object ) 
    {
        // Open file; try-with-resources closes it when writing fails.
        try (FileOutputStream fos = context.
                    	openFileOutput( filename, Context.MODE_PRIVATE ))
        {
			// Write to the file
           	ObjectOutputStream os = new ObjectOutputStream(fos);
            // Java serialization of plObject; LoadState must read the same format.
            os.writeObject( object );
            os.close();
            
            // Close the file
            fos.close();
            
            ((MainActivity)context).saveStates();
            
        } catch (IOException e) 
        {
            // Failures are only printed; the caller is not told, and saveStates is not reached.
            e.printStackTrace();
        }
         
    }
 
    public plObject LoadState()
    {
        plObject _object = null;
        // Open file; try-with-resources closes it when reading fails.
        try (FileInputStream fis = context.openFileInput( filename ))
        {
        	// Read from file
           	ObjectInputStream is = new ObjectInputStream( fis ) {
           		@Override
           		protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
           			// Any class descriptor other than plObject aborts reading with
           			// InvalidClassException, which the IOException handler turns into a null
           			// result.
           			if (!plObject.class.getName().equals(desc.getName()))
           				throw new InvalidClassException(desc.getName(), "Unexpected class in saved state");
           			return super.resolveClass(desc);
           		}
           	};
            _object = (plObject) is.readObject();
            is.close();
            
            // Close the file
            fis.close();
 
        } catch (IOException e) 
        {
            e.printStackTrace();
        }
        catch (ClassNotFoundException e) 
        {
            e.printStackTrace();
        }
        // Null when the file is missing or reading fails.
        return _object;
    }
    
    public boolean isExists()
    {
        File file = new File (context.getFilesDir(), filename);
        
        // False both for a missing file and for a directory with that name.
        return file.isFile();
    }
    
    // Overwrites the local file with the given raw bytes
    public boolean saveExtState( byte[] object ) 
    {
        //Save to local file
        try (FileOutputStream fos = context.
	                	openFileOutput( filename, Context.MODE_PRIVATE ))
    	{
			// Write to the file
	        fos.write( object );
	        
	        // Close the file
	        fos.close();
	        
        } catch (IOException e) 
        {
        	// Opening in MODE_PRIVATE has already replaced the old contents, so a write failure
        	// can leave the file changed.
        	return false;
        }
        return true;
    }
    
    public String loadExtState()
    {
        String cloud_data_as_byte = "";
        try
        {
			FileInputStream fis = context.openFileInput( filename );
            
            byte[] fileContent= new byte[fis.available()];
            
            fis.read(fileContent);

            fis.close();
            
            // Each byte becomes two uppercase hex characters through the activity's conv, e.g. {1,
            // -1} becomes "01FF".
            cloud_data_as_byte = ((MainActivity)context).conv.bytesToHex(fileContent);
            
            return cloud_data_as_byte;
 
        } catch (IOException e) 
        {
        	// On failure the result is "" rather than null.
        	return cloud_data_as_byte;
        }
    }
}
