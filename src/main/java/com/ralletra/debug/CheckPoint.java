/*
 * Collects named debug markers in the order they are added, each with an optional comment, and
 * renders them as numbered text. Each entry is stored as one string: line breaks inside the name
 * and the comment become '|', and a single '\n' joins the two parts. For that reason get, getName
 * and getComment all split an entry at its first '\n' to recover the name and the comment.
 */
package com.ralletra.debug;

import com.ralletra.system.Convert;

import java.util.Vector;

/**
 * A CheckPoint is a helpful tool for debugging
 * instead of println().
 *
 */
public class CheckPoint {

    /**
     * The line that frames the output of get().
     *
     */
    public static final String Separator = "\n---------- CheckPoint ----------\n";

    /**
     * Holds one String per checkpoint, with any comment placed after the name and a single '\n'.
     */
    private Vector gList = new Vector();
    private String gClass;



    /**
     * Creates a Checkpoint
     *
     */
    public CheckPoint() {
        gClass = null;
    }

    /**
     * Creates a Checkpoint
     * with the name of the class.
     *
     */
    public CheckPoint(Object pObject) {
        gClass = Convert.objectToString(pObject);
    }

    /**
     * Adds a non comment CheckPoint.
     *
     */
    public void add() {
        // Repeated calls each store another "unnamed" entry, because duplicates are kept.
        gList.add("unnamed");
    }

    /**
     * Adds a CheckPoint.
     *
     */
    public void add(String pName) {
        // Null or empty names are dropped without notice, so size() counts only the accepted
        // entries.
        if ((pName == null) || (pName.length() == 0))
            return;
        gList.add(removeBreak(pName));
    }

    /**
     * Adds a comment CheckPoint
     *
     */
    public void add(String pName, String pComment) {
        if ((pName == null) || (pName.length() == 0))
            return;

        // An empty comment stores the bare name, so getComment later returns null for that entry,
        // just as it does for add(String).
        if ((pComment == null) || (pComment.length() == 0))
            gList.add(removeBreak(pName));
        else
            gList.add(removeBreak(pName) + "\n" + removeBreak(pComment));
    }


    public int size() {
        return gList.size();
    }


    public String getClassName() {
        return gClass;
    }

    public Vector getList() {
        // Vector.clone gives a shallow copy, so callers can change the copy's membership without
        // touching this list.
        return (Vector)gList.clone();
    }


    /**
     * Displays all stored CheckPoints
     * as a formated String
     *
     */
    public String get() {
        int zSize = gList.size();
        // An empty list gives this message instead of the framed layout.
        if (zSize == 0)
            return ("No checkpoints found!");

        StringBuffer zBuff = new StringBuffer();
        zBuff.append(Separator + "\n");

        if (gClass == null)
            zBuff.append("Class: Unknown\n\n");
        else
            zBuff.append("Class: " + gClass + "\n\n");

        for (int i=0; i < zSize; i++) {
            // Numbering starts at 1 here, so a first entry "a\nb" prints as "1: a (b)".
            zBuff.append(String.valueOf(i+1) + ": ");
            String zString = (String)gList.get(i);
            int zIndex = zString.indexOf('\n');
            if (zIndex == -1)
                zBuff.append(zString + '\n');
            else {
                zBuff.append(zString.substring(0,zIndex));
                zBuff.append(" (" + zString.substring(zIndex+1) + ")\n");
            }
        }

        zBuff.append(Separator);
        return (zBuff.toString());
    }

    /**
     * This method returns the CheckPoint
     * at a defined place.
     *
     */
    public String get(int pIndex) {
        // An empty list or an index past the last entry yields null.
        if ((gList.size() == 0) || (pIndex > (gList.size() - 1)))
            return null;

        StringBuffer zBuff = new StringBuffer();

        if (gClass == null)
            zBuff.append("Class: Unknown\n\n");
        else
            zBuff.append("Class: " + gClass + "\n\n");

        // The zero-based index is printed, so get(0) shows "0: " where get() shows "1: ".
        zBuff.append(String.valueOf(pIndex) + ": ");
        String zString = (String)gList.get(pIndex);
        int zIndex = zString.indexOf('\n');
        if (zIndex == -1)
            zBuff.append(zString + '\n');
        else {
            zBuff.append(zString.substring(0,zIndex));
            zBuff.append(" (" + zString.substring(zIndex+1) + ")\n");
        }

        return (zBuff.toString());
    }

    public String getName(int pIndex) {
        if ((gList.size() == 0) || (pIndex > (gList.size() - 1)))
            return null;

        String zString = (String)gList.get(pIndex);
        int zIndex = zString.indexOf('\n');
        if (zIndex == -1)
            return zString;
        else
            return zString.substring(0,zIndex);
    }

    public String getComment(int pIndex) {
        if ((gList.size() == 0) || (pIndex > (gList.size() - 1)))
            return null;

        String zString = (String)gList.get(pIndex);
        int zIndex = zString.indexOf('\n');
        // No '\n' means the entry was stored without a comment.
        if (zIndex == -1)
            return null;
        else
            return zString.substring(zIndex+1);
    }


    public String toString() {
        return get();
    }


    private static String removeBreak(String pText) {
        // Turning '\n' into '|' keeps the joining newline the only one in an entry; for example,
        // "a\nb" is stored as "a|b".
        if (pText == null)
            return null;
        else
            return pText.replace('\n', '|');
    }
}
