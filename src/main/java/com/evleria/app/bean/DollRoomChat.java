/*
 * Holds one room chat line, a sender name and its content, set through setters. Both fields read
 * null until set.
 */
package com.evleria.app.bean;

import java.io.Serializable;

public class DollRoomChat implements Serializable
{
    private String name;
    private String content;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }
}
