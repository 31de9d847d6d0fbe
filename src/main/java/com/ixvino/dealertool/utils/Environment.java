/*
 * Chooses between the debug and production backends. An Environment instance holds one
 * CurrentEnvironment constant, production unless changed. Each getter forwards to that constant's
 * REST host, API key, SOAP URLs and Adobe config file name. The choice is stored and restored as
 * an enum ordinal, and getTitles lists display names in the same order, so a list position maps
 * straight to setCurrentEnvironment.
 */
package com.ixvino.dealertool.utils;

public class Environment {

    private static final String REST_DEBUG = "https://sandbox.api.kbb.com";
    private static final String REST_DEBUG_API_KEY = "YOUR_DEBUG_API_KEY";
    private static final String ADOBE_CONFIG_DEBUG = "ADBMobileConfig_dev.json";

    private static final String REST_PROD = "https://api.kbb.com";
    private static final String REST_PROD_API_KEY = "YOUR_PROD_API_KEY";
    private static final String ADOBE_CONFIG_PROD = "ADBMobileConfig_prod.json";

    private static final String SOAP_URL = "https://idws.syndication.kbb.com/3.0/";
    private static final String SOAP_HEADER = "http://www.kbb.com/2011/01/25/VehicleInformationService/IVehicleInformationService2008R2/";

    /**
     * Instance field, so each Environment object keeps its own choice.
     */
    private CurrentEnvironment currentEnvironment = CurrentEnvironment.PROD;

    /**
     * The system property ico.rest.url, when set, points every environment at another REST host.
     */
    public String getRestBaseURL() {
        // The property overrides only the REST host; the API key and SOAP URLs still follow the
        // selected constant.
        return System.getProperty("ico.rest.url", currentEnvironment.getRestBaseURL());
    }

    public String getSoapBaseURL() {
        return currentEnvironment.getSoapBaseURL();
    }

    public String getSoapHeaderURL() {
        return currentEnvironment.getSoapHeaderURL();
    }

    public String getApiKey() {
        return currentEnvironment.getApiKey();
    }

    public String getAdobeConfigFile(){
        return currentEnvironment.getAdobeConfigFile();
    }

    /**
     * Ordinal 0 is DEBUG and 1 is PROD; any other value throws ArrayIndexOutOfBoundsException.
     * Reordering the constants changes which backend a saved ordinal selects.
     */
    public void setCurrentEnvironment(int currentEnvironmentOrdinal) {
        this.currentEnvironment = CurrentEnvironment.values()[currentEnvironmentOrdinal];
    }

    public int getCurrentEnvironmentOrdinal(){
        return currentEnvironment.ordinal();
    }

    /**
     * Constant order defines the ordinals and the order of getTitles.
     */
    public enum CurrentEnvironment {
        DEBUG(REST_DEBUG, REST_DEBUG_API_KEY, "Debug",ADOBE_CONFIG_DEBUG),
        PROD(REST_PROD, REST_PROD_API_KEY, "Production",ADOBE_CONFIG_PROD);

        private final String restBaseURL;
        private final String soapBaseURL;
        private final String soapHeaderURL;
        private final String apiKey;
        private final String title;
        private final String adobeConfigFile;

        CurrentEnvironment(String restBaseURL, String apiKey, String title,String adobeConfigFile) {
            this.restBaseURL = restBaseURL;
            this.apiKey = apiKey;
            // SOAP endpoints are the same for every environment
            this.soapBaseURL = SOAP_URL;
            this.soapHeaderURL = SOAP_HEADER;
            this.title = title;
            this.adobeConfigFile = adobeConfigFile;
        }

        public String getRestBaseURL() {
            return restBaseURL;
        }

        public String getSoapBaseURL() {
            return soapBaseURL;
        }

        public String getSoapHeaderURL() {
            return soapHeaderURL;
        }

        public String getTitle() {
            return title;
        }

        public String getApiKey() {
            return apiKey;
        }

        public String getAdobeConfigFile(){return adobeConfigFile;}

        /**
         * Returns "Debug" then "Production", so index i of the array matches values()[i] and
         * setCurrentEnvironment(i).
         */
        public static CharSequence[] getTitles() {
            CharSequence[] titles = new CharSequence[values().length];
            for (int i = 0; i < values().length; i++) {
                titles[i] = values()[i].getTitle();
            }
            return titles;
        }
    }
}
