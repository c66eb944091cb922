/*
 * A Serializable holder of a marketer's details, so it can travel in an Intent extra; every field
 * is a string, including the national code and the card number.
 */
package marketerapi;

import java.io.Serializable;

/**
 * A marketer's details as AppUtils parses them from the profile's "marketer" object.
 */
public class UserInfo implements Serializable {
    public String name;
    public String nationalCode;
    public String fatherName;
    public String phone;
    public String address;
    public String bankCardNumber;
    public String code;
}
