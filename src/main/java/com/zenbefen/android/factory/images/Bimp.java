package com.zenbefen.android.factory.images;

import java.util.ArrayList;

/**
 * The pictures chosen for the report being written: their local file paths, in order.
 */
public class Bimp {
    public static ArrayList<String> drr = new ArrayList<String>();
}
