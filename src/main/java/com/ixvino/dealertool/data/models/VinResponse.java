/*
 * Holds a parsed response whose data wraps a list of Vin entries. It gives null-checked access to
 * one entry by index, or to all their VIN strings as an array. fakeItForMultipleVin appends fixed
 * entries to that same list.
 */
package com.ixvino.dealertool.data.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VinResponse {

    @SerializedName("data")
    private VinList data;

    public VinList getData() {
        return data;
    }

    public class VinList {

        @SerializedName("vins")
        private List<Vin> vins = null;

        public List<Vin> getVins() {
            return vins;
        }
    }

    public void fakeItForMultipleVin(){
        Vin v = new Vin();
        v.setVin("42734672q34725");
        getData().getVins().add(v);

        v = new Vin();
        v.setVin("42734672q34726");
        getData().getVins().add(v);

        v = new Vin();
        v.setVin("42734672q34727");
        getData().getVins().add(v);
    }

    /**
     * Returns null when data or its list is missing or empty; otherwise index must lie between 0
     * and size minus 1.
     */
    public Vin getVinAt(int index){
        if(getData() != null && getData().getVins() != null && getData().getVins().size() > 0){
            return data.getVins().get(index);
        }

        return null;
    }

    /**
     * Returns null, not an empty array, when there are no entries.
     */
    public CharSequence[] getAllVins(){
        CharSequence[] vins = null;
        if(getData() != null && getData().getVins() != null
                && getData().getVins().size() > 0){
            vins = new CharSequence[getData().getVins().size()];
            for (int i = 0; i < getData().getVins().size(); i++) {
                vins[i] = getData().getVins().get(i).getVin();
            }
        }

        return vins;
    }
}
