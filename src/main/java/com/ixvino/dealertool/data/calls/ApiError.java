/*
 * Turns a Retrofit error response into an ApiError, and then into an AlertDetails for display.
 * parseError converts the error body with the given Retrofit instance's own converter. If that
 * conversion throws, it falls back to an empty ApiError that carries only the HTTP status code.
 * parseErrorArray instead reads a JSON array and joins the descriptions. getErrorByCode maps the
 * errorCode field to an alert, so the code set by either path decides which message the user sees.
 */
package com.ixvino.dealertool.data.calls;

import com.ixvino.dealertool.utils.AlertDetails;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

// The main goal of this class is just to capture the errors
// then we can show them to the end user
public class ApiError {

    /**
     * Mapped from the JSON key "errorCode". It is also the only field that the fallback in
     * parseError fills, using the HTTP status.
     */
    @SerializedName("errorCode")
    public int errorCode;
    @SerializedName("QRef")
    private String qRef;
    @SerializedName("Id")
    private Integer id;
    @SerializedName("Severity")
    private Integer severity;
    @SerializedName("Code")
    private Integer code;
    @SerializedName("Description")
    private String description;
    @SerializedName("ExtendedMessage")
    private String extendedMessage;
    @SerializedName("token")
    private String token;

    public int getErrorCode() {
        return errorCode;
    }


    @SerializedName("trackSelector")
    public Boolean trackSelector;
    @SerializedName("developmentTracks")
    public String developmentTracks;

    public String getToken() {
        return token;
    }

    public Boolean getTrackSelector() {
        return trackSelector;
    }

    public String getDevelopmentTracks() {
        return developmentTracks;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getDescription() {
        return description;
    }

    public String getExtendedMessage() {
        return extendedMessage;
    }

    /**
     * The converter is requested for ApiError.class with no annotations, so it comes from whatever
     * converter factory the given Retrofit was built with. Pass the same instance that made the
     * call.
     */
    public static ApiError parseError(Retrofit retrofit, Response<?> response) {
        Converter<ResponseBody, ApiError> converter =
                retrofit.responseBodyConverter(ApiError.class, new Annotation[0]);

        ApiError error;

        try {
            error = converter.convert(response.errorBody());
        } catch (Exception e) {
            // Any exception from the conversion lands here, leaving every field except errorCode
            // at its default. With a null response, errorBody() throws first, the status check
            // below is skipped, and errorCode stays 0.
            error = new ApiError();
            if (response != null) {
                error.setErrorCode(response.code());
            }
        }

        return error;
    }

    /**
     * Joins the description of each element of an array body with newlines, so descriptions "A"
     * and "B" give "A\nB". An empty array, or a conversion that throws, leaves the result null.
     */
    public static String parseErrorArray(Retrofit retrofit, Response<?> response) {
        Converter<ResponseBody, ApiError[]> converter =
                retrofit.responseBodyConverter(ApiError[].class, new Annotation[0]);
        String error = null;
        try {
            ApiError[] errorArray = converter.convert(response.errorBody());
            for (ApiError apiError : errorArray) {
                if (error != null) {
                    error = error + "\n" + apiError.getDescription();
                } else {
                    error = apiError.getDescription();
                }
            }
        } catch (Exception e) {

        }
        return error;
    }

    /**
     * Codes are checked in order, and any unmatched code falls through to the default alert. Code
     * 120 returns null, so callers must handle a missing alert. error must not be null.
     */
    public static AlertDetails getErrorByCode(ApiError error) {
        if (error.getErrorCode() == 120) {
            return null;
        }

        if (error.getErrorCode() == 100 || error.getErrorCode() == 110 || error.getErrorCode() == 135) {
            return new AlertDetails(AlertDetails.ErrorInfo.INVALID_SIGN);
        }

        if (error.getErrorCode() == 121) {
            return new AlertDetails(AlertDetails.ErrorInfo.INCORRECT_PASSWORD);
        }

        // incorrect data
        if (error.getErrorCode() == 3002) {
            return new AlertDetails(AlertDetails.ErrorInfo.INCORRECT_DATA);
        }

        // data decode error
        if (error.getErrorCode() == 3003) {
            return new AlertDetails(AlertDetails.ErrorInfo.DATA_DECODE_ERROR);
        }

        // network time out
        if (error.getErrorCode() == 3005) {
            return new AlertDetails(AlertDetails.ErrorInfo.NETWORK_TIMEOUT);
        }

        // submission error
        if (error.getErrorCode() == 3011) {
            return new AlertDetails(AlertDetails.ErrorInfo.SUBMISSION_ERROR);
        }

        // vin decode error
        if (error.getErrorCode() == 3012) {
            return new AlertDetails(AlertDetails.ErrorInfo.VIN_DECODE_ERROR);
        }

        // invalid user name
        if (error.getErrorCode() == 3016) {
            return new AlertDetails(AlertDetails.ErrorInfo.INVALID_USERNAME);
        }

        // invalid option
        if (error.getErrorCode() == 3018) {
            return new AlertDetails(AlertDetails.ErrorInfo.INVALID_OPTION);
        }

        // confirm error
        if (error.getErrorCode() == 3019) {
            return new AlertDetails(AlertDetails.ErrorInfo.CONFIRM_ERROR);
        }

        return new AlertDetails(AlertDetails.ErrorInfo.DEAFULT_ERROR);
    }
}
