/*
 * Serializable holder of an id, a title and a description.
 */
package model;

import java.io.Serializable;

/**
 * A product type of the public data.
 */
public class ProductType implements Serializable {
    public int id;
    public String title;
    public String description;
}
