/*
 * Serializable record filled field by field; periodic is the flag that pickers pass through
 * ItemSelectListener.
 */
package app.model;

import java.io.Serializable;

/**
 * An auction (a sale plan) of the public data; a "period" type is periodic.
 */
public class Auction implements Serializable {
    public int id;
    public String type;
    public String title;
    public String description;
    public boolean periodic;
}
