/*
 * Holds a free-play permission: an id, a name and changeBusTimes. All are set through setters with
 * no parsing here, so unset fields read 0 or null.
 */
package com.evleria.app.bean;

import java.io.Serializable;

public class FreePlayPermission implements Serializable
{
    private int id;
    private String name;
    /**
     * Nothing here limits or decrements this count.
     */
    private int changeBusTimes;

    public int getId()
    {
        return id;
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public int getChangeBusTimes()
    {
        return changeBusTimes;
    }

    public void setChangeBusTimes(int changeBusTimes)
    {
        this.changeBusTimes = changeBusTimes;
    }
}
