/*
 * Holds a numeric index and a title, readable through getters; they start as 0 and null.
 */
package com.calvetor.applicationutilities;

public class DBObject {

    protected long index;
    protected String title;

    public DBObject(){

    }

    public String getTitle(){
        return title;
    }

    public long getIndex(){
        return index;
    }

}
