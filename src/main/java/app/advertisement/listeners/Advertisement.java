/*
 * Plain data record with public fields and no logic; text values, coordinates and dates are kept
 * as strings, and the image lists start empty rather than null.
 */
package app.advertisement.listeners;

import java.io.Serializable;
import java.util.ArrayList;

import app.model.Auction;
import app.model.City;
import app.model.Neighborhood;
import images.ImageItem;
import model.ProductType;

/**
 * One advertisement as AppUtils' parser fills it from the server's JSON. Serializable, so it travels
 * as the "advertisement" extra between screens.
 */
public class Advertisement implements Serializable {
    public int id;
    public String title;
    public String status;
    public String description;
    public String address;
    public String link;
    public String phone;
    public int minDiscount;
    public int maxDiscount;
    public String latitude;
    public String longitude;
    public String updatedAt;
    public String fromDate;
    public String toDate;
    // The image paths alone, and the same images with their ids.
    public ArrayList<String> imagePaths = new ArrayList<>();
    public ArrayList<ImageItem> images = new ArrayList<>();
    /**
     * Every field is written along with the object, so each field type here must itself be
     * Serializable or passing the extra fails.
     */
    public Auction auction;
    public ProductType productType;
    public City city;
    public Neighborhood neighborhood;
}
