/*
 * Holds a list of Province entries, each owning its own list of City entries. Province and City
 * are inner, not static, classes, so creating one directly needs an enclosing AreaModel instance.
 */
package com.lorravio.omsdk.models;

import java.util.ArrayList;

public class AreaModel {
    public ArrayList<Province> list;

    public class Province {
        public String pn;
        public String pc;
        public ArrayList<City> clist;
    }

    public class City {
        public String cn;
        public String cc;
    }
}
