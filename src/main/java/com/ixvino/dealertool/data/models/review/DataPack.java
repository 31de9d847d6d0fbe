package com.ixvino.dealertool.data.models.review;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A data pack document: the top-level {@link DataPackNode}s, e.g. yearRange, priceRange,
 * creditScore, timeFrame and mm (makes and models).
 */
public class DataPack {

    @SerializedName("dNodes")
    private List<DataPackNode> nodes;

    public List<DataPackNode> getNodes() {
        return nodes;
    }
}
