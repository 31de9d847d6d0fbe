package com.ixvino.dealertool.data.calls.soap.SoapResponse;

import com.google.gson.annotations.SerializedName;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * An id and display value pair of a decoded vehicle, such as its year, make, model or trim. It is
 * read from JSON or XML like VinDecodeResponseInfo.
 */
@Root(strict = false)
public class VinDecodeResponseData {

    @SerializedName("id")
    @Element(name = "Id", required = false)
    private int id;

    @SerializedName("value")
    @Element(name = "Value", required = false)
    private String value;

    public VinDecodeResponseData() {
    }

    public VinDecodeResponseData(int id, String value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public String getValue() {
        return value;
    }
}
