/*
 * Serializable data holder pairing a text string with an integer count; it has no behaviour.
 */
package app.advertisement.listeners;

import java.io.Serializable;

public final class ReportRecord implements Serializable {

    public String text;
    public int count;
}
