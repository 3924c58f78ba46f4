/*
 * Runnable that carries an activity, a map of matches and a list of contacts, and on run hands all
 * three to ContactsMatchActivity_.callSuperShowMatches; a RuntimeException from that call does not
 * leave run.
 */
package com.quaderia.clipchat.activities;

import java.util.ArrayList;
import java.util.HashMap;

final class ContactsMatchTask
        implements Runnable
{

    final HashMap map;
    final ArrayList list;
    final ContactsMatchActivity_ activity;


    ContactsMatchTask(ContactsMatchActivity_ activity, HashMap matches, ArrayList contacts)
    {
        this.activity = activity;
        map = matches;
        list = contacts;
    }

    public final void run()
    {
        try
        {
            ContactsMatchActivity_.callSuperShowMatches(activity, map, list);
        } catch (RuntimeException ex) { }

    }
}
