/*
 * Serializable record; its id is what NeighborhoodSpinnerListener stores on the list fragment.
 */
package app.model;

import java.io.Serializable;

/**
 * A neighbourhood; parent and parentName name its city.
 */
public class Neighborhood implements Serializable {
    public int id;
    public String name;
    public String parent;
    public String parentName;
}
