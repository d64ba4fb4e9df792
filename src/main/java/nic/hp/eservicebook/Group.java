/*
 * Holds a name with two public string lists, notification and subject, which callers fill; the
 * final fields mean the list objects are never replaced.
 */
package nic.hp.eservicebook;

import java.util.ArrayList;
import java.util.List;

public class Group {

    public String name;
    public final List<String> notification = new ArrayList<String>();
    public final List<String> subject = new ArrayList<String>();

    public Group(String name) {
        this.name = name;
    }

}
