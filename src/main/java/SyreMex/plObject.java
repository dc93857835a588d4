package SyreMex;

import java.io.Serializable;

//Object to save in the file.
public class plObject implements Serializable 
{	
    /**
     * Comma-separated played level indexes, e.g. "0,2,5".
     */
    public String palyastring;
    
    public plObject()
    {
    	palyastring = "";
    }
    
    public void set_palyastring(String palya)
    {
    	palyastring = palya;
    }
}
