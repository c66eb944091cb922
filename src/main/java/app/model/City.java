/*
 * Serializable record; neighborhoods starts as an empty list, not null, so it can be iterated or
 * filled straight away.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A city of the public data, with its neighbourhoods.
 */
public class City implements Serializable {
    public int id;
    public String name;
    public String parentName;
    public ArrayList<Neighborhood> neighborhoods = new ArrayList<>();
}
