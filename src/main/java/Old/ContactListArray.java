/*
 * Holds a contact's name, ID and lookup key, set in the constructor and read through public fields
 * or getters; the class is also a raw ArrayList.
 */
package Old;

import java.util.ArrayList;

public class ContactListArray   extends ArrayList {
	public	String name;
	public	String ID;
	public String LookupKey;
	
	
	public ContactListArray( String mname,  String mId, String mLookupKey ){
		this.name = mname;
		this.ID =mId;
		this.LookupKey = mLookupKey ;
	}

    public String getName() {
        return name;
    }

    public String getId() {
        return ID;
    }
    public String getLookupKey() {
        return LookupKey;
    }
}
